// Stand-in for the UC game SDK, a billing and sign-in service: only what SDKWrapper calls.
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
}
