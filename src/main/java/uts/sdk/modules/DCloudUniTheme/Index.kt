package uts.sdk.modules.DCloudUniTheme

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSObject

open class SetAppThemeOptions(
    open var theme: String,
    open var success: ((res: SetAppThemeSuccessResult) -> Unit)? = null,
    open var fail: ((res: IAppThemeFail) -> Unit)? = null,
    open var complete: ((res: Any?) -> Unit)? = null
) : UTSObject()

open class SetAppThemeSuccessResult(open var theme: String) : UTSObject()

interface IAppThemeFail : IUniError

open class AppThemeFailImpl(errCode: Number, errMsg: String) : UniError("uni-setAppTheme", errCode, errMsg), IAppThemeFail

/**
 * Sets the app's theme ("light", "dark" or "auto") through the runtime, which saves it and tells
 * the pages and the theme listeners when the shown theme changes. Another value fails, and so does
 * a theme the runtime did not take (no app is running).
 */
fun setAppTheme(options: SetAppThemeOptions) {
    val theme = options.theme
    val error = when {
        theme != "light" && theme != "dark" && theme != "auto" ->
            AppThemeFailImpl(702001, "setAppTheme:fail invalid theme $theme")
        else -> {
            UTSAndroid.setAppTheme(theme)
            if (UTSAndroid.getAppTheme() == theme) null else AppThemeFailImpl(702002, "setAppTheme:fail no app is running")
        }
    }
    if (error != null) {
        options.fail?.invoke(error)
        options.complete?.invoke(error)
        return
    }
    val result = SetAppThemeSuccessResult(theme)
    options.success?.invoke(result)
    options.complete?.invoke(result)
}
