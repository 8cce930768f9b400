/*
 * Fetches a remote configuration at most once an hour and stores its per-source flags and latest
 * version code in Prefs. It compares that code with the installed one to decide whether an update
 * is available. It also looks up caller details, falling back to a JSON query when the primary
 * client returns nothing. fetchDocument is the shared request path: it encrypts a value, plus
 * listing fields for URLs matching either of two markers, into a cookie and hands it to
 * PageFetcher. The constructor sets the static user agent and hands its Prefs to HotspotDetector,
 * so an instance must exist before fetchDocument sends a meaningful User-Agent.
 */
package com.garletra.reverselookuppro.lookup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import com.garletra.reverselookuppro.g.BusinessListing;
import com.garletra.reverselookuppro.g.TitledItem;

public class UpdateChecker {

    /**
     * Static, so each new instance overwrites it for all callers of fetchDocument.
     */
    private static String userAgent;

    /**
     * searchBaseUrl and both site markers go through Crypto.decrypt where used; updateUrl and
     * cookiePrefix are turned into strings directly.
     */
    private final static byte[] updateUrl = new byte[] {104, 116, 116, 112, 58, 47, 47, 119, 119, 119, 46, 115, 111, 99, 107, 101, 116, 119, 105, 114, 101, 46, 99, 111, 109, 47, 112, 104, 111, 110, 101, 100, 98, 47, 117, 112, 100, 97, 116, 101, 46, 112, 104, 112};
    /**
     * updateTag and spamCheckAction are built at class load and passed to fetchDocument as the
     * value to encrypt.
     */
    private final static String updateTag = new String(new byte[] {97, 112, 112, 95, 117, 112, 100, 97, 116, 101, 115});
    private final static byte[] searchBaseUrl = new byte[] {115, 48, 55, 51, 119, 84, 109, 90, 86, 52, 90, 121, 112, 119, 70, 79, 82, 84, 120, 111, 51, 104, 66, 53, 67, 43, 66, 67, 107, 101, 115, 122, 65, 52, 68, 52, 100, 54, 48, 76, 79, 76, 90, 88, 88, 83, 109, 66, 82, 43, 57, 55, 99, 90, 90, 43, 106, 71, 100, 76, 120, 101, 122, 84, 108, 90, 111, 102, 50, 48, 76, 117, 89, 88, 73, 61};
    private final static String spamCheckAction = new String(new byte[] {115, 112, 97, 109, 95, 99, 104, 101, 99, 107});
    private static final byte[] firstSiteMarker = new byte[] {115, 48, 55, 51, 119, 84, 109, 90, 86, 52, 90, 121, 112, 119, 70, 79, 82, 84, 120, 111, 51, 104, 66, 53, 67, 43, 66, 67, 107, 101, 115, 122, 65, 52, 68, 52, 100, 54, 48, 76, 79, 76, 97, 68, 76, 49, 55, 56, 71, 103, 119, 83, 97, 68, 69, 122, 108, 90, 101, 90, 111, 77, 90, 109};
    private final static byte[] secondSiteMarker = new byte[] {115, 48, 55, 51, 119, 84, 109, 90, 86, 52, 90, 121, 112, 119, 70, 79, 82, 84, 120, 111, 51, 104, 66, 53, 67, 43, 66, 67, 107, 101, 115, 122, 65, 52, 68, 52, 100, 54, 48, 76, 79, 76, 97, 68, 76, 49, 55, 56, 71, 103, 119, 83, 97, 74, 86, 112, 48, 114, 77, 120, 102, 53, 76, 70, 87, 66, 78, 115, 74, 104, 101, 81, 78, 84, 120, 87, 10, 81, 97, 81, 122, 98, 121, 80, 112, 70, 103, 61, 61};
    public byte[] cookiePrefix = new byte[] {115, 111, 99, 107, 99, 111, 111, 107, 105, 101, 61};

    private Context context;
    private ReverseLookup lookupClient;
    private Prefs settings;

    /**
     * Seeded from Prefs so a comparison is possible even when the hourly throttle skips the fetch.
     */
    private int latestVersionCode;
    /**
     * Held only in memory; false until checkForUpdate runs.
     */
    private boolean updateAvailable;

