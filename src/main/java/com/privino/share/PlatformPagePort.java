/*
 * Portrait PlatformPage: onCreate requests portrait orientation before the base setup runs, and
 * items are shown through PlatformPageAdapterPort.
 */
package com.privino.share;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {
	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	@Override
	public void onCreate() {
		requestPortraitOrientation();
		super.onCreate();
	}

	@Override
	protected PlatformPageAdapter newAdapter(ArrayList<Object> items) {
		return new PlatformPageAdapterPort(this, items);
	}
}
