/*
 * Runs a resumable, chunked upload of a video plus a generated thumbnail, and a separate chunked
 * avatar upload. uploadFile hashes the video, writes a thumbnail and registers the upload.
 * UploadSubscriber stores the reply's token and part length, then calls resumeUpload, which sends
 * the video's parts and then the thumbnail's through uploadChunk. Each reply names the next file
 * and part, kept in nextFile and nextPart so a later upload call continues there. Progress, errors
 * and cancellation pass through shared counters, the listener and the CancelToken.
 */
package com.leo.post.upload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.leo.network.HttpConfig;
import com.leo.network.RequestClient;
import com.leo.network.model.OkJson;
import com.leo.network.model.UploadAvatarModel;
import com.leo.network.model.UploadModel;
import com.leo.network.param.UploadParam;
import com.leo.post.app.PostApplication;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.editor.UploadParameter;
import com.leo.post.signing.SignInterceptor;
import com.leo.post.util.AppLogger;
import com.leo.post.util.BitmapUtil;
import com.leo.post.util.DigestUtil;
import com.leo.post.util.MediaScanner;
import com.leo.post.util.UserManager;
import com.leo.post.util.VideoUtils;

import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

public class UploadTask {
	static final String logTag = UploadTask.class.getSimpleName();

	/**
	 * Thumbnails are written under this external-storage folder, which the static block creates
	 * when the class loads if it does not exist.
	 */
	public static final String tempDir = Environment
			.getExternalStorageDirectory().getPath() + File.separator
			+ ".PostData" + File.separator + "upload_temp";

