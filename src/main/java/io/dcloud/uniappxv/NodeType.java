package io.dcloud.uniappxv;

public enum NodeType {
    DOM,
    TAB_BAR;

    NodeType(){

    }
}
