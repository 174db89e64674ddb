/*
 * Bridges a USB camera driven through PtpService to a JavaScript callback. init stores the
 * callback, registers a USB attach/detach receiver and starts the service with this module as
 * listener. When onCameraStarted hands over the Camera, the module builds a per-camera folder,
 * then requests storages. onAllStoragesFound then requests JPEG handles, and each handle becomes
 * an info event with a thumbnail saved to disk. Every event is a JSON object with a "type" key
 * sent through detailData to the kept-alive callback from init, so init must run first. Newly
 * added pictures and getOriginal requests take the same save-and-report path.
 */
package com.example.athree_cameraPhoto2;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.athree_cameraPhoto2.ptp.Camera;
import com.example.athree_cameraPhoto2.ptp.PtpService;
import com.example.athree_cameraPhoto2.ptp.model.LiveViewData;
import com.example.athree_cameraPhoto2.ptp.model.ObjectInfo;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileOutputStream;

public class cameraPhoto2Module extends WXModule implements Camera.CameraListener, Camera.StorageInfoListener, Camera.RetrieveImageInfoListener, Camera.RetrieveImageListener {
    /**
     * Handle of the most recent storage reported by onStorageFound; onAllStoragesFound lists
     * images only from this one, so with several storages only the last reported is searched.
     */
    private int storageHandle;
    /**
     * Static so the receiver helpers can reach it; set by init and getOriginal, and
     * registerReceiver/unregisterReceiver need it non-null, which makes init a precondition.
     */
    public static Context mContext;
    private USBReceiver mUsbReceiver;
    /**
     * The hosting Activity, cast from the SDK instance context; used for the permission request,
     * Toasts, the PTP service and the external files directory.
     */
    public static Activity Mainactivity;
    private PtpService ptp;
    /**
     * Set true once a camera starts and false on stop or when no camera is found; returned as is
     * by isConnect().
     */
    private boolean isConnect = false;
    /**
     * Chooses in onImageHandlesRetrieved between reporting the handle array as one getCount event
     * and fetching info for each handle; starts false.
     */
    private boolean isGetCount = false;
    private Camera camera;
    /**
     * Custom action added to the receiver's filter; for it the receiver only logs the
     * permission-granted extra.
     */
    private static final String ACTION_USB_DEVICE_PERMISSION = "ACTION_USB_DEVICE_PERMISSION";
    /**
     * The single callback kept from init; detailData always invokes it with keep-alive so it can
     * fire many times, and needs it set before any event is reported.
     */
    private JSCallback Callback;
    /**
     * Directory for saved JPEGs, ending in a slash so file names can be appended directly; empty
     * until onCameraStarted builds it.
     */
    String uniDocPath = "";

