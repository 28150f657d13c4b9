/*
 * Property read through a receiver: get(receiver), a one-argument Function1 and a
 * PropertyGetterImpl getter.
 */
package app.util.reflect;

import reflectimpl.PropertyGetterImpl;

public interface ReflectMemberProperty extends ReflectPropertyInfo, kotlin.jvm.functions.Function1 {
	  PropertyGetterImpl getGetter();

	  Object get(Object receiver);
}
