/*
 * Property read without a receiver: get(), a delegate and a ReflectGetterFunction getter.
 */
package app.util.reflect;

public interface ReflectPropertyAccessor extends ReflectPropertyInfo, kotlin.jvm.functions.Function0 {
	  Object getDelegate();

	  ReflectGetterFunction getGetter();

	  Object get();
}
