/*
 * Joins ReflectAccessible with a no-argument Function0, declaring nothing of its own.
 */
package app.util.reflect;

public interface ReflectGetterFunction extends ReflectAccessible, kotlin.jvm.functions.Function0 {
	
}
