/*
 * Orders strings lexicographically through String.compareTo; the stored loader is never consulted.
 */
package com.leo.post.studio;

import java.util.Comparator;

final class NameComparator implements Comparator<String> {

	final ByteArrayBitmapLoader loader;

	NameComparator(ByteArrayBitmapLoader loader) {
		this.loader = loader;
	}

	@Override
	public final int compare(String x, String y) {
		return x.compareTo(y);
	}

}
