/*
 * Robolectric tests that drive the main activity through its message channels the way the UI side
 * would. Each call is encoded with the standard codec, sent through the activity's messenger and
 * answered into a reply box. A recorder on "xcsq/push_events" collects every event the activity
 * sends to the UI side, so tests can check which notifications were reported as opened. Every test
 * starts from a fresh activity launched with an empty intent and a cleared push manager token.
 */
package me.weldalor.xcsq_app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Channel;
import unnamed.Codecs;
import unnamed.PushManager;
import unnamed.SecureStorageHelper;

/** Start, update install, push registration, notification permission, opened notifications. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * These channel names and the permission string must match what the activity registers and
     * requests.
     */
    static final String UPDATE = "xcsq/app_update", PUSH = "xcsq/push", POST = "android.permission.POST_NOTIFICATIONS";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Each entry is "method arguments". The list is an instance field, so recorders from later
     * launches within one test add to the same list.
     */
    List<Object> events = new ArrayList<>();

    @Before
    public void start() {
        // The push manager's token is static, so it is reset to keep a token from an earlier test
        // out of this one.
        XGPushManager.token = null;
        launch(new Intent());
    }

    void launch(Intent intent) {
        // setup drives the activity through create, start and resume, so its channels exist before
        // any call.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // The recorder answers success(null) so the activity's outgoing event gets a reply.
        new Channel(activity.messenger, "xcsq/push_events", Codecs.STANDARD, null, 10).setHandler((call, result) -> {
            events.add(call.method + " " + call.arguments);
            result.success(null);
        });
    }

    // the UI side's call, answered in the box: [result], [code, message, details], null when not implemented, "none" when pending
    Object[] send(String channel, String method, Object args) {
        Map<String, Object> call = new HashMap<>();
        call.put("method", method);
        call.put("args", args);
        // Messenger calls the handler directly, so an immediate answer is already here when send
        // returns. An answer kept for later, such as a pending permission request, fills this box
        // in afterwards.
        Object[] reply = {"none"};
        activity.messenger.send(channel, Codecs.STANDARD.encode(call), r -> reply[0] = Codecs.STANDARD.decode((ByteBuffer) r));
        return reply;
    }

    Object call(String channel, String method, Object args) {
        return send(channel, method, args)[0];
    }

    /**
     * The first element of a reply list: a success's result, or an error's code.
     */
    Object code(Object reply) {
        return ((List) reply).get(0);
    }

    Object install(String path) {
        // Gives null when the install succeeds (its result is null), or else the error code
        // string.
        return code(call(UPDATE, "installApk", Collections.singletonMap("path", path)));
    }

    @Test
    public void startCreatesChannelsAndNotificationChannel() {
        // The channel is read back by the id NotificationChannelHelper uses; it must show the
        // description, lights, vibration and badge settings.
        NotificationChannel channel = activity.getSystemService(NotificationManager.class).getNotificationChannel("xcsq_push");
        assertTrue(channel.getDescription() != null && channel.shouldShowLights() && channel.shouldVibrate() && channel.canShowBadge());
        assertEquals(Arrays.asList(UPDATE, PUSH, "xcsq/push_events"),
                Arrays.asList(activity.messageChannel.name, activity.pushChannel.name, activity.eventChannel.name));
        // Unknown methods are answered as not implemented, which the reply box shows as null.
        assertNull(call(UPDATE, "nope", null));
        assertNull(call(PUSH, "nope", null));
    }

    @Test
    public void updateInstall() throws Exception {
        // Robolectric's package manager starts without the install-packages permission, so the
        // install is refused with install_permission_required.
        assertEquals(Collections.singletonList(false), call(UPDATE, "canInstallPackages", null));
        assertEquals("install_permission_required", install("x.apk"));
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(Collections.singletonList(true), call(UPDATE, "canInstallPackages", null));
        // The settings screen is opened for this app's package, using the package: URI form.
        call(UPDATE, "openInstallPermissionSettings", null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals(Uri.parse("package:me.weldalor.xcsq_app"), settings.getData());
        // Sets up the cases: x.apk is a directory, app.apk is a real file inside the updates cache
        // directory, and another app.apk lies outside it.
        File updates = new File(activity.getCacheDir(), "updates");
        new File(updates, "x.apk").mkdirs();
        File apk = new File(updates, "app.apk");
        apk.createNewFile();
        new File(activity.getCacheDir(), "app.apk").createNewFile();
        // A file inside the updates directory is opened through an intent of the package-archive
        // type. The intent carries a content URI from the app's provider and a read grant, so the
        // installer can read the file.
        assertNull(install(apk.getPath()));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertTrue(view.getData().toString().startsWith("content://me.weldalor.xcsq_app.update_provider/"));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Each rejected path is tried: escaping through "..", a missing file, a directory, an
        // empty string and null. The path is the assertion message, so a failure names its case.
        for (String path : new String[] {updates + "/../app.apk", updates + "/none.apk", updates + "/x.apk", "", null}) {
            assertEquals(path, "apk_path_invalid", install(path));
        }
    }

    @Test
    public void pushRegistration() {
        // initialize answers with the push manager's token and also saves it in the push state
        // preferences.
        Object token = code(call(PUSH, "initialize", null));
        assertEquals(XGPushManager.token, token);
        assertEquals(token, activity.getSharedPreferences("xcsq_push_state", 0).getString("tpns_token", null));
        // With the library token cleared, a second initialize still answers the saved token, and
        // the library's token stays null.
        XGPushManager.token = null;
        assertEquals(token, code(call(PUSH, "initialize", null)));
        assertNull(XGPushManager.token);
        assertEquals(token, code(call(PUSH, "getToken", null)));
        // unregister clears the stored token, so getToken then answers null.
        call(PUSH, "unregister", null);
        assertNull(code(call(PUSH, "getToken", null)));
        // Channel "t" fails through SecureStorageHelper kind 27 with code 7 and message "no". The
        // reply's code is then tpns_register_failed, and its details carry the 7.
        new Channel(activity.messenger, "t", Codecs.STANDARD, null, 10).setHandler((c, r) -> new SecureStorageHelper(27, activity, r).onFail(null, 7, "no"));
        List failed = (List) call("t", "initialize", null);
        assertEquals(Arrays.asList("tpns_register_failed", 7), Arrays.asList(failed.get(0), failed.get(2)));
    }

    // the system's answer to the pending permission request
    void answer(String[] names, int[] results) {
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric runs the permission request as an activity for result; replying with these
        // extras plays back the result for each permission name.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, -1, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void notificationPermission() {
        // Before any request, the status is not_determined.
        assertEquals("not_determined", code(call(PUSH, "permissionStatus", null)));
        // The request stays open, so its box holds "none" until the system answers. The request is
        // started with code 1204.
        Object[] reply = send(PUSH, "requestPermission", null);
        assertEquals("none", reply[0]);
        assertEquals(1204, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A second request while one is open is refused at once.
        assertEquals("notification_permission_in_progress", code(call(PUSH, "requestPermission", null)));
        // -1 is PackageManager.PERMISSION_DENIED, so the open request is answered with
        // notification_permission_denied.
        answer(new String[] {POST}, new int[] {-1});
        assertEquals("notification_permission_denied", code(reply[0]));
        // A late result for the same request code must not answer again; this shows as the box
        // staying "none".
        reply[0] = "none";
        activity.onRequestPermissionsResult(1204, new String[] {POST}, new int[] {0});
        assertEquals("none", reply[0]);
        // Once denied, the status reads denied instead of not_determined.
        assertEquals("denied", code(call(PUSH, "permissionStatus", null)));
        reply = send(PUSH, "requestPermission", null);
        // Empty arrays, as when the dialog is dismissed, also count as denied.
        answer(new String[0], new int[0]);
        assertEquals("notification_permission_denied", code(reply[0]));
        reply = send(PUSH, "requestPermission", null);
        answer(new String[] {POST}, new int[] {0});
        // A grant (0) answers the open request with success(null).
        assertEquals(Collections.singletonList(null), reply[0]);
        shadowOf(activity.getApplication()).grantPermissions(POST);
        assertEquals("granted", code(call(PUSH, "permissionStatus", null)));
        // With the permission already granted, requestPermission answers success(null) at once.
        assertEquals(Collections.singletonList(null), call(PUSH, "requestPermission", null));
        call(PUSH, "openSettings", null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("me.weldalor.xcsq_app", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    /**
     * Broadcasts a push event with errorCode 0 to this app only, then idles the main looper so the
     * receiver has run before the assertions.
     */
    void broadcast(String type, String key, String value) {
        activity.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(activity.getPackageName())
                .putExtra("type", type).putExtra("errorCode", 0).putExtra(key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiverAndOpenedNotifications() {
        broadcast("register", "token", "T1");
        assertEquals("T1", PushManager.getToken(activity));
        // A blank token, and a broadcast with a nonzero errorCode and no type, are both ignored,
        // so T1 stays.
        broadcast("register", "token", " ");
        activity.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(activity.getPackageName()).putExtra("errorCode", 2).putExtra("token", "T2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("T1", PushManager.getToken(activity));
        // The click is reported on the next resume. The second pause and resume reports nothing
        // more, because takePendingOpened removes the stored payload.
        broadcast("clicked", "content", "{\"k\":\"v\"}");
        controller.pause().resume();
        controller.pause().resume();
        // Malformed content parses to no payload, so nothing is stored or reported.
        broadcast("clicked", "content", "{bad");
        controller.pause().resume();
        // The payload in a new intent is reported once, because handleIntent marks the intent
        // handled before a later resume sees it again.
        controller.newIntent(new Intent().putExtra(PushManager.EXTRA_PAYLOAD, "{\"n\":1}"));
        controller.pause().resume();
        // The JSON objects arrive as maps, hence {k=v} and {n=1}.
        assertEquals(Arrays.asList("notificationOpened {k=v}", "notificationOpened {n=1}"), events);
    }

    @Test
    public void initialMessageFromLaunchIntent() {
        // The launch intent's payload becomes the initial message. The first getInitialMessage
        // answers it and the second answers null.
        launch(new Intent().putExtra(PushManager.EXTRA_PAYLOAD, "{\"k\":\"v\"}"));
        assertEquals(Collections.singletonMap("k", "v"), code(call(PUSH, "getInitialMessage", null)));
        assertNull(code(call(PUSH, "getInitialMessage", null)));
    }
}
