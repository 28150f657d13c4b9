package io.dcloud.uniappxv;

/**
 * The back-button listener of a NavigationBar: the link to the page shell whose page navigates
 * back (NativeOwnerLink).
 */
public interface OnBackClickListener {
}
