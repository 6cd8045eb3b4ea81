/*
 * Shows a list of TravelBean entries as square grid cells whose side the caller sets, loading each
 * thumbnail with Glide through GlideGrayTransform and marking beans in state 0 with the done icon.
 * Each holder gets one click handler in onCreateViewHolder. That handler looks up the bean by the
 * holder's position at tap time, so it reads mTravelBeanList as the list stands then. The listener
 * is optional and can be set or replaced after construction; taps before that do nothing.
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
import com.fennebex.colorbynumber.databaseEntity.TravelBean;
import com.fennebex.colorbynumber.glideConfig.GlideGrayTransform;

import java.util.ArrayList;

/**
 * Square travel template cells with a "done" mark on finished ones (beanState 0). A tap reports
 * the bean's state and name.
 */
public class AdapterTravel extends RecyclerView.Adapter<AdapterTravel.TravelHolder> {

    /**
     * The caller's list object itself is held, so the caller can change it and then notify the
     * adapter.
     */
    private final ArrayList<TravelBean> mTravelBeanList;
    private final int itemWidth;
    private final UnityPlayerActivity mActivity;
    private ITravelBeanOnClick iTravelBeanOnClick;

    public interface ITravelBeanOnClick {
        void onClick(int mode, String beanName);
    }

    public AdapterTravel(ArrayList<TravelBean> list, int itemWidth, UnityPlayerActivity activity) {
        this.mTravelBeanList = list;
        this.itemWidth = itemWidth;
        this.mActivity = activity;
    }

    public void setITravelBeanOnClick(ITravelBeanOnClick listener) {
        this.iTravelBeanOnClick = listener;
    }

    @NonNull
    @Override
    public TravelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_template, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Setting width and height to the same itemWidth makes every cell square, whatever size
        // the layout file declares.
        params.width = itemWidth;
        params.height = itemWidth;
        view.setLayoutParams(params);
        TravelHolder holder = new TravelHolder(view);
        view.setOnClickListener(v -> {
            // The position can be NO_POSITION while an item is being removed or before layout; the
            // check below keeps get() from being called with -1.
            int position = holder.getBindingAdapterPosition();
            if (iTravelBeanOnClick != null && position != RecyclerView.NO_POSITION) {
                TravelBean bean = mTravelBeanList.get(position);
                iTravelBeanOnClick.onClick(bean.getBeanState(), bean.getBeanName());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TravelHolder holder, int position) {
        TravelBean bean = mTravelBeanList.get(position);
        // For a url ending in "/thumbs/a12.png", getLastPathSegment gives "a12.png", and that name
        // is passed to the transform.
        String url = bean.getThumbnailUrl();
        // The transform keeps the loaded thumbnail in app storage for the work popup.
        Glide.with(mActivity).load(url)
                .transform(new GlideGrayTransform(mActivity, Uri.parse(url).getLastPathSegment()))
                .into(holder.thumbnailIv);
        // Both branches are needed because holders are recycled: without GONE, a reused cell would
        // keep the done mark of an earlier bean.
        holder.doneIv.setVisibility(bean.getBeanState() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor accepts, gives zero items, so onBindViewHolder never
        // runs on it.
        return mTravelBeanList == null ? 0 : mTravelBeanList.size();
    }

    static class TravelHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnailIv;
        private final ImageView doneIv;

        TravelHolder(View itemView) {
            super(itemView);
            thumbnailIv = itemView.findViewById(R.id.item_theme_template_iv);
            doneIv = itemView.findViewById(R.id.item_theme_template_done_iv);
        }
    }
}
