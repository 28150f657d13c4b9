/*
 * Enum of three constants, INSTANCE, EXTENSION_RECEIVER and VALUE, with no fields or behaviour.
 */
package app.util.reflect;

public enum ParameterKind {
   INSTANCE,
   EXTENSION_RECEIVER,
   VALUE;
}
