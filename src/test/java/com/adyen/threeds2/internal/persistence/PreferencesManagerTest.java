/*
 * Checks that a value written through one PreferencesManager is read back by a new instance with
 * the default name and stays invisible under another name.
 */
package com.adyen.threeds2.internal.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {
    @Test
    public void storesAndReadsValueUnderItsPreferencesName() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesManager.newInstance().setValue(context, "sdkAppId", "a1");

        assertEquals("a1", PreferencesManager.newInstance().getValue(context, "sdkAppId"));
        // A manager created for "other" reads a separate store, so the key written above is absent
        // there.
        assertNull(PreferencesManager.newInstance("other").getValue(context, "sdkAppId"));
    }
}
