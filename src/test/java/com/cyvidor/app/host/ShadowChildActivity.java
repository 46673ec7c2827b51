package com.cyvidor.app.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host glue: Robolectric's getParent() ignores the parent that LocalActivityManager gives a
 * child activity; this returns the real one, as on a phone.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
        return parent != null ? parent : super.getParent();
    }
}
