// Stand-in for appcompat MenuBuilder (obfuscated name): the items of a popup menu, over the platform Menu.
package i;

import android.view.Menu;
import android.view.MenuItem;

public class n_2 {
    public final Menu menu;

    public n_2(Menu menu) {
        this.menu = menu;
    }

    /** addInternal: adds an item. */
    public MenuItem a(int group, int id, int order, CharSequence title) {
        return menu.add(group, id, order, title);
    }
}
