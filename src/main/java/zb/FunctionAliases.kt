// Kotlin function types under the names the Kotlin files of this tree use for them.
package zb

typealias a_2 = () -> Any?
typealias l_2 = (Any?) -> Any?
typealias p_2<P1, P2, R> = (P1, P2) -> R
typealias q_2 = (Any?, Any?, Any?) -> Any?
typealias VoidCallback = () -> Any?
typealias Action = () -> Any?
typealias Callback2<T> = (T) -> Unit
typealias AnimationCallback = (Nothing) -> Any?
typealias Invokable3 = (Any?, Any?, Any?) -> Any?
