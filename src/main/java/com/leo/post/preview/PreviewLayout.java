/*
 * Hosts the GL preview surface and keeps the list of texts and stickers placed on it, turning
 * saved works into canvas state and canvas state back into upload parameters. Once inflated,
 * onFinishInflate binds the GLPreviewView and the focus image, builds the gesture detectors and
 * replays any RemixModel that arrived earlier. While attached, editing choices arrive as
 * EditAttribute events on the RxBus and EditAttributeAction dispatches them on the main thread.
 * mOperations mirrors what addText and addSticker put into the GL view, so export, layout
 * templates and canvas backups all walk it in insertion order. Touches drive camera zoom, tap or
 * long-press focus with an animated marker, and fling callbacks.
 */
package com.leo.post.preview;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.leo.network.model.NetHomeMattMode;
import com.leo.network.model.NetMattModel;
import com.leo.network.model.NetStickerModel;
import com.leo.network.model.WorkItemBean;
import com.leo.network.model.WorkTextItem;
import com.leo.post.R;
import com.leo.post.animation.EffectFactory;
import com.leo.post.app.MaterialStore;
import com.leo.post.composite.GLTextureView;
import com.leo.post.model.FiltterModel;
import com.leo.post.model.FrameModel;
import com.leo.post.model.LayoutModel;
import com.leo.post.model.MattModel;
import com.leo.post.model.RemixModel;
import com.leo.post.model.StickerModel;
import com.leo.post.model.WorkItemModel;
import com.leo.network.bus.RxBus;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.model.editor.Filter;
import com.leo.post.model.editor.FilterRecord;
import com.leo.post.model.editor.PictureFrame;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.model.editor.UploadParameter;
import com.leo.post.studio.EffectState;
import com.leo.post.studio.EffectText;
import com.leo.post.studio.PictureFrameHolder;
import com.leo.post.studio.ScreenMetrics;
import com.leo.post.studio.StickerItem;
import com.leo.post.studio.ThemeResources;
import com.leo.post.studio.TouchHandler;
import com.leo.post.studio.FrameCacheFadeOut;
import com.leo.post.studio.FrameCacheUpdater;
import com.leo.post.studio.StickerLayout;
import com.leo.post.ui.gesture.RotateGestureDetector;
import com.leo.post.ui.popup.ToastPopup;
import com.leo.post.ui.window.play.MattMethods;
import com.leo.post.util.PrefsUtils;
import com.leo.post.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements OnFrameCacheListener so frame-cache callbacks from the GL view are posted to this
 * view's message queue instead of being handled inside the callback.
 */
public class PreviewLayout extends FrameLayout implements GLTextureView.OnFrameCacheListener {

    private static final String TAG = PreviewLayout.class.getSimpleName();
    private static final float INVALID_VALUE = -1F;
    @SuppressWarnings("unused")
    private ScrollView mScrollView = null;
    /**
     * Live only between attach and detach; it is set back to null on detach so the next attach
     * makes a fresh subscription.
     */
    private rx.Subscription mUISubcription = null;
    private rx.Subscription mIsInEffectSub = null;
    /**
     * Stays null until onFinishInflate; apply(RemixModel) and clearStudio check for that, while
     * most other methods assume inflation has already happened.
     */
    private GLPreviewView mGLView = null;
    /**
     * used to hold unsaved canvas state, such as text coordinates position
     */
    private EffectState mCanvasBackups = new EffectState();
    /**
     * Non-null only between saveDynamicPhotoFrame and restoreDynamicPhotoFrame; while it is set, a
     * second save keeps the first backup instead of overwriting it.
     */
    private PictureFrameHolder mDynamicPhotoFrameBackups = null;
    /**
     * 缓存的滤镜，用于恢复
     */
    private FilterRecord mLastFilterRecord;
    private GestureDetector mMoveDetector;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    /**
     * Initial frame handed to the GL view at inflation, before any work is applied.
     */
    private PictureFrame mPictureFrameCache = new PictureFrame();
    /**
     * Holds a RemixModel that arrived before inflation; onFinishInflate replays it and apply
     * clears it.
     */
    private RemixModel mRemixModelCache = null;
    private WorkItemModel mCurrenWorkItemModel = null;
    private int mBackgroundColor;
    /**
     * Set by needLongPressToFocus from the current effect id: true moves camera focus from a
     * single tap to a long press.
     */
    private boolean mNeedLongPressToFocus = false;
    ImageView mFocus;
    /**
     * One-shot task for after the next layout pass; onLayout posts it and clears the field so it
     * runs once.
     */
    private Runnable mSelectedEditTextRunnable;
    private boolean mIsInShareFriendPage = false;
    /**
     * Id of the background video chosen in setVideo; an empty value makes generateParameter report
     * the amateur category rather than studio.
     */
    private String mBackgroundId = "";
    private FlingListener mOnFlingListener = null;
    private ToastPopup mToastPop;
    /**
     * Texts and stickers on the canvas in the order they were added, kept in step with the GL view
     * by addText, removeText, addSticker and removeSticker.
     */
    private List<TouchHandler> mOperations = new ArrayList<>();
    /**
     * Built on the first focus tap and reused for every later one.
     */
    private AnimatorSet mFocusAnimator = null;
    /**
     * Reused for the bounds test in onTouchEvent, so no Rect is allocated per touch event.
     */
    private Rect mHintRect = new Rect();

