// Stand-in for appcompat SearchView.SearchAutoComplete (named as the tree imports it): the query field.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public class SearchView$SearchAutoComplete extends AutoCompleteTextView {
    /** The soft keyboard is to be shown once the field has focus. */
    public boolean g;

    public SearchView$SearchAutoComplete(Context context) {
        super(context);
    }
}
