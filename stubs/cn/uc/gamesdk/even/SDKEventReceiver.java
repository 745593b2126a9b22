// Stand-in for the UC game SDK, a billing and sign-in service: only what SDKWrapper calls.
package cn.uc.gamesdk.even;

// The SDK sends event N to each registered receiver's methods marked @Subscribe(event = N).
public abstract class SDKEventReceiver {
}
