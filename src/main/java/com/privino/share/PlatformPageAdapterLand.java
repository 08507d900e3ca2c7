/*
 * Fixes the platform grid adapter's column count at six.
 */
package com.privino.share;

import java.util.ArrayList;

public class PlatformPageAdapterLand extends PlatformPageAdapter {
	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> items) {
		super(page, items, 6);
	}
}
