/*
 * Connects a cocos2d-x plugin to the UC game SDK through one shared instance. initSDK reads the
 * app id and launch data from the host activity. It then registers eventReceiver and starts SDK
 * initialisation on the main thread. The SDK reports back through eventReceiver's annotated
 * methods, which set mInited and forward results to the ILoginCallback stored by the latest
 * initSDK, pay or exit call. pay and exit also move to the main thread, store their callback, call
 * the SDK and report caught exceptions on that same callback. A lifecycle listener is added at
 * most once and unregisters the receiver on destroy, unless this launch was a repeated creation.
 */
package org.cocos2dx.plugin.ucsingle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import java.util.Hashtable;

import org.cocos2dx.plugin.ILoginCallback;
import org.cocos2dx.plugin.PluginHelper;
import org.cocos2dx.plugin.PluginListener;
import org.cocos2dx.plugin.PluginWrapper;

public class SDKWrapper {

    /**
     * Created by the first getInstance call, so every caller shares the same flags and callback
     * fields.
     */
    private static SDKWrapper mInstance = null;

    /**
     * Set only when the activity was merely brought to the front; onDestroy checks it before
     * unregistering the event receiver.
     */
    private boolean mRepeatCreate = false; // 是否重复创建
    /**
     * Written only by the SDK init events, so it stays false until the SDK reports success.
     */
    private boolean mInited; // 该sdk 是否初始化
    private boolean mListenerAdded = false; // Activity 监听是否已添加

    /**
     * Each callback field is replaced on every matching call, so an SDK event reaches the listener
     * from the most recent initSDK, pay or exit call; the field is null until that call has run
     * once.
     */
    private ILoginCallback mInitCallback; // 初始化回调
    private ILoginCallback mPayCallback; // 支付回调
    private ILoginCallback mExitCallback; // 退出回调


    private Activity mActivity = null;
    private String mUCAppId = null;
    /**
     * Data string of the launching intent, handed to the SDK as pullup_info; null when the intent
     * carries no data.
     */
    private String mPullupInfo;

    private static final String LOG_TAG = "UCSingle.SDKWrapper";
    private static final String SDK_VERSION = "7.6.3";
    private static final String PLUGIN_VERSION = "1.0.0";
    private static final String PLUGIN_NAME = "UC";
    private boolean mLoggedIn = false;

    public static SDKWrapper getInstance() {
        if (mInstance == null)
            mInstance = new SDKWrapper();
        return mInstance;
    }

