/*
 * A ChildData kind that adds nothing but its own toString label.
 */
package pl.mp.chestxray.data;

public class AbbreviationData extends ChildData {

    @Override
    public String toString() {
        return "AbbreviationData(super=" + super.toString() + ")";
    }
}
