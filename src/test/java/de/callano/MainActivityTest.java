/*
 * Drives MainActivity under Robolectric against a MockWebServer that serves the shop's settings
 * and logo, checking the splash swap, the drawer built from the settings JSON, where drawer items
 * and links lead, and back handling. Each test first runs pointAtShop, which starts the server and
 * rewrites MainActivity's static URL and URL_HOST, so the activity must be built after it. Answers
 * are enqueued before the activity starts because the server hands them out in request order.
 * Network callbacks reach the activity through the main looper, so tests sleep and idle it rather
 * than block.
 */
package de.callano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import de.callano.avantipizza.R;
import de.callano.helper.MyWebViewClient;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Drawer items the layout holds before any settings arrive; menu positions from this index on
     * are the ones added from settings, phone first.
     */
    private static final int XML_ITEMS = 3;

    /**
     * JUnit builds a new instance for each test, so each test gets its own server with an empty
     * queue and a request count starting at zero.
     */
    private final MockWebServer shop = new MockWebServer();

    @Before
    public void pointAtShop() throws IOException {
        shop.start();
        // These are static and outlive a test, so every test sets them again before the activity
        // reads them.
        MainActivity.URL = "http://" + shop.getHostName() + ":" + shop.getPort();
        MainActivity.URL_HOST = shop.getHostName();
        // Retrofit delivers onResponse on the main looper only where it believes it runs on Android.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @After
    public void stopShop() throws IOException {
        shop.shutdown();
    }

    /**
     * With withSettings false only the Menu object is sent, which the tests expect to leave the
     * drawer unchanged. The logo URL points back at this server, so the logo request lands in its
     * queue. The two Menu entries are one shop page and one page on another host.
     */
    private String settings(boolean withSettings) {
        return "{" + (withSettings ? "\"Settings\": {\"Telefon\": \"0301234\","
                + " \"Address\": {\"Title\": \"Hauptstr. 1\", \"Lat\": \"52.5\", \"Long\": \"13.4\"},"
                + " \"Logo\": \"" + shop.url("/logo.png") + "\"}, " : "")
                + "\"Menu\": {\"1\": {\"Title\": \"Karte\", \"URL\": \"" + MainActivity.URL + "/karte\"},"
                + " \"2\": {\"Title\": \"Blog\", \"URL\": \"https://blog.example/\"}}}";
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Menu drawerMenu(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    /** Runs the main looper until done, or for at most the given time, while the shop answers. */
    private static void runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Each pass sleeps to let OkHttp's threads deliver, then idle runs what they posted to the
        // main looper. On timeout the loop simply ends without failing, and the assertions that
        // follow report it.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MainActivity startWithSettings() throws Exception {
        Buffer logo = new Buffer();
        // A 7 by 5 PNG, so the header's bitmap width can later be checked against 7.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", logo.outputStream());
        shop.enqueue(new MockResponse().setBody(settings(true)));
        shop.enqueue(new MockResponse().setBody(logo));
        MainActivity activity = start();
        // The settings have been handled once the drawer holds more than its layout items.
        runUntil(() -> drawerMenu(activity).size() > XML_ITEMS, 5000);
        return activity;
    }

    private static void openDrawer(DrawerLayout drawer) {
        // Passing false skips the animation, so one idle leaves the drawer fully open.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide to its end, as the frames drawn after a close do on a device. */
    private static void settle(DrawerLayout drawer) {
        // idleFor moves the clock past the close animation; computeScroll then lets the drawer's
        // scroller apply its final position, since no frames are drawn here to do it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoadsShopPageAndSwapsSplashAfterTwoSeconds() {
        long created = SystemClock.uptimeMillis();
        MainActivity activity = start();
        WebView webView = activity.findViewById(R.id.webView);
        View splash = activity.findViewById(R.id.imageView);

        assertEquals(MainActivity.URL + "/?mobile=true", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof MyWebViewClient);
        // Runs the clock to 1 ms before two seconds after creation, measured from before start(),
        // so time spent in setup counts. Example: created at 100 and now at 150 idles 1949 ms,
        // reaching 2099; the 1 ms step below crosses 2100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void settingsAddPhoneAddressMenuItemsAndLogo() throws Exception {
        MainActivity activity = startWithSettings();

        Menu menu = drawerMenu(activity);
        // The four added items are phone, address and the two Menu entries.
        assertEquals(XML_ITEMS + 4, menu.size());
        MenuItem phone = menu.getItem(XML_ITEMS);
        MenuItem address = menu.getItem(XML_ITEMS + 1);
        assertEquals("0301234", phone.getTitle().toString());
        assertEquals(R.drawable.ic_menu_call, shadowOf(phone.getIcon()).getCreatedFromResId());
        assertEquals("Hauptstr. 1", address.getTitle().toString());
        assertEquals(R.drawable.ic_menu_location, shadowOf(address.getIcon()).getCreatedFromResId());
        assertEquals("Karte", menu.getItem(XML_ITEMS + 2).getTitle().toString());
        assertEquals("Blog", menu.getItem(XML_ITEMS + 3).getTitle().toString());

        ImageView header = activity.findViewById(R.id.imageViewLogo);
        runUntil(() -> header.getDrawable() != null, 5000);
        // takeRequest returns requests in arrival order, so this checks that the settings were
        // fetched before the logo.
        assertEquals("/settings.json", shop.takeRequest().getPath());
        assertEquals("/logo.png", shop.takeRequest().getPath());
        assertEquals(7, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void settingsWithoutSettingsOrWithErrorLeaveDrawerAsItIs() throws Exception {
        // The first answer goes to the request made at start, the second to the explicit
        // loadSettings call below; the 500 carries full settings, yet it must add nothing.
        shop.enqueue(new MockResponse().setBody(settings(false)));
        shop.enqueue(new MockResponse().setResponseCode(500).setBody(settings(true)));
        MainActivity activity = start();
        activity.loadSettings();
        // Nothing shows that a refused answer was handled: give both answers a second to arrive.
        runUntil(() -> false, 1000);

        assertEquals(2, shop.getRequestCount());
        assertEquals(XML_ITEMS, drawerMenu(activity).size());
        // Even when settings fail, the splash still gives way to the web view on its timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webView).getVisibility());
    }

    @Test
    public void drawerItemsOpenOtherAppsOrLoadInWebView() throws Exception {
        MainActivity activity = startWithSettings();
        Menu menu = drawerMenu(activity);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        WebView webView = activity.findViewById(R.id.webView);
        // Expected intent data for the phone and address items, built from Telefon and Lat/Long in
        // settings(true).
        String[] targets = {"tel:0301234", "https://maps.google.com/maps?q=loc:52.5,13.4"};

        for (int i = 0; i < 2; i++) {
            openDrawer(drawer);
            // performIdentifierAction goes through the NavigationView's item listener, as a tap
            // would.
            menu.performIdentifierAction(menu.getItem(XML_ITEMS + i).getItemId(), 0);
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(targets[i], intent.getDataString());
        }

        // A Menu entry on the shop's own host loads in the web view and starts no other app.
        menu.performIdentifierAction(menu.getItem(XML_ITEMS + 2).getItemId(), 0);
        assertEquals(MainActivity.URL + "/karte", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        openDrawer(drawer);
        // The first layout item closes the drawer but neither loads a page nor starts an app.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(MainActivity.URL + "/karte", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void webViewKeepsShopLinksAndHandsOthersToOtherApps() {
        MainActivity activity = start();
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // tel: has no host and other.example differs from URL_HOST, so both are handed to another
        // app with ACTION_VIEW.
        for (String url : new String[] {"tel:0301234", "https://other.example/page"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        assertFalse(client.shouldOverrideUrlLoading(webView, MainActivity.URL + "/karte"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backClosesDrawerThenGoesBackInWebViewThenLeaves() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        WebView webView = activity.findViewById(R.id.webView);
        // The web view's history: the start page and one link followed from it.
        shadowOf(webView).pushEntryToHistory(MainActivity.URL + "/?mobile=true");
        shadowOf(webView).pushEntryToHistory(MainActivity.URL + "/karte");
        openDrawer(drawer);

        // With the drawer open, back only closes it; with two history entries the next back calls
        // goBack, and the third, with nothing left to go back to, finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0, shadowOf(webView).getGoBackInvocations());

        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
