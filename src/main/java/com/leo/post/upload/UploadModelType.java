/*
 * TypeToken subclass that captures OkJson<UploadModel> so Gson can parse the reply to each media
 * chunk.
 */
package com.leo.post.upload;

import com.google.gson.reflect.TypeToken;
import com.leo.network.model.OkJson;
import com.leo.network.model.UploadModel;

final class UploadModelType extends TypeToken<OkJson<UploadModel>> {

	final UploadTask task;

	UploadModelType(UploadTask task) {
		this.task = task;
	}
}
