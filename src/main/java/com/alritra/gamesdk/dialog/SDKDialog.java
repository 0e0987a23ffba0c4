/*
 * Button callbacks for DialogFactory: One serves single-button dialogs, Two serves two-button
 * dialogs, and Fail serves the pay-fail dialog, which also reports cancellation.
 */
package com.alritra.gamesdk.dialog;

import android.app.Dialog;

/**
 * DialogFactory 对话框的按钮回调
 */
public class SDKDialog {

    public interface One {
        void onButtonClick(Dialog dialog);
    }

    /**
     * which: 0 为第一个按钮，1 为第二个；onClose 在对话框被取消（返回键）时调用
     */
    public interface Two {
        void onButtonClick(Dialog dialog, int which);

        void onClose();
    }

    public interface Fail {
        void onButtonClick(Dialog dialog);

        void onClose();
    }
}
