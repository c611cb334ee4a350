package de.callano;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;

import de.callano.avantipizza.R;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, not a test: starts MainActivity in Robolectric against the shop given by -Dshop
 * (the stub shop of stubs/), runs the main looper until the settings have arrived and the splash
 * is gone, and prints what the screen then holds. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        URL shop = new URL(System.getProperty("shop", "http://127.0.0.1:8000"));
        MainActivity.URL = shop.toString();
        MainActivity.URL_HOST = shop.getHost();
        // Retrofit delivers onResponse on the main looper only where it believes it runs on Android.
        System.setProperty("java.vm.name", "Dalvik");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        int itemsFromXml = menu.size();
        for (int i = 0; i < 100 && menu.size() == itemsFromXml; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        WebView webView = activity.findViewById(R.id.webView);
        System.out.println("Web view URL: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Visible: " + (webView.getVisibility() == View.VISIBLE ? "web view" : "splash"));
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer item: " + menu.getItem(i).getTitle());
        }
    }
}
