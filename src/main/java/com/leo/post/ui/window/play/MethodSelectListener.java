/*
 * Press handler tied to one method row. Fast repeats are dropped, and so is a press on the row
 * that is already selected. Row 0 asks the host to reset using the first content in the list, so
 * the list must not be empty. Any other row sends the method id at its index. Since
 * mMethodPosition starts at -1, a first press on row 0 still resets. onRelease does nothing.
 */
package com.leo.post.ui.window.play;

import com.leo.post.ui.window.ClickGuard;
import com.leo.post.ui.widget.SelectView;

final class MethodSelectListener  implements SelectView.SelectListener {

    final  MattWindow.MethodAdapter adapter;

    final  int position;

    MethodSelectListener(MattWindow.MethodAdapter adapter,int position)
    {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public final void onPress() {
             if (!ClickGuard.isFastClick()) {
                if (position != adapter.outer.mMethodPosition)
                {
                    if (position == 0)
                        adapter.outer.mListener.onMatterReset( adapter.outer.mMatterList.get(0));
                    else
                        adapter.outer.mListener.onMethodChosen(adapter.outer.mMattMethodIds[position]);
                }
            }
        }

    @Override
    public final void onRelease() {
    }

}
