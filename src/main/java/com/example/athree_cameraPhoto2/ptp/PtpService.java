/*
 * Keeps one Camera and its USB connection in fields. initialize picks a device and, when
 * permission is missing, asks for it through a one-shot broadcast receiver; connect then claims
 * the still-image interface and builds the Camera, and shutdown undoes both. notify is the single
 * route by which listener calls reach the main thread, for this class and for Camera alike.
 */
package com.example.athree_cameraPhoto2.ptp;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Finds a PTP camera on USB, asks for its permission, connects it as a Camera and shuts it down.
 * Listener calls are posted to the main looper and go to the listener set when they run.
 */
public class PtpService {

    public static final String ACTION_USB_DEVICE_PERMISSION = "ACTION_USB_DEVICE_PERMISSION";

    public static class Singleton {
        private static PtpService instance;

        /**
         * Synchronized, so concurrent first calls still share one instance.
         */
        public static synchronized PtpService getInstance(Context context) {
            if (instance == null) {
                instance = new PtpService();
            }
            return instance;
        }
    }

    /**
     * Read when each posted call runs, not when it is posted, so a listener set later still
     * receives calls already queued.
     */
    private volatile Camera.CameraListener listener;
    private UsbDeviceConnection connection;
    private Camera camera;

    public void setCameraListener(Camera.CameraListener listener) {
        this.listener = listener;
    }

    /**
     * Connects the intent's device, else the first still-image device attached. A camera already
     * connected is announced again instead.
     */
    public void initialize(Context context, Intent intent) {
        // Read once, so the posted call uses the same camera that was checked here.
        Camera connected = camera;
        if (connected != null) {
            notify(connected, l -> l.onCameraStarted(connected));
            return;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // A device named in the intent wins even without a still-image interface, in which case
        // connect reports an error; otherwise the loop keeps the first attached device that has
        // one.
        UsbDevice device = intent == null ? null : intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        for (UsbDevice attached : usbManager.getDeviceList().values()) {
            if (device == null && stillImageInterface(attached) != null) {
                device = attached;
            }
        }
        if (device == null) {
            notify(null, Camera.CameraListener::onNoCameraFound);
        } else if (usbManager.hasPermission(device)) {
            connect(usbManager, device);
        } else {
            UsbDevice requested = device;
            // The receiver unregisters itself on its first broadcast, granted or not; a refusal
            // leaves the camera unconnected and calls no listener.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent i) {
                    c.unregisterReceiver(this);
                    if (usbManager.hasPermission(requested)) {
                        connect(usbManager, requested);
                    }
                }
            }, new IntentFilter(ACTION_USB_DEVICE_PERMISSION));
            Intent permission = new Intent(ACTION_USB_DEVICE_PERMISSION).setPackage(context.getPackageName());
            // FLAG_MUTABLE lets the system add the grant result and the device to the broadcast,
            // and setPackage keeps it inside this app.
            usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, permission, PendingIntent.FLAG_MUTABLE));
        }
    }

    private void connect(UsbManager usbManager, UsbDevice device) {
        UsbInterface usbInterface = stillImageInterface(device);
        UsbDeviceConnection opened = usbManager.openDevice(device);
        if (usbInterface == null || opened == null || !opened.claimInterface(usbInterface, true)) {
            notify(null, l -> l.onError("Could not open the camera " + device.getDeviceName()));
            return;
        }
        UsbEndpoint bulkIn = null, bulkOut = null, eventIn = null;
        // Endpoints are sorted by type and direction: the interrupt one carries events, bulk-in
        // carries answers and bulk-out carries commands. When two share a role, the last one wins.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                eventIn = endpoint;
            } else if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                bulkIn = endpoint;
            } else {
                bulkOut = endpoint;
            }
        }
        connection = opened;
        camera = new Camera(this, opened, bulkIn, bulkOut, eventIn);
    }

    /** Closes the session and the connection; onCameraStopped follows. */
    public void shutdown() {
        // The field is cleared before closing, so a repeated shutdown returns at once and
        // initialize connects afresh.
        Camera stopped = camera;
        if (stopped == null) {
            return;
        }
        camera = null;
        // Blocks until CloseSession is done or the transfer timeout passes, so the session closes
        // before the connection does.
        stopped.close();
        connection.close();
        // Posted with no source camera, because the stopped camera is already inactive and its own
        // calls would be dropped.
        notify(null, l -> l.onCameraStopped(stopped));
    }

    /** Posts a listener call, dropped when it runs after its camera (if any) was closed. */
    void notify(Camera from, Consumer<Camera.CameraListener> call) {
        // Posting is allowed from any thread; the listener and active checks run later, on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            Camera.CameraListener current = listener;
            if (current != null && (from == null || from.active)) {
                call.accept(current);
            }
        });
    }

    /**
     * Returns the first interface of the still-image class, or null if the device has none.
     */
    private static UsbInterface stillImageInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_STILL_IMAGE) {
                return device.getInterface(i);
            }
        }
        return null;
    }
}
