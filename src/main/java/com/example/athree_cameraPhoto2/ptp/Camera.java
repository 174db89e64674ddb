/*
 * Speaks PTP over three USB endpoints. Public requests become Operations on one queue, and only
 * the worker thread runs them, so the transaction counter and the endpoints are used by one thread
 * at a time. The constructor queues GetDeviceInfo and OpenSession ahead of anything a caller adds,
 * so later requests run inside the session. Each Operation calls transaction, which writes a
 * command container and reads the data and response containers through read; any failure becomes
 * an IOException that the worker reports as onError. close empties the queue and queues
 * CloseSession as the last operation.
 */
package com.example.athree_cameraPhoto2.ptp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.athree_cameraPhoto2.AppConfig;
import com.example.athree_cameraPhoto2.ptp.model.LiveViewData;
import com.example.athree_cameraPhoto2.ptp.model.ObjectInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * One PTP session on one USB connection. A worker thread runs the queued operations in order and,
 * when idle for AppConfig.EVENTCHECK_PERIOD ms, reads an event from the interrupt endpoint. Every
 * answer is posted to the main looper through PtpService.
 */
public class Camera {

    /**
     * Calls raised by a Camera reach the listener on the main thread through PtpService.notify,
     * and are dropped once that camera is closed.
     */
    public interface CameraListener {
        void onCameraStarted(Camera camera);

        void onCameraStopped(Camera camera);

        void onNoCameraFound();

        void onError(String message);

        void onPropertyChanged(int property, int value);

        void onPropertyStateChanged(int property, boolean enabled);

        void onPropertyDescChanged(int property, int[] values);

        void onLiveViewStarted();

        void onLiveViewData(LiveViewData data);

        void onLiveViewStopped();

        void onCapturedPictureReceived(int objectHandle, ObjectInfo info, Bitmap thumb, Bitmap image);

        void onBulbStarted();

        void onBulbExposureTime(int seconds);

        void onBulbStopped();

        void onFocusStarted();

        void onFocusEnded(boolean state);

        void onFocusPointsChanged();

        void onObjectAdded(int objectHandle, int objectFormat);
    }

    /**
     * These listeners are passed per request, but their calls still go through PtpService.notify,
     * so they run on the main looper only while the camera is active and only if a CameraListener
     * is set on the service.
     */
    public interface StorageInfoListener {
        void onStorageFound(int handle, String label);

        void onAllStoragesFound();

        void onImageHandlesRetrieved(int[] handles);
    }

    public interface RetrieveImageInfoListener {
        void onImageInfoRetrieved(int objectHandle, ObjectInfo info, Bitmap thumb);
    }

    public interface RetrieveImageListener {
        void onImageRetrieved(int objectHandle, ObjectInfo info, Bitmap image);
    }

    /**
     * One queued unit of work run on the worker; an IOException it throws is reported through
     * onError, and the worker goes on with the next operation.
     */
    private interface Operation {
        void run() throws IOException;
    }

    private static final String TAG = "Camera";
    /**
     * PTP operation codes, written into the code field of each command container.
     */
    private static final int GET_DEVICE_INFO = 0x1001, OPEN_SESSION = 0x1002, CLOSE_SESSION = 0x1003,
            GET_STORAGE_IDS = 0x1004, GET_STORAGE_INFO = 0x1005, GET_OBJECT_HANDLES = 0x1007,
            GET_OBJECT_INFO = 0x1008, GET_OBJECT = 0x1009, GET_THUMB = 0x100A;
    /**
     * Every transaction must end with the first code; checkEvent acts only on the second.
     */
    private static final int RESPONSE_OK = 0x2001, EVENT_OBJECT_ADDED = 0x4002;
    /** Milliseconds an idle worker waits on the interrupt endpoint for an event. */
    private static final int EVENT_READ_TIMEOUT = 50;

