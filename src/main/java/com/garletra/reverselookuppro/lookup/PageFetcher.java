/*
 * Downloads a web page and parses it into a jsoup Document. fetchDocument picks the HTTPS or plain
 * HTTP path from the address prefix. Both paths send the given user agent, an optional cookie,
 * Connection: close and 10-second connect and read timeouts. Only an HTTP 200 body is parsed; any
 * other status or any exception yields null, so callers must check for null. startTime is a static
 * field that both paths set on entry and read in finally to log the elapsed time.
 */
package com.garletra.reverselookuppro.lookup;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PageFetcher {
    static long startTime = 0;

    /**
     * readLine drops line terminators, so the lines are joined without separators before parsing.
     * Bytes are decoded with the platform default charset.
     */
    private static Document fetchPlain(String address, String userAgent, String cookie) {
        startTime = System.currentTimeMillis();

        HttpURLConnection httpURLConnection = null;
        URL url = null;
        BufferedReader bufferedReader = null;
        Document doc = null;

        try {
            url = new URL(address);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestProperty("User-agent", userAgent);
            // A null cookie means no Cookie header is sent.
            if (cookie != null) {
                Logger.logMessage("" + cookie);
                httpURLConnection.setRequestProperty("Cookie", cookie);
            }
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setDefaultUseCaches(false);
            httpURLConnection.setDoInput(true);

            httpURLConnection.connect();
            int response = httpURLConnection.getResponseCode();
            // Any status other than 200 leaves doc null.
            if (response == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();

                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                doc = Jsoup.parse(String.valueOf(stringBuffer));
                inputStream.close();
                bufferedReader.close();
            }
        } catch (Exception ex) {
            // Errors leave doc as it was
        } finally {
            // bufferedReader is still null when the request failed or the status was not 200, and
            // the empty catch absorbs the resulting exception. On success the reader is closed a
            // second time here, which has no further effect.
            try {
                bufferedReader.close();
            } catch (Exception ex) {
            }
            Logger.logDetail("Elapsed Time = " + ((double) (System.currentTimeMillis() - startTime)) / 1000.00 + " seconds");
        }
        return doc;
    }

    /**
     * Replaces the process-wide default SSL socket factory for HttpsURLConnection; failures are
     * ignored and leave the old default.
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

    private static Document fetchSecure(String address, String userAgent, String cookie) {
        startTime = System.currentTimeMillis();

        HttpsURLConnection httpURLConnection = null;
        URL url = null;
        BufferedReader bufferedReader = null;
        Document doc = null;

        try {
            url = new URL(address);
            // An HttpsURLConnection takes the default socket factory when it is created. So the
            // factory has to be installed before openConnection to apply to this request.
            installDefaultSslFactory();
            httpURLConnection = (HttpsURLConnection) url.openConnection();
            installDefaultSslFactory();
            httpURLConnection.setRequestProperty("User-agent", userAgent);
            if (cookie != null) {
                httpURLConnection.setRequestProperty("Cookie", cookie);
            }
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setDefaultUseCaches(false);
            httpURLConnection.setDoInput(true);

            httpURLConnection.connect();
            int response = httpURLConnection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();

                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                doc = Jsoup.parse(String.valueOf(stringBuffer));
                inputStream.close();
                bufferedReader.close();
            }
        } catch (Exception ex) {
            // Errors leave doc as it was
        } finally {
            try {
                bufferedReader.close();
            } catch (Exception ex) {
            }
            Logger.logDetail("Elapsed Time = " + ((double) (System.currentTimeMillis() - startTime)) / 1000.00 + " seconds");
        }
        return doc;
    }

    /**
     * address must be non-null, since startsWith dereferences it.
     */
    public static Document fetchDocument(String address, String userAgent, String cookie) {
        Logger.logMessage(address);
        Logger.logDetail(userAgent);
        // The check is case-sensitive and looks only at the prefix, so an address starting with
        // 'HTTPS' takes the plain path. That path still works, because an https URL also yields an
        // HttpURLConnection.
        if (address.startsWith("https")) {
            Logger.logDetail("https");
            return fetchSecure(address, userAgent, cookie);
        } else {
            Logger.logDetail("http");
            return fetchPlain(address, userAgent, cookie);
        }
    }
}
