/*
 * Hosts the HomeFragment declared in the activity_works layout. On each creation it registers
 * WeChat sharing, then asks the fragment to show its toast, scroll to the top and refresh, in that
 * order. Fragment interaction callbacks are accepted and ignored.
 */
package com.leo.post.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.leo.post.R;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.fragment.HomeFragment;
import com.leo.post.util.WeChatShare;

public class WorksActivity extends AppCompatActivity implements FragmentInteractionListener {

    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works);
        WeChatShare.getInstance().registerWeChat();
        this.homeFragment = (HomeFragment) this.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        this.homeFragment.setShowToast();
        homeFragment.gotoTop();
        homeFragment.refresh();
    }

    @Override
    public void onFragmentInteraction(int type) {

    }
}
