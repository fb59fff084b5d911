/*
 * Stand-in for the RxDownload library (zlc.season.rxdownload), which no registry serves; written
 * from the project's callers, on okhttp3 and RxJava 1. download() is an Observable that, when
 * subscribed, fetches the url into savePath/saveName (emitting progress, completing once the file
 * is saved); serviceDownload() queues the same work in the background and completes at once;
 * cancelServiceDownload() (lazy, like every Observable here) stops such a queued download.
 */
package zlc.season.rxdownload;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.observers.Subscribers;
import rx.subscriptions.Subscriptions;

public class RxDownload {

    private static final String TAG = "RxDownload";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicLong PARTS = new AtomicLong();
    /** Background downloads started by serviceDownload, by url. */
    private static final Map<String, Subscriber<DownloadStatus>> SERVICE_TASKS =
            new ConcurrentHashMap<String, Subscriber<DownloadStatus>>();
    private static final ExecutorService SERVICE = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private Semaphore slots = new Semaphore(5);
    private Context context;

    public static RxDownload getInstance() {
        return new RxDownload();
    }

    /** How many downloads of this instance run at once; the others wait. */
    public RxDownload maxDownloadNumber(int max) {
        slots = new Semaphore(Math.max(1, max));
        return this;
    }

    public RxDownload context(Context context) {
        // In this stub the context is kept but never read, and serviceDownload runs on a plain
        // thread pool, unlike RxDownload, which uses it to start its download service.
        this.context = context;
        return this;
    }

    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        return Observable.create(new Observable.OnSubscribe<DownloadStatus>() {
            @Override
            public void call(Subscriber<? super DownloadStatus> subscriber) {
                try {
                    fetch(url, new File(savePath, saveName), subscriber);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /** Queues the download to run in the background; emits once queued (or already queued). */
    public Observable<DownloadStatus> serviceDownload(final String url, final String saveName, final String savePath) {
        return Observable.create(new Observable.OnSubscribe<DownloadStatus>() {
            @Override
            public void call(Subscriber<? super DownloadStatus> subscriber) {
                final Subscriber<DownloadStatus> task = Subscribers.empty();
                if (SERVICE_TASKS.putIfAbsent(url, task) == null) {
                    SERVICE.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                fetch(url, new File(savePath, saveName), task);
                            } catch (Exception e) {
                                Log.w(TAG, "download failed: " + url, e);
                            } finally {
                                SERVICE_TASKS.remove(url, task);
                            }
                        }
                    });
                }
                subscriber.onNext(new DownloadStatus(0, -1));
                subscriber.onCompleted();
            }
        });
    }

    /** Stops the background download of url when subscribed. */
    public Observable<Object> cancelServiceDownload(final String url) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Subscriber<DownloadStatus> task = SERVICE_TASKS.remove(url);
                if (task != null) {
                    task.unsubscribe();
                }
                subscriber.onCompleted();
            }
        });
    }

    /** Saves url at target through a temporary file, reporting progress to subscriber. */
    private void fetch(String url, File target, Subscriber<? super DownloadStatus> subscriber)
            throws IOException, InterruptedException {
        Semaphore slot = slots;
        slot.acquire();
        // One part file per download: two downloads of the same file must not write into each other.
        File part = new File(target.getPath() + "." + PARTS.incrementAndGet() + ".part");
        try {
            final Call call = CLIENT.newCall(new Request.Builder().url(url).build());
            subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    call.cancel();
                }
            }));
            Response response = call.execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                long total = body.contentLength();
                File dir = target.getAbsoluteFile().getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot make " + dir);
                }
                long done = 0;
                long reported = 0;
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (subscriber.isUnsubscribed()) {
                            throw new IOException("cancelled: " + url);
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        if (done - reported >= 64 * 1024) {
                            reported = done;
                            subscriber.onNext(new DownloadStatus(done, total));
                        }
                    }
                } finally {
                    out.close();
                }
                Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(new DownloadStatus(done, total));
                }
            } finally {
                response.close();
            }
        } finally {
            // This stub deletes the part file on every exit, so a stopped or failed download
            // starts again from byte zero, unlike RxDownload, which resumes an interrupted
            // download from where it stopped.
            part.delete();
            slot.release();
        }
    }
}
