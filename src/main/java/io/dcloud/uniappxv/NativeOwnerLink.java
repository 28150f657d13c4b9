package io.dcloud.uniappxv;

public final class NativeOwnerLink implements MarkerInterface4 {
    public final TabShellView owner;

    public NativeOwnerLink(TabShellView tabShellView) {
        this.owner = tabShellView;
    }
}
