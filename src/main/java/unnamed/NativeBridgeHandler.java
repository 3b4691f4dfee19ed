/*
 * Answers method calls from a platform channel for MainActivity. A kind of 0 serves APK update
 * installs: opening the unknown-sources settings, checking install permission, and launching the
 * system installer for a file in the cache updates folder. Any other kind serves push
 * notifications: notification permission request and status, opening notification settings,
 * registering and unregistering with the push SDK, and reading the token and the launch message.
 * Most calls answer at once through MethodResult; requestPermission and initialize can instead
 * hand the result on to be answered later.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import me.weldalor.xcsq_app.MainActivity;

public final class NativeBridgeHandler implements MethodHandler {
    public final MainActivity activity;
    /**
     * 0 selects the install method set; every other value selects the push method set.
     */
    public final int kind;

    public NativeBridgeHandler(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(final MethodInvocation methodCall, final MethodResult result) throws IOException {
        final MainActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                switch (methodCall.method) {
                    case "openInstallPermissionSettings": {
                        // Before Android O there is no per-app unknown sources screen, so nothing
                        // is opened and success is returned.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            result.success(null);
                            return;
                        }
                        try {
                            // Opens the per-app unknown sources page for this package; if no
                            // activity handles it, the app details page opens instead. Success is
                            // returned either way and says nothing about the permission outcome.
                            activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName())));
                            result.success(null);
                            return;
                        } catch (final ActivityNotFoundException e) {
                            activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName())));
                            result.success(null);
                            return;
                        }
                    }
                    case "installApk": {
                        String path = (String) methodCall.argument("path");
                        // A missing path becomes empty, which the blank check below turns into
                        // apk_path_invalid.
                        if (path == null) {
                            path = "";
                        }
                        // On O and later the permission check runs before any path check, so a
                        // call without the grant reports install_permission_required even for a
                        // bad path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
                            result.error("install_permission_required", "Permission to install unknown apps is required", null);
                            return;
                        }
                        final File cacheDir = activity.getCacheDir();
                        cacheDir.getClass();
                        // Only an existing .apk directly inside cache/updates is accepted
                        File canonicalFile;
                        if (TextUtil.isBlank(path)) {
                            canonicalFile = null;
                        } else {
                            // Both sides are canonicalized so .. segments and symbolic links are
                            // resolved before comparing. Example: cache/updates/../x.apk resolves
                            // to cache/x.apk, whose parent is cache, so it is rejected.
                            final File updatesDir = new File(cacheDir, "updates").getCanonicalFile();
                            final File candidate = new File(path).getCanonicalFile();
                            // The parent must equal the updates folder exactly, so files in its
                            // subfolders are rejected too; the name must end in .apk and the path
                            // must be an existing regular file.
                            if (Equality.areEqual(candidate.getParentFile(), updatesDir)
                                    && StringSuffix.endsWith(candidate.getName(), ".apk", true) && candidate.isFile()) {
                                canonicalFile = candidate;
                            } else {
                                canonicalFile = null;
                            }
                        }
                        if (canonicalFile == null) {
                            result.error("apk_path_invalid", "Verified update package is unavailable", null);
                            return;
                        }
                        // The installer gets a content URI from this app's FileProvider, with
                        // authority package name plus .update_provider, instead of a file path.
                        final Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".update_provider", canonicalFile);
                        final Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.setClipData(ClipData.newRawUri("xcsq_update", uri));
                        // Lets the installer read the content URI, which is also carried in the
                        // ClipData.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            activity.startActivity(intent);
                            result.success(null);
                            return;
                        } catch (final ActivityNotFoundException e) {
                            result.error("apk_installer_unavailable", "System package installer is unavailable", null);
                            return;
                        }
                    }
                    case "canInstallPackages": {
                        // Always true before O, where no per-app grant is checked here.
                        result.success(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls());
                        return;
                    }
                    default:
                        break;
                }
                // Any method name not in the install set answers notImplemented.
                result.notImplemented();
                return;
            }
            default: {
                switch (methodCall.method) {
                    case "unregister": {
                        // Unregisters with the push SDK, then drops the saved token entry; apply
                        // writes asynchronously, and success is returned without waiting for
                        // either.
                        XGPushManager.unregisterPush(activity.getApplicationContext());
                        final SharedPreferences.Editor edit = activity.getApplicationContext().getSharedPreferences("xcsq_push_state", Context.MODE_PRIVATE).edit();
                        edit.remove("tpns_token");
                        edit.apply();
                        result.success(null);
                        return;
                    }
                    case "requestPermission": {
                        // Notification permission is a runtime permission only from Android 13
                        // (Tiramisu); earlier versions, or an already granted permission, return
                        // success at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            final int permissionState = activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS");
                            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                                // Only one request may be pending: the result is parked on the
                                // activity, and while that field is non-null any further call gets
                                // notification_permission_in_progress.
                                if (activity.permissionCallback != null) {
                                    result.error("notification_permission_in_progress", "Notification permission request is already in progress", null);
                                    return;
                                }
                                activity.permissionCallback = result;
                                final SharedPreferences.Editor editor = activity.getSharedPreferences("xcsq_permissions", Context.MODE_PRIVATE).edit();
                                // Records that the prompt was shown, which permissionStatus later
                                // uses to tell denied from not_determined.
                                editor.putBoolean("notification_requested", true);
                                editor.apply();
                                activity.requestPermissions(new String[] { "android.permission.POST_NOTIFICATIONS" }, 1204);
                                return;
                            }
                        }
                        result.success(null);
                        return;
                    }
                    case "permissionStatus": {
                        // On Android 13 and later without the permission, the answer is denied if
                        // the prompt was shown before and not_determined otherwise. Example:
                        // permission granted but the default channel set to IMPORTANCE_NONE still
                        // gives denied.
                        String status = "denied";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            final int permissionState = activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS");
                            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                                if (activity.getSharedPreferences("xcsq_permissions", Context.MODE_PRIVATE).getBoolean("notification_requested", false)) {
                                    result.success(status);
                                    return;
                                }
                                result.success("not_determined");
                                return;
                            }
                        }
                        // Granted only when notifications are on and the app's channel is not muted
                        NotificationChannel definedNotificationChannel;
                        // A null default channel counts as not muted.
                        if (new NotificationAccess(activity).manager.areNotificationsEnabled()
                                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                                || (definedNotificationChannel = ChannelQuery.defaultChannel(activity.getSystemService(NotificationManager.class))) == null
                                || definedNotificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE)) {
                            status = "granted";
                        }
                        result.success(status);
                        return;
                    }
                    case "openSettings": {
                        Intent intent;
                        // On O and later the app's notification settings open; earlier versions
                        // use the app details page, which is also the fallback when no activity
                        // handles the first intent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                        }
                        else {
                            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName()));
                        }
                        try {
                            activity.startActivity(intent);
                            result.success(null);
                            return;
                        }
                        catch (final ActivityNotFoundException e) {
                            activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName())));
                            result.success(null);
                            return;
                        }
                    }
                    case "initialize": {
                        // Registration is refused with tpns_not_configured when either the access
                        // id or the access key constant is blank.
                        if (TextUtil.isBlank("0000000000") || TextUtil.isBlank("YOUR_TPNS_ACCESS_KEY")) {
                            result.error("tpns_not_configured", "Push service is not configured", null);
                            return;
                        }
                        // A stored token, after trimming, short-circuits registration; a null or
                        // whitespace-only token falls through to a new registration.
                        final String token = PushManager.getToken(activity.getApplicationContext());
                        if (token != null) {
                            final String trimmed = TextUtil.trim(token).toString();
                            if (trimmed.length() > 0) {
                                result.success(trimmed);
                                return;
                            }
                        }
                        // All SDK settings are applied before registerPush is called: the access
                        // id parsed as a long, the key, and debug, app list, location and
                        // notification status reporting all switched off.
                        XGPushConfig.setAccessId(activity.getApplicationContext(), Long.parseLong("0000000000"));
                        XGPushConfig.setAccessKey(activity.getApplicationContext(), "YOUR_TPNS_ACCESS_KEY");
                        XGPushConfig.enableDebug(activity.getApplicationContext(), false);
                        XGPushConfig.setReportApplistEnable(activity.getApplicationContext(), false);
                        XGPushConfig.setLocationEnable(activity.getApplicationContext(), false);
                        XGPushConfig.setReportNotificationStatusEnable(activity.getApplicationContext(), false);
                        // The result is not answered here; it goes to the registration callback
                        // together with the activity.
                        XGPushManager.registerPush(activity.getApplicationContext(), new SecureStorageHelper(27, activity, result));
                        return;
                    }
                    case "getInitialMessage": {
                        final Context appContext = activity.getApplicationContext();
                        // Order matters: the launch intent is captured before the stored message
                        // is read, and clearing comes only after the read, so the map returned is
                        // the one read before clearing.
                        PushManager.captureLaunchIntent(appContext, activity.getIntent());
                        final LinkedHashMap message = PushManager.readInitialMessage(appContext);
                        PushManager.clearInitialMessage(appContext);
                        result.success(message);
                        return;
                    }
                    case "getToken": {
                        // Returns the stored token as is, which may be null; unlike initialize it
                        // is not trimmed and registers nothing.
                        result.success(PushManager.getToken(activity.getApplicationContext()));
                        return;
                    }
                    default:
                        break;
                }
                // Any method name not in the push set answers notImplemented.
                result.notImplemented();
                return;
            }
        }
    }
}
