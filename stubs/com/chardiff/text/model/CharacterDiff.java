/*
 * Stand-in for the character-diff helper of a text-animation library (no registry serves it);
 * written from the project's callers (animation/SlideTextEffect, animation/ArcTextAnimation).
 * One character kept from the old text: where it was and where it goes in the new text.
 */
package com.chardiff.text.model;

public class CharacterDiff {
    /** The character. */
    public char c;
    /** Its index in the old text. */
    public int fromIndex;
    /** Its index in the new text. */
    public int moveIndex;

    public CharacterDiff() {
    }

    public CharacterDiff(char c, int fromIndex, int moveIndex) {
        this.c = c;
        this.fromIndex = fromIndex;
        this.moveIndex = moveIndex;
    }

    @Override
    public String toString() {
        return "'" + c + "' " + fromIndex + "->" + moveIndex;
    }
}
