package com.melnono.appjlr.base;

/**
 *  ToolBar 类型
 *
 */

public enum ToolBarType {

    /**
     * Selects which toolbar layout a screen uses.
     */
    Default,
    Home, //首页
    Suspension, //浮动
    NO,
    NO_01,
}
