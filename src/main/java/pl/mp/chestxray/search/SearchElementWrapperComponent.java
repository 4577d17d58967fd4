/*
 * Renders one search hit as a list row and opens the hit in context when tapped. The row's label,
 * color and text come from the hit's parent when that parent is an article, and otherwise from the
 * wrapped data. A tap pushes a view that scrolls to the hit and turns off search-word marking in
 * text components.
 */
package pl.mp.chestxray.search;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data_views.Component;
import pl.mp.chestxray.data_views.component_views.SimpleElementWrapperComponent;
import pl.mp.chestxray.data_views.wrapper_views.SimpleWrapperElementWithScrollToChild;
import pl.mp.chestxray.helpers.ColorMap;
import pl.mp.chestxray.storage.Queries;

public class SearchElementWrapperComponent extends SimpleElementWrapperComponent {

    /**
     * The component the search matched, kept apart from the data given to the superclass so that a
     * tap can scroll to it and titles can be taken from its parent.
     */
    private final Component current;

    public Component getCurrent() {
        return current;
    }

    public SearchElementWrapperComponent(Component current, Component data, Context context) {
        super(data, context);
        this.current = current;
    }

    @Override
    protected void customizeView() {
        view.setOnClickListener(v -> onSearchClick());
        ChildData dataForTitles = getDataForTitles();
        // Display title
        setSimpleText(dataForTitles.getType(), R.id.title);
        String title = dataForTitles.getTitle();
        // A title of exactly one character, such as "B", is replaced by the element's text, and so
        // is a null title.
        if(title!=null && title.length() != 1) {
            setSimpleText(title, R.id.text);
        } else {
            setSimpleText(dataForTitles.getText(), R.id.text);
        }
        show(R.id.title);
        // Articles take their color from their parent's type, so a hit inside an article is
        // colored by what holds that article.
        ChildData displayColorFrom = dataForTitles.getType().equals("article") ? Queries.getParentOf(dataForTitles) : dataForTitles;
        setRawColor(R.id.title, ColorMap.getColor(displayColorFrom.getType()));
        // This overwrites the type written into R.id.title earlier, so the title field ends up
        // showing the readable title.
        setSimpleText(dataForTitles.getReadableTitle(), R.id.title);
    }

    /**
     * Looks one level up from the matched component: if that parent is an article, its titles are
     * shown, otherwise the wrapped data's own titles are.
     */
    private ChildData getDataForTitles() {
        ChildData res = Queries.getParentOf(getCurrent().getData());
        if (res.getType().equals("article")) {
            return res;
        }
        return getData();
    }

    private void onSearchClick() {
        SimpleWrapperElementWithScrollToChild elementWithScrollToChild =
                new SimpleWrapperElementWithScrollToChild(current, ctx, false);
        getMainActivity().pushComponent(elementWithScrollToChild);
        getMainActivity().disableSearchWordForTextComponents();
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.simple_elevated_list_element_reversed;
    }
}
