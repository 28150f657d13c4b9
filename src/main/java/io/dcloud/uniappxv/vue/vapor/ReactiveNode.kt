package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.vue.reactivity.Link
import io.dcloud.uniappxv.vue.reactivity.ReactiveFlags

/**
 * Base class for the renderer's own graph nodes (effect scopes): empty dependency and subscriber
 * lists and no flags.
 */
open class ReactiveNode : io.dcloud.uniappxv.vue.reactivity.ReactiveNode {
    override var deps: Link? = null
    override var depsTail: Link? = null
    override var subs: Link? = null
    override var subsTail: Link? = null
    override var flags: Number = ReactiveFlags.none
}