    // SDK事件回调
    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        /**
         * SDK初始化成功回调
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            logD("inite success1");
            // The callback runs before mInited is set, so a listener that calls isInited inside
            // onSuccessed still sees false.
            mInitCallback.onSuccessed(0, "initsdk success");
            mInited = true;

            logD("inite success2");
        }

        /**
         * SDK初始化失败回调
         */
        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            logD("inite fail");
            mInitCallback.onFailed(1, "initsdk fail");
            mInited = false;
        }

        /**
         * 退出SDK此时应该退出游戏
         */
        @Subscribe(event = 15)
        private void onExit(String data) {
            // Forwards the SDK's data string unchanged, with code 12, to the listener from the
            // last exit call.
            mExitCallback.onSuccessed(12, data);
        }

        /**
         * 退出取消事件
         */
        @Subscribe(event = 16)
        private void onExitCanceled(String data) {
            // 这里只需要保持游戏继续运行即可.
            logD("SDK exit cancel ");
        }

        /**
         * 支付成功回调
         */
        @Subscribe(event = 7)
        private void onPayResult(Bundle data) {
            logD("onPaySucc");

            // The response is only logged; the game callback always gets the fixed success
            // message.
            String response = data.getString("response");

            logD("response: " + response);

            mPayCallback.onSuccessed(0, "支付成功");
            // Writes result "00" into the SDK's Bundle after the game callback has already run.
            data.putString("result", "00");
        }

        /**
         * 支付失败回调
         */
        @Subscribe(event = 8)
        private void onPayFailed(String data) {
            logD("onPayFailed");
            mPayCallback.onFailed(1, "支付退出");
        }

    };

    public boolean initSDK(Activity activity, Hashtable<String, String> deviceInfo, Object ext, ILoginCallback listener) {
        logD("start init SDK ");
        // After a reported success this returns true at once, keeping the earlier activity and
        // callback.
        if (mInited) {
            return true;
        }

        mActivity = activity;
        mInitCallback = listener;

        // A missing UCAppID fails synchronously through the listener and returns false before any
        // SDK work starts.
        if (deviceInfo.get("UCAppID") != null) {
            mUCAppId = deviceInfo.get("UCAppID");
        } else {
            mInitCallback.onFailed(1, "devInfo is null");
            return false;
        }

        logD("UCGameId = " + mUCAppId);

        Intent intent = mActivity.getIntent();
        mPullupInfo = intent.getDataString();
        // A bitwise AND with the flag is nonzero whenever that bit is set in the intent's flags;
        // such a launch finishes this activity, marks mRepeatCreate and never starts the SDK.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front and not created
            mInitCallback.onFailed(1, "devInfo is null");
            mRepeatCreate = true;
            mActivity.finish();
            return false;
        }

        // The SDK work is posted to the main thread and not awaited, so its outcome arrives later
        // through eventReceiver.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 接收SDK的回调，必须在init接口前调用
                UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
                // 横竖屏参数必须要填入
                // 参数对象的初始化
                GameParamInfo gpi = new GameParamInfo();
                // UCAppID must be a decimal integer string, for example "123456" becomes 123456; a
                // non-numeric value throws NumberFormatException, which the catch below does not
                // handle.
                gpi.setGameId(Integer.parseInt(mUCAppId));
                // The orientation is always landscape, whatever the activity's actual orientation.
                gpi.setOrientation(UCOrientation.LANDSCAPE);
                // 可以把横竖屏参数，渠道号等参数放到SDKParams 参数中
                SDKParams sdkParams = new SDKParams();
                sdkParams.put("gameParams", gpi);
                sdkParams.put("pullup_info", mPullupInfo);

                try {
                    logD("Inited begin");
                    // Only AliLackActivityException is caught here; otherwise success or failure
                    // comes back through eventReceiver.
                    UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);

                    logD("Inited return");
                } catch (AliLackActivityException e) {
                    mInitCallback.onFailed(1, "initsdk fail");
                    e.printStackTrace();
                }
            }
        });

        logD("mInited1 = " +mInited);

        // Plugin listener on activity.
        setPluginListener();
        logD("init SDK finish");

        logD("mInited2 = " +mInited);

        // Returns mInited as it stands now; it only changes when an init event arrives, so a first
        // call can return false even though initialisation later succeeds.
        return mInited;
    }

    // Listener on activity.
    private void setPluginListener() {
        logD("setPluginListener");
        // Guards against adding a second listener when initSDK is called more than once before
        // success.
        if (mListenerAdded) {
            return;
        }
        mListenerAdded = true;

        PluginWrapper.addListener(new PluginListener() {

            @Override
            public void onStop() {
                if (mRepeatCreate) {
                }
            }

            @Override
            public void onResume() {
                logD("onResume");
                if (mRepeatCreate) {
                }
            }

            @Override
            public void onRestart() {
                if (mRepeatCreate) {
                }
            }

            @Override
            public void onPause() {
                logD("onPause");
                if (mRepeatCreate) {
                }
            }

            @Override
            public void onNewIntent(Intent intent) {
                if (mRepeatCreate) {
                }
            }

            @Override
            public void onDestroy() {
                logD("onDestroy");

                // Only a normal launch unregisters the receiver; after a repeated creation it
                // stays registered.
                if (!mRepeatCreate) {
                    // unregister SDK event receiver
                    UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (mRepeatCreate) {
                }
            }
        });
    }

    /***
     *  返回sdk 初始化状态
     * @return  true : 已初始化，false 未初始化
     */
    public boolean isInited() {
        return mInited;
    }

    /***
     *  退出接口
     */
    public void exit(final Activity act, final ILoginCallback listener) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                logD("exit invoked!");
                // The callback is stored on the main thread just before the SDK call, so the
                // onExit event reaches this listener.
                mExitCallback = listener;
                // Any exception from the SDK exit call is reported to the listener as a failure
                // with code 1.
                try {
                    UCGameSdk.defaultSdk().exit(act, null);
                } catch (Exception e) {
                    mExitCallback.onFailed(1, "exit fail");
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 支付接口
     *
     * @param act
     * @param listener
     * @param ucpayInfo
     */
    public void pay(final Activity act, final ILoginCallback listener, final SDKParams ucpayInfo) {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                logD("pay invoked!");
                mPayCallback = listener;

                // Each of the three caught exception types is reported to the listener with code 1
                // and a message naming it; any other exception is not caught here.
                try {
                    UCGameSdk.defaultSdk().pay(act, ucpayInfo);
                    logD("UCGameSdk.defaultSdk().pay");
                } catch (AliLackActivityException e) {
                    mPayCallback.onFailed(1, " payresult AliLackActivityException");
                    logD("AliLackActivityException");
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    mPayCallback.onFailed(1, " payresult AliNotInitException");
                    logD("AliNotInitException");
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    mPayCallback.onFailed(1, " payresult IllegalArgumentException");
                    logD("IllegalArgumentException");
                    e.printStackTrace();
                }
            }
        });
    }

    // 设置登录状态
    public void setLoggedIn(boolean isLoggedIn) {
        // The flag only changes through this setter; nothing in this class sets it on its own.
        mLoggedIn = isLoggedIn;
    }

    // 判断是否已经登陆成功
    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    // 获得sdk的版本
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    // 获得插件的版本
    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    //获得插件的名称
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    protected void logE(String msg, Exception e) {
        // With a null exception only the message is logged; otherwise the exception is passed
        // along too.
        if (e == null) {
            PluginHelper.logE(LOG_TAG, msg);
        } else {
            PluginHelper.logE(LOG_TAG, msg, e);
        }
    }

    protected void logD(String msg) {
        PluginHelper.logD(LOG_TAG, msg);
    }

    protected void logI(String msg) {
        PluginHelper.logI(LOG_TAG, msg);
    }
}
