/*
 * Provides a static helper that installs a TLS socket factory as the default for
 * HttpsURLConnection. It also provides a scan that sets the is_metro preference when a response
 * mentions one of the listed hotspot names.
 */
package com.garletra.reverselookuppro.lookup;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HotspotDetector {

    private static final String[] metroHotspotNames = {
            "Metropcs 4g Mobile Hotspot",
            "T-Mobile Smartphone Mobile HotSpot",
            "datapass.cspire.com"
    };
    /**
     * Must be assigned before checkMetroHotspot runs, since that method dereferences it without a
     * check.
     */
    static Prefs prefs;

    /**
     * Any failure is swallowed and leaves the previous default factory in place.
     */
    public static void installDefaultSslFactory() {
        try {
            // Null trust managers select the platform's default certificate validation
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignore) {
        }
    }

    /**
     * Matches case-insensitively on substrings. A hit only ever sets the flag to true and never
     * clears it.
     */
    public static void checkMetroHotspot(String response) {
        for (String item : metroHotspotNames) {
            if (response.toLowerCase().contains(item.toLowerCase())) {
                prefs.putBoolean("is_metro", true);
            }
        }
    }

}
