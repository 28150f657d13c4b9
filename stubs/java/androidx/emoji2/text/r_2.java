// Stand-in for appcompat PopupMenu (obfuscated name, homed under emoji2 by the tree), over the platform PopupMenu.
package androidx.emoji2.text;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

public class r_2 {
    /** The menu. */
    public final Object c;
    /** The popup helper. */
    public final Object d;
    /** The item-click listener, or null. */
    public PopupMenu.OnMenuItemClickListener e;

    public r_2(Context context, View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.setOnMenuItemClickListener(item -> e != null && e.onMenuItemClick(item));
        c = new i.n_2(popup.getMenu());
        d = new i.x_2(popup, anchor);
    }
}
