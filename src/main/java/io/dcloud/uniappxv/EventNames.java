/*
 * Fixed sets of page, key and app event names, built once in the static initializer with Kotlin's
 * toSet, which keeps array order. onHide and onShow appear in both pageEvents and appEvents.
 */
package io.dcloud.uniappxv;

import java.util.Set;

public abstract class EventNames {
   public static final Set pageEvents;
   public static final Set keyEvents;
   public static final Set appEvents;

   static {
      kotlin.collections.ArraysKt.toSet(new String[]{"click", "longpress", "touchstart", "touchmove", "touchend", "touchcancel"});
      pageEvents = kotlin.collections.ArraysKt.toSet(new String[]{"onResize", "onClose", "onHide", "onReady", "onShow", "onRestart"});
      keyEvents = kotlin.collections.ArraysKt.toSet(new String[]{"onKeyDown", "onKeyUp", "onKeyLongPress", "onBackButton"});
      appEvents = kotlin.collections.ArraysKt.toSet(new String[]{"onHide", "onShow", "onExit", "onThemeChange", "onError"});
   }
}
