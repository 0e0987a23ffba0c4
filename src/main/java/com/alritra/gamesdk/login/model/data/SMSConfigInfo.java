package com.alritra.gamesdk.login.model.data;

/**
 * 一键登录/绑定：向 port 发送 sms 的内容，再用 bindOrderId 查询绑定结果
 */
public class SMSConfigInfo {
    public String port;
    public String sms;
    public String bindOrderId;
}
