/*
 * Builds a ViewPager and a bottom row of dot indicators in code. It fills the pager from a list
 * through a holder creator and highlights the selected page's dot whenever the page changes.
 * setPages installs a new adapter and rebuilds the dots if indicator images were already given;
 * setPageIndicator sizes the dots from the current list, so the two can be called in either order.
 * startTurning posts turnTask on the main looper; it advances one page per interval and reposts
 * itself until turning stops, the banner detaches or, without looping, the last page is reached.
 */
package com.priletec.tapbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priletec.tapbanner.holder.CBViewHolderCreator;
import com.priletec.tapbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: a ViewPager with one page per data item, a row of indicator dots, and timed
 * page turning.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorContainer;
    private final List<ImageView> indicatorViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private int[] indicatorIds;
    private OnItemClickListener onItemClickListener;
    private boolean canLoop;
    private boolean turning;
    private long turningTime;

    /**
     * turning is checked on every run, so a stop takes effect even when a post is already queued.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            // Example with 3 pages: from page 1, next is 2 and the pager scrolls smoothly; from
            // page 2, next is 3 >= 3, so with looping it jumps to page 0 without animation, and
            // without looping turning stops.
            int next = viewPager.getCurrentItem() + 1;
            if (next >= datas.size()) {
                if (!canLoop) {
                    turning = false;
                    return;
                }
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(next, true);
            }
            // Reposting after each turn keeps exactly one pending task. startTurning removes that
            // task first, so calling it again does not double the pace.
            handler.postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager needs an id for the view system to save and restore its current page.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(8);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom with an 8dp margin; horizontal placement stays at the default
        // until setPageIndicatorAlign adds a rule.
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.bottomMargin = margin;
        addView(indicatorContainer, indicatorParams);

        // Dots follow both swipes and timed turns, because both select a page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        // The list is kept by reference, and the adapter reads its size and items on demand.
        this.datas = datas;
        viewPager.setAdapter(new BannerPagerAdapter());
        // The dots are rebuilt only when images were already set, giving one dot per item of the
        // new list.
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /**
     * One dot per page: indicatorIds[0] for the other pages, indicatorIds[1] for the current one.
     */
    public ConvenientBanner<T> setPageIndicator(int[] indicatorIds) {
        // Called before setPages, this builds no dots for the empty starting list but keeps the
        // ids for setPages to reuse.
        this.indicatorIds = indicatorIds;
        indicatorContainer.removeAllViews();
        indicatorViews.clear();
        // Example at density 2: dp(8) is 16px and dp(3) is 6px, so each dot takes 16 + 6 + 6 =
        // 28px of row width.
        int size = dp(8);
        int gap = dp(3);
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = gap;
            params.rightMargin = gap;
            indicatorContainer.addView(dot, params);
            indicatorViews.add(dot);
        }
        updateIndicators(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorContainer.getLayoutParams();
        if (align == PageIndicatorAlign.CENTER_HORIZONTAL) {
            // The rule is added to the existing params, which keep ALIGN_PARENT_BOTTOM and the
            // bottom margin.
            params.addRule(CENTER_HORIZONTAL);
        }
        indicatorContainer.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * With looping, turning goes on from the last page to the first; without it, it stops at the
     * last page.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * Turns to the next page every turningTime ms. A second call restarts the timer.
     */
    public void startTurning(long turningTime) {
        this.turningTime = turningTime;
        handler.removeCallbacks(turnTask);
        // Zero or one page never turns. turning stays false, so a task that is still pending would
        // return at once.
        turning = datas.size() > 1;
        if (turning) {
            handler.postDelayed(turnTask, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stop posting once the banner has left the screen (the activity is gone).
        turning = false;
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    /**
     * indicatorIds must hold at least two entries, because index 1 is read for the current page.
     * Without ids there are no dots to update.
     */
    private void updateIndicators(int current) {
        if (indicatorIds == null) {
            return;
        }
        for (int i = 0; i < indicatorViews.size(); i++) {
            indicatorViews.get(i).setImageResource(i == current ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 8dp at density 2.625 is 21.0, plus 0.5 gives 21.5, which
        // the cast truncates to 21.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Makes a fresh view and holder on every instantiateItem call and recycles nothing;
     * destroyItem only detaches the view.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching, then added to the container explicitly. The same view is
            // returned as the page key, matching isViewFromObject's identity test.
            View itemView = LayoutInflater.from(getContext()).inflate(holderCreator.getLayoutId(), container, false);
            Holder<T> holder = holderCreator.createHolder(itemView);
            holder.updateUI(datas.get(position));
            // The lambda captures position, so a click reports the data index of this page.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
