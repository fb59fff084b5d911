/*
 * Shows a horizontal strip of categories above StudioFragment, which lists the items and performs
 * the move to the next step. loadCategories fetches the categories with up to three retries and
 * hands them to StudioLoadSubscriber, and categorySubscription keeps only the latest such request
 * live. The retry in the shared EmptyLayout reloads the last category through the fragment when
 * categories are loaded, or else fetches the categories again. The "from" and remix extras go to
 * the fragment, and the right button, disabled at start, calls the remix or the normal studio
 * path.
 */
package com.leo.post.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.network.RequestClient;
import com.leo.network.model.CategoryBean;
import com.leo.post.R;
import com.leo.post.model.HeaderFactory;
import com.leo.post.ui.fragment.StudioFragment;
import com.leo.post.ui.widget.DividerItemDecoration;
import com.leo.post.ui.widget.EmptyLayout;
import com.leo.post.util.DisplayUtil;

import java.util.List;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;

public class StudioActivity extends BaseActivity implements EmptyLayout.OnRetryListener {

    static final String TAG = StudioActivity.class.getSimpleName();

    /**
     * Placeholder colors cycle by item position; item 7 uses index 7 % 5 = 2, the green one.
     */
    private int[] colorRes = {R.color.video_color_orange,
        R.color.video_color_blue,
        R.color.video_color_green,
        R.color.video_color_indigo,
        R.color.video_color_red};

    EmptyLayout emptyLayout = null;
    RecyclerView categoriesRecycler = null;
    CategoryAdapter categoryAdapter = null;
    String lastCategory;
    Subscription categorySubscription = null;

    StudioFragment studioFragment = null;

    private boolean isRemix = false;

    private String remixModel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio);
        setTitleText(R.string.studio);
        setLeftIcon(R.mipmap.arrow_back);
        setRightIcon(R.drawable.mood_next_selector);
        setRightEnabled(false);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setOnRetryListener(this);

        categoriesRecycler = (RecyclerView) findViewById(R.id.categories_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoriesRecycler.setLayoutManager(layoutManager);
        categoriesRecycler.addItemDecoration(new DividerItemDecoration(this, 1,
                                                                       R.color.transparent, DisplayUtil.dpToPx(this, 5.0F)));

        studioFragment = (StudioFragment) getSupportFragmentManager().findFragmentById(R.id.studio);
        // The fragment shows its own empty and error states in this activity's EmptyLayout.
        studioFragment.setEmptyLayout(emptyLayout);

        loadCategories();

        // 770 is the default "from" value when the intent has no such extra.
        int from = 770;
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getIntExtra("from", 770);
        }

        isRemix = intent.getBooleanExtra("is_remix", false);
        if (isRemix) {
            remixModel = intent.getStringExtra("remix_model");
        }

        studioFragment.setFrom(from);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (categorySubscription != null && !categorySubscription.isUnsubscribed()) {
            categorySubscription.unsubscribe();
        }
    }

    @Override
    public void onRetry(View v) {
        // Reloads only the last category when categories are already shown and one was chosen;
        // otherwise it starts over with the category list.
        if (categoryAdapter != null && categoryAdapter.getItemCount() > 0 && !TextUtils.isEmpty(lastCategory)) {
            studioFragment.loadData(lastCategory, true);
        } else {
            loadCategories();
        }
    }

    private void loadCategories() {
        // Cancels any request still running so that only the latest result reaches
        // StudioLoadSubscriber.
        if (categorySubscription != null && !categorySubscription.isUnsubscribed()) {
            categorySubscription.unsubscribe();
        }
        // retry(3) resubscribes after up to three errors, so the request is tried at most four
        // times.
        categorySubscription = RequestClient.Instance.getPosttoServiceApi().getCategories(HeaderFactory.create()).retry(3).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new StudioLoadSubscriber(this));
    }

    final class CategoryAdapter extends RecyclerView.Adapter {

        List<CategoryBean> dataSet;
        /**
         * Position 0 starts as the selected category.
         */
        int selectedPosition = 0;
        private int itemColor = 0;

        CategoryAdapter(List<CategoryBean> dataSet) {
            this.dataSet = dataSet;
        }

        final StudioActivity getActivity() {
            return StudioActivity.this;
        }

        @Override
        public final int getItemCount() {
            return dataSet == null ? 0 : dataSet.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            CategoryHolder holder = (CategoryHolder) viewHolder;
            CategoryBean bean = dataSet.get(i);
            // Each tile is as wide as its text plus 20dp, but never narrower than 40dp. At a
            // density of 2, a 50px text gives 50 + 40 = 90px, which beats the 80px minimum, so
            // both the image and the label get 90px.
            float length = holder.nameView.getPaint().measureText(bean.name) + DisplayUtil.dpToPx(StudioActivity.this, 20.0F);
            ViewGroup.LayoutParams layoutParams = holder.backgroundView.getLayoutParams();
            float width = DisplayUtil.dpToPx(StudioActivity.this, 40.0F);
            width = length > width ? length : width;
            layoutParams.width = (int) width;
            holder.backgroundView.setLayoutParams(layoutParams);
            layoutParams = holder.nameView.getLayoutParams();
            layoutParams.width = (int) width;
            holder.nameView.setLayoutParams(layoutParams);
            holder.nameView.setText(bean.name);
            if (selectedPosition == i) {
                holder.nameView.setSelected(true);
            } else {
                holder.nameView.setSelected(false);
            }
            // Each bind attaches a new listener that carries this item's position.
            holder.nameView.setOnClickListener(new CategoryClickListener(this, i));

            int position = i % colorRes.length;
            itemColor = getResources().getColor(colorRes[position]);
            // Glide loads the icon as a center-cropped bitmap over a color placeholder and caches
            // the source image on disk.
            com.bumptech.glide.Glide.with(StudioActivity.this).load(bean.icon).asBitmap().centerCrop().placeholder(new ColorDrawable(itemColor))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(holder.backgroundView);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category, null);
            return new CategoryHolder(v);
        }
    }

    private final class CategoryHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView backgroundView;
        TextView nameView;

        public CategoryHolder(View v) {
            super(v);
            itemView = v;
            nameView = (TextView) v.findViewById(R.id.category_name);
            backgroundView = (ImageView) v.findViewById(R.id.background);
        }
    }

    @Override
    public final void onRightClick() {
        // Remix mode passes the model from the "remix_model" extra; otherwise the fragment's plain
        // studio path runs.
        if (isRemix) {
            studioFragment.gotoVideoStudio(remixModel);
        } else {
            studioFragment.gotoVideoStuido();
        }
    }
}
