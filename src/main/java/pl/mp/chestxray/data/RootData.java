/*
 * Top of the tree; its id is always null, so upward parent walks stop here.
 */
package pl.mp.chestxray.data;

import pl.mp.chestxray.config.Strings;

public class RootData extends ChildData {

    @Override
    public Integer getId(){
        return null;
    }

    @Override
    public String getType() {
        return Strings.root;
    }
}
