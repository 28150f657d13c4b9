/*
 * Empty result that clearStorage's success and complete callbacks receive.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uts.UTSObject

open class ClearStorageSuccess : UTSObject()
