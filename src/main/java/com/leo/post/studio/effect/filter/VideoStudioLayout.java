/*
 * Hosts the GL video studio view and lets the user place, drag, scale, rotate and delete text and
 * sticker items drawn over the video. It also rebuilds the studio from templates, saved works,
 * remixes, layouts and clip settings, and exports the current state as an UploadParameter. Each
 * touch first picks one TouchHandler by hit testing the items in mOperations plus the GL view's
 * own gesture operation. Three gesture detectors then move, scale or rotate that handler. Dragging
 * an item onto the garbage basket marks it, and the item is removed when the finger lifts.
 * Editing-panel choices arrive over RxBus while the view is attached and are routed by
 * EditAttributeAction.
 */
package com.leo.post.studio.effect.filter;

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
import com.leo.post.model.editor.Appearance;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.model.editor.Filter;
import com.leo.post.model.editor.Paragraph;
import com.leo.post.model.editor.PictureFrame;
import com.leo.post.model.editor.SourceOperation;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.model.editor.UploadParameter;
import com.leo.post.studio.EffectState;
import com.leo.post.studio.EffectText;
import com.leo.post.studio.GLVideoStudioView;
import com.leo.post.studio.PictureFrameHolder;
import com.leo.post.studio.ScreenMetrics;
import com.leo.post.studio.StickerItem;
import com.leo.post.studio.StudioRenderer;
import com.leo.post.studio.ThemeResources;
import com.leo.post.studio.TouchHandler;
import com.leo.post.studio.FrameCacheFadeOut;
import com.leo.post.studio.FrameCacheUpdater;
import com.leo.post.studio.StickerLayout;
import com.leo.post.ui.gesture.RotateGestureDetector;
import com.leo.post.util.AppLogger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the GL view's OnFrameCacheListener, so frame-cache bitmaps and cache removals from the
 * renderer come back through this layout.
 */
public class VideoStudioLayout extends FrameLayout implements GLTextureView.OnFrameCacheListener {

    private static final String TAG = VideoStudioLayout.class.getSimpleName();

    /**
     * Sentinel stored in mMoveToDeleteRecordX/Y meaning no drag origin has been recorded yet for
     * the drag-to-delete gesture.
     */
    private static final float INVALID_VALUE = -1.0f;

    private GLVideoStudioView mGLView;

    /**
     * Bound video or background id, set by setVideo and apply(RemixModel); generateParameter
     * reports category "studio" when it is non-empty and "amateur" otherwise.
     */
    private String mBackgroundId = null;

    /**
     * Trash icon bounds in touch coordinates; a single-finger drag whose point falls inside marks
     * the dragged item for deletion. Refreshed on every layout, or replaced by setGarbageBasket.
     */
    private Rect mGarbageBasketZone = new Rect();
    ImageView mGarbageBasket;
    View mMask;
    TrashChangeListener mTrashChangeListener;

    /**
     * Manhattan distance in pixels, read from a dimension resource, that a drag must travel from
     * its first move point before the basket is shown.
     */
    private int mMoveToShowGarbageBasketThreshold;

    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mMoveDetector;
    /**
     * This view's own bounds with origin at zero, rebuilt on each layout and passed to fitBounds
     * when a finger lifts; null until the first layout.
     */
    private RectF mSelfRect;

    /**
     * Last color given to changeBackgroundColor; saved by saveCanvas and returned by
     * getCanvasColor.
     */
    private int mBackgroundColor;

    // 当前的画框配置
    private PictureFrame mPictureFrameCache = new PictureFrame();

    private ScrollView mScrollView = null;

    /**
     * RxBus subscription that lives from onAttachedToWindow to onDetachedFromWindow, so bus events
     * sent while detached are not applied.
     */
    private Subscription mUISubcription = null;
    private Subscription mIsInEffectSub = null;

    // 保持现场
    private EffectState mCanvasBackups = new EffectState();
    /**
     * Non-null only between saveDynamicPhotoFrame and restoreDynamicPhotoFrame (or reset). Because
     * the save only runs while this is null, picking several frames in a row keeps the state from
     * before the first one.
     */
    private PictureFrameHolder mDynamicPhotoFrameBackups = null;

    private String mOriginTextBackups = null;

    // 文字框点击监听
    OnTextClickListener mOnTextClickListener = null;

    // 视图加载前缓存的混剪数据
    private RemixModel mRemixModelCache = null;
    /**
     * When false, the scroll, scale and rotate listeners ignore the grabbed handler if it is the
     * StudioRenderer, so the video itself stays put while other items still move.
     */
    private boolean canHandleVideo = false;

    /**
     * Interface for listening on text clicks.
     */
    public interface OnTextClickListener {
        /**
         * Callback when a text item is clicked.
         *
         * @param item The clicked text item.
         */
        void onTextClick(EffectText item);

        /**
         * Called from GestureListener.onDoubleTap with the text under the double tap, after the
         * pending single-tap runnable is cancelled, so one gesture never reports both.
         */
        void onTextDoubleTap(EffectText item);
    }

    /**
     * onEmptyClick is called when the basket appears during a drag; onGarbageBasketShow is called
     * when the basket is hidden directly without an animator. Both are called without a null
     * check, so a listener must be set before items are dragged.
     */
    public interface TrashChangeListener {
        void onEmptyClick();
        void onGarbageBasketShow();
    }

    /**
     * If set, it is posted on the next onLayout and then cleared, so it runs once, after that
     * layout pass finishes.
     */
    private Runnable mSelectedEditTextRunnable;
    /**
     * Text that editText, removeEditText and setEditTextVisible act on. Taps in GestureListener
     * set it. editText dereferences it without a check, so a tap on a text must come first.
     */
    EffectText mBeEditText = null;

    public VideoStudioLayout(Context context) {
        super(context);
    }

    public VideoStudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoStudioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Touchable items in insertion order. Hit tests walk from the end, so later items count as on
     * top. Kept in step with the GL view by addText/removeText/addSticker/removeSticker.
     */
    private List<TouchHandler> mOperations = new ArrayList<>();

    /**
     * Handler grabbed by the current gesture; the gesture detectors' listeners act on it, and it
     * is cleared on ACTION_UP or ACTION_POINTER_UP.
     */
    private TouchHandler mCurrentOperations = null;

