/*
 * Stand-in for the RxDownload library (zlc.season.rxdownload), which no registry serves; written
 * from the project's callers. Progress of one download, the value RxDownload's observables emit.
 */
package zlc.season.rxdownload;

public class DownloadStatus {
    /** Bytes saved so far. */
    public final long downloadSize;
    /** Length the server announced, or -1 when unknown. */
    public final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return downloadSize + "/" + totalSize;
    }
}
