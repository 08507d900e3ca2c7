/*
 * Landscape PlatformPage: onCreate requests landscape orientation before the base setup runs, and
 * items are shown through PlatformPageAdapterLand.
 */
package com.privino.share;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {
	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	@Override
	public void onCreate() {
		requestLandscapeOrientation();
		super.onCreate();
	}

	@Override
	protected PlatformPageAdapter newAdapter(ArrayList<Object> items) {
		return new PlatformPageAdapterLand(this, items);
	}
}
