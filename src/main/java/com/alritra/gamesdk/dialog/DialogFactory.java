/*
 * Builds the SDK's progress and alert dialogs in code. Every dialog is attached to an Activity
 * chosen by the private activity helper. Alert dialogs are built with AlertDialog.Builder and
 * shown at once, and the one-button dialogs share the show helper that wraps an SDKDialog.One
 * listener. Only the two-button and pay-fail dialogs pass cancellation on to a listener's onClose.
 * Each public method returns its dialog so callers can dismiss it later.
 */
package com.alritra.gamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.ProductInfo;

/**
 * SDK 的对话框，代码构建；除 loading(Context) 外创建后立即显示
 */
public class DialogFactory {

    /**
     * 创建并显示加载框
     */
    public static Dialog loading() {
        // The SDK's Context may not be an Activity; activity() replaces it with one before the
        // ProgressDialog is built.
        Dialog dialog = loading(SDKWrapper.getInstance().getContext());
        dialog.show();
        return dialog;
    }

    /**
     * 只创建，由调用者决定何时 show
     */
    public static Dialog loading(Context context) {
        // The ProgressDialog needs an Activity window, which activity() resolves before it is
        // built.
        ProgressDialog dialog = new ProgressDialog(activity(context));
        dialog.setMessage("加载中...");
        return dialog;
    }

    public static Dialog createOneButtonDialog(Context context, String msg, final SDKDialog.One listener) {
        // A single "确定" button; when the listener is null the button still dismisses the dialog,
        // because AlertDialog buttons dismiss by default.
        return show(new AlertDialog.Builder(activity(context)).setMessage(msg), "确定", listener);
    }

    public static Dialog createTwoButtonsDialog(Context context, String title, String msg, String button0,
                                                String button1, final SDKDialog.Two listener) {
        // button0 is the positive button and reports index 0; button1 is the negative button and
        // reports 1. A button click dismisses the dialog without calling onCancel, so onClose
        // fires only on cancellation, such as the back key.
        return new AlertDialog.Builder(activity(context))
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(button0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onButtonClick((Dialog) dialog, 0);
                    }
                })
                .setNegativeButton(button1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onButtonClick((Dialog) dialog, 1);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onClose();
                    }
                })
                .show();
    }

    /**
     * cancel 为 false 时不能用返回键关闭
     */
    public static Dialog createPayFailDialog(PayEventData.PayData payData, String info, String content,
                                             boolean cancel, final SDKDialog.Fail listener) {
        // The positive button reports through onButtonClick. onClose comes only from cancellation,
        // and the back key can cancel the dialog only when cancel is true.
        return new AlertDialog.Builder(activity(SDKWrapper.getInstance().getContext()))
                .setTitle(info)
                .setMessage(content)
                .setCancelable(cancel)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onButtonClick((Dialog) dialog);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onClose();
                    }
                })
                .show();
    }

    /**
     * 查单等待中的提示，查单结束时由调用者关闭
     */
    public static Dialog createPayWaitingDialog(ProductInfo productInfo, String info, String content,
                                                SDKDialog.One listener) {
        // Unlike the pay-fail dialog, no cancel listener is set here, so a back-key cancel is not
        // reported to the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity(SDKWrapper.getInstance().getContext()))
                .setTitle(info)
                .setMessage(content);
        return show(builder, "确定", listener);
    }

    private static Dialog show(AlertDialog.Builder builder, String button, final SDKDialog.One listener) {
        // A null listener still gets a visible "确定" button that dismisses the dialog, but nobody
        // is notified of the click.
        return builder.setPositiveButton(button, listener == null ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onButtonClick((Dialog) dialog);
            }
        }).show();
    }

    /**
     * 对话框要挂在 Activity 上：非 Activity 的 context 换成 SDK 最上层的界面，没有时换成游戏的 Activity
     */
    private static Context activity(Context context) {
        // Example: when given the Application context while an SDK login screen is on the
        // ActivityStack, that screen is used. With an empty stack, SDKWrapper.getAct() is used
        // instead.
        Activity top = ActivityStack.getInstance().top();
        return context instanceof Activity ? context : top == null ? SDKWrapper.getInstance().getAct() : top;
    }
}
