/*
 * Lets the user edit a piece of text and its look (animation effect, color, opacity, alignment,
 * shadow and font), then hands the results back to the calling screen. onCreate reads the text,
 * TextStyle, effect name, length budget and opening mode from the intent, fills in a default style
 * when none is given, and wires every button to the shared onClick. Each style control changes the
 * shared `style` field and calls editText.reset(style), so the preview and the returned style stay
 * in step. The tab buttons switch between the soft keyboard and three panels that share the
 * keyboard's space. Fonts load on first use, from MaterialStore or over the network; onDestroy
 * cancels those requests and releases GIFs and the color palette.
 */
package com.leo.post.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.leo.network.RequestClient;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.MaterialStore;
import com.leo.post.composite.YinYangEditText;
import com.leo.post.model.FontModel;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.ui.widget.DividerItemDecoration;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.wx.wheelview.widget.WheelView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.RxDownload;

/**
 * The activity is its own click and seek bar listener, so one switch on the view id handles every
 * button; helper adapters and listeners are handed this activity instead.
 */
public class EditTextActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener{

    static final String TAG = EditTextActivity.class.getSimpleName();

    private View layout;
    /**
     * The edit view that previews the text; every style handler ends by passing `style` to its
     * reset method.
     */
    YinYangEditText editText;

    View textContent;
    ImageView keyboardButton;
    ImageView fontButton;
    RecyclerView styleRecycler;
    RecyclerView colorRecycler;
    WheelView wheelView;
    KPSwitchFSPanelLinearLayout keyboardSwitchPanel;
    /**
     * Shared TextStyle that alignment, shadow and opacity handlers change in place and
     * finishWithResult returns; it is never null after onCreate.
     */
    TextStyle style;

    private SeekBar alphaSeekBar;
    private ImageView shadowButton;
    private ImageView alignLeftButton;
    private ImageView alignCenterButton;
    private ImageView alignRightButton;
    private ImageView animButton;
    private View styleView;
    private ImageView styleButton;
    private LinearLayout fontWheelContainer;
    private TextView alphaText;
    /**
     * A FontDownloadTask is created and started each time setupFontWheel runs.
     */
    private AsyncTask downloadTask;

    /**
     * Opacity from the seek bar as a fraction, 0 to 1 for progress 0 to 100.
     */
    private float alpha;

    /**
     * Palette read from R.array.colors; it stays open until onDestroy recycles it, so nothing may
     * read it after that.
     */
    TypedArray colorArray;
    /**
     * Name of the chosen effect, looked up in textNames; "Normal" when the caller sends none.
     */
    String textEffects = "Normal";
    String[] textNames;
    /**
     * Index into textNames of the highlighted effect; it is -1 when indexOfTextName finds no
     * match.
     */
    int selectedEffect = 0;
    private float defaultMaxWidth = 150f;
    private float defaultMinSize = 20f;
    private String initialText;
    private int editWay = 1; // 1 opens with the keyboard, otherwise with the animation panel
    /**
     * Keyed by GIF resource id; weak references let unused drawables be collected, and onDestroy
     * recycles any that are still alive.
     */
    private HashMap<Integer, WeakReference<GifDrawable>> gifRefs = new HashMap<>();
    /**
     * Lines up entry by entry with selectedIcons (11 each), giving a plain icon and its _sel icon
     * at each position.
     */
    int[] noneIcons = new int[]{R.mipmap.text_none_bg, R.mipmap.text_typing,R.mipmap.text_ballon,R.mipmap.text_blink,
            R.mipmap.text_fall, R.mipmap.text_reader,R.mipmap.text_illusion,R.mipmap.text_hanabi,R.mipmap.text_parallel,
            R.mipmap.text_drama, R.mipmap.text_draft};
    int[] selectedIcons = new int[]{R.mipmap.text_none_bg_sel, R.mipmap.text_typing_sel,R.mipmap.text_ballon_sel,R.mipmap.text_blink_sel,
            R.mipmap.text_fall_sel, R.mipmap.text_reader_sel,R.mipmap.text_illusion_sel,R.mipmap.text_hanabi_sel,R.mipmap.text_parallel_sel,
            R.mipmap.text_drama_sel, R.mipmap.text_draft_sel};

