/*
 * Declares the callback type through which friend requests return the server's JSON.
 */
package com.alritra.gamesdk.config;

public interface AlriTraInterface {

    /**
     * 好友接口的结果，两个方法都收到服务器返回的 JSON
     */
    interface FriendCallback {
        void onSuccess(String result);

        void onFailure(String error);
    }
}
