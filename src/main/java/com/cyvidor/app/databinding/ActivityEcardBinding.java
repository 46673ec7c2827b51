package com.cyvidor.app.databinding;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cyvidor.app.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * The binding of layout activity_ecard, as the data binding tool generates it: one field per view
 * with an id.
 */
public class ActivityEcardBinding {

    public final CircleIndicator indicator;
    public final Toolbar toolbar;
    public final ViewPager viewpager;

    /**
     * A field is null when the root has no view with that id. A cast fails when the view has
     * another type.
     */
    private ActivityEcardBinding(View root) {
        indicator = (CircleIndicator) root.findViewById(R.id.indicator);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        viewpager = (ViewPager) root.findViewById(R.id.viewpager);
    }

    /**
     * Views are looked up once here and are not refreshed afterwards.
     */
    public static ActivityEcardBinding bind(View root) {
        return new ActivityEcardBinding(root);
    }
}
