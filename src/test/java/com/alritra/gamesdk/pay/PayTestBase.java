/*
 * Sets up the pay tests: no SDK mode, WeChat counted as installed, and every pay callback recorded
 * in paid as "code result". pay starts a fixed 60-diamond order through TySdk.v2Pay. started and
 * weixinOrder consume the activities the SDK launches, so each launched intent is read once. idle
 * waits in wall time so background pay work can run before the asserts.
 */
package com.alritra.gamesdk.pay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alritra.AppBase;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamecenter.android.third.WeixinWap;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.TySdk;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.tyenum.TyEnum;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Pay tests: WeChat installed, no SDK mode (neither API nor CP) unless a test sets one; pay callbacks as "code result". */
public abstract class PayTestBase extends AppBase {
    /**
     * Callbacks in arrival order, each as the code, a space, then the result string, for example
     * "-1 交易状态码:-2".
     */
    protected final List<String> paid = new ArrayList<>();

    @Before
    public void setUpPay() {
        // A null mode is neither API nor CP, so cancel and query calls take the server path unless
        // a test sets a mode.
        SDKWrapper.getInstance().setmSdkMode(null);
        WeixinWap.getIns().init(activity);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm is what makes WeChat count as installed.
        // Tests remove it to get the not-installed path.
        shadowOf(activity.getPackageManager()).installPackage(pi);
    }

    @After
    public void tearDownPay() {
        // Puts the wrapper back in API mode after each test.
        SDKWrapper.getInstance().setmSdkMode(TyEnum.ESdkMode.API);
    }

    protected void pay(String type) {
        ProductInfo p = new ProductInfo();
        p.prodId = "diamond60";
        p.prodName = "60钻石";
        p.prodPrice = "6";
        p.prodCount = 60;
        p.userId = "10001";
        // In CP mode this appInfo comes back as the orderId of the success result.
        p.appInfo = "cp-1";
        PayType t = new PayType();
        t.paytype = type;
        TySdk.getIns().v2Pay(t, p, (code, result) -> paid.add(code + " " + result));
    }

    /** The next activity the app started. */
    protected Intent started() throws Exception {
        final Intent[] i = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // launch. The one-element array lets the lambda hand the intent out.
        waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return i[0];
    }

    /** A weixinPay order handed to WeChat (its answer not delivered): the order's pay data. */
    protected PayEventData.PayData weixinOrder() throws Exception {
        // The WeChat intent is consumed but never answered, so the order stays open for the caller
        // to cancel or query.
        pay("weixinPay");
        started();
        return CWeiXin.getInstance().getPayData();
    }

    protected void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // The condition only turns true once the deadline passes, so the wait lasts at least ms
        // milliseconds.
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
