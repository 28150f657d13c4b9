/*
 * Annotated element that exposes only a name through getName.
 */
package app.util.reflect;

public interface ReflectNamed extends kotlin.reflect.KAnnotatedElement {
	  String  getName();
}
