// Stand-in for the uni-app runtime's UTSAndroid (not served): the app context is the running
// Application, as the runtime would hand it.
package io.dcloud.uts;

import android.app.ActivityThread;
import android.content.Context;

public class UTSAndroid {
    public static Context getAppContext() {
        return ActivityThread.currentApplication();
    }
}
