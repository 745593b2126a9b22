// Stand-in for the UC game SDK, a billing and sign-in service: only what SDKWrapper calls.
// It answers unpaid; only test code switches mPaid on.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UCGameSdk {

    private static UCGameSdk sInstance;

    private final List<SDKEventReceiver> mReceivers = new ArrayList<SDKEventReceiver>();
    private boolean mInited;
    private boolean mPaid;

    public static UCGameSdk defaultSdk() {
        if (sInstance == null)
            sInstance = new UCGameSdk();
        return sInstance;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!mReceivers.contains(receiver))
            mReceivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null)
            throw new AliLackActivityException();
        mInited = ((GameParamInfo) params.get("gameParams")).getGameId() > 0;
        if (mInited) {
            send(1, null);
        } else {
            send(2, "game id refused");
        }
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkStarted(activity);
        if (params == null || params.isEmpty())
            throw new IllegalArgumentException("no payment params");
        // The outcome comes only from mPaid and is sent at once, with no payment screen, unlike
        // the real SDK, whose pay brings up its own payment page for the player.
        if (mPaid) {
            Bundle data = new Bundle();
            data.putString("response", "paid " + params);
            send(7, data);
        } else {
            send(8, "not paid");
        }
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkStarted(activity);
        send(15, "exit confirmed");
    }

    private void checkStarted(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null)
            throw new AliLackActivityException();
        if (!mInited)
            throw new AliNotInitException();
    }

    private void send(int event, Object data) {
        for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(mReceivers)) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event)
                    continue;
                try {
                    method.setAccessible(true);
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(receiver);
                    } else {
                        method.invoke(receiver, data);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
