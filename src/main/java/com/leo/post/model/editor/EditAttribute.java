/*
 * Mutable carrier for one editor change: an AttributeType tag plus whichever payload the change
 * needs. The payload can be a template, sticker, frame, effect, filter, matt or layout model, a
 * method id, a color, or a video id, path and selected position. Every accessor only reads or
 * writes its own field, so nothing checks that the payload matches the tag. Unset fields stay
 * null, except color, which starts at -1, and the video position, which starts at 0.
 */
package com.leo.post.model.editor;

import com.leo.post.model.EffectModel;
import com.leo.post.model.FiltterModel;
import com.leo.post.model.FrameModel;
import com.leo.post.model.LayoutModel;
import com.leo.post.model.MattModel;
import com.leo.post.model.StickerModel;
import com.leo.post.model.TemplateModel;

public class EditAttribute {

    /**
     * Kinds of change an EditAttribute can describe. getType returns null until setType is called.
     */
    public enum AttributeType {
        TEMPLATE,
        STICKER,
        FRAME,
        EFFECT,
        FILTER,
        MATT,
        MATT_METHOD,
        LAYOUT,
        TEXT,
        COLOR,
        CANVAS_SAVE,
        CANVAS_RESTORE,
        VIDEO
    }

    ;

    private TemplateModel templateModel;
    private StickerModel stickerModel;
    private FrameModel frameModel;
    private EffectModel effectModel;
    private FiltterModel filtterModel;
    private MattModel mattModel;
    private LayoutModel layoutModel;
    private String methodId;
    private AttributeType type;
    /**
     * Stays -1 until setColor is called, so an unset color reads the same as an explicit -1.
     */
    private int color = -1;
    private String videoId;
    private String videoPath;

    public TemplateModel getTemplateModel() {
        return templateModel;
    }

    public void setTemplateModel(TemplateModel templateModel) {
        this.templateModel = templateModel;
    }

    public StickerModel getStickerModel() {
        return stickerModel;
    }

    public void setStickerModel(StickerModel stickerModel) {
        this.stickerModel = stickerModel;
    }

    public FrameModel getFrameModel() {
        return frameModel;
    }

    public void setFrameModel(FrameModel frameModel) {
        this.frameModel = frameModel;
    }

    public EffectModel getEffectModel() {
        return effectModel;
    }

    public void setEffectModel(EffectModel effectModel) {
        this.effectModel = effectModel;
    }

    public FiltterModel getFiltterModel() {
        return filtterModel;
    }

    public void setFiltterModel(FiltterModel filtterModel) {
        this.filtterModel = filtterModel;
    }

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public MattModel getMattModel() {
        return mattModel;
    }

    public void setMattModel(MattModel mattModel) {
        this.mattModel = mattModel;
    }

    public LayoutModel getLayoutModel() {
        return layoutModel;
    }

    public void setLayoutModel(LayoutModel layoutModel) {
        this.layoutModel = layoutModel;
    }

    public AttributeType getType() {
        return type;
    }

    public void setType(AttributeType type) {
        this.type = type;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }


    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getSelectVideoPos() {
        return selectVideoPos;
    }

    public void setSelectVideoPos(int selectVideoPos) {
        this.selectVideoPos = selectVideoPos;
    }

    /**
     * Declared after its accessors. As an int field it reads 0 until setSelectVideoPos is called.
     */
    private int selectVideoPos;
}
