// Kotlin function types under the names the Kotlin files of this tree use for them.
package functions

typealias VoidCallback = () -> Any?
typealias Action = () -> Any?
typealias Callback2 = (Any?) -> Any?
typealias AnimationCallback = (Any?) -> Any?
typealias Invokable3 = (Any?, Any?, Any?) -> Any?
