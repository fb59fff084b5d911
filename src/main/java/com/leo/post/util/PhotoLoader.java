/*
 * Queries MediaStore for device images, newest modified first, and turns each row into a
 * PhotoModel that holds the file path and the media id.
 */
package com.leo.post.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.leo.post.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The Photo loader loads the photos from the phone
 */
public enum PhotoLoader {
    Instance;

    public static final String[] PROJECTION = new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
    private static final String TAG = PhotoLoader.class.getSimpleName();

    /**
     * Every query reuses this one list, clearing and refilling it, so a list returned earlier
     * changes when queryPhotos runs again.
     */
    private List<PhotoModel> photos;


    PhotoLoader() {
        photos = new ArrayList<>();
    }

    public final List<PhotoModel> queryPhotos(Context context) {
        photos.clear();
        Cursor query = null;
        try {

            // The selection drops paths ending in .mp4 or .gif and any path under /system/.
            query = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, "_data NOT LIKE '%.mp4' and _data NOT LIKE '%.gif' and _data NOT LIKE '/system/%'", "date_modified desc");
            if (query != null) {
                while (query.moveToNext()) {
                    // Index 1 is DATA, the file path, by the column order of PROJECTION.
                    String string = query.getString(1);
                    String thumbnailId = query.getString(query.getColumnIndex(MediaStore.Images.Media._ID));
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setPath(string);
                    // The _ID is parsed as a long to become the thumbnail id. A parse or query
                    // error is logged, and the rows already added are still returned.
                    photoModel.setmThumbnailId(Long.parseLong(thumbnailId));
                    photos.add(photoModel);
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "message = " + e.getMessage());
        } finally {
            if (query != null) {
                query.close();
            }
        }
        AppLogger.debug(TAG, "size = " + photos.size());
        return photos;
    }
}