    public PreviewLayout(Context context) {
        super(context);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public PreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Children can only be found once inflation is done, so the GL view, the gesture detectors
        // and any deferred RemixModel are wired here.
        super.onFinishInflate();

        mGLView = (GLPreviewView) findViewById(R.id.gl_view);
        mGLView.setPictureFrame(mPictureFrameCache);
        mGLView.setOnFrameCacheListener(this);
        mFocus = (ImageView) findViewById(R.id.focus);

        mRotateDetector = new RotateGestureDetector(this.getContext(), new RotateListener());
        mScaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleListener());
        mMoveDetector = new GestureDetector(this.getContext(), new GestureListener());

        // 以下操作依赖mGLView，需在其初始化之后执行
        changeBackgroundColor(ThemeResources.getInstance().getBackgroundColor());
        // apply(RemixModel) only stored its argument because mGLView was still null; replaying it
        // now also clears the cache.
        if (mRemixModelCache != null) {
            apply(mRemixModelCache);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Posted rather than run inline so it executes after this layout pass finishes, when the
        // child views have their sizes.
        if (mSelectedEditTextRunnable != null) {
            post(mSelectedEditTextRunnable);
            mSelectedEditTextRunnable = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observeOn moves delivery to the main thread because every handler branch touches views
        // or the GL view.
        mUISubcription = RxBus.getDefault().toObservable(EditAttribute.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EditAttributeAction());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing ends delivery to a detached view; nulling the field makes a repeated
        // detach harmless.
        if (mUISubcription != null) {
            mUISubcription.unsubscribe();
            mUISubcription = null;
        }
    }

    /**
     * 清除画布，将所有元素从画布中移除，包括文字^_^
     */
    public void clearStudio() {
        // Nothing happens before inflation. The removed texts and stickers also leave mOperations.
        if (mGLView != null) {
            // 清除滤镜
            mGLView.loadFilter(null);

            // 清除动态特效
            mGLView.changeDynamic(null);
            mGLView.loadDynamicPhotoFrame(null, null, null);

            // 移除所有贴图和文字
            for (TouchHandler handler : mOperations) {
                // Each handler is removed from the GL view through the call that matches its
                // concrete type.
                if (handler instanceof StickerItem) {
                    mGLView.removeSticker((StickerItem) handler);
                } else if (handler instanceof EffectText) {
                    mGLView.removeText((EffectText) handler);
                }
            }
            // Cleared after the loop rather than inside it, so the list is not modified while
            // being iterated.
            mOperations.clear();

            // 清除抠图
            mGLView.loadMashup(null, null, null);
        }
    }

    private void adjustLayout(PictureFrame pictureFrame) {
        // Either the plain full-screen frame or its margin variant counts as full screen; the
        // result is pushed into ScreenMetrics as the portrait flag.
        boolean fullScreen = pictureFrame.isFullScreen() || pictureFrame.isFullScreenMargin();
        adjustLayout(fullScreen);
    }

    private void adjustLayout(boolean fullScreen) {
        ScreenMetrics.setPortrait(fullScreen);
    }

    public UploadParameter generateParameter() {
        // Snapshots the canvas as an UploadParameter from values read back from the GL view plus
        // the texts and stickers in mOperations. Percent fields are the GL view's fractions times
        // 100, truncated: a filter strength of 0.756 becomes 75.
        UploadParameter parameter = new UploadParameter();

        ViewGroup.LayoutParams lp = getLayoutParams();
        // Both dimensions equal to -1 means MATCH_PARENT on each axis; stickers take this flag
        // into account when exporting their geometry.
        boolean isFillParent = lp.width == -1 && lp.height == -1;

        // 画布属性
        parameter.canvasColor = "#222222ff";
        parameter.size = new float[]{1.0f, 1.0f};

        // canvas->background
        parameter.videoSize = mGLView.getVideoSize();
        parameter.backgroundId = mBackgroundId;
        parameter.videoPosition = mGLView.getVideoPosition();

        // canvas->video
        parameter.videoRotation = mGLView.getRotationAngle();

        // canvas->filter
        parameter.filterPercent = (int) (mGLView.getFilterPrecent() * 100);

        // The filter id is looked up by name in MaterialStore; an empty name or a name with no
        // matching filter leaves filterId unset.
        String filterName = mGLView.getFilterName();
        if (!TextUtils.isEmpty(filterName)) {
            FiltterModel filter = MaterialStore.Instance.findFilterByName(filterName);
            if (filter != null) {
                parameter.filterId = filter.getMId();
            }
        }

        // category 属性
        if (!TextUtils.isEmpty(mBackgroundId))
            parameter.category = "studio";
        else
            parameter.category = "amateur";

        // canvas->dynamic
        parameter.effectPercent = (int) (mGLView.getDynamicPrecent() * 100);
        parameter.effectId = mGLView.getDynamicEffectId();

        // canvas->dynamicPhotoFrame
        parameter.frameId = mGLView.getDynamicPhotoFrameId();

        // canvas->matting
        parameter.mattingMethod = mGLView.getMattingMethod();
        // A matting method overrides the category chosen above with matting, and an empty matting
        // id falls back to ocean.
        if (!TextUtils.isEmpty(parameter.mattingMethod)) {
            parameter.mattingId = mGLView.getMattingId();
            if (TextUtils.isEmpty(parameter.mattingId))
                parameter.mattingId = "ocean";
            parameter.category = "matting";
        }

        // canvas->text
        parameter.workTextItems = new ArrayList<>();

        // canvas->sticker
        parameter.stickerItems = new ArrayList<>();
        // Items are exported in mOperations order, so each output list keeps the order in which
        // its items were added to the canvas.
        for (TouchHandler handler : mOperations) {
            if (handler instanceof EffectText) {
                WorkTextItem item = ((EffectText) handler).toWorkTextItem(false, 1.0f);
                parameter.workTextItems.add(item);
            } else if (handler instanceof StickerItem) {
                NetStickerModel item = ((StickerItem) handler).exportModel(isFillParent);
                parameter.stickerItems.add(item);
            }
        }

        return parameter;
    }

    /**
     * @param remixModel
     */
    public void apply(RemixModel remixModel) {
        // Before inflation the model is only stored; onFinishInflate calls this method again with
        // it.
        if (mGLView == null) {
            mRemixModelCache = remixModel;
            return;
        }

        // Cleared before the work check, so a model without a work item is dropped rather than
        // retried.
        mRemixModelCache = null;
        // 先获取work, 再判断work是否为空
        WorkItemBean work = remixModel.getWorkItem();
        if (work == null) return;

        // Stored sizes and positions are fractions of the screen width on both axes; on a
        // 1080-pixel-wide screen a value of 0.5 maps to 540 pixels.
        int screenWidth = ScreenMetrics.getScreenRect().width();

        // canvas->frame
        PictureFrame pictureFrame = new PictureFrame();
        // canvas->filter
        if (work.mFilters != null && !work.mFilters.isEmpty()) {
            // 如果获取到了远方滤镜id,就把这个id一并设置进去
            pictureFrame.setFilterNameById(work.mFilters.get(0).mId);
            pictureFrame.setFilterPercent(work.mFilters.get(0).mPercent);
        }
        // canvas->dynamic
        if (work.mEffects != null && !work.mEffects.isEmpty()) {
            // 如果获取到了远方动态特效id,就把这个id一并设置进去
            if (!MaterialStore.Instance.hasMotionEffectId(work.mEffects.get(0).id)) {
                pictureFrame.setEffectId(work.mEffects.get(0).id);
                pictureFrame.setEffectPercent(work.mEffects.get(0).percent);
            }
        }
        needLongPressToFocus(work.mEffectId);
        // Only a frame that is not full screen shows the canvas colour; Color.parseColor throws
        // IllegalArgumentException for a colour string it cannot parse.
        if (!pictureFrame.isFullScreen()) {
            // canvas->background
            changeBackgroundColor(Color.parseColor(work.mCanvas));
        }
        // The filter and effect settings gathered above reach the GL view in this single call.
        mGLView.setPictureFrame(pictureFrame);

        // canvas->frame
        FrameModel frameModel = remixModel.getFrame();
        // A dynamic photo frame loads only when it has a non-empty id and a path naming an
        // existing directory.
        if (frameModel != null) {
            String frameId = frameModel.getId();
            String path = frameModel.getPath();
            if (!TextUtils.isEmpty(frameId) && !TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.isDirectory() && file.exists()) {
                    if (mGLView != null) {
                        mGLView.loadDynamicPhotoFrame(
                                frameId, path, frameModel.getFrameModel().mScripts);
                    }
                }
            }
        }

        // canvas->sticker
        if (work.mStickers != null && !work.mStickers.isEmpty()) {
            List<NetStickerModel> oldStickers = work.mStickers;
            List<StickerModel> newStickers = remixModel.getStickers();

            // The work's sticker records are matched to locally available sticker files by id; a
            // record whose id has no local path is skipped.
            if (oldStickers != null && !oldStickers.isEmpty()
                    && newStickers != null && !newStickers.isEmpty()) {
                // Maps sticker id to local path; when two models share an id, the later path wins.
                Map<String, String> stickers = new HashMap<>(newStickers.size());
                for (StickerModel sticker : newStickers) {
                    stickers.put(sticker.getId(), sticker.getPath());
                }

                String path;
                for (NetStickerModel sticker : oldStickers) {
                    path = stickers.get(sticker.mId);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // A path is usable when it is an existing directory, or when it starts
                        // with assets, which is not checked on disk.
                        if ((file.exists() && file.isDirectory())
                                || path.startsWith("assets")) {
                            StickerItem item = addSticker(sticker, path);
                            // addSticker centres the new sticker first; the saved size, position
                            // and rotation then replace that. A size entry of 0.25 on a 1080-pixel
                            // screen gives 270 pixels after the int cast, and Float.valueOf throws
                            // NumberFormatException for a non-numeric entry.
                            if (item != null) {
                                float width = screenWidth * Float.valueOf(sticker.mSize[0]);
                                float height = screenWidth * Float.valueOf(sticker.mSize[1]);
                                float x = screenWidth * Float.valueOf(sticker.mPosition[0]);
                                float y = screenWidth * Float.valueOf(sticker.mPosition[1]);
                                float rotation = sticker.mRotate;

                                item.setSize((int) width, (int) height);
                                item.setPosition(x, y);
                                item.setAbsoluteRotation(rotation);
                            }
                        }
                    }
                }
            }
        }

