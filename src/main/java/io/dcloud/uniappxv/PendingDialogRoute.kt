package io.dcloud.uniappxv

/**
 * An open or close of a dialog page waiting for its host page: run performs it and is handed the
 * callback that ends it; cancel drops it.
 */
class PendingDialogRoute(
    val dialogPage: DialogPage,
    val isOpen: Boolean,
    val run: (() -> Unit) -> Unit,
    val cancel: () -> Unit,
)
