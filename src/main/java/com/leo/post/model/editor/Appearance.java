/*
 * Turns a downloaded template description into the editor's starting look. The static create reads
 * the NetTemplateModel held by a TemplateModel and fills, in order, the background color, a
 * PictureFrame built from the four image margins plus filter and effect settings, a Paragraph
 * placed according to whether that frame is full screen, an optional dynamic photo frame, and the
 * sticker lists. The frame and paragraph getters build defaults on demand, so they do not return
 * null.
 */
package com.leo.post.model.editor;

import android.graphics.Color;

import com.leo.network.model.FrameScriptModel;
import com.leo.network.model.NetStickerModel;
import com.leo.network.model.NetTemplateModel;
import com.leo.post.model.TemplateModel;
import com.leo.post.util.FontManager;

import java.util.List;

public class Appearance {

    /**
     * Applies only to an Appearance made without create, which replaces it with the template's
     * canvas color.
     */
    private int mBackgroundColor = Color.parseColor("#FF444444");
    private PictureFrame mPictureFrame;
    private Paragraph mParagraph;
    private String mLayoutId;
    private String mDynamicPhotoFrameId;
    private String mDynamicPhotoFramePath;
    private List<FrameScriptModel> mDynamicPhotoFrameScript;
    private List<NetStickerModel> mStickerModels;
    private List<String> mStickerPaths;

    /**
     * Color.parseColor throws IllegalArgumentException on a canvas string it cannot parse, and
     * Float.parseFloat throws NumberFormatException on a margin that is neither a number nor
     * "auto". A malformed template therefore fails here instead of yielding a partial Appearance.
     * mImageMargin needs at least four entries.
     */
    public static Appearance create(TemplateModel model) {
        NetTemplateModel netTemplateModel = model.getMModel();
        Appearance appearance = new Appearance();
        appearance.mBackgroundColor = Color.parseColor(netTemplateModel.mCanvas);
        // Each margin is a number string or the literal "auto", and "auto" becomes 201. For
        // example, margins {"auto", "12", "auto", "0"} give left 201, top 12, right 201 and bottom
        // 0.
        float left =
            !netTemplateModel.mImageMargin[0].equals("auto") ? Float.parseFloat(netTemplateModel.mImageMargin[0]) : 201.0F;
        float top =
            !netTemplateModel.mImageMargin[1].equals("auto") ? Float.parseFloat(netTemplateModel.mImageMargin[1]) : 201.0F;
        float right =
            !netTemplateModel.mImageMargin[2].equals("auto") ? Float.parseFloat(netTemplateModel.mImageMargin[2]) : 201.0F;
        float bottom =
            !netTemplateModel.mImageMargin[3].equals("auto") ? Float.parseFloat(netTemplateModel.mImageMargin[3]) : 201.0F;
        appearance.mPictureFrame = PictureFrame.create(bottom, left, top, right);
        appearance.mPictureFrame.setFilterNameById(netTemplateModel.mFilter);
        appearance.mPictureFrame.setFilterPercent(netTemplateModel.mFilterPercent);
        appearance.mPictureFrame.setEffectId(netTemplateModel.mEffect);
        appearance.mPictureFrame.setEffectPercent(netTemplateModel.mEffectPercent);

        appearance.mLayoutId = netTemplateModel.mLayout;

        // Must come after the frame is set up, because the full-screen test reads the margins just
        // stored. The result decides how apply positions the text box.
        boolean isFullImage = appearance.mPictureFrame.isFullScreen() || appearance.mPictureFrame.isFullScreenMargin();
        Paragraph paragraph = new Paragraph(33);
        paragraph.setTextEffectsType(netTemplateModel.mAnimation);
        paragraph.apply(isFullImage, netTemplateModel.mTextBoxAlign, netTemplateModel.mTextPosition[0], netTemplateModel.mTextPosition[1]);
        paragraph.setSize(netTemplateModel.mTextBoxWidth, netTemplateModel.mTextBoxHeight);
        paragraph.setRotation(netTemplateModel.mTextboxRotate);
        TextStyle textStyle = new TextStyle();
        textStyle.setTypeface(FontManager.getInstance().createTypeface(null, netTemplateModel.mFont), null, netTemplateModel.mFont);
        textStyle.setTextSize(netTemplateModel.mFontSize);
        textStyle.setColor(netTemplateModel.mColor);
        textStyle.setAlph(netTemplateModel.mOpacity);
        textStyle.setAlignment(netTemplateModel.mAlign);
        textStyle.setUseShadow(netTemplateModel.mShadow);
        paragraph.setTextStyle(textStyle);
        appearance.setParagraph(paragraph);

        // Without a dynamic frame these fields stay null, so the three frame getters return null.
        if (netTemplateModel.mFrame != null) {
            appearance.mDynamicPhotoFrameId = netTemplateModel.mFrame.mId;
            appearance.mDynamicPhotoFramePath = model.getFrameFilePath();
            appearance.mDynamicPhotoFrameScript = netTemplateModel.mFrame.mScripts;
        }
        // The template's lists are stored by reference, so the Appearance and the template model
        // share them.
        appearance.mStickerModels = netTemplateModel.mStickers;
        appearance.mStickerPaths = model.getStickerFilePaths();
        return appearance;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Lazily creates an empty frame when create was not used.
     */
    public PictureFrame getPictureFrame() {
        if (mPictureFrame == null) {
            mPictureFrame = new PictureFrame();
        }
        return mPictureFrame;
    }

    public void setParagraph(Paragraph paragraph) {
        mParagraph = paragraph;
    }

    /**
     * Same lazy default as getPictureFrame, with the constructor argument that create passes.
     */
    public Paragraph getParagraph() {
        if (mParagraph == null) {
            mParagraph = new Paragraph(33);
        }
        return mParagraph;
    }

    public String getLayoutId() {
        return mLayoutId;
    }

    public String getDynamicPhotoFrameId() {
        return mDynamicPhotoFrameId;
    }

    public String getDynamicPhotoFramePath() {
        return mDynamicPhotoFramePath;
    }

    public List<FrameScriptModel> getFrameScripts() {
        return mDynamicPhotoFrameScript;
    }

    public List<NetStickerModel> getStickerModels() {
        return mStickerModels;
    }

    public List<String> getStickerPaths() {
        return mStickerPaths;
    }
}
