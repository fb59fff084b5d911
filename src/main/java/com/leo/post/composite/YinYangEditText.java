/*
 * EditText that shows plain editable text in edit mode, but outside it draws its text through a
 * pluggable TextEffect. It keeps a TextStyle in step with its color, alpha, alignment, shadow and
 * size. Style setters change the widget at once, then post an update to a render-thread handler
 * that exists only between onAvalible and onUnavalible. Effect types applied before the handler
 * exists are cached and created when it arrives. render() can limit drawing to the last part of a
 * repeating period set by rePeriod. generateWorkTextItem exports the current text, style and
 * position as a WorkTextItem.
 */
package com.leo.post.composite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.leo.network.model.WorkTextItem;
import com.leo.post.R;
import com.leo.post.animation.EffectFactory;
import com.leo.post.animation.TextEffect;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.FontModel;
import com.leo.post.model.editor.Paragraph;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.FontManager;

import java.util.ArrayList;
import java.util.List;

public class YinYangEditText extends EditText implements TextEffect,
        GLTextureView.OnLoopAvailableListener, SurfaceDrawer.CompositeListener {
    //text mode not in edit, the text is drawn by render() with the current effect
    public static final int MODE_NORMAL = 0x1030;
    //text mode with selected, the move sign is drawn at the bottom right corner
    public static final int MODE_SELECTED = 0x1031;
    //text mode in edit, the text is edited with a visible cursor
    public static final int MODE_EDIT = 0x1032;

    public static final float MIN_TEXT_SIZE = 10f;
    /**
     * A new view starts in edit mode, so it first draws and handles touch like a plain EditText.
     */
    int mMode = MODE_EDIT;
    protected TextPaint mTextPaint;
    protected List<String> mTexts;  //one entry per layout line

    protected int mPaddingLeft;
    protected int mPaddingRight;

    protected int mTotalPaddingTop;
    protected int mTotalPaddingBottom;

    private float mTop;
    private float mFontSpacing;

    protected Paint.Align mTextAlignment = Paint.Align.CENTER;

    private Bitmap mEditSignBitmap;  //drawn in MODE_SELECTED
    private int mEditSignRadius;
    private Paint mDashPaint;
    private Paragraph mParagraph = null;

    private String mTextEffectsTypeCache = null;  //applied once the render thread handler is created
    private Paint mOriginTextPaint;

    /**
     * setGravity tests this for null, because an override called from the superclass constructor
     * runs before this initializer.
     */
    TextStyle mCurrentTextStyle = new TextStyle();

    private Rect mCacheBound = new Rect();
    private Rect mCacheMaxBound = new Rect();

    private float mScaleRange[] = {0.3F, 10.0F};

    TextEffect mTextEffects = null;
    private Handler mRenderThreadHandler = null;
    /**
     * While set, isVisible reports false.
     */
    boolean mIsChangingEffect = false;

    private SurfaceDrawer.CompositeListener mEditRenderer = null;

    private float mOriginTextSize;

    /**
     * Cycle length in ms used by render(); only matters when mSelfPreiod is positive.
     */
    private long mTotalPeriod = 0L;
    /**
     * The effect's own duration, taken from getDuration in rePeriod; -1 when no effect is set,
     * which turns the cycle gating off.
     */
    private long mSelfPreiod = 0L;
    /**
     * Start time in ms of the current cycle; 0 means no cycle has opened yet.
     */
    private long mStartTime = 0L;
    private boolean mHadRestarted = false;

    public YinYangEditText(Context context) {
        super(context);
        init();
    }

    private void init() {
        mEditSignBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_move);
        // The move sign is drawn as a square of twice this radius at the bottom-right corner.
        mEditSignRadius = mEditSignBitmap.getWidth() / 2;

        // If FontManager gives no typeface, the widget keeps its default one.
        Typeface tf = FontManager.getInstance().createTypeface(getContext().getString(R.string.default_effect_font),
                null);
        if (tf != null) {
            this.setTypeface(tf);
        }

        mDashPaint = new Paint();
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));
        mDashPaint.setColor(getResources().getColor(R.color.c1));
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{
                DisplayUtil.dpToPx(getContext(), 2), DisplayUtil.dpToPx(getContext(), 2)}, 1);
        mDashPaint.setPathEffect(dashPathEffect);
        mDashPaint.setAntiAlias(true);

        // Copies of the paint and text size are taken before any TextStyle is applied.
        mOriginTextPaint = new Paint(getPaint());
        mOriginTextSize = getTextSize();

        // Called after the typeface is set, so the cached font metrics match it.
        this.extract();

        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //add for shadow
        this.setShadowLayer(DisplayUtil.dpToPx(getContext(), 2), 0, 0, 0);

    }

    public YinYangEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YinYangEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setRenderer(SurfaceDrawer.CompositeListener renderer) {
        this.mEditRenderer = renderer;
    }

    /**
     * The effect object only reaches this view through the render-thread handler; with no handler
     * the call does nothing.
     */
    public void setTextEffects(TextEffect textEffects) {
        if (mRenderThreadHandler != null) {
            mRenderThreadHandler.post(new SetEffectRunnable(this, textEffects));
        }
    }

    //by effect key .
    public void setTextEffects(String effectKey) {
        // The effect is created on the calling thread; if the factory returns null, mTextEffects
        // is cleared and no reset happens.
        mTextEffects = EffectFactory.create(effectKey, this);
        if (mTextEffects != null) {
            reset(mCurrentTextStyle);
        }
    }

    public void setTextEffectsColor(int color) {
        super.setTextColor(color);
        mCurrentTextStyle.setColor(color);

        if (mRenderThreadHandler != null) {
            mRenderThreadHandler.post(new ColorUpdateRunnable(this));
        }
    }

    @Override
    public void setTextAlignment(int textAlignment) {
        // Only the vertical gravity bits are kept, and the chosen horizontal bits are ORed on.
        int gravity = getGravity();
        gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK);

        if (1 == textAlignment) {  //1 for left
            gravity |= Gravity.START;
        } else if (3 == textAlignment) { //for right
            gravity |= Gravity.END;
        } else if (2 == textAlignment) {
            gravity |= Gravity.CENTER_HORIZONTAL;//for center
        } else {
            // Any value other than 1, 2 or 3 replaces the whole gravity with CENTER, so the
            // previous vertical gravity is dropped too.
            gravity = Gravity.CENTER;//for default or none
        }
        // The setGravity override turns the new gravity into mCurrentTextStyle's alignment.
        this.setGravity(gravity);

        if (mRenderThreadHandler != null) {
            mRenderThreadHandler.post(new AlignUpdateRunnable(this));
        }
    }

    public void setTextAlpha(float alph) {
        // Alpha goes into the top byte and RGB is kept; for example alph 0.5 gives (int)127.5 =
        // 127, so the color becomes 0x7F followed by the old RGB.
        super.setTextColor((((int) (255F * alph)) << 24) | (getCurrentTextColor() & 0x00FFFFFF));
        mCurrentTextStyle.setAlph(alph);

        if (mRenderThreadHandler != null) {
            mRenderThreadHandler.post(new AlphaUpdateRunnable(this));
        }
    }

    public void setTextUseShow(boolean useShadow) {
        TextPaint textPaint = this.getPaint();
        if (textPaint != null) {
            if (useShadow) {
                // The shadow always uses radius 6 and offset (3, 3) with TextStyle.SHADOW_COLOR.
                textPaint.setShadowLayer(6.0F, 3.0F, 3.0F, TextStyle.SHADOW_COLOR);
            } else {
                textPaint.clearShadowLayer();
            }
        }

        mCurrentTextStyle.setUseShadow(useShadow);

        if (mRenderThreadHandler != null) {
            mRenderThreadHandler.post(new ShadowUpdateRunnable(this));
        }
    }

    public TextStyle getTextStyle() {
        return new TextStyle(mCurrentTextStyle);  //Returns the copy of the mCurrentTextStyle
    }

    public TextEffect getTextEffects() {
        return mTextEffects;
    }

    public void setTextStyle(TextStyle textStyle) {
        // Color and alpha are packed the same way as in setTextAlpha, from the style's own color
        // and alpha.
        super.setTextColor((((int) (255F * textStyle.getAlph())) << 24) | (textStyle.getColor() & 0x00FFFFFF));

        int verticalGravity = (getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        // LEFT maps to START, RIGHT to END and anything else to CENTER_HORIZONTAL, while the
        // current vertical gravity is kept.
        int horizontalGravity = textStyle.getAlignment() == Paint.Align.LEFT ? Gravity.START
                : (textStyle.getAlignment() == Paint.Align.RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        this.setGravity(horizontalGravity | verticalGravity);

        TextPaint textPaint = this.getPaint();
        if (textPaint != null) {
            if (textStyle.getUseShadow()) {
                textPaint.setShadowLayer(6.0F, 3.0F, 3.0F, TextStyle.SHADOW_COLOR);
            } else {
                textPaint.clearShadowLayer();
            }
        }

        if (textStyle.getTypeface() != null) {
            super.setTypeface(textStyle.getTypeface());
        }

        // The style's size is taken as pixels, not sp.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.getTextSize());
        // The caller's object itself is stored, not a copy, so later changes the caller makes to
        // it show up here.
        mCurrentTextStyle = textStyle;

        if (mRenderThreadHandler != null) {
            mRenderThreadHandler.post(new StyleUpdateRunnable(this));
        }
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        if (mCurrentTextStyle != null) {
            // Gravity is read back after super.setGravity, so the stored value is the one tested.
            // Only exactly START or END map to LEFT or RIGHT; every other horizontal value maps to
            // CENTER.
            gravity = getGravity();
            gravity = gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
            if (gravity == Gravity.START) {
                mCurrentTextStyle.setAlignment(Paint.Align.LEFT);
            } else if (gravity == Gravity.END) {
                mCurrentTextStyle.setAlignment(Paint.Align.RIGHT);
            } else {
                mCurrentTextStyle.setAlignment(Paint.Align.CENTER);
            }
        }
    }

    public void drawOver(Canvas canvas, RectF bound) {
    }

    @Override
    public void draw(Canvas canvas) {
        if (MODE_EDIT == mMode) {
            canvas.save();
            int width = getWidth();
            int height = getHeight();

            canvas.restore();
        }

        // The widget's normal drawing is used in edit mode and whenever the text is empty, in
        // every mode.
        if ((MODE_EDIT == mMode) || TextUtils.isEmpty(getText())) {
            super.draw(canvas);
        }

        if (MODE_NORMAL == mMode) {
            render(canvas);
            // Asking for another frame after each render keeps the effect animating as long as the
            // mode stays normal.
            postInvalidate();
        }
    }

    @Override
    public void render(Canvas canvas) {
        // Edit mode draws nothing here; the widget's own draw shows the text.
        if (MODE_EDIT != mMode) {
            if (MODE_SELECTED == mMode) {
                if (mEditSignBitmap != null && !mEditSignBitmap.isRecycled()) {
                    canvas.save();
                    // The canvas is moved to this view's place in its parent, counting translation
                    // and scroll, so the calls below can use view-local coordinates.
                    canvas.translate(this.getLeft() + this.getTranslationX() - this.getScrollX(), this.getTop() + this.getTranslationY() - this.getScrollY());

                    int width = this.getWidth();
                    int height = this.getHeight();
                    // The scroll offsets are added back to cancel those subtracted in translate;
                    // for example width 300 and radius 24 put the sign at x = 252.
                    canvas.drawBitmap(mEditSignBitmap, width - mEditSignRadius * 2 + this.getScrollX(), height - mEditSignRadius * 2 + this.getScrollY(), this.getPaint());
                    canvas.restore();
                }
            }

            //within each total period the effect waits, then restarts once for its own duration
            if (mSelfPreiod > 0L) {
                long currentTime = System.currentTimeMillis();
                long deltaPeriod = currentTime - mStartTime;
                // Example: total 5000 and self 2000 give validPeriod 3000. Nothing is drawn in the
                // first 3000 ms of each cycle, then text shows for the last 2000 ms. restart()
                // fires once per cycle, since mHadRestarted is cleared when a new cycle opens.
                long validPeriod = mTotalPeriod - mSelfPreiod;

                // The first frame, or one at least a full period after the cycle start, opens a
                // new cycle and clears the restart flag.
                if ((0 == mStartTime) || (deltaPeriod >= mTotalPeriod)) {
                    mStartTime = currentTime;
                    mHadRestarted = false;
                } else if (deltaPeriod < validPeriod) {
                    return;
                } else if (!mHadRestarted) {
                    restart();
                    mHadRestarted = true;
                }

                // Until the cycle's restart, the frame that opens a cycle draws nothing.
                if (!mHadRestarted) {
                    return;
                }
            }

            // Text is drawn by the effect when one is set; otherwise by draw(canvas, text), which
            // falls back to the widget's normal drawing.
            if (!TextUtils.isEmpty(getText())) {
                canvas.save();
                if (mTextEffects != null) {
                    mTextEffects.draw(canvas, getText());
                } else {
                    draw(canvas, getText());
                }
                canvas.restore();
            }
        }
    }

    @Override
    public boolean isVisible() {
        // Hidden in edit mode and while an effect change is pending.
        return (MODE_EDIT != mMode) && !mIsChangingEffect;
    }

    public void startChangingEffect() {
        mIsChangingEffect = true;
        if (mRenderThreadHandler != null) {
            // The change is scheduled one second later on the render thread; with no handler
            // mIsChangingEffect just stays true.
            mRenderThreadHandler.postDelayed(new StartEffectRunnable(this), 1000L);
        }
    }

    private void createRenderThreadHander(Looper looper) {
        // Only the first looper creates a handler; later calls are ignored until onUnavalible
        // clears it.
        if (mRenderThreadHandler == null) {
            mRenderThreadHandler = new Handler(looper);

            if (mTextEffectsTypeCache != null) {
                // A type cached by apply() is created here and handed to the render thread once;
                // the cache is cleared so it is not applied again.
                TextEffect textEffects = EffectFactory.create(mTextEffectsTypeCache, this);
                mRenderThreadHandler.post(new CacheEffectRunnable(this, textEffects));
                mTextEffectsTypeCache = null;
            }
        }
    }

    public void extract() {
        // Copies the current paint and resets padding, spacing and metrics. mTexts is replaced by
        // an empty list.
        mTextPaint = new TextPaint(getPaint());
        mTexts = new ArrayList<>();

        mPaddingLeft = getPaddingLeft();
        mTotalPaddingTop = getPaddingTop();
        mTotalPaddingBottom = getPaddingBottom();
        mPaddingRight = getPaddingRight();

        mFontSpacing = mTextPaint.getFontSpacing();
        // The font's top metric is negative, measured up from the baseline, so its absolute value
        // is the height above the baseline.
        mTop = Math.abs(mTextPaint.getFontMetrics().top);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text) {
        super.draw(canvas);
    }

    @Override
    public long getDuration() {
        if (mTextEffects != null) {
            return mTextEffects.getDuration();
        }

        // -1 means no effect; rePeriod stores this, and render then skips the cycle gating.
        return -1L;
    }

    public Rect getBound() {
        // This returns the shared cached Rect, which the next getOrginBound call overwrites.
        Rect bound = getOrginBound();

        return bound;
    }

    public void stop() {
    }

    @Override
    public void restart() {
        if (mTextEffects != null) {
            mTextEffects.restart();
        }
    }

    @Override
    public void reset(TextStyle style) {
        // The style is stored only when an effect exists; the effect is then reset to it and
        // restarted from the start.
        if (mTextEffects != null) {
            mCurrentTextStyle = style;
            mTextEffects.reset(mCurrentTextStyle);
            mTextEffects.restart();
        }
    }

    /**
     * The duration is read at call time, so call this after the effect is set. The cycle state is
     * cleared so the next render opens a fresh cycle.
     */
    public void rePeriod(long period) {
        mTotalPeriod = period;
        mSelfPreiod = this.getDuration();
        mStartTime = 0L;
        mHadRestarted = false;
    }

    protected void reBuildTexts() {
        // With empty text or no layout, mTexts is left unchanged.
        if (!TextUtils.isEmpty(getText())) {
            Layout layout = getLayout();
            if (layout != null) {
                if (!mTexts.isEmpty()) {
                    mTexts.clear();
                }

                int line = layout.getLineCount();
                int startIndex = 0;
                int endIndex = 0;
                CharSequence charSequence = layout.getText();

                for (int i = 0; i < line; i++) {
                    // Each line runs from the previous line's end to its own end, so the lines
                    // keep their trailing spaces or newline; empty lines are skipped.
                    startIndex = i > 0 ? layout.getLineEnd(i - 1) : 0;
                    endIndex = layout.getLineEnd(i);

                    CharSequence lineText = charSequence.subSequence(startIndex, endIndex);
                    String paragraph = lineText.toString();
                    if (!TextUtils.isEmpty(paragraph)) {
                        mTexts.add(paragraph);
                    }
                }
            }
        }
    }

    public void apply(Paragraph paragraph) {
        if (paragraph == null) {
            return;
        }

        mParagraph = paragraph;

        String originText = mParagraph.getContent();
        // Empty content keeps the text already in the view.
        if (!TextUtils.isEmpty(originText)) {
            this.setText(originText);
        }

        this.setGravity(mParagraph.getGravity()); //first set the gravity then set the text style

        mCurrentTextStyle = mParagraph.getTextStyle();

        setTextStyle(mCurrentTextStyle);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCurrentTextStyle.getTextSize());

        String effectType = mParagraph.getTextEffectsType();

        // With no render-thread handler yet, only the type is kept; createRenderThreadHander
        // builds the effect later.
        if (mRenderThreadHandler == null) {
            mTextEffectsTypeCache = effectType;
        } else {
            TextEffect textEffects = EffectFactory.create(effectType, this);
            mRenderThreadHandler.post(new ApplyEffectRunnable(this, textEffects));
        }
    }

    public Paragraph generate() {
        return mParagraph;
    }

    public WorkTextItem generateWorkTextItem() {
        WorkTextItem item = new WorkTextItem();

        item.mText = getText().toString();

        FontModel fontModel = MaterialStore.Instance.findFontByName(mCurrentTextStyle.getTypefaceName());
        if (fontModel != null) {
            item.mFont = fontModel.getFont_id();
        }

        item.mFontSize = String.valueOf((float) DisplayUtil.pxToDp(getContext(), mCurrentTextStyle.getTextSize()));

        // The parent must be a View; all positions and sizes below are divided by its width, so a
        // width of 0 would make them infinite or NaN.
        View parentView = (View) getParent();
        int parentWidth = parentView.getWidth();

        Rect bound = getOrginBound();
        Rect newBound = new Rect(bound);
        int offset = DisplayUtil.dpToPx(getContext(), 14f);
        // The bound shrinks by 14 dp on every side. For example, a 300x100 view at density 3 loses
        // 42 px per side, leaving (42, 42, 258, 58), so its width is 216 px.
        newBound.inset(offset, offset);

        offset = 0;
        // Both x and y are divided by the parent width, so a 1080 px wide parent turns a left edge
        // of 42 into about 0.0389.
        item.mPosition = new float[]{newBound.left * 1f / parentWidth, (newBound.top + offset) * 1f / parentWidth};
        item.mSize = new float[]{newBound.width() * 1f / parentWidth, newBound.height() * 1f / parentWidth};
        item.mAnimation = EffectFactory.effectKey(mTextEffects);
        item.mColor = mCurrentTextStyle.getColorString();
        // Opacity is the alpha times 100, truncated; 0.5 gives 50.
        item.mOpacity = (int) (mCurrentTextStyle.getAlph() * 100f);
        Paint.Align align = mCurrentTextStyle.getAlignment();
        item.mAlign = align == Paint.Align.LEFT ? "left" : (align == Paint.Align.RIGHT ? "right" : "center");
        item.mShadow = String.valueOf(mCurrentTextStyle.getUseShadow());

        return item;
    }

    public Rect getOrginBound() {
        // One Rect is reused; it is filled with (0, 0, width, height) in the view's own
        // coordinates on each call.
        if (mCacheBound == null) {
            mCacheBound = new Rect();
        }

        mCacheBound.left = 0;
        mCacheBound.top = 0;
        mCacheBound.right = this.getWidth();
        mCacheBound.bottom = this.getHeight();

        return mCacheBound;
    }

    public void setMode(int mode, float x, float y) {
        if (MODE_EDIT == mode) {
            requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
            inputMethodManager.viewClicked(this);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(this, 0);
                // Negative coordinates put the cursor at offset 0; otherwise it goes to the
                // character under the touch point.
                int pos = (x < 0) || (y < 0) ? 0 : getOffsetForPosition(x, y);
                setSelection(pos);
            }
        } else {
            clearFocus();
        }

        setCursorVisible(MODE_EDIT == mode);

        // The mode changes at once when the text is empty or there is no render-thread handler;
        // otherwise the change is posted, so getMode still returns the old value until the render
        // thread runs it.
        if (mMode != mode) {
            if (TextUtils.isEmpty(getText()) || (mRenderThreadHandler == null)) {
                mMode = mode;
                postInvalidate();
            } else {
                mRenderThreadHandler.post(new ModeRunnable(this, mode));
            }
        }
    }

    public void setMode(int mode) {
        setMode(mode, -1F, -1F);
    }

    public int getMode() {
        return mMode;
    }

    public void resetTextEffects() {
        if (mTextEffects != null && mRenderThreadHandler != null) {
            mRenderThreadHandler.post(new ResetRunnable(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Outside edit mode false is returned without dispatching, so the event stays unhandled
        // here and the parent can act on it.
        if (MODE_EDIT == mMode) {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    //adjust the edit view's own size to match the text, breaking the text at the current line ends
    private void adjustLayoutParam() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Runs only when a max width is set or the width is not WRAP_CONTENT; it then removes both
        // limits.
        if ((getMaxWidth() != Integer.MAX_VALUE) || (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT)) {

            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            Layout layout = getLayout();
            CharSequence charSequence = layout.getText();
            if (!TextUtils.isEmpty(charSequence)) {
                int line = layout.getLineCount();
                int startIndex = 0;
                int endIndex = 0;

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < line; i++) {
                    startIndex = i > 0 ? layout.getLineEnd(i - 1) : 0;
                    endIndex = layout.getLineEnd(i);

                    CharSequence lineText = charSequence.subSequence(startIndex, endIndex);
                    // A newline is added after each wrapped line, the last one included, unless
                    // the line already ends with one. For example, "hello world" wrapped after
                    // "hello " becomes "hello \nworld\n", so the breaks stay once the width is
                    // unbounded.
                    char endCh = charSequence.charAt(endIndex - 1);

                    builder.append(lineText);
                    if ('\n' != endCh) {
                        builder.append('\n');
                    }
                }

                setText(builder.toString());
            }

            setLayoutParams(lp);
            setMaxWidth(Integer.MAX_VALUE);
            setMaxHeight(Integer.MAX_VALUE);
        }
    }

    private Rect getMaxBound() {
        // Returns the same cached Rect each time and never fills it.
        if (mCacheMaxBound == null) {
            mCacheMaxBound = new Rect();
        }

        return mCacheMaxBound;
    }

    @Override
    public void onAvalible(Looper looper) {
        createRenderThreadHander(looper);
    }

    @Override
    public void onUnavalible(Looper looper) {
        // Dropping the handler makes the setters stop posting; the next onAvalible builds a new
        // one.
        mRenderThreadHandler = null;
    }

}
