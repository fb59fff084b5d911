/*
 * Orders strings by String.compareTo, lexicographically by UTF-16 code unit.
 */
package com.leo.post.studio;

import java.util.Comparator;

final class StringComparator implements Comparator<String> {
    final ByteArrayBitmapLoader owner;

    StringComparator(ByteArrayBitmapLoader owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(String lhs, String rhs) {
        return lhs.compareTo(rhs);
    }
}
