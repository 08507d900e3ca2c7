/*
 * onCreate gives ImageAdapter a new empty selection list, scans the MediaStore into mFolders and
 * shows the folder with the most pictures. The folder chooser and the done button both read
 * mFolders. The done button also reads the selection held statically by ImageAdapter, checks it
 * against the room the caller has left and returns it.
 */
package com.privino.imageloader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.utils.DimensionUtil;
import com.privino.utils.ToastUtil;
import com.sd2w.privino.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Picture picker: shows the pictures of one folder (at first the one holding the most), lets the
 * user switch folders and tick pictures, and returns their paths as "imagePath" with result code
 * 1. Together with the "pathSize" pictures the caller already has, at most six may be chosen.
 */
public class Image_Loader extends BaseActivity {
    /**
     * A cap on the caller's existing pictures plus the new picks, not on the picks alone.
     */
    private static final int MAX_IMAGES = 6;

    /** Folder path to the names of its pictures, folders in the order first met. */
    private final Map<String, List<String>> mFolders = new LinkedHashMap<String, List<String>>();
    private GridView mGridView;
    private TextView mChooseDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_loader);
        DimensionUtil.setStatusBarHeight(this, findViewById(R.id.title_top_view));
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setImageResource(R.drawable.ic_arrow_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("选择图片");
        TextView done = (TextView) findViewById(R.id.title_right_text);
        done.setText("完成");
        done.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mChooseDir.setOnClickListener(this);

        // Done here, before any ImageAdapter is built, so picks from an earlier opening of the
        // picker are not carried over.
        ImageAdapter.setSelectedImage(new LinkedList<String>());
        scanImages();
        String largest = null;
        // The strict > keeps the first folder met among ties. For A with 3, B with 5 and C with 5
        // pictures, B wins.
        for (String dir : mFolders.keySet()) {
            if (largest == null || mFolders.get(dir).size() > mFolders.get(largest).size())
                largest = dir;
        }
        // Either the query returned no rows or the cursor was null; the grid then gets no adapter.
        if (largest == null)
            ToastUtil.show(this, "没有找到图片");
        else
            showFolder(largest);
    }

    private void scanImages() {
        // Only the file path column is read, newest modified first, so each folder's names are
        // newest first and mFolders' key order follows each folder's newest picture.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null)
            return;
        while (cursor.moveToNext()) {
            File file = new File(cursor.getString(0));
            String dir = file.getParent();
            // A path without a parent directory has no folder to go under and is skipped.
            if (dir == null)
                continue;
            if (!mFolders.containsKey(dir))
                mFolders.put(dir, new ArrayList<String>());
            // Only the file name is stored; the folder path passed to ImageAdapter in showFolder
            // supplies the rest.
            mFolders.get(dir).add(file.getName());
        }
        cursor.close();
    }

    private void showFolder(String dir) {
        mChooseDir.setText(new File(dir).getName() + "（" + mFolders.get(dir).size() + "张）");
        mGridView.setAdapter(new ImageAdapter(this, mFolders.get(dir), R.layout.grid_item, dir));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.id_choose_dir:
                // dirs and names share the LinkedHashMap's order, so the dialog's which index maps
                // back to the right folder.
                final String[] dirs = mFolders.keySet().toArray(new String[0]);
                String[] names = new String[dirs.length];
                for (int i = 0; i < dirs.length; i++)
                    names[i] = new File(dirs[i]).getName() + "（" + mFolders.get(dirs[i]).size() + "张）";
                new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showFolder(dirs[which]);
                    }
                }).show();
                break;
            case R.id.title_right_text:
                // With pathSize 4 there is room for 2, so picking 3 shows a toast and keeps the
                // picker open. A missing extra counts as 0, leaving room for 6.
                int room = MAX_IMAGES - getIntent().getIntExtra("pathSize", 0);
                List<String> selected = ImageAdapter.getSelectedImage();
                if (selected.size() > room) {
                    ToastUtil.show(this, "最多还能选择" + room + "张图片");
                    return;
                }
                Intent data = new Intent();
                // Copied because putStringArrayListExtra takes an ArrayList.
                data.putStringArrayListExtra("imagePath", new ArrayList<String>(selected));
                // The result code is 1, not RESULT_OK, so callers must test for 1. The back arrow
                // finishes without setting any result.
                setResult(1, data);
                finish();
                break;
            default:
                break;
        }
    }
}
