/*
 * An unsaved ItemData that carries only a type string and is flagged as type data.
 */
package pl.mp.chestxray.data;

public class TypeData extends ItemData {

    private String type;

    @Override
    public String getType() {
        return this.type;
    }

    public TypeData(String type) {
        this.type = type;
        this.setTypeData(true);
    }
}
