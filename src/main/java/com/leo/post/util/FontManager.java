/*
 * Resolves Typeface objects for fonts shipped in the app's assets and for font files downloaded
 * into AppDirs.fontDir. One lazily created instance holds tables built in its constructor. An
 * enum-to-asset-path map serves getTypeface. A set of bundled font codes lets createTypeface and
 * isFontValid tell shipped fonts from downloaded ones. Bundled fonts load from assets; other fonts
 * are loaded from, or checked against, fontDir + name + ".ttf".
 */
package com.leo.post.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.leo.post.app.AppDirs;
import com.leo.post.app.PostApplication;
import com.leo.post.model.FontModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Resolves typefaces for the bundled asset fonts and for downloaded font files.
 */
public class FontManager {
    private static final String TAG = FontManager.class.getName();
    private static FontManager instance;
    private List<FontModel> fontModels = new ArrayList<>();
    private AssetManager assets;
    /**
     * getTypeface checks this cache before it reads any asset.
     */
    private Map<FontType, Typeface> typefaceCache;
    private Map<FontType, String> fontAssetPaths;
    private HashSet<String> fontNames;

    /**
     * Creates the single instance on the first call. The constructor needs the application context
     * to exist by then.
     */
    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    private FontManager() {
        assets = PostApplication.getAppContext().getAssets();
        typefaceCache = new HashMap<>();

        // Maps each FontType to its .ttf path inside the assets font folder.
        fontAssetPaths = new HashMap<FontType, String>();
        fontAssetPaths.put(FontType.RUSLANDISPLAY, "font/Ruslan Display.ttf");
        fontAssetPaths.put(FontType.HELVETICA, "font/Helvetica.ttf");
        fontAssetPaths.put(FontType.HELVETICABD, "font/HelveticaBd.ttf");
        fontAssetPaths.put(FontType.CENTURY_GOTHIC, "font/Century Gothic.ttf");
        fontAssetPaths.put(FontType.BUNGEESHADE, "font/Bungee Shade.ttf");
        fontAssetPaths.put(FontType.CREEPSTER_REGULAR, "font/Creepster-Regular.ttf");
        fontAssetPaths.put(FontType.FLAVORS_REGULAR, "font/Flavors.ttf");
        fontAssetPaths.put(FontType.FRIJOLE_REGULAR, "font/Frijole-Regular.ttf");
        fontAssetPaths.put(FontType.MONTSERRATSUBRAYADA_BOLD, "font/MontserratSubrayada-Bold.ttf");
        fontAssetPaths.put(FontType.MONTSERRATSUBRAYADA_REGULAR, "font/Montserrat Subrayada.ttf");
        fontAssetPaths.put(FontType.PLAYBALL_REGULAR, "font/Playball-Regular.ttf");
        fontAssetPaths.put(FontType.ROCKWELL, "font/Rockwell.ttf");
        fontAssetPaths.put(FontType.RULER_VOLUME_OUTLINE, "font/Ruler Volume Outline.ttf");
        fontAssetPaths.put(FontType.HANDWRITING_DRAFT_FREE_VERSION, "font/handwriting-draft_free-version.ttf");
        fontAssetPaths.put(FontType.FONT_4990810, "font/4990810.ttf");
        fontAssetPaths.put(FontType.SPECIALELITE, "font/Special Elite.ttf");
        fontAssetPaths.put(FontType.TYPENOKSIDI, "font/typenoksidi.ttf");

        // These codes equal the asset file base names, so createTypeface can build "font/" + code
        // + ".ttf": "Rockwell" becomes font/Rockwell.ttf. This set and the asset folder must be
        // kept in step.
        fontNames = new HashSet<>();

        fontNames.add("Ruslan Display");
        fontNames.add("Helvetica");
        fontNames.add("HelveticaBd");
        fontNames.add("Century Gothic");
        fontNames.add("Bungee Shade");
        fontNames.add("Creepster-Regular");
        fontNames.add("Flavors");
        fontNames.add("Frijole-Regular");
        fontNames.add("MontserratSubrayada-Bold");
        fontNames.add("Montserrat Subrayada");
        fontNames.add("Playball-Regular");
        fontNames.add("Rockwell");
        fontNames.add("Ruler Volume Outline");
        fontNames.add("handwriting-draft_free-version");
        fontNames.add("4990810");
        fontNames.add("Special Elite");
        fontNames.add("typenoksidi");
    }

    /**
     * Returns the cached typeface for the type if there is one; otherwise loads the asset mapped
     * to that type.
     */
    public final Typeface getTypeface(FontType font) {
        if (typefaceCache.containsKey(font)) {
            return typefaceCache.get(font);
        } else {
            return loadTypeface(fontAssetPaths.get(font));
        }
    }

    /**
     * createFromAsset throws a RuntimeException for a missing or unreadable font. The exception is
     * logged and null is returned instead.
     */
    private Typeface loadTypeface(String path) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(assets, path);
        } catch (RuntimeException e) {
            Log.e(TAG, "getFont: Can't create font from asset.", e);
        }
        return typeface;
    }

    /**
     * A code found in fontNames loads the bundled asset. Any other code uses the downloaded file
     * fontDir + fontName + ".ttf", but only when that path exists as a regular file. Returns null
     * for an empty name, a missing file, or a file that fails to load.
     */
    public final Typeface createTypeface(String fontCode, String fontName) {
        Typeface typeface = null;
        if (this.fontNames.contains(fontCode)) {
            typeface = loadTypeface("font/" + fontCode + ".ttf");
        } else {
            if (!TextUtils.isEmpty(fontName)) {
                String fontPath = AppDirs.fontDir + fontName + ".ttf";
                File file = new File(fontPath);
                if (file.exists() && file.isFile()) {
                    try {
                        typeface = Typeface.createFromFile(AppDirs.fontDir + fontName + ".ttf");
                    } catch (Exception e) {
                    }
                }
            }
        }
        return typeface;
    }

    /**
     * Bundled codes are always valid. A downloaded font is valid when its file exists and its MD5
     * equals fontMd5. On a mismatch or a missing file, the file is deleted, so it no longer counts
     * as present.
     */
    public final boolean isFontValid(String fontCode, String fontName, String fontMd5) {
        boolean isValid = false;
        if (this.fontNames.contains(fontCode)) {
            isValid = true;
        } else {
            String fontPath = AppDirs.fontDir + fontName + ".ttf";
            File file = new File(fontPath);
            String md5 = "";
            try {
                // If hashing throws, md5 keeps its initial value, and the comparison below uses
                // that value.
                md5 = DigestUtil.hashFile(file, "MD5");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (file.exists() && md5.equals(fontMd5)) {
                isValid = true;
            } else {
                file.delete();
            }
        }
        return isValid;
    }
}
