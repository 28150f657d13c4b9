package androidx.activity

class d_2(
    val activity: ComponentActivity,
    val kind: Int,
) : Runnable {
    /**
     * Kind 0 rebuilds the options menu; every other kind runs the back handling.
     */
    override fun run() {
        when (kind) {
            0 -> {
                activity.invalidateMenu()
            }
            else -> {
                // Runs the activity's inherited back handling and ignores the known failures
                // that occur once the state has been saved or the host is gone.
                try {
                    ComponentActivity.`access$onBackPressed$s1027565324`(activity)
                } catch (e: IllegalStateException) {
                    // Only this exact message is swallowed; any other IllegalStateException still
                    // propagates.
                    if (e.message != "Can not perform this action after onSaveInstanceState") {
                        throw e
                    }
                } catch (e: NullPointerException) {
                    // The same applies here: only this one null-handler message is ignored.
                    if (e.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") {
                        throw e
                    }
                }
            }
        }
    }
}
