/*
 * Runs the sign-up or profile form where a user picks a nickname, gender, age and avatar, then
 * sends them to the server. onCreate wires the views, and onClick handles the name, gender and age
 * controls. onActivityResult chains the system image picker into ClipImageActivity and puts the
 * cropped file into the avatar carousel. The carousel is an AvatarAdapter over a near-endless
 * range whose positions repeat in cycles of avatars.size() + 1. submitUserInfo builds the update
 * request and runs it off the main thread, delivering the response on the main thread.
 */
package com.leo.post.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.leo.network.RequestClient;
import com.leo.network.model.AvatarModel;
import com.leo.network.param.AvatarParam;
import com.leo.network.param.UpdateUserParam;
import com.leo.post.R;
import com.leo.post.model.HeaderFactory;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.ui.popup.AgePopup;
import com.leo.post.ui.transform.CircleCropTransformation;
import com.leo.post.signing.SignInterceptor;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.ImageLoader;
import com.leo.post.util.LuckyNameLoader;
import com.leo.post.util.MediaScanner;
import com.leo.post.util.UserManager;
import com.wgallery.android.WGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class UserInfoActivity extends BaseActivity {
    /**
     * Position within each carousel cycle of the slot that shows the user's own picked image or
     * the camera icon. Server avatars appear only when the list holds exactly this many entries.
     */
    private int addSlotIndex = 4;
    private AgePopup agePicker;
    private Animation rotateAnimation;
    private AvatarAdapter avatarAdapter;
    private LuckyNameLoader nameGenerator;
    private TextView getNameButton;
    private ImageView maleRadio;
    private ImageView femaleRadio;
    private RelativeLayout birthdayLayout;
    private TextView privacyAgreementText;

    TextView birthdayText;
    ImageView arrowImage;
    EditText nameInput;
    ImageView deleteNameButton;

    LoadingButton okButton;
    List<AvatarModel> avatars = new ArrayList<>();
    WGallery avatarGallery;
    /**
     * Set only after a successful crop in onActivityResult. It stays null until then.
     */
    String avatarPath; //用户选择的本机头像路径
    /**
     * Holds "M" or "F" from the gender radios, and stays null until one is tapped.
     */
    String gender; //性别
    /**
     * A value of 0 means no age has been chosen, and onClick then keeps the confirm button
     * disabled.
     */
    int selectedAge = 0; //年龄
    boolean isFromEdit = false;
    /**
     * Cycle index the carousel starts on, so the third entry is centered first.
     */
    private int startOffset = 2;

    /**
     * These are final with constant initializers, which makes them constant expressions that
     * onActivityResult can use as switch case labels.
     */
    public final int requestPickImage = 101;
    public final int requestClipImage = 102;

    //头像剪切形状
    private int shapeType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userinfo_layout);
        setTitleText(R.string.signup_title);

        // Avatars are loaded before the adapter and selection are set, because both the start
        // position and getView divide by avatars.size() + 1.
        avatars = UserManager.Instance.getAvatars();

        avatarGallery = (WGallery) findViewById(R.id.avatar_list);
        avatarGallery.setGravity(Gravity.CENTER_VERTICAL);
        avatarAdapter = new AvatarAdapter(this);
        avatarGallery.setAdapter(avatarAdapter);

        // Only screens wider than 1080 px get the extra 20 dp gap between carousel items.
        if (DisplayUtil.getScreenWidth() > 1080) {
            avatarGallery.setSpacing(DisplayUtil.dpToPx(getApplicationContext(), 20.0F));
        }
        avatarGallery.setOnItemClickListener(new AvatarGalleryListener(this));
        // Starts near the middle of the Integer.MAX_VALUE range so the user can scroll both ways,
        // aligned to a cycle boundary plus startOffset. With 4 avatars the cycle is 5, 1073741823
        // % 5 = 3, so the selection is 1073741822, which is index 2 in its cycle. With no avatars
        // the cycle is 1 and the remainder is 0.
        avatarGallery.setSelection(startOffset + 1073741823 - 1073741823 % (avatars.size() + 1));

        getNameButton = (TextView) findViewById(R.id.get_name_button);
        getNameButton.setOnClickListener(this);

        initNameInput();

        initEuroPrivacy();

        initAge();

        okButton = (LoadingButton) findViewById(R.id.ok_button);
        okButton.setBtnText(getString(R.string.makesure));
        // Stays disabled until onClick sees a non-empty name and an age together with a gender
        // choice.
        okButton.setEnabled(false);
        okButton.setBackGroud(R.drawable.upload_btn_selector);
        okButton.setTextColor(R.color.white);
        okButton.setOnClickListener(new UserInfoSubmitListener(this));

        deleteNameButton = (ImageView) findViewById(R.id.delete_name);
        deleteNameButton.setOnClickListener(this);
        nameGenerator = new LuckyNameLoader();
        nameGenerator.loadLuckyNames();
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.clockwise_rotate_animation);
        LinearInterpolator interpolator = new LinearInterpolator();
        // Replaces the animation's default easing so the rotation runs at a constant rate.
        rotateAnimation.setInterpolator(interpolator);

        View rootView = findViewById(R.id.root_view);
        // The age popup is anchored to the root view, and its current value is passed in when it
        // is opened from onClick.
        agePicker = new AgePopup(UserInfoActivity.this, rootView);
        agePicker.setTitle(getString(R.string.choose_age));
        agePicker.setListener(new AgeSelectListener(this));
        agePicker.setOnDismissListener(new PopupDismissListener(this));
        isFromEdit = getIntent().getBooleanExtra("is_from_edit", false);
    }

    /**
     * 性别年龄设置控件初始化
     */
    private void initAge() {
        maleRadio = (ImageView) findViewById(R.id.male_radio);
        femaleRadio = (ImageView) findViewById(R.id.female_radio);
        arrowImage = (ImageView) findViewById(R.id.arrow);

        maleRadio.setOnClickListener(this);
        femaleRadio.setOnClickListener(this);

        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        birthdayLayout.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Empties the loaded name list before the activity is torn down.
        nameGenerator.luckyNames.clear();
        super.onDestroy();
    }

    private void initNameInput() {
        nameInput = (EditText) findViewById(R.id.your_name);
        nameInput.addTextChangedListener(nameTextWatcher);
    }

    /**
     * A field initializer, so the watcher already exists when initNameInput attaches it during
     * onCreate.
     */
    TextWatcher nameTextWatcher = new NicknameTextWatcher(this);

    /**
     * 用户同意协议
     */
    private void initEuroPrivacy() {
        privacyAgreementText = (TextView) findViewById(R.id.privacy_agreement);
        String privacy = getString(R.string.privacy_agreement);
        // The localized string must contain "User", "and" and "Privacy" in that order. indexOf
        // returns -1 for a missing word, and that would make the span ranges invalid.
        int x = privacy.indexOf("User");
        int y = privacy.indexOf("and");
        int k = privacy.indexOf("Privacy");
        SpannableString string = new SpannableString(privacy);
        // Splits the text into four ranges: before "User" in the description color, "User" up to
        // "and" highlighted with the user-agreement span, "and" up to "Privacy" in the description
        // color, and "Privacy" to the end highlighted with the privacy span.
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.user_info_desc)), 0, x, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new UserAgreementSpan(this), x, y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8_b)), x, y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.user_info_desc)), y, k, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new PrivacyAgreementSpan(this), k, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8_b)), k, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyAgreementText.setText(string);
        // LinkMovementMethod is what routes taps on the text to clickable spans inside it.
        privacyAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 提交用户资料，未选用已有头像时按长度和md5提交
     */
    static void submitUserInfo(UserInfoActivity activity, String nickName, String birthday, String gender,
            String avatarId, int length, String md5) {
        UpdateUserParam param = new UpdateUserParam();
        param.nickName = nickName;
        param.birthday = birthday;
        param.gender = gender;
        param.avatar = new AvatarParam();
        // A chosen server avatar is sent by id only. Otherwise the request carries the local
        // image's byte length and md5 instead.
        if (!TextUtils.isEmpty(avatarId)) {
            param.avatar.id = avatarId;
        } else {
            param.avatar.length = length;
            param.avatar.md5 = md5;
        }
        Map<String, String> map = HeaderFactory.create();
        // Signed by SignInterceptor and addressed by the current user's id. The request runs on
        // the io scheduler, and UserModifySubscriber receives the result on the main thread
        // together with the avatar id and length.
        activity.addSubscription(RequestClient.Instance.getPosttoServiceApi(new SignInterceptor())
                .userModify(map, param, UserManager.Instance.getUser().getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserModifySubscriber(activity, avatarId, length)));
    }

    /**
     * The button returns to idle whatever the value of result.
     */
    static void stopLoading(UserInfoActivity activity, boolean result) {
        activity.okButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_name:
                nameInput.setText("");
                break;
            case R.id.get_name_button:
                AnalyticsUtils.trackLoginRegister("lgn_reg_lucky");
                Random random = new Random();
                // nextInt needs a positive bound, so this relies on loadLuckyNames having filled
                // the list.
                int index = random.nextInt(nameGenerator.luckyNames.size());
                String name = nameGenerator.luckyNames.get(index);
                nameInput.setText(name);
                // Puts the cursor after the inserted name.
                nameInput.setSelection(nameInput.getText().length());
                break;
            case R.id.male_radio:
                AnalyticsUtils.trackLoginRegister("lgn_reg_gender");
                gender = "M";
                // This only ever enables the button. Neither gender branch disables it.
                if (nameInput.length() > 0 && selectedAge != 0) {
                    okButton.setEnabled(true);
                }
                maleRadio.setImageResource(R.mipmap.icon_male_light);
                femaleRadio.setImageResource(R.mipmap.icon_female_gray);
                break;
            case R.id.female_radio:
                AnalyticsUtils.trackLoginRegister("lgn_reg_gender");
                gender = "F";
                if (nameInput.length() > 0 && selectedAge != 0) {
                    okButton.setEnabled(true);
                }
                femaleRadio.setImageResource(R.mipmap.icon_female_light);
                maleRadio.setImageResource(R.mipmap.icon_male_gray);
                break;
            case R.id.birthday_layout:
                AnalyticsUtils.trackLoginRegister("lgn_reg_age");
                // The arrow turns upward while the age popup is open.
                arrowImage.setImageResource(R.mipmap.up_arrow);
                agePicker.showAt(selectedAge);
                break;
            default:
                break;
        }
    }

    /**
     * 调用裁剪的界面
     * 先选择图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestPickImage:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    ContentResolver resolver = getContentResolver();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    // Resolves the picked content Uri to a file path through the media DATA
                    // column.
                    Cursor cursor = resolver.query(uri, projection, null, null, null);
                    if (cursor == null) {
                        break;
                    }
                    // An empty cursor yields a null path. No crop is started then, but the cursor
                    // is still closed below.
                    String imagePath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(projection[0])) : null;
                    if (imagePath != null) {
                        Intent intent = new Intent();
                        intent.setClass(this, ClipImageActivity.class);
                        intent.putExtra("extra_shape_type", shapeType);
                        intent.putExtra("path", imagePath);
                        startActivityForResult(intent, requestClipImage);
                    }
                    cursor.close();
                }
                break;
            case requestClipImage:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The path is stored both here and in the adapter, and
                        // notifyDataSetChanged rebuilds the visible items so the carousel's own
                        // slot shows the cropped image.
                        avatarPath = MediaScanner.getPathFromUri(getApplicationContext(), uri);
                        avatarAdapter.setAvatarPath(avatarPath);
                        avatarAdapter.notifyDataSetChanged();
                        avatarGallery.postInvalidate();
                    }
                }
                break;
            default:
                break;
        }
    }

    public final class AvatarAdapter extends BaseAdapter {
        private Context context;

        private String avatarPath = null;

        public AvatarAdapter(Context context) {
            this.context = context;
        }

        public final void setAvatarPath(final String avatarPath) {
            this.avatarPath = avatarPath;
        }

        @Override
        public final int getCount() {
            // Reports an effectively endless count so the gallery can scroll in either direction,
            // and getView folds every position back into one cycle.
            return Integer.MAX_VALUE;
        }

        @Override
        public final Object getItem(int position) {
            // Returns the raw position rather than an AvatarModel.
            return position;
        }

        @Override
        public final long getItemId(int id) {
            return id;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new item on every call and ignores convertView, so recycled views are
            // never reused.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_item, null);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.user_head_iv);
            // Maps the endless position into the cycle, for example 1073741822 % 5 = 2 with 4
            // avatars, which loads avatars.get(2).
            position = position % (avatars.size() + 1);
            // When a local image exists, the carousel's own slot shows it as a 56 dp circle, with
            // the camera overlay made visible.
            if (!TextUtils.isEmpty(avatarPath) && position == addSlotIndex) {
                int size = DisplayUtil.dpToPx(getApplicationContext(), 56.0F);
                Glide.with(getApplicationContext()).load(new File(avatarPath)).override(size, size).centerCrop()
                        .placeholder(R.mipmap.avator_default_circle).error(R.mipmap.avator_default_circle)
                        .transform(new BitmapTransformation[]{new CircleCropTransformation(getApplicationContext())}).into(avatar);

                convertView.findViewById(R.id.mid_camera).setVisibility(View.VISIBLE);
            } else if (avatars.size() == addSlotIndex && position < addSlotIndex) {
                AppLogger.info(UserInfoActivity.this.getClass().getSimpleName(), "url = " + avatars.get(position).getUrl());
                ImageLoader.Instance.loadAvatar(avatars.get(position).getUrl(), avatar);
            } else {
                avatar.setImageResource(R.mipmap.icon_camera_add);
            }
            return convertView;
        }
    }
}
