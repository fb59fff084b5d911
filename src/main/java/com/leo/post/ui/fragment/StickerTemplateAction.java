/*
 * Keeps the frame selection in step with template edits and ignores every other attribute type. A
 * template with a frame selects that frame by id, while a null template resets the selection to
 * index 0 with an empty id and redraws the frame list.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.NetFrameModel;
import com.leo.post.model.editor.EditAttribute;

import rx.functions.Action1;

final class StickerTemplateAction implements Action1 {

  final StickerFragment fragment;

  StickerTemplateAction(StickerFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void call(Object value) {
    EditAttribute editAttr = (EditAttribute) value;
    if (editAttr.getType().equals(EditAttribute.AttributeType.TEMPLATE)) {
      if (editAttr.getTemplateModel() != null) {
        NetFrameModel frameModel = editAttr.getTemplateModel().getMModel().mFrame;
        // A template without a frame leaves the current selection unchanged.
        if (frameModel != null) {
          String frameId = frameModel.mId;
          fragment.setSelectFrame(frameId);
        }
      } else {
        fragment.selectedFrameIndex = 0;
        fragment.selectedFrameId = "";
        fragment.frameAdapter.notifyDataSetChanged();
      }
    }
  }
}
