/*
 * Carries the result of a login: the SNS type, the product account, and the session and SNS token
 * values. Nothing in the class changes a field after construction. Only the account info, SNS type
 * and session id have getters.
 */
package com.velvilix.mega;

public final class AccountProxy {
    private LeoMegaManager.SnsType snsType;
    private AccountInfo leoAccountInfo;
    private String sessionId;
    private long sessionExpires;
    private long sidSeq;
    private String snsAccessToken;
    private String snsTokenSecret;

    /**
     * Leaves the account, session and token fields null or 0; only the SNS type is known at this
     * point.
     */
    public AccountProxy(LeoMegaManager.SnsType snsType) {
        this.snsType = snsType;
    }

    public AccountProxy(LeoMegaManager.SnsType snsType, AccountInfo accountInfo, String sessionId,
                        long sessionExpires, long sidSeq, String snsAccessToken, String snsTokenSecret) {
        this.snsType = snsType;
        this.leoAccountInfo = accountInfo;
        this.sessionId = sessionId;
        this.sessionExpires = sessionExpires;
        this.sidSeq = sidSeq;
        this.snsAccessToken = snsAccessToken;
        this.snsTokenSecret = snsTokenSecret;
    }

    public final AccountInfo getAccountInfo() {
        return this.leoAccountInfo;
    }

    public final LeoMegaManager.SnsType getSnsType() {
        return this.snsType;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final String toString() {
        // Renders every field, with the account info printed through AccountInfo.toString.
        return "LeoMegaAccountProxy{"
                + "mLeoAccountInfo=" + leoAccountInfo
                + ", mSnsType='" + snsType + '\''
                + ", mSessionId='" + sessionId + '\''
                + ", mSessionExpires='" + sessionExpires + '\''
                + ", mSidSeq='" + sidSeq + '\''
                + ", mSnsAccessToken='" + snsAccessToken + '\''
                + ", mSnsTokenSecret='" + snsTokenSecret + '\''
                + '}';
    }
}
