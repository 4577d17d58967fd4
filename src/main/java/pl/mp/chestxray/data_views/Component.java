/*
 * Base for each displayed item: wraps one ChildData record, builds its own view through BaseView,
 * and lazily loads and caches its children and the view that lays them out. getChildren queries
 * four kinds of child records, turns each into a Component through ComponentFactory, sorts them
 * and flags those from a "REFERENCES" entry onwards. getChildrenDataView then hands the children
 * to ChildrenDataViewFactory and forwards scroll state. State writes go both to the BaseView map
 * and to the data record, and reads prefer the data record. Many methods cast the context to
 * MainActivity or to callback interfaces, so the context must implement them.
 */
package pl.mp.chestxray.data_views;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

import pl.mp.chestxray.MainActivity;
import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.ImageChild;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data.LinkData;
import pl.mp.chestxray.helpers.ColorMap;
import pl.mp.chestxray.helpers.ComponentUtils;
import pl.mp.chestxray.helpers.CustomLinkMovementMethod;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.helpers.ViewUtility;
import pl.mp.chestxray.menu.ActionBarIconsManager;
import pl.mp.chestxray.storage.Queries;

public abstract class Component<T extends ChildData> extends BaseView implements Comparable {

    /**
     * The record this component displays; putState mirrors every state write into it, and getState
     * reads it first.
     */
    private final T data;
    /**
     * Cached child list, filled by the first getChildren call; freeViews releases the children's
     * views but keeps this list.
     */
    protected Stream<Component> children;
    /**
     * Cached children view, created on demand in getChildrenDataView and dropped by freeViews, so
     * the next call builds a new one.
     */
    protected BaseView createdChildrenView;
    /**
     * Starts as the data's position; setPosition changes only this component's value, not the data
     * record.
     */
    protected Long position;
    /**
     * Set by manageFabs(ImageView, ImageView); the no-argument manageFabs dereferences mainFab, so
     * it needs these set first.
     */
    protected ImageView mainFab;
    protected ImageView secondaryFab;
    /**
     * When set, this overrides the data's background in getBackgroundColor, except while a
     * pathology screen is current.
     */
    private String forcedBackground;

    public Component(final T data, final Context ctx) {
        // A component has no BaseView parent, so parent chaining never applies here; shared state
        // goes to the data record instead.
        super(null, ctx);
        this.data = data;
        this.position = data.getPosition();
    }

