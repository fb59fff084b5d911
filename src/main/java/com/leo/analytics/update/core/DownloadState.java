/*
 * Life cycle of one controller's download, shared with its worker.
 */
package com.leo.analytics.update.core;

enum DownloadState {

    STATE_INIT,
    STATE_DOWNLOADING,
    STATE_CANCEL,
    STATE_ERROR
}
