/*
 * Combines ReflectGetterHolder and ReflectFunctionFlags without declaring any member of its own.
 */
package app.util.reflect;

public interface ReflectAccessible extends ReflectGetterHolder, ReflectFunctionFlags {
	
}
