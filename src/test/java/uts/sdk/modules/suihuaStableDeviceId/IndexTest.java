/*
 * Checks that getStableDeviceIdByJs returns the ANDROID_ID secure setting as stored, and an empty
 * string when the setting is null, writing both cases into Robolectric's settings.
 */
package uts.sdk.modules.suihuaStableDeviceId;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    @Test
    public void givesAndroidIdOrEmpty() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", IndexKt.getStableDeviceIdByJs());

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", IndexKt.getStableDeviceIdByJs());
    }
}
