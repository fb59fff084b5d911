/*
 * Maps effect names to TouchEffect instances and sorts names into groups. createEffect matches a
 * name case-insensitively against a fixed set. Five of those effects (neon, wipe, mondrian,
 * mosaic, incption) are built with a resource directory from resolveEffectDir. That directory is
 * either an already unpacked folder or the matching archive unzipped under AppDirs.effectDir. The
 * group checks cover only the names listed in the two static arrays.
 */
package com.leo.post.studio;

import android.text.TextUtils;

import com.leo.post.app.AppDirs;
import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.highlight.BlackWhiteEffect;
import com.leo.post.studio.effect.highlight.BlurEffect;
import com.leo.post.studio.effect.highlight.BreezeEffect;
import com.leo.post.studio.effect.highlight.HeartbeatEffect;
import com.leo.post.studio.effect.highlight.HighlightEffect;
import com.leo.post.studio.effect.highlight.InceptionEffect;
import com.leo.post.studio.effect.highlight.MondrianEffect;
import com.leo.post.studio.effect.highlight.MosaicEffect;
import com.leo.post.studio.effect.highlight.NeonEffect;
import com.leo.post.studio.effect.highlight.RiffleEffect;
import com.leo.post.studio.effect.highlight.ScanEffect;
import com.leo.post.studio.effect.highlight.TouchEffect;
import com.leo.post.studio.effect.highlight.TouchRippleEffect;
import com.leo.post.studio.effect.highlight.TrippyEffect;
import com.leo.post.studio.effect.highlight.WipeEffect;
import com.leo.post.util.ZipUtils;

import java.io.File;
import java.io.IOException;

public final class EffectFactory {
	private static String[] groupOneNames = {
			"heartbeat",
			"reverse" };
	private static String[] groupTwoNames = {
			"riffle",
			"highlight",
			"mosaic" };

	/**
	 * Returns null for a null or empty name, or for one that matches no branch. The directory
	 * passed to a mask effect can itself be null when neither the folder nor the zip exists, or
	 * when unzipping fails. The name "reverse" builds a TouchRippleEffect.
	 */
	public static TouchEffect createEffect(String name, Effect effect) {
		TouchEffect touchEffect = null;
		if (!TextUtils.isEmpty(name)) {
			String path = null;
			if (name.equalsIgnoreCase("scan")) {
				touchEffect = new ScanEffect(effect);
			} else if (name.equalsIgnoreCase("breeze")) {
				touchEffect = new BreezeEffect(effect);
			} else if (name.equalsIgnoreCase("neon")) {
				path = resolveEffectDir("neon");
				touchEffect = new NeonEffect(effect, path);
			} else if (name.equalsIgnoreCase("heartbeat")) {
				touchEffect = new HeartbeatEffect(effect);
			} else if (name.equalsIgnoreCase("trippy")) {
				touchEffect = new TrippyEffect(effect);
			} else if (name.equalsIgnoreCase("wipe")) {
				path = resolveEffectDir("wipe");
				touchEffect = new WipeEffect(effect, path);
			} else if (name.equalsIgnoreCase("bAndw")) {
				touchEffect = new BlackWhiteEffect(effect);
			} else if (name.equalsIgnoreCase("mondrian")) {
				path = resolveEffectDir("mondrian");
				touchEffect = new MondrianEffect(effect, path);
			} else if (name.equalsIgnoreCase("blur")) {
				touchEffect = new BlurEffect(effect);
			} else if (name.equalsIgnoreCase("highlight")) {
				touchEffect = new HighlightEffect(effect);
			} else if (name.equalsIgnoreCase("mosaic")) {
				path = resolveEffectDir("mosaic");
				touchEffect = new MosaicEffect(effect, path);
			} else if (name.equalsIgnoreCase("riffle")) {
				touchEffect = new RiffleEffect(effect);
			} else if (name.equalsIgnoreCase("reverse")) {
				touchEffect = new TouchRippleEffect(effect);
			} else if (name.equalsIgnoreCase("incption")) {
				path = resolveEffectDir("incption");
				touchEffect = new InceptionEffect(effect, path);
			}
		}
		return touchEffect;
	}

	/**
	 * Looks first for the unpacked folder, effectDir + name + TEMP_FOLDER_SUFFIX, and returns it
	 * with a trailing separator. Otherwise it unzips effectDir + name + ".zip", and if unzip does
	 * not report -1, it returns the suffixed folder path without a trailing separator. Returns
	 * null when nothing is found, when unzip returns -1, or when an IOException is thrown; the
	 * exception is only printed.
	 */
	private static String resolveEffectDir(String name) {
		String rv = null;
		String effectFolder = AppDirs.effectDir + name + ZipUtils.TEMP_FOLDER_SUFFIX;
		File effectFolderFile = new File(effectFolder);
		if (effectFolderFile.exists() && effectFolderFile.isDirectory()) {
			rv = effectFolder + File.separator;
		} else {
			String effectZip = AppDirs.effectDir + name;
			File effectZipFile = new File(effectZip + ".zip");
			if (effectZipFile.exists() && effectZipFile.isFile()) {
				try {
					int status = ZipUtils.unzip(effectZipFile, effectZip + File.separator);
					if (status != -1) {
						rv = effectFolder;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rv;
	}

	/**
	 * Case-insensitive membership test against groupOneNames; a null or empty name gives false.
	 */
	public static boolean isGroupOne(String name) {
		boolean r = false;
		if (!TextUtils.isEmpty(name)) {
			for (int i = 0; i < groupOneNames.length; i++) {
				if (name.equalsIgnoreCase(groupOneNames[i])) {
					r = true;
					break;
				}
			}
		}
		return r;
	}

	/**
	 * Same test against groupTwoNames.
	 */
	public static boolean isGroupTwo(String name) {
		boolean r = false;
		if (!TextUtils.isEmpty(name)) {
			for (int i = 0; i < groupTwoNames.length; i++) {
				if (name.equalsIgnoreCase(groupTwoNames[i])) {
					r = true;
					break;
				}
			}
		}
		return r;
	}

	/**
	 * True only for the five names in the two arrays, so a name such as scan, which createEffect
	 * does build, returns false.
	 */
	public static boolean isKnownEffect(String name) {
		return isGroupOne(name) || isGroupTwo(name);
	}
	
	/**
	 * Uses case-sensitive equals, unlike createEffect, so "Neon" gives false here. A null name
	 * also gives false, because each literal is the receiver.
	 */
	public static boolean isMaskEffect(String name) {
		return ("neon".equals(name) || "wipe".equals(name) || "mondrian".equals(name) || "mosaic".equals(name) || "incption".equals(name));
	}
}
