/*
 * Hosts a text-entry panel built around a YinYangEditText, with four tabs: typing, an effect grid,
 * style controls, and a font wheel. The panel hands the finished text and its style to an
 * OnTextSaveListener when the confirm button is tapped. setEditFocus starts a new text with the
 * default style, while chooseTab loads the text and style of an existing EffectText. Both end in
 * initUI, which brings every control in line with mStyle, and both need onFinishInflate to have
 * looked up the views first. The font list and its wheel are created only the first time the font
 * tab opens. Pending network subscriptions are cancelled on detach.
 */
package com.leo.post.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.leo.network.RequestClient;
import com.leo.post.R;
import com.leo.post.app.MaterialStore;
import com.leo.post.app.Analytics;
import com.leo.post.composite.YinYangEditText;
import com.leo.post.model.FontModel;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.studio.EffectText;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.FontManager;
import com.leo.post.util.FontType;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import zlc.season.rxdownload.RxDownload;

public class EditTextLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = EditTextLayout.class.getSimpleName();
    /**
     * 用户可输入的最大文字数
     */
    private static final int MAX_TEXT_LENGTH = 120;

    /*****类型参数设置区*****/
    private static final class EditStatus {
        /**
         * Each tab is identified by one of these values in mCurrentStatus, which lets onClick skip
         * work when the tab already shown is tapped again.
         */
        public static final int TEXT = 1;//输入文字
        public static final int EFFECT = 2;//选择效果
        public static final int STYLE = 3;//设置文字属性
        public static final int FONT = 4;//选择字体
        private static final int[] ALL_STATUSES = {TEXT, EFFECT, STYLE, FONT};
    }

    TextView mFontAlphaTv;
    /**
     * The style being edited. setEditFocus and chooseTab replace it, the align and shadow buttons
     * change it, and saveEdit passes it to the listener.
     */
    TextStyle mStyle;
    /**
     * Built once in onFinishInflate with a fixed size, colour and typeface, and not changed
     * afterwards in this class.
     */
    TextStyle mEffectStyle;
    /**
     * Effect names from R.array.text_name; a name's position in this array becomes
     * mChooseTextEffect.
     */
    String[] mTextNames;
    WheelView mFontWheel;
    TypedArray mColors;
    //文本layout内可输入的EditText控件
    YinYangEditText mEditTv;
    float mAlpha = 1.0f;//透明度
    /**
     * Size that saveEdit stores in the style. In chooseTab this keeps the edited text's original
     * size while mStyle shows the edit field's own size, so saving does not change the size.
     */
    private float mTextSize = 0;//文本大小
    private int mCurrentStatus = EditStatus.TEXT; //当前选中的状态
    List<FontModel> mFonts = new ArrayList<>();
    /**
     * Network subscriptions opened by loadFont; onDetachedFromWindow cancels and clears them.
     */
    List<rx.Subscription> mSubs = new ArrayList<>();
    List<String> mFontNames = new ArrayList<>();
    /**
     * Empty means no font has been picked, and getFontIndexById then resolves to the first font.
     */
    private String mFontSelectionId = "";  //当前使用的字体ID
    /**
     * Index into mTextNames. changeSelect reads the old value before overwriting it, so both grid
     * cells can be redrawn.
     */
    int mChooseTextEffect = 0;//当前选中的动画效果
    //文本控制面板
    private View mTextEffect;
    View mTextKeyboard;
    private View mTextStyle, mTextFont;
    private View mTextStyleLayout;
    private KPSwitchFSPanelLinearLayout mPanelRoot;
    private ImageView mLeftAlignIv, mCenterAlignIv, mRightAlignIv, mShadowIv;
    private SeekBar mFontAlphaSb;
    private RecyclerView mEffectRecycler;
    private LinearLayout mFontWheelLayout;
    private GridView mColorRecycler;
    String mTextEffectsName;
    int mTextColor;//当前的文字颜色

    RxDownload mRxDownload;
    /**
     * Upper bound handed to RxDownload for downloads running at the same time.
     */
    private int mMaxDownCount = 10;
    private AsyncTask mTask;

    int mPanelRootHeight = 0;
    /**
     * Ratio of the panel height to 180dp, used to scale the wheel text. For example, a 540px panel
     * on a 3x screen, where 180dp is 540px, gives 1.0.
     */
    private float mFontScale = 1;
    /**
     * Chooses between onTextAdded and onTextUpdated in saveEdit; setEditFocus sets it to true and
     * chooseTab sets it to false.
     */
    private boolean isAdd = true;


    private OnTextSaveListener mTextListener;

    /**
     * Field initialisers run before the constructor body, so these adapters already exist when
     * onFinishInflate attaches them to their views.
     */
    private RecyclerView.Adapter<EffectHolder> mTextAdapter = new TextEffectAdapter(this);

    private AdapterView.OnItemClickListener mItemClickListener = new ColorItemClickListener(this);

    BaseAdapter mColorAdapter = new ColorAdapter(this);

    private com.wx.wheelview.adapter.BaseWheelAdapter mFontAdapter = new FontWheelAdapter(this);

    /**
     * Visual lines collected by getText during a save. Each session start clears it, and it is
     * passed to the listener along with the joined text.
     */
    private ArrayList<String> mTexts = new ArrayList<>();

    public EditTextLayout(Context context) {
        super(context);
        initLayout();
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public EditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Adds the inflated children directly to this view, so the findViewById lookups in
     * onFinishInflate can reach them.
     */
    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_text_layout, this);
    }

    /**
     * 点击选中的高亮显示
     */
    public void setSelectHighLight(View view) {
        mTextKeyboard.setAlpha(0.75f);
        mTextEffect.setAlpha(0.75f);
        mTextStyle.setAlpha(0.75f);
        mTextFont.setAlpha(0.75f);
        view.setAlpha(1.0f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextNames = getResources().getStringArray(R.array.text_name);
        mColors = getResources().obtainTypedArray(R.array.colors);
        mEditTv = (YinYangEditText) findViewById(R.id.edit_tv);
        mPanelRoot = (KPSwitchFSPanelLinearLayout) findViewById(R.id.panel_root);
        mTextKeyboard = findViewById(R.id.text_keyboard_iv);
        mTextKeyboard.setOnClickListener(this);
        mTextEffect = findViewById(R.id.text_anim_iv);
        mTextEffect.setOnClickListener(this);
        mTextStyle = findViewById(R.id.text_style_iv);
        mTextStyle.setOnClickListener(this);
        mTextFont = findViewById(R.id.text_font_iv);
        mTextFont.setOnClickListener(this);
        //文字效果展示样式
        mEffectStyle = new TextStyle();
        mEffectStyle.setTextSize(getResources().getDimensionPixelSize(R.dimen.t3));
        mEffectStyle.setColor(getResources().getColor(R.color.c17));
        mEffectStyle.setTypeface(FontManager.getInstance().getTypeface(FontType.HELVETICABD), null, null);
        //初始化文字效果recycle;
        mEffectRecycler = (RecyclerView) findViewById(R.id.effect_recycler);
        // Effect previews are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mEffectRecycler.setLayoutManager(layoutManager);
        mEffectRecycler.setAdapter(mTextAdapter);

        mTextStyleLayout = findViewById(R.id.text_style_v);
        mFontWheelLayout = (LinearLayout) findViewById(R.id.font_wheel);
        mColorRecycler = (GridView) findViewById(R.id.color_recycler);
        mColorRecycler.setAdapter(mColorAdapter);
        mShadowIv = (ImageView) findViewById(R.id.iv_shadow);
        mShadowIv.setOnClickListener(this);
        mLeftAlignIv = (ImageView) findViewById(R.id.iv_align_left);
        mCenterAlignIv = (ImageView) findViewById(R.id.iv_align_center);
        mRightAlignIv = (ImageView) findViewById(R.id.iv_align_right);
        mLeftAlignIv.setOnClickListener(this);
        mCenterAlignIv.setOnClickListener(this);
        mRightAlignIv.setOnClickListener(this);
        mFontAlphaTv = (TextView) findViewById(R.id.font_alpha_tv);
        mFontAlphaSb = (SeekBar) findViewById(R.id.font_alpha_sb);
        mFontAlphaSb.setOnSeekBarChangeListener(new FontAlphaSeekBarListener(this));
        // Takes the shared RxDownload instance, limited to mMaxDownCount simultaneous downloads
        // and bound to this view's context.
        mRxDownload = RxDownload.getInstance().maxDownloadNumber(mMaxDownCount).context(getContext());

        findViewById(R.id.text_confirm_tv).setOnClickListener(this);
        findViewById(R.id.edit_layout).setOnTouchListener(new EditLayoutTouchListener(this));
        mColorRecycler.setOnItemClickListener(mItemClickListener);
    }

    /**
     * Lets the kpswitch library switch between the soft keyboard and mPanelRoot for the given
     * activity; the listener is told when the keyboard shows or hides.
     */
    public void keyBoardAttach(Activity act, cn.dreamtobe.kpswitch.util.KeyboardUtil.OnKeyboardShowingListener listener) {
        cn.dreamtobe.kpswitch.util.KeyboardUtil.attach(act, mPanelRoot, listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels requests still in flight so their results are not delivered to a detached view,
        // then empties the list so nothing is cancelled twice.
        for (rx.Subscription sub : mSubs) {
            sub.unsubscribe();
        }
        mSubs.clear();
        super.onDetachedFromWindow();
    }

    /**
     * 外部调用当前的layout为输入状态
     */
    public void setEditFocus(int usedlength) {
        isAdd = true;
        mEditTv.setMode(4146);
        mEditTv.requestFocus();
        mEditTv.setText("");
        mEditTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH - usedlength)});
        mTextKeyboard.setAlpha(1);
        mTexts.clear();
        mCurrentStatus = EditStatus.TEXT;
        setSelectHighLight(mTextKeyboard);
        mTextStyleLayout.setVisibility(View.GONE);
        mEffectRecycler.setVisibility(View.GONE);
        mFontWheelLayout.setVisibility(View.GONE);
        // initUI reads mStyle, so the default style has to be built before the controls are
        // synced.
        initTextStyle();
        initUI();
    }

    /**
     * 编辑已有文本修改状况
     */
    public void chooseTab(EffectText textEffect, int usedlength, int chooseType) {
        isAdd = false;
        mTextSize = textEffect.getStyleCopy().getTextSize();
        mStyle = new TextStyle(textEffect.getStyleCopy());
        mStyle.setTextSize(mEditTv.getTextSize());
        mTextEffectsName = textEffect.getEffectType();
        mEditTv.setTextStyle(mStyle);
        mEditTv.reset(mStyle);
        int currentTextLength = textEffect.getText().length();
        int lengthLimit = MAX_TEXT_LENGTH - (usedlength - currentTextLength);
        // The filter is installed before setText so the text also passes through it, and because
        // the limit already counts this text's own length, the text is not cut.
        mEditTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthLimit)});
        mEditTv.setText(textEffect.getText());

        mFontSelectionId = mStyle.getTypefaceId();
        // Gives −1 when the stored effect name is not in mTextNames.
        mChooseTextEffect = getEffectIndexByName(mTextEffectsName);
        mTextColor = mStyle.getColor();
        if (chooseType == 0) {
            setSelectHighLight(mTextKeyboard);
            mCurrentStatus = EditStatus.TEXT;
            mEditTv.setMode(4146);
            // Puts the cursor after the last character.
            mEditTv.setSelection(mEditTv.getText().length());
            mEffectRecycler.setVisibility(View.GONE);
            mFontWheelLayout.setVisibility(View.GONE);
            mTextStyleLayout.setVisibility(View.GONE);
        } else {
            setSelectHighLight(mTextEffect);
            mCurrentStatus = EditStatus.EFFECT;
            mEditTv.setMode(4144);
            mEffectRecycler.setVisibility(View.VISIBLE);
            mFontWheelLayout.setVisibility(View.GONE);
            mTextStyleLayout.setVisibility(View.GONE);

        }
        mTexts.clear();
        initUI();
    }

    /**
     * 默认样式
     */
    private void initTextStyle() {
        mTextSize = mEditTv.getTextSize();
        mStyle = new TextStyle();
        mStyle.setColor(getResources().getColor(R.color.c1));
        mStyle.setAlignment(Paint.Align.CENTER);
        mStyle.setUseShadow(true);
        mStyle.setAlph(1f);
        mTextColor = mStyle.getColor();
        mFontSelectionId = "";
        mTextEffectsName = "Normal";
        mChooseTextEffect = 0;
        mEditTv.setTextStyle(mStyle);
        mEditTv.reset(mStyle);
    }

    /**
     * Makes the shadow button, effect, alignment buttons, alpha bar, both adapters and, if it has
     * been built, the font wheel reflect mStyle and the selection fields.
     */
    private void initUI() {
        mShadowIv.setSelected(mStyle.getUseShadow());
        mEditTv.setTextEffects(mTextEffectsName);
        switch (mStyle.getAlignment()) {
            case LEFT:
                setAlign(mLeftAlignIv);
                break;
            case CENTER:
                setAlign(mCenterAlignIv);
                break;
            case RIGHT:
                setAlign(mRightAlignIv);
                break;
        }
        // Alpha from 0 to 1 maps to bar progress from 0 to 100; for example, 0.5 becomes 50.
        mFontAlphaSb.setProgress((int) (mStyle.getAlph() * 100));
        mTextAdapter.notifyDataSetChanged();
        mColorAdapter.notifyDataSetChanged();
        int selected = getFontIndexById(mFontSelectionId);
        if (mFontWheel != null) {
            mFontWheel.setSelection(selected);
        }
    }

    /**
     * Linear search that returns the first matching index, or −1 when there is none.
     */
    private int getEffectIndexByName(String name) {

        for (int i = 0; i < mTextNames.length; i++) {
            if (mTextNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_keyboard_iv:
                if (mCurrentStatus != EditStatus.TEXT) {
                    mEditTv.setMode(4146);
                    mEditTv.setSelection(mEditTv.getText().length());
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(mEditTv);
                    mCurrentStatus = EditStatus.TEXT;
                    setSelectHighLight(mTextKeyboard);
                }
                break;
            case R.id.text_anim_iv:
                if (mCurrentStatus != EditStatus.EFFECT) {
                    mCurrentStatus = EditStatus.EFFECT;
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(mEditTv);
                    mEditTv.setMode(4144);
                    mEffectRecycler.setVisibility(View.VISIBLE);
                    mFontWheelLayout.setVisibility(View.GONE);
                    mTextStyleLayout.setVisibility(View.GONE);
                    setSelectHighLight(mTextEffect);
                }
                break;
            case R.id.text_style_iv:
                if (mCurrentStatus != EditStatus.STYLE) {
                    mCurrentStatus = EditStatus.STYLE;
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(mEditTv);
                    mEditTv.setMode(4144);
                    mEffectRecycler.setVisibility(View.GONE);
                    mTextStyleLayout.setVisibility(View.VISIBLE);
                    mFontWheelLayout.setVisibility(View.GONE);
                    setSelectHighLight(mTextStyle);
                }
                break;
            case R.id.text_font_iv:
                if (mCurrentStatus != EditStatus.FONT) {
                    mCurrentStatus = EditStatus.FONT;
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(mEditTv);
                    mEditTv.setMode(4144);
                    mEffectRecycler.setVisibility(View.GONE);
                    mTextStyleLayout.setVisibility(View.GONE);
                    mFontWheelLayout.setVisibility(View.VISIBLE);
                    setSelectHighLight(mTextFont);
                    AnalyticsUtils.trackEditor("editor_edit_font_click");
                    // The wheel is built only once. The panel height is read at this point to size
                    // its text.
                    if (mFontWheel == null) {
                        mPanelRootHeight = mPanelRoot.getHeight();
                        mFontScale = (float) mPanelRootHeight / DisplayUtil.dpToPx(getContext(), 180);
                        loadFont();
                    }
                }
                break;
            case R.id.text_confirm_tv:
                // The keyboard is hidden before the text is collected and handed to the listener.
                cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(mEditTv);
                saveEdit();
                break;
            case R.id.iv_align_left:
                Analytics.recordSimpleEvent("z1210");
                // Each alignment button updates the button state, the edit field's gravity and
                // mStyle, then calls reset so the field redraws with the new style.
                setAlign(mLeftAlignIv);
                setEditTextAlignment(LEFT_ALIGN);
                mStyle.setAlignment(Paint.Align.LEFT);
                mEditTv.reset(mStyle);
                break;
            case R.id.iv_align_center:
                Analytics.recordSimpleEvent("z1211");
                setAlign(mCenterAlignIv);
                setEditTextAlignment(CENTER_ALIGN);
                mStyle.setAlignment(Paint.Align.CENTER);
                mEditTv.reset(mStyle);
                break;
            case R.id.iv_align_right:
                Analytics.recordSimpleEvent("z1212");
                setAlign(mRightAlignIv);
                setEditTextAlignment(RIGHT_ALIGN);
                mStyle.setAlignment(Paint.Align.RIGHT);
                mEditTv.reset(mStyle);
                break;
            case R.id.iv_shadow:
                Analytics.recordSimpleEvent("z1213");
                // The button's selected state is the source of truth for the shadow, and the edit
                // field and mStyle are set to match its new state.
                if (mShadowIv.isSelected()) {
                    mShadowIv.setSelected(false);
                    mEditTv.setTextUseShow(false);
                    mStyle.setUseShadow(false);
                } else {
                    mShadowIv.setSelected(true);
                    mEditTv.setTextUseShow(true);
                    mStyle.setUseShadow(true);
                }
                mEditTv.reset(mStyle);
                break;
        }
    }

    /**
     * Alignment codes accepted by setEditTextAlignment.
     */
    public static final int LEFT_ALIGN = 0x01;
    public static final int CENTER_ALIGN = 0x02;
    public static final int RIGHT_ALIGN = 0x03;

    /**
     * Keeps the vertical bits of the current gravity and replaces only the horizontal part. For
     * example, CENTER_VERTICAL|START with RIGHT_ALIGN becomes CENTER_VERTICAL|END. An unknown code
     * leaves plain CENTER.
     */
    private void setEditTextAlignment(int alignType) {
        int gravity = Gravity.CENTER;
        int verticalGravity = mEditTv.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        switch (alignType) {
            case LEFT_ALIGN:
                gravity = verticalGravity | Gravity.START;
                break;
            case CENTER_ALIGN:
                gravity = verticalGravity | Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT_ALIGN:
                gravity = verticalGravity | Gravity.END;
                break;
        }
        mEditTv.setGravity(gravity);
    }

    /**
     * 设置左对齐，居中和右对齐
     */
    private void setAlign(View v) {
        mLeftAlignIv.setSelected(false);
        mCenterAlignIv.setSelected(false);
        mRightAlignIv.setSelected(false);
        v.setSelected(true);
    }


    /**
     * 效果数值改变
     */
    public void changeSelect(int position) {
        if (mChooseTextEffect != position) {
            int lastSelect = mChooseTextEffect;
            mChooseTextEffect = position;
            mTextAdapter.notifyItemChanged(lastSelect);
            mTextAdapter.notifyItemChanged(mChooseTextEffect);
        }
    }

    public boolean isInText() {
        return mCurrentStatus == EditStatus.TEXT;
    }

    /**
     * Uses the fonts cached in MaterialStore first. If there are none, it asks the server on an io
     * thread, delivers the result to FontsSubscriber on the main thread, and tracks the
     * subscription so a detach cancels it.
     */
    private void loadFont() {
        mFonts.addAll(MaterialStore.Instance.getFonts());
        if (mFonts.size() == 0) {
            mSubs.add(RequestClient.Instance.getPosttoServiceApi()
                    .getFonts(HeaderFactory.create())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new FontsSubscriber(EditTextLayout.this)));
        } else {
            initFont();
        }

    }

    /**
     * Starts the background font download, collects the aliases in the same order as mFonts, and
     * then builds the wheel.
     */
    final void initFont() {
        downloadFont();
        for (FontModel font : mFonts) {
            mFontNames.add(font.getAlias());
        }
        initWheel();
    }

    private void initWheel() {
        // The wheel is given the application context and is created only in this method.
        mFontWheel = new WheelView(getContext().getApplicationContext());
        mFontWheel.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mFontWheel.setWheelAdapter(mFontAdapter);
        // The wheel shows five rows at a time.
        mFontWheel.setWheelSize(5);
        mFontWheel.setSkin(WheelView.Skin.None);
        mFontWheel.setWheelClickable(true);
        mFontWheel.setWheelData(mFonts);
        int selection = getFontIndexById(mFontSelectionId);
        mFontWheel.setSelection(selection);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = getResources().getColor(R.color.transparent);
        style.selectedTextColor = getResources().getColor(R.color.wheel_text_white);
        style.textColor = getResources().getColor(R.color.half_tran_white);
        style.backgroundColor = getResources().getColor(R.color.transparent);
        // Base size 13 multiplied by mFontScale; a scale of 1.5 gives 19 after truncation. The
        // selected row uses the same size.
        style.textSize = (int) (13f * mFontScale);
        style.selectedTextSize = style.textSize;
        mFontWheel.setStyle(style);
        LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mFontWheelLayout.addView(mFontWheel, wheelParams);
        mFontWheel.setOnWheelItemSelectedListener(new FontSelectListener(this));
    }

    private void downloadFont() {
        mTask = new FontDownloadTask(EditTextLayout.this);
        mTask.execute();
    }

    /**
     * Returns the position of the first font with a matching id, or 0 when none matches, including
     * when the id is empty.
     */
    private int getFontIndexById(String id) {
        for (FontModel font : mFonts) {
            if (font.getFont_id().equals(id)) {
                return mFonts.indexOf(font);
            }
        }
        return 0;
    }

    /**
     * 为了避免字体大小出现变化
     */
    final void saveEdit() {
        String text = getText();
        mStyle.setTextSize(mTextSize);
        AppLogger.debug(TAG, "textsize = " + mTextSize);
        if (isAdd) {
            mTextListener.onTextAdded(text, mStyle, mTextEffectsName, mTexts);
        } else {
            mTextListener.onTextUpdated(text, mStyle, mTextEffectsName, mTexts);
        }

    }

    final static class TextHolder {
        TextView text;
    }

    /**
     * Each swatch is a sixth of the screen width minus 1dp. For example, a 1080px screen at 3x
     * density gives 180 − 3 = 177px.
     */
    final class ColorHolder {
        View colorView;
        ImageView selectIv;

        public ColorHolder(View view) {
            colorView = view.findViewById(R.id.color_view);
            selectIv = (ImageView) view.findViewById(R.id.select_iv);
            if (colorView.getLayoutParams() != null) {
                colorView.getLayoutParams().width = DisplayUtil.getScreenWidth() / 6 - DisplayUtil.dpToPx(getContext(), 1);
            }
        }
    }

    /**
     * Holds the views of one effect-grid cell so they are looked up only once.
     */
    final class EffectHolder extends RecyclerView.ViewHolder {
        View effectItem;
        TextView effectName;
        YinYangEditText effectEditText;

        public EffectHolder(View itemView) {
            super(itemView);
            effectItem = itemView.findViewById(R.id.text_effect_item);
            effectName = (TextView) itemView.findViewById(R.id.text_effect_name);
            effectEditText = (YinYangEditText) itemView.findViewById(R.id.text_effect_et);
        }
    }


    /**
     * texts holds the text split into the lines shown in the edit field, in order.
     */
    public interface OnTextSaveListener {
        void onTextAdded(String text, TextStyle style, String effectName, List<String> texts);

        void onTextUpdated(String text, TextStyle style, String effectName, List<String> texts);
    }

    public void setTextChangeListener(OnTextSaveListener textChangeListener) {
        mTextListener = textChangeListener;
    }

    /**
     * Walks the edit field's layout line by line and cuts each line from the previous line's end
     * to its own end, skipping empty pieces. The pieces are joined with a newline only where a
     * piece does not already end with one. For example, "Hello world" wrapped as "Hello " and
     * "world" becomes "Hello \nworld". With no layout yet, it returns "" and adds nothing.
     */
    private String getText() {
        List<String> texts = new ArrayList<>();
        Layout layout = mEditTv.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            CharSequence text = layout.getText();
            int start = 0;
            for (int i = 0; i < lines; i++) {
                start = i > 0 ? layout.getLineEnd(i - 1) : 0;
                String index = text.subSequence(start, layout.getLineEnd(i)).toString();
                if (!TextUtils.isEmpty(index)) {
                    texts.add(index);
                }
            }
        }
        mTexts.addAll(texts);
        String ret = "";
        for (int j = 0; j < texts.size(); j++) {
            if (j == texts.size() - 1) {
                ret += texts.get(j);
            } else if (!texts.get(j).endsWith("\n")) {
                ret += texts.get(j) + "\n";
            } else {
                ret += texts.get(j);
            }
        }
        return ret;
    }
}
