/*
 * Decides when to show an app-rating dialog from two stored preferences: the time of the last
 * prompt and a permanent "declined" flag. The first maybeShowPrompt call only records the current
 * time, because shouldShowPrompt is false while no time is stored. The dialog can therefore appear
 * no sooner than three days later. "Later" restarts that wait, while "Never" and "Rate" set the
 * declined flag so the dialog never returns.
 */
package com.garletra.reverselookuppro.lookup;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.garletra.reverselookuppro.R;

import java.util.Calendar;
import java.util.Locale;

public class RatePrompt {

    private Context context;
    private SharedPreferences prefs;

    public RatePrompt(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getLastPromptTime() {
        // Zero means no prompt time has been recorded yet.
        return prefs.getLong("rate_time_choice", 0L);
    }

    /**
     * Tries the store app's market: scheme first and falls back to the web listing when no
     * activity handles it; the fallback call itself is not caught.
     */
    public void openStoreListing() {
        String appPackage = context.getPackageName();
        try {
        	context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException e) {
        	context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    public boolean shouldShowPrompt() {
        long currentTime = Calendar.getInstance(Locale.US).getTimeInMillis();
        long lastPromptTime = getLastPromptTime();
        long timeSinceLastPrompt = currentTime - lastPromptTime;
        // 259,200,000 ms; the product fits in an int before widening to long.
        long threeDaysInMillis = 3 * 24 * 60 * 60 * 1000;
        // The non-zero check stops a prompt on first use, when the elapsed time would equal the
        // whole current epoch time.
        return (timeSinceLastPrompt >= threeDaysInMillis) && lastPromptTime != 0;
    }

    public boolean isRateDeclined() {
        return prefs.getBoolean("rate_no_more", false);
    }

    public void setRateDeclined() {
        Editor editor = prefs.edit();
        editor.putBoolean("rate_no_more", true);
        // commit writes synchronously, so the flag is stored before the dialog closes.
        editor.commit();
    }

    public void recordPromptTime() {
        long currentTime = Calendar.getInstance(Locale.US).getTimeInMillis();
        Editor editor = prefs.edit();
        editor.putLong("rate_time_choice", currentTime);
        editor.commit();
    }

    /**
     * Declined or inside the three-day window: nothing shown. Only when no time is stored yet is
     * the current time recorded, starting the first wait.
     */
    public void maybeShowPrompt() {
        if (!isRateDeclined() && shouldShowPrompt()) {
            showPrompt();
        } else if (getLastPromptTime() == 0) {
            recordPromptTime();
        }
    }

    public void showPrompt() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.layout_rate_prompt);
        // Not cancelable, so the back key cannot close it; one of the three buttons must be
        // pressed.
        dialog.setCancelable(false);

        Button btnLater = (Button) dialog.findViewById(R.id.btnLater);
        Button btnNever = (Button) dialog.findViewById(R.id.btnNever);
        Button btnRate = (Button) dialog.findViewById(R.id.btnRate);

        btnLater.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        // Restarts the three-day wait from now instead of declining.
                        recordPromptTime();
                        dialog.dismiss();
                }
        });
        
        btnNever.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        setRateDeclined();
                        dialog.dismiss();
                }
        });
        
        btnRate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        // Rating also sets the declined flag, so a user who rated is not asked
                        // again.
                        openStoreListing();
                        setRateDeclined();
                        dialog.dismiss();
                }
        });

        dialog.show();
    }
}
