package io.dcloud.uniappxv;

public enum LayoutFlag {
    POSITION(1),
    BACKGROUND(2),
    CONTENT(4),
    ALL_NODES(8);
    
    public final int flag;

    LayoutFlag(int i) {
        this.flag = i;
    }
}
