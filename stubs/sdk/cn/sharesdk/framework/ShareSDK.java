// Stand-in for ShareSDK (cn.sharesdk.framework), which can't be had here: it offers a fixed set of
// platforms, which send nothing anywhere; each share is kept in `shared`.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {

    /** What was shared, oldest first. */
    public static final List<Platform.ShareParams> shared = new ArrayList<Platform.ShareParams>();

    private static Platform[] platforms;

    public static void initSDK(Context context) {
        if (platforms == null)
            platforms = new Platform[] {new Platform("Wechat"), new Platform("WechatMoments"),
                    new Platform("QQ"), new Platform("QZone"), new Platform("SinaWeibo")};
    }

    public static Platform[] getPlatformList() {
        return platforms;
    }
}
