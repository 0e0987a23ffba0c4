/*
 * Holds only the callback interface for upload results, with separate success and failure paths.
 */
package com.alritra.gamesdk.util;

public class CUserInfo {

    /**
     * 头像、生活照上传的结果
     */
    public interface IUploadHeadOb {
        void onUploadSucc(String info);

        void onUploadFail(int code, String result);
    }
}
