package app.dispatch3;

import io.dcloud.uniapp.richtext.RichTextImageTarget;
import io.dcloud.uniappxv.oa_2;
import io.dcloud.uniappxv.ua_2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Every method call on the proxy goes to ua_2.a, along with RichTextImageTarget.class and the
 * original proxy, method and args.
 */
public final class ProxyHandler implements InvocationHandler {
  public final oa_2 target;

  public ProxyHandler(oa_2 target) {
    this.target = target;
  }

  @Override
  public final Object invoke(Object proxy, Method method,
      Object[] args) {
    return ua_2.a(target,
        RichTextImageTarget.class, proxy, method, args);
  }
}
