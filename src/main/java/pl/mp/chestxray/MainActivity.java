/*
 * Runs the app's single screen as a stack of Component objects; push, replace and pop all end in
 * showCurrentComponent, which rebuilds the top component's view into the container and then sets
 * title, up indicator, action bar icons, bar colours and fabs from it. Navigation from component
 * clicks, links, the main menu, the context menu, notes and search goes through pushComponent,
 * where content with a parent may be turned away to the licence screen. Back first closes the
 * licence screen, the reference pictures or the image view, then lets the component consume it,
 * and otherwise pops; popping the root finishes the activity. Each search is saved, collapses the
 * field, replaces any results screen on top and sets the static searchQuery used for highlighting.
 */
package pl.mp.chestxray;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.mp.chestxray.audio.AudioManager;
import pl.mp.chestxray.config.Strings;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.NoteData;
import pl.mp.chestxray.data.RootData;
import pl.mp.chestxray.data_views.AbbreviationsListComponent;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.ComponentClickCallback;
import pl.mp.chestxray.data_views.ComponentFactory;
import pl.mp.chestxray.data_views.wrapper_views.SimpleWrapperElementWithScrollToChild;
import pl.mp.chestxray.helpers.ActionBarColorsManager;
import pl.mp.chestxray.helpers.ColorMap;
import pl.mp.chestxray.helpers.CustomLinkMovementMethod;
import pl.mp.chestxray.helpers.DialogUtils;
import pl.mp.chestxray.helpers.ImageViewDialog;
import pl.mp.chestxray.helpers.Logger;
import pl.mp.chestxray.helpers.MenuDialog;
import pl.mp.chestxray.helpers.NoteAppender;
import pl.mp.chestxray.helpers.ReferenceImageManager;
import pl.mp.chestxray.helpers.Stream;
import pl.mp.chestxray.helpers.TitleMap;
import pl.mp.chestxray.helpers.VisualSearchPopup;
import pl.mp.chestxray.license.LicenseManager;
import pl.mp.chestxray.menu.ActionBarIconsManager;
import pl.mp.chestxray.search.CursorSearchAdapter;
import pl.mp.chestxray.search.SearchProvider;
import pl.mp.chestxray.storage.DatabaseManager;
import pl.mp.chestxray.storage.Queries;

/**
 * The one screen of the app: a stack of components, the top one shown in the container, with the
 * action bar, the fabs, the player bar and the overlays (image, reference pictures, unlock screens)
 * around it.
 */
