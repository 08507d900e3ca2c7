// Stand-in for the JPush push SDK (cn.jpush.android.api), which can't be had here: it keeps the
// alias and tags that the app sets and reports success to the callback.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    /** The alias this device is known by; null until the app sets one. */
    public static String alias;

    public static Set<String> tags;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null)
            JPushInterface.alias = alias;
        if (tags != null)
            JPushInterface.tags = tags;
        callback.gotResult(0, alias, tags);
    }
}
