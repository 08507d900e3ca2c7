/*
 * Reads three intent extras: "title" for the title bar, and "from" and "registType", which are
 * joined in that order into the address the WebView loads. The back arrow in the title bar closes
 * the screen.
 */
package com.privino.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.utils.DimensionUtil;
import com.sd2w.privino.R;

/** Shows the agreement page for the kind of account being registered. */
public class UserAgreement extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        DimensionUtil.setStatusBarHeight(this, findViewById(R.id.title_top_view));

        ((TextView) findViewById(R.id.title_middle_text)).setText(getIntent().getStringExtra("title"));
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);
        // Clicks on the arrow come back to onClick below.
        leftImage.setOnClickListener(this);

        WebView webView = (WebView) findViewById(R.id.agreement_web);
        // A plain WebViewClient keeps links and redirects inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("from") + getIntent().getStringExtra("registType"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image)
            finish();
    }
}
