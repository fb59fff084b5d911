/*
 * Backs the edit screen's view pager with the activity's own fragments list. Page n is
 * fragments.get(n), and the page count is the list's size, read again on each call.
 */
package com.leo.post.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class EditPagerAdapter extends FragmentPagerAdapter {
    final EditActivity activity;

    EditPagerAdapter(EditActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Override
    public final int getCount() {
        return activity.fragments.size();
    }
}
