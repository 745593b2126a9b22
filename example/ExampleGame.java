// The start: a game Activity that loads the plug-in as a cocos2d-x game does, run under Robolectric.
// mvn -q test -Dtest=ExampleGame -DUCAppID=123456

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.gamesdk.param.SDKParams;

import java.util.Hashtable;

import org.cocos2dx.plugin.ILoginCallback;
import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.ucsingle.SDKWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Builds a callback that prints each result under the call's name; given an Activity, a
     * success also finishes it, so exit can close the game while init and pay pass null and only
     * print.
     */
    static ILoginCallback printer(final String call, final Activity finishOnSuccess) {
        return new ILoginCallback() {
            public void onSuccessed(int code, String msg) {
                System.out.println(call + ": onSuccessed " + code + " " + msg);
                if (finishOnSuccess != null)
                    finishOnSuccess.finish();
            }

            public void onFailed(int code, String msg) {
                System.out.println(call + ": onFailed " + code + " " + msg);
            }
        };
    }

    public static class GameActivity extends Activity {
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Hashtable<String, String> deviceInfo = new Hashtable<String, String>();
            // Without -DUCAppID the property is null and the key stays out, a case the SDKWrapper
            // tests expect to fail.
            String appId = System.getProperty("UCAppID");
            if (appId != null)
                deviceInfo.put("UCAppID", appId);
            // Runs on every onCreate; per the tests, a repeat init on a started wrapper returns
            // true and sends no second callback.
            SDKWrapper.getInstance().initSDK(this, deviceInfo, null, printer("init", null));
        }

        /**
         * Each hook calls super first, then hands the event to every PluginListener the plug-in
         * added.
         */
        protected void onResume() {
            super.onResume();
            PluginWrapper.onResume();
        }

        protected void onPause() {
            super.onPause();
            PluginWrapper.onPause();
        }

        protected void onStop() {
            super.onStop();
            PluginWrapper.onStop();
        }

        protected void onRestart() {
            super.onRestart();
            PluginWrapper.onRestart();
        }

        protected void onDestroy() {
            super.onDestroy();
            PluginWrapper.onDestroy();
        }

        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            PluginWrapper.onNewIntent(intent);
        }

        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            PluginWrapper.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * super.onBackPressed is not called, so Back only finishes the Activity once the exit
         * callback reports success.
         */
        public void onBackPressed() {
            SDKWrapper.getInstance().exit(this, printer("exit", this));
        }
    }

    @Test
    public void play() {
        // setup drives create, start and resume, so initSDK and PluginWrapper.onResume have run
        // before pay.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Runs tasks posted to the main looper so the init result arrives before pay is called.
        shadowOf(Looper.getMainLooper()).idle();
        SDKParams order = new SDKParams();
        order.put("amount", "1.00");
        // With the stub SDK's mPaid left false, the tests expect this to report onFailed.
        SDKWrapper.getInstance().pay(game.get(), printer("pay", null), order);
        game.get().onBackPressed();
        // Delivers the exit result; a success finishes the game Activity through printer.
        shadowOf(Looper.getMainLooper()).idle();
        game.pause().stop().destroy();
    }
}
