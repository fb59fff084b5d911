/*
 * Runs once edit preparation is done, working through the fragment held by the
 * PrepareEditRunnable. It hides the choose layout and makes sure the fragment's handler still
 * points at a live fragment before sending message 1. It then loads either the selected work item
 * or an empty PictureFrame into the preview.
 */
package com.leo.post.ui.fragment;

import com.leo.post.app.Analytics;
import com.leo.post.model.editor.PictureFrame;

import java.lang.ref.WeakReference;

final class CameraStartRunnable
    implements Runnable
{

    CameraStartRunnable(PrepareEditRunnable preparerunnable)
    {
        starter = preparerunnable;
    }

    @Override
    public final void run()
    {
        Analytics.recordSimpleEvent("z3408");
        starter.fragment.hideChooseLayout();
        // A null getFragment means the handler's weak reference was cleared, so a new handler over
        // a fresh WeakReference is built before message 1 is sent.
        if (starter.fragment.handler.getFragment() == null)
        {
            starter.fragment.handler = new CameraFragment.CameraHandler(new WeakReference(starter.fragment));
        }
        starter.fragment.handler.sendEmptyMessage(1);
        if (starter.fragment.selectedWorkItem != null)
        {
            starter.fragment.previewLayout.apply(starter.fragment.selectedWorkItem);
            CameraFragment.applyWorkItemResources(starter.fragment.selectedWorkItem);
            return;
        } else
        {
            starter.fragment.previewView.setPictureFrame(new PictureFrame(), false);
            return;
        }
    }

    final PrepareEditRunnable starter;
}
