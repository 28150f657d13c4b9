// Stand-in for an obfuscated name of Kotlin's KClass (homed in gc by the tree): the same type under its short name.
package gc

typealias d_2 = kotlin.reflect.KClass<*>
