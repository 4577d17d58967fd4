/*
 * Turns an ImageChild into an ImageComponent by loading, from the database, the ImageData that its
 * image id points to.
 */
package pl.mp.chestxray.data_views.component_views;

import android.content.Context;

import java.sql.SQLException;

import pl.mp.chestxray.data.ImageChild;
import pl.mp.chestxray.data.ImageData;
import pl.mp.chestxray.storage.DatabaseManager;

public class ImageChildComponent extends ImageComponent {

    public ImageChildComponent(ImageChild data, Context ctx) {
        super(getImageData(data), ctx);
    }

    /**
     * This is static because it runs inside the super(...) argument, before the instance exists. A
     * SQLException is printed and rethrown unchecked, so construction fails.
     */
    private static ImageData getImageData(ImageChild data) {
        try {
            return DatabaseManager.dao(ImageData.class).queryForId(data.getImageId());
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
