package de.callano.helper;

import android.net.Uri;

import de.callano.MainActivity;

public class Helper {

    /**
     * True for every URL that is not a page of the shop itself (tel: links, maps, other hosts):
     * those go to another app.
     */
    public static boolean shouldOpenIntent(String url) {
        return !MainActivity.URL_HOST.equals(Uri.parse(url).getHost());
    }
}
