package com.alritra.framework.util;

import com.alritra.gamesdk.api.SDKWrapper;

import java.io.File;

public class BufDir {

    /**
     * 应用缓存目录下以 product 命名的目录，不存在时创建
     */
    public static String GetBufDir(String product) {
        File dir = new File(SDKWrapper.getInstance().getContext().getCacheDir(), product);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