public class MainActivity extends AppCompatActivity implements ComponentClickCallback,
        CustomLinkMovementMethod.ClickableCallback, ActionMode.Callback, Logger {

    /**
     * The query whose matches text components highlight; null when nothing is highlighted.
     */
    public static String searchQuery;

    /**
     * Item id of the one entry added to text selection menus.
     */
    private static final int ADD_TO_NOTE_ID = Menu.FIRST;
    /**
     * Matches links such as "abc_def/12" or "/abc_def/12". Group 1 is a lower-case type with
     * underscores and group 2 a decimal id.
     */
    private static final Pattern INTERNAL_LINK = Pattern.compile("^/?([a-z_]+)/(\\d+)$");

    /**
     * Set in onCreate. onDestroy clears it only if it still points at the activity being
     * destroyed, so a newer instance stays reachable.
     */
    private static MainActivity currentInstance;

    /**
     * Navigation history; the top is the visible screen, and after displayRootView the root sits
     * at the bottom.
     */
    private final Stack<Component> components = new Stack<>();
    private ViewGroup container;
    private CoordinatorLayout coordinator;
    private ImageView mainFab;
    private ImageView secondaryFab;
    private TextView titleView;
    private Menu activityMenu;
    private SearchView searchView;
    /**
     * Set by disableSearchWordForTextComponents and consumed by the next showCurrentComponent,
     * which then clears searchQuery.
     */
    private boolean searchWordDisabled;
    private ActionBarIconsManager actionBarIconsManager;
    private ActionBarColorsManager actionBarColorsManager;
    private LicenseManager licenseManager;
    private ReferenceImageManager referenceImageManager;
    private ImageViewDialog imageViewDialog;
    private VisualSearchPopup visualSearchPopup;
    private NoteAppender noteAppender;

    public static MainActivity getCurrentInstance() {
        return currentInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Published before the helpers below are built, so getCurrentInstance returns this
        // activity from here on.
        currentInstance = this;
        // Called for its effect of creating the database singleton with this context; the returned
        // instance is not kept.
        DatabaseManager.getInstance(this);
        TitleMap.init(this);
        ColorMap.init(this);

        container = findViewById(R.id.container);
        coordinator = findViewById(R.id.coordinator);
        mainFab = findViewById(R.id.main_fab);
        secondaryFab = findViewById(R.id.secondary_fab);
        initActionBar();

        AudioManager.init(this, findViewById(R.id.player), new View[]{mainFab, secondaryFab});
        initLicense();
        referenceImageManager = new ReferenceImageManager(this, coordinator,
                findViewById(R.id.reference_container), findViewById(R.id.reference_handle));
        imageViewDialog = new ImageViewDialog(this);
        visualSearchPopup = new VisualSearchPopup(this);
        findViewById(R.id.visual_search_footer).setOnClickListener(v -> visualSearchPopup.showDialog(coordinator));
        noteAppender = new NoteAppender(coordinator, this::pushComponent);

        // initLicense has to run first, because pushComponent consults licenseManager. The root
        // has to be on the stack before a search intent pushes results above it.
        displayRootView(savedInstanceState);
        handleSearchIntent(getIntent());
    }

    private void initActionBar() {
        ActionBar bar = getSupportActionBar();
        titleView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Forwards the tap to whichever component is on top when it happens.
        titleView.setOnClickListener(v -> getCurrentComponent().onTitleClick());
        // The default title is hidden and titleView shown instead; onTitleChanged copies every
        // setTitle into it.
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(titleView);
        actionBarIconsManager = new ActionBarIconsManager(this);
        actionBarColorsManager = new ActionBarColorsManager(this, bar);
    }

    private void initLicense() {
        licenseManager = new LicenseManager(this).init();
        EditText code = findViewById(R.id.code);
        findViewById(R.id.buy_for).setOnClickListener(v -> licenseManager.buy());
        findViewById(R.id.have_code).setOnClickListener(v -> licenseManager.showCode());
        // The code field is read when register is tapped, not when the listener is set.
        findViewById(R.id.register).setOnClickListener(v -> licenseManager.register(code.getText().toString()));
        licenseManager.hasValidLicense();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search intent delivered to the running activity takes the same path as one that
        // started it.
        handleSearchIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Starts the stack again from the sections of the main screen.
     */
    public void displayRootView(Bundle savedInstanceState) {
        while (!components.isEmpty()) {
            components.pop().freeViews();
        }
        // Pushed directly, not through pushComponent, so the licence check never applies to the
        // root.
        components.push(ComponentFactory.getComponent(new RootData(), this));
        showCurrentComponent();
    }

    public Component getCurrentComponent() {
        return components.isEmpty() ? null : components.peek();
    }

    /**
     * Opens a component above the current one. Content that hangs in the tree (it has a parent)
     * opens only with a licence, or the unlock screen shows instead.
     */
    public void pushComponent(Component component) {
        // A null component, such as when no element matched, is ignored.
        if (component == null) {
            return;
        }
        ChildData data = component.getData();
        // Only items with a parent id are checked. If one needs a licence, the buy screen shows
        // and the stack is left unchanged.
        if (data.getParentId() != null && licenseManager.needsLicense(data)) {
            licenseManager.showLicenseBuyScreen();
            return;
        }
        Component current = getCurrentComponent();
        if (current != null) {
            // The outgoing component records its state, such as scroll, so that it can restore it
            // when it is shown again.
            current.saveState();
        }
        components.push(component);
        showCurrentComponent();
    }

    public void pushComponent(NoteData note) {
        if (note != null) {
            pushComponent(ComponentFactory.getComponent(note, this));
        }
    }

    public void replaceCurrentComponent(Component component) {
        // Expects a non-empty stack. The replaced component is freed and leaves the history, so
        // back skips it.
        components.pop().freeViews();
        components.push(component);
        showCurrentComponent();
    }

    public void showPreviousComponent() {
        // The root is never popped; back on it closes the activity instead.
        if (components.size() > 1) {
            components.pop().freeViews();
            showCurrentComponent();
        } else {
            finish();
        }
    }

    /**
     * Builds the current component's view anew (lists are read again; the scroll comes back from
     * the component's state) and puts it in the container.
     */
    private void showCurrentComponent() {
        // Checked before rendering. The screen that was visible when the flag was set kept the
        // highlight, and the screen being shown now is drawn without it.
        if (searchWordDisabled) {
            searchQuery = null;
            searchWordDisabled = false;
        }
        Component component = getCurrentComponent();
        // Old view out and component views freed before refreshView, so the view is rebuilt from
        // scratch every time the component comes to the top.
        container.removeAllViews();
        // The visual search footer starts hidden on every screen change.
        findViewById(R.id.visual_search_footer).setVisibility(View.GONE);
        component.freeViews();
        component.refreshView();
        container.addView(component.getChildrenDataView().getView());
        // Runs after the new view is in place, so the bars and fabs match the new top component.
        setCurrentComponentValues();
    }

    /**
     * Title, up indicator, action bar icons, bar colours and fabs of the current component.
     */
    public void setCurrentComponentValues() {
        Component component = getCurrentComponent();
        if (component == null) {
            return;
        }
        setTitle(component.getTitle());
        ActionBar bar = getSupportActionBar();
        // The up arrow appears only when there is a screen below to go back to.
        bar.setDisplayHomeAsUpEnabled(components.size() > 1);
        bar.setHomeAsUpIndicator(component.getHomeAsUpIndicator());
        setCurrentActionBarIcons(component::setActionBarIconsVisibility);
        actionBarColorsManager.setBarsColor(component);
        // Both fabs are made visible first and the component then adjusts them, so the previous
        // screen's choice doesn't carry over.
        mainFab.setVisibility(View.VISIBLE);
        secondaryFab.setVisibility(View.VISIBLE);
        component.manageFabs(mainFab, secondaryFab);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Guards calls that come before initActionBar has created titleView.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setCurrentActionBarIcons(Stream.Consumer<ActionBarIconsManager.ActionBarIcons> consumer) {
        actionBarIconsManager.setActionBarIcons(consumer);
    }

    public Menu getActivityMenu() {
        return activityMenu;
    }

    public ActionBarColorsManager getActionBarColorsManager() {
        return actionBarColorsManager;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept for getActivityMenu and openSearch; it stays null until the options menu exists.
        activityMenu = menu;
        initSearch(menu.findItem(R.id.actionBar_search));
        actionBarIconsManager.setActionBarIcons();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onHomeBackPressed();
        } else if (id == R.id.actionBar_main_menu) {
            new MenuDialog(this).getDialog(coordinator, this::openMainMenuItem).manageFab(mainFab);
        } else if (id == R.id.actionBar_close) {
            onBackPressed();
        } else if (id == R.id.actionBar_menu) {
            pushComponent(getCurrentComponent().getComponentForContext());
        } else if (id == R.id.actionBar_search) {
            // Left to the framework so that the search action view expands itself.
            return super.onOptionsItemSelected(item);
        } else {
            // Any other id is an entry of the current component's own menu.
            getCurrentComponent().onMenuItemClick(id);
        }
        return true;
    }

    /**
     * Main menu entries open their list (or the user manual) as a main screen.
     */
    private void openMainMenuItem(String type) {
        if (type == null) {
            return;
        }
        Component component;
        if (type.equals(Strings.abbreviation)) {
            component = new AbbreviationsListComponent(this);
        } else if (type.equals(Strings.userManual)) {
            // The user manual opens as the first element of its type.
            component = ComponentFactory.getComponent(Queries.getElementsOfType(type).get(0), this);
        } else {
            component = ComponentFactory.getTypeComponent(type, this);
        }
        // Stored in the component's state before the push.
        component.putState("ismain", true);
        pushComponent(component);
    }

    @Override
    public void onComponentClick(Component component) {
        pushComponent(component);
    }

    @Override
    public void onBackPressed() {
        // One overlay closes per press, in this order. Only with none shown does the component get
        // the press, and only if it declines is it popped.
        if (licenseManager.isShow()) {
            licenseManager.hideLicenseBuyScreen();
        } else if (referenceImageManager.isShown()) {
            referenceImageManager.hide();
        } else if (findViewById(R.id.image_layout).getVisibility() == View.VISIBLE) {
            imageViewDialog.dismiss();
            // The current component's title, bars and fabs are set again after the image closes.
            setCurrentComponentValues();
        } else if (!getCurrentComponent().onBackPressed()) {
            showPreviousComponent();
        }
    }

    public void onHomeBackPressed() {
        // The component may handle up itself; otherwise up acts as back.
        if (!getCurrentComponent().onHomeBackPressed()) {
            onBackPressed();
        }
    }

    public void showReference() {
        referenceImageManager.show();
    }

    public void displayImageViewDialog(String url, String background) {
        imageViewDialog.displayImage(url, background);
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    /**
     * The query stays highlighted on the screen opened from a result; the next screen shown
     * drops it.
     */
    public void disableSearchWordForTextComponents() {
        searchWordDisabled = true;
    }

    public void openSearch() {
        MenuItem item = activityMenu.findItem(R.id.actionBar_search);
        item.setVisible(true);
        item.expandActionView();
        // Puts the stored query back in the field without submitting it.
        searchView.setQuery(searchQuery, false);
    }

    /**
     * The suggestions show in a list under the field: a tap reads the query that
     * CursorSearchAdapter.getItem gives.
     */
    private void initSearch(MenuItem item) {
        searchView = (SearchView) item.getActionView();
        CursorSearchAdapter suggestions = new CursorSearchAdapter(this, null, 0);
        ListPopupWindow suggestionsList = new ListPopupWindow(this);
        suggestionsList.setAdapter(suggestions);
        suggestionsList.setAnchorView(searchView);
        suggestionsList.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        // The adapter's item at the tapped position is cast to the query string and searched.
        suggestionsList.setOnItemClickListener((parent, view, position, id) -> search((String) suggestions.getItem(position)));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                suggestions.changeCursor(getSuggestions(text));
                // Empty text hides the list; any other text shows it under the field.
                if (text.isEmpty()) {
                    suggestionsList.dismiss();
                } else {
                    suggestionsList.show();
                }
                return true;
            }
        });
    }

    /**
     * The typed text first, then the earlier queries that contain it (is_history 1).
     */
    Cursor getSuggestions(String text) {
        // The _id is each row's index, so ids run 0, 1, 2 and so on, whether or not the typed row
        // is present.
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "query", "is_history"});
        if (!text.isEmpty()) {
            // The typed row comes first. For example, "rib" gives row 0 ("rib", 0), and history
            // matches follow with ids 1, 2 and so on.
            rows.addRow(new Object[]{0, text, 0});
        }
        Uri uri = Uri.parse("content://" + SearchProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        // The text is the only selection argument to the recent-suggestions provider. The history
        // cursor is closed once its rows are copied.
        try (Cursor history = getContentResolver().query(uri, null, null, new String[]{text}, null)) {
            int column = history.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY);
            while (history.moveToNext()) {
                // getCount before the add is the next free _id.
                rows.addRow(new Object[]{rows.getCount(), history.getString(column), 1});
            }
        }
        return rows;
    }

    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            search(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    /**
     * Saves the query among the recent ones and shows its results, scoped to the screen the
     * search started from (a new search from the results keeps their scope).
     */
    private void search(String query) {
        // Every search, including one from a tapped suggestion, is stored among the recent queries
        // before its results show.
        new SearchRecentSuggestions(this, SearchProvider.AUTHORITY, SearchProvider.MODE).saveRecentQuery(query, null);
        if (activityMenu != null) {
            // Guarded because a search intent can arrive before the options menu exists.
            activityMenu.findItem(R.id.actionBar_search).collapseActionView();
        }
        // A results screen on top is popped directly so results never stack. The new results then
        // sit above the screen the first search came from.
        if (getCurrentComponent() instanceof SearchComponent) {
            components.pop().freeViews();
        }
        // Set before the push so that the results and their text highlights use this query.
        setSearchQuery(query);
        pushComponent(new SearchComponent(this, query));
    }

    /**
     * Mail and web links go to the system; "type/id" opens that element (pathology by its item),
     * any other link the element whose title or text holds it. Either opens at the element.
     */
    @Override
    public void onUrlClick(String url) {
        // These schemes leave the app; any other link is looked up in the content.
        if (url.startsWith("mailto:") || url.startsWith("http://") || url.startsWith("https://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        Matcher matcher = INTERNAL_LINK.matcher(url);
        // For example, "abc_def/12" gives type abc_def and id 12. A non-matching link is
        // URL-decoded, so "%20" becomes a space, and then looked up by title or text.
        ChildData data = matcher.matches()
                ? Queries.getElementWithUrl(matcher.group(1), Integer.parseInt(matcher.group(2)))
                : Queries.getElementWithTitleOrText(Uri.decode(url));
        Component component = ComponentFactory.getComponent(data, this);
        if (component == null) {
            log("No element for link " + url);
            return;
        }
        // The wrapper opens scrolled to the linked element rather than at the top.
        pushComponent(new SimpleWrapperElementWithScrollToChild(component, this));
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Adds the single "add to note" entry to the selection menu.
        menu.add(Menu.NONE, ADD_TO_NOTE_ID, Menu.NONE, R.string.add_to_note);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Nothing changes after creation, so the menu is reported as not updated.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() != ADD_TO_NOTE_ID) {
            return false;
        }
        // The selected text travels in the mode's tag and is cast to String.
        noteAppender.setCurrentSelection((String) mode.getTag());
        DialogUtils.showSelectNoteDialog(this, noteAppender, mode);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
