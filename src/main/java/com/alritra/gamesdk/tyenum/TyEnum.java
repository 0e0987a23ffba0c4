/*
 * Holds two enum types used as mode and payment-kind flags, with no data or logic.
 */
package com.alritra.gamesdk.tyenum;

public class TyEnum {
    /**
     * API：游戏自己处理界面；CP：联运版本；LIGHT：轻量模式
     */
    public enum ESdkMode {
        API, CP, LIGHT
    }

    public enum EPayType {
        ALI, WECAHT
    }
}
