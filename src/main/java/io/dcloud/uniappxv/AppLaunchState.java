package io.dcloud.uniappxv;

// 应用切换状态
public enum AppLaunchState {
    /**
     * The constants follow the switch steps in order; reordering them changes their ordinal
     * values.
     */
    IDLE,               // 空闲状态
    CLOSING_PAGES,      // 正在关闭所有页面
    DESTROYING_NATIVE,  // 正在销毁原生实例
    STARTING_NEW_APP,   // 正在启动新应用
    FAILED              // 切换失败
}
