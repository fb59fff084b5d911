/*
 * Shows a grid of animated mood images and opens editors from it. The grid's adapter is not
 * attached at once: setAdpater posts adapterLoader 500 ms later when the grid has none, and after
 * showLoading(false) a recreated view attaches it in onViewCreated and shows its two text labels.
 * Each loaded GifDrawable is tracked weakly in gifRefs per view, so pause can stop them and
 * onDestroyView can recycle them, while onResume triggers a rebind through play. Tapping the
 * studio text opens StudioActivity, and startVideoStudio opens VideoStudioActivity for a chosen
 * mood with the tap position.
 */
package com.leo.post.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.leo.post.R;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.activity.StudioActivity;
import com.leo.post.ui.activity.VideoStudioActivity;
import com.leo.post.ui.widget.LeoGridView;
import com.leo.post.util.AnalyticsUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MoodFragment extends Fragment implements View.OnClickListener
{

    private FragmentInteractionListener listener;

    LeoGridView gridView;
    View guideCmView;
    View guideMoodView;

    /**
     * Positions passed to startVideoStudio and loadEmoji index into this array, so with its single
     * entry only 0 is valid, and any other index throws ArrayIndexOutOfBoundsException.
     */
    public static int[] mMoods = new int[]{
    R.mipmap.emotion_view_more
    };

    /**
     * Stays true until showLoading(false); while true, onViewCreated leaves the grid without an
     * adapter and the two labels hidden.
     */
    boolean firstLaunch = true;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        return inflater.inflate(R.layout.fragment_mood2, container, false);
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState )
    {
        super.onViewCreated(view, savedInstanceState);

        gridView = (LeoGridView) view.findViewById(R.id.mood_grid);

        view.findViewById(R.id.close_iv).setOnClickListener(this);
        view.findViewById(R.id.goto_studio_tv).setOnClickListener(this);
        guideMoodView = view.findViewById(R.id.guid_mood);
        guideCmView = view.findViewById(R.id.guid_cm);
        gridView.setOnItemClickListener(new MoodGridItemClickListener(this));
        if ( !firstLaunch )
        {
            gridView.setAdapter(gridAdapter);
            view.findViewById(R.id.text1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text2).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach(context);
        // A host that does not implement FragmentInteractionListener fails at attach time with a
        // RuntimeException.
        if(context instanceof FragmentInteractionListener){
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                                           + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    /**
     * Both are built at construction and reused across view recreations, so each new grid gets the
     * same adapter instance.
     */
    Runnable adapterLoader = new MoodSetupRunnable(this);

    BaseAdapter gridAdapter = new MoodGridAdapter(this);


    /**
     * The grid counts as loading until MoodSetupRunnable has attached the adapter; once loading
     * ends, a recreated view attaches the adapter at once.
     */
    void showLoading(boolean loading)
    {
        firstLaunch = loading;
    }

    /**
     * Schedules the loader only when a view exists and its grid has no adapter yet, so a call
     * before onViewCreated or after the adapter is set does nothing; the 500 ms delay runs on the
     * grid's message queue.
     */
    public void setAdpater()
    {
        if ( gridView != null && gridView.getAdapter() == null )
        {
            gridView.postDelayed(adapterLoader, 500);
        }
    }


    @Override
    public void onClick( View view )
    {
        switch ( view.getId() )
        {
            case R.id.close_iv:

                break;
            case R.id.guid_cm:
            case R.id.guid_mood:
                // Tapping either guide hides both guides.
                guideCmView.setVisibility(View.GONE);
                guideMoodView.setVisibility(View.GONE);
                break;
            case R.id.goto_studio_tv:
                AnalyticsUtils.trackEditor("editor_emotion_studio_text_click");

                openStudio();
                break;

        }
    }

    final void openStudio()
    {
        Intent intent = new Intent(getActivity(), StudioActivity.class);
        intent.putExtra("from", 769);
        startActivity(intent);
    }

    /**
     * 打开所选表情的视频编辑页，x / y 为点击位置
     */
    void startVideoStudio( int position, int x, int y )
    {
        Intent intent = new Intent(getActivity(), VideoStudioActivity.class);
        intent.putExtra("extra_res", mMoods[position]);
        intent.putExtra("extra_pos", position);
        intent.putExtra("extra_x", x);
        intent.putExtra("extra_y", y);
        // Suppresses the window transition for the new activity; x and y are passed through
        // unchanged as extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Caches the mood_iv lookup for one grid cell.
     */
    final class EmojiHolder
    {
        GifImageView imageView;

        public EmojiHolder( View view )
        {
            imageView = (GifImageView)view.findViewById(R.id.mood_iv);
        }
    }

    /**
     * Weak references keep the map from holding drawables alive. Entries are keyed by view, so
     * reloading a view replaces its earlier entry.
     */
    private Map<Integer, WeakReference<GifDrawable>> gifRefs = new HashMap<>();

    public void loadEmoji( int moodResId, GifImageView moodView )
    {
        try
        {
            GifDrawable drawable = new GifDrawable(getResources(), mMoods[moodResId]);
            // The drawable this view showed is replaced, and is on no other view, so it is
            // recycled here.
            Drawable old = moodView.getDrawable();
            // The key is an int identity hash, so the map holds no strong reference to the view
            // itself.
            gifRefs.put(System.identityHashCode(moodView), new WeakReference<>(drawable));
            // The new drawable is set before the old one is recycled, so the view never shows a
            // recycled drawable.
            moodView.setImageDrawable(drawable);
            if ( old instanceof GifDrawable && ((GifDrawable) old).isRecycled() == false )
            {
                ((GifDrawable) old).recycle();
            }
        }
        catch ( IOException e )
        {
            // On a failed decode, the view keeps its previous drawable and the map is unchanged.
            e.printStackTrace();
        }

    }

    public void play()
    {
        // Rebinds the grid's cells by notifying the grid adapter.
        gridAdapter.notifyDataSetChanged();
    }

    public void pause()
    {
        // Stops only drawables that are still reachable and not recycled; cleared references are
        // skipped and stay in the map.
        for ( Integer key : gifRefs.keySet() )
        {
            WeakReference<GifDrawable> ref = gifRefs.get(key);
            if ( ref == null || ref.get() == null )
                continue;
            GifDrawable gif = ref.get();

            if ( gif.isRecycled() == false )
            {
                gif.stop();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        play();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Recycles each live drawable, then empties the map so the next view starts with no
        // entries.
        for ( Integer key : gifRefs.keySet() )
        {
            WeakReference<GifDrawable> ref = gifRefs.get(key);
            if ( ref == null || ref.get() == null )
                continue;
            GifDrawable gif = ref.get();

            if ( gif.isRecycled() == false )
            {
                gif.recycle();
            }
        }
        gifRefs.clear();
    }
}
