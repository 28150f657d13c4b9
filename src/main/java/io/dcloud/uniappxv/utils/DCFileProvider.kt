/*
 * Subclasses the AndroidX FileProvider without adding or overriding anything.
 */
package io.dcloud.uniappxv.utils

import androidx.core.content.FileProvider

class DCFileProvider : FileProvider() {
}
