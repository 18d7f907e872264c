/*
 * Binds each HomeLabelButtonBean to a row showing the image from getImg_url and the bean's name.
 */
package com.melnono.appjlr.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.home.model.HomeLabelButtonBean;

public class HomeLabelTypeSelectAdapter extends BaseQuickAdapter<HomeLabelButtonBean,BaseViewHolder> {

    public HomeLabelTypeSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeLabelButtonBean item) {
        // Loaded through the application context so the request is not tied to one activity's
        // lifecycle. default_head covers both loading and failure, RESULT caches the transformed
        // image on disk, and dontAnimate skips the fade-in.
        Glide.with(mContext.getApplicationContext())
                .load(item.getImg_url())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv_img));
        helper.setText(R.id.tv_title,item.getName());

    }
}
