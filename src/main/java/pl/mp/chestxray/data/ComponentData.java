/*
 * A content component with image, tap image, audio, link and size fields, persisted through
 * ORMLite. getType classifies it: a box colorType wins first, then the presence of an image, then
 * the stored ctype. getWidthPixels and getHeightPixels choose between the image dimensions and the
 * plain width and height columns.
 */
package pl.mp.chestxray.data;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

import pl.mp.chestxray.config.Strings;

public class ComponentData extends ChildData {

    @DatabaseField
    protected String image;
    @DatabaseField
    protected String imageTap;
    @DatabaseField
    protected String ctype;
    @DatabaseField
    protected Integer itemId;
    @DatabaseField
    protected Integer componentId;
    @DatabaseField
    protected Integer audio;
    @DatabaseField
    protected String content;
    @DatabaseField
    protected String mark;
    @DatabaseField
    protected Integer imageWidth;
    @DatabaseField
    protected Integer imageHeight;
    @DatabaseField
    protected Integer imageTapWidth;
    @DatabaseField
    protected Integer imageTapHeight;
    @DatabaseField
    protected String colorType;
    /**
     * Public so other code can read or set it directly; LinkData copies it and uses it as its own
     * id.
     */
    @DatabaseField
    public Integer linkId;
    @DatabaseField
    private boolean fitWidth;
    /**
     * Primitive, so an unset value reads as 0 rather than null.
     */
    @DatabaseField
    private int width;
    @DatabaseField
    private int height;
    /**
     * Not a database column, so loading a row does not fill it.
     */
    protected List<ImageData> imageList;

    @Override
    public String toString() {
        return "ComponentData(super=" + super.toString() + ", image=" + getImage() + ", imageTap=" + getImageTap()
                + ", ctype=" + getCtype() + ", itemId=" + getItemId() + ", componentId=" + getComponentId() + ", audio="
                + getAudio() + ", content=" + getContent() + ", mark=" + getMark() + ", imageWidth=" + getImageWidth()
                + ", imageHeight=" + getImageHeight() + ", imageTapWidth=" + getImageTapWidth() + ", imageTapHeight="
                + getImageTapHeight() + ", colorType=" + getColorType() + ", linkId=" + getLinkId() + ", fitWidth="
                + isFitWidth() + ", width=" + getWidth() + ", height=" + getHeight() + ", imageList=" + getImageList()
                + ")";
    }

    public String getImage() {
        return image;
    }

    public String getImageTap() {
        return imageTap;
    }

    public String getCtype() {
        return ctype;
    }

    public Integer getItemId() {
        return itemId;
    }

    public Integer getComponentId() {
        return componentId;
    }

    public Integer getAudio() {
        return audio;
    }

    public String getContent() {
        return content;
    }

    public String getMark() {
        return mark;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public Integer getImageTapWidth() {
        return imageTapWidth;
    }

    public Integer getImageTapHeight() {
        return imageTapHeight;
    }

    public String getColorType() {
        return colorType;
    }

    public Integer getLinkId() {
        return linkId;
    }

    public boolean isFitWidth() {
        return fitWidth;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<ImageData> getImageList() {
        return imageList;
    }

    @Override
    public String getType() {
        // Example: with colorType important_point_box and an image set, the result is
        // important_point_box. With colorType purple and an image, it is image. With neither a box
        // colour nor an image, it is ctype, which may be null.
        if (this.colorType != null && (this.colorType.equals(Strings.additionalInformationBox)
                || this.colorType.equals(Strings.importantPointBox)
                || this.colorType.equals(Strings.importantPointBoxBlack)
                || this.colorType.equals(Strings.frequencyOfVisualization))) {
            return this.colorType;
        }

        if (this.image != null) {
            return Strings.image;
        }
        return this.getCtype();

    }

    public Integer getWidthPixels() {
        // imageWidth wins when set; otherwise width is used, which is 0 if never set, so
        // imageWidth null with width 640 gives 640.
        return this.imageWidth != null ? this.imageWidth : this.width;
    }

    public Integer getHeightPixels() {
        // Same fallback as getWidthPixels, with imageHeight taking priority over height.
        return this.imageHeight != null ? this.imageHeight : this.height;
    }
}
