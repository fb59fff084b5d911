/*
 * Keeps only the sorted paths of a frame sequence and decodes each frame on demand, from the app's
 * assets or from the file system depending on fromAssets. Both load methods set frameCount to the
 * number of names and rebuild the path list in name order. createDecodeOptions reads only the
 * bounds of the first frame. decodeFrame decodes the path at frameIndex with decodeOptions. An
 * asset that fails to open is rethrown as a RuntimeException.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Surface;

import com.leo.post.app.PostApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class FileBitmapLoader extends FrameSourceRenderer
{
	protected ArrayList<String> paths;

	public FileBitmapLoader(Surface surface)
	{
		super(surface);
		this.paths = null;
	}

	protected final void loadFramesFromDirectory(File dir)
	{
		String[] names = dir.list();
		this.frameCount = names.length;
		if (this.paths == null) {
			this.paths = new ArrayList(this.frameCount);
		} else {
			this.paths.clear();
		}
		// The order is textual, so frame names without zero padding sort as text; for example
		// "10.png" sorts before "2.png".
		Arrays.sort(names, new FilePathComparator(this));
		for (int i = 0; i < this.frameCount; i++)
		{
			String str = dir.getAbsolutePath() + "/" + names[i];
			this.paths.add(str);
		}
	}

	protected final void loadFramesFromAssets(String assetDir, String[] names)
	{
		this.frameCount = names.length;
		if (this.paths == null) {
			this.paths = new ArrayList(this.frameCount);
		} else {
			this.paths.clear();
		}
		Arrays.sort(names, new AssetPathComparator(this));
		for (int i = 0; i < this.frameCount; i++)
		{
			String str = assetDir + "/" + names[i];
			this.paths.add(str);
		}
	}

	protected final BitmapFactory.Options createDecodeOptions()
	{
		String str = (String)this.paths.get(0);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// fromAssets decides how each stored path is opened, so it has to agree with the load
		// method that built the list.
		if (this.fromAssets)
		{
			InputStream stream = null;
			try
			{
				stream = PostApplication.getInstance().getAssets().open(str);
				BitmapFactory.decodeStream(stream, null, opts);
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
			finally
			{
				// stream stays null when open throws, so only a stream that was actually opened
				// gets closed.
				if (stream != null) {
					try
					{
						stream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
            BitmapFactory.decodeFile(str, opts);
		}
        return opts;
	}

	protected Bitmap decodeFrame()
	{
		String str = (String)this.paths.get(this.frameIndex);
		Bitmap bitmap = null;
		if (this.fromAssets)
		{
			InputStream stream = null;
			try
			{
				stream = PostApplication.getInstance().getAssets().open(str);
				bitmap = BitmapFactory.decodeStream(stream, null, this.decodeOptions);
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
			finally
			{
				if (stream != null) {
					try
					{
						stream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else{
            // decodeFile returns null when the file cannot be decoded, and that null is returned
            // to the caller as is.
            bitmap = BitmapFactory.decodeFile(str, this.decodeOptions);
        }
		return bitmap;
	}

	public void release()
	{
		super.release();
		if (this.paths != null) {
			this.paths.clear();
		}
	}
}
