/*
 * Login screen that plays a bundled video behind a ViewPager of login pages. It starts with one
 * chooser page: the plain one when "from" is 0, otherwise an edit variant given the video path and
 * edit size. Login and register fragments get is_from_edit in that case. Fragment callbacks insert
 * the login or register page just after the current one and move to it. Back steps through pages
 * before leaving. An OK result for request 3 is passed up and ends the activity.
 */
package com.leo.post.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.VideoView;

import com.leo.post.R;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.adapter.FragmentListPagerAdapter;
import com.leo.post.ui.fragment.BaseFragment;
import com.leo.post.ui.fragment.LoginFragment;
import com.leo.post.ui.fragment.LoginOrRegisterFragment;
import com.leo.post.ui.fragment.EditLoginOrRegisterFragment;
import com.leo.post.ui.fragment.RegisterFragment;
import com.leo.post.util.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements FragmentInteractionListener {
    VideoView videoView;
    private LoginOrRegisterFragment loginOrRegisterFragment;
    private EditLoginOrRegisterFragment editLoginOrRegisterFragment;
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Backing list for the pager adapter; each change to it here is followed by
     * notifyDataSetChanged.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        hideTopView(false);
        videoView = (VideoView) findViewById(R.id.video_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Defaults to 0 when the extra is missing, which picks the plain chooser.
        int from=getIntent().getIntExtra("from",0);
        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();
        if(from==0){
            loginOrRegisterFragment = new LoginOrRegisterFragment();
            fragments.add(loginOrRegisterFragment);
        }else{
            // Both sizes default to 0 when not given.
            int w= getIntent().getIntExtra("edit_w",0);
            int h= getIntent().getIntExtra("edit_h",0);
            editLoginOrRegisterFragment = new EditLoginOrRegisterFragment();
            Bundle b = new Bundle();
            b.putString("video_path",getIntent().getStringExtra("video_path"));
            b.putInt("edit_w",w);
            b.putInt("edit_h",h);
            editLoginOrRegisterFragment.setArguments(b);
            fragments.add(editLoginOrRegisterFragment);
            // A fresh Bundle keeps the first one with editLoginOrRegisterFragment. Login and register
            // then share this second one.
            b = new Bundle();
            b.putBoolean("is_from_edit", true);
            loginFragment.setArguments(b);
            registerFragment.setArguments(b);
        }
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Builds an android.resource URI from the package name and raw resource id to play the
        // bundled video.
        String url = "android.resource://" + getPackageName() + "/" + R.raw.login_video;
        videoView.setVideoURI(Uri.parse(url));
        videoView.requestFocus();
        // Each completion starts playback again, so the video repeats. setLooping(false) keeps the
        // repeat going through this callback, and any exception is only printed.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AnalyticsUtils.trackLoginRegister("lgn_show");
    }

    @Override
    public void onFragmentInteraction(int type) {
        switch (type) {
            case 1:
                // Removing first keeps the login page in the list at most once before it is
                // inserted again.
                if(fragments.contains(loginFragment)){
                    fragments.remove(loginFragment);
                    pagerAdapter.notifyDataSetChanged();
                }
                // Inserts right after the current page: with [chooser] on page 0 the list becomes
                // [chooser, login] and the pager moves to page 1.
                fragments.add(viewPager.getCurrentItem()+1, loginFragment);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                break;
            case 2:
                // Same steps as type 1, for the register page.
                if(fragments.contains(registerFragment)){
                    fragments.remove(registerFragment);
                    pagerAdapter.notifyDataSetChanged();
                }
                fragments.add(viewPager.getCurrentItem()+1, registerFragment);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    /**
     * The base context is wrapped in LoginContextWrapper, which also gets this activity.
     */
    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new LoginContextWrapper(this, newBase));
    }

    @Override public void onBackPressed() {
        // Back first steps to the previous page and only closes the screen from page 0.
        if(viewPager.getCurrentItem()>0){
            viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
        }else{
            super.onBackPressed();
        }
    }

    @Override protected void onDestroy() {
        // Playback is stopped before the activity is torn down.
        videoView.stopPlayback();
        super.onDestroy();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK==resultCode){
            // Only request code 3 with RESULT_OK ends login; it returns RESULT_OK with no data,
            // and other results are ignored.
            if(3==requestCode){
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