    /**
     * Filled in setupFontWheel in the same order as fonts, one alias per font.
     */
    List<String> fontAliases = new ArrayList<>();
    List<FontModel> fonts = new ArrayList<>();

    RxDownload rxDownload;
    private int maxDownloads = 10;

    /**
     * Every Rx request this screen starts; hasPendingFontRequest scans it and onDestroy
     * unsubscribes all of it.
     */
    List<Subscription> subscriptions = new ArrayList<>();

    /**
     * Font id from the caller's style, used by indexOfFont to preselect the wheel; stays "" for a
     * new text.
     */
    private String typefaceId = "";

    /**
     * Base text color from the style; onProgressChanged keeps its RGB bits and replaces only the
     * alpha byte.
     */
    int color = Color.WHITE;
    /**
     * Text size to put back into the result; onCreate overwrites the style's own size with the
     * view's size while editing.
     */
    private float textSize = 0f;

    /**
     * Set in onCreate from the device's keys and read by getNavigationBarHeight.
     */
    boolean hasNavigationBar = false;
    boolean panelSwitched = false;
    /**
     * Checked in onClick to decide whether the switch panel must take the keyboard's place.
     */
    boolean keyboardVisible = false;

    /**
     * Lines gathered by buildTextFromLayout and returned under "extra_edit_texts".
     */
    private ArrayList<String> extraTexts = new ArrayList<>();

    private RecyclerView.Adapter<TextViewHolder> styleAdapter = new TextEffectAdapter(this);
    RecyclerView.Adapter<ColorViewHolder> colorAdapter = new ColorAdapter(this);

    /**
     * Static bridge to the private selectTabButton for helper classes that only hold this
     * activity.
     */
    static void selectTab(EditTextActivity activity, ImageView view) {
        activity.selectTabButton(view);
    }

