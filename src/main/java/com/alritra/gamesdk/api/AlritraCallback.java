package com.alritra.gamesdk.api;

/**
 * 服务器请求的结果：code 0 为成功，result 为服务器返回的 JSON
 */
public interface AlritraCallback {
    void onComplete(int code, String result);
}
