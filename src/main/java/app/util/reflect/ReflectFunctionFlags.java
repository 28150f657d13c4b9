/*
 * Adds external, infix, inline, operator and suspend flags to ReflectFunction as a Kotlin
 * Function.
 */
package app.util.reflect;

public interface ReflectFunctionFlags extends ReflectFunction, kotlin.Function {
	   boolean isExternal();

	   boolean isInfix();

	   boolean isInline();

	   boolean isOperator();

	   boolean isSuspend();

}
