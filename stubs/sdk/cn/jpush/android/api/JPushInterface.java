// Stand-in for the JPush push SDK (cn.jpush.android.api), which can't be had here: it keeps the
// alias and tags that the app sets, reports success to the callback, and, like the SDK's link to its
// push service, fetches from the stub server (system property privino.server when the alias was
// set) the custom messages kept for the alias and hands each to the app's receivers as
// ACTION_MESSAGE_RECEIVED.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** The alias this device is known by; null until the app sets one. */
    public static String alias;

    public static Set<String> tags;

    private static Context sContext;
    private static volatile String sServer;
    private static Thread sDelivery;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null)
            JPushInterface.alias = alias;
        if (tags != null)
            JPushInterface.tags = tags;
        startDelivery(context);
        callback.gotResult(0, alias, tags);
    }

    private static synchronized void startDelivery(Context context) {
        sContext = context.getApplicationContext();
        sServer = System.getProperty("privino.server");
        if (sDelivery != null)
            return;
        sDelivery = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        fetch();
                        Thread.sleep(200);
                    } catch (Exception e) {
                        // The push service is out of reach for now; try again later.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                            return;
                        }
                    }
                }
            }
        }, "jpush-delivery");
        sDelivery.setDaemon(true);
        sDelivery.start();
    }

    private static void fetch() throws Exception {
        String server = sServer;
        if (server == null || alias == null)
            return;
        URL url = new URL("http://" + server + "/biz-ws-deploy/service/jpush/messages?alias="
                + URLEncoder.encode(alias, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
        JSONArray messages = new JSONObject(body).getJSONArray("data");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            final Context context = sContext;
            final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED)
                    .setPackage(context.getPackageName())
                    .putExtra(EXTRA_MESSAGE, message.getString("message"))
                    .putExtra(EXTRA_EXTRA, message.getJSONObject("extras").toString());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(intent);
                }
            });
        }
    }
}
