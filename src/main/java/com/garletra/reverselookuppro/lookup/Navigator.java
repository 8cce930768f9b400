/*
 * Turns user actions on a phone number into Android intents: app screens that get the number in a
 * Bundle, web search pages, the contacts insert form and the dialer. The app-screen launchers pass
 * the number through AppUtils.normalizeWithPrefix first, and several of them swallow exceptions so
 * a failed launch does nothing visible. The Context is a static field, so creating a Navigator
 * replaces the context used by every existing instance. Preferences are read fresh through a new
 * Prefs on each call.
 */
package com.garletra.reverselookuppro.lookup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Toast;

import com.garletra.reverselookuppro.ExtS;
import com.garletra.reverselookuppro.FQ;
import com.garletra.reverselookuppro.NA;
import com.garletra.reverselookuppro.NEA;
import com.garletra.reverselookuppro.RA;
import com.garletra.reverselookuppro.database.NoteStore;

import java.util.Set;
import java.util.TreeSet;

public class Navigator {
    /**
     * Shared by all instances and overwritten by each constructor call; openReverseLookup uses its
     * own parameter instead.
     */
    private static Context context;

    public Navigator(Context context) {
        this.context = context;
        new NoteStore(context);
    }

    public int getBlockedContactId() {
        Prefs prefs = new Prefs(context);
        // Returns -1 when no blocked contact id has been stored.
        return prefs.getInt("blocked_contact_id", -1);
    }

    public void openFaq(int index) {
        try {
            Intent intent = new Intent(context, FQ.class);
            Bundle b = new Bundle();
            b.putInt("faq_index", index);
            intent.putExtras(b);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void openSearchEngine(int engineId, String phoneNumber) {
        String url = null;

        // Ids 4 through 9 each pick one site, and every site receives the number as formatted by
        // AppUtils.formatDashedNumber. Any other id leaves url null, so nothing is launched.
        switch (engineId) {
            case 4: {
                url = "https://www.google.com/#q=" +
                        AppUtils.formatDashedNumber(context, phoneNumber);
                break;
            }
            case 5: {
                url = "http://www.bing.com/search?q=" +
                        AppUtils.formatDashedNumber(context, phoneNumber);
                break;
            }
            case 6: {
                url = "https://search.yahoo.com/search;?p=" +
                        AppUtils.formatDashedNumber(context, phoneNumber);
                break;
            }
            case 7: {
                url = "https://duckduckgo.com/?q=" +
                        AppUtils.formatDashedNumber(context, phoneNumber);
                break;
            }
            case 8: {
                url = "http://800notes.com/Phone.aspx/1-" +
                        AppUtils.formatDashedNumber(context, phoneNumber);
                break;
            }
            case 9: {
                url = "http://www.badnumbers.info/"
                        + AppUtils.formatDashedNumber(context, phoneNumber) + "/";
                break;
            }
        }

        if (url != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Checks connectivity first, so an offline device gets a toast and no screen. The number is
     * then normalized, and the lookup screen opens only for exactly 10 characters; a normalized
     * length of 11 shows the 10-digit toast instead. Unlike most other launchers, exceptions from
     * startActivity are not caught here.
     */
    public void openReverseLookup(Context context, String phoneNumber) {
        if (!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, "No Internet Connection Found!", Toast.LENGTH_SHORT).show();
            return;
        }
        String strPhoneNumber = AppUtils.normalizeWithPrefix(context, phoneNumber);

        if (strPhoneNumber.length() == 10) {
            Intent intent = new Intent(context, RA.class); // New activity
            Bundle b = new Bundle();
            b.putString("phoneNumber", strPhoneNumber);
            intent.putExtras(b);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "10-digit number required!", Toast.LENGTH_SHORT).show();
        }
    }


    public void openNewNote(String phoneNumber) {
        try {
            Intent intent = new Intent(context, NEA.class);
            Bundle b = new Bundle();

            b.putString("phoneNumber", AppUtils.normalizeWithPrefix(context, phoneNumber));
            b.putLong("noteId", 0);
            intent.putExtras(b);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }


    /**
     * numberType is matched case-insensitively, with wireless tested before land. So 'Landline'
     * maps to TYPE_HOME and 'Wireless' to TYPE_MOBILE, any other non-empty text goes in as a
     * string extra, and null or empty gives TYPE_OTHER. Name and number are passed unchanged.
     */
    public void addContact(String name, String number, String numberType) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
            if (numberType != null && !numberType.isEmpty()) {
                if (numberType.toLowerCase().contains("wireless")) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);
                } else if (numberType.toLowerCase().contains("land")) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, Phone.TYPE_HOME);
                } else {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, numberType);
                }
            } else {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, Phone.TYPE_OTHER);
            }

            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * TreeSet keeps strings in natural lexicographic order and drops duplicates.
     */
    public Set<String> newSortedSet() {
        return new TreeSet<String>();
    }

    /**
     * ACTION_DIAL only fills in the dialer; the user still places the call.
     */
    public void dialNumber(String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Prefs prefs = new Prefs(context);
            boolean privateCallEnabled = prefs.getBoolean("pref_private_call", false);
            // Prepend *67
            String dialableNumber = phoneNumber;

            // Only the private-call path normalizes the number; otherwise the caller's text is
            // dialed as given. If normalization yields 5551234567, the dialer receives
            // *675551234567.
            if (privateCallEnabled) {
                dialableNumber = "*67" + AppUtils.normalizeWithPrefix(context, dialableNumber);
            }

            // Uri.encode percent-encodes characters such as '#' so they stay part of the tel:
            // number rather than being read as URI syntax.
            intent.setData(Uri.parse("tel:" + Uri.encode(dialableNumber)));
            // NEW_TASK lets startActivity succeed when the stored context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception error) {
            // Failures surface as a toast carrying the exception message.
            Toast.makeText(context, "Error! " + error.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Opens the caller-info screen with the normalized number under the phoneNumber key, the same
     * key the other screen launchers use.
     */
    public void openCallerInfo(String phoneNumber) {
        try {
            Intent intent = new Intent(context, NA.class);
            Bundle b = new Bundle();
            b.putString("phoneNumber", AppUtils.normalizeWithPrefix(context, phoneNumber));
            intent.putExtras(b);
            context.startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * Same pattern as openCallerInfo, but targets the external search screen.
     */
    public void openExternalSearch(String phoneNumber) {
        try {
            Intent intent = new Intent(context, ExtS.class);
            Bundle b = new Bundle();
            b.putString("phoneNumber", AppUtils.normalizeWithPrefix(context, phoneNumber));
            intent.putExtras(b);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
