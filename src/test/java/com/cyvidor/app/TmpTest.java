package com.cyvidor.app;
import android.app.Activity;
import com.cyvidor.app.view.tab.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
@RunWith(RobolectricTestRunner.class)
public class TmpTest {
  @Test public void tabs() throws Exception {
    TabPage t = Robolectric.buildActivity(TabPage.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    Activity c = t.getLocalActivityManager().getCurrentActivity();
    System.out.println("RES " + org.robolectric.util.ReflectionHelpers.getField(t.getLocalActivityManager(), "mResumed") + " single " + org.robolectric.util.ReflectionHelpers.getField(t.getLocalActivityManager(), "mSingleMode") + " state " + org.robolectric.util.ReflectionHelpers.getField(t.getLocalActivityManager(), "mCurState"));
    System.out.println("CHILD " + c + " " + t.getLocalActivityManager().getActivity("DashboardPage"));
    assertTrue(c instanceof DashboardPage);
    assertSame(t, c.getParent());
    ((DashboardPage) c).ClickMenuSetting(null);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(t.getLocalActivityManager().getCurrentActivity() instanceof SettingPage);
    assertSame(t, t.getLocalActivityManager().getCurrentActivity().getParent());
  }
}
