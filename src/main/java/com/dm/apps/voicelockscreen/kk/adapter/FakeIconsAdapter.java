/*
 * Shows a list of icon choices in a RecyclerView. Each row loads its image with Glide and shows
 * its name. A row gets a tick when its position equals the "Icon" int saved in the activity's
 * "PREFS" preferences. The row layout, dark or light, is chosen from the "darkTheme" flag in the
 * preferences given to the constructor. The list and both preference sources are read on every
 * bind, so unlockIcon only has to ask for a full rebind to refresh the ticks after the saved index
 * changes.
 */
package com.dm.apps.voicelockscreen.kk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dm.apps.voicelockscreen.kk.R;
import com.dm.apps.voicelockscreen.kk.model.FakeIconModel;

import java.util.ArrayList;

public class FakeIconsAdapter extends RecyclerView.Adapter<FakeIconsAdapter.ViewHolder> {
    final Activity mActivity;
    final ArrayList<FakeIconModel> fakeIconModelArrayList;
    final SharedPreferences sharedPreferences;

    public FakeIconsAdapter(Activity mActivity, ArrayList<FakeIconModel> fakeIconModelArrayList, SharedPreferences sharedPreferences) {
        this.mActivity = mActivity;
        this.fakeIconModelArrayList = fakeIconModelArrayList;
        this.sharedPreferences = sharedPreferences;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is picked when a holder is inflated, not when it is bound, so holders the
        // list recycles keep the dark or light layout they were made with even after the flag
        // changes; viewType is ignored.
        if (sharedPreferences.getBoolean("darkTheme", false)) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_icon_dark, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_icon, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Glide.with(mActivity).load(fakeIconModelArrayList.get(position).getIcons()).into(holder.iv_icon);

        fakeIconModelArrayList.get(position).isLocked();

        // The default of 0 means the first row shows the tick when no index has been saved.
        // INVISIBLE, rather than GONE, keeps the tick's space so rows line up whether or not they
        // are ticked.
        if (position == mActivity.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getInt("Icon", 0))
        {
            holder.iv_tick.setVisibility(View.VISIBLE);
        }
        else {
            holder.iv_tick.setVisibility(View.INVISIBLE);
        }

        holder.tv_name.setText(fakeIconModelArrayList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return fakeIconModelArrayList.size();
    }

    /**
     * Rebinds every row, so each tick is checked again against the current saved "Icon" index.
     */
    public void unlockIcon() {
        notifyDataSetChanged();
    }

    /**
     * Looks up the three views once per holder, so binds reuse them instead of searching the row
     * each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iv_icon, iv_tick;
        public final TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_tick = itemView.findViewById(R.id.iv_tick);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
