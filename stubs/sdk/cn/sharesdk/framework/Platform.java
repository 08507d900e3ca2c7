// Stand-in for ShareSDK (cn.sharesdk.framework), which can't be had here: a platform keeps what it
// is asked to share in ShareSDK.shared and reports the share complete.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Whether to sign in through the platform's own app; there is none here. */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        params.platform = name;
        ShareSDK.shared.add(params);
        if (listener != null)
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public static class ShareParams {
        private final HashMap<String, Object> params;
        /** The platform it was shared to. */
        public String platform;

        public ShareParams(HashMap<String, Object> params) {
            this.params = new HashMap<String, Object>(params);
        }

        public <T> T get(String key, Class<T> type) {
            return type.cast(params.get(key));
        }
    }
}
