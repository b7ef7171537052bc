/*
 * Runs AppsActivity under Robolectric against three fake installed apps and checks three things:
 * the grid cells, the pinned list in DBManager and the started intents. install registers each app
 * both with the LauncherApps shadow and as a launcher activity in the PackageManager shadow.
 * shownPackages reads the package of every grid cell, and the last cell of the pinned view carries
 * a null package. Clicking that cell switches the grid to the launchable apps. The tests cover
 * launching a pinned app, pinning a new one, and unpinning one after confirmation.
 */
package com.milenor.custombox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.os.Process;
import android.widget.GridView;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.AppEntry;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.widget.AppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {

    // Of the three apps pinned on first run, com.android.rockchip is not installed.
    @Before
    public void installApps() {
        install("com.android.vending", "Play Store");
        install("com.android.chrome", "Chrome");
        install("org.example.notes", "Notes");
    }

    private static void install(String pkg, String label) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // LauncherActivityInfo has no public constructor, so ReflectionHelpers calls one that
        // takes a Context and a LauncherActivityInfoInternal wrapping the ActivityInfo.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                        info, new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
        ComponentName component = new ComponentName(pkg, info.name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN and LAUNCHER filter makes the component resolve as a launchable activity in
        // PackageManager queries.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static GridView grid(AppsActivity activity) {
        return (GridView) activity.appInnerGridView.getChildAt(0);
    }

    private static List<String> shownPackages(AppsActivity activity) {
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < grid(activity).getCount(); i++) {
            packages.add(((AppItem) grid(activity).getItemAtPosition(i)).getPackageName());
        }
        return packages;
    }

    private static List<String> pinnedPackages() {
        List<String> packages = new ArrayList<>();
        for (AppEntry entry : DBManager.getApps(0)) {
            packages.add(entry.getAppPackage());
        }
        return packages;
    }

    private static void click(AppsActivity activity, int position) {
        // Fires the grid's OnItemClickListener directly with no cell view, using the position as
        // the id too.
        grid(activity).performItemClick(null, position, position);
    }

    @Test
    public void listsInstalledPinnedAppsAndLaunchesOne() {
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        // Only the installed pinned apps appear, followed by the null cell, and the DB holds the
        // same two packages.
        assertEquals("[com.android.vending, com.android.chrome, null]", shownPackages(activity).toString());
        assertEquals("[com.android.vending, com.android.chrome]", pinnedPackages().toString());

        click(activity, 1);
        // Cell 1 is com.android.chrome, so the started intent names that package.
        assertEquals("com.android.chrome", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void pinsAnAppChosenFromTheLaunchableOnes() {
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        // Clicking the trailing null cell lists the launchable apps instead of launching anything.
        click(activity, 2);
        // Under Robolectric the labels fall back to the package names, which set the order.
        assertEquals("[com.android.chrome, com.android.vending, org.example.notes]", shownPackages(activity).toString());

        // Cell 2 is now org.example.notes. Choosing it appends it to the pinned list, and the grid
        // returns to the pinned view with its null cell.
        click(activity, 2);
        assertEquals("[com.android.vending, com.android.chrome, org.example.notes, null]", shownPackages(activity).toString());
        assertEquals("[com.android.vending, com.android.chrome, org.example.notes]", pinnedPackages().toString());
    }

    @Test
    public void unpinsAnAppAfterTheRemoveConfirmation() {
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        // A long press on cell 0 marks it. The plain click on the same cell then opens the remove
        // dialog instead of launching the app.
        grid(activity).getOnItemLongClickListener().onItemLongClick(grid(activity), null, 0, 0);
        click(activity, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.remove_from_screen), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever is queued on the main looper, so the removal's effects are in place before
        // the asserts.
        shadowOf(getMainLooper()).idle();
        assertEquals("[com.android.chrome, null]", shownPackages(activity).toString());
        assertEquals("[com.android.chrome]", pinnedPackages().toString());
        // No activity was started in this test, so the click on the marked cell did not launch
        // com.android.vending.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
