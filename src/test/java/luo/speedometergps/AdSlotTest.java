/*
 * Tests the ad slots against a small HTTP server on the loopback address that serves two ad
 * configs: one turns ads on and one turns them off. Each test writes the config address into the
 * default preferences. The start-up check, or a direct run of JobRunnable, reads that address and
 * sets the static UrlStreams.showAds, and a banner appears in adContainer only when the flag is
 * on. tearDown stops the server and resets the flag, because a static would otherwise carry into
 * later tests. The route screen test sets the flag itself and does not use the server.
 */
package luo.speedometergps;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.common.JobRunnable;
import app.host.MainNetworkCallback;
import app.common.AppUtils;
import luo.speedviewgps.R;
import net.UrlStreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The banner of the main screen after the start-up ad check, and the route screen's interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {
    Application app;
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the repeat-tap guard keeps the time of a tap made by an earlier test in this process
        AppUtils.lastCallTime = 0;
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isShowWelcomeForFirstTime_2", false).commit();
        // Port 0 lets the system pick a free port, and base is built from the port actually bound,
        // so no port is hard-coded. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Any path other than these two has no context, so the server answers 404; the no-banner
        // test uses that as the case of an answer that is not a config.
        serve("/on.xml", "<config><isShowAD>true</isShowAD><versionCode>2050</versionCode></config>");
        serve("/off.xml", "<config><isShowAD>false</isShowAD></config>");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void serve(String path, String body) {
        server.createContext(path, exchange -> {
            // The content length is the UTF-8 byte count, not the string's char count, so a
            // non-ASCII body would still be sent whole. Closing the body stream ends the exchange.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        UrlStreams.showAds = false;
    }

    void setConfigUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_ad_config_url", url).commit();
    }

    @Test
    public void bannerFromStartupCheckRebuiltOnRotation() throws Exception {
        setConfigUrl(base + "/on.xml");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Polls for up to 20 s of real time (20_000_000_000 ns), sleeping 50 ms and idling the
        // main looper on each turn. The loop stops as soon as the container has a child; on a
        // timeout it just falls through to the assertions.
        for (long end = System.nanoTime() + 20_000_000_000L; main.adContainer.getChildCount() == 0 && System.nanoTime() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(UrlStreams.showAds);
        // The cast fails if the container's child is not an AdView.
        AdView first = (AdView) main.adContainer.getChildAt(0);
        assertEquals(main.adView, first);
        assertEquals(View.VISIBLE, main.adContainer.getVisibility());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // After the change the banner is rebuilt: there is still one child, but it is not the
        // first AdView, and the container is hidden in landscape.
        assertEquals(1, main.adContainer.getChildCount());
        assertNotSame(first, main.adContainer.getChildAt(0));
        assertEquals(View.GONE, main.adContainer.getVisibility());
    }

    /** No address, a config that says no, or an answer that is no config: no banner. */
    @Test
    public void noBannerUnlessConfigSaysSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three cases: an empty address, a config that says false, and a path the server does not
        // serve.
        for (String url : new String[]{"", base + "/off.xml", base + "/missing.xml"}) {
            setConfigUrl(url);
            // The flag is set to true first, so a pass shows the check switched it off rather than
            // never turning it on.
            UrlStreams.showAds = true;
            // run() is called directly, so the check finishes on the test thread before the
            // assertions; the idle then runs whatever it posted to the main looper.
            new JobRunnable(main, new MainNetworkCallback(main), 12).run();
            ShadowLooper.idleMainLooper();
            // The url is the failure message, so a failure names its case.
            assertFalse(url, UrlStreams.showAds);
            assertEquals(0, main.adContainer.getChildCount());
        }
    }

    /** With ads on, the route screen asks for an interstitial; none is filled, so back just leaves. */
    @Test
    public void routeInterstitialNotFilled() {
        // The flag is set before the activity is built, so its setup sees ads on.
        UrlStreams.showAds = true;
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(route.interstitialAd);
        route.findViewById(R.id.iv_back).performClick();
        assertTrue(route.isFinishing());
    }
}
