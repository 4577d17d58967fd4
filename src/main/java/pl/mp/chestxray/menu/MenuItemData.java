/*
 * Holds one menu entry: a drawable resource id, a string resource id and a key string. All three
 * are set in the constructor and only read afterwards.
 */
package pl.mp.chestxray.menu;

public class MenuItemData {

    private int imageId;
    private int textId;
    private String dataType;

    public MenuItemData(int imageId, int textId, String dataType) {
        this.imageId = imageId;
        this.textId = textId;
        this.dataType = dataType;
    }

    public int getImageId() {
        return imageId;
    }

    public int getTextId() {
        return textId;
    }

    public String getDataType() {
        return dataType;
    }
}
