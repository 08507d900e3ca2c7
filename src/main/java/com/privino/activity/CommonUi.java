/*
 * Hosts a single fragment under a title bar with a back arrow. onCreate picks MovieFragment or
 * CommonFragment from the movie_page extra, hands it a shopTypeCode argument, sets the title, then
 * adds the fragment to the id_common_holder container. The string constants are dotted shop-type
 * codes: a top-level number for each group, with N.M entries for its subtypes, which callers pass
 * as shopTypeCode.
 */
package com.privino.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.fragment.CommonFragment;
import com.privino.fragment.MovieFragment;
import com.privino.pojo.CategoryPojo;
import com.privino.utils.DimensionUtil;
import com.sd2w.privino.R;

public class CommonUi extends BaseActivity {

    private CategoryPojo mCategoryPojo;

    /**
     * Codes are strings rather than numbers, so "1.10" stays distinct from "1.1", which a decimal
     * value would not keep.
     */
    public static final String SHOP_TYPE_FOOD = "1";
    public static final String SHOP_TYPE_FOOD_CANDY = "1.1";
    public static final String SHOP_TYPE_FOOD_COKIE = "1.2";
    public static final String SHOP_TYPE_FOOD_CHUAN = "1.3";
    public static final String SHOP_TYPE_FOOD_RIHAN = "1.4";
    public static final String SHOP_TYPE_FOOD_ZIZHU = "1.5";
    public static final String SHOP_TYPE_FOOD_KAOYU = "1.6";
    public static final String SHOP_TYPE_FOOD_JUCAN = "1.7";
    public static final String SHOP_TYPE_FOOD_HUOHU = "1.8";
    public static final String SHOP_TYPE_FOOD_XICAN = "1.9";
    public static final String SHOP_TYPE_FOOD_KUAIC = "1.10";
    public static final String SHOP_TYPE_FOOD_DIFAN = "1.11";
    public static final String SHOP_TYPE_FOOD_OTHER = "1.12";

    public static final String SHOP_TYPE_HOTL = "2";
    public static final String SHOP_TYPE_HOTL_KUAIJ = "2.1";
    public static final String SHOP_TYPE_HOTL_SHAGW = "2.2";
    public static final String SHOP_TYPE_HOTL_XIGJI = "2.3";
    public static final String SHOP_TYPE_HOTL_OTHER = "2.4";

    public static final String SHOP_TYPE_IDLE = "3";
    public static final String SHOP_TYPE_IDLE_MOVE = "3.1";
    public static final String SHOP_TYPE_IDLE_KARA = "3.2";
    public static final String SHOP_TYPE_IDLE_MISH = "3.3";
    public static final String SHOP_TYPE_IDLE_ANMO = "3.4";
    public static final String SHOP_TYPE_IDLE_YUJA = "3.5";
    public static final String SHOP_TYPE_IDLE_JIAN = "3.6";
    public static final String SHOP_TYPE_IDLE_JIUB = "3.7";
    public static final String SHOP_TYPE_IDLE_DWAN = "3.8";
    public static final String SHOP_TYPE_IDLE_XIYU = "3.9";
    public static final String SHOP_TYPE_IDLE_OTHE = "3.10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        View statusbar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        getIntent().getStringExtra("category");

        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);

        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setOnClickListener(this);
        leftImage.setVisibility(View.VISIBLE);

        // When movie_page is true, the shopTypeCode and page_name extras are ignored. The fragment
        // gets SHOP_TYPE_IDLE_MOVE and the fixed movie title instead.
        boolean flag = getIntent().getBooleanExtra("movie_page", false);
        Fragment fragment;
        // Both branches use the same shopTypeCode key, so either fragment reads its code from its
        // arguments under that key.
        Bundle bundle = new Bundle();
        if (flag) {
            fragment = new MovieFragment();
            bundle.putString("shopTypeCode", CommonUi.SHOP_TYPE_IDLE_MOVE);
            middleText.setText(getString(R.string.text_title_movie));
        } else {
            fragment = new CommonFragment();
            // If the caller leaves out shopTypeCode or page_name, getStringExtra returns null, and
            // the fragment argument or the title is null.
            bundle.putString("shopTypeCode", getIntent().getStringExtra("shopTypeCode"));
            middleText.setText(getIntent().getStringExtra("page_name"));
        }

        // The arguments are set before the transaction so the fragment can read them when it is
        // created.
        fragment.setArguments(bundle);
        attachFragment(fragment);
    }

    public CategoryPojo getCategoryPojo() {
        return mCategoryPojo;
    }

    /**
     * Commits an add into id_common_holder; commit only schedules the transaction, so the fragment
     * is attached after onCreate returns rather than at once.
     */
    private void attachFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.id_common_holder, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The back arrow closes the screen; it is the only click handled here.
            case R.id.title_left_image:
                finish();
                break;
        }
    }
}
