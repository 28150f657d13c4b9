package app.dispatch3;

import io.dcloud.uniapp.richtext.RichTextImageTarget;
import io.dcloud.uniappxv.EmptyContract;
import io.dcloud.uniappxv.RichTextViewBridge;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * RichTextViewBridge.setImageLoader's proxy handler: every method call on the proxy goes to
 * handleImageLoaderProxy, along with RichTextImageTarget.class and the
 * original proxy, method and args.
 */
public final class ProxyHandler implements InvocationHandler {
  public final EmptyContract target;

  public ProxyHandler(EmptyContract target) {
    this.target = target;
  }

  @Override
  public final Object invoke(Object proxy, Method method,
      Object[] args) {
    return RichTextViewBridge.Companion.handleImageLoaderProxy(target,
        RichTextImageTarget.class, proxy, method, args);
  }
}