    /**
     * Looks up the system "navigation_bar_height" dimension by name in the "android" package; 0
     * when onCreate decided the device has no navigation bar.
     */
    static int getNavigationBarHeight(EditTextActivity activity) {
        if (activity.hasNavigationBar) {
            Resources resources = activity.getResources();
            return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height",
                    "dimen", "android"));
        }
        return 0;
    }

    /**
     * Passes show flags 0 and hide flag HIDE_NOT_ALWAYS, so the toggle hides only a keyboard that
     * was not forced open.
     */
    static void toggleSoftInput(EditTextActivity activity) {
        ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // position of the current text color in the color palette, 0 if it is not there
    static int indexOfSelectedColor(EditTextActivity activity) {
        // Compares full ARGB values, so a palette color with a different alpha does not match; -1,
        // the default for a non-color entry, equals opaque white as an int.
        for (int i = 0; i < activity.colorArray.length(); i++) {
            if (activity.colorArray.getColor(i, -1) == activity.color) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView so the first layout already fills the
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_text);
        Analytics.recordSimpleEvent("z1200");

        // Missing extra means 1, so the screen opens on the keyboard.
        editWay = getIntent().getIntExtra("edit_way", 1);
        // find views
        editText = (YinYangEditText) findViewById(R.id.edit_tv);
        initialText = getIntent().getStringExtra("extra_edit_text");
        // The caller may omit the effect name; an empty one falls back to "Normal".
        textEffects = getIntent().getStringExtra("extra_edit_text_effects");
        if(TextUtils.isEmpty(textEffects)){
            textEffects = "Normal";
        }

        style = getIntent().getParcelableExtra("extra_edit_text_style");
        // set initial text
        int originalTextLength = getIntent().getIntExtra("text_length", 0);

        editText.setText(initialText);
        if (!TextUtils.isEmpty(initialText)) {
            // Puts the cursor after the existing text.
            editText.setSelection(initialText.length());
            // A shared budget of 120 characters: text_length is the caller's total and initialText
            // is the part being edited. Example: total 50, edited 20, so the limit is 120 - (50 -
            // 20) = 90.
            int canEditLength = 120 - (originalTextLength - initialText.length());
            editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(canEditLength) });
        } else {
            editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(120 - originalTextLength) });
        }

        // With no style from the caller, a new one uses color c1, centered, with shadow, and the
        // view's current size is kept as the size to return.
        if (style == null) {
            style = new TextStyle();
            style.setColor(getResources().getColor(R.color.c1));
            style.setAlignment(Align.CENTER);
            style.setUseShadow(true);
            textSize = editText.getTextSize();
        }else{
            typefaceId = style.getTypefaceId();
            textSize = style.getTextSize();
        }
        color = style.getColor();
        // The edit view always shows the text at its own size; the caller's size survives in
        // textSize and finishWithResult puts it back.
        style.setTextSize(editText.getTextSize());
        editText.setTextStyle(style);
        editText.reset(style);

        layout = findViewById(R.id.layout);
        textContent = findViewById(R.id.text_content);
        textContent.setVisibility(View.GONE);

        keyboardSwitchPanel = (KPSwitchFSPanelLinearLayout) findViewById(R.id.keyboard_switch);
        // Registers the panel with the kpswitch library so the later showKeyboard and showPanel
        // calls can swap it with the keyboard.
        KeyboardUtil.attach(this, keyboardSwitchPanel);

        // obtainTypedArray must be paired with recycle, which onDestroy does.
        colorArray = getResources().obtainTypedArray(R.array.colors);
        findViewById(R.id.text_confirm_iv).setOnClickListener(this);

        styleRecycler = (RecyclerView) findViewById(R.id.recycler);
        colorRecycler = (RecyclerView) findViewById(R.id.color_recycler);

        // Span count 2 with horizontal orientation lays the color swatches out in two rows that
        // scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(gridLayoutManager);
        colorRecycler.setAdapter(colorAdapter);


        textNames = getResources().getStringArray(R.array.text_name);
        // textNames must be loaded first; an unknown effect name gives -1.
        selectedEffect = indexOfTextName(textEffects);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        styleRecycler.setLayoutManager(linearLayoutManager);
        // Spaces the effect items with a 2.6 dp transparent divider.
        styleRecycler.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 1, R.color.transparent,
                DisplayUtil.dpToPx(getApplicationContext(), 2.6f)));
        styleRecycler.setAdapter(styleAdapter);

        animButton = (ImageView) findViewById(R.id.text_anim_iv);
        animButton.setOnClickListener(this);
        styleButton = (ImageView) findViewById(R.id.text_style_iv);
        styleButton.setOnClickListener(this);
        fontButton = (ImageView) findViewById(R.id.text_font_iv);
        fontButton.setOnClickListener(this);
        keyboardButton = (ImageView) findViewById(R.id.text_keyboard_iv);
        keyboardButton.setOnClickListener(this);

        styleView = findViewById(R.id.text_style_v);
        fontWheelContainer = (LinearLayout) findViewById(R.id.font_wheel);

        // The keyboard tab starts selected; the non-keyboard path below moves the selection to the
        // animation tab.
        keyboardButton.setSelected(true);
        findViewById(R.id.edit_layout).setOnTouchListener(new EditTextTouchListener(this));

        alphaText = (TextView) findViewById(R.id.font_alpha_tv);
        alphaSeekBar = (SeekBar) findViewById(R.id.font_alpha_sb);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        shadowButton = (ImageView) findViewById(R.id.iv_shadow);
        shadowButton.setOnClickListener(this);

        alignLeftButton = (ImageView) findViewById(R.id.iv_align_left);
        alignCenterButton = (ImageView) findViewById(R.id.iv_align_center);
        alignRightButton = (ImageView) findViewById(R.id.iv_align_right);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignRightButton.setOnClickListener(this);

        // The download manager is capped at maxDownloads transfers at once.
        rxDownload = RxDownload.getInstance().maxDownloadNumber(maxDownloads).context(this);

        View decorView = getWindow().getDecorView();
        // A global layout listener on the decor view runs on every layout pass of the whole
        // window, including resizes when the keyboard appears.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new EditTextKeyboardListener(this, decorView));
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // A navigation bar is assumed only when the device has neither a permanent menu key nor a
        // back key.
        hasNavigationBar = !hasMenuKey && !hasBackKey;

        // Mode 1 shows the toolbar through ShowToolbarRunnable after 300 ms; any other mode opens
        // straight on the animation panel in mode 4144.
        if (editWay == 1){
            textContent.postDelayed(new ShowToolbarRunnable(this), 300);
        }else {
            editText.setMode(4144);
            AnalyticsUtils.trackEditor("editor_edit_animation_click");
            selectTabButton(animButton);
            showPanel(styleRecycler);
            textContent.setVisibility(View.VISIBLE);
        }


        editText.setTextEffects(textEffects);

        // Syncs the alignment buttons with the style; an alignment outside these three leaves none
        // selected.
        switch (style.getAlignment()){
            case CENTER:
                selectAlignButton(alignCenterButton);
                break;
            case LEFT:
                selectAlignButton(alignLeftButton);
                break;
            case RIGHT:
                selectAlignButton(alignRightButton);
                break;
            default:
                break;
        }

        if(style.getUseShadow()){
            shadowButton.setSelected(true);
        }else{
            shadowButton.setSelected(false);
        }

        // The style keeps opacity as a fraction, e.g. 0.8 becomes progress 80. If this changes the
        // progress, onProgressChanged runs and applies the alpha to the view.
        alphaSeekBar.setProgress((int)(style.getAlph() * 100));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On screens 480 px wide or less, the center, right and shadow buttons get the smaller
        // eidt_text_margin_480 left margin.
        if(DisplayUtil.getScreenWidth() <= 480){
            RelativeLayout.LayoutParams alignCenterParams = (RelativeLayout.LayoutParams) alignCenterButton.getLayoutParams();
            alignCenterParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.eidt_text_margin_480);
            RelativeLayout.LayoutParams alignRightParams = (RelativeLayout.LayoutParams) alignRightButton.getLayoutParams();
            alignRightParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.eidt_text_margin_480);
            RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) shadowButton.getLayoutParams();
            shadowParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.eidt_text_margin_480);
        }
    }

    /**
     * Appends cached fonts; when there are none, fetches the list on the io scheduler and delivers
     * it to FontListSubscriber on the main thread. The subscription is stored so
     * hasPendingFontRequest can block a second request and onDestroy can cancel it.
     */
    final void loadFonts() {
        fonts.addAll(MaterialStore.Instance.getFonts());
        if (fonts.size() == 0) {
            Subscription subscription = RequestClient.Instance.getPosttoServiceApi().getFonts(HeaderFactory.create()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FontListSubscriber(this));
            subscriptions.add(subscription);
        } else {
            setupFontWheel();
        }
    }

    /**
     * Starts the font download task, collects aliases, then builds a five-row wheel over fonts and
     * adds it to the font panel. The wheel preselects the caller's font, or index 0 when it is not
     * found. The select listener is attached only after the initial selection.
     */
    final void setupFontWheel() {
        downloadTask = new FontDownloadTask(EditTextActivity.this);
        downloadTask.execute();
        for (FontModel fm : fonts) {
            fontAliases.add(fm.getAlias());
        }

        wheelView = new WheelView(getApplicationContext());
        wheelView.setSelector(new ColorDrawable(0));
        wheelView.setWheelAdapter(new FontWheelAdapter(EditTextActivity.this));
        wheelView.setWheelSize(5);
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setWheelClickable(true);
        wheelView.setWheelData(fonts);
        int index = indexOfFont(typefaceId);
        wheelView.setSelection(index);
        // This local WheelViewStyle hides the TextStyle field inside this method.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = getResources().getColor(R.color.transparent);
        style.selectedTextColor = getResources().getColor(R.color.c1);
        style.textColor = getResources().getColor(R.color.c6);
        wheelView.setStyle(style);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fontWheelContainer.addView(wheelView, params);
        wheelView.setOnWheelItemSelectedListener(new FontSelectListener(EditTextActivity.this));
    }

    @Override
    public void onClick(View v) {
        // The animation, style and font tabs leave keyboard mode 4146 for 4144 and reset the
        // preview. When the keyboard is up, they ask the switch panel to replace it.
        switch (v.getId()) {
            case R.id.text_keyboard_iv:
                KPSwitchConflictUtil.showKeyboard(keyboardSwitchPanel, editText);
                Analytics.recordSimpleEvent("z1201");
                selectTabButton(keyboardButton);
                AppLogger.debug(TAG, "length = " + editText.getText().length());
                // Back to typing mode; the option panels are hidden and the cursor goes to the end
                // of the text.
                editText.setMode(4146);
                textContent.setVisibility(View.GONE);
                if (editText.getText().length() > 0) {
                    editText.setSelection(editText.getText().length());
                }
                break;

            case R.id.text_anim_iv:
                Analytics.recordSimpleEvent("z1202");
                if(editText.getMode() == 4146){
                    editText.setMode(4144);
                    editText.reset(style);
                }
                AnalyticsUtils.trackEditor("editor_edit_animation_click");
                selectTabButton(animButton);
                showPanel(styleRecycler);
                if (keyboardVisible) {
                    KPSwitchConflictUtil.showPanel(keyboardSwitchPanel);
                }
                break;

            case R.id.text_style_iv:
                Analytics.recordSimpleEvent("z1203");
                if(editText.getMode() == 4146){
                    editText.setMode(4144);
                    editText.reset(style);
                }
                AnalyticsUtils.trackEditor("editor_edit_pattern_click");
                selectTabButton(styleButton);
                showPanel(styleView);
                if (keyboardVisible) {
                    KPSwitchConflictUtil.showPanel(keyboardSwitchPanel);
                }
                break;

            case R.id.text_font_iv:
                Analytics.recordSimpleEvent("z1204");
                if(editText.getMode() == 4146){
                    editText.setMode(4144);
                    editText.reset(style);
                }
                AnalyticsUtils.trackEditor("editor_edit_font_click");
                selectTabButton(fontButton);
                showPanel(fontWheelContainer);
                if(keyboardVisible) {
                    KPSwitchConflictUtil.showPanel(keyboardSwitchPanel);
                }else{
                 // update font wheel
                    if(wheelView == null && !hasPendingFontRequest()){
                        loadFonts();
                    }
                }
                break;

            case R.id.text_confirm_iv:
                // finish() does not end the method, so the event below is still recorded.
                finishWithResult();
                Analytics.recordSimpleEvent("z1205");
                break;

            case R.id.iv_align_left:
                Analytics.recordSimpleEvent("z1210");
                selectAlignButton(alignLeftButton);
                // Codes 1, 2 and 3 map to start, center and end in applyGravity; the style gets
                // the matching Align so the preview agrees.
                applyGravity(1);
                style.setAlignment(Align.LEFT);
                editText.reset(style);
                break;

            case R.id.iv_align_center:
                Analytics.recordSimpleEvent("z1211");
                selectAlignButton(alignCenterButton);
                applyGravity(2);
                style.setAlignment(Align.CENTER);
                editText.reset(style);
                break;

            case R.id.iv_align_right:
                Analytics.recordSimpleEvent("z1212");
                selectAlignButton(alignRightButton);
                applyGravity(3);
                style.setAlignment(Align.RIGHT);
                editText.reset(style);
                break;

            case R.id.iv_shadow:
                Analytics.recordSimpleEvent("z1213");
                // The button's selected state decides the toggle; view, style and button flip
                // together, then the preview is reset.
                if (shadowButton.isSelected()) {
                    shadowButton.setSelected(false);
                    editText.setTextUseShow(false);
                    style.setUseShadow(false);
                } else {
                    shadowButton.setSelected(true);
                    editText.setTextUseShow(true);
                    style.setUseShadow(true);
                }
                editText.reset(style);
                break;

            default:
                break;
        }
    }

    /**
     * Sends back the text rebuilt from the layout, the style with its original size restored, the
     * effect name and the collected lines. The extra keys match those read in onCreate.
     */
    final void finishWithResult() {
        Intent data = new Intent();
        String finalText = buildTextFromLayout();
        data.putExtra("extra_edit_text", finalText);
        style.setTextSize(textSize);
        data.putExtra("extra_edit_text_style", style);
        data.putExtra("extra_edit_text_effects", textEffects);
        data.putStringArrayListExtra("extra_edit_texts", extraTexts);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Splits the text at the layout's visual lines, which include soft wraps, and keeps non-empty
     * ones. Every line but the last gets a "\n" unless it already ends with one, so wraps become
     * hard breaks: "Hello world" wrapped as "Hello " and "world" returns "Hello \nworld". A null
     * layout gives "".
     */
    private String buildTextFromLayout() {
        List<String> paragraphs = new ArrayList<>();
        Layout layout = editText.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            CharSequence text = layout.getText();
            for (int i = 0; i < lines; i++) {
                // Each line starts where the previous one ends, so the lines cover the text with
                // no gaps; a line's end includes its newline.
                int start = i > 0 ? layout.getLineEnd(i - 1) : 0;
                int end = layout.getLineEnd(i);
                String line = text.subSequence(start, end).toString();
                if(!TextUtils.isEmpty(line)){
                    paragraphs.add(line);
                }

            }
        }
        // Appends to extraTexts without clearing it first.
        extraTexts.addAll(paragraphs);

        String newText = "";
        for (int j = 0; j < paragraphs.size(); j++) {
            if (j == paragraphs.size() - 1) {
                newText += paragraphs.get(j);
            } else if(!paragraphs.get(j).endsWith("\n")){
                newText += paragraphs.get(j) + "\n";
            } else {
                newText += paragraphs.get(j);
            }
        }
        return newText;
    }

    /**
     * Keeps the vertical gravity bits and replaces the horizontal ones. Example: with CENTER, the
     * mask leaves CENTER_VERTICAL and code 3 gives CENTER_VERTICAL | END. Any other code sets
     * CENTER outright.
     */
    private void applyGravity(int align) {
        int oldGravity = editText.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int newGravity;
        switch (align) {
            case 1:
                newGravity = oldGravity | Gravity.START;
                break;

            case 2:
                newGravity = oldGravity | Gravity.CENTER_HORIZONTAL;
                break;

            case 3:
                newGravity = oldGravity | Gravity.END;
                break;

            default:
                newGravity = Gravity.CENTER;
                break;
        }
        editText.setGravity(newGravity);
    }

    /**
     * Leaves exactly one alignment button selected.
     */
    private void selectAlignButton(View view) {
        alignLeftButton.setSelected(false);
        alignCenterButton.setSelected(false);
        alignRightButton.setSelected(false);

        view.setSelected(true);
    }

    /**
     * Does nothing if the tab is already selected; otherwise it clears all four tabs and selects
     * this one.
     */
    private void selectTabButton(ImageView button) {
        if (!button.isSelected()) {
            animButton.setSelected(false);
            fontButton.setSelected(false);
            styleButton.setSelected(false);
            keyboardButton.setSelected(false);
            button.setSelected(true);
        }
    }

    /**
     * Hides all three option panels, then shows the given one, so at most one is visible.
     */
    private void showPanel(View panel) {
        styleRecycler.setVisibility(View.GONE);
        styleView.setVisibility(View.GONE);
        fontWheelContainer.setVisibility(View.GONE);

        panel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        alphaText.setText(progress + "%");
        alpha = progress / 100f;
        // The local int hides the field here; this.alpha refers to the fraction.
        int alpha = ((int) (255 * this.alpha)) << 24;
        int colorTemp = alpha | (color & 0x00ffffff);
        editText.setTextColor(colorTemp);
        style.setAlph(progress/100f);
        editText.setTextStyle(style);
        editText.reset(style);
    }

    /**
     * Only progress changes matter; the start and end of a drag need no action.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Inner class so its click listener can receive EditTextActivity.this along with the holder.
     */
    final class ColorViewHolder extends RecyclerView.ViewHolder {
        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_view);
            selectMark = (ImageView) itemView.findViewById(R.id.select_iv);
            itemView.setOnClickListener(new ColorPickerClickListener(this, EditTextActivity.this));
        }
        View colorView;
        ImageView selectMark;
    }

    /**
     * Holds one effect item's views: its layout, name, selection mark and GIF preview.
     */
    final class TextViewHolder extends RecyclerView.ViewHolder {
        public TextViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.tv_layout);
            nameText = (TextView) itemView.findViewById(R.id.htext_name);
            selectView = itemView.findViewById(R.id.select_view);
            gifView = (GifImageView) itemView.findViewById(R.id.gifview);
        }
        View itemLayout;
        View selectView;
        GifImageView gifView;
        TextView nameText;
    }

    static final class LabelHolder {
        TextView label;
    }

    /**
     * Changes selectedEffect and refreshes both the old and the new row in the effect list, so the
     * old highlight clears; selecting the current index does nothing.
     */
    public final void setSelectedColor(int selected) {
        if (selectedEffect != selected) {
            int old = selectedEffect;
            selectedEffect = selected;

            styleAdapter.notifyItemChanged(old);
            styleAdapter.notifyItemChanged(selectedEffect);
        }
    }

    /**
     * Position of the first font whose id equals fontId; 0 when none matches, so the wheel falls
     * back to the first font.
     */
    private int indexOfFont(String fontId) {
        for (FontModel fm : fonts) {
            if (fm.getFont_id().equals(fontId)) {
                return fonts.indexOf(fm);
            }
        }
        return 0;
    }

    /**
     * -1 when no name matches.
     */
    private int indexOfTextName(String textName) {
        for (int i = 0; i < textNames.length; i++) {
            if (textNames[i].equals(textName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every finish, including finishWithResult, closes with a fade-out and no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Decodes the GIF resource and shows it. The old drawable is recycled only after the new one
     * is set, so the view never draws a recycled GIF. A later load of the same resource replaces
     * its weak reference. On IOException the trace is printed and the view keeps its old drawable.
     */
    public final void loadGif(int gifRes, GifImageView imageView) {
        try {
            GifDrawable gifDrawable = new GifDrawable(getResources(), gifRes);
            Drawable old = imageView.getDrawable();
            imageView.setImageDrawable(gifDrawable);
            if (old instanceof GifDrawable && !((GifDrawable) old).isRecycled()) {
                ((GifDrawable) old).recycle();
            }
            WeakReference<GifDrawable> ref = new WeakReference<GifDrawable>(gifDrawable);
            gifRefs.put(gifRes, ref);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles GIFs that were not yet collected or recycled; references cleared by the collector
     * give null and are skipped. It then cancels all requests and releases the palette.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Iterator<Integer> iterator = gifRefs.keySet().iterator();
        while (iterator.hasNext()) {
            Integer next = iterator.next();
            WeakReference<GifDrawable> ref = gifRefs.get(next);
            GifDrawable cached = ref != null ? ref.get() : null;
            if (cached != null && !cached.isRecycled()) {
                cached.recycle();
            }
        }
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        colorArray.recycle();
    }

    /**
     * Completed requests stay in the list; only ones still subscribed count as pending.
     */
    private boolean hasPendingFontRequest() {
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                return true;
            }
        }
        return false;
    }

}
