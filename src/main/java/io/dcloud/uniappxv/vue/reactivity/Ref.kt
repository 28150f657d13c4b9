package io.dcloud.uniappxv.vue.reactivity

/**
 * A reactive reference: reading value tracks dep, writing it triggers dep's subscribers.
 */
interface Ref<T> : AnyRef {
    var value: T

    val dep: ReactiveNode?

    override val __any_value: Any?
        get() = value
}
