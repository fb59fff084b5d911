/*
 * Shows and edits the signed-in user's profile settings: avatar, nickname, gender, age group,
 * cache size, password change, help page and logout. onCreate reads the cached user from
 * UserManager, fills every row from it, sums the cache folder size and requests fresh user info
 * from the server. Row taps go through onClick, which opens a picker, a dialog or another screen;
 * the dialog and popup callbacks are separate listener classes built with this activity. The
 * avatar change spans two results in onActivityResult: a gallery pick, then a crop in
 * ClipImageActivity, after which the cropped file's length and MD5 go to the server in a modify
 * request.
 */
package com.leo.post.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.network.RequestClient;
import com.leo.network.model.UserModel;
import com.leo.network.param.AvatarParam;
import com.leo.network.param.UpdateUserParam;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.PostApplication;
import com.leo.post.model.HeaderFactory;
import com.leo.post.signing.SignInterceptor;
import com.leo.post.ui.dialog.CallbackConfirmDialog;
import com.leo.post.ui.dialog.InputDialog;
import com.leo.post.ui.dialog.SelectDialog;
import com.leo.post.ui.popup.AgePopup;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.DateUtil;
import com.leo.post.util.DigestUtil;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.ImageLoader;
import com.leo.post.util.MediaScanner;
import com.leo.post.util.PrefsUtils;
import com.leo.post.util.UserManager;
import com.leo.post.util.VideoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SettingsActivity.class.getSimpleName();
    private RelativeLayout updateContent;
    private RelativeLayout nameContent;
    private RelativeLayout genderContent;
    private RelativeLayout aboutContent;
    private RelativeLayout changePasswordContent;
    private RelativeLayout birthdayContent;

    private SelectDialog genderDialog;
    InputDialog nameDialog;

    TextView nameView;
    ImageView genderView;
    ImageView avatarView;
    String avatarPath;
    TextView cacheSizeView;
    TextView birthdayView;

    /**
     * Request codes for the two-step avatar flow: the gallery pick returns under 257 and the crop
     * under 258, which is how onActivityResult tells the two results apart.
     */
    public final int REQUEST_PICK_IMAGE = 257;
    public final int REQUEST_CLIP_IMAGE = 258;

    /**
     * Profile snapshot taken from UserManager in onCreate; the rows, the gender dialog's
     * preselection and refreshUserViews all read from it, so new values show only once this object
     * holds them.
     */
    UserModel user;

    private AgePopup agePicker;
    /**
     * Age group of the stored birthday, set in onCreate through DateUtil.getAgeGroup and handed to
     * the age popup so it opens on the current choice.
     */
    int ageIndex = 0;

    // Sends the profile update without registering the subscription
    void updateUser(UpdateUserParam param, int length) {
        // The request is signed by a fresh SignInterceptor, and its reply reaches
        // ModifyUserSubscriber on the main thread together with the given length.
        RequestClient.Instance.getPosttoServiceApi(new SignInterceptor())
                .userModify(HeaderFactory.create(), param, UserManager.Instance.getUserId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ModifyUserSubscriber(this, length));
    }

    // Deletes the plain files directly inside the given directory
    void deleteCacheFiles(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            // Only direct children that are files are removed; nested folders and their contents
            // stay, matching what onCreate counts in the size.
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    void refreshUserViews() {
        // The avatar is decoded at 30dp square converted to pixels for this screen's density, the
        // same size used in onCreate and after cropping.
        ImageLoader.Instance.loadResized(user.getAvatar(), avatarView, DisplayUtil.dpToPx(this, 30.0F), DisplayUtil.dpToPx(this, 30.0F));
        nameView.setText(user.getNickName());
        // Only "M" gives the male icon here; any other value, null included, shows the female one.
        genderView.setImageResource("M".equals(user.getGender()) ? R.mipmap.icon_male : R.mipmap.icon_female);
        birthdayView.setText(getAgeText(user.getBirthday()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleText(R.string.action_settings);

        setLeftIcon(R.mipmap.back_blue);
        setRightIcon(R.mipmap.icon_quit);

        // Rows are filled from this locally held user right away, before the fresh user info
        // request below answers.
        user = UserManager.Instance.getUser();

        birthdayContent = (RelativeLayout) findViewById(R.id.birthday_content);
        birthdayContent.setOnClickListener(this);
        birthdayView = (TextView) findViewById(R.id.img_setting_birthday);
        nameContent = (RelativeLayout) findViewById(R.id.name_content);
        nameContent.setOnClickListener(this);
        genderContent = (RelativeLayout) findViewById(R.id.gender_content);
        genderContent.setOnClickListener(this);
        updateContent = (RelativeLayout) findViewById(R.id.update_content);
        updateContent.setOnClickListener(this);
        aboutContent = (RelativeLayout) findViewById(R.id.about_content);
        aboutContent.setOnClickListener(this);
        changePasswordContent = (RelativeLayout) findViewById(R.id.change_password_content);
        changePasswordContent.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.tv_setting_name);
        genderView = (ImageView) findViewById(R.id.img_setting_gender);

        findViewById(R.id.header_content).setOnClickListener(this);
        findViewById(R.id.clear_cache_content).setOnClickListener(this);

        avatarView = (ImageView) findViewById(R.id.avatar);

        nameView.setText(user.getNickName());

        // Keeps the group index for the popup, while the label itself comes from getAgeText.
        ageIndex = DateUtil.getAgeGroup(user.getBirthday());
        birthdayView.setText(getAgeText(user.getBirthday()));
        birthdayContent.setVisibility(View.VISIBLE);

        if ("M".equals(user.getGender())) {
            genderView.setImageResource(R.mipmap.icon_male);
        } else {
            genderView.setImageResource(R.mipmap.icon_female);
        }

        ((ViewGroup)nameContent.getParent()).setVisibility(View.VISIBLE);
        ((ViewGroup)genderContent.getParent()).setVisibility(View.VISIBLE);

        // The change-password row is visible only when the stored "login_way" preference is 0; any
        // other value hides it.
        if (PrefsUtils.getInt("login_way") == 0) {
            changePasswordContent.setVisibility(View.VISIBLE);
        } else {
            changePasswordContent.setVisibility(View.GONE);
        }

        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);
        // The size counts plain files directly inside getCachePath(), the same level
        // deleteCacheFiles clears. For example, two files of 1200 and 800 bytes give 2000, which
        // VideoUtils.formatFileSize turns into the label.
        File cacheDir = new File(getCachePath());
        long cacheSize = 0;
        if (cacheDir.exists()) {
            for (File file : cacheDir.listFiles()) {
                if (file.isFile()) {
                    cacheSize += file.length();
                }
            }
        }
        String formatSize = VideoUtils.formatFileSize(cacheSize);
        cacheSizeView.setText(formatSize);

        ImageLoader.Instance.loadResized(user.getAvatar(), avatarView, DisplayUtil.dpToPx(this, 30.0F), DisplayUtil.dpToPx(this, 30.0F));

        // The fresh profile request carries the app version code in the "x-leo-agent-version"
        // header and is added through addSubscription, unlike updateUser; UserInfoSubscriber
        // handles the reply on the main thread.
        Map<String, String> map = new HashMap<>();
        map.put("x-leo-agent-version", PostApplication.getVersionCode());
        addSubscription(RequestClient.Instance.getPosttoServiceApi(new SignInterceptor()).useInfo(map, user.getId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UserInfoSubscriber(this)));

        View rootLayout = findViewById(R.id.root_layout);
        // The age popup is anchored to the root layout, and BirthdayPickerCallback receives the
        // chosen group.
        agePicker = new AgePopup(this, rootLayout);
        agePicker.setTitle(getString(R.string.choose_age));
        agePicker.setListener(new BirthdayPickerCallback(this));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The gender dialog is kept across taps, so it is dismissed here to keep it from outliving
        // the activity window.
        if (genderDialog != null) {
            genderDialog.dismiss();
            genderDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_content: {
                // Opens the system picker on external images; the chosen image comes back under
                // REQUEST_PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
            }

            case R.id.name_content: {
                // The name dialog is built once and reused; later taps only refill and reshow it.
                if (nameDialog == null) {
                    nameDialog = new InputDialog(this);
                    nameDialog.setTitle(getString(R.string.setting_name_title));
                }

                nameDialog.setCanceledOnTouchOutside(true);

                // Pre-fills the input with the name currently shown and puts the cursor after its
                // last character; a 5-character name puts the selection at index 5.
                nameDialog.getInputView().setText(nameView.getText());
                CharSequence editable = nameDialog.getInputView().getText();
                int len = editable.length();
                nameDialog.getInputView().setSelection(len);

                // Both listeners are set again on every open, each wrapping this activity.
                nameDialog.setOnShowListener(new ShowKeyboardListener(this));
                nameDialog.setInputListener(new NicknameDialogCallback(this));
                nameDialog.show();
                break;
            }

            case R.id.gender_content: {
                if (genderDialog == null) {
                    genderDialog = new SelectDialog(this);
                    genderDialog.setTitle(getString(R.string.setting_gender_title));
                }
                // Preselects the user's current gender value in the dialog.
                genderDialog.setSelected(user.getGender());
                genderDialog.setListener(new GenderPickerCallback(this));
                genderDialog.show();
                break;
            }

            case R.id.birthday_content: {
                // Opens the popup on the group index computed in onCreate.
                agePicker.showAt(ageIndex);
                break;
            }

            case R.id.change_password_content: {
                AnalyticsUtils.trackSettings("stg_chgpsw");
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            }

            case R.id.clear_cache_content: {
                // A new confirm dialog is built on each tap; both listeners get the dialog so they
                // can act on it, and the confirm side is ClearCacheDialogListener.
                final CallbackConfirmDialog dialog = new CallbackConfirmDialog(this);
                dialog.setMessage(getString(R.string.sure_to_clear_cache));
                dialog.setCancelListener(new CancelDialogDismissListener(this, dialog));
                dialog.setConfirmListener(new ClearCacheDialogListener(this, dialog));
                dialog.setCancelText(getString(R.string.cancel));
                dialog.setConfirmText(getString(R.string.ok));
                dialog.show();
                break;
            }

            case R.id.update_content: {
                Analytics.checkUpdate();
                break;
            }

            case R.id.about_content: {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("title", getString(R.string.setting_help));
                // HelpActivity gets the bundled FAQ page from the app's assets together with the
                // help title.
                intent.putExtra("url", "file:///android_asset/faq.html");
                startActivity(intent);
                break;
            }

            default:
                // Any other id falls through to BaseActivity's click handling.
                super.onClick(v);
                break;
        }
    }

    @Override
    public final void onRightClick() {
        // Records the logout event, clears the session through UserManager, opens the login screen
        // and finishes this one.
        AnalyticsUtils.trackSettings("stg_logout");
        UserManager.Instance.logout();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String path = null;
        switch (requestCode) {
            case REQUEST_PICK_IMAGE: {
                if (resultCode == RESULT_OK) {
                    // Turns the picked content URI into a file path by querying its MediaStore
                    // DATA column; a null cursor ends the case without cropping.
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor == null) {
                        break;
                    }
                    // An empty cursor gives a null path, so the crop screen starts only when a row
                    // with a path exists.
                    path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(proj[0])) : null;

                    if (path != null) {
                        Intent intent = new Intent();
                        intent.setClass(this, ClipImageActivity.class);
                        intent.putExtra("extra_shape_type", 1);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, REQUEST_CLIP_IMAGE);
                    }
                    // The cursor is closed after the crop screen starts, whether or not a path was
                    // found.
                    cursor.close();
                }
                break;
            }

            case REQUEST_CLIP_IMAGE: {
                if (resultCode == RESULT_OK) {
                    Uri resultUri = data.getData();
                    if (resultUri != null) {
                        // The cropped image is shown in the avatar view right away, before the
                        // upload request answers.
                        avatarPath = MediaScanner.getPathFromUri(getApplicationContext(), resultUri);
                        ImageLoader.Instance.loadResized(avatarPath, avatarView, DisplayUtil.dpToPx(this, 30.0F), DisplayUtil.dpToPx(this, 30.0F));
                        File file = new File(avatarPath);
                        // The byte count is narrowed to int for AvatarParam.length and for
                        // AvatarUploadFunc.
                        int length = (int) file.length();
                        UpdateUserParam param = new UpdateUserParam();
                        param.avatar = new AvatarParam();
                        param.avatar.length = length;
                        // If hashing fails, the stack trace is printed and the request still goes
                        // out with md5 not assigned.
                        try {
                            param.avatar.md5 = DigestUtil.hashFile(file, "MD5");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Map<String, String> headers = HeaderFactory.create();
                        // Unlike updateUser, this request is keyed by
                        // UserManager.getUser().getId(), and its reply passes through
                        // AvatarUploadFunc before the switch to the main thread, where
                        // RefreshLoginSubscriber receives it.
                        addSubscription(RequestClient.Instance.getPosttoServiceApi(new SignInterceptor())
                                .userModify(headers, param, UserManager.Instance.getUser().getId())
                                .subscribeOn(Schedulers.io()).map(new AvatarUploadFunc(this, length)).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new RefreshLoginSubscriber(this)));
                    }
                }
                break;
            }
        }
    }

    private String getAgeText(String birthday) {
        // Maps the birthday to an age group, then to its display label.
        int ageIndex = DateUtil.getAgeGroup(birthday);
        return getAgeLabel(ageIndex);
    }

    /**
     * Groups 1 to 4 get their own labels; any other index, 0 included, falls back to the age_two
     * label. For example, 3 gives age_three and 0 gives age_two.
     */
    final String getAgeLabel(int ageIndex) {
        String ageText = null;
        switch (ageIndex) {
            case 1: {
                ageText = getString(R.string.age_one);
                break;
            }

            case 2: {
                ageText = getString(R.string.age_two);
                break;
            }

            case 3: {
                ageText = getString(R.string.age_three);
                break;
            }

            case 4: {
                ageText = getString(R.string.age_four);
                break;
            }

            default: {
                ageText = getString(R.string.age_two);
                break;
            }
        }
        return ageText;
    }

    /**
     * Returns the app's external cache path when external storage is mounted or built in,
     * otherwise the internal cache directory; onCreate measures this folder for the cache row.
     */
    public final String getCachePath() {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            || !Environment.isExternalStorageRemovable()) {
            //外部存储可用
            cachePath = getExternalCacheDir().getPath();
        } else {
            //外部存储不可用
            cachePath = getCacheDir().getPath();
        }
        return cachePath;
    }
}
