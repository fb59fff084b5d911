/*
 * Builds the HTTP header map for a request. The platform and app version are always added; the
 * user id, session sequence and a request id are added only while a user is logged in. Each
 * logged-in call increments a request counter kept in preferences.
 */
package com.leo.post.model;

import com.leo.post.app.PostApplication;
import com.leo.post.util.PrefsUtils;
import com.leo.post.util.UserManager;

import java.util.HashMap;
import java.util.Map;

public class HeaderFactory {
    private static final String TAG = HeaderFactory.class.getSimpleName();
    //headers
    private static final String HEADER_X_LEO_AGENT_PLATFORM = "x-leo-agent-platform";
    private static final String HEADER_X_LEO_AGENT_VERSION = "x-leo-agent-version";
    private static final String HEADER_X_LEO_UID = "X-Leo-uid";
    private static final String HEADER_X_LEO_SID_SEQ = "X-Leo-sid-seq";
    private static final String HEADER_X_LEO_RID = "X-Leo-rid";


    private static final String PLATFORM = "android";

    private static final String KEY_RID = "rid";

    public static Map<String, String> create() {
        Map<String, String> headers = new HashMap<>();

        headers.put(HEADER_X_LEO_AGENT_PLATFORM, PLATFORM);
        headers.put(HEADER_X_LEO_AGENT_VERSION, PostApplication.getVersionCode());
        if (UserManager.Instance.isLoggedIn()) {
            com.leo.network.model.UserModel user = UserManager.Instance.getUser();
            headers.put(HEADER_X_LEO_UID, user.getId());
            headers.put(HEADER_X_LEO_SID_SEQ, user.getSidSeq());
            // The counter is read, incremented and written back under the key rid, so successive
            // calls get rising ids; for example, a stored 41 sends "42" and saves 42.
            long rid = PrefsUtils.getLong(KEY_RID);
            rid++;
            headers.put(HEADER_X_LEO_RID, String.valueOf(rid));
            PrefsUtils.putLong(KEY_RID, rid);
        }
        return headers;
    }

}
