// Stand-in for the Weex SDK's page instance (no Weex SDK is served): the host makes one per page
// with the page's Context and hands it to each module through WXModule.mWXSDKInstance.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
