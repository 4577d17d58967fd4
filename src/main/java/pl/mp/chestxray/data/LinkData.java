/*
 * A component always typed as link, built by copying position and link fields from another
 * component.
 */
package pl.mp.chestxray.data;

import com.j256.ormlite.table.DatabaseTable;

import pl.mp.chestxray.config.Strings;

@DatabaseTable
public class LinkData extends ComponentData
{
    @Override
    public String getType() {
        return Strings.link;
    }

    public LinkData(){

    }

    public LinkData(ComponentData component) {
        this.componentId = component.getComponentId();
        this.position = component.getPosition();
        this.linkId = component.getLinkId();
        this.itemId = component.getItemId();
        this.parentId = component.getParentId();
        // The link target's id becomes this record's id, so two LinkData built with the same
        // linkId are equal.
        this.id = component.getLinkId();
    }
}
