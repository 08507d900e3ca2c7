/*
 * Binds thumbnails of one folder's image files to item views and lets each tap toggle an image in
 * or out of a selection. The selection is a static list of full paths, built from the folder path,
 * a slash and the item name, and every adapter instance shares it. Choices made in one folder
 * therefore stay listed when another folder is shown. Each bind first resets the placeholder, the
 * unselected mark and the overlay, then reapplies the selected look if the path is already listed.
 */
package com.privino.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.sd2w.privino.R;

import java.util.LinkedList;
import java.util.List;

public class ImageAdapter extends CommonAdapter<String> {
    /** 用户选择的图片，存储为图片的完整路径 */
    public static List<String> mSelectedImage = new LinkedList<String>();
    /** 文件夹路径 */
    private String mDirPath;

    /**
     * dirPath is put in front of each item to form the stored key, e.g. /sdcard/DCIM and a.jpg
     * give /sdcard/DCIM/a.jpg.
     */
    public ImageAdapter(Context context, List<String> datas, int itemLayoutId,
                        String dirPath) {
        super(context, datas, itemLayoutId);
        this.mDirPath = dirPath;
    }

    public static List<String> getSelectedImage() {
        return mSelectedImage;
    }

    /**
     * Replaces the shared list for every adapter; later taps add to and remove from the given
     * object itself.
     */
    public static void setSelectedImage(List<String> selectedImage) {
        mSelectedImage = selectedImage;
    }

    @Override
    public void convert(ViewHolder helper, final String item) {

        //设置no_pic
        helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        //设置no_selected
        helper.setImageResource(R.id.id_item_select, R.drawable.weixuanzhong);
        //设置图片
        helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);

        // Cleared on each bind because a recycled view may still carry the darkening of an image
        // selected earlier.
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            //选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {
                // The static list can be set to null through setSelectedImage, so it is recreated
                // on first use.
                if (mSelectedImage == null) {
                    mSelectedImage = new LinkedList<String>();
                }
                // Matching is by full path string, so equal file names in two folders count as
                // separate selections.
                if (mSelectedImage.contains(mDirPath + "/" + item)) {
                    mSelectedImage.remove(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.weixuanzhong);
                    mImageView.setColorFilter(null);
                } else {
                    mSelectedImage.add(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.xuanzhong);
                    mImageView.setColorFilter(Color.parseColor("#77000000"));
                }
            }
        });

        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (mSelectedImage != null && mSelectedImage.contains(mDirPath + "/" + item)) {
            // Paths already in the static list, from this folder or an earlier visit, are drawn
            // selected.
            mSelect.setImageResource(R.drawable.xuanzhong);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }

    }
}
