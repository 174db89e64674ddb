/*
 * Holds compile-time constants: two logging switches, a crash-report switch, an event-check period
 * of 700, and a USB timeout of 30,000.
 */
package com.example.athree_cameraPhoto2;

public class AppConfig {

    public static final boolean LOG = true;
    public static final boolean LOG_PACKETS = false;
    public static final boolean USE_ACRA = true;
    public static final int EVENTCHECK_PERIOD = 700;
    public static final int USB_TRANSFER_TIMEOUT = 30 * 1000;
}