        // canvas->text
        if (work.mTexts != null && !work.mTexts.isEmpty()) {
            for (WorkTextItem text : work.mTexts) {
                // Blank texts are skipped. Opacity is stored on a 0 to 100 scale, so a value of 80
                // becomes alpha 0.8.
                if (!TextUtils.isEmpty(text.mText)) {
                    EffectText item = new EffectText(getContext());
                    item.updateText(text.mText);
                    item.setEffectType(EffectFactory.toDisplayName(text.mAnimation));

                    TextStyle style = new TextStyle();
                    style.setAlignment(text.mAlign);
                    style.setColor(text.mColor);
                    style.setAlph(text.mOpacity / 100f);
                    style.setUseShadow(Boolean.valueOf(text.mShadow));
                    style.setTypeface(null, null, text.mFont);
                    style.setTextSize(text.mFontSize);

                    item.setStyle(style);
                    // Both text coordinates are scaled by screen width, the same as sticker
                    // placement.
                    item.setPosition(text.mPosition[0] * screenWidth, text.mPosition[1] * screenWidth);
                    item.setAbsoluteRotation(text.mRotate);

                    // addText also records the item in mOperations, so generateParameter will
                    // export it.
                    addText(item);
                }
            }
        }

        // canvas->matting
        MattModel matt = remixModel.getMatt();
        if (matt != null) {
            String mattId = matt.getId();
            String path = matt.getPath();
            // The first matting entry is read without a size check, so a work with a matt model
            // must carry at least one entry in mMatts.
            NetHomeMattMode mattMode = work.mMatts.get(0);

            if (!MattMethods.isSupportedMethod(mattMode.methodId)) {
                mGLView.loadMashup(mattId, path, mattMode.methodId);
            }
        }
    }

    /**
     * @param workWrap 更新画布时，选中的作品效果
     */
    public void apply(WorkItemModel workWrap) {
        // Unlike the RemixModel variant, this wipes the canvas with clearStudio and remembers the
        // model before rebuilding from it. The view must already be inflated, as mGLView is used
        // directly after clearStudio.
        mCurrenWorkItemModel = workWrap;
        clearStudio();

        // 先获取work, 再判断work是否为空
        WorkItemBean work = workWrap.getModel();
        // Returning here leaves the canvas empty, since clearStudio has already run.
        if (work == null) return;

        int screenWidth = ScreenMetrics.getScreenRect().width();

        // canvas->frame
        PictureFrame pictureFrame = new PictureFrame();
        // canvas->filter
        if (work.mFilters != null && !work.mFilters.isEmpty()) {
            pictureFrame.setFilterNameById(work.mFilters.get(0).mId);
            pictureFrame.setFilterPercent(work.mFilters.get(0).mPercent);
        }
        // canvas->dynamic
        if (work.mEffects != null && !work.mEffects.isEmpty()) {
            pictureFrame.setEffectId(work.mEffects.get(0).id);
            // The first effect also selects the gesture hint popup and, below, tap or long-press
            // focus.
            showEffectToast(work.mEffects.get(0).id);
            // The long-press decision here is keyed on the effect id.
            needLongPressToFocus(work.mEffects.get(0).id);
            pictureFrame.setEffectPercent(work.mEffects.get(0).percent);
        }
        // canvas->rotate
        pictureFrame.setRotation(work.mVideoRotate);
        if (!pictureFrame.isFullScreen()) {
            // canvas->background
            changeBackgroundColor(Color.parseColor(work.mCanvas));
        }
        mGLView.setPictureFrame(pictureFrame);

        // canvas->frame
        FrameModel frameModel = workWrap.getFrame();
        if (frameModel != null) {
            String frameId = frameModel.getId();
            String path = frameModel.getPath();
            if (!TextUtils.isEmpty(frameId) && !TextUtils.isEmpty(path)) {
                File file = new File(path);
                // Same rule as the RemixModel variant: the frame needs an id and an existing
                // directory.
                if (file.isDirectory() && file.exists()) {
                    if (mGLView != null) {
                        mGLView.loadDynamicPhotoFrame(
                                frameId, path, frameModel.getFrameModel().mScripts);
                    }
                }
            }
        }

        // canvas->sticker
        if (work.mStickers != null && !work.mStickers.isEmpty()) {
            List<NetStickerModel> oldStickers = work.mStickers;
            List<StickerModel> newStickers = workWrap.getStickers();

            // Same id-to-path matching and screen-width scaling as in the RemixModel variant.
            if (oldStickers != null && !oldStickers.isEmpty()
                    && newStickers != null && !newStickers.isEmpty()) {
                Map<String, String> stickers = new HashMap<>(newStickers.size());
                for (StickerModel sticker : newStickers) {
                    stickers.put(sticker.getId(), sticker.getPath());
                }

                String path;
                for (NetStickerModel sticker : oldStickers) {
                    path = stickers.get(sticker.mId);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if ((file.exists() && file.isDirectory())
                                || path.startsWith("assets")) {
                            StickerItem item = addSticker(sticker, path);
                            if (item != null) {
                                float width = screenWidth * Float.valueOf(sticker.mSize[0]);
                                float height = screenWidth * Float.valueOf(sticker.mSize[1]);
                                float x = screenWidth * Float.valueOf(sticker.mPosition[0]);
                                float y = screenWidth * Float.valueOf(sticker.mPosition[1]);
                                float rotation = sticker.mRotate;

                                item.setSize((int) width, (int) height);
                                item.setPosition(x, y);
                                item.setAbsoluteRotation(rotation);
                            }
                        }
                    }
                }
            }
        }

        // canvas->text
        if (work.mTexts != null && !work.mTexts.isEmpty()) {
            for (WorkTextItem text : work.mTexts) {
                // Same text rebuild as the RemixModel variant, including the 0 to 100 opacity
                // scale.
                if (!TextUtils.isEmpty(text.mText)) {
                    EffectText item = new EffectText(getContext());
                    item.updateText(text.mText);
                    item.setEffectType(EffectFactory.toDisplayName(text.mAnimation));

                    TextStyle style = new TextStyle();
                    style.setAlignment(text.mAlign);
                    style.setColor(text.mColor);
                    style.setAlph(text.mOpacity / 100f);
                    style.setUseShadow(Boolean.valueOf(text.mShadow));
                    style.setTypeface(null, null, text.mFont);
                    style.setTextSize(text.mFontSize);

                    item.setStyle(style);
                    item.setPosition(text.mPosition[0] * screenWidth, text.mPosition[1] * screenWidth);
                    item.setAbsoluteRotation(text.mRotate);

                    addText(item);
                }
            }
        }

        // canvas->matting
        if (work.mMatts != null && !work.mMatts.isEmpty()) {
            // Only the first matting entry is used; its fields are copied into a NetMattModel so
            // MattModel can work out the local path.
            NetHomeMattMode mattMode = work.mMatts.get(0);

            NetMattModel netMatt = new NetMattModel();
            netMatt.mId = mattMode.mattingId;
            netMatt.mHash = mattMode.mattingHash;
            netMatt.mIcon = mattMode.mattingIcon;
            netMatt.mName = mattMode.mattingName;
            netMatt.mUrl = mattMode.mattingUrl;
            netMatt.mPrice = mattMode.mattingPrice;

            MattModel matt = new MattModel(netMatt.mId, netMatt);
            matt.initMatt();

            // Matting loads when its files exist locally or when the id is ocean, the same id
            // generateParameter writes as the fallback.
            if (matt.isFileExists() || matt.getId().equals("ocean")) {
                mGLView.loadMashup(mattMode.mattingId, matt.getPath(), mattMode.methodId);
            }
        }
    }

    /**
     * Shows a centred guide popup for effects in the two gesture groups: a tap hint for group one
     * and a draw hint for group two. The popup is created when first needed and kept while it has
     * something to show; an effect outside both groups discards it, so the next call builds a new
     * one.
     */
    private void showEffectToast(final String effectId) {
        if (!TextUtils.isEmpty(effectId)) {
            if (mToastPop == null) {
                mToastPop = new ToastPopup(this,
                        R.layout.pop_guide_toast,
                        Gravity.CENTER,
                        getContext());
            }
            boolean pop = false;
            if (com.leo.post.studio.EffectFactory.isGroupOne(effectId)) {
                mToastPop.setIconRes(R.drawable.guid_click_anim);
                mToastPop.setMessage(R.string.tap);
                pop = true;
            } else if (com.leo.post.studio.EffectFactory.isGroupTwo(effectId)) {
                mToastPop.setIconRes(R.drawable.guid_draw_anim);
                mToastPop.setMessage(R.string.draw);
                pop = true;
            }
            if (pop) {
                mToastPop.startIconAnimation();

                int[] locationOnScreen = new int[2];
                getLocationOnScreen(locationOnScreen);
                // Centres the popup's content over this view in screen coordinates: a view at x 0
                // that is 1080 wide, with content 400 wide, gives x 340.
                mToastPop.showAtAutoDismiss(
                        locationOnScreen[0] + (getWidth() - mToastPop.getContentWidth()) / 2,
                        locationOnScreen[1] + (getHeight() - mToastPop.getContentHeight()) / 2);
            } else {
                mToastPop = null;
            }
        }
    }

    /**
     * 设置是否需要长按才能聚焦
     */
    private void needLongPressToFocus(String effectId) {
        // A known effect switches focus to long press and shows an explanatory toast once; the
        // show_long_press_focus_toast preference records that the toast has been shown.
        if (com.leo.post.studio.EffectFactory.isKnownEffect(effectId)) {
            if (!PrefsUtils.getBoolean("show_long_press_focus_toast")) {
                PrefsUtils.putBoolean("show_long_press_focus_toast", true);
                ToastUtils.showToast(getContext(), R.string.long_press_to_focus);
            }

            mNeedLongPressToFocus = true;
        } else {
            mNeedLongPressToFocus = false;
        }
    }

    /**
     * Applies a layout template: its margins become a PictureFrame, ScreenMetrics learns whether
     * that frame is full screen, and StickerLayout moves every text in mOperations to the
     * template's alignment and percent position. Stickers are not repositioned.
     */
    public void apply(LayoutModel layoutModel) {
        PictureFrame picFrame = PictureFrame.create(layoutModel.getMLeft(), layoutModel.getMUp(),
                layoutModel.getMRight(), layoutModel.getMDown());
        adjustLayout(picFrame);
        mGLView.setPictureFrame(picFrame, false);

        boolean fullScreen = picFrame.isFullScreen() || picFrame.isFullScreenMargin();
        StickerLayout layout = new StickerLayout(33);
        layout.apply(fullScreen,
                layoutModel.getMTextAlign(),
                layoutModel.getXPrecent(),
                layoutModel.getYPrecent());
        for (TouchHandler handler : mOperations) {
            if (handler instanceof EffectText) {
                layout.transform((EffectText) handler);
            }
        }
    }

    /**
     * Horizontal fling callbacks; a positive x velocity reports right, and zero or negative
     * reports left.
     */
    public interface FlingListener {
        void onFlingLeft();

        void onFlingRight();
    }

    /**
     * Backs up the background colour, the frame, the frame record and one StickerLayout per text
     * in mOperations order; restoreCanvas consumes them in that same order.
     */
    private void saveCanvas() {
        // The background colour is kept in the backup's index field.
        mCanvasBackups.index = mBackgroundColor;

        PictureFrame pictureFrame = mGLView.getPictureFrame();
        if (pictureFrame != null) {
            mCanvasBackups.frame = new PictureFrame(pictureFrame);
        }
        mCanvasBackups.frameRecord = mGLView.getRecord();

        // Earlier tracks are cleared so that a repeated save does not mix two snapshots.
        mCanvasBackups.tracks.clear();
        for (TouchHandler handler : mOperations) {
            if (handler instanceof EffectText) {
                StickerLayout layout = new StickerLayout(34);
                layout.save((EffectText) handler);
                mCanvasBackups.tracks.add(layout);
            }
        }
    }

    /**
     * Each EffectText in mOperations takes the next track from the front of the list, so the texts
     * must be the same ones, in the same order, as at save time. A text added after the save finds
     * no track, and remove(0) then throws IndexOutOfBoundsException.
     */
    private void restoreCanvas() {
        changeBackgroundColor(mCanvasBackups.index);
        // A null frame means none existed when the canvas was saved, so the current frame is kept.
        if (mCanvasBackups.frame != null) {
            mGLView.setPictureFrame(mCanvasBackups.frame, false);
        }
        mGLView.setRecord(mCanvasBackups.frameRecord);

        for (TouchHandler handler : mOperations) {
            if (handler instanceof EffectText) {
                StickerLayout transformation = mCanvasBackups.tracks.remove(0);
                transformation.restore((EffectText) handler);
            }
        }
    }

    /**
     * 此处需要备份外部容器尺寸参数,以方便在恢复时候使用
     */
    private void saveDynamicPhotoFrame() {
        // Only the first call records a backup; later calls keep it until restoreDynamicPhotoFrame
        // clears it.
        if (mDynamicPhotoFrameBackups == null) {
            mDynamicPhotoFrameBackups = new PictureFrameHolder();

            PictureFrame pictureFrame = mGLView.getPictureFrame();
            if (pictureFrame != null) {
                mDynamicPhotoFrameBackups.frame = new PictureFrame(pictureFrame);
            }
            mDynamicPhotoFrameBackups.frameRecord = mGLView.getRecord();

            // 容器大小也需要备份
            mDynamicPhotoFrameBackups.layoutParams = new RelativeLayout.LayoutParams(getLayoutParams());
            // The copy becomes RelativeLayout params centred in the parent, which assumes this
            // view sits inside a RelativeLayout.
            mDynamicPhotoFrameBackups.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    /**
     * 恢复备份的动态相框状态
     */
    private void restoreDynamicPhotoFrame() {
        if (mDynamicPhotoFrameBackups != null) {
            // canvas->frame
            if (mDynamicPhotoFrameBackups.frame != null) {
                mGLView.setPictureFrame(mDynamicPhotoFrameBackups.frame, false);
            }
            mGLView.setRecord(mDynamicPhotoFrameBackups.frameRecord);
            // The cast relies on RelativeLayout params; they are reassigned only when the size
            // differs, which avoids a needless relayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            if (lp.width != mDynamicPhotoFrameBackups.layoutParams.width
                    || lp.height != mDynamicPhotoFrameBackups.layoutParams.height) {
                setLayoutParams(mDynamicPhotoFrameBackups.layoutParams);
            }

            // Clearing the backup lets the next save take a fresh snapshot.
            mDynamicPhotoFrameBackups = null;
        }
    }

    public float getPrecent() {
        return mGLView.getFilterPrecent();
    }

    public String getFilterName() {
        return mGLView.getFilterName();
    }

    /**
     * 保存滤镜,以便在恢复时使用
     *
     * @param record 滤镜
     */
    public void saveFilter(FilterRecord record) {
        // A copy is stored so later changes to the caller's record do not alter the backup; a null
        // record keeps the previous one.
        if (record != null) {
            mLastFilterRecord = new FilterRecord(record);
        }
    }

    /**
     * Rebuilds the saved filter from assets or from external storage by its path and reapplies its
     * strength. A normal record, or no record at all, removes the filter. Returns the saved
     * record, or null when nothing was saved.
     */
    public FilterRecord restoreFilter() {
        if (mLastFilterRecord != null) {
            if (mLastFilterRecord.isNormal()) {
                mGLView.loadFilter(null);
            } else {
                Filter filter;
                if (mLastFilterRecord.isFromAssets()) {
                    filter = Filter.createFromAssets(getContext(),
                            mLastFilterRecord.getPath(), 18);
                    mGLView.loadFilter(filter);
                } else {
                    filter = Filter.createFromSDCard(
                            mLastFilterRecord.getPath(), 18);
                    mGLView.loadFilter(filter);
                }
            }

            mGLView.setFilterPrecent(mLastFilterRecord.getPrecent());
        } else {
            mGLView.loadFilter(null);
        }

        return mLastFilterRecord;
    }

    public int getCanvasColor() {
        return mBackgroundColor;
    }

    public void setPrecent(float precent) {
        mGLView.setFilterPrecent(precent);
    }

    public void loadFilter(Filter filter) {
        mGLView.loadFilter(filter);
    }

    private void changeBackgroundColor(int color) {
        // The colour is recorded for getCanvasColor and saveCanvas, then handed to the render
        // studio with a render request, so the change appears without waiting for another frame.
        mBackgroundColor = color;

        int redBits = Color.red(color);
        int greenBits = Color.green(color);
        int blueBits = Color.blue(color);
        int alphaBits = Color.alpha(color);

        mGLView.getRenderStudio().setBackgroundColor(color);
        mGLView.requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        // The combined list, with the GL view's gesture target first, only decides whether any
        // handler exists; with none, the touch is left to other views.
        List<TouchHandler> list = new ArrayList<>(mOperations);
        TouchHandler target = mGLView.getGestureOperation();
        if (target != null) {
            list.add(0, target);
        }
        if (list.isEmpty()) {
            return false;
        }
        int pointerCount = event.getPointerCount();

        float first_x = event.getX();
        float first_y = event.getY();


        mHintRect.set(0, 0, getWidth(), getHeight());
        // Event coordinates are local to this view, so the hit rect spans 0 to width and 0 to
        // height; a point at x -5 is refused.
        if (!mHintRect.contains((int) first_x, (int) first_y)) {
            return false;
        }

        // Every detector sees every event, so one two-finger gesture can drive rotation and scale
        // at the same time.
        mRotateDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);

        return true;
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    public void addText(EffectText textSticker) {
        // The item goes to the GL view first and then to mOperations, so it is drawn and also
        // counted for export, layout and backups.
        mGLView.addText(textSticker);
        mOperations.add(textSticker);
    }

    public void removeText(EffectText textSticker) {
        // Removal mirrors addText, so the GL view and mOperations stay in step.
        mGLView.removeText(textSticker);
        mOperations.remove(textSticker);
    }

    /**
     * The GL view creates the sticker; a null result leaves mOperations unchanged. A new sticker
     * is centred in a square whose side is the screen width: a 200-wide sticker on a 1080 screen
     * gets x 440, and y is computed the same way.
     */
    public StickerItem addSticker(NetStickerModel model, String filePath) {
        StickerItem sticker = mGLView.addSticker(model, filePath);
        if (sticker != null) {
            RectF targetSize = sticker.getBounds();

            int width = ScreenMetrics.getScreenRect().width();
            float x = (width - targetSize.width()) / 2.0f;
            float y = (width - targetSize.height()) / 2.0f;
            sticker.setPosition(x, y);
            mOperations.add(sticker);
        }

        return sticker;
    }

    public void removeSticker(StickerItem sticker) {
        mGLView.removeSticker(sticker);
        mOperations.remove(sticker);
    }

    /**
     * Unlike clearStudio, this also drops any photo-frame backup.
     */
    public void reset() {
        mDynamicPhotoFrameBackups = null;
        mOperations.clear();
        // Items leave mOperations here without the per-item removal calls that clearStudio makes.
        mGLView.reset();
    }

    public void setIsInShareFriendPage(boolean share) {
        mIsInShareFriendPage = share;
    }

    @Override
    public void onFrameCache(Bitmap data) {
        // The bitmap is passed to FrameCacheUpdater, which runs later on this view's message
        // queue.
        post(new FrameCacheUpdater(this, data));
    }

    @Override
    public void onRemoveCache() {
        post(new FrameCacheFadeOut(this));
    }

    /**
     * Skipped while a photo is being taken. The marker is centred on the touch point: a 100-pixel
     * marker at (540, 800) gets translation (490, 750).
     */
    private void focusCamera(float screenX, float screenY) {
        if (mGLView != null && !mGLView.isTakingPhoto()) {
            mGLView.cameraFocus(null);

            int childWidth = mFocus.getWidth();
            int childHeight = mFocus.getHeight();
            mFocus.setTranslationX(screenX - childWidth / 2);
            mFocus.setTranslationY(screenY - childHeight / 2);

            if (mFocusAnimator == null) {
                ValueAnimator scaleAlphaIn = ValueAnimator.ofFloat(0f, 1.0f);
                scaleAlphaIn.addUpdateListener(new FocusScaleAlphaListener(this));
                scaleAlphaIn.setInterpolator(new AccelerateInterpolator());
                scaleAlphaIn.setDuration(300);

                ValueAnimator scaleOut = ValueAnimator.ofFloat(1.1f, 1.0f);
                scaleOut.addUpdateListener(new FocusScaleListener(this));
                scaleOut.setInterpolator(new AccelerateInterpolator());
                scaleOut.setDuration(100);

                ValueAnimator alphaOut = ValueAnimator.ofFloat(1.0f, 0f);
                alphaOut.addUpdateListener(new FocusAlphaListener(this));
                alphaOut.setInterpolator(new AccelerateInterpolator());
                alphaOut.setDuration(200);

                mFocusAnimator = new AnimatorSet();
                // With AnimatorSet.Builder, both after calls make alphaOut wait, so scaleAlphaIn
                // (300 ms) and scaleOut (100 ms) start together and the 200 ms fade-out follows
                // after 300 ms, 500 ms in all.
                mFocusAnimator.play(alphaOut).after(scaleOut).after(scaleAlphaIn);
            }

            // Ending a running set before starting it again makes a quick second tap restart the
            // animation at the new spot.
            if (mFocusAnimator.isRunning()) {
                mFocusAnimator.end();
            }
            mFocusAnimator.start();
        }
    }

    public void setOnFlingListener(FlingListener lis) {
        mOnFlingListener = lis;
    }

    /**
     * A file without the .mp4 suffix is renamed to add it before use; if that file is gone but a
     * renamed copy exists, the copy is used. When neither exists, the source path stays as it was.
     */
    public void setVideo(String backgroundId, String fullPath) {
        mBackgroundId = backgroundId;

        if (!fullPath.endsWith(".mp4")) {
            File file = new File(fullPath);
            // 文件没有.mp4扩展名时，重命名后再使用
            if (file.exists() && file.isFile()) {
                File mp4File = new File(fullPath + ".mp4");
                file.renameTo(mp4File);
                mGLView.setSourcePath(mp4File.getAbsolutePath());
            } else {
                File mp4File = new File(fullPath + ".mp4");
                if (mp4File.exists()) {
                    mGLView.setSourcePath(mp4File.getAbsolutePath());
                }
            }
        } else {
            // 已带.mp4后缀,直接使用
            mGLView.setSourcePath(fullPath);
        }

        mGLView.setNeedToCutVideoDuration(false);
    }


    /**
     * Pinch passes the detector's per-event scale factor to the camera, above 1 while the fingers
     * spread apart, only in preview and not while a photo is taken.
     */
    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mGLView.isPreview() && !mGLView.isTakingPhoto()) {
                float scale = detector.getScaleFactor();
                mGLView.cameraScaleBy(scale);
            }

            return true;
        }
    }

    /**
     * Returns true so rotation events keep arriving; no rotation is applied.
     */
    private final class RotateListener extends RotateGestureDetector.SimpleRotateListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return true;
        }
    }

    /**
     * Maps a tap or a long press to camera focus, as mNeedLongPressToFocus selects, and flings to
     * the FlingListener.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mGLView.isPreview()) {
                mGLView.isTakingPhoto();
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!mNeedLongPressToFocus && mGLView.isPreview()) {
                focusCamera(e.getX(), e.getY());
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mNeedLongPressToFocus && mGLView.isPreview()) {
                focusCamera(e.getX(), e.getY());
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only the sign of the x velocity matters; the y velocity and the fling distance are
            // ignored.
            if (mOnFlingListener != null) {
                if (velocityX > 0) {
                    mOnFlingListener.onFlingRight();
                } else {
                    mOnFlingListener.onFlingLeft();
                }
            }

            return true;
        }

    }


    /**
     * Applies the editing panels' choices posted on the RxBus (see EditAttribute.AttributeType).
     */
    final class EditAttributeAction implements Action1<EditAttribute> {
        /**
         * Last matting method chosen; it starts null and later MATT events reuse it, so a method
         * picked first stays in force for the next matting.
         */
        private String mattMethod = null;

        @Override
        public final void call(EditAttribute attribute) {
            // Null events or types are ignored. For FILTER and EFFECT, a missing model passes null
            // on, which removes the current filter or effect.
            if (attribute == null || attribute.getType() == null) {
                return;
            }
            switch (attribute.getType()) {
                case STICKER:
                    if (attribute.getStickerModel() != null) {
                        addSticker(attribute.getStickerModel().getStickerModel(), attribute.getStickerModel().getPath());
                    }
                    break;
                case EFFECT:
                    mGLView.changeDynamic(attribute.getEffectModel() != null ? attribute.getEffectModel().getId() : null);
                    break;
                case FILTER:
                    loadFilter(attribute.getFiltterModel() != null ? Filter.create(attribute.getFiltterModel().getMId(), 18) : null);
                    break;
                case MATT:
                    if (attribute.getMattModel() != null) {
                        mGLView.loadMashup(attribute.getMattModel().getId(), attribute.getMattModel().getPath(), mattMethod);
                    }
                    break;
                case MATT_METHOD:
                    mattMethod = attribute.getMethodId();
                    if (attribute.getMattModel() != null) {
                        mGLView.loadMashup(attribute.getMattModel().getId(), attribute.getMattModel().getPath(), mattMethod);
                    }
                    break;
                case LAYOUT:
                    if (attribute.getLayoutModel() != null) {
                        apply(attribute.getLayoutModel());
                    }
                    break;
                case COLOR:
                    changeBackgroundColor(attribute.getColor());
                    break;
                // CANVAS_SAVE and CANVAS_RESTORE are expected in pairs with the same texts
                // present, because restoreCanvas consumes one saved track per text.
                case CANVAS_SAVE:
                    saveCanvas();
                    break;
                case CANVAS_RESTORE:
                    restoreCanvas();
                    break;
                case VIDEO:
                    setVideo(attribute.getVideoId(), attribute.getVideoPath());
                    break;
                default:
                    break;
            }
        }
    }
}
