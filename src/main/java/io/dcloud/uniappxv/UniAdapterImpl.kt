package io.dcloud.uniappxv

import io.dcloud.uts.baselib.IUniAdapter

/**
 * The host's uni API adapter, set on UniPlatform when the engine starts.
 */
class UniAdapterImpl : IUniAdapter
