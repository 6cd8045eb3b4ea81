/*
 * Binds PageBean templates into square grid cells and turns taps into IArtWorkOnClick callbacks.
 * onCreateViewHolder sets every cell to itemWidth on both sides and installs one click listener
 * per holder, which looks the bean up by its current position. onBindViewHolder loads the
 * thumbnail from the assets or from the network and chooses the badges. Both paths call getAction,
 * so a cell's badge always matches the action its tap reports. myWork only hides the lock and new
 * badges; it never changes the reported action.
 */
package com.fennebex.colorbynumber.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.UnityPlayerActivity;
import com.fennebex.colorbynumber.glideConfig.GlideGrayTransform;
import com.fennebex.colorbynumber.jsonBean.PageBean;

import java.util.ArrayList;

/**
 * Square template cells: thumbnail, lock badge and "new" badge. A tap reports the cell's view
 * type and the action its lock state implies.
 */
public class AdapterArtWorkDetail extends RecyclerView.Adapter<AdapterArtWorkDetail.TemplateHolder> {

    // The only view type: a template cell.
    private static final int TYPE_TEMPLATE = 0;

    // Tap actions the fragments switch on
    private static final int ACTION_OPEN = 0;
    private static final int ACTION_REWARD_VIDEO = 1;
    private static final int ACTION_COIN = 2;
    /**
     * Takes precedence over every lock state in getAction.
     */
    private static final int ACTION_WORK = 3;

    /**
     * Not final: setmPageBeanList replaces the list without calling notify, so the caller must
     * refresh the adapter afterwards.
     */
    private ArrayList<PageBean> mPageBeanList;
    /**
     * The side length of each cell, applied as both the width and the height of the item layout.
     */
    private final int itemWidth;
    private final UnityPlayerActivity mActivity;
    /**
     * When true, the lock and new badges are hidden, while the done badge and the tap actions stay
     * the same.
     */
    private final boolean myWork;
    private IArtWorkOnClick iArtWorkOnClick;

    public interface IArtWorkOnClick {
        /**
         * state receives getItemViewType, which is always TYPE_TEMPLATE, and action receives one
         * of the ACTION_ codes.
         */
        void onClick(int state, int action, String templateName);
    }

    public AdapterArtWorkDetail(ArrayList<PageBean> list, int itemWidth, UnityPlayerActivity activity, boolean myWork) {
        this.mPageBeanList = list;
        this.itemWidth = itemWidth;
        this.mActivity = activity;
        this.myWork = myWork;
    }

    public void setmPageBeanList(ArrayList<PageBean> list) {
        this.mPageBeanList = list;
    }

    public void setiArtWorkOnClick(IArtWorkOnClick listener) {
        this.iArtWorkOnClick = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, so the state passed to IArtWorkOnClick is always 0 as well.
        return TYPE_TEMPLATE;
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_art_work, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Overrides the size from the layout file so every cell is a square of itemWidth.
        params.width = itemWidth;
        params.height = itemWidth;
        view.setLayoutParams(params);
        TemplateHolder holder = new TemplateHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at tap time rather than bind time, so inserts or removals after
            // binding still map to the right bean; a tap during a pending update gets NO_POSITION
            // and is dropped.
            int position = holder.getBindingAdapterPosition();
            if (iArtWorkOnClick == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            // Reads whichever list is current, which setmPageBeanList may have swapped in since
            // binding.
            PageBean pageBean = mPageBeanList.get(position);
            iArtWorkOnClick.onClick(getItemViewType(position), getAction(pageBean), pageBean.getName());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
        PageBean pageBean = mPageBeanList.get(position);
        // Offline thumbnails come from assets/Thumbnail/, with thumbnailUrl used as a relative
        // file name.
        if (pageBean.getIsOffline()) {
            Glide.with(mActivity).load("file:///android_asset/Thumbnail/" + pageBean.getThumbnailUrl()).into(holder.thumbnailIv);
        } else {
            String url = pageBean.getThumbnailUrl();
            // The last URL segment; for example ".../thumbs/cat.png" gives "cat.png".
            String fileName = Uri.parse(url).getLastPathSegment();
            // The transform keeps the loaded thumbnail in app storage for the work popup, but not
            // under the name the page itself is downloaded to; there the popup shows the page.
            String pageFileName = pageBean.getIs2DModel() ? pageBean.getName() + ".png" : pageBean.getName();
            // Example: a 2D page named cat whose URL ends in cat.png passes null, so nothing is
            // stored; a non-2D page named cat with the same URL passes cat.png.
            Glide.with(mActivity).load(url)
                    .transform(new GlideGrayTransform(mActivity, pageFileName.equals(fileName) ? null : fileName))
                    .into(holder.thumbnailIv);
        }

        switch (getAction(pageBean)) {
            case ACTION_WORK:
                // A finished work shows the done badge even in myWork lists.
                holder.lockIv.setImageResource(R.drawable.ic_work_done);
                holder.lockIv.setVisibility(View.VISIBLE);
                break;
            case ACTION_REWARD_VIDEO:
                holder.lockIv.setImageResource(R.drawable.ic_lock_video);
                // The lock badge is hidden in myWork lists, but a tap there still reports the
                // locked action.
                holder.lockIv.setVisibility(myWork ? View.GONE : View.VISIBLE);
                break;
            case ACTION_COIN:
                holder.lockIv.setImageResource(R.drawable.ic_lock_coin);
                holder.lockIv.setVisibility(myWork ? View.GONE : View.VISIBLE);
                break;
            default:
                // ACTION_OPEN covers free or already unlocked pages, and it needs no badge.
                holder.lockIv.setVisibility(View.GONE);
                break;
        }
        holder.newIv.setVisibility(pageBean.getIsNew() && !myWork ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        return mPageBeanList == null ? 0 : mPageBeanList.size();
    }

    /**
     * Finished works open the work popup; free or unlocked templates open; a gift of 1 or 2
     * unlocks by reward video, any other gift by coins.
     */
    private static int getAction(PageBean pageBean) {
        // Order matters: a finished page reports ACTION_WORK even if it is still locked and for
        // sale.
        if (pageBean.getIsAllFinish()) {
            return ACTION_WORK;
        }
        // Example: a page for sale but already unlocked gives ACTION_OPEN, and a page not for sale
        // opens whatever its gift value is.
        if (pageBean.getIsUnLock() || !pageBean.getForSale()) {
            return ACTION_OPEN;
        }
        if (pageBean.getGift() == 1 || pageBean.getGift() == 2) {
            return ACTION_REWARD_VIDEO;
        }
        // Example: a locked page for sale with gift 0 or 3 ends here and shows the coin lock.
        return ACTION_COIN;
    }

    /**
     * Looks up the three image views once, so binding does no view searches.
     */
    static class TemplateHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnailIv;
        private final ImageView lockIv;
        private final ImageView newIv;

        TemplateHolder(View itemView) {
            super(itemView);
            thumbnailIv = itemView.findViewById(R.id.item_art_work_thumbnail_iv);
            lockIv = itemView.findViewById(R.id.item_art_work_lock_iv);
            newIv = itemView.findViewById(R.id.item_art_work_new_iv);
        }
    }
}
