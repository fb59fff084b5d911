/*
 * Uses the same chunk loop as the avatar writer, but the chunk size comes from the task's
 * partLength, which is set from the server's registration reply.
 */
package com.leo.post.upload;

import com.leo.post.util.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

final class ChunkWriter implements HttpClient.ResponseCallback {

	final UploadTask task;
	final InputStream stream;

	ChunkWriter(UploadTask task, InputStream stream) {
		this.task = task;
		this.stream = stream;
	}

	@Override
	public final void writeBody(OutputStream out) throws IOException {
		int byteRead = 0;
		int byteSent = 0;
		byte[] buffer = new byte[this.task.partLength];
		Arrays.fill(buffer, (byte) 0);
		do {
			// partLength is read on every pass, so it must not change while a body is being
			// written; a zero value produces an empty body.
			byteRead = this.stream.read(buffer, 0, this.task.partLength - byteSent);
			if ((byteRead == -1) || this.task.isCancelled()) {
				break;
			}
			out.write(buffer, 0, byteRead);
			byteSent += byteRead;
			this.task.reportBytes(byteRead);
		} while (byteSent != this.task.partLength);
		out.flush();
	}

	@Override
	public final void onResult(int code, String message) {
		AppLogger.debug(UploadTask.logTag, "http response code=" + code + "; msg="
				+ message);
	}

}
