package com.alritra.gamesdk.log.network;

/**
 * 这个是log event的唯一键
 */

public interface LogEvents {

    // SDK初始化成功
    String SDK_INITED = "1";

    // login sdk展示 login界面
    String SDK_PRE_LOGIN_VIEW = "2";

    // login开始
    String SDK_LOGIN_BEGIN = "3";

    // 登陆成功
    String SDK_LOGIN_SUCCESS = "4";

    // 打开充值sdk
    String SDK_PAY_BEGIN = "5";

    // 选择商品，直接支付(CHARGE)
    String SDK_PAY_CHARGE = "6";

    // 选商品，从商品列表（CONSUME）
    String SDK_PAY_CONSUME_LIST = "7";

    // auto pay
    String SDK_PAY_AUTO = "8";

    // 从充值页，进入支付方式选择页
    String SDK_PAY_LIST = "9";

    // 支付方式列表点击
    String SDK_PAY_LIST_CLICK = "10";

    // 支付结束
    String SDK_PAY_FINISH = "11";

    // 查单成功后调用
    String SDK_PAY_QUERY_SUCCESS = "12";

    //查单失败后调用
    String SDK_PAY_FAILED = "13";

    //充值查单失败后的按钮调用
    String SDK_PAY_LIST_AGAIN = "14";

    // 推送相关数据相关
    // 推送收到
    String hall_instant_push_receive = "hall_instant_push_receive";
    // 推送通知栏中删除
    String hall_instant_push_del = "hall_instant_push_del";
    // 推送通知栏中点击
    String hall_instant_push_click = "hall_instant_push_click";
}
