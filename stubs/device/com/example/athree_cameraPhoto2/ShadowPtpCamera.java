// Stand-in for a PTP camera on USB (a device is not rebuilt here): a Robolectric shadow of
// UsbDeviceConnection that reads the PTP commands written to it and answers them, as a camera
// holding the JPEGs it is given, with data and response containers on bulk-in and events on the
// interrupt endpoint. List it in @Config(shadows = ShadowPtpCamera.class).
package com.example.athree_cameraPhoto2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

@Implements(UsbDeviceConnection.class)
public class ShadowPtpCamera {
    public static final String SERIAL = "123456789012";
    static final int STORAGE_ID = 0x00010001, JPEG = 0x3801;

    /** Per handle (1, 2, …): its ObjectInfo dataset, the JPEG and its thumbnail. */
    private static final List<byte[][]> objects = new ArrayList<>();
    private static final Queue<byte[]> events = new ArrayDeque<>();
    private static final List<Integer> operations = new ArrayList<>();

    private final Queue<byte[]> bulkIn = new ArrayDeque<>();
    private int sentOfFirst;

    /** Empties the card; Robolectric keeps static state between tests. */
    public static synchronized void reset() {
        objects.clear();
        events.clear();
        operations.clear();
    }

    /** Puts a JPEG on the card; returns its handle. */
    public static synchronized int load(String name, byte[] jpeg) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        BitmapFactory.Options small = new BitmapFactory.Options();
        small.inSampleSize = Math.max(1, bounds.outWidth / 160);
        Bitmap thumbnail = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, small);
        ByteArrayOutputStream thumb = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, thumb);
        String date = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date());
        ByteBuffer info = dataset().putInt(STORAGE_ID).putShort((short) JPEG).putShort((short) 0).putInt(jpeg.length)
                .putShort((short) 0x3808).putInt(thumb.size()).putInt(thumbnail.getWidth()).putInt(thumbnail.getHeight())
                .putInt(bounds.outWidth).putInt(bounds.outHeight).putInt(24).putInt(0).putShort((short) 0).putInt(0).putInt(0);
        putStrings(info, name, date, date, "");
        objects.add(new byte[][]{used(info), jpeg, thumb.toByteArray()});
        return objects.size();
    }

    /** A new shot: the JPEG is put on the card and an ObjectAdded event is raised. */
    public static synchronized int shoot(String name, byte[] jpeg) {
        int handle = load(name, jpeg);
        events.add(container(4, 0x4002, 0, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(handle).array()));
        return handle;
    }

    /** Every operation code received, in order. */
    public static synchronized List<Integer> operations() {
        return new ArrayList<>(operations);
    }

    /** Plugs the camera into this context's UsbManager, with or without the app's permission. */
    public static UsbDevice plugIn(Context context, boolean granted) {
        UsbInterface ptp = new UsbInterface(0, 0, "PTP", UsbConstants.USB_CLASS_STILL_IMAGE, 1, 1);
        ptp.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x02, 2, 512, 0), new UsbEndpoint(0x83, 3, 8, 10)});
        UsbConfiguration configuration = new UsbConfiguration(1, "c", 0, 0);
        configuration.setInterfaces(new Parcelable[]{ptp});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x04b0, 0x0001, 0, 0, 0, "Stand-in", "PTP camera", "1.0",
                new UsbConfiguration[]{configuration}, SERIAL, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return SERIAL;
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, granted);
        return device;
    }

    /**
     * Always reports success and ignores both arguments, whereas
     * UsbDeviceConnection.claimInterface asks the system and can return false.
     */
    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return true;
    }

    /**
     * The timeout is ignored. With nothing queued, an IN transfer returns -1 at once, whereas the
     * real bulkTransfer waits up to the timeout first. An OUT transfer is taken whole, and its
     * answers are queued before the call returns.
     */
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        synchronized (ShadowPtpCamera.class) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                answer(ByteBuffer.wrap(buffer, offset, length).slice().order(ByteOrder.LITTLE_ENDIAN));
                return length;
            }
            Queue<byte[]> queue = endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT ? events : bulkIn;
            byte[] first = queue.peek();
            if (first == null) {
                return -1;
            }
            int n = Math.min(length, first.length - sentOfFirst);
            System.arraycopy(first, sentOfFirst, buffer, offset, n);
            sentOfFirst += n;
            if (sentOfFirst == first.length) {
                queue.poll();
                sentOfFirst = 0;
            }
            return n;
        }
    }

    private void answer(ByteBuffer command) {
        int code = command.getShort(6) & 0xffff, transactionId = command.getInt(8);
        int[] params = new int[3];
        for (int i = 0; i < params.length && 12 + 4 * i < command.getInt(0); i++) {
            params[i] = command.getInt(12 + 4 * i);
        }
        operations.add(code);
        byte[] data = null;
        int response = 0x2001;
        byte[][] object = params[0] >= 1 && params[0] <= objects.size() ? objects.get(params[0] - 1) : null;
        switch (code) {
            case 0x1001:
                ByteBuffer info = dataset().putShort((short) 100).putInt(0).putShort((short) 0).put((byte) 0).putShort((short) 0)
                        .putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
                putStrings(info, "Stand-in", "PTP camera", "1.0", SERIAL);
                data = used(info);
                break;
            case 0x1002:
            case 0x1003:
                break;
            case 0x1004:
                data = ints(STORAGE_ID);
                break;
            case 0x1005:
                ByteBuffer storage = dataset().putShort((short) 4).putShort((short) 2).putShort((short) 0)
                        .putLong(1L << 35).putLong(1L << 34).putInt(-1);
                putStrings(storage, "Memory card", "SD");
                data = used(storage);
                break;
            case 0x1007:
                int[] handles = new int[params[1] == 0 || params[1] == JPEG ? objects.size() : 0];
                for (int i = 0; i < handles.length; i++) {
                    handles[i] = i + 1;
                }
                data = ints(handles);
                break;
            case 0x1008:
            case 0x1009:
            case 0x100A:
                if (object == null) {
                    response = 0x2009;
                } else {
                    data = object[code - 0x1008];
                }
                break;
            default:
                response = 0x2005;
        }
        if (data != null) {
            bulkIn.add(container(2, code, transactionId, data));
        }
        bulkIn.add(container(3, response, transactionId, new byte[0]));
    }

    private static byte[] container(int type, int code, int transactionId, byte[] payload) {
        return ByteBuffer.allocate(12 + payload.length).order(ByteOrder.LITTLE_ENDIAN).putInt(12 + payload.length)
                .putShort((short) type).putShort((short) code).putInt(transactionId).put(payload).array();
    }

    private static ByteBuffer dataset() {
        return ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] used(ByteBuffer dataset) {
        byte[] bytes = new byte[dataset.position()];
        dataset.rewind();
        dataset.get(bytes);
        return bytes;
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(4 + 4 * values.length).order(ByteOrder.LITTLE_ENDIAN).putInt(values.length);
        for (int value : values) {
            b.putInt(value);
        }
        return b.array();
    }

    private static void putStrings(ByteBuffer b, String... strings) {
        for (String s : strings) {
            b.put((byte) (s.isEmpty() ? 0 : s.length() + 1));
            for (char c : s.toCharArray()) {
                b.putChar(c);
            }
            if (!s.isEmpty()) {
                b.putChar((char) 0);
            }
        }
    }
}
