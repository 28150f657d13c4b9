package io.dcloud.uniappxv;

import java.util.Set;

public abstract class EventNames {
   public static final Set pageEvents;
   public static final Set keyEvents;
   public static final Set appEvents;

   static {
      mb.l_2.e0(new String[]{"click", "longpress", "touchstart", "touchmove", "touchend", "touchcancel"});
      pageEvents = mb.l_2.e0(new String[]{"onResize", "onClose", "onHide", "onReady", "onShow", "onRestart"});
      keyEvents = mb.l_2.e0(new String[]{"onKeyDown", "onKeyUp", "onKeyLongPress", "onBackButton"});
      // onHide and onShow appear in both the page and app sets, so a name alone does not tell
      // which scope it belongs to.
      appEvents = mb.l_2.e0(new String[]{"onHide", "onShow", "onExit", "onThemeChange", "onError"});
   }
}
