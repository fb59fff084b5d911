/*
 * Holds a product account's id, nickname and avatar URL as the constructor sets them. Nothing in
 * the class changes them afterwards, and only the id has a getter.
 */
package com.velvilix.mega;

public final class AccountInfo {
    private String productAccountId;
    private String nickname;
    private String avatarUrl;

    public AccountInfo(String productAccountId, String nickname, String avatarUrl) {
        this.productAccountId = productAccountId;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }

    public final String getProductAccountId() {
        return this.productAccountId;
    }

    @Override
    public final String toString() {
        // Prints all three fields, with null ones shown as "null".
        return "LeoMegaAccountInfo{"
                + "mProductAccountId='" + productAccountId + '\''
                + ", mNickname='" + nickname + '\''
                + ", mAvatarUrl='" + avatarUrl + '\''
                + '}';
    }
}
