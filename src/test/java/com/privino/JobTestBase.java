package com.privino;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.loopj.android.http.AsyncHttpClient;
import com.privino.task.HttpAsyncTask;
import com.privino.user.LoginActivity;
import com.sd2w.privino.R;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Starts the stub server once, points the app at it and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws ReflectiveOperationException {
        if (server == null) {
            server = StubServer.start();
            // loopj 1.4.8 gives all requests in flight one HttpContext, so two at once now and then
            // fail on this host ("Adapter is detached"); the app's client sends one at a time here.
            Field client = HttpAsyncTask.class.getDeclaredField("mAsyncClient");
            client.setAccessible(true);
            ((AsyncHttpClient) client.get(null)).setThreadPool(Executors.newSingleThreadExecutor());
        }
        // A test class with its own Robolectric sandbox has its own server: the setting names this one.
        System.setProperty("privino.server", server.address());
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for a second, so that replies still on their way arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the activity starts another one and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static int mobiles;

    /** A mobile number no other test has used. */
    protected static String newMobile() {
        return String.format("139%08d", ++mobiles);
    }

    /** Logs in through the login screen and returns the screen. */
    protected static LoginActivity login(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_account, mobile);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Registers a new user ("0" person, "1" shop) on the server, logs the app in as it and returns its userId. */
    protected static String signIn(String userType) {
        String mobile = newMobile();
        String userId = server.addUser(mobile, PASSWORD, userType);
        LoginActivity login = login(mobile, PASSWORD);
        waitFor(login::isFinishing);
        return userId;
    }

    /** The text of the QR code in the picture at the URL, as a scanner reads it. */
    protected static String qrText(String url) throws Exception {
        BufferedImage image = ImageIO.read(new URL(url));
        int width = image.getWidth(), height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    /** Fails if a call carried a password in its URL, where logs keep it. */
    protected static void assertNoPasswordInUrls() {
        for (String query : new java.util.ArrayList<>(server.queries))
            assertFalse(query, query.toLowerCase().contains("password="));
    }

    protected static final String PASSWORD = "abc12345";
}
