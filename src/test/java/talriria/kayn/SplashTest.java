/*
 * Tests the Splash activity under Robolectric: its start button, the offline retry, how server
 * config lines are applied, and install reports. serve writes a config file, starts ConfigServer
 * on a free port and points the JVM's http proxy properties at it, so HTTP requests using default
 * proxy selection reach it; stop undoes both after each test. launch, land and save are shared
 * with Launch and VerTest.
 */
package talriria.kayn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stub.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private HttpServer server;

    static ActivityController<Splash> launch() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Advancing the paused main looper by four seconds runs any main-thread work posted with
        // up to that much delay before the controller is returned.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return splash;
    }

    // lets the splash's requests reach the server and their replies land
    static void land() throws InterruptedException {
        // Sixty rounds of 50 ms give background threads about three seconds of real time, and each
        // round drains the main looper so callbacks they post run.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    static SharedPreferences save() {
        // The tests read and seed the "ad", "send" and "rate" entries through these private
        // preferences.
        return RuntimeEnvironment.getApplication().getSharedPreferences("savefile", Context.MODE_PRIVATE);
    }

    private void serve(String config) throws Exception {
        File file = File.createTempFile("config", ".txt");
        Files.write(file.toPath(), config.getBytes());
        // reports is static and outlives each server, so it is cleared to make counts per test.
        ConfigServer.reports.clear();
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = ConfigServer.start(0, file.getPath());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stop() {
        // stop(0) closes without waiting for open exchanges; the proxy properties are cleared so
        // later tests do not send requests to a closed port.
        if (server != null) server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void startOpensTheGuideAndCountsAnAd() {
        Splash splash = launch().get();
        Button button = splash.findViewById(R.id.button);
        assertEquals("start", button.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        button.performClick();
        assertEquals(Ver.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Robolectric starts each test with fresh preferences, so one tap takes the "ad" counter
        // from 0 to 1.
        assertEquals(1, save().getInt("ad", 0));
    }

    @Test
    public void offlineOffersToTryAgain() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<Splash> controller = launch();
        Splash splash = controller.get();
        Button button = splash.findViewById(R.id.button);
        assertEquals("try again", button.getText().toString());
        assertEquals("you are not connected!", ((TextView) splash.findViewById(R.id.txt)).getText().toString());
        button.performClick();
        ShadowLooper.idleMainLooper();
        // Try again is expected to recreate the splash as a new instance rather than start another
        // activity.
        assertNotSame(splash, controller.get());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void configArrivesFromTheServerForThisPackageOnly() throws Exception {
        // Only another package has a line, so ConfigServer answers 404 for talriria.kayn and the
        // static fields must stay unchanged.
        serve("other.app 2@X@Y-0-55/66@77/88-0\n");
        String config = Splash.config, banner = Splash.AD_BANNER, inter = Splash.AD_INTER;
        launch();
        land();
        assertEquals(config, Splash.config);
        assertEquals(banner, Splash.AD_BANNER);
        assertEquals(inter, Splash.AD_INTER);

        server.stop(0);
        serve("talriria.kayn 1@T@M-0-11/22@33/44-0\n");
        launch();
        land();
        assertEquals("1@T@M-0-11/22@33/44-0", Splash.config);
        // From "1@T@M-0-11/22@33/44-0" the expected banner id takes 11/22 and the interstitial id
        // takes 33/44, each behind "ca-app-pub-".
        assertEquals("ca-app-pub-11/22", Splash.AD_BANNER);
        assertEquals("ca-app-pub-33/44", Splash.AD_INTER);

        server.stop(0);
        // ConfigServer still answers 200 with this text, yet the previous config must be kept.
        serve("talriria.kayn Service Unavailable\n");
        launch();
        land();
        assertEquals("1@T@M-0-11/22@33/44-0", Splash.config);
    }

    @Test
    public void installIsReportedUntilTheServerSaysSuccess() throws Exception {
        serve("");
        // Stopping right after start leaves a proxy port with nothing listening, so the report
        // fails and "send" must stay unset.
        server.stop(0);
        launch();
        land();
        assertFalse(save().contains("send"));

        serve("");
        launch();
        land();
        // serve cleared reports, so each count is exactly one: the first successful report carries
        // install=1 and sets "send", the next launch reports install=0.
        assertEquals(Integer.valueOf(1), ConfigServer.reports.get("talriria.kayn install=1"));
        assertTrue(save().getBoolean("send", false));
        launch();
        land();
        assertEquals(Integer.valueOf(1), ConfigServer.reports.get("talriria.kayn install=0"));
    }
}
