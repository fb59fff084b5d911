/*
 * Maps effect names to TextEffect implementations and back. The two create overloads choose a
 * class from a case-insensitive key and build it on either an EffectText or a YinYangEditText.
 * effectKey turns an instance back into a lowercase key. toDisplayName turns that key into the
 * capitalised name that create accepts. For each of the ten recognised keys, all three methods
 * agree on the same pairing of key and class.
 */
package com.leo.post.animation;

import android.text.TextUtils;

import com.leo.post.composite.YinYangEditText;
import com.leo.post.studio.EffectText;

public final class EffectFactory {

    /**
     * Returns null for an unknown key and also for a null key, because the literal is the receiver
     * of equalsIgnoreCase. "normal" also yields null, which matches effectKey(null). Some keys
     * differ from the class they build: "Outline" gives a TypewriterEffect and "Ballon" gives a
     * SlideTextEffect. Keep this table, the one in the other overload and effectKey in step.
     */
    public static TextEffect create(String key, EffectText host) {
        if ("Illusion".equalsIgnoreCase(key)) {
            return new IllusionAnimation(host);
        } else if ("Drama".equalsIgnoreCase(key)) {
            return new JitterTextEffect(host);
        } else if ("Outline".equalsIgnoreCase(key)) {
            return new TypewriterEffect(host);
        } else if ("Parallel".equalsIgnoreCase(key)) {
            return new SliceAnimation(host);
        } else if ("Fall".equalsIgnoreCase(key)) {
            return new ArcTextAnimation(host);
        } else if ("Typing".equalsIgnoreCase(key)) {
            return new TypingEffect(host);
        } else if ("Ballon".equalsIgnoreCase(key)) {
            return new SlideTextEffect(host);
        } else if ("Hanabi".equalsIgnoreCase(key)) {
            return new SparkleEffect(host);
        } else if ("Blink".equalsIgnoreCase(key)) {
            return new LineFadeAnimation(host);
        } else if ("Reader".equalsIgnoreCase(key)) {
            return new ReaderEffect(host);
        }
        return null;
    }

    /**
     * Uses the same key table as the EffectText overload, but attaches the effect to an editable
     * text view. A change to either table must be made in both.
     */
    public static TextEffect create(String key, YinYangEditText editText) {
        if ("Illusion".equalsIgnoreCase(key)) {
            return new IllusionAnimation(editText);
        } else if ("Drama".equalsIgnoreCase(key)) {
            return new JitterTextEffect(editText);
        } else if ("Outline".equalsIgnoreCase(key)) {
            return new TypewriterEffect(editText);
        } else if ("Parallel".equalsIgnoreCase(key)) {
            return new SliceAnimation(editText);
        } else if ("Fall".equalsIgnoreCase(key)) {
            return new ArcTextAnimation(editText);
        } else if ("Typing".equalsIgnoreCase(key)) {
            return new TypingEffect(editText);
        } else if ("Ballon".equalsIgnoreCase(key)) {
            return new SlideTextEffect(editText);
        } else if ("Hanabi".equalsIgnoreCase(key)) {
            return new SparkleEffect(editText);
        } else if ("Blink".equalsIgnoreCase(key)) {
            return new LineFadeAnimation(editText);
        } else if ("Reader".equalsIgnoreCase(key)) {
            return new ReaderEffect(editText);
        }
        return null;
    }

    /**
     * Inverse of create: yields the lowercase key for a known effect class. It returns "normal"
     * for null and for any other TextEffect, so a missing effect and an unrecognised one are
     * stored alike.
     */
    public static String effectKey(TextEffect effect) {
        if (effect == null) return "normal";
        if (effect instanceof IllusionAnimation) {
            return "illusion";
        } else if (effect instanceof JitterTextEffect) {
            return "drama";
        } else if (effect instanceof TypewriterEffect) {
            return "outline";
        } else if (effect instanceof SliceAnimation) {
            return "parallel";
        } else if (effect instanceof ArcTextAnimation) {
            return "fall";
        } else if (effect instanceof TypingEffect) {
            return "typing";
        } else if (effect instanceof SlideTextEffect) {
            return "ballon";
        } else if (effect instanceof SparkleEffect) {
            return "hanabi";
        } else if (effect instanceof LineFadeAnimation) {
            return "blink";
        } else if (effect instanceof ReaderEffect) {
            return "reader";
        } else return "normal";
    }

    /**
     * Matches keys case-sensitively, so only the lowercase keys produced by effectKey are
     * recognised. "Illusion" falls through to "Normal", as do null, the empty string and "normal".
     */
    public static String toDisplayName(String key) {
        if (TextUtils.isEmpty(key)) {
            return "Normal";
        }
        if (key.equals("illusion")) {
            return "Illusion";
        } else if (key.equals("drama")) {
            return "Drama";
        } else if (key.equals("outline")) {
            return "Outline";
        } else if (key.equals("parallel")) {
            return "Parallel";
        } else if (key.equals("fall")) {
            return "Fall";
        } else if (key.equals("typing")) {
            return "Typing";
        } else if (key.equals("ballon")) {
            return "Ballon";
        } else if (key.equals("hanabi")) {
            return "Hanabi";
        } else if (key.equals("blink")) {
            return "Blink";
        } else if (key.equals("reader")) {
            return "Reader";
        } else {
            return "Normal";
        }
    }
}
