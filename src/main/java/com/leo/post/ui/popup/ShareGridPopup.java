/*
 * Shows a full-screen share sheet whose panel, a grid of share targets, slides up from the bottom
 * of the anchor's window. It holds the paths, activity and mode that the grid's click listener
 * reads when sharing, plus the last tapped position and time used to drop quick repeats. hide
 * plays one shared exit animation on the panel, and ShareGridAnimListener dismisses the window
 * when it ends while the animating flag stops a second hide from restarting it. copyFile places
 * the source video at the target path before any share.
 */
package com.leo.post.ui.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.leo.post.R;
import com.leo.post.util.AppLogger;
import com.leo.post.util.MediaScanner;
import com.leo.post.util.WeChatShare;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class ShareGridPopup {
    /**
     * Set only by ShareGridAnimListener, for the length of the exit animation.
     */
    boolean animating = false;
    PopupWindow popupWindow;
    private View root;
    private GridView gridView;
    private View menuLayout;
    Activity activity;
    /**
     * The file actually shared and the copy destination of sourcePath; GIF paths are derived from
     * it by swapping the extension.
     */
    String videoPath;
    String sourcePath;
    private Animation hideAnimation;
    View anchor;
    /**
     * Passed through to ShareManager.shareToApp for video shares.
     */
    int mode;
    /*
     * 记录上一次点击的位置
     */
    int lastPosition = -1;

    /*
     * 记录上一次点击的时间
     */
    long lastClickTime = 0L;
    /*
     * 点击间隔
     */
    int clickIntervalMs = 2000;
    private BaseAdapter adapter = new ShareGridAdapter(this);

    public ShareGridPopup(View anchorView, String source, String targetPath, Activity activity, int mode) {
        anchor = anchorView;
        sourcePath = source;
        videoPath = targetPath;
        this.activity = activity;
        this.mode = mode;
        // Position 3 asks WeChatShare whether WeChat is installed, which needs it registered.
        WeChatShare.getInstance().registerWeChat();
        // Loaded once and reused for every hide; hide attaches a new listener to it each time.
        hideAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.list_down_bottom);
        root = LayoutInflater.from(this.activity).inflate(R.layout.pop_share, null);
        popupWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.PopupAlphaAnim);
        popupWindow.setFocusable(true);
        // The root has to be focusable in touch mode to receive key events such as back.
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.setOnClickListener(new ShareGridClickListener(this));
        root.setOnKeyListener(new ShareGridKeyListener(this));
        popupWindow.getContentView().setOnKeyListener(new ShareGridContentKeyListener(this));

        gridView = (GridView) root.findViewById(R.id.share_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ShareGridItemClickListener(this));

        menuLayout = root.findViewById(R.id.menu_layout);
    }

    public final void show() {
        popupWindow.update();
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        Animation showAnim = AnimationUtils.loadAnimation(activity, R.anim.list_from_bottom);
        menuLayout.startAnimation(showAnim);
    }

    public final void hide() {
        if (!animating) {
            hideAnimation.setAnimationListener(new ShareGridAnimListener(this));
            menuLayout.startAnimation(hideAnimation);
        }
    }

    /**
     * Returns true as soon as dest exists, without reading source or comparing contents; otherwise
     * copies source into dest in 8 KB chunks. On any exception, for instance a missing source
     * file, it logs, closes the output, deletes the partial dest and returns false. The finally
     * block closes both streams in every case.
     */
    static boolean copyFile(String source, String dest) {
        FileInputStream in = null;
        OutputStream out = null;
        try {
            if (!new File(dest).exists()) {
                new File(dest);
                in = new FileInputStream(source);
                // dest does not exist at this point, so append mode starts from an empty file.
                out = new FileOutputStream(dest, true);
                byte[] buf = new byte[8192];
                int count;
                // read returns -1 at end of stream, which ends the loop.
                while ((count = in.read(buf)) > 0) {
                    out.write(buf, 0, count);
                }
            }
        } catch (Exception ex) {
            AppLogger.verbose("GifHeaderParser", "failed to copy [" + source + "] to [" + dest + "], error: " + ex.getLocalizedMessage());
            ex.printStackTrace();
            MediaScanner.closeQuietly(out);
            new File(dest).delete();
            return false;
        } finally {
            MediaScanner.closeQuietly((Closeable) in);
            MediaScanner.closeQuietly(out);
        }
        return true;
    }

    /**
     * Holds the icon and label views of one grid cell; ShareGridAdapter stores it in the cell's
     * tag.
     */
    final class GridItemHolder {
        ImageView icon;
        TextView label;

        public GridItemHolder(View indexView) {
            icon = (ImageView) indexView.findViewById(R.id.iv);
            label = (TextView) indexView.findViewById(R.id.tv);
        }
    }
}
