/*
 * Hosts three swipeable child pages: MatterFragment at 0, CameraFragment at 1 (the start page) and
 * GalleryFragment at 2. It exposes navigation and camera control methods for the host activity.
 * Page fields are re-captured in instantiateItem, so after a restore they point at the fragments
 * the child fragment manager actually shows. Clip results started by the gallery child under
 * GET_CLIP_IMAGE arrive here and open CameraActivity. REQUEST_LOGIN results are passed on to the
 * camera page.
 */
package com.leo.post.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.activity.CameraActivity;
import com.leo.post.ui.widget.NoScrollViewPager;

public class HomeBaseFragment extends Fragment {

    public static HomeBaseFragment newInstance() {
        HomeBaseFragment fragment = new HomeBaseFragment();
        return fragment;
    }

    private FragmentInteractionListener listener;

    /**
     * Fixed order used by both getItem and the casts in instantiateItem: index 0 matter, 1 camera,
     * 2 gallery.
     */
    private Fragment[] pages;

    CameraFragment cameraFragment;
    MatterFragment matterFragment;
    GalleryFragment galleryFragment;
    NoScrollViewPager pager;
    Rect touchRect;
    int startPage = 1;

    public HomeBaseFragment() {
        super();
    }

    /**
     * The argument is ignored; this always clears navigating and returns false.
     */
    static boolean resetNavigating(HomeBaseFragment fragment, boolean value) {
        fragment.navigating = false;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_base, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (NoScrollViewPager) view.findViewById(R.id.pager);
        // Swiping starts enabled; setViewPagerScroll can turn it off later.
        pager.setNoScroll(false);
        pages = new Fragment[3];
        matterFragment = new MatterFragment();
        pages[0] = matterFragment;
        cameraFragment = new CameraFragment();
        galleryFragment = new GalleryFragment();
        pages[1] = cameraFragment;
        pages[2] = galleryFragment;
        HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Opens on the camera page, the middle of the three.
        pager.setCurrentItem(1);
        pager.addOnPageChangeListener(new HomePageChangeListener(this));
    }

    private final class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return pages[position];
        }

        @Override
        public final int getCount() {
            return pages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The child fragment manager may hand back a restored page instead of getItem's.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // A restored fragment replaces the freshly built one in pages and in the typed field.
            // The casts depend on the fixed order of pages.
            pages[position] = fragment;
            if (position == 0) {
                matterFragment = (MatterFragment) fragment;
            } else if (position == 1) {
                cameraFragment = (CameraFragment) fragment;
            } else if (position == 2) {
                galleryFragment = (GalleryFragment) fragment;
            }
            return fragment;
        }
    }

    public void openCamera(){
        // Does nothing until onViewCreated has created the camera page.
        if (cameraFragment != null){
            cameraFragment.cameraSwitch(true);
        }
    }

    public void releaseCamera(){
        if (cameraFragment != null){
            cameraFragment.cameraSwitch(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Set by gotoMood and gotoGallery, cleared only by resetNavigating; gotoCamera leaves it
     * untouched.
     */
    boolean navigating = false;

    public void setImageVisible(boolean visible){

    }

    public void gotoMood(){
        navigating = true;
        // Unlike gotoGallery, this assumes the view has been created and pager is set.
        pager.setCurrentItem(0);
    }

    public void gotoGallery() {
        navigating = true;
        if (pager != null) {
            pager.setCurrentItem(2);
        }
    }

    public void gotoCamera() {
        // Skips setCurrentItem when the camera page is already showing.
        if (pager != null && pager.getCurrentItem() != 1) {
            pager.setCurrentItem(1);
        }
    }

    public void invisiableShareLayout() {
        // Switches to the camera page before delegating, so the call reaches the page in view.
        pager.setCurrentItem(1);
        cameraFragment.invisiableShareLayout();
    }

    public boolean isHome() {
        return pager != null && pager.getCurrentItem() == 0;
    }

    public boolean isGallery(){
        return pager != null && 2 == pager.getCurrentItem();
    }

    /**
     * Request codes shared with GalleryFragment, which starts the clip screen through this parent.
     */
    public static final int GET_CLIP_IMAGE = 258;
    public static final int REQUEST_LOGIN = 260;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful clip opens CameraActivity with the clipped URI and "from" set to 3. Login
        // results go to the camera page whatever their result code.
        if (Activity.RESULT_OK == resultCode && requestCode == GET_CLIP_IMAGE) {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.setData(data.getData());
            intent.putExtra("from", 3);
            startActivity(intent);
        } else if (requestCode == REQUEST_LOGIN) {
            cameraFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setViewPagerScroll(boolean noScroll) {
        pager.setNoScroll(noScroll);
    }

    public void setToucheRect(Rect touchRect) {
        // Stored even when the pager does not exist yet; the pager receives it only if it is
        // already set.
        this.touchRect = touchRect;
        if (pager != null) {
            pager.setTouchRect(touchRect);
        }
    }

    public void setMaterial(String materialId, String name) {
        // Switches to the camera page, then passes the material id and name to it.
        pager.setCurrentItem(1);
        cameraFragment.setMaterial(materialId, name);
    }

    public CameraFragment getCameraFragment() {
        return cameraFragment;
    }
}
