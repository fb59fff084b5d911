/*
 * Stand-in for the character-diff helper of a text-animation library (no registry serves it);
 * written from the project's callers (animation/SlideTextEffect, animation/ArcTextAnimation).
 * Pairs the characters an old and a new text share, so an animation can move them from their old
 * place to their new one while the others fade out or in.
 */
package com.chardiff.text.util;

import com.chardiff.text.model.CharacterDiff;

import java.util.ArrayList;
import java.util.List;

public final class CharacterDiffUtils {

    private CharacterDiffUtils() {
    }

    /**
     * Pairs each character of oldText with the same character in newText, each new character used
     * at most once; of several free matches the nearest index wins (the first one on a tie).
     * Unmatched old characters get no entry.
     */
    public static List<CharacterDiff> diff(CharSequence oldText, CharSequence newText) {
        List<CharacterDiff> result = new ArrayList<CharacterDiff>();
        if (oldText == null || newText == null) {
            return result;
        }
        boolean[] used = new boolean[newText.length()];
        for (int i = 0; i < oldText.length(); i++) {
            char c = oldText.charAt(i);
            int best = -1;
            for (int j = 0; j < newText.length(); j++) {
                if (!used[j] && newText.charAt(j) == c
                        && (best == -1 || Math.abs(j - i) < Math.abs(best - i))) {
                    best = j;
                }
            }
            if (best != -1) {
                used[best] = true;
                result.add(new CharacterDiff(c, i, best));
            }
        }
        return result;
    }

    /** The new index of the old character at fromIndex, or -1 when it does not move (goes away). */
    public static int findMoveTarget(int fromIndex, List<CharacterDiff> diffs) {
        for (CharacterDiff diff : diffs) {
            if (diff.fromIndex == fromIndex) {
                return diff.moveIndex;
            }
        }
        return -1;
    }

    /** Whether the new character at index is one that moves there from the old text. */
    public static boolean isMoveTarget(int index, List<CharacterDiff> diffs) {
        for (CharacterDiff diff : diffs) {
            if (diff.moveIndex == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * The x of a moving character at progress (0..1): from its slot in the old text (old line
     * starting at oldStartX, character widths oldWidths) to its slot in the new one (startX,
     * widths).
     */
    public static float getMovingX(int fromIndex, int moveIndex, float progress, float startX, float oldStartX,
                                   float[] widths, float[] oldWidths) {
        float oldX = oldStartX;
        for (int i = 0; i < fromIndex; i++) {
            oldX += oldWidths[i];
        }
        float newX = startX;
        for (int i = 0; i < moveIndex; i++) {
            newX += widths[i];
        }
        return oldX + (newX - oldX) * progress;
    }
}
