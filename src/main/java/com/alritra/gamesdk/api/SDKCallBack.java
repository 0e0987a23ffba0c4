package com.alritra.gamesdk.api;

/**
 * SDK 回调：code 为结果码，data 为结果数据，msg 为服务器原始返回或提示
 */
public interface SDKCallBack<T> {
    void call(int code, T data, String msg);

    abstract class Base {
        public abstract void callback(int resultCode);
    }

    interface Base1 {
        void callback(int code, String result);
    }

    interface Login {
        void callback(int code, String msg);
    }

    interface Pay {
        void callback(int code, String result);
    }

    interface UserInfo {
        void callback(int retCode, String msg);
    }

    interface Exit {
        void callback(int result);
    }

    interface Extend {
        void callback(int code, String result);
    }

    /**
     * 返回 18 表示由 SDK 自己处理登录结果
     */
    interface Sns {
        int callback(int code, String json);
    }
}
