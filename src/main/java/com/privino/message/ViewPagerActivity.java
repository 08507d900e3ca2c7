/*
 * onCreate reads the URL array and gives the ViewPager an anonymous PagerAdapter. The adapter
 * builds an ImageView for a page when the pager asks and removes it when the pager drops it. Each
 * image's click listener is the activity itself, so a tap on any page reaches onClick.
 */
package com.privino.message;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.privino.app.BaseActivity;
import com.sd2w.privino.R;

/**
 * The pictures of one chat message (extra "imgs", their URLs) full screen, one page each; a tap
 * closes the screen.
 */
public class ViewPagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        // The extra must be present; getCount reads imgs.length on every call.
        final String[] imgs = getIntent().getStringArrayExtra("imgs");
        ViewPager pager = (ViewPager) findViewById(R.id.id_view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object returned by instantiateItem is the ImageView itself, so identity
                // is the test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ViewPagerActivity.this);
                // fitCenter shows the whole picture inside the page; houzi is shown when the load
                // fails.
                Glide.with(ViewPagerActivity.this).load(imgs[position]).fitCenter().error(R.drawable.houzi).into(image);
                image.setOnClickListener(ViewPagerActivity.this);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pairs with the addView in instantiateItem so dropped pages do not pile up in the
                // container.
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
