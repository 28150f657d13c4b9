package io.dcloud.uniappxv;

import callbacks.Action;
import callbacks.AnimationCallback;

public final class ListenerBundle {
   public final DialogPage host;
   public final boolean open;
   public final AnimationCallback primaryListener;
   public final Action secondaryListener;

   public ListenerBundle(DialogPage host, boolean open, AnimationCallback primaryListener, Action secondaryListener) {
      this.host = host;
      this.open = open;
      this.primaryListener = primaryListener;
      this.secondaryListener = secondaryListener;
   }
}
