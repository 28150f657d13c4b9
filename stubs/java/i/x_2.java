// Stand-in for appcompat MenuPopupHelper (obfuscated name): shows a popup menu at its anchor, over the platform PopupMenu.
package i;

import android.view.View;
import android.widget.PopupMenu;

public class x_2 {
    private final PopupMenu popup;
    /** The anchor view, or null. */
    public View e;

    public x_2(PopupMenu popup, View anchor) {
        this.popup = popup;
        this.e = anchor;
    }

    /** tryShow: false when there is no anchor. */
    public boolean b() {
        if (e == null) return false;
        popup.show();
        return true;
    }

    /** showPopup at an offset. */
    public void d(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        popup.show();
    }
}
