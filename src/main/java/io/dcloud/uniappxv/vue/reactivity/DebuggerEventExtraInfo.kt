/*
 * Data holder for a debugger event: target and type, plus optional key, new and old values, and
 * old target.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.UTSObject

open class DebuggerEventExtraInfo (
    
    var target: Any,
    
    var type: String,
    
    var key: Any? = null,
    
    var newValue: Any? = null,
    
    var oldValue: Any? = null,
    
    var oldTarget: Any? = null

) : UTSObject() {
    
    
}
