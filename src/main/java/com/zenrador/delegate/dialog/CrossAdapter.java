/*
 * Recycler adapter that fills each share_cro_view_item row from a CrossData item: a badge
 * background, a fixed play-button label, the item's description and an icon loaded from its URL.
 */
package com.zenrador.delegate.dialog;

import android.content.Context;
import android.widget.ImageView;

import com.zenrador.shareui.R;
import com.im.pro.share.adapter.BaseRecyclerAdapter;
import com.im.pro.share.adapter.RecyclerViewHolder;
import com.im.pro.share.data.CrossData;

import java.util.List;

import unnamed.ImageLoader;

public class CrossAdapter extends BaseRecyclerAdapter<CrossData> {

    public CrossAdapter(Context context, List<CrossData> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.share_cro_view_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, CrossData item) {
        // Only the first row gets the hot badge: position 0 shows hot, while positions 1, 2 and
        // onward show new.
        holder.setBackground(R.id.share_mark, position > 0 ? R.drawable.share_cro_item_lab_new : R.drawable.share_cro_item_lab_hot);
        holder.setText(R.id.share_btn, mContext.getString(R.string.share_cro_info_btn_play));
        holder.setText(R.id.share_tips, item.getDesc());

        ImageView imageView = (ImageView) holder.findViewById(R.id.share_icon);
        // The icon is requested from the item's URL on every bind, including binds of recycled
        // rows.
        ImageLoader.load(mContext, imageView, item.getIconUrl());
    }
}
