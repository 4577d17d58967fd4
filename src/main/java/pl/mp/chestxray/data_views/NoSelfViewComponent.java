/*
 * Component with no layout of its own that stands in for a wrapped BaseView. It hands back that
 * view as its view and as its children view, and forwards saving, freeing and clearing of state to
 * it. Its data is a synthetic NoSelfViewData, whose position is the largest child position and
 * whose type is the wrapped class's simple name. getBaseLayoutId throws, so any code path that
 * inflates this component's own layout fails.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;
import android.view.View;

import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data_views.children_views.BaseViewWithChildren;

//children view transparent wrapper
public class NoSelfViewComponent extends Component {

    private final BaseView groupComponent;

    /**
     * The wrapped view must be a BaseViewWithChildren, because NoSelfViewData casts it to read the
     * children.
     */
    public NoSelfViewComponent(BaseView groupComponent, Context ctx) {
        super(new NoSelfViewData(groupComponent), ctx);
        this.groupComponent = groupComponent;
    }

    @Override
    public BaseView getChildrenDataView() {
        return groupComponent;
    }

    @Override
    public BaseView getCreatedChildrenView() {
        return groupComponent;
    }

    @Override
    public View getView(View container) {
        return groupComponent.getView();
    }

    @Override
    protected int getBaseLayoutId() {
        // Throwing here makes any attempt to inflate a layout for this component fail with the
        // wrapped view named in the message.
        throw new RuntimeException("This component has no view! " + groupComponent);
    }

    @Override
    public void saveState() {
        // Saves this component's state first, then the wrapped view's.
        super.saveState();
        groupComponent.saveState();
    }

    @Override
    public void freeViews() {
        super.freeViews();
        groupComponent.freeViews();
    }

    @Override
    public void clearState() {
        // Only the wrapped view's state is cleared. This component's own state is left as it is.
        groupComponent.clearState();
    }


    static class NoSelfViewData extends ChildData {

        String type;

        public NoSelfViewData(BaseView groupComponent) {
            ((BaseViewWithChildren)groupComponent).getChildren()
                .forE(c -> position = Math.max(position, c.position));

            // The type is the wrapped view's class simple name.
            this.type = groupComponent.getClass().getSimpleName();
        }

        @Override
        public String getType() {
            return type;
        }
    }
}
