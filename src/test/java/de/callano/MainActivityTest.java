package de.callano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import de.callano.avantipizza.R;
import de.callano.helper.MyWebViewClient;

import java.io.IOException;
import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MockWebServer shop = new MockWebServer();

    @Before
    public void pointAtShop() throws IOException {
        shop.start();
        MainActivity.URL = "http://" + shop.getHostName() + ":" + shop.getPort();
        MainActivity.URL_HOST = shop.getHostName();
        // Retrofit delivers onResponse on the main looper only where it believes it runs on Android.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @After
    public void stopShop() throws IOException {
        shop.shutdown();
    }

    @Test
    public void startLoadsShopPageAndSwapsSplashAfterTwoSeconds() {
        long created = SystemClock.uptimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        View splash = activity.findViewById(R.id.imageView);

        assertEquals(MainActivity.URL + "/?mobile=true", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof MyWebViewClient);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
