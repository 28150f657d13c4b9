package io.dcloud.uniappxv.vue.reactivity

/**
 * One edge from dep to sub. It sits at once in dep's subscriber list (prevSub, nextSub) and in
 * sub's dependency list (prevDep, nextDep).
 */
class Link(
    var dep: ReactiveNode,
    var sub: ReactiveNode,
    var prevSub: Link?,
    var nextSub: Link?,
    var prevDep: Link?,
    var nextDep: Link?
)
