package com.garletra.reverselookuppro;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garletra.reverselookuppro.themer.ThemeManager;

/**
 * The secondary screens' set-up, as FQ does it: the saved theme before the views, a toolbar with
 * the up button, the themed status bar; the up button finishes.
 */
abstract class ThemedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    protected void setThemedContent(int layoutId, CharSequence title) {
        setContentView(layoutId);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(ThemeManager.getPrimaryDarkColorRes()));
        setTitle(title);
    }

    /** The list of layout_activity_list, with its empty view. */
    protected ListView setThemedList(CharSequence title) {
        setThemedContent(R.layout.layout_activity_list, title);
        ListView list = (ListView) findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty));
        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
