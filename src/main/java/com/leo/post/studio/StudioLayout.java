/*
 * Runs the editing canvas: a GLStudioView that renders the picture, a list of text and sticker
 * overlays, a trash basket and a bottom mask. The several apply methods rebuild the canvas from a
 * template, saved work, remix, source operation or layout. Each builds a PictureFrame for the GL
 * view and adds stickers and texts both to the GL view and to mOperations, which is the z-ordered
 * list used for hit tests. onTouchEvent picks one handler as mCurrentOperations, and the rotate,
 * scale and move detectors then transform it; dragging an overlay into the basket deletes it when
 * the finger lifts. While the view is attached, edit panels drive it through EditAttribute events
 * on RxBus, and canvas, filter and dynamic-frame snapshots let those edits be undone.
 */
package com.leo.post.studio;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.leo.network.model.NetEffectModel;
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
import com.leo.post.model.editor.Appearance;
import com.leo.post.model.editor.Filter;
import com.leo.post.model.editor.FilterRecord;
import com.leo.post.model.editor.Paragraph;
import com.leo.post.model.editor.PictureFrame;
import com.leo.post.model.editor.SourceOperation;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.model.editor.UploadParameter;
import com.leo.post.ui.gesture.RotateGestureDetector;
import com.leo.post.ui.window.play.MattMethods;
import com.leo.post.util.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Also receives frame-cache callbacks from the GL view and forwards them to the UI thread through
 * post.
 */
public class StudioLayout extends FrameLayout implements GLTextureView.OnFrameCacheListener {
    private static final String TAG = StudioLayout.class.getSimpleName();
    /**
     * Sentinel meaning no drag origin has been recorded for the trash-basket threshold yet.
     */
    private static final float INVALID_VALUE = -1;

    ImageView mGarbageBasket;
    /**
     * Basket bounds in this view's coordinates, refreshed on every layout and compared with raw
     * touch coordinates.
     */
    private Rect mGarbageBasketZone = new Rect();
    /**
     * Frame handed to the GL view at inflation; apply(Appearance) replaces it and may switch it to
     * non-full-screen.
     */
    private PictureFrame mPictureFrameCache = new PictureFrame();
    /**
     * Manhattan distance in pixels a dragged overlay must travel from its first move before the
     * basket appears.
     */
    private int mMoveToShowGarbageBasketThreshold;

    private GLStudioView mGLView;
    View mMask;
    /**
     * Posted once on the next layout pass and then cleared, so it runs after sizes are known.
     */
    private Runnable mSelectedEditTextRunnable;
    /**
     * This view's own bounds at origin (0,0), recomputed on each layout and passed to fitBounds
     * when a gesture ends.
     */
    private RectF mSelfRect;
    /**
     * Last colour given to changeBackgroundColor; getCanvasColor and saveCanvas read it from here.
     */
    private int mBackgroundColor;

    private ScrollView mScrollView = null;
    /**
     * When false, move, scale and rotate gestures ignore the StudioRenderer handler and only act
     * on texts and stickers.
     */
    private boolean canHandlePhoto = false;


    /**
     * Snapshot filled by saveCanvas and read back by restoreCanvas.
     */
    private EffectState mCanvasBackups = new EffectState();
    /**
     * Null means no snapshot; only the first saveDynamicPhotoFrame fills it, and
     * restoreDynamicPhotoFrame clears it.
     */
    private PictureFrameHolder mDynamicPhotoFrameBackups = null;
    private FilterRecord mLastFilterRecord;


    /**
     * Tap callbacks; cleared on detach, so they must be set again after re-attaching.
     */
    StudioClickListener mOnStudioClickListener = null;
    TrashChangeListener mTrashChangeListener = null;
    /**
     * Text chosen by the last tap; editText and setEditTextVisible act on it.
     */
    EffectText mBeEditText = null;


    /**
     * Texts and stickers in add order; scans run from the end, so the most recently added overlay
     * is hit first.
     */
    private List<TouchHandler> mOperations = new ArrayList<>();
    /**
     * Handler that owns the current gesture; chosen on down or move and cleared when a finger
     * lifts.
     */
    private TouchHandler mCurrentOperations = null;
    /**
     * Overlay currently held over the basket; it is removed when the finger lifts.
     */
    private TouchHandler mWillBeDeleted = null;

    /**
     * Position of the first move of a drag, used to measure the distance for showing the basket.
     */
    private float mMoveToDeleteRecordX = INVALID_VALUE;
    private float mMoveToDeleteRecordY = INVALID_VALUE;

    /**
     * Both animators are created lazily on first use and then reused.
     */
    private ValueAnimator mGarbageBasketShowAnimator = null;
    private ValueAnimator mGarbageBasketEmphasisAnimator = null;

    private Rect mHintRect = new Rect();

    /**
     * Created in onFinishInflate and fed every event at the end of onTouchEvent.
     */
    private GestureDetector mMoveDetector;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    /**
     * Child views and detectors are looked up in onFinishInflate, so the constructors only call
     * super.
     */
    public StudioLayout(Context context) {
        super(context);
    }

    public StudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGLView = (GLStudioView) findViewById(R.id.gl_view);
        // The GL view starts with the default frame and reports frame caches back to this layout.
        mGLView.setPictureFrame(mPictureFrameCache);
        mGLView.setOnFrameCacheListener(this);
        mGarbageBasket = (ImageView) findViewById(R.id.garbage_basket);
        mMask = findViewById(R.id.bottom_mask);
        // Threshold is read from resources so it scales with screen density.
        mMoveToShowGarbageBasketThreshold = getContext().getResources().getDimensionPixelSize(R.dimen.move_to_show_garbage_basket_threshold);

        mRotateDetector = new RotateGestureDetector(getContext(), new RotateListener());
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mMoveDetector = new GestureDetector(getContext(), new GestureListener());

        // The initial background comes from the theme singleton.
        ThemeResources themeResources = ThemeResources.getInstance();
        int color = themeResources.getBackgroundColor();
        changeBackgroundColor(color);

