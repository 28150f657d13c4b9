package io.dcloud.uniappxv.json_bridge.compat

/** The id of an observer registered on the [ActionBus], handed back to stop observing. */
class EnumUniqueID
