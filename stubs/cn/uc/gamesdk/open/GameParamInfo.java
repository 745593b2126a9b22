// Stand-in for the UC game SDK, a billing and sign-in service: only what SDKWrapper calls.
package cn.uc.gamesdk.open;

public class GameParamInfo {

    private int mGameId;
    private UCOrientation mOrientation;

    public int getGameId() {
        return mGameId;
    }

    public void setGameId(int gameId) {
        mGameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        mOrientation = orientation;
    }
}
