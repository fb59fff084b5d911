/*
 * Plays a sequence of encoded frames held in byte buffers as bitmaps, decoding ahead on a
 * background thread. prepare sizes and allocates two reusable bitmaps, decodes the starting frame
 * and separately decodes the last buffer. advance picks the frame index from elapsed time and
 * waits for the previous background decode. It then promotes nextFrame to currentFrame and starts
 * a FrameLoader to decode the following frame. prepare must run before advance, because
 * decodeFrame relies on alternateOptions.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Surface;

public final class FramePlayer extends ByteArrayBitmapLoader {
	/**
	 * 后台线程解码出的下一帧画面
	 */
	Bitmap nextFrame = null;
	/**
	 * 当前显示的帧
	 */
	private Bitmap currentFrame = null;
	/**
	 * 这里我们使用两个BitmapFactory.Options的inBitmap，当一个使用完，将另一个设置成当前的decodeOptions。
	 */
	private Bitmap spareBitmap = null;
	/**
	 * 由最后一个缓冲解码出的帧
	 */
	private Bitmap firstFrame = null;
	/**
	 * 解码时需要轮流地使用alternateOptions中的两个Options
	 * <p>
	 * 用这个变量{@link #bufferIndex}来记录。
	 */
	private int bufferIndex = 0;
	/**
	 * Two decode options whose inBitmap targets alternate, so a new frame is decoded into one
	 * bitmap while the other is still on show.
	 */
	private BitmapFactory.Options[] alternateOptions = new BitmapFactory.Options[2];

	private FramePlayer(Surface s) {
		super(null);
		setFrameRate(12);
	}

	public FramePlayer() {
		this(null);
	}

	@Override
	public void prepare() {
		// The options from createDecodeOptions supply outWidth and outHeight, which size both
		// reuse bitmaps.
		BitmapFactory.Options boundsOptions = createDecodeOptions();
		bitmapWidth = boundsOptions.outWidth;
		bitmapHeight = boundsOptions.outHeight;

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inBitmap = bitmap;
		// Each options object gets its own 16 KB scratch buffer (0x4000 bytes).
		decodeOptions.inTempStorage = new byte[0x4000];
		alternateOptions[0] = decodeOptions;
		spareBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		BitmapFactory.Options spareDecode = new BitmapFactory.Options();
		spareDecode.inBitmap = spareBitmap;
		spareDecode.inTempStorage = new byte[0x4000];
		alternateOptions[1] = spareDecode;

		// 解码当前索引的帧，到nextFrame中
		frameIndex = frameIndex % frameCount;
		nextFrame = decodeFrame();
		currentFrame = nextFrame;

		// 解码最后一个缓冲，保存在firstFrame中
		byte[] buffer = buffers.get(frameCount - 1);
		// Decoded without options, so this is a separate bitmap that later decodes do not
		// overwrite.
		firstFrame = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
	}

	/**
	 * 按当前索引解码一帧，轮流使用两个Options。
	 */
	@Override
	protected Bitmap decodeFrame() {
		byte[] buffer = buffers.get(frameIndex);
		// Even bufferIndex values use alternateOptions[0] and odd values use alternateOptions[1],
		// so successive decodes alternate targets.
		int i = bufferIndex % 2;
		bufferIndex++;

		return BitmapFactory.decodeByteArray(buffer, 0, buffer.length, this.alternateOptions[i]);
	}

	@Override
	public boolean advance() {
		boolean unreach;
		int target = -1;
		// A lastFrameTime of 0 marks the first call, which starts the clock and always advances. After
		// that, the target index is elapsed seconds times frameCount, so the whole sequence spans
		// one second. For example, 30 frames at 0.5 s give index 15.
		if (lastFrameTime == 0) {
			lastFrameTime = System.currentTimeMillis();
			unreach = true;
		} else {
			long now = System.currentTimeMillis();
			float ds = 1f * (now - lastFrameTime) / 1000;
			int i = (int) (ds * frameCount);
			if (i > frameIndex) {
				target = i;
				unreach = true;
			} else {
				unreach = false;
			}
		}

		if (unreach) {
			// 当线程没有停止时，需要等待。
			if (decodeThread != null && decodeThread.isAlive()) {
				try {
					decodeThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// target stays -1 on the first call, so frameIndex is kept. A target beyond the last
			// frame is clamped later by FrameLoader; for example, 30 frames at 1.2 s give 36,
			// which is clamped to 29.
			if (target >= 0) {
				frameIndex = target;
			}
			// 将nextFrame放在currentFrame中
			currentFrame = nextFrame;

			// 解码下一帧，保存在nextFrame中
			decodeThread = new Thread(new FrameLoader(this));
			decodeThread.start();
		}
		return unreach;
	}

	@Override
	public void release() {
		super.release();
		if (spareBitmap != null && !spareBitmap.isRecycled()) {
			spareBitmap.recycle();
		}
	}

	public Bitmap getCurrentFrame() {
		return currentFrame;
	}

	@Override
	public long getDuration() {
		// Evaluates to 1000 ms, which matches the one-second span that advance maps the frames
		// onto.
		return (long) (1.0f / 1 * 1000);
	}

	@Override
	public void reset() {
		super.reset();
	}

	public Bitmap getFirstFrame() {
		return firstFrame;
	}

	/**
	 * wh needs at least two elements; it receives the width, then the height.
	 */
	public void getSize(int[] wh) {
		wh[0] = bitmapWidth;
		wh[1] = bitmapHeight;
	}
}
