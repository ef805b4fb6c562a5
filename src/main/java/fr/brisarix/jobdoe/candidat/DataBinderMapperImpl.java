/*
 * Resolves data-binding requests for a single layout. getDataBinder checks the tag on the inflated
 * root and builds SearchFiltersFragmentBindingImpl, getLayoutId maps that tag back to the layout
 * id, and convertBrIdToString turns a binding variable id into its name.
 */
package fr.brisarix.jobdoe.candidat;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fr.brisarix.jobdoe.candidat.databinding.SearchFiltersFragmentBindingImpl;

/**
 * Data-binding compiler output, written by hand: maps the app's one data-bound layout,
 * search_filters_fragment, to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String SEARCH_FILTERS_FRAGMENT_TAG = "layout/search_filters_fragment_0";

    /**
     * The array position is the variable id, so convertBrIdToString(2) returns "nomenclature" and
     * id 0 returns "_all".
     */
    private static final String[] BR_NAMES = {"_all", "boolValue", "nomenclature", "valuesHasChanged"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Any other layout id falls through to the null at the end.
        if (layoutId == R.layout.search_filters_fragment) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // A tag with another value throws here instead of returning null.
            if (SEARCH_FILTERS_FRAGMENT_TAG.equals(tag)) {
                return new SearchFiltersFragmentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for search_filters_fragment is invalid. Received: " + tag);
        }
        return null;
    }

    /**
     * No layout of the app has a merge root, so no binding is made of several views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Calling equals on the constant keeps a null tag from throwing, and any tag other than
        // the expected one gives 0.
        return SEARCH_FILTERS_FRAGMENT_TAG.equals(tag) ? R.layout.search_filters_fragment : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // The bounds check turns ids outside 0..3, such as -1 or 4, into null instead of an index
        // exception.
        return (localId >= 0 && localId < BR_NAMES.length) ? BR_NAMES[localId] : null;
    }
}
