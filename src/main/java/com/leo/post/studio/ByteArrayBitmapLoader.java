/*
 * Loads every frame image of a sequence fully into memory as byte arrays, from a directory or an
 * asset folder. The names are sorted first, so the list index matches the frame order. frameCount
 * starts at the number of names and drops by one for each file that fails to open or read, which
 * keeps it equal to the number of buffers held. The first buffer is decoded for its bounds only to
 * build the decode options. decodeFrame turns the buffer at frameIndex into a Bitmap with
 * decodeOptions.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Surface;

import com.leo.post.app.PostApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ByteArrayBitmapLoader extends FrameSourceRenderer {

   protected ArrayList<byte[]> buffers;

    public ByteArrayBitmapLoader(Surface surface) {
        super(surface);
        this.buffers = null;
    }

    protected final void loadFramesFromDirectory(File dir) {
        String[] names = dir.list();
        this.frameCount = names.length;
        // The list is reused across loads, and clear drops the frames of any earlier sequence.
        if (this.buffers == null) {
            this.buffers = new ArrayList(this.frameCount);
        } else {
            this.buffers.clear();
        }
        Arrays.sort(names, new StringComparator(this));
        for (int i = 0; i < names.length; i++) {
            String str = dir.getAbsolutePath() + "/" + names[i];
            File file = new File(str);
            try {
                FileInputStream inputStream = new FileInputStream(file);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer;
                buffer = new byte[512];
                try {
                    while (true) {
                        // Copies the file in 512-byte chunks until read returns -1; for example, a
                        // 1300-byte file is copied in reads of 512, 512 and 276 bytes.
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    this.buffers.add(outputStream.toByteArray());
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A frame that fails is skipped, so later frames shift down one index rather
                    // than leaving a gap in the list.
                    this.frameCount = (-1 + this.frameCount);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                this.frameCount = (-1 + this.frameCount);
            }
        }
    }

    protected final void loadFramesFromAssets(String assetDir, String[] names) {
        this.frameCount = names.length;
        if (this.buffers == null) {
            this.buffers = new ArrayList(this.frameCount);
        } else {
            this.buffers.clear();
        }
        Arrays.sort(names, new NameComparator(this));
        // The loop has no condition of its own; it returns as soon as i reaches names.length.
        for (int i = 0; ; i++) {
            if (i >= names.length)
                return;
            String str = assetDir + "/" + names[i];


            try {
                InputStream inputStream = PostApplication
                        .getInstance().getAssets().open(str);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                try {
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1)
                            break;
                        outputStream.write(buffer, 0, read);
                    }
                } finally {
                    // The asset stream is closed even when a read fails. The failure then reaches
                    // the outer catch, which drops that frame.
                    inputStream.close();
                }
                this.buffers.add(outputStream.toByteArray());
                outputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                this.frameCount = (-1 + this.frameCount);
            }
        }
    }

    protected final BitmapFactory.Options createDecodeOptions() {
        // Needs at least one loaded frame, since get(0) throws on an empty list. With
        // inJustDecodeBounds set, BitmapFactory fills in the size fields without allocating
        // pixels.
        byte[] data = (byte[]) this.buffers.get(0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length,
                options);
        return options;
    }

    protected Bitmap decodeFrame() {
        // frameIndex must lie between 0 and buffers.size() - 1.
        byte[] data = (byte[]) this.buffers.get(this.frameIndex);
        return BitmapFactory.decodeByteArray(data, 0, data.length, this.decodeOptions);
    }

    public void release() {
        super.release();
        if (this.buffers != null)
            this.buffers.clear();
    }
}
