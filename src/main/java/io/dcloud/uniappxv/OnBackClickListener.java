package io.dcloud.uniappxv;

/**
 * The back-button listener of a NavigationBar, told when the back arrow is tapped; the page shell
 * registers a NativeOwnerLink, whose page navigates back.
 */
public interface OnBackClickListener {
    void onBackClick();
}
