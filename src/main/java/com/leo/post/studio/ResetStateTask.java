/*
 * Returns the studio to its idle state. It clears the source, effect, music, watermark, text,
 * frame, stickers, timeline, overlay and project, and sets scale to 1, strength to 0.5 and state
 * to 33. It also zeroes the times, empties the render queue, and stops and releases any media
 * player. It then replays surface creation and the last known view size, so the studio sets itself
 * up again as it would on a new surface.
 */
package com.leo.post.studio;

import com.leo.post.model.editor.PictureFrame;

final class ResetStateTask implements Runnable
{
	final VideoStudioRenderer studio;

	ResetStateTask(VideoStudioRenderer videoStudioRenderer)
	{
		this.studio = videoStudioRenderer;
	}

	public final void run()
	{
        this.studio.effect = null;
        this.studio.setSource(null);
        this.studio.setScale(1.0F);
        this.studio.applyEffect(null);
        this.studio.effectStrength = 0.5F;
        this.studio.setMusic(null);
        this.studio.setWatermark(null);
        this.studio.setTextEffect(null);
        this.studio.setFrameBitmap(null);
        this.studio.setFrameLoader(null);
        this.studio.setSelectedIndex(-1);
        this.studio.timeline.clear();
        this.studio.setStickers(null);
        this.studio.setCompositeListener(null);
        this.studio.overlay = null;
        this.studio.state = 33;
        this.studio.setStartTime(0L);
        this.studio.setCurrentTime(0L);
        this.studio.setTotalDuration(0L);
        this.studio.pictureFrame = new PictureFrame();
        this.studio.setProject(null);
        this.studio.renderQueue.clear();
        if (this.studio.mediaPlayer != null)
        {
            this.studio.mediaPlayer.stop();
            this.studio.mediaPlayer.release();
            this.studio.setMediaPlayer(null);
        }
        this.studio.setVideoTextureId(-1);
        this.studio.effect = null;
        this.studio.onSurfaceCreated();
        this.studio.onSurfaceChanged(this.studio.viewWidth, this.studio.viewHeight);
	}
}
