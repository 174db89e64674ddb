/*
 * Drives cameraPhoto2Module end to end under Robolectric, with ShadowPtpCamera answering the PTP
 * commands that the USB connection carries. Each test loads JPEGs onto the shadow's card, plugs
 * the device in and calls the module as a page would. Events the module passes to its callback are
 * collected in one list, and await pumps the main looper until enough of a type arrive, since
 * PtpService posts every listener call there. The tests cover listing, permission, originals, new
 * shots, temp cleanup, unplugging and teardown.
 */
package com.example.athree_cameraPhoto2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.athree_cameraPhoto2.ptp.PtpService;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPtpCamera.class)
public class CameraPhoto2ModuleTest {
    /**
     * Every event the module hands to the init callback, in arrival order.
     */
    private final List<JSONObject> events = new ArrayList<>();
    private Activity activity;
    private cameraPhoto2Module module;

    @Before
    public void setUp() {
        // The shadow's static card state survives between tests, so it is emptied first.
        ShadowPtpCamera.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new cameraPhoto2Module();
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    @After
    public void tearDown() {
        // Closes the session, as the last test checks, so each test starts without a session left
        // open by the previous one.
        module.onActivityDestroy();
    }

    /**
     * Both invoke methods feed the same consumer, so one-shot and kept-alive results are collected
     * alike; the data must be a JSONObject.
     */
    static JSCallback callback(Consumer<JSONObject> page) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                page.accept((JSONObject) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                page.accept((JSONObject) data);
            }
        };
    }

    /** Runs the main looper until count events of the type have come, for five seconds at most. */
    static List<JSONObject> await(List<JSONObject> events, String type, int count) throws InterruptedException {
        List<JSONObject> found = new ArrayList<>();
        // 500 rounds of 10 ms give the five seconds; found is rebuilt each round because events
        // only grows.
        for (int i = 0; i < 500 && found.size() < count; i++) {
            Thread.sleep(10);
            // Runs the posted listener calls, which is when the module adds its events.
            shadowOf(Looper.getMainLooper()).idle();
            found.clear();
            for (JSONObject event : events) {
                if (type.equals(event.getString("type"))) {
                    found.add(event);
                }
            }
        }
        // Fails with the whole event list when the count is missed, and also when it is exceeded.
        assertEquals(type + " events in " + events, count, found.size());
        return found;
    }

    static byte[] jpeg(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Random pixels seeded by the width: the same size always gives the same image, and the
        // noise keeps each original larger than the thumbnail the shadow makes from it.
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Loads one photo per width as DSC_0001.JPG, DSC_0002.JPG and so on, with handles 1, 2 and so
     * on, then waits for the start and one getAll event per photo.
     */
    private List<JSONObject> connect(int... widths) throws Exception {
        for (int i = 0; i < widths.length; i++) {
            ShadowPtpCamera.load("DSC_000" + (i + 1) + ".JPG", jpeg(widths[i], 240));
        }
        ShadowPtpCamera.plugIn(activity, true);
        module.init(new JSONObject(), callback(events::add));
        await(events, "onCameraStarted", 1);
        return await(events, "getAll", widths.length);
    }

    private File temp() {
        // The expected folder name is the last eight characters of the shadow's serial
        // 123456789012.
        return new File(activity.getExternalFilesDir(""), "Temp/56789012");
    }

    @Test
    public void connectsAndListsThePhotosWithTheirThumbnails() throws Exception {
        // The second photo, 480 wide, so the checks concern handle 2.
        JSONObject photo = connect(320, 480).get(1);

        assertTrue(module.isConnect());
        assertTrue(temp().isDirectory());
        assertEquals("SD", await(events, "onStorageFound", 1).get(0).getString("label"));
        assertEquals("DSC_0002.JPG", photo.getString("filename"));
        assertTrue(photo.getIntValue("objectCompressedSize") > photo.getIntValue("thumbCompressedSize"));
        assertEquals(480, (int) photo.getInteger("imagePixWidth"));
        assertEquals(new File(temp(), "2_thumbnail.JPG").getPath(), photo.getString("filePath"));
        // The saved thumbnail must decode to the width the camera reported for it.
        assertEquals(photo.getIntValue("thumbPixWidth"), BitmapFactory.decodeFile(photo.getString("filePath")).getWidth());
    }

    @Test
    public void noCameraIsReportedAndOriginalsAreRefused() throws Exception {
        module.init(new JSONObject(), callback(events::add));
        await(events, "onNoCameraFound", 1);
        assertFalse(module.isConnect());

        module.getOriginal(new JSONArray(List.of(1)));
        // With no camera, the module refuses with this toast instead of sending any request.
        assertEquals("未连接单反 ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectsOnceThePermissionIsGranted() throws Exception {
        ShadowPtpCamera.plugIn(activity, false);
        module.init(new JSONObject(), callback(events::add));
        // Without permission, the service only asks for it, so no PTP operation has been sent yet.
        assertTrue(ShadowPtpCamera.operations().isEmpty());

        ShadowPtpCamera.plugIn(activity, true);
        // Granting in the shadow first means the one-shot receiver finds the permission when this
        // broadcast arrives, and connects.
        activity.sendBroadcast(new Intent(PtpService.ACTION_USB_DEVICE_PERMISSION).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        await(events, "onCameraStarted", 1);
        assertTrue(module.isConnect());
    }

    @Test
    public void fetchesOriginalsAtFullSizeAndReportsAnUnknownHandle() throws Exception {
        // A width of 1200 shows that originals are saved without reduction.
        List<JSONObject> photos = connect(320, 1200);
        module.getOriginal(new JSONArray(List.of(photos.get(0).getInteger("objectHandle"), photos.get(1).getInteger("objectHandle"))));

        JSONObject original = await(events, "getOriginal", 2).get(1);
        assertEquals(new File(temp(), "2_original.JPG").getPath(), original.getString("filePath"));
        assertEquals(1200, BitmapFactory.decodeFile(original.getString("filePath")).getWidth());
        assertTrue(original.getIntValue("objectCompressedSize") > original.getIntValue("thumbCompressedSize"));

        // Handle 99 is not on the card, and the shadow's answer code must appear in the onError
        // message.
        module.getOriginal(new JSONArray(List.of(99)));
        assertTrue(await(events, "onError", 1).get(0).getString("msg").contains("0x2009"));
    }

    @Test
    public void aNewShotIsFetchedWithItsThumbnail() throws Exception {
        connect(320);
        // Queues an ObjectAdded event that the idle worker picks up; the module should then fetch
        // the shot and report it as a new event.
        ShadowPtpCamera.shoot("DSC_0100.JPG", jpeg(640, 480));

        JSONObject shot = await(events, "new", 1).get(0);
        assertEquals("DSC_0100.JPG", shot.getString("filename"));
        assertEquals(640, (int) shot.getInteger("imagePixWidth"));
        assertTrue(shot.getIntValue("objectCompressedSize") > shot.getIntValue("thumbCompressedSize"));
        assertNotNull(BitmapFactory.decodeFile(shot.getString("filePath")));
    }

    @Test
    public void removeTempDeletesTheCameraFolder() throws Exception {
        connect(320);
        assertTrue(new File(temp(), "1_thumbnail.JPG").exists());

        assertTrue(module.removeTemp());
        assertFalse(temp().exists());
    }

    @Test
    public void followsTheCableOutAndBackIn() throws Exception {
        connect(320);
        UsbManager usbManager = activity.getSystemService(UsbManager.class);
        UsbDevice camera = usbManager.getDeviceList().values().iterator().next();
        // The device leaves the manager before the detach broadcast, as on a real unplug.
        shadowOf(usbManager).removeUsbDevice(camera);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
        await(events, "onCameraStopped", 1);
        assertFalse(module.isConnect());
        module.getOriginal(new JSONArray(List.of(1)));
        assertEquals("未连接单反 ", ShadowToast.getTextOfLatestToast());

        ShadowPtpCamera.plugIn(activity, true);
        // The attach broadcast carries no device, so PtpService picks the first still-image
        // device; onCameraStarted then totals two.
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        await(events, "onCameraStarted", 2);
        assertTrue(module.isConnect());
    }

    @Test
    public void activityDestroyClosesTheSessionAndStopsEvents() throws Exception {
        connect(320);
        module.onActivityDestroy();
        // CloseSession must be the last operation the shadow received.
        assertEquals(0x1003, (int) ShadowPtpCamera.operations().get(ShadowPtpCamera.operations().size() - 1));

        int before = events.size();
        ShadowPtpCamera.shoot("DSC_0100.JPG", jpeg(320, 240));
        // Two event periods give a still-running worker time to poll; after close, neither the
        // worker nor a post may add an event.
        Thread.sleep(2 * AppConfig.EVENTCHECK_PERIOD);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, events.size());
    }
}
