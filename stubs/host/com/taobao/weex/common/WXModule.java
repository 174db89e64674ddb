// Stand-in for the Weex SDK's module base class: the host sets mWXSDKInstance before calling the
// module's @JSMethods and calls onActivityDestroy when the page's activity goes away.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityDestroy() {
    }
}
