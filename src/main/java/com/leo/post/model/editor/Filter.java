/*
 * Loads a GL filter package into textures as Bitmaps, fragment and vertex shader source, attribute
 * names from a JSON info file, and a display name. create chooses the source: a lowercased id
 * found under the assets folder "filter" goes to createFromAssets, and anything else goes to
 * createFromSDCard under AppDirs.filterDir. Both loaders build a PhotoFilter for TYPE_PHOTO and a
 * VideoFilter for any other type. They pass shader text to the subclass's loadShader and
 * loadVertexShader. Read errors are printed rather than thrown, which can leave a partly filled
 * Filter.
 */
package com.leo.post.model.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.leo.post.app.AppDirs;
import com.leo.post.app.PostApplication;
import com.leo.post.util.ZipUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Filter {

    /**
     * The one file name createFromSDCard skips when decoding images from disk.
     */
    public static final String IOS_FILE_SUFFIX = ".DS_Store";
    public static final String DEFAULT_FILTER_NAME = "Normal";

    protected static final String USE_SAMPLER_EXTENSION = "#extension GL_OES_EGL_image_external : require\n";

    protected static final String FILTER = "filter/";
    protected static final String VERTEX_SUFFIX = "vsh";
    protected static final String FRAGMENT_SUFFIX = "fsh";
    protected static final String IMAGE = "/image";
    protected static final String SHADER = "/shader";
    protected static final String DIR_IMAGE = "Image";
    protected static final String DIR_SHADER = "Shader";
    protected static final String INFO = "filterInfo.strings";
    protected static final String ATTRIBUTE = "attribute";
    protected static final String SAMPLER_EXT = "samplerExternalOES";
    protected static final String SAMPLER = "sampler2D";
    protected static final String PERCENT = "percent";

    protected List<String> mSamplerNames = new ArrayList<>();
    /**
     * Holds the textures in the order the asset or directory listing returned the image files.
     */
    protected List<Bitmap> mTextures = new ArrayList<>();
    protected List<String> mAttributes = new ArrayList<String>();
    protected String mFragmentShader;
    protected String mVertexShader;
    protected String mVideoSamplerName;
    protected String mFilterName;

    public static final int TYPE_PHOTO = 17;
    public static final int TYPE_VIDEO = 18;

    /**
     * Expects filter/<id>/image, filter/<id>/shader and filter/<id>/filterInfo.strings inside the
     * assets. An IOException while listing a folder or reading a fragment shader jumps to the
     * outer catch. The info and name steps after it are then skipped, and mFilterName stays null.
     */
    public static Filter createFromAssets(Context context, String id, int type) {
        Filter filter;
        if (type == TYPE_PHOTO) {
            filter = new PhotoFilter();
        } else {
            filter = new VideoFilter();
        }
        try {
            String path = FILTER + id + IMAGE;
            String[] list = context.getAssets().list(path);
            for (int i = 0; i < list.length; i++) {
                String file = path + "/" + list[i];
                try (InputStream imageIn = context.getAssets().open(file)) {
                    // decodeStream returns null for data it cannot decode, and that null is still
                    // added to the texture list.
                    Bitmap bitmap = BitmapFactory.decodeStream(imageIn);
                    filter.mTextures.add(bitmap);
                }
            }
            path = FILTER + id + SHADER;
            list = context.getAssets().list(path);
            for (int i = 0; i < list.length; i++) {
                String file = path + "/" + list[i];
                // Both the fragment shader and a vertex shader beside it are read, whatever
                // their order in the listing.
                if (file.endsWith(FRAGMENT_SUFFIX)) {
                    try (InputStream in = context.getAssets().open(file)) {
                        // available() is taken as the full length of the asset, and readFully
                        // fills exactly that many bytes.
                        byte[] bytes = new byte[in.available()];
                        new DataInputStream(in).readFully(bytes);
                        filter.loadShader(new String(bytes));
                    }
                }
                if (file.endsWith(VERTEX_SUFFIX)) {
                    try (InputStream in = context.getAssets().open(file)) {
                        byte[] bytes = new byte[in.available()];
                        new DataInputStream(in).readFully(bytes);
                        filter.loadVertexShader(new String(bytes));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A missing info file or a missing "attribute" array is caught here alone. mAttributes
            // then stays empty while the name is still set below.
            String infoPath = FILTER + id + "/" + INFO;
            try (InputStream in = context.getAssets().open(infoPath)) {
                byte[] bytes = new byte[in.available()];
                new DataInputStream(in).readFully(bytes);
                String json = new String(bytes);
                JSONObject o = new JSONObject(json);
                JSONArray attributesJson = o.getJSONArray(ATTRIBUTE);
                for (int j = 0; j < attributesJson.length(); j++) {
                    String attribute = attributesJson.getString(j);
                    filter.mAttributes.add(attribute);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Upper-cases the first letter by shifting from the 'a' range to the 'A' range, so
            // "sepia" becomes "Sepia". This relies on a lowercase ASCII first letter; create
            // passes the id lowercased. An empty id throws StringIndexOutOfBoundsException, which
            // the IOException catch does not handle.
            char firstChar = (char) (id.charAt(0) - 'a' + 'A');
            StringBuilder sb = new StringBuilder(id.length());
            sb.append(firstChar);
            if (id.length() > 1) {
                sb.append(id.substring(1));
            }
            filter.mFilterName = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Reads an unpacked package from disk by classifying the folder's entries. A name containing
     * "Image" is read as the texture folder, one containing "Shader" as the shader folder, and one
     * containing filterInfo.strings as the attribute file; other entries are ignored. If the
     * folder does not exist, the Filter comes back with no textures, shaders or name.
     */
    public static Filter createFromSDCard(String path, int type) {
        Filter filter;
        if (type == TYPE_PHOTO) {
            filter = new PhotoFilter();
        } else {
            filter = new VideoFilter();
        }
        File dir = new File(path);
        if (dir.exists()) {
            String[] list = dir.list();
            for (int i = 0; i < list.length; i++) {
                String file = list[i];
                // These are substring tests checked in this order, so an entry whose name contains
                // both "Image" and "Shader" is read as a texture folder.
                if (file.contains(DIR_IMAGE)) {
                    File imageDir = new File(dir, file);
                    if (imageDir.exists()) {
                        File[] imageList = imageDir.listFiles();
                        for (int j = 0; j < imageList.length; j++) {
                            File imageFile = imageList[j];
                            if (imageFile.getPath().endsWith(IOS_FILE_SUFFIX)) {
                                continue;
                            }
                            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                            filter.mTextures.add(bitmap);
                        }
                    }
                } else if (file.contains(DIR_SHADER)) {
                    File shaderDir = new File(dir, file);
                    if (shaderDir.exists()) {
                        File[] shaderList = shaderDir.listFiles();
                        for (int j = 0; j < shaderList.length; j++) {
                            File shaderFile = shaderList[j];
                            if (shaderFile.getAbsolutePath().endsWith(FRAGMENT_SUFFIX)) {
                                try (InputStream in = new FileInputStream(shaderFile)) {
                                    byte[] bytes = new byte[in.available()];
                                    in.read(bytes);
                                    filter.loadShader(new String(bytes));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if (shaderFile.getAbsolutePath().endsWith(VERTEX_SUFFIX)) {
                                try (InputStream in = new FileInputStream(shaderFile)) {
                                    byte[] bytes = new byte[in.available()];
                                    in.read(bytes);
                                    filter.loadVertexShader(new String(bytes));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (file.contains(INFO)) {
                    File infoFile = new File(dir, file);
                    try (InputStream in = new FileInputStream(infoFile)) {
                        byte[] bytes = new byte[in.available()];
                        in.read(bytes);
                        String json = new String(bytes);
                        JSONObject o = new JSONObject(json);
                        JSONArray attributesJson = o.getJSONArray(ATTRIBUTE);
                        for (int j = 0; j < attributesJson.length(); j++) {
                            String attribute = attributesJson.getString(j);
                            filter.mAttributes.add(attribute);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The name is the last path segment. Because create ends the path with the id as
            // given, "Sepia" yields the name "Sepia".
            filter.mFilterName = path.substring(path.lastIndexOf('/') + 1);
        }
        return filter;
    }

    /**
     * Returns null only when listing the assets folder throws. Otherwise it returns a Filter,
     * which may be partly filled.
     */
    public static Filter create(String id, int type) {
        Filter filter = null;
        try {
            List<String> list = new ArrayList<>();
            Collections.addAll(list, PostApplication.getAppContext().getAssets().list("filter"));
            // Asset packages are matched by the lowercased id, while the disk path keeps the id's
            // original case.
            String lowerCase = id.toLowerCase();
            if (list.contains(lowerCase)) {
                filter = Filter.createFromAssets(PostApplication.getAppContext(), lowerCase, type);
            } else {
                filter = Filter.createFromSDCard(AppDirs.filterDir + id + ZipUtils.TEMP_FOLDER_SUFFIX + id, type);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }


    public String getFilterName() {
        return mFilterName;
    }

    public String getVideoSamplerName() {
        return mVideoSamplerName;
    }

    public List<String> getSamplerNames() {
        return mSamplerNames;
    }

    public List<Bitmap> getTextures() {
        return mTextures;
    }

    public List<String> getAttributes() {
        return mAttributes;
    }

    public String getFragmentShader() {
        return mFragmentShader;
    }

    public String getVertexShader() {
        return mVertexShader;
    }

    /**
     * Gives the fixed name "percent" for every filter, whatever was loaded.
     */
    public String getPercentName() {
        return PERCENT;
    }

    protected abstract void loadShader(String value);

    protected abstract void loadVertexShader(String value);
}