    private final PtpService service;
    private final UsbDeviceConnection connection;
    private final UsbEndpoint bulkIn, bulkOut, eventIn;
    private final LinkedBlockingQueue<Operation> queue = new LinkedBlockingQueue<>();
    private final Thread worker = new Thread(this::work, "PtpCamera");
    /**
     * Incremented before each command, so GetDeviceInfo goes out with id 1 and OpenSession with 2;
     * only the worker touches it.
     */
    private int transactionId;
    /**
     * Null until the first operation has run; it is written on the worker and read by callers on
     * other threads.
     */
    private volatile String deviceInfo;
    /**
     * Set inside the CloseSession operation, so the worker loop ends only after that operation has
     * run.
     */
    private volatile boolean stopped;
    /**
     * Applies only to retrievePicture's image, and is read when the operation runs, not when it is
     * queued.
     */
    private int capturedPictureSampleSize = 1;
    /** Cleared by close: answers still on their way are then dropped. */
    volatile boolean active = true;

    /**
     * The first operation is queued before the worker starts, so it always runs first.
     */
    Camera(PtpService service, UsbDeviceConnection connection, UsbEndpoint bulkIn, UsbEndpoint bulkOut, UsbEndpoint eventIn) {
        this.service = service;
        this.connection = connection;
        this.bulkIn = bulkIn;
        this.bulkOut = bulkOut;
        this.eventIn = eventIn;
        queue.add(() -> {
            ByteBuffer b = transaction(GET_DEVICE_INFO);
            // Skips the 8 bytes of fixed DeviceInfo fields, then the vendor extension string and
            // the 2-byte functional mode.
            b.position(b.position() + 8);
            readString(b);
            b.getShort();
            // Each of the five arrays is a 4-byte count followed by that many 16-bit codes; for
            // example, a count of 3 advances 4 + 6 = 10 bytes.
            for (int i = 0; i < 5; i++) {
                b.position(b.position() + 4 + 2 * b.getInt());
            }
            JSONObject info = new JSONObject();
            info.put("manufacturer", readString(b));
            info.put("model", readString(b));
            info.put("deviceVersion", readString(b));
            info.put("serialNumber", readString(b));
            deviceInfo = info.toJSONString();
            // Session id 1; onCameraStarted is posted only once the session is open.
            transaction(OPEN_SESSION, 1);
            notify(l -> l.onCameraStarted(this));
        });
        worker.start();
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setCapturedPictureSampleSize(int sampleSize) {
        capturedPictureSampleSize = sampleSize;
    }

    /**
     * Reports each storage label in turn, then onAllStoragesFound; an error in any StorageInfo
     * stops the loop, so onAllStoragesFound never comes in that case.
     */
    public void retrieveStorages(StorageInfoListener listener) {
        queue.add(() -> {
            for (int id : readIntArray(transaction(GET_STORAGE_IDS))) {
                ByteBuffer b = transaction(GET_STORAGE_INFO, id);
                // Skips the 26 bytes of fixed StorageInfo fields and the description string, so
                // the second string read is the volume label.
                b.position(b.position() + 26);
                readString(b);
                String label = readString(b);
                notify(l -> listener.onStorageFound(id, label));
            }
            notify(l -> listener.onAllStoragesFound());
        });
    }

    public void retrieveImageHandles(StorageInfoListener listener, int storageId, int objectFormat) {
        queue.add(() -> {
            int[] handles = readIntArray(transaction(GET_OBJECT_HANDLES, storageId, objectFormat, 0));
            notify(l -> listener.onImageHandlesRetrieved(handles));
        });
    }

    /**
     * Two transactions, ObjectInfo then the thumbnail, decoded at full size; thumb is null if
     * BitmapFactory cannot decode the data.
     */
    public void retrieveImageInfo(RetrieveImageInfoListener listener, int objectHandle) {
        queue.add(() -> {
            ObjectInfo info = new ObjectInfo(transaction(GET_OBJECT_INFO, objectHandle));
            Bitmap thumb = decode(transaction(GET_THUMB, objectHandle), 1);
            notify(l -> listener.onImageInfoRetrieved(objectHandle, info, thumb));
        });
    }

    /**
     * Same two steps as retrieveImageInfo, but with the whole object decoded unreduced, which can
     * take far more memory than a thumbnail.
     */
    public void retrieveImage(RetrieveImageListener listener, int objectHandle) {
        queue.add(() -> {
            ObjectInfo info = new ObjectInfo(transaction(GET_OBJECT_INFO, objectHandle));
            Bitmap image = decode(transaction(GET_OBJECT, objectHandle), 1);
            notify(l -> listener.onImageRetrieved(objectHandle, info, image));
        });
    }

    /** Fetches a new shot: its thumb as it is and the picture decoded with the sample size. */
    public void retrievePicture(int objectHandle) {
        queue.add(() -> {
            ObjectInfo info = new ObjectInfo(transaction(GET_OBJECT_INFO, objectHandle));
            Bitmap thumb = decode(transaction(GET_THUMB, objectHandle), 1);
            // With a sample size of 2, a 6000×4000 shot decodes to 3000×2000; BitmapFactory rounds
            // other values down to a power of two.
            Bitmap image = decode(transaction(GET_OBJECT, objectHandle), capturedPictureSampleSize);
            notify(l -> l.onCapturedPictureReceived(objectHandle, info, thumb, image));
        });
    }

    /** Drops the queued operations, closes the session and waits for the worker to end. */
    void close() {
        // Cleared first, so answers already posted to the main looper are dropped when they run.
        active = false;
        // Clearing before adding makes CloseSession the next operation; an operation already
        // running still finishes first.
        queue.clear();
        queue.add(() -> {
            // Set before the transaction, so the loop ends even when CloseSession throws.
            stopped = true;
            transaction(CLOSE_SESSION);
        });
        try {
            // Waits at most one transfer timeout; if the worker is still busy, close returns
            // anyway.
            worker.join(AppConfig.USB_TRANSFER_TIMEOUT);
        } catch (InterruptedException e) {
            // Keeps the caller's interrupt status.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Queued operations take priority; the event endpoint is read only after EVENTCHECK_PERIOD ms
     * pass with an empty queue, so a steady stream of requests delays events.
     */
    private void work() {
        while (!stopped) {
            try {
                Operation operation = queue.poll(AppConfig.EVENTCHECK_PERIOD, TimeUnit.MILLISECONDS);
                if (operation != null) {
                    operation.run();
                } else {
                    checkEvent();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the worker without closing the session.
                return;
            } catch (IOException e) {
                if (AppConfig.LOG) {
                    Log.e(TAG, e.getMessage());
                }
                notify(l -> l.onError(e.getMessage()));
            }
        }
    }

    private void checkEvent() throws IOException {
        ByteBuffer event = read(eventIn, EVENT_READ_TIMEOUT);
        // Event container: code at offset 6, first parameter at offset 12. Timeouts and other
        // events are ignored, and ObjectAdded costs one GetObjectInfo to learn the object's
        // format.
        if (event != null && event.getShort(6) == EVENT_OBJECT_ADDED) {
            int objectHandle = event.getInt(12);
            ObjectInfo info = new ObjectInfo(transaction(GET_OBJECT_INFO, objectHandle));
            notify(l -> l.onObjectAdded(objectHandle, info.objectFormat));
        }
    }

    /**
     * Tags the call with this camera, so PtpService drops it once the camera is closed.
     */
    private void notify(Consumer<CameraListener> call) {
        service.notify(this, call);
    }

    /**
     * Sends one command and reads its data phase, if any, and its response. Returns the data
     * positioned at its payload, or null when the operation has none.
     */
    private ByteBuffer transaction(int code, int... params) throws IOException {
        // Command container, little-endian: length, type 1, code, transaction id, then the
        // parameters; with one parameter the length is 16.
        ByteBuffer command = ByteBuffer.allocate(12 + 4 * params.length).order(ByteOrder.LITTLE_ENDIAN);
        command.putInt(command.capacity()).putShort((short) 1).putShort((short) code).putInt(++transactionId);
        for (int param : params) {
            command.putInt(param);
        }
        log("out", command.array());
        // A short write counts as a failure, and no answer is read for it.
        int sent = connection.bulkTransfer(bulkOut, command.array(), command.capacity(), AppConfig.USB_TRANSFER_TIMEOUT);
        if (sent != command.capacity()) {
            throw new IOException(String.format("Operation 0x%04x: USB transfer failed", code));
        }
        // The first container is either the data phase or, for operations without data, already
        // the response.
        ByteBuffer data = receive(code);
        ByteBuffer response = data;
        // The type field sits at offset 4; type 2 means a data phase, so the response follows in a
        // second container.
        if (data.getShort(4) == 2) {
            response = receive(code);
            // The payload starts after the 12-byte header.
            data.position(12);
        } else {
            data = null;
        }
        // The code is read as unsigned 16 bits for the comparison and the message.
        int responseCode = response.getShort(6) & 0xffff;
        if (responseCode != RESPONSE_OK) {
            throw new IOException(String.format("Operation 0x%04x failed: response 0x%04x", code, responseCode));
        }
        return data;
    }

    /**
     * A missing container (a timeout, or fewer than 12 bytes) becomes an IOException naming the
     * operation.
     */
    private ByteBuffer receive(int code) throws IOException {
        ByteBuffer container = read(bulkIn, AppConfig.USB_TRANSFER_TIMEOUT);
        if (container == null) {
            throw new IOException(String.format("Operation 0x%04x: USB transfer failed", code));
        }
        return container;
    }

    /** Reads one whole container, over as many transfers as its length takes; null if none came. */
    private ByteBuffer read(UsbEndpoint endpoint, int timeout) throws IOException {
        // The first transfer takes up to 16 KiB; the container's own length field then sizes the
        // result.
        byte[] first = new byte[0x4000];
        int n = connection.bulkTransfer(endpoint, first, first.length, timeout);
        if (n < 12) {
            return null;
        }
        // For a 40000-byte container whose first read returned 16384 bytes, the loop fetches the
        // remaining 23616 bytes; if the declared length is below n, the extra bytes are cut off.
        byte[] container = Arrays.copyOf(first, ByteBuffer.wrap(first).order(ByteOrder.LITTLE_ENDIAN).getInt(0));
        for (int got = n; got < container.length; got += n) {
            // Later transfers write straight into the container at offset got and use the transfer
            // timeout, not the caller's.
            n = connection.bulkTransfer(endpoint, container, got, container.length - got, AppConfig.USB_TRANSFER_TIMEOUT);
            // Running out mid-container is an error, unlike no container at all, which read
            // reports as null.
            if (n <= 0) {
                throw new IOException("USB transfer failed");
            }
        }
        log("in", container);
        return ByteBuffer.wrap(container).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Logs the hex of at most the first 64 bytes.
     */
    private static void log(String direction, byte[] packet) {
        if (AppConfig.LOG_PACKETS) {
            StringBuilder s = new StringBuilder(direction);
            for (int i = 0; i < Math.min(packet.length, 64); i++) {
                s.append(String.format(" %02x", packet[i]));
            }
            Log.i(TAG, s.toString());
        }
    }

    /**
     * Decodes from the buffer's position to its limit without copying; this relies on the
     * array-backed buffer that read wraps. Gives null if the bytes do not decode.
     */
    private static Bitmap decode(ByteBuffer data, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data.array(), data.position(), data.remaining(), options);
    }

    /**
     * A 32-bit count, then that many 32-bit values, read from the current position; a count of 0
     * gives an empty array.
     */
    private static int[] readIntArray(ByteBuffer b) {
        int[] values = new int[b.getInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = b.getInt();
        }
        return values;
    }

    /** A PTP string: a count of UTF-16 units, the final 0 included, then the units. */
    public static String readString(ByteBuffer b) {
        StringBuilder s = new StringBuilder();
        // The count is one unsigned byte, so at most 255 units, and a count of 0 means no units
        // follow. For example, "ABC" has count 4: A, B, C and the final 0, which is dropped.
        for (int n = b.get() & 0xff; n > 0; n--) {
            char c = b.getChar();
            if (c != 0) {
                s.append(c);
            }
        }
        return s.toString();
    }
}
