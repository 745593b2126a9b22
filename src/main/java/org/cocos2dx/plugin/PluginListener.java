/*
 * Each method mirrors the Activity callback of the same name with the same arguments, so a plug-in
 * follows the game's lifecycle without subclassing its Activity.
 */
package org.cocos2dx.plugin;

import android.content.Intent;

// A plug-in's view of the game Activity's life, handed on by PluginWrapper.
public interface PluginListener {

    void onStop();

    void onResume();

    void onRestart();

    void onPause();

    void onNewIntent(Intent intent);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
