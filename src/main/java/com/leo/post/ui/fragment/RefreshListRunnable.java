/*
 * Runs after a successful delete and refreshes the works list through the presenter, using the
 * recycler view's current size.
 */
package com.leo.post.ui.fragment;

final class RefreshListRunnable implements Runnable {
    final MeDeleteWorkSubscriber subscriber;
    RefreshListRunnable(MeDeleteWorkSubscriber subscriber){
        this.subscriber = subscriber;
    }
    @Override
    public void run() {
        subscriber.confirm.fragment.listPresenter.refresh(subscriber.confirm.fragment.recyclerView.getWidth(),subscriber.confirm.fragment.recyclerView.getHeight());
    }
}
