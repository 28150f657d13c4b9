/*
 * Function view of a property, adding a getter and const and lateinit flags.
 */
package app.util.reflect;

public interface ReflectPropertyInfo extends ReflectFunction {
	 ReflectAccessible getGetter();

	  boolean isConst();

	  boolean isLateinit();
}
