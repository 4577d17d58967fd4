/*
 * Base for views that own a fixed set of child components. The children can be sorted once at
 * construction, are kept as a Stream, and are released along with this view. It also works out
 * which group tab to open first: a saved tab index wins, then the group holding a requested scroll
 * target, then the first group.
 */
package pl.mp.chestxray.data_views.children_views;

import android.content.Context;

import java.util.List;

import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data_views.BaseView;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.item_views.GroupComponent;
import pl.mp.chestxray.helpers.ComponentUtils;
import pl.mp.chestxray.helpers.Stream;

public abstract class BaseViewWithChildren extends BaseView {
    public BaseViewWithChildren(Component parent, Context ctx, List<Component> children) {
        super(parent, ctx);
        // Sorting happens once, before the list is wrapped, and is off by default for a root view
        // with no parent.
        if(enableSort())
            ComponentUtils.sortComponentList(children);
        this.children = Stream.of(children);
    }

    /**
     * Subclasses may override this, and the override is honoured even here in the superclass
     * constructor.
     */
    protected boolean enableSort() {
        return (parent != null);
    }

    private final Stream<Component> children;

    @Override
    public void freeViews() {
        super.freeViews();
        if(children != null)
            for (Component child:children)
                child.freeViews();
    }

    public Stream<Component> getChildren() {
        return children;
    }
    /**
     * Returns the saved "tab" state if there is one. Otherwise it returns the index of the child
     * group that contains the "scrollTo" data, and 0 if nothing matches.
     */
    protected int getGroupNumberWithScrollToOrSaved() {
        int saved = getState("tab", -1);
        if(saved != -1) {
            return saved;
        }
        ChildData scrollTo = getState("scrollTo", null);
        int ret = 0;
        if(scrollTo != null) {
            int i = 0;
            // The index i counts every child, not only groups. If the children are [text, groupA,
            // groupB] and scrollTo is in groupB, the result is 2. If several groups match, the
            // last one wins.
            for (Component component : getChildren()) {
                if(component instanceof GroupComponent)
                    for (Component aChild: (Stream<Component>) component.getChildren())
                        if(aChild.getData().equals(scrollTo))
                            ret = i;
                i++;
            }
        }
        return ret;
    }

}
