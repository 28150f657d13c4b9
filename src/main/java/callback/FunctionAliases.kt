// Kotlin function types under the names the Kotlin files of this tree use for them.
package callback

typealias VoidCallback = () -> Any?
typealias Callback2 = (Any?) -> Any?
