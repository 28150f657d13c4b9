package io.dcloud.uniappxv.vue.reactivity

/**
 * A node of the dependency graph: its dependencies (deps .. depsTail), its subscribers
 * (subs .. subsTail) and its ReactiveFlags.
 */
interface ReactiveNode {
    var deps: Link?
    var depsTail: Link?
    var subs: Link?
    var subsTail: Link?
    var flags: Number
}
