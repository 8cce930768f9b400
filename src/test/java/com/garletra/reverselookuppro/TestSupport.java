package com.garletra.reverselookuppro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garletra.reverselookuppro.lookup.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: starting screens as the app does, and reading what they show. */
final class TestSupport {
    private TestSupport() { }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Prefs prefs() {
        return new Prefs(app());
    }

    /** Background tasks run at once; their results arrive with idle(). */
    static void inlineTasks() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MA past its first run, as a returning user opens it. */
    static MA startMain() {
        prefs().putBoolean("first_run_prompt4", false);
        MA activity = Robolectric.buildActivity(MA.class).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> type, String phoneNumber) {
        Intent intent = new Intent(app(), type).putExtra("phoneNumber", phoneNumber);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The rows of a list as the adapter builds them. */
    static List<View> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** Every text a view shows, visible or not, in order. */
    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(text(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static String texts(List<View> rows) {
        StringBuilder sb = new StringBuilder();
        for (View row : rows) {
            sb.append(text(row));
        }
        return sb.toString();
    }

    /** The position of the first row whose text holds the given words. */
    static int position(ListView list, String words) {
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (text(rows.get(i)).contains(words)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + words + " in\n" + texts(rows));
    }

    static View row(ListView list, String words) {
        return rows(list).get(position(list, words));
    }
}
