/*
 * Receives upload status as a type code plus a percent value.
 */
package com.leo.post.upload;

public interface ProgressListener {
	void onProgress(int type, int percent);
}
