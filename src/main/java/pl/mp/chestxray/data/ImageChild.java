/*
 * Ties an image to the component that shows it, stored in its own ORMLite table and typed
 * galleryImage.
 */
package pl.mp.chestxray.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pl.mp.chestxray.config.Strings;

@DatabaseTable
public class ImageChild extends ChildData{


    /**
     * ORMLite builds loaded rows through this no-argument constructor.
     */
    public ImageChild() {
    }

    @DatabaseField
    private Integer imageId;

    public Integer getImageId() {
        return imageId;
    }

    public ImageChild(Integer id, Integer componentId) {
        // One id serves as both the row id and imageId, so saving again with that id updates the
        // same row.
        this.id = id;
        this.imageId = id;
        this.parentId = componentId;
        this.parentType = Strings.component;
    }

    @Override public String getType() {
        return Strings.galleryImage;
    }

}
