/*
 * Handles the server's reply to the upload registration request. On success it stores the part
 * length and token on the task and starts sending chunks. Otherwise it tells the listener -2 for
 * reason 463, and -3 for other rejections or errors.
 */
package com.leo.post.upload;

import com.leo.network.model.OkJson;
import com.leo.network.response.UploadResponse;

import rx.Subscriber;

final class UploadSubscriber extends Subscriber<Object> {

	final UploadTask task;

	UploadSubscriber(UploadTask task) {
		this.task = task;
	}

	@Override
	public final void onCompleted() {
	}

	@Override
	public final void onError(Throwable e) {
		if (this.task.listener != null) {
			this.task.listener.onProgress(-3, 0);
		}
	}

	@Override
	public final void onNext(Object paramT) {
		// The cast assumes the registration request emits OkJson<UploadResponse>.
		OkJson<UploadResponse> response = (OkJson<UploadResponse>) paramT;
		if (response.ok) {
			this.task.partLength = response.data.getPartLength();
			this.task.uploadToken = response.data.getToken();
			this.task.resumeUpload();
		} else if (response.reason == 463) {
			if (this.task.listener != null) {
				this.task.listener.onProgress(-2, 0);
			}
		} else {
			if (this.task.listener != null) {
				this.task.listener.onProgress(-3, 0);
			}
		}
	}

}
