/*
 * Single-method interface exposing a ReflectPropertyInfo through getProperty.
 */
package app.util.reflect;

public interface ReflectGetterHolder {
	  ReflectPropertyInfo getProperty();
}
