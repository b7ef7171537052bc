package com.milenor.custombox.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The downloaded ad video and update APK (in the app's files dir) and the update's install.
 */
public class FileUtil {

    /**
     * Name "x" gives <filesDir>/ad_x.mp4; the same name always maps to the same file.
     */
    public static String getAdPath(Context context, String name) {
        return new File(context.getFilesDir(), "ad_" + name + ".mp4").getAbsolutePath();
    }

    public static String getApkPath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName + ".apk").getAbsolutePath();
    }

    /** Opens the package installer on the APK, shared through the app's FileProvider. */
    public static void installApk(File apk, Context context) {
        // The authority is the package name plus ".fileprovider"; it must match a declared
        // FileProvider, and the file must lie within that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer; the read grant lets it open
        // the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** Opens the setting that lets this app install packages. */
    public static void openInstallSettings(Context context, String apkPath) {
        // Opens this package's own entry in the unknown-sources settings rather than a general
        // list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands in for the version when this package cannot be found.
            return 0;
        }
    }
}
