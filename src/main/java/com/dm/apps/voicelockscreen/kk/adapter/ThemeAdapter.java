/*
 * Shows theme thumbnails in a RecyclerView, each with a status label. Row 0 has no label. The row
 * whose position equals the "Theme" int in the activity's "PREFS" preferences reads "In Use" in
 * green, and every other row reads "Apply" or "Locked" according to its model's locked flag. Each
 * bind tags the row with its position and attaches a click listener. That listener relabels the
 * row, then calls notifyDataSetChanged, so every visible row is rebound from the saved preference.
 * unlockTheme stores a crop-image path and also rebinds everything.
 */
package com.dm.apps.voicelockscreen.kk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.model.ThemeModel;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    /**
     * Assigned only by unlockTheme, and null until then.
     */
    String filePath;

    final Activity mActivity;
    final ArrayList<ThemeModel> themeModelArrayList;

    public ThemeAdapter(Activity mActivity, ArrayList<ThemeModel> themeModelArrayList) {
        this.mActivity = mActivity;
        this.themeModelArrayList = themeModelArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_themes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Glide.with(mActivity).load(themeModelArrayList.get(position).getIcons()).into(holder.iv_icon);
        // The click listener reads this tag back to compare it with the position captured when the
        // listener was created.
        holder.itemView.setTag(position);

        // Row 0 never shows a label. GONE removes the label's space rather than hiding it.
        if (position != 0) {
            holder.tv_tick.setVisibility(View.VISIBLE);
            // The default of -1 matches no position, so with no saved theme no row reads "In Use".
            if (position == mActivity.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getInt("Theme", -1)) {
                holder.tv_tick.setText("In Use");
                holder.tv_tick.setTextColor(ContextCompat.getColor(mActivity, R.color.material_green));
            } else {
                // Locked rows read "Locked", as the layout does, whatever an earlier bind set.
                if (!themeModelArrayList.get(position).isLocked()) {
                    holder.tv_tick.setText("Apply");
                    holder.tv_tick.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                } else {
                    holder.tv_tick.setText("Locked");
                    holder.tv_tick.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                }
            }
        } else {
            holder.tv_tick.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> {
            if (position != 0) {
                holder.tv_tick.setVisibility(View.VISIBLE);
                if (position == (Integer) view.getTag()) {
                    holder.tv_tick.setText("In Use");
                    holder.tv_tick.setTextColor(ContextCompat.getColor(mActivity, R.color.material_green));
                } else {
                    if (!themeModelArrayList.get(position).isLocked()) {
                        holder.tv_tick.setText("Apply");
                        holder.tv_tick.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                    }
                }
                // This rebinds every visible row, so the label set just above lasts only until the
                // next layout pass. At that point it is replaced by the label derived from the
                // saved "Theme" value.
                notifyDataSetChanged();
            } else {
                holder.tv_tick.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public int getItemCount() {
        return themeModelArrayList.size();
    }

    public void unlockTheme() {
        // Joining the files directory with the string gives the path of Image_crop.jpg inside a
        // CropImage folder under the app's private files directory.
        filePath = mActivity.getFilesDir() + "/CropImage/" + "Image_crop.jpg";
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iv_icon;
        public final TextView tv_tick;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_tick = itemView.findViewById(R.id.tv_tick);


        }
    }


}
