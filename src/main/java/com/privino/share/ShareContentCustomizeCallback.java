/*
 * Callback given the target platform and its ShareParams, so a caller can adjust parameters per
 * platform.
 */
package com.privino.share;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
