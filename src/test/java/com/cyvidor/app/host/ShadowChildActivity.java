package com.cyvidor.app.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host glue: Robolectric's getParent() ignores the parent that LocalActivityManager gives a
 * child activity, and its finish() never tells that parent; this returns the real parent and
 * lets a finishing child finish it, as on a phone.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

    @Implementation
    @Override
    protected Activity getParent() {
        // mParent is set when the activity is attached; LocalActivityManager gives its children
        // the group. A top-level activity has none and keeps Robolectric's answer.
        Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
        return parent != null ? parent : super.getParent();
    }

    @Implementation
    @Override
    protected void finish() {
        // super.finish() runs first so the child is already finishing when the parent hears of it.
        // The parent's own finish() goes through this shadow too and stops at a parent without
        // mParent.
        super.finish();
        Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
        if (parent != null) {
            parent.finishFromChild(realActivity);
        }
    }

    /**
     * The same for ActivityGroup (TabPage), in place of Robolectric's own shadow of it, whose
     * getCurrentActivity() knows no child. Tests reach it as shadowOf((Activity) tabPage).
     */
    @Implements(ActivityGroup.class)
    public static class Group extends ShadowChildActivity {
    }
}
