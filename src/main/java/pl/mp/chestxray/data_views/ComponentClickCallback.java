/*
 * Receives a clicked component; Component.onClick casts the context to it.
 */
package pl.mp.chestxray.data_views;

public interface ComponentClickCallback {

    void onComponentClick(Component component);

}
