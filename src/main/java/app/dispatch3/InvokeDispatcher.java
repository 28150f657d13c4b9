package app.dispatch3;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

import io.dcloud.uniappxv.RichTextViewBridge;
import io.dcloud.uts.UTSArray;

import java.lang.reflect.Method;


public final class InvokeDispatcher implements Function2 {
  public final int kind;
  public final Function1 target;

  public InvokeDispatcher(int kind, Function1 callback) {
    this.kind = kind;
    this.target = callback;
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // Kinds 0-2 are RichTextViewBridge's listener-proxy callbacks (link click, height change,
    // image click) and need p1 to be a Method and p2 an Object[]. Kinds 3 and above need a Boolean and a
    // UTSArray. Wrong types throw ClassCastException.
    switch (kind) {
      case 0: {
        Method method = (Method) p1;
        Object[] args = (Object[]) p2;
        return RichTextViewBridge.Companion.invokeBooleanCallback(target, method, args);
      }
      case 1: {
        Method method = (Method) p1;
        Object[] args = (Object[]) p2;
        return RichTextViewBridge.Companion.invokeIntCallback(target, method, args);
      }
      case 2: {
        Method method = (Method) p1;
        Object[] args = (Object[]) p2;
        return RichTextViewBridge.Companion.invokeVoidCallback(target, method, args);
      }
      case 3: {
        // Unboxing a null p1 throws NullPointerException.
        boolean flag = (Boolean) p1;
        UTSArray array = (UTSArray) p2;
        // vivoPushRequestPermission's grant callback: the caller learns whether all were granted.
        return target.invoke(flag);
      }
      // Every kind outside 0-3 lands here, not only 4.
      default: {
        // kind 4
        boolean denied = (Boolean) p1;
        UTSArray array = (UTSArray) p2;
        // Its denial callback: always false.
        return target.invoke(false);
      }
    }
  }
}
