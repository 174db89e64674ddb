/*
 * Reads the ANDROID_ID secure setting via the app context, returning an empty string when either
 * is null.
 */
package uts.sdk.modules.suihuaStableDeviceId

import android.provider.Settings
import io.dcloud.uts.UTSAndroid

fun getStableDeviceId(): String {
    val ctx = UTSAndroid.getAppContext() ?: return ""
    val androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID)
    return androidId ?: ""
}

fun getStableDeviceIdByJs(): String {
    // Delegates unchanged, so results match getStableDeviceId.
    return getStableDeviceId()
}
