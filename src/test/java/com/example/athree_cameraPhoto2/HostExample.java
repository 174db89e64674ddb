/*
 * Runs the module once over a folder of real JPEGs and prints every event instead of asserting. It
 * loads the files onto the shadow's card in name order, connects and waits for one getAll per
 * file; if there is at least one, it fetches the first original and adds a new shot made from the
 * first file. It then prints the stable device id, the connection state and the result of
 * removeTemp before tearing down.
 */
package com.example.athree_cameraPhoto2;

import static com.example.athree_cameraPhoto2.CameraPhoto2ModuleTest.await;
import static com.example.athree_cameraPhoto2.CameraPhoto2ModuleTest.callback;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uts.sdk.modules.suihuaStableDeviceId.IndexKt;

/**
 * The start: plays the host's part for one page, with the stand-in camera holding the JPEGs of
 * -Dphotos=DIR. Run: mvn -B test -Dtest=HostExample -Dphotos=DIR
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPtpCamera.class)
public class HostExample {
    @Test
    public void start() throws Exception {
        // Takes .jpg and .jpeg names in any case; without -Dphotos, the working directory is
        // scanned.
        File[] files = new File(System.getProperty("photos", ".")).listFiles((dir, name) -> name.matches("(?i).*\\.jpe?g"));
        // Sorting gives the files handles 1, 2 and so on in name order.
        Arrays.sort(files);
        for (File file : files) {
            ShadowPtpCamera.load(file.getName(), Files.readAllBytes(file.toPath()));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPtpCamera.plugIn(activity, true);
        System.out.println("stable device id: '" + IndexKt.getStableDeviceIdByJs() + "'");

        cameraPhoto2Module module = new cameraPhoto2Module();
        module.mWXSDKInstance = new WXSDKInstance(activity);
        List<JSONObject> events = new ArrayList<>();
        module.init(new JSONObject(), callback(event -> {
            System.out.println("event: " + event.toJSONString());
            events.add(event);
        }));
        await(events, "onCameraStarted", 1);
        List<JSONObject> photos = await(events, "getAll", files.length);
        if (!photos.isEmpty()) {
            module.getOriginal(new JSONArray(List.of(photos.get(0).getInteger("objectHandle"))));
            await(events, "getOriginal", 1);
            ShadowPtpCamera.shoot("NEW_SHOT.JPG", Files.readAllBytes(files[0].toPath()));
            await(events, "new", 1);
        }
        System.out.println("isConnect: " + module.isConnect());
        System.out.println("removeTemp: " + module.removeTemp());
        module.onActivityDestroy();
    }
}