    /**
     * Order matters here: contexts are stored first because registerReceiver reads mContext, and
     * the listener is set before initialize so camera events reach this module. An initialize
     * failure is shown as a long Toast instead of reaching the caller, and the storage permission
     * request is not awaited.
     */
    @JSMethod(uiThread = true)
    public void init(JSONObject options, JSCallback callback) {
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(Mainactivity, permissions, 1);
        ptp = PtpService.Singleton.getInstance(Mainactivity);
        registerReceiver();
        ptp.setCameraListener(this);
        try {
            ptp.initialize(Mainactivity, Mainactivity.getIntent());
        } catch (Exception e) {
            Toast.makeText(Mainactivity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        Callback = callback;
    }

    /**
     * Depth-first removal: children are deleted before their directory, because File.delete fails
     * on a non-empty directory. Individual delete failures are ignored.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes the whole per-camera folder named by uniDocPath and returns true whether or not
     * anything was removed.
     */
    @JSMethod(uiThread = false)
    public boolean removeTemp() {
        deleteFile(new File(uniDocPath));
        return true;
    }

    @JSMethod(uiThread = false)
    public boolean isConnect() {
        return isConnect;
    }


    /**
     * Each args entry is read as an integer object handle and a full-image retrieval is queued;
     * results arrive one by one through onImageRetrieved, not as a return value. Without a started
     * camera it only shows a short Toast.
     */
    @JSMethod(uiThread = true)
    public void getOriginal(JSONArray args) {

        if (camera == null) {
            Toast.makeText(Mainactivity, "未连接单反 ", Toast.LENGTH_SHORT).show();
            return;
        }
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        for (int i = 0; i < args.size(); i++) {
            camera.retrieveImage(this, args.getInteger(i));
        }

    }

    /**
     * Reports a full image as a getOriginal event; the bitmap is saved as <handle>_original.JPG,
     * and a later request for the same handle reuses that existing file.
     */
    @Override
    public void onImageRetrieved(int objectHandle, ObjectInfo info, Bitmap image) {

        JSONObject result = new JSONObject();
        result.put("type", "getOriginal");

        result.put("filename", info.filename);
        result.put("thumbCompressedSize", info.thumbCompressedSize);
        result.put("objectCompressedSize", info.objectCompressedSize);
        result.put("captureDate", info.captureDate);
        result.put("thumbPixWidth", info.thumbPixWidth);
        result.put("thumbPixHeight", info.thumbPixHeight);
        result.put("imagePixWidth", info.imagePixWidth);
        result.put("imagePixHeight", info.imagePixHeight);
        result.put("objectHandle", objectHandle);
        result.put("filePath", getlocalPath(uniDocPath + objectHandle + "_original.JPG", image));
        detailData(Callback, true, result);
    }

    /**
     * Result of the listing path for one handle, reported as a getAll event; the thumbnail is
     * cached as <handle>_thumbnail.JPG, the same name used for newly captured pictures, so each
     * path can reuse the other's file.
     */
    @Override
    public void onImageInfoRetrieved(int objectHandle, ObjectInfo info, Bitmap thumb) {
        JSONObject result = new JSONObject();
        result.put("type", "getAll");
        result.put("filename", info.filename);
        result.put("thumbCompressedSize", info.thumbCompressedSize);
        result.put("objectCompressedSize", info.objectCompressedSize);
        result.put("captureDate", info.captureDate);
        result.put("thumbPixWidth", info.thumbPixWidth);
        result.put("thumbPixHeight", info.thumbPixHeight);
        result.put("imagePixWidth", info.imagePixWidth);
        result.put("imagePixHeight", info.imagePixHeight);
        result.put("objectHandle", objectHandle);
        result.put("filePath", getlocalPath(uniDocPath + objectHandle + "_thumbnail.JPG", thumb));
        detailData(Callback, true, result);

    }

    /**
     * Called for each storage found; each call overwrites storageHandle and emits an
     * onStorageFound event.
     */
    @Override
    public void onStorageFound(int handle, String label) {
        storageHandle = handle;
        JSONObject result = new JSONObject();
        result.put("type", "onStorageFound");
        result.put("handle", handle);
        result.put("label", label);
        detailData(Callback, true, result);
    }

    /**
     * Starts the listing path: JPEG handles in storageHandle are requested and answered through
     * onImageHandlesRetrieved.
     */
    @Override
    public void onAllStoragesFound() {
        // 14337 (0x3801) is the PTP EXIF/JPEG object format
        camera.retrieveImageHandles(this, storageHandle, 14337);
    }

    /**
     * Either reports all handles in one getCount event or issues one info request per handle, each
     * producing one getAll event; an empty array yields no events on the second path.
     */
    @Override
    public void onImageHandlesRetrieved(int[] handles) {
        if (isGetCount) {
            JSONObject result = new JSONObject();
            result.put("type", "getCount");
            result.put("handles", handles);
            detailData(Callback, true, result);
        } else {
            for (int i = 0; i < handles.length; i++) {
                camera.retrieveImageInfo(this, handles[i]);
            }
        }
    }

    /**
     * Logs every payload, then invokes the callback; multiple=true keeps it alive for further
     * events, while false uses a single invoke. Every call in this class passes true.
     */
    public static void detailData(JSCallback jsCallback, boolean multiple, JSONObject options) {
        Log.e("#######", options.toJSONString() + " ");
        if (multiple) {
            jsCallback.invokeAndKeepAlive(options);
        } else {
            jsCallback.invoke(options);
        }
    }

    /**
     * Clears the listener first, then shuts the service down and unregisters the USB receiver.
     */
    @Override
    public void onActivityDestroy() {
        Log.e("####", "onActivityDestroy");
        ptp.setCameraListener(null);
        ptp.shutdown();
        unregisterReceiver();
    }

    /**
     * Builds <external files>/Temp/<serial suffix>/ so files from different cameras land in
     * separate folders. The suffix drops the first third of the serial number: a 12-character
     * serial keeps its last 8 characters. After reporting onCameraStarted it requests storages,
     * which leads to onStorageFound and onAllStoragesFound.
     */
    @Override
    public void onCameraStarted(Camera cam) {
        camera = cam;
        JSONObject info = JSONObject.parseObject(camera.getDeviceInfo());
        uniDocPath = Mainactivity.getExternalFilesDir("").getAbsolutePath();
        uniDocPath += "/Temp/";
        File folder = new File(uniDocPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String serialNumber = info.getString("serialNumber");
        serialNumber = serialNumber.substring(serialNumber.length() / 3);
        uniDocPath += serialNumber + "/";
        folder = new File(uniDocPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        camera.setCapturedPictureSampleSize(2);
        isConnect = true;
        JSONObject result = new JSONObject();
        result.put("type", "onCameraStarted");
        detailData(Callback, true, result);
        camera.retrieveStorages(this);
    }

    /**
     * Clears the camera reference so getOriginal refuses requests until another camera starts;
     * uniDocPath still names the old folder.
     */
    @Override
    public void onCameraStopped(Camera camera) {
        isConnect = false;
        this.camera = null;
        JSONObject result = new JSONObject();
        result.put("type", "onCameraStopped");
        detailData(Callback, true, result);
    }

    /**
     * Only resets the connected flag and reports the event; the camera field is left unchanged.
     */
    @Override
    public void onNoCameraFound() {
        isConnect = false;
        JSONObject result = new JSONObject();
        result.put("type", "onNoCameraFound");
        detailData(Callback, true, result);
    }

    @Override
    public void onError(String message) {
        JSONObject result = new JSONObject();
        result.put("type", "onError");
        result.put("msg", message);
        detailData(Callback, true, result);
    }

    /**
     * Only objects with the JPEG format code are fetched; the picture arrives later through
     * onCapturedPictureReceived.
     */
    @Override
    public void onObjectAdded(int objectHandle, int objectFormat) {
        if (objectFormat == 14337) {
            camera.retrievePicture(objectHandle);
        }
    }

    /**
     * Reports a freshly captured picture as a "new" event; only the thumbnail is written to disk,
     * and the full image bitmap is not saved.
     */
    @Override
    public void onCapturedPictureReceived(int objectHandle, ObjectInfo info, Bitmap thumb, Bitmap image) {


        JSONObject result = new JSONObject();
        result.put("type", "new");
        result.put("filename", info.filename);
        result.put("thumbCompressedSize", info.thumbCompressedSize);
        result.put("objectCompressedSize", info.objectCompressedSize);
        result.put("captureDate", info.captureDate);
        result.put("thumbPixWidth", info.thumbPixWidth);
        result.put("thumbPixHeight", info.thumbPixHeight);
        result.put("imagePixWidth", info.imagePixWidth);
        result.put("imagePixHeight", info.imagePixHeight);
        result.put("objectHandle", objectHandle);
        result.put("filePath", getlocalPath(uniDocPath + objectHandle + "_thumbnail.JPG", thumb));
        detailData(Callback, true, result);
    }

    /**
     * Writes image as JPEG at quality 100 unless a file already exists at path, so a cached file
     * is never refreshed. On failure it returns the exception message instead of a path, which
     * then ends up in the event's filePath field.
     */
    private String getlocalPath(String path, Bitmap image) {
        if (fileIsExists(path)) {
            return path;
        } else {
            try {
                File f = new File(path);
                FileOutputStream fos = new FileOutputStream(f);
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                return path;
            } catch (Exception e) {
                e.printStackTrace();
                return e.getLocalizedMessage();
            }
        }
    }

    /**
     * Returns false both when the file is absent and when the existence check throws, such as a
     * SecurityException.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * On attach it reruns PTP initialization with the activity's launch intent, and on detach it
     * shuts the service down; both are skipped while ptp has not yet been created by init.
     */
    private class USBReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            Log.e("######", "usbDevice-->" + usbDevice);
            switch (intent.getAction()) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    Log.e("######", "onAttached");
                    if (ptp != null) {
                        ptp.initialize(Mainactivity, Mainactivity.getIntent());
                    }
                    break;

                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    Log.e("######", "onDetached");
                    if (ptp != null) {
                        ptp.shutdown();
                    }
                    break;
                case ACTION_USB_DEVICE_PERMISSION:
                    Log.e("######", "onGranted-->" + intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
                    break;
            }
        }
    }

    /**
     * The null check makes repeated init calls register only one receiver.
     */
    public void registerReceiver() {
        if (mUsbReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction(ACTION_USB_DEVICE_PERMISSION);
            mUsbReceiver = new USBReceiver();
            mContext.registerReceiver(mUsbReceiver, filter);
        }
    }

    /**
     * Nulls the field after unregistering so a second call does nothing and a later
     * registerReceiver can register again.
     */
    public void unregisterReceiver() {
        if (mUsbReceiver != null) {
            mContext.unregisterReceiver(mUsbReceiver);
            mUsbReceiver = null;
        }
    }

    /**
     * This and the remaining listener callbacks for properties, focus, bulb and live view are
     * empty, so those camera events are dropped.
     */
    @Override
    public void onPropertyChanged(int propCode, int value) {

    }

    @Override
    public void onPropertyDescChanged(int property, int[] values) {

    }

    @Override
    public void onPropertyStateChanged(int property, boolean enabled) {

    }

    @Override
    public void onFocusStarted() {

    }

    @Override
    public void onFocusEnded(boolean state) {

    }

    @Override
    public void onFocusPointsChanged() {

    }

    @Override
    public void onBulbStarted() {

    }

    @Override
    public void onBulbExposureTime(int seconds) {

    }

    @Override
    public void onBulbStopped() {

    }

    @Override
    public void onLiveViewData(LiveViewData data) {

    }

    @Override
    public void onLiveViewStarted() {

    }

    @Override
    public void onLiveViewStopped() {

    }
}
