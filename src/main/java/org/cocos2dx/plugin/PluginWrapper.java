/*
 * Keeps one static listener list shared by the whole process and fans each lifecycle call out to
 * the listeners in the order they were added; it also posts work to the main thread. This class
 * offers no way to remove a listener, so once added, a listener hears every later event, including
 * those from a new Activity.
 */
package org.cocos2dx.plugin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// The game's Activity calls the static lifecycle methods here from its own; each is passed to every
// PluginListener added.
public class PluginWrapper {

    /**
     * A plain ArrayList: a listener that calls addListener while an event is being delivered makes
     * the for-each loop throw ConcurrentModificationException.
     */
    private static final List<PluginListener> sListeners = new ArrayList<PluginListener>();

    public static void runOnMainThread(Runnable r) {
        // Always posts rather than running r directly, so r runs later even when the caller is
        // already on the main thread; under Robolectric it runs when the tests idle the main
        // looper.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void addListener(PluginListener listener) {
        // There is no duplicate check, so a listener added twice receives each event twice.
        sListeners.add(listener);
    }

    public static void onStop() {
        for (PluginListener listener : sListeners) {
            listener.onStop();
        }
    }

    public static void onResume() {
        for (PluginListener listener : sListeners) {
            listener.onResume();
        }
    }

    public static void onRestart() {
        for (PluginListener listener : sListeners) {
            listener.onRestart();
        }
    }

    public static void onPause() {
        for (PluginListener listener : sListeners) {
            listener.onPause();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (PluginListener listener : sListeners) {
            listener.onNewIntent(intent);
        }
    }

    public static void onDestroy() {
        for (PluginListener listener : sListeners) {
            listener.onDestroy();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginListener listener : sListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
