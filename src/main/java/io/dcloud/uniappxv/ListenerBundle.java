package io.dcloud.uniappxv;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ListenerBundle {
   public final DialogPage host;
   public final boolean open;
   public final Function1 primaryListener;
   public final Function0 secondaryListener;

   public ListenerBundle(DialogPage host, boolean open, Function1 primaryListener, Function0 secondaryListener) {
      this.host = host;
      this.open = open;
      this.primaryListener = primaryListener;
      this.secondaryListener = secondaryListener;
   }
}
