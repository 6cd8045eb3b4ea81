/*
 * Adapter for the soccer template grid. Each SoccerBean becomes a cell whose thumbnail goes
 * through GlideGrayTransform and whose done mark follows beanState. The click listener is attached
 * once per holder in onCreateViewHolder and reads the bean at the holder's current position when
 * tapped. Both the done mark and the tap callback read beanState, so what is shown and what is
 * reported stay the same.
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
import com.fennebex.colorbynumber.databaseEntity.SoccerBean;
import com.fennebex.colorbynumber.glideConfig.GlideGrayTransform;

import java.util.ArrayList;

/**
 * Square soccer template cells with a "done" mark on finished ones (beanState 0). A tap reports
 * the bean's state and name.
 */
public class AdapterSoccer extends RecyclerView.Adapter<AdapterSoccer.SoccerHolder> {

    /**
     * Never replaced by this class; if its contents change, the owner must call a notify method.
     */
    private final ArrayList<SoccerBean> mSoccerBeanList;
    private final int itemWidth;
    private final UnityPlayerActivity mActivity;
    /**
     * Optional; taps made before a listener is set are ignored.
     */
    private IThemeSoccerOnClick iThemeSoccerOnClick;

    public interface IThemeSoccerOnClick {
        /**
         * mode receives beanState, the same value that controls the done mark.
         */
        void onClick(int mode, String beanName);
    }

    public AdapterSoccer(ArrayList<SoccerBean> list, int itemWidth, UnityPlayerActivity activity) {
        this.mSoccerBeanList = list;
        this.itemWidth = itemWidth;
        this.mActivity = activity;
    }

    public void setIThemeSoccerOnClick(IThemeSoccerOnClick listener) {
        this.iThemeSoccerOnClick = listener;
    }

    @NonNull
    @Override
    public SoccerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_template, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Width and height are both set to itemWidth, so cells stay square whatever the layout
        // file says.
        params.width = itemWidth;
        params.height = itemWidth;
        view.setLayoutParams(params);
        SoccerHolder holder = new SoccerHolder(view);
        view.setOnClickListener(v -> {
            // The position is resolved when tapped; NO_POSITION during a layout change drops the
            // tap instead of indexing the list with -1.
            int position = holder.getBindingAdapterPosition();
            if (iThemeSoccerOnClick != null && position != RecyclerView.NO_POSITION) {
                SoccerBean bean = mSoccerBeanList.get(position);
                iThemeSoccerOnClick.onClick(bean.getBeanState(), bean.getBeanName());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SoccerHolder holder, int position) {
        SoccerBean bean = mSoccerBeanList.get(position);
        // Example: a URL ending in /soccer/goal.png passes goal.png to the transform as the name
        // to store the thumbnail under.
        String url = bean.getThumbnailUrl();
        // The transform keeps the loaded thumbnail in app storage for the work popup.
        Glide.with(mActivity).load(url)
                .transform(new GlideGrayTransform(mActivity, Uri.parse(url).getLastPathSegment()))
                .into(holder.thumbnailIv);
        // Visibility is set both ways on every bind, because a recycled holder still carries the
        // previous bean's state.
        holder.doneIv.setVisibility(bean.getBeanState() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero cells.
        return mSoccerBeanList == null ? 0 : mSoccerBeanList.size();
    }

    /**
     * Holds the thumbnail and done views so binding does no view lookups.
     */
    static class SoccerHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnailIv;
        private final ImageView doneIv;

        SoccerHolder(View itemView) {
            super(itemView);
            thumbnailIv = itemView.findViewById(R.id.item_theme_template_iv);
            doneIv = itemView.findViewById(R.id.item_theme_template_done_iv);
        }
    }
}
