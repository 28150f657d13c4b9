package io.dcloud.uniappxv;

/**
 * The edges of a box. The four sides keep ordinals 0 to 3 (left, top, right, bottom) and ALL keeps
 * 8, which the border code indexes by.
 */
public enum EdgeSet {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    START,
    END,
    HORIZONTAL,
    VERTICAL,
    ALL
}
