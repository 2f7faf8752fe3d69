/*
 * Builds EmptyActivity through its full setup, then checks its theme, that the first child of its
 * content view is a FrameLayout, the first log line under the tag EMPTYACTIVITY, and that it has
 * already called finish.
 */
package com.renvotix.moneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {
    @Test
    public void opensWithItsThemeAndLayoutThenFinishes() {
        EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        assertEquals(R.style.AppTheme, activity.getThemeResId());
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
        assertEquals("INSIDE EMPTYACTIVITY", ShadowLog.getLogsForTag("EMPTYACTIVITY").get(0).msg);
        assertTrue(activity.isFinishing());
    }
}