    public T getData() {
        return data;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public Long getPosition() {
        return position;
    }

    public BaseView getCreatedChildrenView() {
        return createdChildrenView;
    }

    public String getForcedBackground() {
        return forcedBackground;
    }

    /**
     * Obtains children
     *
     * @return children data view
     */
    public BaseView getChildrenDataView() {
        if (createdChildrenView == null) {
            // The factory returns null for unregistered classes, so the view can stay null and
            // creation is retried on the next call.
            createdChildrenView = getChildrenDataViewInstance();
        }
        if (createdChildrenView == null)
            return null;

        // Scroll values are copied on every call, so a cached children view receives the latest
        // saved position; a missing key copies null.
        createdChildrenView.putState("scrollTo", getState("scrollTo"));
        createdChildrenView.putState("scroll", getState("scroll"));
        createdChildrenView.putState("scrollPixels", getState("scrollPixels"));

        return createdChildrenView;
    }

    protected BaseView getChildrenDataViewInstance() {
        return ChildrenDataViewFactory.get(this, getChildren(), ctx);
    }

    /**
     * Get children data
     *
     * @return children data
     */
    public Stream<Component> getChildren() {
        // Children are queried only once per component; later calls return the cached list even if
        // the stored records change.
        if (children != null) return children;

        final Stream<ComponentData> componentChildren = Queries.getChildrenOfClass(ComponentData.class, data);
        final Stream<ItemData> itemChildren = Queries.getChildrenOfClass(ItemData.class, data);
        final Stream<ImageChild> imageChildren = Queries.getChildrenOfClass(ImageChild.class, data);
        final Stream<LinkData> linkChildren = Queries.getChildrenOfClass(LinkData.class, data);
        // Component records come first, then items, images and links; the final order is set by
        // the sort below.
        Stream<Component> result = Stream.of(componentChildren).map(c -> ComponentFactory.getComponent(c, ctx));
        result.addAll(itemChildren.map((Stream.Function<ItemData, Component>) itemData -> ComponentFactory.getComponent(itemData, ctx)));
        result.addAll(imageChildren.map((Stream.Function<ImageChild, Component>) input -> ComponentFactory.getComponent(input, ctx)));
        result.addAll(linkChildren.map((Stream.Function<LinkData, Component>) input -> ComponentFactory.getComponent(input, ctx)));
        // Drops children that the factory could not build and any whose data is null.
        result = result.filter(component -> component != null && component.data != null);

        // Sorting must come before the reference-marking loop, because the flag depends on list
        // order.
        ComponentUtils.sortComponentList(result);
        // every child from the "REFERENCES" entry onwards is marked as a reference
        boolean isReferenceBlock = false;
        // For sorted titles "Intro", "REFERENCES", "Smith" the flags are false, true, true.
        for (Component c : result) {
            final String title = c.getData().getTitle();
            if ("REFERENCES".equals(title))
                isReferenceBlock = true;
            // Because putState also writes into the child's data record, the flag can be read
            // through the child's getState.
            c.putState("isReference", isReferenceBlock);
        }

        children = result;
        return result;
    }

    public void setActionBarIconsVisibility(ActionBarIconsManager.ActionBarIcons icons) {
        // By default the search, main-menu and menu icons are all shown; subclasses narrow this
        // set.
        icons.search = true;
        icons.mainMenu = true;
        icons.menu = true;
    }

    /**
     * Customizes the view and sets its click listener
     */
    @Override
    protected void customizeView() {
        super.customizeView();
        // Non-clickable components have their listener removed, so a container passed in to
        // getView does not keep a listener from its previous use.
        if (isClickable()) {
            view.setOnClickListener(view1 -> this.onClick());
        } else
            view.setOnClickListener(null);
    }

    protected void setText(final String text) {
        setText(text, R.id.text);
    }

    protected void setSimpleText(final String text, int id) {
        final TextView tv = getTextView(id);
        // This shows the whole component view, not only the text view; a null text leaves the
        // existing text in place.
        view.setVisibility(View.VISIBLE);
        if (text != null) {
            // The empty whitelist strips all markup. The escaped ampersand is then restored: "A & B"
            // becomes "A &amp; B", then "A & B" again.
            final String cleanedText = Jsoup.clean(text, new Whitelist());
            tv.setText(cleanedText.replace("&amp;", "&"));
        }
    }

    protected void setTitle(final String text) {
        setText(text, R.id.title);
    }

    /**
     * Renders HTML through ViewUtility, with link handling tied to isClickable; the context must
     * implement CustomLinkMovementMethod.ClickableCallback. A null text leaves the view unchanged.
     */
    protected void setText(final String htmlText, int id) {
        if (htmlText == null) return;

        show(id);
        final TextView tv = getTextView(id);
        addToSelectionListener(tv);
        ViewUtility.setText(tv, htmlText, isClickable(), ((CustomLinkMovementMethod.ClickableCallback) ctx));
    }

    /**
     * Caches the TextView in the root view's tags under its own id, so repeated calls skip
     * findViewById; a miss stores null and the lookup is repeated on the next call.
     */
    protected TextView getTextView(int id) {
        TextView tv = (TextView) view.getTag(id);
        if (tv == null) {
            tv = view.findViewById(id);
        }
        view.setTag(id, tv);
        return tv;
    }

    protected void addToSelectionListener(final TextView tv) {
        // Each callback delegates to the context, which must implement ActionMode.Callback.
        tv.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return ((ActionMode.Callback) ctx).onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return ((ActionMode.Callback) ctx).onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // passes the selected text to the activity via the mode's tag
                mode.setTag(tv.getText().toString().substring(tv.getSelectionStart(), tv.getSelectionEnd()));
                return ((ActionMode.Callback) ctx).onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    protected void setText(final int res) {
        setText(ctx.getString(res));
    }

    protected void setImage(final int res) {
        ((ImageView) view.findViewById(R.id.image)).setImageResource(res);
    }

    /**
     * Here res is applied directly as a colour value, unlike BaseView.setColor, which resolves a
     * resource first.
     */
    protected void setTextColor(final int id, final int res) {
        ((TextView) view.findViewById(id)).setTextColor(res);
    }

    protected void setBackgroundColor(final int id, final int res) {
        view.findViewById(id).setBackgroundColor(res);
    }

    @Override
    public String getBackgroundColor() {
        // Priority: a pathology screen gives white, then a forced background, then gray for
        // children of a how-to group, then the data's own background. For example, a component
        // forced to "gray" still shows white while a pathology screen is current.
        final String background;
        if (isParentPathology()) {
            background = "white";
        } else if (forcedBackground != null) {
            background = forcedBackground;
        } else if (Queries.isChildOfHowToGroup(getData())) {
            background = "gray";
        } else {
            background = data.getBackground();
        }
        return background;
    }

    protected void setTitleColor(final int color) {
        setColor(R.id.title, color);
    }

    /**
     * GONE removes the view from the layout, while invisible keeps its space; both ignore ids with
     * no matching view.
     */
    protected void hide(final int id) {
        final View v = view.findViewById(id);
        if (v != null)
            v.setVisibility(View.GONE);
    }


    protected void invisible(final int id) {
        final View v = view.findViewById(id);
        if (v != null)
            v.setVisibility(View.INVISIBLE);
    }

    protected void show(final int id) {
        show(id, true);
    }

    protected void show(final int id, final boolean shown) {
        final View v = view.findViewById(id);
        if (v != null)
            v.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setListener(View.OnClickListener listener) {
        // Makes the root clickable and replaces any listener set by customizeView.
        view.setClickable(true);
        view.setOnClickListener(listener);
    }

    public boolean isClickable() {
        return true;
    }

    /**
     * Default component on view click handler
     * <p>
     * It's just an implementation of {@link ComponentClickCallback interface}
     */
    public void onClick() {

        // Forwards to the context, which must implement ComponentClickCallback.
        getComponentClickCallback().onComponentClick(this);
    }

    /**
     * Get base color for the component's type
     *
     * @return base color
     */
    public int getBaseColor() {
        return ColorMap.getColor(data.getType());
    }

    public String getTitle() {
        String type = data.getType();
        // A null type is logged and yields an empty title instead of throwing.
        if (type == null) {
            new RuntimeException("Type null in getTitle of " + getData()).printStackTrace();
            return "";
        }
        // Maps known types to string resources; any other type, such as "article", falls back to
        // the app name.
        return ctx.getString(type.equals("how_to") ? R.string.how_to : type.equals("radiological_anatomy") ? R.string.radiological_anatomy : type.equals("radiological_checklist") ? R.string.radiological_checklist : type.equals("visual_search") ? R.string.visual_search : type.equals("pathology") ? R.string.pathology : type.equals("case_study") ? R.string.case_study : type.equals("note") ? R.string.notes : R.string.app_name);
    }

    /**
     * Custom on back pressed callback that returns boolean indicating whether component should be popped from stack
     *
     * @return whether component should be popped
     */
    public boolean onBackPressed() {
        // Only the BaseView state map is cleared; values mirrored into the data record remain and
        // are still returned by getState.
        clearState();
        return false;
    }

    public boolean onHomeBackPressed() {
        return false;
    }

    public MainActivity getMainActivity() {
        return (MainActivity) ctx;
    }

    public View getCurrentView() {
        return view;
    }

    public void handleAction(String action, boolean skipFab) {
        // intentionally does nothing
    }

    /**
     * Initializes fabs for current view
     *
     * @param mainFab      main fab to init
     * @param secondaryFab secondary fab to init
     */
    public void manageFabs(ImageView mainFab, ImageView secondaryFab) {
        this.mainFab = mainFab;
        this.secondaryFab = secondaryFab;
        manageFabs();
    }

    public void manageFabs() {
        // By default the main fab opens the references and the secondary fab is hidden.
        setVisible(mainFab, true);
        setVisible(secondaryFab, false);
        mainFab.setOnClickListener(view -> getMainActivity().showReference());
    }

    protected void setVisible(final int id, final boolean shown) {
        // Unlike show, this throws if no view has the given id.
        view.findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    protected void setVisible(final View view, final boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public int getHomeAsUpIndicator() {
        return R.drawable.icon_back;
    }

    protected void makeTextsUnselectable() {
        // Removes the custom selection callback installed by addToSelectionListener from the text
        // and title views.
        unselect(R.id.text);
        unselect(R.id.title);
    }

    private void unselect(int id) {
        TextView tv = view.findViewById(id);
        if (tv != null) {
            tv.setCustomSelectionActionModeCallback(null);
        }
    }

    @Override
    public void saveState() {
        // Only the children view needs saving here, because this component's own state is already
        // written through to the data record by putState.
        if (createdChildrenView != null)
            createdChildrenView.saveState();
    }

    public Component getComponentForContext() {
        // Returns a fresh component built by ComponentFactory for this data's type.
        return ComponentFactory.getTypeComponent(getData().getType(), ctx);
    }

    /**
     * Unlike getBackgroundColor, this ignores forcedBackground and the how-to rule, and uses the
     * "visual_search" palette whenever the current screen is a visual search.
     */
    public String getBackground() {
        if (isParentPathology()) return "white";
        else if (isVisualSearch(ctx)) return "visual_search";
        else return getData().getBackground();
    }

    protected int getBackgroundColorValue() {
        return ColorMap.getColor(getBackground());
    }

    protected boolean isParentPathology() {
        // Checks the activity's current component, not this component's ancestors, so any
        // component shown while a pathology screen is current counts as under pathology.
        return ((MainActivity) ctx).getCurrentComponent().getData().getType().equals("pathology");
    }

    protected int getMarkColorValue() {
        return ColorMap.getMarkColor(getBackground());
    }

    protected int getTextColorValue() {
        return ColorMap.getTextColor(getBackground());
    }

    public void forceBackground(String forcedBackground) {
        this.forcedBackground = forcedBackground;
    }

    /**
     * Hook for applying a position to a view; does nothing by default
     *
     * @param view  view to apply the position to
     * @param depth depth of child component
     */
    public void applyPosition(View view, int depth) {
    }

    @Override
    public void freeViews() {
        // Releases views recursively through the children and the children view, then drops the
        // children view and fab references; the children list and the state remain.
        super.freeViews();
        if (children != null) {
            for (Component component : children) {
                component.freeViews();
            }
        }
        if (createdChildrenView != null) {
            createdChildrenView.freeViews();
        }
        createdChildrenView = null;
        secondaryFab = null;
        mainFab = null;
    }

    /**
     * Compares two components by their data
     *
     * @param o other component
     * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object; zero if the other object is not a component.
     */
    @Override
    public int compareTo(Object o) {
        // A non-component argument compares as equal (0); between components, ordering comes from
        // the data records' compareTo.
        if (o instanceof Component) {
            return getData().compareTo(((Component) o).getData());
        }
        return 0;
    }

    @Override
    public void putState(String key, Object value) {
        // The write reaches both the BaseView map and the data record.
        super.putState(key, value);
        data.putState(key, value);
    }

    @Override
    public <T> T getState(String key) {
        // The data record is read first; a null there falls back to the BaseView map and, through
        // it, the parent.
        return data.getState(key) != null ? (T) data.getState(key) : super.getState(key);
    }

    public void onMenuItemClick(int itemId) {

    }

    public void onTitleClick() {
    }

    @Override
    public String toString() {
        return getData().toString();
    }

    public void refreshView() {
    }


}