        // A remix handed in before inflation was parked in mRemixModelCache and is applied now.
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
        mSelfRect = new RectF(0, 0, right - left, bottom - top);
        // The pending runnable is posted instead of run directly and is dropped afterwards, so it
        // fires once.
        if (mSelectedEditTextRunnable != null) {
            post(mSelectedEditTextRunnable);
            mSelectedEditTextRunnable = null;
        }
        // Child edges are relative to this view, which lets the zone be compared directly with
        // MotionEvent coordinates.
        mGarbageBasketZone.set(mGarbageBasket.getLeft(), mGarbageBasket.getTop(), mGarbageBasket.getRight(), mGarbageBasket.getBottom());
    }

    /**
     * Subscription to EditAttribute events; it exists only between attach and detach.
     */
    private rx.Subscription mUISubcription = null;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mUISubcription = RxBus.getDefault().toObservable(EditAttribute.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EditAttributeAction());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing stops edit events reaching a detached view; the next attach subscribes
        // again.
        super.onDetachedFromWindow();
        if (mUISubcription != null) {
            mUISubcription.unsubscribe();
            mUISubcription = null;
        }
        mOnStudioClickListener = null;
    }

    public void setOnStudioClickListener(StudioClickListener listener) {
        mOnStudioClickListener = listener;
    }

    public void setTrashChangeListener(TrashChangeListener listener) {
        mTrashChangeListener = listener;
    }

    /**
     * Rebuilds the canvas from a template: background, picture frame, text paragraph, dynamic
     * frame and stickers. Filter and effect are reset to none, and existing texts are kept with
     * only their paragraph replaced.
     */
    public void apply(Appearance appearance) {
        changeBackgroundColor(appearance.getBackgroundColor());

        PictureFrame pictureFrame = appearance.getPictureFrame();
        // Updates the ScreenMetrics portrait flag before the new frame is used.
        adjustLayout(pictureFrame);
        mLayoutId = appearance.getLayoutId();
        mPictureFrameCache = pictureFrame;
        if (mGLView != null) {
            mGLView.loadFilter(null);
            mGLView.changeDynamic(null);
            mGLView.setPictureFrame(pictureFrame);
        }
        // Captured before a dynamic frame can switch the frame to non-full-screen, so stickers are
        // still placed against the full-screen rect when the template asked for one.
        boolean portrait = pictureFrame.isFullScreen() || pictureFrame.isFullScreenMargin();
        Paragraph paragraph = appearance.getParagraph();
        if (paragraph != null) {
            for (TouchHandler touchHandler : mOperations) {
                if (touchHandler instanceof EffectText) {
                    ((EffectText)touchHandler).setParagraph(paragraph);
                }
            }
        }
        
        // Any previous dynamic frame is unloaded before the new one is loaded.
        if(mGLView != null){
            mGLView.loadDynamicPhotoFrame(null, null, null);
        }
        
        String dynamicPhotoFrameId = appearance.getDynamicPhotoFrameId();
        String dynamicPhotoFramePath = appearance.getDynamicPhotoFramePath();
        // A dynamic frame loads only when both id and path are non-empty and the path is an
        // existing directory.
        if (!TextUtils.isEmpty(dynamicPhotoFrameId) && !TextUtils.isEmpty(dynamicPhotoFramePath)) {
            File dynamicPhotoFrameDir = new File(dynamicPhotoFramePath);
            if (dynamicPhotoFrameDir.isDirectory() && dynamicPhotoFrameDir.exists() && mGLView != null) {
                mGLView.loadDynamicPhotoFrame(dynamicPhotoFrameId, dynamicPhotoFramePath,
                        appearance.getFrameScripts());

                // Loading a dynamic frame forces the frame out of full-screen and
                // full-screen-margin modes.
                if (mPictureFrameCache.isFullScreen() || mPictureFrameCache.isFullScreenMargin()) {
                    mPictureFrameCache.setNonFullScreen();
                    mGLView.setPictureFrame(mPictureFrameCache, false);
                }
            }
        }
        // Iterates over a copy because removeSticker removes entries from mOperations.
        for (TouchHandler touchHandler : new ArrayList<>(mOperations)) {
            if (touchHandler instanceof StickerItem && mGLView != null) {
                removeSticker((StickerItem) touchHandler);
            }
        }
        List<NetStickerModel> models = appearance.getStickerModels();
        List<String> paths = appearance.getStickerPaths();
        // Models and paths are parallel lists matched by index; if either is missing or their
        // sizes differ, no stickers are added.
        if (models == null || models.isEmpty() || paths == null || paths.size() != models
                .size()) {
            return;
        }

        int index = 0;
        for (NetStickerModel model : models) {
            if (index < paths.size()) {
                String path = paths.get(index);
                File imageFile = new File(path);
                // && binds tighter than ||, so an "assets" path is accepted without a file check,
                // while any other path must be an existing directory.
                if (imageFile.exists() && imageFile.isDirectory() || path.startsWith("assets")) {
                    StickerItem sticker = addSticker(model, path);
                    if (sticker != null) {
                        Rect squareRect;
                        // Portrait templates measure against the screen rect and others against
                        // the square rect; both axes scale by width.
                        if (portrait) {
                            squareRect = ScreenMetrics.getScreenRect();
                        } else {
                            squareRect = ScreenMetrics.getSquareRect();
                        }
                        int workWidth = squareRect.width();

                        //重新计算размер/位置
                        float sw = Float.valueOf(model.mSize[0]) * workWidth;
                        float sh = Float.valueOf(model.mSize[1]) * workWidth;
                        float x = Float.valueOf(model.mPosition[0]) * workWidth;
                        float y = Float.valueOf(model.mPosition[1]) * workWidth;
                        float r = model.mRotate;

                        // These overwrite the centred position that addSticker set.
                        sticker.setSize((int) sw, (int) sh);
                        sticker.setPosition(x, y);
                        sticker.setAbsoluteRotation(r);
                    }

                }
                index++;
            }
        }
    }

    /**
     * Detaches filter, effect, dynamic frame, stickers and texts from the GL view and removes
     * stickers and texts from the operations before a work item is loaded.
     */
    private void clearStudio() {
        //1.Filter
        if (mGLView != null) {
            mGLView.loadFilter(null);
            mGLView.changeDynamic(null);
        }

        //2.DynamicPhotoFrame
        if (mGLView != null) {
            mGLView.loadDynamicPhotoFrame(null, null, null);
        }

        //3.Stickers and texts
        for (TouchHandler touchHandler : new ArrayList<>(mOperations)) {
            if (touchHandler instanceof StickerItem) {
                if (mGLView  != null) {
                    removeSticker((StickerItem)touchHandler);
                }
            } else if (touchHandler instanceof EffectText) {
                if (mGLView != null) {
                    removeText((EffectText)touchHandler);
                }
            }
        }
    }

    /**
     * Treats full-screen-margin frames the same as full-screen ones.
     */
    private void adjustLayout(PictureFrame pictureFrame) {
        boolean finalFullScreen = (pictureFrame.isFullScreen() || pictureFrame
                .isFullScreenMargin()) ? true : false;
        adjustLayout(finalFullScreen);
    }

    /**
     * Records in ScreenMetrics whether the picture fills the screen.
     */
    private void adjustLayout(boolean fullScreen) {
        ScreenMetrics.setPortrait(fullScreen);
    }

    /**
     * Gathers the canvas state for upload. Picture geometry, filter, effect, dynamic frame and
     * matting come from the GL view, and texts and stickers are exported in mOperations order.
     * Needs mGLView to exist.
     */
    public UploadParameter generateParameter() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The view counts as full screen only when both layout dimensions are MATCH_PARENT;
        // sticker export uses this flag.
        boolean full_screen = layoutParams.width == LayoutParams.MATCH_PARENT && layoutParams.height == LayoutParams.MATCH_PARENT;
        UploadParameter parameter = new UploadParameter();
        parameter.canvasColor = "#222222ff";
        parameter.size = ScreenMetrics.getAspectRatio();
        parameter.videoSize = mGLView.getVideoSize();
        parameter.videoPosition = mGLView.getVideoPosition();
        parameter.videoRotation = mGLView.getRotationAngle();

        // The 0..1 filter strength becomes an integer percent truncated toward zero, for example
        // 0.755 becomes 75.
        parameter.filterPercent = (int) (mGLView.getFilterPrecent() * 100);
        String filterName = mGLView.getFilterName();
        // filterId stays unset when no filter is loaded or the name is not found in MaterialStore.
        if (!TextUtils.isEmpty(filterName)) {
            FiltterModel filter = MaterialStore.Instance.findFilterByName(filterName);
            if (filter != null) {
                parameter.filterId = filter.getMId();
            }
        }
        parameter.category = "amateur";
        parameter.effectPercent = (int) (mGLView.getDynamicPrecent() * 100);
        parameter.effectId = mGLView.getDynamicEffectId();
        parameter.frameId = mGLView.getDynamicPhotoFrameId();

        parameter.mattingMethod = mGLView.getMattingMethod();
        // A matting method switches the category from "amateur" to "matting" and falls back to the
        // "ocean" id when the GL view has none.
        if (!TextUtils.isEmpty(parameter.mattingMethod)) {
            parameter.mattingId = mGLView.getMattingId();
            if (TextUtils.isEmpty(parameter.mattingId)) {
                parameter.mattingId = "ocean";
            }
            parameter.category = "matting";
        }
        parameter.workTextItems = new ArrayList<>();
        parameter.stickerItems = new ArrayList<>();
        for (TouchHandler handler : mOperations) {
            if (handler instanceof EffectText) {
                WorkTextItem textItem = ((EffectText) handler).toWorkTextItem(false, 1f);
                parameter.workTextItems.add(textItem);
            } else if (handler instanceof StickerItem) {
                NetStickerModel stickerItem = ((StickerItem) handler).exportModel(full_screen);
                parameter.stickerItems.add(stickerItem);
            }
        }
        return parameter;
    }


    /**
     * Remix received before inflation; apply(RemixModel) clears it once the GL view exists.
     */
    private RemixModel mRemixModelCache = null;

    /**
     * Rebuilds the canvas from saved work after clearStudio has emptied it. Positions always use
     * the square rect's width, whatever the frame mode. Needs mGLView to exist.
     */
    public void apply(WorkItemModel workItemModel) {
        clearStudio();
        WorkItemBean itemBean = workItemModel.getModel();
        if (itemBean != null) {
            Rect squareRect = ScreenMetrics.getSquareRect();
            int workWidth = squareRect.width();

            PictureFrame pictureFrame = null;
            // Position and size are fractions of the canvas, and margins are what remains; for
            // example position {0.1, 0.2} with size {0.8, 0.6} gives margins left 0.1, up 0.2,
            // right 0.1, down 0.2. Without both arrays a default frame is used.
            if (itemBean.mVideoPostion != null && itemBean.mVideoSize != null) {
                float left = itemBean.mVideoPostion[0];
                float up = itemBean.mVideoPostion[1];
                float right = 1 - left - itemBean.mVideoSize[0];
                float down = 1 - up - itemBean.mVideoSize[1];
                pictureFrame = PictureFrame.create(left, up, right, down);
            } else {
                pictureFrame = new PictureFrame();
            }
            // Only the first filter and the first effect in the lists are applied.
            if (itemBean.mFilters != null && !itemBean.mFilters.isEmpty()) {
                pictureFrame.setFilterNameById(itemBean.mFilters.get(0).mId);
                pictureFrame.setFilterPercent(itemBean.mFilters.get(0).mPercent);
            }
            if (itemBean.mEffects != null && !itemBean.mEffects.isEmpty()) {
                NetEffectModel effectModel = itemBean.mEffects.get(0);
                pictureFrame.setEffectId(effectModel.id);
                pictureFrame.setEffectPercent(effectModel.percent);
            }
            pictureFrame.setRotation(itemBean.mVideoRotate);
            // Background colour is taken from the canvas string only for non-full-screen frames;
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            if (!pictureFrame.isFullScreen()) {
                changeBackgroundColor(Color.parseColor(itemBean.mCanvas));
            }
            mGLView.setPictureFrame(pictureFrame);

            FrameModel frameModel = workItemModel.getFrame();
            if (frameModel != null) {
                String frameId = frameModel.getId();
                String frameDir = frameModel.getPath();
                if (!TextUtils.isEmpty(frameId) && !TextUtils.isEmpty(frameDir)) {
                    File frameFile = new File(frameDir);
                    if (frameFile.isDirectory() && frameFile.exists() && mGLView != null) {
                        mGLView.loadDynamicPhotoFrame(frameId, frameDir, frameModel.getFrameModel()
                                .mScripts);
                    }
                }
            }
            // Stickers get their paths from the work item's local sticker list, keyed by id; if
            // two local stickers share an id, the later path wins, and stickers with no path are
            // skipped.
            if (itemBean.mStickers != null && !itemBean.mStickers.isEmpty()) {
                List<NetStickerModel> stickerModels = itemBean.mStickers;
                List<StickerModel> localStickers = workItemModel
                        .getStickers();
                if (stickerModels != null && !stickerModels.isEmpty() && localStickers != null && !localStickers.isEmpty()) {
                    Map<String, String> stickerModelMap = new HashMap<>(localStickers.size());
                    for (StickerModel stickerModel : localStickers) {
                        stickerModelMap.put(stickerModel.getId(), stickerModel.getPath());
                    }
                    for (NetStickerModel model : stickerModels) {
                        String path = stickerModelMap.get(model.mId);
                        AppLogger.debug(TAG, "stickerPath = " + path);
                        if (!TextUtils.isEmpty(path)) {
                            File imageFile = new File(path);
                            if (imageFile.exists() && imageFile.isDirectory() || path.startsWith("assets")) {
                                StickerItem sticker = addSticker(model, path);
                                AppLogger.debug(TAG, "stickerPath2 = " + sticker);
                                if (sticker != null) {
                                    //重新计算размер/位置
                                    float sw = Float.valueOf(model.mSize[0]) * workWidth;
                                    float sh = Float.valueOf(model.mSize[1]) * workWidth;
                                    float x = Float.valueOf(model.mPosition[0]) * workWidth;
                                    float y = Float.valueOf(model.mPosition[1]) * workWidth;
                                    float r = model.mRotate;

                                    sticker.setSize((int) sw, (int) sh);
                                    sticker.setPosition(x, y);
                                    sticker.setAbsoluteRotation(r);
                                }
                            }
                        }
                    }
                }
            }
            // Texts with an empty string are skipped; each added text becomes the topmost overlay.
            if (itemBean.mTexts != null && !itemBean.mTexts.isEmpty()) {
                for (WorkTextItem workTextItem : itemBean.mTexts) {
                    if (!TextUtils.isEmpty(workTextItem.mText)) {
                        EffectText effectText = new EffectText(getContext());
                        effectText.updateText(workTextItem.mText);

                        String type = EffectFactory.toDisplayName(workTextItem.mAnimation);
                        effectText.setEffectType(type);

                        TextStyle textStyle = new TextStyle();
                        textStyle.setAlignment(workTextItem.mAlign);
                        textStyle.setColor(workTextItem.mColor);
                        // Opacity is stored as 0..100 and the style takes 0..1, so 80 becomes 0.8.
                        textStyle.setAlph(workTextItem.mOpacity / 100f);
                        textStyle.setUseShadow(Boolean.valueOf(workTextItem.mShadow));
                        textStyle.setTypeface(null, null, workTextItem.mFont);
                        textStyle.setTextSize(workTextItem.mFontSize);
                        effectText.setStyle(textStyle);
                        // Text position uses the width for both axes, the same as for stickers.
                        float x = workTextItem.mPosition[0] * workWidth;
                        float y = workTextItem.mPosition[1] * workWidth;
                        effectText.setPosition(x, y);
                        effectText.setAbsoluteRotation(workTextItem.mRotate);
                        addText(effectText);
                    }
                }
            }
            // Only the first matting entry is used; it is copied into a NetMattModel and loaded
            // only if its files exist locally.
            if (itemBean.mMatts != null && !itemBean.mMatts.isEmpty()) {
                NetHomeMattMode out = itemBean.mMatts.get(0);
                NetMattModel model = new NetMattModel();
                model.mId = out.mattingId;
                model.mHash = out.mattingHash;
                model.mIcon = out.mattingIcon;
                model.mName = out.mattingName;
                model.mUrl = out.mattingUrl;
                model.mPrice = out.mattingPrice;
                MattModel mattModel = new MattModel(model.mId, model);
                mattModel.initMatt();
                if (mattModel.isFileExists()) {
                    mGLView.loadMashup(out.mattingId, mattModel.getPath(), out.methodId);
                }
            }
        }
    }

    /**
     * Sets only the picture frame from a source operation, with the same margin arithmetic as the
     * work-item path; overlays are left unchanged. Needs mGLView to exist.
     */
    public void apply(SourceOperation operation) {
        PictureFrame pictureFrame = null;
        if (operation.position != null && operation.size != null) {
            float left = operation.position[0];
            float up = operation.position[1];
            float right = 1 - left - operation.size[0];
            float down = 1 - up - operation.size[1];
            pictureFrame = PictureFrame.create(left, up, right, down);
        } else {
            pictureFrame = new PictureFrame();
        }

        pictureFrame.setFilterNameById(operation.filter);
        pictureFrame.setRotation(operation.rotation);
        mGLView.setPictureFrame(pictureFrame);
    }

    /**
     * Like apply(WorkItemModel), but it also sets the source video path and does not call
     * clearStudio first. If the view is not inflated yet, the model is parked and applied from
     * onFinishInflate.
     */
    public void apply(RemixModel remixModel) {
        if (mGLView == null) {
            mRemixModelCache = remixModel;
            return;
        } else {
            mRemixModelCache = null;
        }
        WorkItemBean itemBean = remixModel.getWorkItem();
        if (itemBean != null) {
            Rect squareRect = ScreenMetrics.getSquareRect();
            int workWidth = squareRect.width();

            PictureFrame pictureFrame = null;
            if (itemBean.mVideoPostion != null && itemBean.mVideoSize != null) {
                float left = itemBean.mVideoPostion[0];
                float up = itemBean.mVideoPostion[1];
                float right = 1 - left - itemBean.mVideoSize[0];
                float down = 1 - up - itemBean.mVideoSize[1];
                pictureFrame = PictureFrame.create(left, up, right, down);
            } else {
                pictureFrame = new PictureFrame();
            }
            if (itemBean.mFilters != null && !itemBean.mFilters.isEmpty()) {
                pictureFrame.setFilterNameById(itemBean.mFilters.get(0).mId);
                pictureFrame.setFilterPercent(itemBean.mFilters.get(0).mPercent);
            }
            if (itemBean.mEffects != null && !itemBean.mEffects.isEmpty()) {
                // Effects whose id MaterialStore lists as a motion effect are left off the frame.
                if (!MaterialStore.Instance.hasMotionEffectId(itemBean.mEffects.get(0).id)) {
                    pictureFrame.setEffectId(itemBean.mEffects.get(0).id);
                    pictureFrame.setEffectPercent(itemBean.mEffects.get(0).percent);
                }
            }
            pictureFrame.setRotation(itemBean.mVideoRotate);
            if (!pictureFrame.isFullScreen()) {
                changeBackgroundColor(Color.parseColor(itemBean.mCanvas));
            }
            mGLView.setPictureFrame(pictureFrame);
            mGLView.setSourcePath(remixModel.getVideoPath());
            FrameModel frameModel = remixModel.getFrame();
            if (frameModel != null) {
                String frameId = frameModel.getId();
                String frameDir = frameModel.getPath();
                if (!TextUtils.isEmpty(frameId) && !TextUtils.isEmpty(frameDir)) {
                    File frameFile = new File(frameDir);
                    if (frameFile.isDirectory() && frameFile.exists() && mGLView != null) {
                        mGLView.loadDynamicPhotoFrame(frameId, frameDir, frameModel.getFrameModel()
                                .mScripts);
                    }
                }
            }
            if (itemBean.mStickers != null && !itemBean.mStickers.isEmpty()) {
                List<NetStickerModel> stickerModels = itemBean.mStickers;
                List<StickerModel> localStickers = remixModel.getStickers();
                if (stickerModels != null && !stickerModels.isEmpty() && localStickers != null && !localStickers.isEmpty()) {
                    Map<String, String> stickerModelMap = new HashMap<>(localStickers.size());
                    for (StickerModel stickerModel : localStickers) {
                        stickerModelMap.put(stickerModel.getId(), stickerModel.getPath());
                    }
                    for (NetStickerModel model : stickerModels) {
                        String path = stickerModelMap.get(model.mId);
                        if (!TextUtils.isEmpty(path)) {
                            File imageFile = new File(path);
                            if (imageFile.exists() && imageFile.isDirectory() || path.startsWith("assets")) {
                                StickerItem sticker = addSticker(model, path);
                                if (sticker != null) {
                                    //重新计算размер/位置
                                    float sw = Float.valueOf(model.mSize[0]) * workWidth;
                                    float sh = Float.valueOf(model.mSize[1]) * workWidth;
                                    float x = Float.valueOf(model.mPosition[0]) * workWidth;
                                    float y = Float.valueOf(model.mPosition[1]) * workWidth;
                                    float r = model.mRotate;
                                    sticker.setSize((int) sw, (int) sh);
                                    sticker.setPosition(x, y);
                                    sticker.setAbsoluteRotation(r);
                                }
                            }
                        }
                    }
                }
            }
            if (itemBean.mTexts != null && !itemBean.mTexts.isEmpty()) {
                for (WorkTextItem workTextItem : itemBean.mTexts) {
                    if (!TextUtils.isEmpty(workTextItem.mText)) {
                        EffectText effectText = new EffectText(getContext());
                        effectText.updateText(workTextItem.mText);
                        
                        String type = EffectFactory.toDisplayName(workTextItem.mAnimation);
                        effectText.setEffectType(type);
                        
                        TextStyle textStyle = new TextStyle();
                        textStyle.setAlignment(workTextItem.mAlign);
                        textStyle.setColor(workTextItem.mColor);
                        textStyle.setAlph(workTextItem.mOpacity / 100f);
                        textStyle.setUseShadow(Boolean.valueOf(workTextItem.mShadow));
                        textStyle.setTypeface(null, null, workTextItem.mFont);
                        textStyle.setTextSize(workTextItem.mFontSize);
                        effectText.setStyle(textStyle);
                        float x = workTextItem.mPosition[0] * workWidth;
                        float y = workTextItem.mPosition[1] * workWidth;
                        effectText.setPosition(x, y);
                        effectText.setAbsoluteRotation(workTextItem.mRotate);
                        addText(effectText);
                    }
                }
            }
            if (itemBean.mMatts != null && !itemBean.mMatts.isEmpty()) {
                NetHomeMattMode out = itemBean.mMatts.get(0);
                // This branch runs only when MattMethods.isSupportedMethod returns false for the
                // first entry's method.
                if (!MattMethods.isSupportedMethod(out.methodId)) {
                    MattModel matt = remixModel.getMatt();
                    String mattId = matt.getId();
                    String mattPath = matt.getPath();
                    mGLView.exchangePlay(itemBean.mMatts.get(0).methodId);
                    // Method "ocean" plays the bundled asset sequence; any other method plays the
                    // remix's own matt files.
                    if (!out.methodId.equals("ocean")) {
                        mGLView.loadFrameSequential(mattId, mattPath);
                    } else {
                        mGLView.loadFrameSequential("ocean", "assets:mashup/ocean");
                    }
                }

            }
        }
    }

    /**
     * Applies a text layout: resizes the picture frame from the layout's margins, then moves every
     * existing text into the layout's zone. Needs mGLView to exist.
     */
    public void apply(LayoutModel layout) {
        PictureFrame pictureFrame = PictureFrame.create(layout.getMLeft(), layout.getMUp(), layout.getMRight(), layout.getMDown());
        // ScreenMetrics is updated before the GL view receives the frame.
        adjustLayout(pictureFrame);
        
        mGLView.setPictureFrame(pictureFrame, false);
        // Whether the picture fills the screen decides how StickerLayout places every existing text.
        boolean fullScreen = (pictureFrame.isFullScreen() || pictureFrame
                .isFullScreenMargin()) ? true : false;
        StickerLayout zoneLayout = new StickerLayout(33);
        
        // The zone is set up once from alignment and x/y percentages, then applied to each text in
        // mOperations order.
        zoneLayout.apply(fullScreen, layout.getMTextAlign(), layout.getXPrecent(), layout.getYPrecent());
        for (TouchHandler touchHandler : mOperations) {
            if (touchHandler instanceof EffectText) {
                zoneLayout.transform((EffectText)touchHandler);
            }
        }
    }

    /**
     * Layout id from the last applied template.
     */
    private String mLayoutId;
    @Override
    public void onFrameCache(final Bitmap cache) {
        post(new FrameCacheUpdater(this, cache));
    }

    @Override
    public void onRemoveCache() {
        post(new FrameCacheFadeOut(this));
    }
    


    /**
     * Snapshots background colour, picture frame, frame record and one placement per text, in
     * mOperations order, for restoreCanvas.
     */
    private void saveCanvas() {
        // The background colour is kept in the snapshot's index field.
        mCanvasBackups.index = mBackgroundColor;
        PictureFrame backups = mGLView.getPictureFrame();
        if (backups != null) {
            // Stored as a new PictureFrame built from the GL view's frame, not as the GL view's
            // own instance; if the GL view has no frame, the older snapshot frame stays.
            mCanvasBackups.frame = new PictureFrame(backups);
        }
        mCanvasBackups.frameRecord = mGLView.getRecord();

        // Cleared first, so the tracks list holds only the current texts' placements.
        mCanvasBackups.tracks.clear();
        for (TouchHandler touchHandler : mOperations) {
            if (touchHandler instanceof EffectText) {
                StickerLayout zoneLayout = new StickerLayout(34);
                zoneLayout.save((EffectText) touchHandler);

                mCanvasBackups.tracks.add(zoneLayout);
            }
        }
    }

    /**
     * Restores the saveCanvas snapshot. Each text is paired with a placement by position, so
     * mOperations must hold the same texts in the same order as when the snapshot was taken.
     */
    private void restoreCanvas() {
        //1.Background Color
        changeBackgroundColor(mCanvasBackups.index);

        //2.Picture
        if (mCanvasBackups.frame != null) {
            mGLView.setPictureFrame(mCanvasBackups.frame, false);
        }
        // The frame record is restored even when no frame was saved.
        mGLView.setRecord(mCanvasBackups.frameRecord);

        //3.Texts
        for (TouchHandler touchHandler : mOperations) {
            if (touchHandler instanceof EffectText) {
                // remove(0) consumes placements, so a second restore without a new save finds the
                // list shorter.
                mCanvasBackups.tracks.remove(0).restore((EffectText) touchHandler);
            }
        }
    }

    /**
     * Only the first call saves, so picking several frames in a row still restores the state from
     * before the first pick.
     */
    private void saveDynamicPhotoFrame() {
        if (mDynamicPhotoFrameBackups == null) {
            mDynamicPhotoFrameBackups = new PictureFrameHolder();
            PictureFrame backups = mGLView.getPictureFrame();
            if (backups != null) {
                mDynamicPhotoFrameBackups.frame = new PictureFrame(backups);
            }
            mDynamicPhotoFrameBackups.frameRecord = mGLView.getRecord();
            // Stores the current size as RelativeLayout params centred in the parent, which
            // restoreDynamicPhotoFrame may set back.
            mDynamicPhotoFrameBackups.layoutParams = new RelativeLayout.LayoutParams(getLayoutParams());
            mDynamicPhotoFrameBackups.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    /**
     * Puts back the frame, record and size saved before the first dynamic frame, then drops the
     * snapshot; does nothing if none was taken.
     */
    private void restoreDynamicPhotoFrame() {
        if (mDynamicPhotoFrameBackups != null) {
            if (mDynamicPhotoFrameBackups.frame != null) {
                mGLView.setPictureFrame(mDynamicPhotoFrameBackups.frame, false);
            }
            mGLView.setRecord(mDynamicPhotoFrameBackups.frameRecord);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Layout params are reset only when width or height changed, which avoids a needless
            // relayout.
            if (layoutParams.width != mDynamicPhotoFrameBackups.layoutParams.width || layoutParams.height != mDynamicPhotoFrameBackups.layoutParams.height) {
                setLayoutParams(mDynamicPhotoFrameBackups.layoutParams);
            }
            mDynamicPhotoFrameBackups = null;
        }
    }

    /**
     * Current filter strength from the GL view, 0..1 as generateParameter scales it.
     */
    public float getPrecent() {
        return mGLView.getFilterPrecent();
    }

    public String getFilterName() {
        return mGLView.getFilterName();
    }

    /**
     * A null record is ignored and the earlier record is kept; a non-null one is stored as a new
     * FilterRecord built from it.
     */
    public void saveFilter(FilterRecord record) {
        if (record != null) {
            mLastFilterRecord = new FilterRecord(record);
        }
    }

    /**
     * Reloads the remembered filter, either none, from assets or from the SD card, and sets its
     * strength. Without a record it clears the filter and returns null.
     */
    public FilterRecord restoreFilter() {
        if (mLastFilterRecord != null) {
            if (mLastFilterRecord.isNormal()) {
                mGLView.loadFilter(null);
            } else if (mLastFilterRecord.isFromAssets()) {
                Filter filter = Filter.createFromAssets(getContext(), mLastFilterRecord.getPath(), 18);
                mGLView.loadFilter(filter);
            } else {
                Filter filter = Filter.createFromSDCard(mLastFilterRecord.getPath(), 18);
                mGLView.loadFilter(filter);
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

    /**
     * Stores the colour, passes it to the GL renderer and requests a redraw; mGLView must already
     * exist.
     */
    private void changeBackgroundColor(int color) {
        mBackgroundColor = color;
        Color.red(mBackgroundColor);
        Color.green(mBackgroundColor);
        Color.blue(mBackgroundColor);
        Color.alpha(mBackgroundColor);
        mGLView.getRenderStudio().setBackgroundColor(color);
        mGLView.requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();

        // Works on a copy of mOperations with the GL view's gesture handler put at index 0, so it
        // is tried last and sits below every overlay.
        List<TouchHandler> operations = new ArrayList<>(mOperations);
        TouchHandler renderer = mGLView.getGestureOperation();
        if (renderer != null) {
            operations.add(0, renderer);
        }
        // With nothing to handle, false leaves the event unconsumed.
        if (operations.isEmpty()) {
            return false;
        }
        int pointerCount = event.getPointerCount();
        float x = event.getX();
        float y = event.getY();
        // With one finger down or moving and no handler chosen, handlers are scanned from the top.
        // Every non-renderer handler passes the raw event until the first hit, which becomes
        // current and is stopped and marked selected.
        for (int i = operations.size() - 1; i >= 0; i--) {
            TouchHandler operation = operations.get(i);
            if (pointerCount == 1 && mCurrentOperations == null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                if (!(operation instanceof StudioRenderer)) {
                    operation.onTouchEvent(event);
                }
                if (operation.hitTest(x, y)) {
                    mCurrentOperations = operation;
                    mCurrentOperations.onStop();
                    mCurrentOperations.markSelected();
                    break;
                }
            }
        }

        // On any finger lift the current handler is redrawn, released if fitBounds reports true
        // against this view's bounds, and let go; an overlay held over the basket is then deleted.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            if (mCurrentOperations != null) {
                mCurrentOperations.onDraw();
                if (mCurrentOperations.fitBounds(mSelfRect)) {
                    mCurrentOperations.release();
                }
                mCurrentOperations = null;
            }
            if (mWillBeDeleted != null) {
                if (mWillBeDeleted instanceof EffectText) {
                    removeText((EffectText) mWillBeDeleted);
                } else if (mWillBeDeleted instanceof StickerItem) {
                    removeSticker((StickerItem) mWillBeDeleted);
                }
                mWillBeDeleted = null;
            }
        }
        // With several fingers moving and no handler yet, the pointers' centroid picks the hit
        // handler whose centre is nearest by Manhattan distance. For example, pointers (100,200)
        // and (300,400) give (200,300), and a handler centred at (220,290) scores 30.
        if (pointerCount > 1) {
            if (mCurrentOperations == null && action == MotionEvent.ACTION_MOVE) {
                float averageX = 0;
                float averageY = 0;
                for (int i = 0; i < pointerCount; i++) {
                    averageX += event.getX(i);
                    averageY += event.getY(i);
                }
                averageX = averageX / pointerCount;
                averageY = averageY / pointerCount;
                float minVector = Float.MAX_VALUE;
                for (int i = operations.size() - 1; i >= 0; i--) {
                    TouchHandler operation = operations.get(i);
                    RectF bounds = operation.getBounds();
                    if (operation.hitTest(averageX, averageY)) {
                        float value = Math.abs(bounds.centerX() - averageX) +
                                Math.abs(bounds.centerY() - averageY);
                        if (value < minVector) {
                            minVector = value;
                            mCurrentOperations = operation;
                        }
                    }
                }
            }
        } else {
            // Basket logic applies only to a single finger moving a text or sticker.
            if (mCurrentOperations != null && !(mCurrentOperations instanceof StudioRenderer)
                    && action == MotionEvent.ACTION_MOVE) {
                if (mMoveToDeleteRecordX == INVALID_VALUE || mMoveToDeleteRecordY == INVALID_VALUE) {
                    mMoveToDeleteRecordX = x;
                    mMoveToDeleteRecordY = y;
                } else {
                    // The basket appears after the drag travels past the threshold in Manhattan
                    // distance; with threshold 30 and origin (100,100), a finger at (120,115)
                    // scores 35 and shows it.
                    if (Math.abs(x - mMoveToDeleteRecordX) + Math.abs(y - mMoveToDeleteRecordY) > mMoveToShowGarbageBasketThreshold) {
                        if (mGarbageBasket.getVisibility() == View.INVISIBLE) {
                            mGarbageBasket.setVisibility(View.VISIBLE);
                            mMask.setVisibility(VISIBLE);
                            // mTrashChangeListener is called without a null check, so it must be
                            // set before overlays are dragged.
                            mTrashChangeListener.onGarbageBasketShow();
                            if (mGarbageBasketShowAnimator == null) {
                                mGarbageBasketShowAnimator = ValueAnimator.ofFloat(0,
                                        1.0f);
                                mGarbageBasketShowAnimator
                                        .addUpdateListener(new GarbageBasketFadeListener(this));
                                mGarbageBasketShowAnimator.addListener(new MaskLayerTypeListener(this));

                                mGarbageBasketShowAnimator.setInterpolator(new AccelerateInterpolator());
                                mGarbageBasketShowAnimator.setDuration(300);
                            }
                            // removeAllListeners drops Animator listeners, including a hide
                            // listener added by hideGarbageBasket, but keeps the update listener,
                            // so the fade still runs.
                            mGarbageBasketShowAnimator.removeAllListeners();
                            mGarbageBasketShowAnimator.addListener(new MaskLayerTypeListener(this));
                            if (mGarbageBasketShowAnimator.isRunning()) {
                                mGarbageBasketShowAnimator.end();
                            }
                            mGarbageBasketShowAnimator.start();
                        }
                    }
                }
                // Entering the basket marks the overlay once, tells it it is dragged, and enlarges
                // the basket from 1.0 to 1.3 over 100 ms after ending any running show animation.
                if (mGarbageBasketZone.contains((int) x, (int) y)) {
                    if (mWillBeDeleted == null) {
                        mWillBeDeleted = mCurrentOperations;
                        mWillBeDeleted.onDrag(x, y);
                        if (mGarbageBasketEmphasisAnimator == null) {
                            mGarbageBasketEmphasisAnimator = ValueAnimator.ofFloat(1.0f,
                                    1.3f);
                            mGarbageBasketEmphasisAnimator
                                    .addUpdateListener(new GarbageBasketScaleListener(this));
                            mGarbageBasketEmphasisAnimator.addListener(new BasketLayerTypeListener(this));
                            mGarbageBasketEmphasisAnimator.setInterpolator(new AccelerateInterpolator());
                            mGarbageBasketEmphasisAnimator.setDuration(100);
                        }
                        if (mGarbageBasketShowAnimator != null && mGarbageBasketShowAnimator.isRunning()) {
                            mGarbageBasketShowAnimator.end();
                        }
                        mGarbageBasketEmphasisAnimator.start();
                    }
                } else {
                    // Leaving the zone unmarks the overlay, calls its onStart and shrinks the
                    // basket back.
                    if (mWillBeDeleted != null) {
                        mWillBeDeleted.onStart();
                        if (mGarbageBasketEmphasisAnimator != null) {
                            mGarbageBasketEmphasisAnimator.reverse();
                        }
                    }
                    mWillBeDeleted = null;
                }
            } else {
                // Any other single-finger event clears the drag origin and hides the basket.
                mMoveToDeleteRecordX = INVALID_VALUE;
                mMoveToDeleteRecordY = INVALID_VALUE;
                hideGarbageBasket();
            }
        }
        // Detectors run after the handler is chosen, so their listeners act on the current
        // mCurrentOperations; on a lift it is already null.
        mRotateDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        // Returns true whenever any handler exists, so the rest of the gesture keeps coming here.
        return true;
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    /**
     * Hides the basket only if it is visible. With an animator it jumps to fully shown and then
     * plays the fade backwards, and GarbageBasketHideListener handles the end. Without one it
     * hides at once and notifies the listener.
     */
    private void hideGarbageBasket() {
        if (mGarbageBasket != null && mGarbageBasket.getVisibility() == View.VISIBLE) {
            if (mGarbageBasketShowAnimator != null) {
                if (mGarbageBasketShowAnimator.isRunning()) {
                    mGarbageBasketShowAnimator.end();
                }
                mGarbageBasketShowAnimator.reverse();
                mGarbageBasketShowAnimator.addListener(new GarbageBasketHideListener(this));
            } else {
                mGarbageBasket.setVisibility(View.INVISIBLE);
                mMask.setVisibility(View.INVISIBLE);
                mTrashChangeListener.onGarbageBasketHide();
            }
        }
    }

    /**
     * Adds the text to the GL view and to the top of mOperations, so it becomes the first to be
     * hit.
     */
    public void addText(EffectText text) {
        mGLView.addText(text);
        mOperations.add(text);
    }

    public void removeText(EffectText text) {
        mGLView.removeText(text);
        mOperations.remove(text);

    }

    /**
     * Applies edited content, lines, style and effect to the tapped text, makes it visible and has
     * the GL view recalculate its duration; mBeEditText must be set by a tap first.
     */
    public void editText(String content, TextStyle textStyle, String effectType, List<String> lines) {
        mBeEditText.setVisible(true);
        mBeEditText.setText(content);
        mBeEditText.setLines(lines);
        mBeEditText.setStyle(textStyle);
        mBeEditText.setEffectType(effectType);
        mGLView.reCalculateDuration();
    }

    /**
     * Removes the tapped text, forgets it and recalculates the duration; does nothing if no text
     * is selected.
     */
    public void removeEditText() {
        if (mBeEditText != null) {
            removeText(mBeEditText);
            mBeEditText = null;
            mGLView.reCalculateDuration();
        }
    }

    public void setEditTextVisible() {
        if (mBeEditText != null) {
            mBeEditText.setVisible(true);
        }
    }

    /**
     * Lets the GL view create the sticker and centres it in the square rect; for example, a 1080 x
     * 1080 rect and 200 x 100 bounds give (440, 490). If the GL view returns null, nothing is
     * added and null is returned.
     */
    public StickerItem addSticker(NetStickerModel model, String stickerPath) {
        StickerItem sticker = mGLView.addSticker(model, stickerPath);
        if (sticker != null) {
            RectF bounds = sticker.getBounds();
            Rect rect = ScreenMetrics.getSquareRect();
            float dx = (rect.width() - bounds.width()) / 2.0f;
            float dy = (rect.height() - bounds.height()) / 2.0f;
            sticker.setPosition(dx, dy);
            mOperations.add(sticker);
        }
        return sticker;
    }

    public void removeSticker(StickerItem sticker) {
        mGLView.removeSticker(sticker);
        mOperations.remove(sticker);

    }

    /**
     * Iterates over a copy because removeSticker changes mOperations.
     */
    public void removeAllSticker() {
        for (TouchHandler handler : new ArrayList<>(mOperations)) {
            if (handler instanceof StickerItem) {
                removeSticker((StickerItem) handler);
            }
        }
    }
    
    /**
     * Total character count over all texts; texts whose getText is null add nothing.
     */
    public int getTextsLength() {
        int sum = 0;
        for (TouchHandler touchHandler : mOperations) {
            if (touchHandler instanceof EffectText) {
                String text = ((EffectText) touchHandler).getText();
                if (text != null) {
                    sum += text.length();
                }
            }
        }
        return sum;
    }

    public void loadRegion(String region) {
        mGLView.loadRegion(region);
    }

    /**
     * Drops all overlay, selection and drag state and resets the GL view; the show animator is set
     * to null, so the next drag builds a new one.
     */
    public void reset() {
        mDynamicPhotoFrameBackups = null;
        mBeEditText = null;
        mOperations.clear();
        mCurrentOperations = null;
        mWillBeDeleted = null;
        mMoveToDeleteRecordX = INVALID_VALUE;
        mMoveToDeleteRecordY = INVALID_VALUE;
        mGarbageBasketShowAnimator = null;
        mGLView.reset();
    }

    /**
     * Told when the trash basket appears during a drag and when it is hidden again.
     */
    public interface TrashChangeListener {
        void onGarbageBasketShow();

        void onGarbageBasketHide();
    }

    /**
     * onEmptyClick fires for a tap that hits no overlay, and onTextDoubleTap for a double tap on a
     * text.
     */
    public interface StudioClickListener {
        void onEmptyClick();

        void onTextSingleTap(EffectText text);

        void onTextDoubleTap(EffectText text);
    }

    /**
     * Applies the negated rotation delta to the current handler; the renderer is rotated only when
     * canHandlePhoto is true.
     */
    private final class RotateListener extends RotateGestureDetector.SimpleRotateListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            if (mCurrentOperations != null && (!(mCurrentOperations instanceof StudioRenderer) || canHandlePhoto)) {
                float delta = detector.getRotationDegrees();
                AppLogger.debug(TAG, "delta = " + delta);
                mCurrentOperations.setRotation(-delta);
            }
            return true;
        }
    }

    /**
     * Scale factor is the ratio since the previous scale event and is passed to setScale
     * unchanged; the renderer is scaled only when canHandlePhoto is true.
     */
    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mCurrentOperations != null && (!(mCurrentOperations instanceof StudioRenderer) || canHandlePhoto)) {
                float delta = detector.getScaleFactor();
                mCurrentOperations.setScale(delta);
            }
            return true;
        }
    }

    /**
     * Handles scroll, tap and double tap for the overlays. A single tap on a text is delayed so
     * that a double tap can cancel it.
     */
    final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        final StudioLayout layout = StudioLayout.this;
        /**
         * Waits 100 ms past the system double-tap timeout, for example 400 ms with a 300 ms
         * timeout, before the single-tap action runs.
         */
        private int doubleTapDelay = ViewConfiguration.getDoubleTapTimeout() + 100;
        private Handler handler = new Handler();
        private Runnable pendingEditRunnable = new StudioClickTask(this);

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are previous minus current position, so they are negated to move
            // the handler with the finger.
            if (mCurrentOperations != null && (!(mCurrentOperations instanceof StudioRenderer) || canHandlePhoto)) {
                mCurrentOperations.translate(-distanceX, -distanceY);
            }
            return true;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            // onSingleTapUp also fires on the first tap of a double tap, so for a text it only
            // schedules pendingEditRunnable. A hit on another overlay consumes the tap silently,
            // and a miss reports onEmptyClick.
            if (mOnStudioClickListener != null) {
                float x = e.getX();
                float y = e.getY();
                for (int i = mOperations.size() - 1; i >= 0; i--) {
                    TouchHandler touchHandler = mOperations.get(i);
                    if (touchHandler.hitTest(x, y)) {
                        if (touchHandler instanceof EffectText) {
                            mBeEditText = (EffectText) touchHandler;
                            handler.postDelayed(pendingEditRunnable, doubleTapDelay);
                        }
                        return true;
                    }
                }
                mOnStudioClickListener.onEmptyClick();
            }
            return true;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            if (mOnStudioClickListener != null) {
                float x = e.getX();
                float y = e.getY();
                for (int i = mOperations.size() - 1; i >= 0; i--) {
                    TouchHandler touchable = mOperations.get(i);
                    if (touchable.hitTest(x, y)) {
                        if (touchable instanceof EffectText) {
                            mBeEditText = (EffectText) touchable;
                            handler.removeCallbacks(pendingEditRunnable);
                            mOnStudioClickListener.onTextDoubleTap(mBeEditText);
                        }
                        return true;
                    }
                }
            }
            return true;
        }
    }


    /**
     * Asks the GL view whether it has anything loaded.
     */
    public boolean isEmpty() {
        return mGLView.isEmpty();
    }

    /**
     * True if a text or sticker is under the point; only mOperations is searched, and any
     * StudioRenderer is excluded.
     */
    public boolean isInTextOrSticker(float x, float y) {
        for (int i = mOperations.size() - 1; i >= 0; i--) {
            TouchHandler touchHandler = mOperations.get(i);
            if (touchHandler.hitTest(x, y) && !(touchHandler instanceof StudioRenderer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the pre-frame snapshot, kept only on the first call, then loads the dynamic frame;
     * null is ignored.
     */
    public void addFrameSaveLast(FrameModel frameModel) {
        if (frameModel != null) {
            saveDynamicPhotoFrame();
            mGLView.loadDynamicPhotoFrame(frameModel.getId(), frameModel.getPath(),
                    frameModel
                            .getFrameModel().mScripts);
        }
    }

    /**
     * Loads a dynamic frame without taking a snapshot; frameModel must not be null.
     */
    public void addFrame(FrameModel frameModel) {
        mGLView.loadDynamicPhotoFrame(frameModel.getId(), frameModel.getPath(),
                frameModel
                        .getFrameModel().mScripts);
    }

    /**
     * Puts back the snapshot from before the first frame pick, then unloads the dynamic frame.
     */
    public void restoreFrame() {
        restoreDynamicPhotoFrame();
        mGLView.loadDynamicPhotoFrame(null, null, null);
    }

    public void setCanHandlePhoto(boolean canHandlePhoto) {
        this.canHandlePhoto = canHandlePhoto;
    }

    /**
     * Applies the editing panels' choices posted on the RxBus (see EditAttribute.AttributeType).
     */
    final class EditAttributeAction implements Action1<EditAttribute> {
        /**
         * Method picked through MATT_METHOD, reused by later MATT events; null until one arrives.
         */
        private String mattMethod = null;

        @Override
        public final void call(EditAttribute attribute) {
            // Events without a type are ignored.
            if (attribute == null || attribute.getType() == null) {
                return;
            }
            switch (attribute.getType()) {
                case TEMPLATE:
                    if (attribute.getTemplateModel() != null) {
                        apply(Appearance.create(attribute.getTemplateModel()));
                    }
                    break;
                case STICKER:
                    if (attribute.getStickerModel() != null) {
                        addSticker(attribute.getStickerModel().getStickerModel(), attribute.getStickerModel().getPath());
                    }
                    break;
                case FRAME:
                    if (attribute.getFrameModel() != null) {
                        addFrameSaveLast(attribute.getFrameModel());
                    }
                    break;
                case EFFECT:
                    // A null effect model clears the effect.
                    mGLView.changeDynamic(attribute.getEffectModel() != null ? attribute.getEffectModel().getId() : null);
                    break;
                case FILTER:
                    // A null filter model clears the filter.
                    loadFilter(attribute.getFiltterModel() != null ? Filter.create(attribute.getFiltterModel().getMId(), 17) : null);
                    break;
                case MATT:
                    if (attribute.getMattModel() != null) {
                        mGLView.loadMashup(attribute.getMattModel().getId(), attribute.getMattModel().getPath(), mattMethod);
                    }
                    break;
                case MATT_METHOD:
                    mattMethod = attribute.getMethodId();
                    mGLView.exchangePlay(mattMethod);
                    break;
                case LAYOUT:
                    if (attribute.getLayoutModel() != null) {
                        apply(attribute.getLayoutModel());
                    }
                    break;
                case COLOR:
                    changeBackgroundColor(attribute.getColor());
                    break;
                case CANVAS_SAVE:
                    saveCanvas();
                    break;
                case CANVAS_RESTORE:
                    restoreCanvas();
                    break;
                default:
                    break;
            }
        }
    }
}
