/*
 * Two-outcome callback through which a plug-in call reports a code and message.
 */
package org.cocos2dx.plugin;

// The result of a plug-in call, reported back to the game.
public interface ILoginCallback {

    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
