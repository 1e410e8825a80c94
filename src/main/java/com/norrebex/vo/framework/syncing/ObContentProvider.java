package com.norrebex.vo.framework.syncing;

import android.net.Uri;

/**
 * Builds the content URIs the local database notifies on and the screens observe, so both sides
 * produce the identical URI for a path.
 */
public class ObContentProvider {

	/**
	 * Same as Uri.withAppendedPath: the path is encoded and added as one more path segment of the
	 * base, e.g. ObDbWriter.CONTENT_URI_BASE plus "messages".
	 */
	public static Uri withAppendedPath(Uri base, String path) {
		return Uri.withAppendedPath(base, path);
	}
}
