/*
 * Keeps recent search queries for suggestions; AUTHORITY must match the provider's declared
 * authority, and DATABASE_MODE_QUERIES stores queries only.
 */
package pl.mp.chestxray.search;

import android.content.SearchRecentSuggestionsProvider;

public class SearchProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "pl.mp.chestxray.search.SearchProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SearchProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
