// Stand-in for the Weex SDK's callback into the page's JavaScript: the host implements it.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Calls the JS function once and releases it. */
    void invoke(Object data);

    /** Calls the JS function and keeps it for later calls. */
    void invokeAndKeepAlive(Object data);
}
