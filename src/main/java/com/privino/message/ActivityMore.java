/*
 * Opens a screen whose title is chosen by the integer "code" extra, with a back arrow that
 * finishes it.
 */
package com.privino.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.utils.DimensionUtil;
import com.sd2w.privino.R;

public class ActivityMore extends BaseActivity {

    private int code = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        Intent intent = getIntent();
        // A missing extra reads as 0, which matches no branch below.
        code = intent.getIntExtra("code", 0);
        this.findViews();
    }

    void findViews() {
        View statusbar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        ImageView leftImage = (ImageView) findViewById(R.id.title_right_image_left);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setOnClickListener(this);

        TextView view = (TextView) findViewById(R.id.tvShow);
        // Codes 1, 2 and 3 select one of three fixed titles; any other value leaves the title text
        // as the layout defines it.
        if (code == 1) {
            middleText.setText("朋友圈");
        } else if (code == 2) {
            middleText.setText("移动会议");
        } else if (code == 3) {
            middleText.setText("创建群");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow in the title bar is the only view handled here; other clicks are
            // ignored.
            case R.id.title_right_image_left:
                finish();
                break;
        }
    }

}
