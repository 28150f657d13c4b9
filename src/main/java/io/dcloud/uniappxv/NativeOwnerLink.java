package io.dcloud.uniappxv;

public final class NativeOwnerLink implements OnBackClickListener {
    public final TabShellView owner;

    public NativeOwnerLink(TabShellView tabShellView) {
        this.owner = tabShellView;
    }
}
