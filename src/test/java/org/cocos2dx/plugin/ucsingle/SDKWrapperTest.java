/*
 * Exercises SDKWrapper against the stub UC SDK under Robolectric and checks what reaches an
 * ILoginCallback, which records each result as a string in calls. Before every test, reflection
 * clears the SDKWrapper and UCGameSdk singletons and PluginWrapper's listener list, so no state
 * leaks from one test to the next. Each call is followed by idle() so that work posted to the main
 * looper has run before the asserts.
 */
package org.cocos2dx.plugin.ucsingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.plugin.ILoginCallback;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKWrapperTest {

    /**
     * Results in arrival order, written as the method name, code and message, so a whole sequence
     * is checked with one toString comparison.
     */
    private final List<String> calls = new ArrayList<String>();
    private final ILoginCallback listener = new ILoginCallback() {
        public void onSuccessed(int code, String msg) {
            calls.add("onSuccessed " + code + " " + msg);
        }

        public void onFailed(int code, String msg) {
            calls.add("onFailed " + code + " " + msg);
        }
    };
    // What the SDK sent, seen by a receiver beside the plug-in's.
    private Object sent;
    private final SDKEventReceiver observer = new SDKEventReceiver() {
        @Subscribe(event = 7)
        void onPay(Bundle data) {
            sent = data;
        }

        @Subscribe(event = 15)
        void onExit(String data) {
            sent = data;
        }
    };
    private Activity activity;
    private SDKWrapper sdk;

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Before
    public void freshPlugin() throws Exception {
        // Static fields take null as the target; defaultSdk builds a new UCGameSdk once its field
        // is null, so inited flags and receivers from an earlier test do not carry over.
        field(SDKWrapper.class, "mInstance").set(null, null);
        field(UCGameSdk.class, "sInstance").set(null, null);
        ((List<?>) field(PluginWrapper.class, "sListeners").get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SDKWrapper.getInstance();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * UCAppID is put in only when appId is non-null, so a test can check the missing-key case;
     * idling before returning lets posted callbacks land in calls first.
     */
    private boolean init(Activity act, String appId) {
        Hashtable<String, String> deviceInfo = new Hashtable<String, String>();
        if (appId != null)
            deviceInfo.put("UCAppID", appId);
        boolean result = sdk.initSDK(act, deviceInfo, null, listener);
        idle();
        return result;
    }

    /**
     * Clears calls after init so the init success stays out of the test's own checks, and
     * registers observer only afterwards so it sees later events alone.
     */
    private void started() {
        init(activity, "123456");
        calls.clear();
        UCGameSdk.defaultSdk().registerSDKEventReceiver(observer);
    }

    /**
     * The stub's pay throws IllegalArgumentException on empty params, so one entry is enough to
     * get past that check.
     */
    private static SDKParams order() {
        SDKParams order = new SDKParams();
        order.put("amount", "1.00");
        return order;
    }

    @Test
    public void initStartsTheSdkOnce() {
        // A first init returns false yet reports success through the callback; a repeat returns
        // true and sends no second callback.
        assertFalse(init(activity, "123456"));
        assertEquals("[onSuccessed 0 initsdk success]", calls.toString());
        assertTrue(sdk.isInited());
        assertTrue(init(activity, "123456"));
        assertEquals(1, calls.size());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("UCSingle.SDKWrapper").get(0).type);
    }

    @Test
    public void initFailures() {
        // The stub refuses any game id not above zero; this case expects initsdk fail with
        // isInited staying false.
        assertFalse(init(activity, "0"));
        assertFalse(sdk.isInited());
        assertFalse(init(activity, null));
        // An Activity started with FLAG_ACTIVITY_BROUGHT_TO_FRONT is expected to be finished by
        // init without starting the SDK.
        Activity front = Robolectric.buildActivity(Activity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
        assertFalse(init(front, "123456"));
        assertTrue(front.isFinishing());
        assertFalse(sdk.isInited());
        // In call order: the refused id, the missing UCAppID, then the Activity brought to front.
        assertEquals("[onFailed 1 initsdk fail, onFailed 1 devInfo is null, onFailed 1 devInfo is null]",
                calls.toString());
    }

    @Test
    public void payAnswersUnpaid() {
        started();
        sdk.pay(activity, listener, order());
        idle();
        // With mPaid false the stub sends event 8, which the wrapper is expected to report as a
        // failure with its own message rather than the stub's text.
        assertEquals("[onFailed 1 支付退出]", calls.toString());
    }

    @Test
    public void payPaidMarksTheResult() throws Exception {
        started();
        // mPaid has no setter, so reflection moves the stub into its paid branch, which sends
        // event 7 with a Bundle.
        field(UCGameSdk.class, "mPaid").set(UCGameSdk.defaultSdk(), true);
        sdk.pay(activity, listener, order());
        idle();
        assertEquals("[onSuccessed 0 支付成功]", calls.toString());
        // The stub hands the same Bundle to every receiver, so the result 00 the wrapper is
        // expected to write shows up in observer's copy.
        assertEquals("00", ((Bundle) sent).getString("result"));
    }

    @Test
    public void payFailures() {
        // Before init the stub's checkStarted throws AliNotInitException; the expected text holds
        // the exception's simple class name after a leading space.
        sdk.pay(activity, listener, order());
        idle();
        assertEquals("[onFailed 1  payresult AliNotInitException]", calls.toString());
        started();
        // A null Activity is caught by the stub's activity check before the init check; the empty
        // params then reach the IllegalArgumentException.
        sdk.pay(null, listener, order());
        sdk.pay(activity, listener, new SDKParams());
        idle();
        assertEquals("[onFailed 1  payresult AliLackActivityException, onFailed 1  payresult IllegalArgumentException]",
                calls.toString());
    }

    @Test
    public void exitPassesTheSdkDataOnceStarted() {
        sdk.exit(activity, listener);
        idle();
        assertEquals("[onFailed 1 exit fail]", calls.toString());
        started();
        sdk.exit(activity, listener);
        idle();
        // On success the code is 12 and the message is whatever the SDK sent for event 15, read
        // back from observer.
        assertEquals("[onSuccessed 12 " + sent + "]", calls.toString());
    }

    @Test
    public void destroyStopsTheSdkEvents() {
        started();
        // After destroy the SDK still delivers exit to observer but nothing reaches calls, so the
        // plug-in's receiver is expected to be unregistered.
        PluginWrapper.onDestroy();
        sdk.exit(activity, listener);
        idle();
        assertEquals(0, calls.size());
        assertTrue(sent != null);
    }

    @Test
    public void logEWithAndWithoutException() {
        Exception e = new Exception();
        // A null exception must be logged with no throwable and a real one attached, in that order
        // under the wrapper's tag.
        sdk.logE("plain", null);
        sdk.logE("traced", e);
        assertEquals(null, ShadowLog.getLogsForTag("UCSingle.SDKWrapper").get(0).throwable);
        assertEquals(e, ShadowLog.getLogsForTag("UCSingle.SDKWrapper").get(1).throwable);
    }
}
