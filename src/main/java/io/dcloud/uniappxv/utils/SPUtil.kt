/*
 * Keeps string values in SharedPreferences files opened in private mode, defaulting to dcloud_sp.
 * initialize must be called with a Context first; until then getSP returns null, so get returns
 * null and put returns false. Each file is opened once and cached in spMap by name.
 */
package io.dcloud.uniappxv.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

class SPUtil {
    companion object {
        private var context: Context? = null;
        const val defaultName: String = "dcloud_sp";
        private val spMap: MutableMap<String, SharedPreferences> = mutableMapOf();

        private fun getSP(name: String): SharedPreferences? {
            val sp = spMap[name];
            if (sp == null) {
                context?.let {
                    val sp = context?.getSharedPreferences(name, Context.MODE_PRIVATE)
                    if (sp != null) {
                        spMap.put(name, sp);
                    }
                    return sp;
                }
                return null;
            }
            return sp;
        }

        @JvmStatic
        fun get(key: String, name: String = defaultName): String? {
            getSP(name)?.let {
                return it.getString(key, null);
            }
            return null;
        }

        @JvmStatic
        fun initialize(context: Context) {
            this.context = context;
        }

        @SuppressLint("ApplySharedPref")
        @JvmStatic
        fun put(key: String, value: String, name: String = defaultName): Boolean {
            getSP(name)?.let {
                // commit writes synchronously and reports whether the write succeeded, and that
                // Boolean is what put returns.
                return it.edit().putString(key, value).commit();
            }
            return false;
        }
    }
}
