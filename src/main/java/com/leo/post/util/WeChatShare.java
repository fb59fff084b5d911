/*
 * Sends an emoji-type message with a thumbnail to a single chat through the IWXAPI messaging SDK.
 * getInstance returns a lazily created singleton. registerWeChat must run before sendEmoji or
 * isWeChatInstalled, because it creates the api object that both use; until then wxApi is null.
 * sendEmoji shrinks the caller's thumbnail to JPEG bytes, crops it square through compressThumb
 * and sends a SendMessageToWX request.
 */
package com.leo.post.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.leo.post.app.PostApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public final class WeChatShare {

  private static WeChatShare instance;

  public static synchronized WeChatShare getInstance() {
    if (instance == null) {
      instance = new WeChatShare();
    }
    return instance;
  }

  private Context context;
  private IWXAPI wxApi;

  private WeChatShare() {

  }

  /**
   * Creates the api object from the application context and registers the app id with it; a second
   * call replaces both.
   */
  public final void registerWeChat() {
    context = PostApplication.getAppContext();
    wxApi = WXAPIFactory.createWXAPI(
        context, "YOUR_WECHAT_APP_ID");
    wxApi.registerApp("YOUR_WECHAT_APP_ID");
  }

  /**
   * Any exception, including the one from a null wxApi before registration, is swallowed, so the
   * caller gets no sign of failure. The caller's thumb is not recycled here; only the copy decoded
   * from the shrunk JPEG is recycled, inside compressThumb.
   */
  public final void sendEmoji(final String path,
      final String title, final Bitmap thumb, final int count) {

    try {
      final WXMediaMessage msg = new WXMediaMessage();
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();

      thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);

      // shrink the thumbnail until it is at most 32 KB
      int quality = 100;
      // Each pass re-encodes at the current quality and then lowers it by 10, so qualities from
      // 100 down to 0 are tried until the bytes are at most 32 KB.
      while (baos.toByteArray().length / 1024F > 32 && quality >= 0) {
        baos.reset();
        thumb.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        quality = quality - 10;
      }

      final Bitmap fitBitmap = BitmapFactory.decodeStream(
          new ByteArrayInputStream(baos.toByteArray()), null, null);
      final byte[] thumbData = compressThumb(fitBitmap, true);
      msg.thumbData = thumbData;

      final WXEmojiObject emoji = new WXEmojiObject();
      emoji.emojiPath = path;

      msg.mediaObject = emoji;

      // A null or empty title falls back to a fixed default text.
      if (!TextUtils.isEmpty(title)) {
        msg.title = title;
      } else {
        msg.title = "人生，尽在潮！";
      }

      final SendMessageToWX.Req req = new SendMessageToWX.Req();
      // Tagged with the millisecond clock, as img followed by the current time, so that each
      // request gets its own tag.
      req.transaction = "img" + System.currentTimeMillis();
      req.message = msg;
      // WXSceneSession sends the message to a single conversation.
      req.scene = SendMessageToWX.Req.WXSceneSession;

      wxApi.sendReq(req);
    } catch (Exception ignored) {
    }

  }

  public final boolean isWeChatInstalled() {
    return wxApi.isWXAppInstalled();
  }

  /**
   * Draws the top-left square whose side is the shorter edge and encodes it as JPEG, starting at
   * quality 100 and lowering it while the result is over 32 KB, so 300x200 becomes 200x200. Both
   * the input and the new bitmap are recycled.
   */
  private static byte[] compressThumb(final Bitmap point, final boolean isShareTimeline) {

    int bitwidth;
    int bitHeight;
    // The side is the shorter edge, so a square input keeps its size.
    if (point.getHeight() > point.getWidth()) {
      bitwidth = point.getWidth();
      bitHeight = point.getWidth();
    } else {
      bitwidth = point.getHeight();
      bitHeight = point.getHeight();
    }
    final Bitmap newBit = Bitmap.createBitmap(bitwidth, bitHeight, Bitmap.Config.RGB_565);
    final Canvas cas = new Canvas(newBit);
    final Rect rectSrt = new Rect(0, 0, bitwidth, bitHeight);
    final Rect rectNew = new Rect(0, 0, bitwidth, bitHeight);

    while (true) {
      cas.drawBitmap(point,
          rectSrt,
          rectNew,
          null);
      point.recycle();

      final ByteArrayOutputStream output = new ByteArrayOutputStream();

      int quality = 100;
      newBit.compress(Bitmap.CompressFormat.JPEG, quality, output);
      while (output.size() / 1024F > 32 && quality > 0) {
        output.reset();
        quality = quality - 10;
        newBit.compress(Bitmap.CompressFormat.JPEG, quality, output);
      }
      newBit.recycle();
      final byte[] result = output.toByteArray();
      try {
        output.close();
        return result;
      } catch (Exception e) {
        bitwidth = point.getHeight();
        bitHeight = point.getHeight();
      }
    }
  }
}
