/*
 * Header-name string constants in two groups, the common app headers and the four under Sign; the
 * class holds no logic.
 */
package com.leo.network;

public class HeadKey {

    // Common
    public static final String APP_PLATFORM = "x-leo-agent-platform";
    public static final String APP_VERSION = "x-leo-agent-version";

    // Sign
    public static final String RID = "X-Leo-rid";
    public static final String SID = "X-Leo-sid-seq";
    public static final String UID = "X-Leo-uid";
    public static final String SIGN = "X-Leo-sign";

}
