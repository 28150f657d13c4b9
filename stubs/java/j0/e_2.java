// Stand-in for androidx.core AccessibilityNodeInfoCompat.AccessibilityActionCompat (obfuscated name): the scroll actions.
package j0;

import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

public final class e_2 {
    public static final e_2 f = new e_2(AccessibilityAction.ACTION_SCROLL_FORWARD);
    public static final e_2 g = new e_2(AccessibilityAction.ACTION_SCROLL_BACKWARD);
    /**
     * androidx leaves these two null below API 23, but this stub always reads the platform
     * constants.
     */
    public static final e_2 k = new e_2(AccessibilityAction.ACTION_SCROLL_UP);
    public static final e_2 l = new e_2(AccessibilityAction.ACTION_SCROLL_DOWN);

    public final AccessibilityAction action;

    private e_2(AccessibilityAction action) {
        this.action = action;
    }
}
