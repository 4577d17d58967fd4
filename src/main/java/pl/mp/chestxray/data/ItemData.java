/*
 * A structural item record whose type, number, Roman numeral and system name are stored columns.
 * getType returns the stored type, and ChildData reads number as the chapter number.
 */
package pl.mp.chestxray.data;

import com.j256.ormlite.field.DatabaseField;

import pl.mp.chestxray.config.Strings;

public class ItemData extends ChildData {

    @DatabaseField
    private String systemName;
    @DatabaseField
    private String romanNumber;
    @DatabaseField
    private String type;
    @DatabaseField
    private Integer number;

    @Override
    public String toString() {
        return "ItemData(super=" + super.toString() + ", systemName=" + getSystemName() + ", romanNumber="
                + getRomanNumber() + ", type=" + getType() + ", number=" + getNumber() + ")";
    }

    public String getSystemName() {
        return systemName;
    }

    public String getRomanNumber() {
        return romanNumber;
    }

    @Override
    public String getType() {
        return type;
    }

    public Integer getNumber() {
        return number;
    }

    public ItemData(){
        // Repeats the item parent type that ChildData already sets by default.
        this.parentType = Strings.item;
    }
}
