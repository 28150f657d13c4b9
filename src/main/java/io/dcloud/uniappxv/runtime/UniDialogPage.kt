package io.dcloud.uniappxv.runtime

/**
 * A page shown as a dialog over the page that opened it.
 */
interface UniDialogPage : UniPage
