// Stand-in for the UC game SDK, a billing and sign-in service: only what SDKWrapper calls.
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
