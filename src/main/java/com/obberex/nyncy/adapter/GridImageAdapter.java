/*
 * RecyclerView adapter that shows image URLs through Glide, plus a trailing add cell while the
 * list holds fewer than selectMax entries. getItemCount decides whether that extra cell exists.
 * onBindViewHolder recognises it as the position equal to the list size, shows uploadIcon there
 * and forwards taps to the listener. The list is the caller's own object, so edits show only after
 * a notify.
 */
package com.obberex.nyncy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obberex.nyncy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked image URLs, followed by an "add" cell while fewer than selectMax are shown.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    private final Context context;
    private final onAddPicClickListener listener;
    private List<String> list = new ArrayList<>();
    private int uploadIcon;
    private int selectMax = 9;

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public int getUploadIcon() {
        return uploadIcon;
    }

    public void setUploadIcon(int uploadIcon) {
        this.uploadIcon = uploadIcon;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Keeps the caller's list: later changes to it show after notifyDataSetChanged().
     */
    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three URLs give four items, the last being the add cell; nine URLs
        // give nine items and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position == list.size()) {
            // Clearing Glide first keeps a pending URL load on this recycled view from overwriting
            // the icon.
            Glide.with(context).clear(holder.ivImg);
            holder.ivImg.setImageResource(uploadIcon);
            holder.ivImg.setOnClickListener(v -> listener.onAddPicClick());
        } else {
            Glide.with(context).load(list.get(position)).into(holder.ivImg);
            // Removes a listener left over from when this view was bound as the add cell.
            holder.ivImg.setOnClickListener(null);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;

        ViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_img);
        }
    }
}
