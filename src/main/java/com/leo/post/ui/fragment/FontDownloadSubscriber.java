/*
 * Subscriber for one font download that asks the text fragment's font wheel to redraw once the
 * download completes; errors and emitted values are ignored.
 */
package com.leo.post.ui.fragment;

/**
 * 字体下载
 */
final class FontDownloadSubscriber extends rx.Subscriber
{
  final FontDownloadTask task;

  FontDownloadSubscriber(FontDownloadTask task)
  {
    super();
    this.task = task;
  }

  @Override
  public final void onCompleted()
  {
    this.task.fragment.fontWheel.postInvalidate();
  }

  @Override
  public final void onError(Throwable e)
  {
  }

  @Override
  public final void onNext(Object value)
  {
  }
}
