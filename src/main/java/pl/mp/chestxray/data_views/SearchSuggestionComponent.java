/*
 * Declares an empty class with no members.
 */
package pl.mp.chestxray.data_views;

public class SearchSuggestionComponent
{
}
