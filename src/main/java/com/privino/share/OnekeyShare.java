package com.privino.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * The share panel: holds what to share, then shows the platforms of ShareSDK in the classic theme
 * and shares through the one picked, reporting to the callback.
 */
public class OnekeyShare {

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;
	private boolean disableSSO;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setVideoUrl(String videoUrl) {
		params.put("videoUrl", videoUrl);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		final OnekeyShareThemeImpl theme = OnekeyShareTheme.CLASSIC.getImpl();
		final HashMap<String, Object> shareParams = new HashMap<String, Object>(params);
		// Callers may build the panel on a worker thread; the page is shown on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				theme.show(context, shareParams, callback, disableSSO);
			}
		});
	}
}
