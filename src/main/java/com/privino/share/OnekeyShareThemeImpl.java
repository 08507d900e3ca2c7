/*
 * Keeps the content and options that OnekeyShare.show passes, then asks the subclass to show its
 * platform page. When the page calls share(), the picked platform gets the stored SSO flag, a
 * listener and the stored parameters. Without a caller's callback this class is the listener,
 * posting a toast for each outcome.
 */
package com.privino.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * A look of the share panel: it shows the platforms, then shares the content through the one
 * picked. Without a caller's callback it reports the outcome in a toast.
 */
public abstract class OnekeyShareThemeImpl implements PlatformActionListener {

	private Context context;
	private HashMap<String, Object> shareParams;
	private PlatformActionListener callback;
	private boolean disableSSO;

	/**
	 * Overwrites the state of any earlier show, so a later share() sends the most recent content.
	 */
	void show(Context context, HashMap<String, Object> shareParams, PlatformActionListener callback,
			boolean disableSSO) {
		this.context = context;
		this.shareParams = shareParams;
		this.callback = callback;
		this.disableSSO = disableSSO;
		showPlatformPage(context);
	}

	protected abstract void showPlatformPage(Context context);

	void share(Platform platform) {
		platform.SSOSetting(disableSSO);
		platform.setPlatformActionListener(callback != null ? callback : this);
		platform.share(new Platform.ShareParams(shareParams));
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		toast("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		toast("分享失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		toast("分享已取消");
	}

	private void toast(final String text) {
		final Context context = this.context;
		// Posting puts the toast on the main thread, whichever thread the platform reports on.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
