package com.privino.share;

import android.content.Context;
import android.content.res.Configuration;

/** The classic panel: a grid of platforms laid out for the screen's orientation. */
public class ClassicTheme extends OnekeyShareThemeImpl {

	@Override
	protected void showPlatformPage(Context context) {
		PlatformPage page;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			page = new PlatformPageLand(this);
		else
			page = new PlatformPagePort(this);
		page.show(context);
	}
}
