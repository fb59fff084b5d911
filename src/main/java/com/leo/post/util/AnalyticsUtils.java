/*
 * Sends app usage events to Analytics.recordEvent, each under a fixed screen category such as
 * home, editor or settings plus a caller-given description. Every public method goes through
 * trackEvent, which writes a verbose log line before recording.
 */
package com.leo.post.util;

import com.leo.post.app.Analytics;

public class AnalyticsUtils {

  private static final String TAG = AnalyticsUtils.class.getSimpleName();

  public static void trackLoginRegister(String desc) {
    trackEvent("login_register", desc);
  }

  public static void trackEditor(String desc) {
    trackEvent("editor", desc);
  }

  public static void trackHome(String desc) {
    trackEvent("home", desc);
  }

  public static void trackHomeEvent(String topic, String desc) {
    // Topic and description are joined with no separator, so topic "feed" and desc "Open" are
    // recorded as "feedOpen".
    trackEvent("home", topic + desc);
  }

  private static void trackEvent(String event, String desc) {
    AppLogger.verbose(TAG, "event = " + event + " desc = " + desc);
    Analytics.recordEvent(event, desc);
  }

  public static void trackStudio(String desc) {
    trackEvent("studio", desc);
  }

  public static void trackMe(String desc) {
    trackEvent("me", desc);
  }

  public static void trackSettings(String desc) {
    trackEvent("settings", desc);
  }
}
