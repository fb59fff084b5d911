/*
 * Orders asset frame names with plain String.compareTo, so the order is textual; for example
 * "frame10" sorts before "frame2".
 */
package com.leo.post.studio;

import java.util.Comparator;

final class AssetPathComparator implements Comparator
{
	final FileBitmapLoader loader;

	AssetPathComparator(FileBitmapLoader loader)
	{
		this.loader = loader;
	}

	public final int compare(Object first, Object second)
	{
		String firstName = (String)first;
		String secondName = (String)second;
		return firstName.compareTo(secondName);
	}
}
