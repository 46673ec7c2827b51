/*
 * Stand-in for the Android data binding runtime's DataBindingUtil (android.databinding), which the
 * registry does not serve: only setContentView, as EcardActivity calls it. It sets the layout as
 * the activity's content and binds its views to the class the data binding tool generates for
 * that layout (layout activity_ecard -> <package>.databinding.ActivityEcardBinding, found by that
 * name), through the class's static bind(View).
 */
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder name = new StringBuilder(activity.getPackageName()).append(".databinding.");
        for (String part : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            if (!part.isEmpty())
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        name.append("Binding");
        // A layout with no generated binding class throws here, where the library's setContentView
        // returns null.
        try {
            return (T) Class.forName(name.toString(), true, activity.getClassLoader())
                    .getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding " + name + " for the layout", e);
        }
    }
}
