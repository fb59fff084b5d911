package com.leo.post.studio;

import java.util.Comparator;

/**
 * Plain String order, so "frame10" sorts before "frame2".
 */
final class AssetPathComparator implements Comparator
{
	final FileBitmapLoader loader;

	AssetPathComparator(FileBitmapLoader loader)
	{
		this.loader = loader;
	}

	public final int compare(Object first, Object second)
	{
		String str1 = (String)first;
		String str2 = (String)second;
		return str1.compareTo(str2);
	}
}
