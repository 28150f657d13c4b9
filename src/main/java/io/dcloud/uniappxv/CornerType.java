package io.dcloud.uniappxv;

/**
 * 圆角位置
 */
public enum CornerType {
    /** 左上角 */
    TOP_LEFT,
    /** 右上角 */
    TOP_RIGHT,
    /** 左下角 */
    BOTTOM_LEFT,
    /** 右下角 */
    BOTTOM_RIGHT,
    /** 全部四个角 */
    ALL
}
