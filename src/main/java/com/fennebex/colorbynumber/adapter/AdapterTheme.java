/*
 * Fixed theme menu built from two parallel arrays, one of title string ids and one of picture
 * drawables, both indexed by row position. Taps report the row's title resource id rather than its
 * position, so listeners compare the value against R.string.travels or R.string.football. There is
 * no backing data list; the arrays alone set both the rows and their count.
 */
package com.fennebex.colorbynumber.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennebex.colorbynumber.R;

/**
 * One row per theme: its picture and title. A tap reports the theme's title string id.
 */
public class AdapterTheme extends RecyclerView.Adapter<AdapterTheme.ThemeHolder> {

    /**
     * Indexed together with THEME_PICTURES; both must keep the same length and order, because
     * getItemCount reads only this array.
     */
    private static final int[] THEME_TITLES = {R.string.travels, R.string.football};
    private static final int[] THEME_PICTURES = {R.drawable.ic_theme_travels, R.drawable.ic_theme_football};

    private IThemeDisplayOnClick themeDisplayOnClick;

    public interface IThemeDisplayOnClick {
        /**
         * itemType receives a string resource id such as R.string.travels, not a row index.
         */
        void onClick(int itemType);
    }

    public void setThemeDisplayOnClick(IThemeDisplayOnClick listener) {
        this.themeDisplayOnClick = listener;
    }

    @NonNull
    @Override
    public ThemeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
        ThemeHolder holder = new ThemeHolder(view);
        view.setOnClickListener(v -> {
            // A holder in the middle of a layout change reports NO_POSITION (-1), which would
            // index outside the array, so such taps are skipped.
            int position = holder.getBindingAdapterPosition();
            if (themeDisplayOnClick != null && position != RecyclerView.NO_POSITION) {
                themeDisplayOnClick.onClick(THEME_TITLES[position]);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeHolder holder, int position) {
        // The same position selects the picture and the title, so row 0 pairs travels with its
        // drawable.
        holder.pictureIv.setImageResource(THEME_PICTURES[position]);
        holder.titleTv.setText(THEME_TITLES[position]);
    }

    @Override
    public int getItemCount() {
        // Always 2, the length of THEME_TITLES; adding a theme means extending both arrays
        // together.
        return THEME_TITLES.length;
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        private final ImageView pictureIv;
        private final TextView titleTv;

        ThemeHolder(View itemView) {
            super(itemView);
            pictureIv = itemView.findViewById(R.id.item_theme_iv);
            titleTv = itemView.findViewById(R.id.item_theme_tv);
        }
    }
}
