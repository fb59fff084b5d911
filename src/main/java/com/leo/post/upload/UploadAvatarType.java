/*
 * TypeToken subclass that captures OkJson<UploadAvatarModel> so Gson can parse the replies to
 * avatar chunks.
 */
package com.leo.post.upload;

import com.google.gson.reflect.TypeToken;
import com.leo.network.model.OkJson;
import com.leo.network.model.UploadAvatarModel;

final class UploadAvatarType extends TypeToken<OkJson<UploadAvatarModel>> {

	final UploadTask task;

	UploadAvatarType(UploadTask task) {
		this.task = task;
	}
}
