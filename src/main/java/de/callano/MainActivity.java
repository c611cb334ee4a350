/*
 * Shows a shop website in a WebView behind a navigation drawer and fills the drawer from a
 * settings JSON fetched at startup. onCreate wires up the drawer, loads the site with a mobile
 * flag, swaps the splash image for the WebView after two seconds and calls loadSettings, whose
 * asynchronous Retrofit call comes back to onResponse. onResponse adds drawer items with generated
 * ids and records each id's target in menuItemUrls, which onNavigationItemSelected later reads. If
 * the settings name a logo, it is downloaded off the UI thread and posted back to the drawer
 * header.
 */
package de.callano;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import de.callano.avantipizza.R;
import de.callano.helper.ApiService;
import de.callano.helper.Helper;
import de.callano.helper.MyWebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,  Callback<ResponseBody> {

    private NavigationView navigationView;
    private WebView mWebView;
    private ImageView mImageView;
    private ImageView mImageViewLogo;
    /**
     * Used both for the initial page load and as the Retrofit base URL in loadSettings.
     */
    public static String URL = "https://shop.example";
    public static String URL_HOST = "shop.example";

    /**
     * Created during activity construction on the main thread, so runnables posted to it run on
     * the UI thread.
     */
    Handler h=new Handler();
    /**
     * Maps generated drawer item ids to their tel:, map or page URL; filled only in onResponse, so
     * items from the static menu resource have no entry.
     */
    private Map<Integer, String> menuItemUrls = new HashMap<Integer, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toolbar icon with the drawer's current open state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mWebView = findViewById(R.id.webView);
        mImageView = findViewById(R.id.imageView);
        // The logo view lives in the drawer's first header view, not in the activity layout.
        mImageViewLogo = navigationView.getHeaderView(0).findViewById(R.id.imageViewLogo);


        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(this.URL + "/?mobile=true");

        // After 2000 ms the splash image is hidden and the WebView is shown, whether or not the
        // page has finished loading.
        h.postDelayed(new Runnable(){
            public void run(){
                mImageView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
        }, 2000);

        // Runs after navigationView is assigned, because onResponse adds items to its menu.
        loadSettings();
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        try {
            // An id with no entry gives null here. Any exception from the lookup, the intent or
            // the load is caught below, and the drawer still closes.
            String url = this.menuItemUrls.get(id);
            // Helper.shouldOpenIntent decides between handing the URL to another app and loading
            // it inside the WebView.
            if(Helper.shouldOpenIntent(url)){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }else {
                mWebView.loadUrl(url);
            }
        } catch (Exception ignore) {

        }

        // Returning true marks the item as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first, then steps back through the WebView history, and only
        // leaves the activity when there is no history left.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void loadSettings()
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(this.URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        ApiService service = retrofit.create(ApiService.class);
        Call<ResponseBody> call = service.getJson();
        // enqueue runs the request off the main thread and reports to onResponse or onFailure on
        // this activity.
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            String jsonString = response.body().string();
            JSONObject json = new JSONObject(jsonString);
            // Both "Menu" and "Settings" must be present, or getJSONObject throws and no items are
            // added.
            JSONObject menuService = json.getJSONObject("Menu");
            JSONObject settingsMenu = json.getJSONObject("Settings");


            // Set menu phone
            Menu menu = this.navigationView.getMenu();
            if(settingsMenu.has("Telefon")){
                int menuID = View.generateViewId();
                // Order menu.size() appends the item after the existing ones; with 3 items, the
                // phone entry gets order 3. Its title is the raw phone string.
                MenuItem item = menu.add(1, menuID, menu.size(), settingsMenu.getString("Telefon"));
                item.setIcon(R.drawable.ic_menu_call);

                // For example, "Telefon": "12345" becomes "tel:12345".
                String tel = "tel:" + settingsMenu.getString("Telefon");
                this.menuItemUrls.put(menuID, tel);
            }

            // Set menu address
            if(settingsMenu.has("Address")){
                int menuID = View.generateViewId();
                JSONObject address = settingsMenu.getJSONObject("Address");
                MenuItem item = menu.add(1, menuID, menu.size(), address.getString("Title"));
                item.setIcon(R.drawable.ic_menu_location);

                // Lat and Long are joined as strings; Lat "52.5" and Long "13.4" give
                // q=loc:52.5,13.4.
                String geo = "https://maps.google.com/maps?q=loc:"+address.getString("Lat")+ ","+address.getString("Long");
                this.menuItemUrls.put(menuID, geo);
            }

            // Set service menu
            Iterator<String> iteratorObj = menuService.keys();
            while(iteratorObj.hasNext()){
                // Each value under Menu must be an object with Title and URL. The key is used only
                // for the lookup.
                JSONObject value = menuService.getJSONObject(iteratorObj.next());
                int menuID = View.generateViewId();
                // Service items go in group Menu.NONE, apart from group 1, which holds the phone
                // and address items.
                menu.add(Menu.NONE, menuID, menu.size(), value.getString("Title"));
                this.menuItemUrls.put(menuID, value.getString("URL"));
            }

            // Ladet das Logo im Hintergrund in die Header-View

            if(settingsMenu.has("Logo")){
                String logoUrl = settingsMenu.getString("Logo");
                Log.d("TAG", "onResponse: Logo: " + logoUrl);
                // The download runs on AsyncTask's background executor because Android forbids
                // network access on the main thread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run()
                        {
                            try {
                                Log.d("TAG", "task running: " + logoUrl);
                                URL url = new URL(logoUrl);
                                Bitmap bmp;
                                // try-with-resources closes the connection stream once decoding
                                // finishes.
                                try (InputStream in = url.openConnection().getInputStream()) {
                                    bmp = BitmapFactory.decodeStream(in);
                                }

                                // Views may only be changed on the UI thread, so the bitmap is
                                // posted back.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mImageViewLogo.setImageBitmap(bmp);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }
                });
            }


        }catch (IOException ex){
            ex.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // On a network failure the drawer keeps only its static items and the WebView is
        // unaffected.
        t.printStackTrace();
    }
}
