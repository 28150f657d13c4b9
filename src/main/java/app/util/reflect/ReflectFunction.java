/*
 * Callable reflection view: parameters, return and type parameters, visibility and modality flags,
 * and invocation positionally through call or by an argument map through callBy.
 */
package app.util.reflect;

import java.util.List;
import java.util.Map;

public interface ReflectFunction extends kotlin.reflect.KAnnotatedElement {
	   List getParameters();

	   ReflectTypeInfo getReturnType();

	   List getTypeParameters();

	   kotlin.reflect.KVisibility getVisibility();

	   boolean isAbstract();

	   boolean isFinal();

	   boolean isOpen();

	   boolean isSuspend();

	   Object call(Object... args);

	   Object callBy(Map args) throws InstantiationException;

	   String  getName();
}
