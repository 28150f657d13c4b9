// Popup-menu click listener of the text view's copy menu: kind 1 copies the view's text when the "copy" item is clicked.
package a8;

import android.view.MenuItem;
import android.widget.PopupMenu;

import io.dcloud.uniappxv.NativeTextView;

public final class d_2 implements PopupMenu.OnMenuItemClickListener {
    public final int a;
    /** The copy item's title. */
    public final Object c;
    /** The text view whose text is copied. */
    public final Object d;

    public d_2(int kind, Object c, Object d) {
        this.a = kind;
        this.c = c;
        this.d = d;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (this.a == 1) {
            return NativeTextView.copyTextToClipboard((String) this.c, (NativeTextView) this.d, item);
        }
        return false;
    }
}
