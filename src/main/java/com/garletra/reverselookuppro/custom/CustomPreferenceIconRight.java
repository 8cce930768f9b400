/*
 * A Preference whose three constructors each pick the row layout by platform level: the newer
 * template on Lollipop (API 21) and above, the older one below. When the row is bound, the
 * preference's icon is copied into that row's ImageView.
 */
package com.garletra.reverselookuppro.custom;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garletra.reverselookuppro.R;

public class CustomPreferenceIconRight extends Preference {
    private ImageView iconView;

    public CustomPreferenceIconRight(Context context) {
        super(context);
        int layoutId = R.layout.right_icon_pref_template_old;
        // Each constructor repeats the same choice, so the layout is the same however the
        // framework builds the preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutId = R.layout.right_icon_pref_template;
        }
        setLayoutResource(layoutId);
    }

    public CustomPreferenceIconRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layoutId = R.layout.right_icon_pref_template_old;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutId = R.layout.right_icon_pref_template;
        }
        setLayoutResource(layoutId);
    }

    public CustomPreferenceIconRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int layoutId = R.layout.right_icon_pref_template_old;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutId = R.layout.right_icon_pref_template;
        }
        setLayoutResource(layoutId);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The icon is looked up by the framework id android.R.id.icon, so both templates need an
        // ImageView with that id. If a template has none, the null check skips the step and the
        // row shows no icon.
        iconView = (ImageView) view.findViewById(android.R.id.icon);
        if (iconView != null) {
            iconView.setImageDrawable(getIcon());
        }
    }

}
