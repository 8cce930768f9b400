package com.garletra.reverselookuppro.lookup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.garletra.reverselookuppro.MA;
import com.garletra.reverselookuppro.R;
import com.garletra.reverselookuppro.adapter.ResultListAdapter;
import com.garletra.reverselookuppro.themer.ThemeManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/** Static helpers shared by the screens: text and number rules, intents, views. */
public class AppUtils {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean hasDigits(String text) {
        return text != null && text.matches("(?s).*\\d.*");
    }

    public static String stripNonDigits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    /** The text between the first open marker and the next close marker, or null. */
    public static String substringBetween(String text, String open, String close) {
        int start = text.indexOf(open);
        if (start < 0) return null;
        start += open.length();
        int end = text.indexOf(close, start);
        return end < 0 ? null : text.substring(start, end);
    }

    /** True for a blank listing name or one that says it is unlisted. */
    public static boolean isUnlisted(String name) {
        return isBlank(name) || name.toLowerCase().contains("unlisted");
    }

    public static boolean isOne(int value) {
        return value == 1;
    }

    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + new Random().nextInt(max - min + 1);
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getDateStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** A size in bytes for a person: SI units (kB, 1000) or binary ones (KiB, 1024). */
    public static String formatFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /** Part of the hidden-string machinery: the bytes as text, no mapping applied. */
    public static String remapLetters(byte[] bytes) {
        return new String(bytes);
    }

    // Digits only, without the leading 1 of an 11-digit number.
    private static String nationalDigits(String number) {
        String digits = stripNonDigits(number);
        return digits.length() == 11 && digits.startsWith("1") ? digits.substring(1) : digits;
    }

    /**
     * Digits only; the leading 1 of an 11-digit number is dropped and a 7-digit number gets the
     * saved area code (pref_prefix) in front.
     */
    public static String normalizeWithPrefix(Context context, String number) {
        String digits = nationalDigits(number);
        if (digits.length() == 7) {
            digits = new Prefs(context).getString("pref_prefix", "") + digits;
        }
        return digits;
    }

    // A 10-digit number as open + area + close + exchange + "-" + line; other lengths unchanged.
    private static String formatDigits(String digits, String open, String close) {
        if (digits.length() != 10) return digits;
        return open + digits.substring(0, 3) + close + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    /** 123-456-7890 */
    public static String formatDashedNumber(Context context, String number) {
        return formatDigits(normalizeWithPrefix(context, number), "", "-");
    }

    /** (123) 456-7890 */
    public static String formatParenthesizedNumber(Context context, String number) {
        return formatDigits(normalizeWithPrefix(context, number), "(", ") ");
    }

    /** (123) 456-7890, for a number as stored; no area code is added. */
    public static String formatPhoneNumber(String number) {
        return formatDigits(nationalDigits(number), "(", ") ");
    }

    /** Copies the number in the format chosen in settings: 0 digits, 1 dashed, 2 parenthesized. */
    public static void copyFormattedNumber(Context context, String number) {
        String format = new Prefs(context).getString("pref_def_copy_number", "0");
        String text = normalizeWithPrefix(context, number);
        if (format.equals("1")) {
            text = formatDashedNumber(context, number);
        } else if (format.equals("2")) {
            text = formatParenthesizedNumber(context, number);
        }
        copyToClipboard(context, text);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share via..."));
    }

    public static void openMapDirections(Context context, String address) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }

    public static void openAppStore(Activity activity) {
        new RatePrompt(activity).openStoreListing();
    }

    /** Asks the launcher for a home-screen shortcut to MA with the current theme's logo. */
    public static void createThemedShortcut(Activity activity) {
        Intent shortcutIntent = new Intent(activity, MA.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, ThemeManager.getLogo(activity)));
        activity.sendBroadcast(addIntent);
    }

    public static boolean ensureDirectory(String path) {
        File directory = new File(path);
        return directory.isDirectory() || directory.mkdirs();
    }

    public static void expandView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void collapseView(View view) {
        view.setVisibility(View.GONE);
    }

    /** Fades the view in and out until clearViewAnimation. */
    public static void blinkView(View view) {
        Animation blink = new AlphaAnimation(0.0f, 1.0f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        view.startAnimation(blink);
    }

    public static void clearViewAnimation(View view) {
        view.clearAnimation();
    }

    public static void dismissPopup(ResultListAdapter adapter) {
        if (adapter != null && adapter.getPopupMenu() != null) {
            adapter.getPopupMenu().dismiss();
        }
    }

    /** A round copy of the bitmap, size pixels across; null for a null bitmap. */
    public static Bitmap circleCrop(Bitmap bitmap, int size) {
        if (bitmap == null) return null;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaled, 0, 0, paint);
        return output;
    }

    public static void overrideSlideInRight(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void overrideSlideInLeft(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /** Marks that MA is restarted after a theme change, so it reopens on Settings. */
    public static void setRestartFlag(Context context) {
        new Prefs(context).putBoolean("restart_to_settings", true);
    }

    /** True once after setRestartFlag. */
    public static boolean consumeRestartFlag(Context context) {
        Prefs prefs = new Prefs(context);
        boolean restart = prefs.getBoolean("restart_to_settings", false);
        if (restart) {
            prefs.putBoolean("restart_to_settings", false);
        }
        return restart;
    }
}
