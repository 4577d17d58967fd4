/*
 * Binds an abbreviation record to its list-row layout, showing the abbreviation as the row title
 * and its expansion as the row text.
 */
package pl.mp.chestxray.data_views.abbreviation_views;

import android.content.Context;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.AbbreviationData;
import pl.mp.chestxray.data_views.Component;

public class AbbreviationListElementComponent extends Component<AbbreviationData> {
    public AbbreviationListElementComponent(AbbreviationData data, Context ctx) {
        super(data, ctx);
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.abbreviation_list_element;
    }

    @Override
    protected void customizeView() {
        // The abbreviation itself becomes the title and its description becomes the body text.
        setTitle(getData().getTitle());
        setText(getData().getDescription());
    }
}
