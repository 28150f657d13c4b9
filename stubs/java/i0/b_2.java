// Stand-in for androidx.core AccessibilityDelegateCompat (obfuscated name): the platform delegate's work, with the node info wrapped.
package i0;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import j0.j_2;

public class b_2 {
    private static final View.AccessibilityDelegate DEFAULT = new View.AccessibilityDelegate();

    /** The platform delegate to install on a view with View.setAccessibilityDelegate. */
    public final View.AccessibilityDelegate platformDelegate = new View.AccessibilityDelegate() {
        // Only these three callbacks are forwarded, and the rest keep the platform default;
        // androidx's adapter also forwards the populate, send and node-provider calls.
        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            b_2.this.onInitializeAccessibilityEvent(host, event);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            b_2.this.onInitializeAccessibilityNodeInfo(host, new j_2(info));
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            return b_2.this.performAccessibilityAction(host, action, args);
        }
    };

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        DEFAULT.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, j_2 info) {
        DEFAULT.onInitializeAccessibilityNodeInfo(host, info.info);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return DEFAULT.performAccessibilityAction(host, action, args);
    }
}
