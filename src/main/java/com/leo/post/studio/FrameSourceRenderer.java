/*
 * Base class for drawing a numbered sequence of bitmaps onto a Surface. load resolves a path,
 * either an "assets:" folder or a directory, and passes the listing to a subclass. prepare uses
 * the subclass's decode options to size one reusable ARGB bitmap, then draws the current frame.
 * advance picks a frame index from elapsed time and draws it on a new worker thread, joining the
 * previous one first so only one draw runs at a time. Subclasses supply the listing, decode
 * options and frame decoding.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.Toast;

import com.leo.post.R;
import com.leo.post.app.PostApplication;

import java.io.File;
import java.io.IOException;

public abstract class FrameSourceRenderer {

	protected boolean fromAssets = false;
	/**
	 * Volatile because the caller's thread and the draw thread both read and write the frame
	 * fields.
	 */
	protected volatile int frameCount = 0;
	protected volatile int frameIndex = 0;
	protected volatile long duration = 0;
	protected int frameRate = 12;
	/**
	 * 1/12 s truncates to 83 ms.
	 */
	protected long frameInterval = (long) ((1.0f / (float) frameRate) * 1000);
	protected long lastFrameTime = 0;
	protected Thread decodeThread = null;
	protected Surface surface = null;
	protected BitmapFactory.Options decodeOptions = null;
	protected Bitmap bitmap = null;
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected int bitmapWidth = 0;
	protected int bitmapHeight = 0;
	private Rect srcRect = new Rect();
	private int viewWidth = 0;
	private int viewHeight = 0;
	private Rect destRect = new Rect();

	public FrameSourceRenderer(Surface surface) {
		this.surface = surface;
		lastFrameTime = 0;
		frameIndex = 0;
	}

	/**
	 * Returns true only when the asset folder or directory lists at least one entry. Every other
	 * case shows a generic error toast and returns false. An IOException from the asset listing is
	 * rethrown unchecked.
	 */
	public final boolean load(String path) {
		boolean result = false;
		try {
			if (!TextUtils.isEmpty(path)) {
				if (path.startsWith("assets:")) {
					fromAssets = true;
					// 7 is the length of "assets:".
					String assetPath = path.substring(7);
					String[] frames = PostApplication.getInstance().getAssets()
							.list(assetPath);
					if (frames.length > 0) {
						loadFramesFromAssets(assetPath, frames);
						result = true;
					} else {
						String log = ("error" + " path not exists or path is not directory");
						Toast.makeText(PostApplication.getAppContext(),
								R.string.unkown_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					File dir = new File(path);
					if (dir.exists() && dir.isDirectory()) {
						if (dir.list().length > 0) {
							loadFramesFromDirectory(dir);
							result = true;
						} else {
							String log = ("error" + " path not exists or path is not directory");
							Toast.makeText(PostApplication.getAppContext(),
									R.string.unkown_error, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						String log = ("error" + " path not exists or path is not directory");
						Toast.makeText(PostApplication.getAppContext(),
								R.string.unkown_error, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				String log = ("error" + " path must not be empty");
				Toast.makeText(PostApplication.getAppContext(),
						R.string.unkown_error, Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	public void prepare() {
		// outWidth and outHeight from the subclass's options size the bitmap and the source rect
		// that covers all of it.
		BitmapFactory.Options options = createDecodeOptions();
		this.bitmapWidth = options.outWidth;
		this.bitmapHeight = options.outHeight;
		this.srcRect.left = 0;
		this.srcRect.top = 0;
		this.srcRect.right = bitmapWidth;
		this.srcRect.bottom = bitmapHeight;
		// The previous bitmap is recycled, so repeated prepare calls do not keep two buffers.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
		this.decodeOptions = new BitmapFactory.Options();
		// inBitmap lets each decode reuse this bitmap's memory instead of allocating a new one per
		// frame.
		decodeOptions.inBitmap = bitmap;
		// A 16 KB scratch buffer for the decoder.
		decodeOptions.inTempStorage = new byte[16 * 1024];
		drawFrame();
	}

	protected abstract void loadFramesFromDirectory(File dir);

	protected abstract void loadFramesFromAssets(String path, String[] names);

	protected abstract Bitmap decodeFrame();

	protected final void drawFrame() {
		if (surface != null) {
			// Wraps the index into range. frameCount must be nonzero here, or the modulo throws
			// ArithmeticException.
			frameIndex %= frameCount;
			Bitmap frame = decodeFrame();
			Canvas canvas = surface.lockCanvas(null);
			// Clearing with CLEAR wipes the previous frame, so transparent parts of the new frame
			// stay transparent.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// destRect comes from setViewSize. Before that call it is all zeros, so nothing
			// visible is drawn.
			canvas.drawBitmap(frame, srcRect, destRect, paint);
			surface.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * The first call only records the time and redraws the current index. After that, index =
	 * elapsed / duration * frameCount: with 30 frames, 2500 ms and 1000 ms elapsed, that is 0.4 *
	 * 30 = 12. A frame is drawn only when the index moves forward. After a full duration the
	 * sequence restarts at frame 0.
	 */
	public boolean advance() {
		boolean result = false;
		int target = -1;
		if (lastFrameTime == 0) {
			lastFrameTime = System.currentTimeMillis();
			result = true;
		} else {
			final long currentTime = System.currentTimeMillis();
			final long elapsedTime = currentTime - lastFrameTime;
			final long animDuration = getDuration();
			if (elapsedTime >= animDuration) {
				lastFrameTime = currentTime;
				target = 0;
				result = true;
			} else {
				// interpolate frame index
				int index = (int) ((elapsedTime * 1.0f / animDuration) * frameCount);
				if (index > frameIndex) {
					target = index;
					result = true;
				}
			}
		}
		if (result) {
			// decode frame
			if (decodeThread != null && decodeThread.isAlive()) {
				try {
					decodeThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (target >= 0) {
				frameIndex = target;
			}
			// Each drawn frame gets its own short-lived thread.
			decodeThread = new Thread(new RenderRunnable(this));
			decodeThread.start();
		}
		return result;
	}

	public final int getFrameCount() {
		return this.frameCount;
	}

	/**
	 * Derived once from the frame count at 12 fps and rounded down to a multiple of 500 ms when it
	 * is at least 500 ms. For
	 * example, 30 frames give 2500 ms, and 40 frames give 3333, rounded to 3000.
	 */
	public long getDuration() {
		// Zero means not yet computed. A value given to setDuration is returned unchanged, and a
		// frame count of 0 leads to recomputing on every call.
		if (duration == 0) {
			duration = (long) ((frameCount / 12.0f) * 1000);
			// round down to a multiple of 500, unless that would give zero
			if (duration >= 500) {
				duration = (duration / 500) * 500;
			}
		}
		return duration;
	}

	public final void setFrameRate(int frameRate) {
		this.frameRate = 12;
		this.frameInterval = 83;
	}

	/**
	 * With lastFrameTime zeroed, the next advance acts as a first call and redraws frame 0.
	 */
	public void reset() {
		this.lastFrameTime = 0;
		this.frameIndex = 0;
	}

	public final void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		destRect.left = 0;
		destRect.top = 0;
		destRect.right = viewWidth;
		destRect.bottom = viewHeight;
	}

	/**
	 * Waits for an in-flight draw before recycling the bitmap that draw may be using.
	 */
	public void release() {
		if (decodeThread != null && decodeThread.isAlive()) {
			try {
				decodeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	protected abstract BitmapFactory.Options createDecodeOptions();

	public final void setDuration(long duration) {
		this.duration = duration;
	}
}
