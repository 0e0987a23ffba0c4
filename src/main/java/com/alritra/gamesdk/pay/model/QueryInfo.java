package com.alritra.gamesdk.pay.model;

/**
 * 查单回包的 result：action 为 success、fail、bug 或 process，info 与 content 为提示的标题与内容
 */
public class QueryInfo {
    public String action;
    public String info;
    public String content;
}
