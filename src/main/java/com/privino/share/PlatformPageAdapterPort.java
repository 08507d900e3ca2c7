/*
 * Fixes the platform grid adapter's column count at four.
 */
package com.privino.share;

import java.util.ArrayList;

public class PlatformPageAdapterPort extends PlatformPageAdapter {
	public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> items) {
		super(page, items, 4);
	}
}