	static {
		File dir = new File(UploadTask.tempDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * These four fields drive reportBytes; progressStep is the number of bytes per percent point.
	 */
	private int totalSize = 100;
	private int uploadedBytes = 0;
	private int percent = 0;
	private int progressStep = 0;
	ProgressListener listener;
	private CancelToken cancelToken;
	private final int resultFailed = -1;
	private final int resultCancelled = -4;

	private String filePath;
	private String fileMd5;
	private int fileLength;

	private String thumbPath;
	private String thumbMd5;
	private int thumbLength;

	private int thumbWidth;
	private int thumbHeight;

	private int nextFile = 0;
	private int nextPart = 0;
	/**
	 * errorCode is -1000 and httpErrorCode is -1001; they are returned to callers, while the
	 * listener only ever receives -1.
	 */
	private int errorCode = -1000;
	private int httpErrorCode = errorCode - 1;

	/**
	 * UploadSubscriber sets both from the registration reply; upload treats an empty token or a
	 * zero partLength as no upload in progress.
	 */
	String uploadToken;
	int partLength;

	public UploadTask(ProgressListener listener, CancelToken cancelToken) {
		// type: 1 upload, 2 done, -1 error
		this.listener = listener;
		this.cancelToken = cancelToken;
	}

	public final void uploadFile(String filePath, UploadParameter param) {
		this.filePath = filePath;
		File file = new File(filePath);

		UploadParam body = new UploadParam();
		body.backgroudId = param.backgroundId;
		body.size = param.size;
		body.token = param.token;
		body.refer = param.refer;

		body.videoPosition = param.videoPosition;
		body.videoSize = param.videoSize;

		body.filterId = param.filterId;
		body.filterPercent = param.filterPercent;
		body.canvas = param.canvasColor;

		body.texts = param.workTextItems;
		body.stickers = param.stickerItems;

		body.category = param.category;
		body.videoRotate = param.videoRotation;

		body.effect = param.effectId;
		body.effectPercent = param.effectPercent;

		body.frame = param.frameId;

		body.matting = param.mattingId;
		body.mattingMethod = param.mattingMethod;

		// fileLength is the length cast to int, while body.length keeps the full long value.
		this.fileLength = (int) file.length();
		body.length = file.length();
		// If hashing fails, fileMd5 and body.md5 stay null and registration still goes ahead.
		try {
			this.fileMd5 = DigestUtil.hashFile(file, "MD5");
			body.md5 = fileMd5;
		} catch (Exception e) {
			e.printStackTrace();
		}

		body.duration = VideoUtils.getVideoDurationSeconds(filePath);

		// Must run before the totals below, since it sets thumbLength and thumbMd5; if no frame is
		// found they keep their current values.
		this.createThumbnail(filePath);

		body.thumbLength = this.thumbLength;
		body.thumbMd5 = this.thumbMd5;
		body.fullScreen = param.fullScreen;

		this.totalSize = this.fileLength + this.thumbLength;
		// Example: a 250,000-byte total gives 2,500 bytes per percent; totals of 100 or less use
		// 1.
		this.progressStep = this.totalSize > 100 ? this.totalSize / 100 : 1;

		AppLogger.debug(logTag, "body = " + new Gson().toJson(body));

		// Registration is subscribed on Schedulers.io() with up to 3 retries, and the reply
		// handled by UploadSubscriber starts the chunk uploads.
		RequestClient.Instance
				.getPosttoServiceApi(new SignInterceptor())
				.postWorks(HeaderFactory.create(), body)
				.subscribeOn(Schedulers.io()).retry(3L).subscribe(new UploadSubscriber(this));
	}

	public final void upload(Activity activity, String filePath,
			UploadParameter param) {
		if (TextUtils.isEmpty(this.uploadToken) || this.partLength == 0) {
			this.uploadFile(filePath, param);
		} else {
			// continue last upload!
			this.resumeUpload();
		}
	}

	final void resumeUpload() {
		int ret = 0;
		// nextFile 0 means the video still has parts to send; otherwise its bytes are counted as
		// sent so progress starts after the video.
		if (this.nextFile == 0) {
			ret = this.uploadChunk(this.filePath, this.fileMd5, this.nextFile,
					this.nextPart, this.uploadToken);
		} else {
			this.reportBytes(this.fileLength);
		}

		if (this.isCancelled()) {
			return;
		}
		AppLogger.debug(logTag, "upload origin file ret = " + ret);
		if (ret == 0) {
			// The thumbnail is file type 1 and always starts again at part 0.
			ret = this.uploadChunk(this.thumbPath, this.fileMd5, 1, 0,
					this.uploadToken);

			AppLogger.debug(logTag, "upload thumb file ret = " + ret);
			if (ret != 0) {
				AppLogger.verbose(logTag, "failed to upload thumb");
			} else {
				reportDone();
			}
		} else {
			AppLogger.verbose(logTag, "failed to upload origin file");
		}
	}

	/**
	 * Posts successive parts of one file from a single open stream. Returns 0 on success or
	 * cancellation; errorCode if the file cannot be opened or skipped, or if a reply is not ok;
	 * httpErrorCode if a request fails or a reply has an unknown result. Each reply picks the next
	 * part.
	 */
	private int uploadChunk(String filePath, String md5, int fileType,
			int nextChunk, String token) {
		int ret = 0;
		AppLogger.debug(logTag, "upload file: " + filePath);
		AppLogger.debug(logTag, "upload md5: " + md5);
		String message = "";
		HashMap<String, String> headerMap = new HashMap<String, String>();

		InputStream srcStream;
		try {
			srcStream = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			this.reportError(this.errorCode,
					"Unable to create InputStream for " + this.filePath);
			AppLogger.verbose(logTag,
					"Unable to create InputStream for " + this.filePath);
			return this.errorCode;
		}
		if (this.isCancelled()) {
			MediaScanner.closeQuietly(srcStream);
			return ret;
		}
		// Resuming skips the bytes of parts already sent and counts them as progress. For example,
		// partLength 65536 at part 3 skips 196,608 bytes. A short skip fails the upload.
		if (nextChunk != 0) {
			long bs = 0;
			try {
				bs = srcStream.skip(partLength * nextChunk);
				this.reportBytes((int) bs);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (bs != partLength * nextChunk) {
				AppLogger.verbose(
						logTag,
						"failed to skip " + partLength * nextChunk + " bytes!");
				this.reportError(errorCode, "failed to skip " + partLength
						* nextChunk + " bytes!");
				MediaScanner.closeQuietly(srcStream);
				return this.errorCode;
			}
		}

		ret = this.errorCode;
		while (true) {
			{
				AppLogger.debug(logTag, "processing file=" + fileType
						+ "; chunk=" + nextChunk);
				headerMap.put("x-leo-upload-token", token);
				headerMap.put("x-leo-upload-file", String.valueOf(fileType));
				headerMap.put("x-leo-upload-part",
						String.valueOf(nextChunk));

				headerMap.put("x-leo-agent-platform", "android");
				headerMap.put("x-leo-agent-version", PostApplication.getVersionCode());

				if (this.isCancelled()) {
					ret = 0;
					break;
				}

				HttpClient.HttpResult httpResult = HttpClient.post(
						HttpConfig.getUploadApiUrl(), 0, headerMap,
						new ChunkWriter(this, srcStream));

				// Cancellation during the request overrides its outcome: the method returns 0 and
				// reports no error.
				if (this.isCancelled()) {
					ret = 0;
					break;
				} else if (httpResult.code != 0) {
					ret = httpErrorCode;
					message = (String) ("http error, code:" + httpResult.code + ", msg: " + httpResult.message);
					break;
				} else {
					String resp = httpResult.body;
					AppLogger.verbose(logTag, "resp = " + resp);
					OkJson<UploadModel> json = new Gson().fromJson(resp,
							(new UploadModelType(this)).getType());

					if (!json.ok) {
						break;
					}

					// Result 1 means continue. The reply's next file and part are stored so a
					// later resume starts there, and a different file number ends this file's
					// loop.
					if (json.data.getResult() == 1) {
						int next_file = json.data.getNext_file();
						this.nextFile = next_file;
						nextChunk = json.data.getNext_part();
						this.nextPart = nextChunk;
						if (next_file != fileType) {
							message = "File Upload Done";
							ret = 0;
							break;
						}
					} else if (json.data.getResult() == 0) {
						ret = 0;
						break;
					} else {
						ret = this.httpErrorCode;
						break;
					}
				}
			}
		}
		// Any failure is reported once, here, after the stream is closed.
		MediaScanner.closeQuietly(srcStream);
		if (ret != 0) {
			this.reportError(ret, message);
		}
		return ret;
	}

	/**
	 * Takes the frame at one second (1,000,000 microseconds) and saves it as a PNG with a random
	 * name. Records its size, md5 and dimensions. Returns false if there is no frame or if saving
	 * or hashing fails. thumbPath is set even when no frame is found.
	 */
	private boolean createThumbnail(String videoFilePath) {
		thumbPath = UploadTask.tempDir + File.separator + UUID.randomUUID()
				+ "_thumb.png";

		boolean ret = false;
		long timeUs = 1000 * 1000;
		Bitmap bmp = VideoUtils.getVideoFrame(videoFilePath, timeUs);
		if (bmp != null) {
			this.thumbWidth = bmp.getWidth();
			this.thumbHeight = bmp.getHeight();

			ret = BitmapUtil.saveBitmap(bmp, thumbPath);
			try {
				File file = new File(thumbPath);
				this.thumbMd5 = DigestUtil.hashFile(file, "MD5");

				this.thumbLength = (int) file.length();
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.verbose(logTag, "failed to get MD5 for " + thumbPath);
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Adds the sent bytes and reports the progress to the listener.
	 */
	void reportBytes(int size) {
		this.uploadedBytes += size;

		// report progress once the data goes past the last reported percent
		if ((this.uploadedBytes - this.percent * this.progressStep) > 1) {
			this.percent = this.uploadedBytes / this.progressStep;
			if (this.percent > 100) {
				this.percent = 100;
			}
			if (listener != null) {
				listener.onProgress(1, this.percent);
			}
		}
	}

	private void reportDone() {
		if (listener != null) {
			listener.onProgress(2, 100);
		}
	}

	private void reportError(int type, String message) {
		if (listener != null) {
			listener.onProgress(-1, -1);
		}
	}

	/**
	 * Without a token the task can never be cancelled, and cancel does nothing.
	 */
	final boolean isCancelled() {
		return cancelToken == null ? false : cancelToken.isCancelled();
	}

	/**
	 * Sends an avatar in caller-sized chunks, always as file 0. totalSize sets the progress scale.
	 * Returns 0 on success or cancellation, httpErrorCode when a request fails, and errorCode when
	 * a reply is not ok or has an unknown result. A reply that moves to another file returns 0
	 * without reportDone.
	 */
	public final int uploadAvatar(String filePath, String token,
			int chunkSize, int totalSize) {
		int ret = 0;
		this.totalSize = totalSize;
		this.progressStep = this.totalSize > 100 ? this.totalSize / 100 : 1;

		HashMap<String, String> headerMap = new HashMap<String, String>();
		FileInputStream srcStream;
		try {
			srcStream = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			this.reportError(this.errorCode,
					"Unable to create InputStream for " + this.filePath);
			AppLogger.verbose(logTag,
					"Unable to create InputStream for " + this.filePath);
			return this.errorCode;
		}

		if (this.isCancelled()) {
			MediaScanner.closeQuietly(srcStream);
			return ret;
		}

		int errCode = this.errorCode;
		int index = 0;
		String message = "";
		while (true) {
			headerMap.put("x-leo-upload-token", token);
			headerMap.put("x-leo-upload-file", "0");
			// index starts at 0 and afterwards follows the server's next_part.
			headerMap.put("x-leo-upload-part", String.valueOf(index));

			headerMap.put("x-leo-agent-platform", "android");
			headerMap.put("x-leo-agent-version", PostApplication.getVersionCode());

			if (this.isCancelled()) {
				break;
			}

			HttpClient.HttpResult httpResult = HttpClient.post(HttpConfig.getUploadApiUrl(), 0,
					headerMap, new AvatarChunkWriter(this, chunkSize,
							srcStream));

			if (this.isCancelled()) {
				break;
			} else if (httpResult.code != 0) {
				ret = this.httpErrorCode;
				message = (String) ("http error, code:" + httpResult.code + ", msg: " + httpResult.message);
				break;
			} else {
				String resp = httpResult.body;
				AppLogger.verbose(logTag, "resp = " + resp);
				OkJson<UploadAvatarModel> json = new Gson().fromJson(resp,
						(new UploadAvatarType(this)).getType());
				if (!json.ok) {
					ret = errCode;
					break;
				}
				if (json.data.getResult() == 1) {
					int fileIndex = json.data.getNext_file();
					int partIndex = json.data.getNext_part();
					index = partIndex;
					if (fileIndex != 0) {
						message = "File Upload Done";
						ret = 0;
						break;
					}
				} else if (json.data.getResult() == 0) {
					// upload avatar is done
					if (!TextUtils.isEmpty(json.data.getUpdate().getAvatar())) {
						// The stored avatar is replaced only when the reply carries a non-empty
						// value.
						UserManager.Instance.setAvatar(json.data.getUpdate().getAvatar());
					}
					this.reportDone();
					break;
				} else {
					// the failure is reported after the loop
					ret = errCode;
					message = "upload block";
					break;
				}
			}
		}
		MediaScanner.closeQuietly(srcStream);
		if (ret != 0) {
			this.reportError(ret, message);
		}
		return ret;
	}

	/**
	 * Stops further callbacks; upload steps already running continue but report nothing.
	 */
	public final void clearListener() {
		this.listener = null;
	}

	public final void cancel() {
		if (this.cancelToken != null) {
			this.cancelToken.cancel();
		}
	}
}