    public UpdateChecker(Context context) {
        this.context = context;
        this.lookupClient = new ReverseLookup(context, null);
        this.settings = new Prefs(context);
        // Static assignment shared with HotspotDetector, which checkForUpdate later calls.
        HotspotDetector.prefs = settings;
        this.latestVersionCode = getLatestVersionCode();
        this.updateAvailable = false;
        userAgent = new WebView(context).getSettings().getUserAgentString();
    }

    /**
     * Nothing is stored when "con" is false. Every key is read before the first write, so a
     * missing or mistyped key throws before Prefs changes; in that case only the latestVersionCode
     * field may have been updated, if "vcode" was read.
     */
    private void applyUpdateResponse(String response) {
        try {
            JSONObject parsedResponse = new JSONObject(response);
            if (!parsedResponse.getBoolean("con")) {
                return;
            }
            boolean sourceOK = parsedResponse.getBoolean("ok");
            boolean sourceBR = parsedResponse.getBoolean("br");
            boolean sourceWC = parsedResponse.getBoolean("wc");
            boolean sourceTT = parsedResponse.getBoolean("tt");
            boolean sourceCS = parsedResponse.getBoolean("cs");
            boolean sourceFO = parsedResponse.getBoolean("fo");
            boolean sourceYE = parsedResponse.getBoolean("ye");
            boolean sourceTD = parsedResponse.getBoolean("td");
            boolean sourceFF = parsedResponse.getBoolean("ff");
            boolean sourceSB = parsedResponse.getBoolean("sb");
            boolean sourceNT = parsedResponse.getBoolean("nt");
            boolean sourceUSPB = parsedResponse.getBoolean("uspb");
            String sourceBC = parsedResponse.getString("bc");
            this.latestVersionCode = parsedResponse.getInt("vcode");
            saveLatestVersionCode(latestVersionCode);
            settings.putBoolean("src_ok", sourceOK);
            settings.putBoolean("src_br", sourceBR);
            settings.putBoolean("src_wc", sourceWC);
            settings.putBoolean("src_tt", sourceTT);
            settings.putBoolean("src_cs", sourceCS);
            settings.putBoolean("src_fo", sourceFO);
            settings.putBoolean("src_ye", sourceYE);
            settings.putBoolean("src_td", sourceTD);
            settings.putBoolean("src_ff", sourceFF);
            settings.putBoolean("src_sb", sourceSB);
            settings.putBoolean("src_nt", sourceNT);
            settings.putBoolean("src_uspb", sourceUSPB);
            settings.putString("src_bc", sourceBC);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    private int getInstalledVersionCode() {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // A failure yields 99999999, which keeps latestVersionCode below it in practice, so no
            // update is reported.
            return 99999999;
        }
    }

    private boolean isUpdateNotifyEnabled() {
        // Defaults to true when the user never set the preference.
        return settings.getBoolean("pref_update_notify", true);
    }

    /**
     * Synchronized on the instance, so concurrent lookups and checkForUpdate run one at a time.
     * Returns null when both paths fail.
     */
    public synchronized TitledItem lookup(String value) {
        TitledItem result = null;
        try {
            result = lookupClient.lookupCallerDetails(value);
            if (result != null) {
                Logger.logMessage("alt name=" + result.getTitle() + " " + result.getSubtitle());
            }
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
            e.printStackTrace();
        }

        // The fallback runs when the primary lookup returned null or threw.
        if (result == null) {
            try {
                String lookupUrl = Crypto.decrypt(searchBaseUrl);
                lookupUrl += AppUtils.formatDashedNumber(context, value);
                String json = fetchDocument(lookupUrl, spamCheckAction, null);
                Logger.logMessage(Jsoup.parse(json).text());
                // fetchDocument returns the page as HTML, so Jsoup's text() strips the markup to
                // recover the raw JSON. An empty string from a failed fetch makes the JSONObject
                // constructor throw, leaving result null.
                JSONObject reader = new JSONObject(Jsoup.parse(json).text());
                if (reader.getBoolean("success")) {
                        JSONArray array = reader.getJSONArray("results");
                        // Only the first result is used; an empty array throws here and is caught
                        // below.
                        JSONObject item = array.getJSONObject(0);
                        final String name = item.getString("name");
                        final String desc = item.getString("desc");
                        Logger.logDetail("name=" + name + "  desc=" + desc);
                        result = new TitledItem(name, desc);
                }
            } catch (Exception e) {
                Logger.logMessage(e.getMessage());
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns the fetched page as an HTML string, or "" on any exception or when PageFetcher
     * returns null. listing is dereferenced only for URLs matching either marker, so callers may
     * pass null for any other URL.
     */
    public String fetchDocument(String url, String value, BusinessListing listing) {
        Logger.logMessage(url);
        long startTime = System.currentTimeMillis();
        // Disables persistent HTTP connections for the whole process, not just this request.
        System.setProperty("http.keepAlive", "false");
        AesCipher cipher = new AesCipher();
        
        try {
        	URL urlHandle = new URL(url);
        	HttpURLConnection connection = (HttpURLConnection) urlHandle.openConnection();
        	connection.setRequestProperty("User-Agent", userAgent);
            Element doc = null;
                
            // Values are sent encrypted and hex-encoded in the cookie header
            if (url.contains(Crypto.decrypt(firstSiteMarker))) {
                BusinessListing businessListing = new BusinessListing();
                // Each field is trimmed and has single quotes backslash-escaped. A name judged
                // unlisted becomes "Unlisted", and a blank address or line type becomes "".
                // encrypt("") returns null and toHex(null) returns "", so such a field is sent
                // empty, as in "; vl=;".
                if (AppUtils.isUnlisted(listing.getListingName())) {
                        businessListing.setListingName("Unlisted");
                } else {
                        businessListing.setListingName(listing.getListingName().trim().replace("'", "\\'"));
                }
                if (AppUtils.isBlank(listing.getAddress())) {
                        businessListing.setAddress("");
                } else {
                        businessListing.setAddress(listing.getAddress().trim().replace("'", "\\'"));
                }
                if (AppUtils.isBlank(listing.getLineType())) {
                        businessListing.setLineType("");
                } else {
                        businessListing.setLineType(listing.getLineType().trim().replace("'", "\\'"));
                }
                String value1 = AesCipher.toHex(cipher.encrypt(value));
                String value2 = AesCipher.toHex(cipher.encrypt(businessListing.getListingName()));
                String value3 = AesCipher.toHex(cipher.encrypt(businessListing.getAddress()));
                String value4 = AesCipher.toHex(cipher.encrypt(businessListing.getLineType()));
                // Cookie layout: prefix plus encrypted value, then vn (name), vl (address) and vt
                // (line type).
                String cookie = new String(cookiePrefix) + value1 +
                                "; vn=" + value2 +
                                "; vl=" + value3 +
                                "; vt=" + value4 + ";";
                doc = PageFetcher.fetchDocument(url, userAgent, cookie);
                if (doc != null) {
                    return doc.toString();
                }
            } else if (url.contains(Crypto.decrypt(secondSiteMarker))) {
                // Same cleaning as the first branch plus the note field; the cookie adds vd (note)
                // and orders its fields vn, vd, vt, vl.
                BusinessListing businessListing = new BusinessListing();
                if (AppUtils.isUnlisted(listing.getListingName())) {
                        businessListing.setListingName("Unlisted");
                } else {
                        businessListing.setListingName(listing.getListingName().trim().replace("'", "\\'"));
                }
                if (AppUtils.isBlank(listing.getAddress())) {
                        businessListing.setAddress("");
                } else {
                        businessListing.setAddress(listing.getAddress().trim().replace("'", "\\'"));
                }
                if (AppUtils.isBlank(listing.getLineType())) {
                        businessListing.setLineType("");
                } else {
                        businessListing.setLineType(listing.getLineType().trim().replace("'", "\\'"));
                }
                if (AppUtils.isBlank(listing.getNote())) {
                        businessListing.setNote("");
                } else {
                        businessListing.setNote(listing.getNote().trim().replace("'", "\\'"));
                }
                String value1 = AesCipher.toHex(cipher.encrypt(value));
                String value2 = AesCipher.toHex(cipher.encrypt(businessListing.getListingName()));
                String value3 = AesCipher.toHex(cipher.encrypt(businessListing.getNote()));
                String value4 = AesCipher.toHex(cipher.encrypt(businessListing.getAddress()));
                String value5 = AesCipher.toHex(cipher.encrypt(businessListing.getLineType()));
                String cookie = new String(cookiePrefix) + value1 +
                                "; vn=" + value2 +
                                "; vd=" + value3 +
                                "; vt=" + value5 +
                                "; vl=" + value4 + ";";
                doc = PageFetcher.fetchDocument(url, userAgent, cookie);
                if (doc != null) {
                    return doc.toString();
                }
            } else {
                // A random number from AppUtils.randomInt(100, 999) is prepended, for example 512
                // and "5551234" give "5125551234". Because the cipher's key and IV are fixed, this
                // varies the ciphertext for repeated identical values.
                String value1 = AesCipher.toHex(cipher.encrypt(AppUtils.randomInt(100, 999) + value));
                String cookie = new String(cookiePrefix) + value1 + ";";
                doc = PageFetcher.fetchDocument(url, userAgent, cookie);
                if (doc != null) {
                    return doc.toString();
                }
            }
        } catch(Exception e) {
                
        } finally {
            // Runs on success, on exception and on the early returns, so every request logs its
            // duration.
            long timeDifference = System.currentTimeMillis() - startTime;
            double timeSeconds = (double) timeDifference / 1000.0;
            Logger.logDetail("Elapsed Time = " + timeSeconds + " seconds");
        }
        return "";
    }

    public synchronized void checkForUpdate() {
        // Does nothing offline, leaving updateAvailable at its last value.
        if (!AppUtils.isNetworkConnected(context)) return;
        try {
            if (!isUpdateCheckPending()) {
                Thread updateThread = new Thread() {
                        public void run() {
                            String updateUrlStr = new String(updateUrl);
                            String json = fetchDocument(updateUrlStr, updateTag, null);
                            HotspotDetector.checkMetroHotspot(json);
                            applyUpdateResponse(Jsoup.parse(json).text());
                        }
                };
                updateThread.start();
                // join makes this call wait for the fetch, so latestVersionCode is refreshed
                // before the comparison below.
                updateThread.join();
                // Recorded even when the fetch or parse failed, since applyUpdateResponse swallows
                // its errors; a failed check still waits an hour.
                markUpdateChecked();
            }

            int installedVersion = getInstalledVersionCode();
            // Uses the stored code when the fetch was skipped by the throttle.
            if (latestVersionCode > installedVersion) {
                setUpdateAvailable(true);
            } else {
                setUpdateAvailable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same key that getLatestVersionCode reads, so the constructor picks up the last saved value.
     */
    public void saveLatestVersionCode(int versionCode) {
        settings.putInt("latest_vcode2", versionCode);
    }

    public void setUpdateAvailable(boolean available) {
        this.updateAvailable = available;
    }

    public void resetUpdateWait() {
        // Zero makes isUpdateCheckPending false, forcing a fetch on the next checkForUpdate.
        settings.putLong("call_update_wait2", 0L);
    }

    public int getLatestVersionCode() {
        return settings.getInt("latest_vcode2", 0);
    }

    public boolean shouldNotifyUpdate() {
        // Both must hold: the user preference and an update found by checkForUpdate.
        return isUpdateNotifyEnabled() && isUpdateAvailable();
    }

    public boolean isUpdateAvailable() {
        return this.updateAvailable;
    }

    /**
     * Pending means checked less than 3,600,000 ms ago. Checked at 10:00, a call at 10:30 is
     * pending; at exactly 11:00 sinceCheck equals the limit and it is not. A stored 0 means never
     * checked, so the check is never pending.
     */
    public boolean isUpdateCheckPending() {
        long lastCheck = settings.getLong("call_update_wait2", 0L);
        long sinceCheck = AppUtils.getCurrentTimeMillis() - lastCheck;
        if ((sinceCheck < 60 * 60 * 1000) && lastCheck != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void markUpdateChecked() {
            settings.putLong("call_update_wait2", AppUtils.getCurrentTimeMillis());
    }
}
