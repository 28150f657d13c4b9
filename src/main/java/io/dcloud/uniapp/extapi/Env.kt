/*
 * Holds the mutable environment resource, initialized to UniResource.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.UniResource

public var env: UniResource = UniResource
