/*
 * Text editing panel with three tabs: an animation list, a style panel and a font wheel. The style
 * panel holds six colour swatches, an opacity slider, a shadow toggle and three alignment buttons.
 * The font wheel is created on demand from the font tab. changeTextAttribute pushes an existing
 * TextEditAttribute into these controls, while clicks and slider moves change them from the user.
 * The host must implement FragmentInteractionListener, which receives code 5 for both confirm and
 * cancel, and may implement TextEditorListener. Font requests are unsubscribed in onDestroy and
 * the font task is cancelled in onDetach.
 */
package com.leo.post.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.leo.network.RequestClient;
import com.leo.post.R;
import com.leo.post.model.FontModel;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.editor.TextEditAttribute;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.widget.DividerItemDecoration;
import com.leo.post.app.MaterialStore;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.DisplayUtil;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import zlc.season.rxdownload.RxDownload;

/**
 * 文字
 */
public class TextFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Alignment codes matched against TextEditAttribute.alignment in changeTextAttribute; any
     * other value leaves the alignment buttons as they were.
     */
    public static final int LEFT_ALIGN = 1;
    public static final int CENTER_ALIGN = 2;
    public static final int RIGHT_ALIGN = 3;
    /**
     * Created in onViewCreated with downloadLimit as its maximum download number.
     */
    RxDownload rxDownload;
    private FragmentInteractionListener listener;
    private View bottomLayout;
    RecyclerView recyclerView;
    private View styleView;
    private LinearLayout fontWheelLayout;
    WheelView fontWheel;
    private ImageView animIv;
    private ImageView styleIv;
    private ImageView fontIv;
    private SeekBar alphaSeekBar;
    private TextView alphaText;
    /**
     * Display names from R.array.text_name; changeTextAttribute finds an attribute's animation by
     * exact match here and uses that index as the list position.
     */
    String[] animationNames;
    int selectedPosition = 0;
    private LinearLayout colorLayout;
    /**
     * Index into colorResIds of the marked swatch; -1 means none, so the first selectColor call
     * with any index from 0 to 5 takes effect.
     */
    private int selectedColor = -1;
    /**
     * Fallback sizes; onCreateView replaces both with pixel sizes from dimension resources.
     */
    private float maxTextSize = 150f;
    private float minTextSize = 20f;
    private ImageView shadowIv;
    private ImageView alignLeftIv;
    private ImageView alignCenterIv;
    private ImageView alignRightIv;

    /**
     * Parallel to selectedAnimationIcons: both hold 11 entries in the same order, so entry i of
     * each is the normal and selected icon of one animation.
     */
    int[] animationIcons = new int[]{
            R.mipmap.text_none_bg,
            R.mipmap.text_typing,
            R.mipmap.text_ballon,
            R.mipmap.text_blink,
            R.mipmap.text_fall,
            R.mipmap.text_reader,
            R.mipmap.text_illusion,
            R.mipmap.text_hanabi,
            R.mipmap.text_parallel,
            R.mipmap.text_drama,
            R.mipmap.text_draft};

    int[] selectedAnimationIcons = new int[]{
            R.mipmap.text_none_bg_sel,
            R.mipmap.text_typing_sel,
            R.mipmap.text_ballon_sel,
            R.mipmap.text_blink_sel,
            R.mipmap.text_fall_sel,
            R.mipmap.text_reader_sel,
            R.mipmap.text_illusion_sel,
            R.mipmap.text_hanabi_sel,
            R.mipmap.text_parallel_sel,
            R.mipmap.text_drama_sel,
            R.mipmap.text_draft_sel
    };
    /**
     * Six colours in swatch order: color1 to color6 map to indexes 0 to 5 here and to the children
     * of colorLayout in selectColor.
     */
    private int[] colorResIds = new int[]{R.color.text_color1, R.color.text_color2,
            R.color.text_color3, R.color.text_color4, R.color.text_color5, R.color.text_color6};
    /**
     * Aliases of the fonts, appended in initFontWheel in the same order as fonts.
     */
    List<String> fontNames = new ArrayList<>();
    private AsyncTask fontLoadTask;
    /**
     * Data of the font wheel; indexOfFont returns positions in this list, which the wheel uses for
     * setSelection.
     */
    List<FontModel> fonts = new ArrayList<>();
    TextEditorListener editorCallback;
    private int downloadLimit = 10;
    /**
     * Each font list request started from onClick is added here so onDestroy can unsubscribe it.
     */
    List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Last typeface name received from changeTextAttribute, kept so a wheel built later can
     * preselect it.
     */
    private String currentFontName = "";
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new TextTabAdapter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDimensionPixelSize rounds the resource to whole pixels before it is stored as a
        // float.
        maxTextSize = getResources().getDimensionPixelSize(R.dimen.max_text_size);
        minTextSize = getResources().getDimensionPixelSize(R.dimen.min_text_size);
        return inflater.inflate(R.layout.fragment_text2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.text_cancel_iv).setOnClickListener(this);
        view.findViewById(R.id.text_confirm_iv).setOnClickListener(this);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        animationNames = getResources().getStringArray(R.array.text_name);
        // 设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // 设置分隔
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                1, R.color.transparent,
                DisplayUtil.dpToPx(getActivity(), 2.6f)));
        // 设置适配器
        recyclerView.setAdapter(adapter);

        animIv = (ImageView) view.findViewById(R.id.text_anim_iv);
        animIv.setOnClickListener(this);
        styleIv = (ImageView) view.findViewById(R.id.text_style_iv);
        styleIv.setOnClickListener(this);
        fontIv = (ImageView) view.findViewById(R.id.text_font_iv);
        fontIv.setOnClickListener(this);

        styleView = view.findViewById(R.id.text_style_v);
        fontWheelLayout = (LinearLayout) view.findViewById(R.id.font_wheel);
        // The animation tab starts selected, and switchTab ignores a click on a tab whose icon is
        // already selected.
        animIv.setSelected(true);

        colorLayout = (LinearLayout) view.findViewById(R.id.color_layout);
        view.findViewById(R.id.color1).setOnClickListener(this);
        view.findViewById(R.id.color2).setOnClickListener(this);
        view.findViewById(R.id.color3).setOnClickListener(this);
        view.findViewById(R.id.color4).setOnClickListener(this);
        view.findViewById(R.id.color5).setOnClickListener(this);
        view.findViewById(R.id.color6).setOnClickListener(this);

        alphaText = (TextView) view.findViewById(R.id.font_alpha_tv);
        alphaSeekBar = (SeekBar) view.findViewById(R.id.font_alpha_sb);
        alphaSeekBar.setOnSeekBarChangeListener(this);

        shadowIv = (ImageView) view.findViewById(R.id.iv_shadow);
        shadowIv.setOnClickListener(this);

        alignLeftIv = (ImageView) view.findViewById(R.id.iv_align_left);
        alignCenterIv = (ImageView) view.findViewById(R.id.iv_align_center);
        alignRightIv = (ImageView) view.findViewById(R.id.iv_align_right);

        alignLeftIv.setOnClickListener(this);
        alignCenterIv.setOnClickListener(this);
        alignRightIv.setOnClickListener(this);

        rxDownload = RxDownload.getInstance().maxDownloadNumber(downloadLimit).context(getActivity());
    }

    /**
     * Builds the wheel from fonts, so fonts must be filled first; onClick calls it only while
     * fontWheel is null, since each call adds a new wheel to fontWheelLayout. The wheel shows
     * three rows in the Holo skin with a transparent selector.
     */
    final void initFontWheel() {
        // 加载所有的字体名称
        fontLoadTask = new FontDownloadTask(this);
        fontLoadTask.execute();

        for (FontModel font : fonts) {
            fontNames.add(font.getAlias());
        }
        fontWheel = new WheelView<>(getActivity().getApplicationContext());
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        fontWheel.setSelector(drawable);
        fontWheel.setWheelAdapter(new FontWheelAdapter(this));
        fontWheel.setWheelSize(3);
        fontWheel.setSkin(WheelView.Skin.Holo);
        fontWheel.setWheelClickable(true);
        // 设置数据
        fontWheel.setWheelData(fonts);
        // Applies a typeface recorded by changeTextAttribute before the wheel existed; no match
        // leaves the wheel's default selection.
        int index = indexOfFont(currentFontName);
        if (index != -1) {
            fontWheel.setSelection(index);
        }
        // 设置样式
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = getResources().getColor(R.color.wheel_bord);
        style.selectedTextColor = getResources().getColor(R.color.text_color2);
        style.textColor = getResources().getColor(R.color.wheel_text_color);
        fontWheel.setStyle(style);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fontWheelLayout.addView(fontWheel, params);

        fontWheel.setOnWheelItemSelectedListener(new FontWheelSelectListener(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // FragmentInteractionListener is required and its absence throws; TextEditorListener is
        // optional and editorCallback stays null without it.
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof TextEditorListener) {
            editorCallback = (TextEditorListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        editorCallback = null;
        // cancel(true) also interrupts the task's thread if it is running.
        if (fontLoadTask != null && !fontLoadTask.isCancelled()) {
            fontLoadTask.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab icons switch panels, swatches map to indexes 0 to 5, alignment icons go through
        // selectAlign, and confirm and cancel send the same code 5 to the host.
        switch (v.getId()) {
            case R.id.text_anim_iv:
                AnalyticsUtils.trackEditor("editor_edit_animation_click");
                switchTab(animIv, recyclerView);
                break;
            case R.id.text_style_iv:
                AnalyticsUtils.trackEditor("editor_edit_pattern_click");
                switchTab(styleIv, styleView);
                break;
            case R.id.text_font_iv:
                AnalyticsUtils.trackEditor("editor_edit_font_click");
                switchTab(fontIv, fontWheelLayout);
                // Fonts load on demand: MaterialStore is tried first, and only an empty store
                // starts a request whose result goes to FontListSubscriber; a non-empty store
                // builds the wheel at once.
                if (fontWheel == null) {
                    // 拉取字体数据
                    fonts.addAll(MaterialStore.Instance.getFonts());
                    if (fonts.size() == 0) {
                        Subscription subscription = RequestClient.Instance.getPosttoServiceApi()
                                .getFonts(HeaderFactory.create())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new FontListSubscriber(this));
                        subscriptions.add(subscription);
                    } else {
                        initFontWheel();
                    }
                }
                break;
            case R.id.text_confirm_iv:
                listener.onFragmentInteraction(5);
                break;
            case R.id.color1:
                selectColor(0, true);
                break;
            case R.id.color2:
                selectColor(1, true);
                break;
            case R.id.color3:
                selectColor(2, true);
                break;
            case R.id.color4:
                selectColor(3, true);
                break;
            case R.id.color5:
                selectColor(4, true);
                break;
            case R.id.color6:
                selectColor(5, true);
                break;
            case R.id.text_cancel_iv:
                listener.onFragmentInteraction(5);
                break;
            case R.id.iv_align_left:
                selectAlign(alignLeftIv);
                break;
            case R.id.iv_align_center:
                selectAlign(alignCenterIv);
                break;
            case R.id.iv_align_right:
                selectAlign(alignRightIv);
                break;
            case R.id.iv_shadow:
                // The shadow flag lives only in shadowIv's selected state, flipped on each click.
                if (shadowIv.isSelected()) {
                    shadowIv.setSelected(false);
                } else {
                    shadowIv.setSelected(true);
                }
                if (editorCallback != null) {
                    shadowIv.isSelected();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes the three alignment buttons act as a radio group: all are cleared, then only the given
     * one is selected.
     */
    private void selectAlign(View view) {
        alignLeftIv.setSelected(false);
        alignCenterIv.setSelected(false);
        alignRightIv.setSelected(false);
        view.setSelected(true);
    }

    /**
     * Returns bottomLayout, which is null before onViewCreated.
     */
    public View getmBottom() {
        return bottomLayout;
    }

    /**
     * Nothing happens when the tab is already selected. Otherwise exactly one tab icon ends up
     * selected and only its panel visible; clicking fontIv hides the animation list and style
     * panel and shows fontWheelLayout.
     */
    private void switchTab(ImageView imageView, View targetView) {
        if (!(imageView.isSelected())) {
            animIv.setSelected(false);
            fontIv.setSelected(false);
            styleIv.setSelected(false);
            imageView.setSelected(true);
            recyclerView.setVisibility(View.GONE);
            styleView.setVisibility(View.GONE);
            fontWheelLayout.setVisibility(View.GONE);
            targetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is shown as a percent, so 75 becomes "75%"; changeTextAttribute sets the
        // progress as alpha times 100.
        alphaText.setText(progress + "%");
        if (editorCallback != null) {
            seekBar.getMax();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Notifies both the old and the new position so the adapter binds the two rows again; an
     * unchanged position does nothing.
     */
    public void changeSelect(int position) {
        if (selectedPosition != position) {
            int oldPosition = selectedPosition;
            selectedPosition = position;
            adapter.notifyItemChanged(oldPosition);
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Marks a swatch by adding a new ImageView to that child of colorLayout and emptying every
     * other child, so each child must be a LinearLayout. Index 0 gets the color_white_selected
     * image and the rest color_other_selected. selectColor(2, true) starting from -1 adds the mark
     * to child 2 and clears children 0, 1, 3, 4 and 5. changeTextAttribute passes false for
     * notify.
     */
    private void selectColor(int color, boolean notify) {
        // A repeated index returns at once, so a mark is never added twice.
        if (color != selectedColor) {
            int count = colorLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                if (i == color) {
                    ImageView imageView = new ImageView(getActivity().getApplicationContext());
                    if (color == 0) {
                        imageView.setImageResource(R.mipmap.color_white_selected);
                    } else {
                        imageView.setImageResource(R.mipmap.color_other_selected);
                    }
                    ((LinearLayout) colorLayout.getChildAt(i)).addView(imageView);
                } else {
                    ((LinearLayout) colorLayout.getChildAt(i)).removeAllViews();
                }
            }
            selectedColor = color;
            if (editorCallback != null && notify) {
                getResources().getColor(colorResIds[selectedColor]);
            }
        }
    }

    /**
     * Syncs the controls to an existing text attribute and reads views and arrays set in
     * onViewCreated, so it must not run before that. Colour, alignment and animation change only
     * when the attribute matches a known value; otherwise the previous selection stays.
     */
    public void changeTextAttribute(TextEditAttribute attribute) {
        for (int i = 0; i < colorResIds.length; i++) {
            // Compares resolved colour ints, so only an exact match with one of the six swatch
            // colours moves the mark.
            if (getResources().getColor(colorResIds[i]) == attribute.color) {
                selectColor(i, false);
                break;
            }
        }
        // 设置不透明度
        int alpha = (int) (attribute.alpha * 100);
        // alpha is treated as a fraction and the cast truncates, so 0.755 gives progress 75; a
        // changed progress also triggers onProgressChanged, which updates the percent label.
        alphaSeekBar.setProgress(alpha);
        // 设置是否有阴影效果
        if (attribute.shadow) {
            shadowIv.setSelected(true);
        } else {
            shadowIv.setSelected(false);
        }
        // 设置对齐方式
        switch (attribute.alignment) {
            case LEFT_ALIGN:
                selectAlign(alignLeftIv);
                break;
            case CENTER_ALIGN:
                selectAlign(alignCenterIv);
                break;
            case RIGHT_ALIGN:
                selectAlign(alignRightIv);
                break;
            default:
        }
        String animName = attribute.animation;
        int index = -1;
        for (int i = 0; i < animationNames.length; i++) {
            if (animationNames[i].equals(animName)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            changeSelect(index);
        }
        // Without a wheel only currentFontName is stored for initFontWheel; with a wheel the
        // matching row is selected now as well.
        if (fontWheel != null) {
            int indexOfFont = indexOfFont(attribute.typefaceName);
            if (indexOfFont != -1) {
                fontWheel.setSelection(indexOfFont);
            }
            currentFontName = attribute.typefaceName;
        } else {
            currentFontName = attribute.typefaceName;
        }
    }

    /**
     * Linear search by FontModel name, returning the first match's position, or -1 when nothing
     * matches or fonts is empty; getName must not return null, since equals is called on it.
     */
    private int indexOfFont(String fontName) {
        int index = -1;
        for (FontModel model : fonts) {
            if (model.getName().equals(fontName)) {
                index = fonts.indexOf(model);
                break;
            }
        }
        return index;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消订阅
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * Marker interface with no methods; onAttach keeps the host as editorCallback only when it
     * implements this.
     */
    public interface TextEditorListener {
    }

    /**
     * Shows the GIF with the given resource id in the supplied GifView.
     */
    public void loadEmoji(int gifId, GifView gifView) {
        gifView.setGifResource(gifId);
    }

    /**
     * Views of one animation row: its layout, name, static icon, selection mark and GifView.
     */
    final class TextItemHolder extends RecyclerView.ViewHolder {

        View itemLayout;

        TextView nameText;

        ImageView gifIv;

        View selectView;

        GifView gifView;

        public TextItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.tv_layout);
            nameText = (TextView) itemView.findViewById(R.id.htext_name);
            gifIv = (ImageView) itemView.findViewById(R.id.tv_gif);
            selectView = itemView.findViewById(R.id.select_view);
            gifView = (GifView) itemView.findViewById(R.id.gifview);
        }
    }

    static final class LabelHolder {
        TextView label;
    }
}