    /**
     * Item currently dragged over the basket; removed from both the GL view and mOperations when
     * the finger lifts.
     */
    private TouchHandler mWillBeDeleted = null;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The GL view starts with the PictureFrame held in mPictureFrameCache, which
        // apply(Appearance) later replaces.
        mGLView = findViewById(R.id.gl_view);
        mGLView.setPictureFrame(mPictureFrameCache);
        mGLView.setOnFrameCacheListener(this);

        mGarbageBasket = findViewById(R.id.garbage_basket);
        mMask = findViewById(R.id.bottom_mask);
        // Converts the dimension resource to whole pixels for the current screen density.
        mMoveToShowGarbageBasketThreshold = getContext().getResources().getDimensionPixelSize(R.dimen.move_to_show_garbage_basket_threshold);

        mRotateDetector = new RotateGestureDetector(getContext(), new RotateListener());
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mMoveDetector = new GestureDetector(getContext(), new GestureListener());

        // Must come after mGLView is looked up, because changeBackgroundColor pushes the color
        // into the GL view's renderer.
        changeBackgroundColor(ThemeResources.getInstance().getBackgroundColor());
        // A remix applied before inflation was only cached because mGLView was null; replaying it
        // here applies it for real, and apply clears the cache.
        if(mRemixModelCache != null) {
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
        // Local bounds are the size from the layout edges, for example right 1080 and left 0 give
        // a width of 1080.
        mSelfRect = new RectF(0, 0, right - left, bottom - top);

        // Posting defers the runnable until after this layout pass; nulling the field keeps it
        // from running again on later layouts.
        if(mSelectedEditTextRunnable != null) {
            post(mSelectedEditTextRunnable);
            mSelectedEditTextRunnable = null;
        }

        // getLeft/getTop are relative to the basket's parent, so this zone lines up with this
        // view's touch coordinates when that parent is this layout.
        mGarbageBasketZone.set(mGarbageBasket.getLeft(), mGarbageBasket.getTop(), mGarbageBasket.getRight(), mGarbageBasket.getBottom());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observeOn the main thread keeps every EditAttributeAction call on the UI thread, where
        // it may touch views and the GL view's UI-side state.
        mUISubcription = RxBus.getDefault().toObservable(EditAttribute.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EditAttributeAction());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mUISubcription != null) {
            mUISubcription.unsubscribe();
            mUISubcription = null;
        }
    }

    /**
     * Only drops the text click listener; the RxBus subscription ends in onDetachedFromWindow.
     */
    public void unsubscribe() {
        mOnTextClickListener = null;
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        mOnTextClickListener = listener;
    }

    /**
     * 将模板文件应用到工作区
     */
    public void apply(Appearance appearance) {
        changeBackgroundColor(appearance.getBackgroundColor());

        PictureFrame pf = appearance.getPictureFrame();
        // mPictureFrameCache and pf are the same object, so the setNonFullScreen call below
        // changes the template's frame in place.
        mPictureFrameCache = pf;
        if (mGLView != null) {
            mGLView.loadFilter(null);
            mGLView.changeDynamic(null);
            mGLView.setPictureFrame(pf);
        }
        // Read before any dynamic photo frame is loaded, so sticker scaling follows the template's
        // own full-screen setting.
        boolean isFull = pf.isFullScreen() || pf.isFullScreenMargin();

        Paragraph para = appearance.getParagraph();
        if (para != null) {
            for (TouchHandler t : mOperations) {
                if (t instanceof EffectText) {
                    ((EffectText) t).setParagraph(para);
                }
            }
        }

        if (mGLView != null) {
            // Unloads the old photo frame first, so a template without one ends up with none.
            mGLView.loadDynamicPhotoFrame(null, null, null);
        }

        // 一些数据验证
        String fid = appearance.getDynamicPhotoFrameId();
        String fPath = appearance.getDynamicPhotoFramePath();
        // Both id and path are required, and the path must be an existing directory; otherwise no
        // photo frame is loaded.
        if (!TextUtils.isEmpty(fid) && !TextUtils.isEmpty(fPath)) {
            File f = new File(fPath);
            if (f.isDirectory() && f.exists() && mGLView != null) {
                mGLView.loadDynamicPhotoFrame(fid, fPath, appearance.getFrameScripts());
                // 如果上一次的模板是全屏，则应用画框，修改为非全屏
                if (mPictureFrameCache.isFullScreen() || mPictureFrameCache.isFullScreenMargin()) {
                    mPictureFrameCache.setNonFullScreen();
                    mGLView.setPictureFrame(mPictureFrameCache, false);
                }
            }
        }

        // Iterates a copy because removeSticker removes from mOperations, which would otherwise
        // break the loop.
        for (TouchHandler t : new ArrayList<>(mOperations)) {
            if (t instanceof StickerItem) {
                if(mGLView != null) {
                    removeSticker((StickerItem)t);
                }
            }
        }
        List<NetStickerModel> models = appearance.getStickerModels();
        List<String> paths = appearance.getStickerPaths();
        // Stickers are restored only when each model has a path at the same index; a size mismatch
        // skips all of them.
        if (models != null && !models.isEmpty()
                && paths != null && paths.size() == models.size()) {
            int from = 0;
            for (NetStickerModel model : models) {
                if (from < paths.size()) {
                    String path = paths.get(from);
                    File f = new File(path);
                    // && binds tighter than ||, so the path qualifies as an existing directory or
                    // as anything starting with "assets".
                    if (f.exists() && f.isDirectory() || path.startsWith("assets")) {
                        StickerItem item = addSticker(model, path);
                        if (item != null) {
                            // Template sizes and positions are fractions of the studio width,
                            // using the screen width in full screen and the square width
                            // otherwise. For example, size 0.25 with a 1080-pixel width gives 270
                            // pixels. The width scales both axes.
                            float scale = isFull ? ScreenMetrics.getScreenRect().width() : ScreenMetrics.getSquareRect().width();
                            float width = Float.valueOf(model.mSize[0]) * scale;
                            float height = Float.valueOf(model.mSize[1]) * scale;
                            float x = Float.valueOf(model.mPosition[0]) * scale;
                            float y = Float.valueOf(model.mPosition[1]) * scale;
                            float rotation = model.mRotate;

                            // These calls override the centered position that addSticker set.
                            item.setSize((int) width, (int) height);
                            item.setPosition(x, y);
                            item.setAbsoluteRotation(rotation);
                        }
                    }
                    from ++;
                }
            }
        }
    }

    /**
     * Removes texts and stickers through removeText/removeSticker so the GL view drops them too;
     * the final clear also empties any other handler types left in the list.
     */
    private void clearStudio() {
        if (mGLView != null) {
            mGLView.loadFilter(null);
            mGLView.changeDynamic(null);
        }

        if (mGLView != null) {
            mGLView.loadDynamicPhotoFrame(null, null, null);
        }

        for (TouchHandler t : new ArrayList<>(mOperations)) {
            if (t instanceof StickerItem) {
                if(mGLView != null) {
                    removeSticker((StickerItem)t);
                }
            } else if(t instanceof EffectText) {
                if(mGLView != null) {
                    removeText((EffectText)t);
                }
            }
        }
        mOperations.clear();
    }

    private void adjustLayout(boolean portrait) {
        ScreenMetrics.setPortrait(portrait);

        if(portrait) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        } else {
            int maxW = getWidth();
            int maxH = getHeight();
            if(maxW > 0 && maxH > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
                params.width = maxH;
                params.height = maxH;
                setLayoutParams(params);
            }
        }
    }

    /**
     * 将当前studio参数，解析到UploadParameter
     */
    public UploadParameter generateParameter() {
        ViewGroup.LayoutParams params = getLayoutParams();
        boolean isFullScreen = params.width == ViewGroup.LayoutParams.MATCH_PARENT
                && params.height == ViewGroup.LayoutParams.MATCH_PARENT;

        UploadParameter result = new UploadParameter();
        // category
        if (!TextUtils.isEmpty(mBackgroundId)) {
            result.category = "studio";
        } else {
            result.category = "amateur";
        }

        // canvas
        result.backgroundId = mBackgroundId;
        // Sent as a fixed string; mBackgroundColor is not used here.
        result.canvasColor = "#222222ff";
        result.size = ScreenMetrics.getAspectRatio();

        // vide model
        result.videoSize = mGLView.getVideoSize();
        result.videoPosition = mGLView.getVideoPosition();

        // filter
        result.filterPercent = (int) (mGLView.getFilterPrecent() * 100);
        result.videoRotation = mGLView.getRotationAngle();

        String filterName = mGLView.getFilterName();
        if (!TextUtils.isEmpty(filterName)) {
            FiltterModel model = MaterialStore.Instance.findFilterByName(filterName);
            if (model != null) {
                result.filterId = model.getMId();
            }
        }

        // dynamic
        result.effectPercent = (int) (mGLView.getDynamicPrecent() * 100);
        result.effectId = mGLView.getDynamicEffectId();

        // frame
        result.frameId = mGLView.getDynamicPhotoFrameId();

        // text
        result.workTextItems = new ArrayList<>();
        result.stickerItems = new ArrayList<>();

        // 根据视频比例来计算文字和贴图的缩放比例
        float xScale = 0f;
        // Width-to-height ratio of the video, passed to each text for export; for 1920×1080 it is
        // about 1.78. It stays 0 when there is no video.
        if(mGLView.isHadVideo()) {
            float videoWidth = result.videoSize[0];
            float videoHeight = result.videoSize[1];
            xScale = videoWidth / videoHeight;
        }

        // Items are exported in mOperations order, which is their stacking order.
        for (TouchHandler t : mOperations) {
            if (t instanceof EffectText) {
                WorkTextItem item = ((EffectText) t).toWorkTextItem(isFullScreen, xScale);
                result.workTextItems.add(item);
            } else if (t instanceof StickerItem) {
                NetStickerModel sticker = ((StickerItem) t).exportModel(isFullScreen);
                result.stickerItems.add(sticker);
            }
        }
        return result;
    }

    /**
     * Rebuilds the studio from a saved work after clearing it. When the work has no model, the
     * studio is left empty.
     */
    public void apply(WorkItemModel workItemModel) {
        clearStudio();

        WorkItemBean model = workItemModel.getModel();
        if(model == null) {
            return;
        }

        // studio scale
        int scale = ScreenMetrics.getSquareRect().width();

        // canvas
        PictureFrame pf = null;
        if(model.mVideoPostion != null && model.mVideoSize != null) {
            float videoX = model.mVideoPostion[0];
            float videoY = model.mVideoPostion[1];
            // The frame takes left, top, right and bottom margins. The right margin is the canvas
            // width minus the video x and width; for example, size 1, x 0.1 and width 0.8 give
            // 0.1.
            float videoW = model.size.get(0) - model.mVideoPostion[0] - model.mVideoSize[0];
            float videoH = model.size.get(1) - model.mVideoPostion[1] - model.mVideoSize[1];

            pf = PictureFrame.create(videoX, videoY, videoW, videoH);
        } else {
            pf = new PictureFrame();
        }

        // Only the first filter and the first effect of the work are applied.
        if(model.mFilters != null && !model.mFilters.isEmpty()) {
            pf.setFilterNameById(model.mFilters.get(0).mId);
            pf.setFilterPercent(model.mFilters.get(0).mPercent);
        }
        if(model.mEffects != null && !model.mEffects.isEmpty()) {
            pf.setEffectId(model.mEffects.get(0).id);
            pf.setEffectPercent(model.mEffects.get(0).percent);
        }
        pf.setRotation(model.mVideoRotate);

        if(!pf.isFullScreen()) {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse. The
            // canvas color is applied only when the video does not fill the frame.
            changeBackgroundColor(Color.parseColor(model.mCanvas));
        }
        mGLView.setPictureFrame(pf);

        // photo frame
        FrameModel frameModel = workItemModel.getFrame();
        if(frameModel != null) {
            String id = frameModel.getId();
            String path = frameModel.getPath();

            if(TextUtils.isEmpty(id) || TextUtils.isEmpty(path)){
                // 数据非法
            } else {
                File f = new File(path);
                if(f.isDirectory() && f.exists() && mGLView != null) {
                    mGLView.loadDynamicPhotoFrame(id, path, frameModel.getFrameModel().mScripts);
                }
            }
        }

        // sticker
        if(model.mStickers != null && !model.mStickers.isEmpty()) {
            List<NetStickerModel> ids = model.mStickers;
            List<StickerModel> files = workItemModel.getStickers();

            if(ids != null && !ids.isEmpty() && files != null && !files.isEmpty()) {
                // Maps sticker id to local path. If two files share an id, the later path wins.
                Map<String, String> idfiles = new HashMap<>(files.size());
                for(StickerModel file : files) {
                    idfiles.put(file.getId(), file.getPath());
                }

                for(NetStickerModel sticker : ids) {
                    String path = idfiles.get(sticker.mId);
                    // Stickers whose file was not supplied are skipped, not failed.
                    if(TextUtils.isEmpty(path)) {
                        continue;
                    }

                    File f = new File(path);
                    if(f.exists() && f.isDirectory() || path.startsWith("assets")) {
                        StickerItem item = addSticker(sticker, path);
                        if(item != null) {
                            float width = Float.valueOf(sticker.mSize[0]) * scale;
                            float height = Float.valueOf(sticker.mSize[1]) * scale;
                            float x = Float.valueOf(sticker.mPosition[0]) * scale;
                            float y = Float.valueOf(sticker.mPosition[1]) * scale;
                            float rotation = sticker.mRotate;

                            item.setSize((int) width, (int) height);
                            item.setPosition(x, y);
                            item.setAbsoluteRotation(rotation);
                        }
                    }
                }
            }
        }

        // text
        if(model.mTexts != null && !model.mTexts.isEmpty()) {
            for(WorkTextItem workTextItem : model.mTexts) {
                if(!TextUtils.isEmpty(workTextItem.mText)) {
                    EffectText effectText = new EffectText(getContext());
                    effectText.updateText(workTextItem.mText);
                    effectText.setEffectType(EffectFactory.toDisplayName(workTextItem.mAnimation));

                    TextStyle style = new TextStyle();
                    style.setAlignment(workTextItem.mAlign);
                    style.setColor(workTextItem.mColor);
                    // Opacity is stored as a percentage, so 80 becomes an alpha of 0.8.
                    style.setAlph(workTextItem.mOpacity / 100f);
                    style.setUseShadow(Boolean.valueOf(workTextItem.mShadow));
                    style.setTypeface(null, null, workTextItem.mFont);
                    style.setTextSize(workTextItem.mFontSize);
                    effectText.setStyle(style);

                    // Only the position is scaled; the text size comes from the style's font size
                    // as stored.
                    effectText.setPosition(workTextItem.mPosition[0] * scale, workTextItem.mPosition[1] * scale);
                    effectText.setAbsoluteRotation(workTextItem.mRotate);
                    addText(effectText);
                }
            }
        }

        // matt
        if(model.mMatts != null && !model.mMatts.isEmpty()) {
            // only the first matt is applied
            NetHomeMattMode mattMode = model.mMatts.get(0);
            NetMattModel netModel = new NetMattModel();
            netModel.mId = mattMode.mattingId;
            netModel.mHash = mattMode.mattingHash;
            netModel.mIcon = mattMode.mattingIcon;
            netModel.mName = mattMode.mattingName;
            netModel.mUrl = mattMode.mattingUrl;
            netModel.mPrice = mattMode.mattingPrice;

            // The matt is loaded only when its files are already on disk; nothing is fetched here.
            MattModel mattModel = new MattModel(netModel.mId, netModel);
            mattModel.initMatt();
            if(mattModel.isFileExists()) {
                mGLView.loadMashup(mattMode.mattingId, mattModel.getPath(), mattMode.methodId);
            }
        }
    }

    /**
     * If called before inflation, the model is only cached, and onFinishInflate replays it. Unlike
     * apply(WorkItemModel), nothing is cleared first, so existing items stay.
     */
    public void apply(RemixModel remixModel) {
        if(mGLView == null) {
            mRemixModelCache = remixModel;
        } else {
            mRemixModelCache = null;
            WorkItemBean model = remixModel.getWorkItem();
            if(model == null) {
                return;
            }

            // canvas
            PictureFrame pf = null;
            if(model.mVideoPostion != null && model.mVideoSize != null) {
                // A video size of 1×1 means the video covers the whole canvas, so the default
                // frame is used.
                if(model.mVideoSize[0] == 1 && model.mVideoSize[1] == 1) {
                    pf = new PictureFrame();
                } else {
                    AppLogger.debug(TAG, "item = " + model.mVideoSize[0] + " itemy = " + model.mVideoSize[1]);
                    // Margins are taken against a unit canvas. Position (0.1, 0.2) with size (0.8,
                    // 0.6) gives right 0.1 and bottom 0.2.
                    pf = PictureFrame.create(model.mVideoPostion[0], model.mVideoPostion[1], 1 - model.mVideoPostion[0] - model.mVideoSize[0], 1 - model.mVideoPostion[1] - model.mVideoSize[1]);
                }
            } else {
                pf = new PictureFrame();
            }

            // studio scale
            int scale = ScreenMetrics.getScreenRect().width();

            if(model.mFilters != null && !model.mFilters.isEmpty()) {
                pf.setFilterNameById(model.mFilters.get(0).mId);
                pf.setFilterPercent(model.mFilters.get(0).mPercent);
            }
            if(model.mEffects != null && !model.mEffects.isEmpty()) {
                pf.setEffectId(model.mEffects.get(0).id);
                pf.setEffectPercent(model.mEffects.get(0).percent);
            }
            pf.setRotation(model.mVideoRotate);
            if(!pf.isFullScreen()) {
                changeBackgroundColor(Color.parseColor(model.mCanvas));
            }

            mGLView.setPictureFrame(pf);

            // source
            mGLView.setSourcePath(remixModel.getVideoPath());
            // Stored so generateParameter reports this remix as category "studio" when the
            // background id is non-empty.
            mBackgroundId = remixModel.getWorkItem().background;

            // photo frame
            FrameModel frameModel = remixModel.getFrame();
            if(frameModel != null) {
                String id = frameModel.getId();
                String path = frameModel.getPath();

                if(TextUtils.isEmpty(id) || TextUtils.isEmpty(path)){
                    // 数据非法
                } else {
                    File f = new File(path);
                    if(f.isDirectory() && f.exists() && mGLView != null) {
                        mGLView.loadDynamicPhotoFrame(id, path, frameModel.getFrameModel().mScripts);
                    }
                }
            }

            // sticker
            if(model.mStickers != null && !model.mStickers.isEmpty()) {
                List<NetStickerModel> ids = model.mStickers;
                List<StickerModel> files = remixModel.getStickers();

                if(ids != null && !ids.isEmpty() && files != null && !files.isEmpty()) {
                    Map<String, String> idfiles = new HashMap<>(files.size());
                    for(StickerModel file : files) {
                        idfiles.put(file.getId(), file.getPath());
                    }

                    for(NetStickerModel sticker : ids) {
                        String path = idfiles.get(sticker.mId);
                        if(TextUtils.isEmpty(path)) {
                            continue;
                        }

                        File f = new File(path);
                        if(f.exists() && f.isDirectory() || path.startsWith("assets")) {
                            StickerItem item = addSticker(sticker, path);
                            if(item != null) {
                                float width = Float.valueOf(sticker.mSize[0]) * scale;
                                float height = Float.valueOf(sticker.mSize[1]) * scale;
                                float x = Float.valueOf(sticker.mPosition[0]) * scale;
                                float y = Float.valueOf(sticker.mPosition[1]) * scale;
                                float rotation = sticker.mRotate;

                                item.setSize((int) width, (int) height);
                                item.setPosition(x, y);
                                item.setAbsoluteRotation(rotation);
                            }
                        }
                    }
                }
            }

            // text
            if(model.mTexts != null && !model.mTexts.isEmpty()) {
                for(WorkTextItem workTextItem : model.mTexts) {
                    if(!TextUtils.isEmpty(workTextItem.mText)) {
                        EffectText effectText = new EffectText(getContext());
                        effectText.updateText(workTextItem.mText);
                        effectText.setEffectType(EffectFactory.toDisplayName(workTextItem.mAnimation));

                        TextStyle style = new TextStyle();
                        style.setAlignment(workTextItem.mAlign);
                        style.setColor(workTextItem.mColor);
                        style.setAlph(workTextItem.mOpacity / 100f);
                        style.setUseShadow(Boolean.valueOf(workTextItem.mShadow));
                        style.setTypeface(null, null, workTextItem.mFont);
                        style.setTextSize(workTextItem.mFontSize);
                        effectText.setStyle(style);

                        effectText.setPosition(workTextItem.mPosition[0] * scale, workTextItem.mPosition[1] * scale);
                        effectText.setAbsoluteRotation(workTextItem.mRotate);
                        addText(effectText);
                    }
                }
            }
        }
    }

    /**
     * Sets the frame margins from the layout, then repositions every text through a StickerLayout;
     * stickers are not moved.
     */
    public void apply(LayoutModel layoutModel) {
        PictureFrame frame = PictureFrame.create(layoutModel.getMLeft(),
                layoutModel.getMUp(), layoutModel.getMRight(),
                layoutModel.getMDown());

        mGLView.setPictureFrame(frame, false);

        boolean isFullScreen = frame.isFullScreen() || frame.isFullScreenMargin();

        StickerLayout layout = new StickerLayout(33);
        layout.apply(isFullScreen, layoutModel.getMTextAlign(), layoutModel.getXPrecent(), layoutModel.getYPrecent());

        // effect text
        for (TouchHandler t : mOperations) {
            if (t instanceof EffectText) {
                layout.transform((EffectText) t);
            }
        }
    }

    /**
     * 将剪辑参数应用到画面
     */
    public void apply(SourceOperation source) {
        PictureFrame pf = null;
        if(source.position != null && source.size != null) {
            float videoX = source.position[0];
            float videoY = source.position[1];
            float videoW = 1 - source.position[0] - source.size[0];
            float videoH = 1 - source.position[1] - source.size[1];

            pf = PictureFrame.create(videoX, videoY, videoW, videoH);
        } else {
            pf = new PictureFrame();
        }

        pf.setFilterNameById(source.filter);
        pf.setRotation(source.rotation);
        mGLView.setPictureFrame(pf);
    }

    /**
     * Snapshot for CANVAS_SAVE. It holds the color, a copy of the frame, the GL record and a copy
     * of the layout params, plus one StickerLayout per text.
     */
    private void saveCanvas() {
        mCanvasBackups.index = mBackgroundColor;

        PictureFrame frame = mGLView.getPictureFrame();
        if(frame != null) {
            mCanvasBackups.frame = new PictureFrame(frame);
        }
        mCanvasBackups.frameRecord = mGLView.getRecord();
        mCanvasBackups.layoutParams = new RelativeLayout.LayoutParams(getLayoutParams());
        // The restored params carry CENTER_IN_PARENT, so a restore keeps the view centered in its
        // RelativeLayout parent.
        mCanvasBackups.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // One StickerLayout is recorded per text, in list order. restoreCanvas pops them in the same
        // order.
        mCanvasBackups.tracks.clear();
        for (TouchHandler t : mOperations) {
            if (t instanceof EffectText) {
                StickerLayout layout = new StickerLayout(34);
                layout.save((EffectText) t);
                mCanvasBackups.tracks.add(layout);
            }
        }
    }

    /**
     * Undo for CANVAS_SAVE. A save must come first, because the saved layout params are read
     * without a null check.
     */
    private void restoreCanvas() {
        changeBackgroundColor(mCanvasBackups.index);
        if(mCanvasBackups.frame != null) {
            mGLView.setPictureFrame(mCanvasBackups.frame, false);
        }

        mGLView.setRecord(mCanvasBackups.frameRecord);
        // Casts to RelativeLayout.LayoutParams, so the parent must be a RelativeLayout. Params are
        // reassigned only when the size changed, which avoids a needless relayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        if(params.width != mCanvasBackups.layoutParams.width
                || params.height != mCanvasBackups.layoutParams.height) {
            setLayoutParams(mCanvasBackups.layoutParams);
        }

        // effect text
        for (TouchHandler t : mOperations) {
            if (t instanceof EffectText) {
                // Takes saved tracks from the front, pairing each text with the layout saved for
                // it. There must be at least as many saved tracks as current texts, or remove(0)
                // throws IndexOutOfBoundsException.
                StickerLayout layout = mCanvasBackups.tracks.remove(0);
                layout.restore((EffectText) t);
            }
        }
    }

    /**
     * Snapshots the frame, the record and the layout params before a new photo frame is applied.
     * If a snapshot is already pending, it is kept.
     */
    private void saveDynamicPhotoFrame() {
        if(mDynamicPhotoFrameBackups == null) {
            mDynamicPhotoFrameBackups = new PictureFrameHolder();

            PictureFrame frame = mGLView.getPictureFrame();
            if(frame != null) {
                mDynamicPhotoFrameBackups.frame = new PictureFrame(frame);
            }
            mDynamicPhotoFrameBackups.frameRecord = mGLView.getRecord();
            mDynamicPhotoFrameBackups.layoutParams = new RelativeLayout.LayoutParams(getLayoutParams());
            mDynamicPhotoFrameBackups.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    /**
     * Does nothing when no snapshot exists. Otherwise it restores the snapshot and clears it, so
     * the next frame pick snapshots fresh state.
     */
    private void restoreDynamicPhotoFrame() {
        if(mDynamicPhotoFrameBackups == null) {
            // 未进行状态保存
        } else {
            if(mDynamicPhotoFrameBackups.frame != null) {
                mGLView.setPictureFrame(mDynamicPhotoFrameBackups.frame, false);
            }

            mGLView.setRecord(mDynamicPhotoFrameBackups.frameRecord);
            ViewGroup.LayoutParams params = getLayoutParams();
            if(params.width != mDynamicPhotoFrameBackups.layoutParams.width
                    || params.height != mDynamicPhotoFrameBackups.layoutParams.height) {
                setLayoutParams(mDynamicPhotoFrameBackups.layoutParams);
            }
            mDynamicPhotoFrameBackups = null;
        }
    }

    /**
     * Filter strength as reported by the GL view, before the ×100 conversion done in
     * generateParameter.
     */
    public float getPrecent() {
        return mGLView.getFilterPrecent();
    }

    public String getFilterName() {
        return mGLView.getFilterName();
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

    public void setOriginText(String originText) {
        mOriginTextBackups = originText;
    }

    /**
     * Stores the color, pushes it to the GL renderer, and requests a redraw so the change shows
     * without waiting for another frame.
     */
    private void changeBackgroundColor(int color) {
        mBackgroundColor = color;
        Color.red(color);
        Color.green(color);
        Color.blue(color);
        Color.alpha(color);

        mGLView.getRenderStudio().setBackgroundColor(color);
        mGLView.requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        // Works on a copy with the GL view's gesture operation at index 0, the bottom of the
        // stack, so overlay items take the touch first.
        List<TouchHandler> hitTestable = new ArrayList<>(mOperations);
        TouchHandler tt = mGLView.getGestureOperation();
        if (tt != null) {
            hitTestable.add(0, tt);
        }

        // Returning false here declines the gesture, so the rest of that touch stream is not
        // delivered to this view.
        if (hitTestable.isEmpty()) {
            return false;
        }

        final int pcount = event.getPointerCount();
        float x = event.getX();
        float y = event.getY();
        // Walks top-down with no break. Once a handler is grabbed, the null check fails, so the
        // topmost hit wins and lower items are not re-grabbed.
        for (int i = hitTestable.size() - 1; i >= 0; i--) {
            TouchHandler s = hitTestable.get(i);
            if (pcount == 1)
                if (mCurrentOperations == null) {
                    if (action == MotionEvent.ACTION_DOWN
                            || action == MotionEvent.ACTION_MOVE) {
                        if (s.hitTest(x, y)) {
                            mCurrentOperations = s;
                            mCurrentOperations.onStop();
                            mCurrentOperations.markSelected();
                        }
                    }
                }
        }

        // A pointer-up also ends the grab, so lifting one finger of a pinch drops the current
        // handler.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_POINTER_UP) {
            if (mCurrentOperations != null) {
                mCurrentOperations.onDraw();
                // release is called only when fitBounds reports true against this view's bounds.
                if(mCurrentOperations.fitBounds(mSelfRect)) {
                    mCurrentOperations.release();
                }
                mCurrentOperations = null;
            }

            // Deletion waits for the lift, so dragging back out of the basket before lifting keeps
            // the item.
            if(mWillBeDeleted != null) {
                if(mWillBeDeleted instanceof EffectText) {
                    removeText((EffectText)mWillBeDeleted);
                } else if(mWillBeDeleted instanceof StickerItem) {
                    removeSticker((StickerItem) mWillBeDeleted);
                }
                mWillBeDeleted = null;
            }
        }

        // With two or more fingers and nothing grabbed, the centroid of the pointers is hit
        // tested. Among the handlers hit, the one whose bounds center is nearest by Manhattan
        // distance is grabbed. Fingers at (100,200) and (300,400) give a centroid of (200,300); a
        // center at (210,320) scores 30.
        if(pcount > 1) { // 两个手指触摸，放大缩小，旋转
            if (mCurrentOperations == null
                    && action == MotionEvent.ACTION_MOVE) {
                float precent = Float.MAX_VALUE;
                float sumx = 0, sumy = 0;
                for (int i = 0; i < pcount; i++) {
                    sumx += event.getX(i);
                    sumy += event.getY(i);
                }
                float ex = sumx / pcount, ey = sumy / pcount;
                for (int i = hitTestable.size() - 1; i >= 0; i--) {
                    TouchHandler s = hitTestable.get(i);
                    RectF bound = s.getBounds();
                    if (s.hitTest(ex, ey)) {
                        float ep = Math.abs(bound.centerX() - ex)
                                + Math.abs(bound.centerY() - ey);
                        if (ep < precent) {
                            mCurrentOperations = s;
                            precent = ep;
                        }
                    }
                }
            }
        } else {
            // Drag-to-delete applies only to single-finger moves of items other than the
            // StudioRenderer. Every other event resets the origin and hides the basket.
            if(mCurrentOperations != null && !(mCurrentOperations instanceof StudioRenderer) && action == MotionEvent.ACTION_MOVE) {
                if(mMoveToDeleteRecordX == INVALID_VALUE || mMoveToDeleteRecordY == INVALID_VALUE) {
                    mMoveToDeleteRecordX = x;
                    mMoveToDeleteRecordY = y;
                } else {
                    // Manhattan distance from the first move point; from (100,100) to (130,140) it
                    // is 70.
                    float distance = Math.abs(x - mMoveToDeleteRecordX) + Math.abs(y - mMoveToDeleteRecordY);
                    if(distance > mMoveToShowGarbageBasketThreshold && mGarbageBasket.getVisibility() == View.INVISIBLE) {
                        mGarbageBasket.setVisibility(View.VISIBLE);
                        mMask.setVisibility(View.VISIBLE);
                        mTrashChangeListener.onEmptyClick();

                        // The show animator is built once and reused. It animates 0 to 1 over 200
                        // ms.
                        if(mGarbageBasketShowAnimator == null) {
                            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                            animator.addUpdateListener(new TrashScaleAlphaListener(VideoStudioLayout.this));
                            animator.addListener(new MaskAndTrashLayerListener(VideoStudioLayout.this));
                            animator.setInterpolator(new AccelerateInterpolator());
                            animator.setDuration(200);
                            mGarbageBasketShowAnimator = animator;
                        }

                        // removeAllListeners drops AnimatorListeners, including any
                        // TrashHideListener added by hideGarbageBasket, but keeps the update
                        // listener. The show animation therefore ends up with one
                        // MaskAndTrashLayerListener.
                        mGarbageBasketShowAnimator.removeAllListeners();
                        mGarbageBasketShowAnimator.addListener(new MaskAndTrashLayerListener(VideoStudioLayout.this));
                        // Ending a running animation first makes start replay from 0.
                        if(mGarbageBasketShowAnimator.isRunning()) {
                            mGarbageBasketShowAnimator.end();
                        }
                        mGarbageBasketShowAnimator.start();
                    }
                }

                // The first move into the zone marks the item and plays the 1 to 1.3 emphasis. The
                // show animation is ended so the two do not overlap.
                if(mGarbageBasketZone.contains((int)x, (int)y)) {
                    if(mWillBeDeleted == null) {
                        mWillBeDeleted = mCurrentOperations;
                        mWillBeDeleted.onDrag(x, y);

                        if(mGarbageBasketEmphasisAnimator == null) {
                            ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.3f);
                            animator.addUpdateListener(new TrashScaleListener(VideoStudioLayout.this));
                            animator.addListener(new TrashLayerListener(VideoStudioLayout.this));
                            animator.setInterpolator(new AccelerateInterpolator());
                            animator.setDuration(100);
                            mGarbageBasketEmphasisAnimator = animator;
                        }

                        if(mGarbageBasketShowAnimator != null && mGarbageBasketShowAnimator.isRunning()) {
                            mGarbageBasketShowAnimator.end();
                        }
                        mGarbageBasketEmphasisAnimator.start();
                    }
                } else {
                    // Leaving the zone unmarks the item, calls its onStart, and reverses the
                    // emphasis back toward 1.
                    if(mWillBeDeleted != null) {
                        mWillBeDeleted.onStart();
                        if(mGarbageBasketEmphasisAnimator != null) {
                            mGarbageBasketEmphasisAnimator.reverse();
                        }
                    }
                    mWillBeDeleted = null;
                }
            } else {
                mMoveToDeleteRecordX = INVALID_VALUE;
                mMoveToDeleteRecordY = INVALID_VALUE;
                hideGarbageBasket();
            }
        }

        // Every event reaches all three detectors. Their listeners act on mCurrentOperations,
        // which is why grabbing happens above first.
        mRotateDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);

        // Always consumes the event once there is something touchable, so this view keeps
        // receiving the gesture.
        return true;
    }

    private ValueAnimator mGarbageBasketShowAnimator = null;
    private ValueAnimator mGarbageBasketEmphasisAnimator = null;

    private float mMoveToDeleteRecordX = INVALID_VALUE;
    private float mMoveToDeleteRecordY = INVALID_VALUE;

    /**
     * Runs only while the basket is visible. With an animator, the show animation is reversed and
     * a TrashHideListener is attached for its end. Without one, the basket and mask are hidden at
     * once and the listener is told.
     */
    private void hideGarbageBasket() {
        if(mGarbageBasket != null && mGarbageBasket.getVisibility() == View.VISIBLE) {
            if(mGarbageBasketShowAnimator != null) {
                if(mGarbageBasketShowAnimator.isRunning()) {
                    mGarbageBasketShowAnimator.end();
                }
                mGarbageBasketShowAnimator.reverse();
                mGarbageBasketShowAnimator.addListener(new TrashHideListener(this));
            } else {
                mGarbageBasket.setVisibility(View.INVISIBLE);
                mMask.setVisibility(View.INVISIBLE);
                mTrashChangeListener.onGarbageBasketShow();
            }
        }
    }

    private Rect mHintRect = new Rect();

    public void setScrollView(ScrollView view) {
        mScrollView = view;
    }

    /**
     * Appended items sit on top for hit testing.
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
     * Applies the edit panel's result to the text last tapped, makes it visible, and asks the GL
     * view to recalculate the duration.
     */
    public void editText(String text, TextStyle style, String effect, List<String> lines) {
        mBeEditText.setVisible(true);
        mBeEditText.setText(text);
        mBeEditText.setLines(lines);
        mBeEditText.setStyle(style);
        mBeEditText.setEffectType(effect);

        mGLView.reCalculateDuration();
    }

    /**
     * Does nothing when no text is targeted; otherwise removes it everywhere and recalculates the
     * duration.
     */
    public void removeEditText() {
        if (mBeEditText != null) {
            removeText(mBeEditText);
            mBeEditText = null;

            mGLView.reCalculateDuration();
        }
    }

    public void setEditTextVisible() {
        if(mBeEditText != null) {
            mBeEditText.setVisible(true);
        }
    }

    /**
     * A new sticker is centered in the square bounds. With a 1080×1080 clip and a 270×270 sticker,
     * it lands at (405, 405). When the GL view returns null, nothing is added to mOperations.
     */
    public StickerItem addSticker(NetStickerModel model, String path) {
        StickerItem result = mGLView.addSticker(model, path);
        if (result != null) {
            RectF bounds = result.getBounds();
            Rect clips = ScreenMetrics.getSquareBounds();
            float left = (clips.width() - bounds.width()) / 2;
            float top = (clips.height() - bounds.height()) / 2;
            result.setPosition(left, top);
            mOperations.add(result);
        }
        return result;
    }

    public void removeSticker(StickerItem item) {
        mGLView.removeSticker(item);
        mOperations.remove(item);
    }

    /**
     * Iterates a copy because removeSticker changes mOperations.
     */
    public void removeAllSticker() {
        for (TouchHandler handler : new ArrayList<>(mOperations)) {
            if (handler instanceof StickerItem) {
                removeSticker((StickerItem) handler);
            }
        }
    }

    /**
     * Sums the characters of all texts and skips null text; "Hi" and "abc" give 5.
     */
    public int getTextsLength() {
        int result = 0;
        for (TouchHandler t : mOperations) {
            if (t instanceof EffectText) {
                String t2 = ((EffectText) t).getText();
                if(t2 != null) {
                    result += t2.length();
                }
            }
        }

        return result;
    }

    public void setVideo(String bindId, String path) {
        mBackgroundId = bindId;
        mGLView.setSourcePath(path);
    }

    /**
     * Drops all local editing state and the GL view's content. Items are not removed one by one.
     * The show animator is discarded and rebuilt on the next drag.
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

    public boolean isEmpty() {
        return mGLView.isEmpty();
    }

    @Override
    public void onFrameCache(Bitmap bitmap) {
        post(new FrameCacheUpdater(this, bitmap));
    }

    @Override
    public void onRemoveCache() {
        post(new FrameCacheFadeOut(this));
    }

    /**
     * Checks overlay items top-down and ignores StudioRenderer entries, so only a text or sticker
     * under the point counts.
     */
    public boolean isInTextOrSticker(float x, float y) {
        for (int i = mOperations.size() - 1; i >= 0; i--) {
            TouchHandler th = mOperations.get(i);
            if (th.hitTest(x, y) && !(th instanceof StudioRenderer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delays single-tap text clicks until the double-tap window has passed, so a double tap can
     * cancel them. With the usual 300 ms timeout, the delay is 400 ms.
     */
    final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        final VideoStudioLayout layout = VideoStudioLayout.this;
        private Handler handler;
        private Runnable tapRunnable;
        private int doubleTapTimeout;

        private GestureListener() {
            doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout() + 100;
            // The Handler binds to the looper of the thread that builds this listener;
            // onFinishInflate builds it on the UI thread.
            handler = new Handler();
            tapRunnable = new TextClickRunnable(this);
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                      float distanceX, float distanceY) {
            if (mCurrentOperations != null && !(mCurrentOperations instanceof StudioRenderer && !canHandleVideo)) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to move the item with the finger.
                mCurrentOperations.translate(-distanceX, -distanceY);
            }
            return true;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            if (mOnTextClickListener != null) {
                float x = e.getX();
                float y = e.getY();
                // The search stops at the topmost hit even when it is not a text, so a sticker
                // covering a text blocks the click.
                for (int i = mOperations.size() - 1; i >= 0; i--) {
                    TouchHandler th = mOperations.get(i);
                    if (th.hitTest(x, y)) {
                        if (th instanceof EffectText) {
                            mBeEditText = (EffectText) th;
                            handler.postDelayed(tapRunnable, doubleTapTimeout);
                        }
                        break;
                    }
                }
            }

            return true;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            if (mOnTextClickListener != null) {
                float x = e.getX();
                float y = e.getY();
                for (int i = mOperations.size() - 1; i >= 0; i--) {
                    TouchHandler th = mOperations.get(i);
                    if (th.hitTest(x, y)) {
                        if (th instanceof EffectText) {
                            // Retargets the edit text and cancels the single-tap runnable posted
                            // by the first tap of this double tap.
                            mBeEditText = (EffectText) th;

                            handler.removeCallbacks(tapRunnable);
                            mOnTextClickListener.onTextDoubleTap(mBeEditText);
                        }
                        break;
                    }
                }
            }

            return true;
        }
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private ScaleListener() {
        }

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            if (mCurrentOperations != null && !(mCurrentOperations instanceof StudioRenderer && !canHandleVideo)) {
                // The scale factor is relative to the previous scale event, so it is applied step
                // by step on each callback.
                float fa = detector.getScaleFactor();
                mCurrentOperations.setScale(fa);
            }
            return true;
        }
    }

    private final class RotateListener extends RotateGestureDetector.SimpleRotateListener {

        private RotateListener() {
        }

        @Override
        public final boolean onRotate(RotateGestureDetector detector) {
            if (mCurrentOperations != null && !(mCurrentOperations instanceof StudioRenderer && !canHandleVideo)) {
                float fa = detector.getRotationDegrees();
                // The rotation is negated before it is applied to the grabbed handler.
                mCurrentOperations.setRotation(-fa);
            }

            return true;
        }
    }

    public void setTrashChangeListener(TrashChangeListener listener) {
        mTrashChangeListener = listener;
    }

    /**
     * Replaces the basket view and its zone. The next onLayout then writes the basket's current
     * edges into this same Rect object.
     */
    public void setGarbageBasket(ImageView trash, Rect trashBounds) {
        mGarbageBasket = trash;
        mGarbageBasketZone = trashBounds;
    }

    /**
     * Loads a photo frame without a snapshot, so restoreFrame cannot undo it.
     */
    public void addFrame(FrameModel model) {
        mGLView.loadDynamicPhotoFrame(model.getId(), model.getPath(), model.getFrameModel().mScripts);
    }

    /**
     * Null models are ignored. Otherwise the pre-frame state is snapshotted, if none is pending,
     * before loading.
     */
    public void addFrameSaveLast(FrameModel model) {
        if(model != null) {
            saveDynamicPhotoFrame();
            mGLView.loadDynamicPhotoFrame(model.getId(), model.getPath(), model.getFrameModel().mScripts);
        }
    }

    /**
     * Restores any snapshot, then unloads the photo frame.
     */
    public void restoreFrame() {
        restoreDynamicPhotoFrame();
        mGLView.loadDynamicPhotoFrame(null, null, null);
    }

    public void setCanHandleVideo(boolean handleVideo) {
        this.canHandleVideo = handleVideo;
    }

    /**
     * Applies the editing panels' choices posted on the RxBus (see EditAttribute.AttributeType).
     */
    final class EditAttributeAction implements Action1<EditAttribute> {
        /**
         * The last matt method id; it persists across events, so a later MATT event reuses the
         * method chosen by an earlier MATT_METHOD event.
         */
        private String mattMethod = null;

        @Override
        public final void call(EditAttribute attribute) {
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
