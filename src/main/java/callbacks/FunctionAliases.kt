// Kotlin function types under the names the Kotlin files of this tree use for them.
package callbacks

typealias VoidCallback = () -> Any?
typealias Callback2<T> = (T) -> Unit
