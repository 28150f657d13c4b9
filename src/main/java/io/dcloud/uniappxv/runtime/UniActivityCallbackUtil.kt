/*
 * Collects the registered activity callbacks of one interface type that apply to a given page
 * route. The registry map in UTSAndroidImpl maps each callback object to its route. filterCategory
 * walks that map, keeps the entries whose route matches or is null, and casts them to the
 * requested class. Each typed getter just passes its own interface class to filterCategory.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uts.IUniActivityCallback

object UniActivityCallbackUtil {
    // Callbacks registered without a page route apply to every page
    fun <T : IUniActivityCallback> filterCategory(pageRoute: String?, clazz: Class<T>): ArrayList<T> {
        val list = ArrayList<T>()
        // Keys are callback objects and values are routes. An object that implements several of
        // these interfaces is returned by each matching getter.
        UTSAndroidImpl.doActivityCallbackMap.forEach map@{
            val route = it.value
            if ((route == null || route == pageRoute) && clazz.isInstance(it.key)) {
                val cb = clazz.cast(it.key) ?: return@map
                list.add(cb)
            }
        }
        return list
    }

    fun getActivityCBLs(pageRoute: String): ArrayList<UniActivityCallback> {
        return filterCategory(pageRoute, UniActivityCallback::class.java)
    }

    fun getComponentCBLs(pageRoute: String): ArrayList<UniActivityComponentCallback> {
        return filterCategory(pageRoute, UniActivityComponentCallback::class.java)
    }

    fun getKeyEventCBLs(pageRoute: String): ArrayList<UniActivityKeyEventCallback> {
        return filterCategory(pageRoute, UniActivityKeyEventCallback::class.java)
    }

    fun getLifeCycleCbLs(pageRoute: String): ArrayList<UniActivityLifeCycleCallback> {
        return filterCategory(pageRoute, UniActivityLifeCycleCallback::class.java)
    }

    fun getWindowCBLs(pageRoute: String): ArrayList<UniActivityWindowCallback> {
        return filterCategory(pageRoute, UniActivityWindowCallback::class.java)
    }
}
