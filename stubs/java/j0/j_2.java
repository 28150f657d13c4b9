// Stand-in for androidx.core AccessibilityNodeInfoCompat (obfuscated name): wraps the platform AccessibilityNodeInfo.
package j0;

import android.view.accessibility.AccessibilityNodeInfo;

public final class j_2 {
    public final AccessibilityNodeInfo info;

    public j_2(AccessibilityNodeInfo info) {
        this.info = info;
    }

    /** setClassName */
    public void i(CharSequence className) {
        info.setClassName(className);
    }

    /** setScrollable */
    public void l(boolean scrollable) {
        info.setScrollable(scrollable);
    }

    /** addAction */
    public void b(e_2 action) {
        info.addAction(action.action);
    }
}
