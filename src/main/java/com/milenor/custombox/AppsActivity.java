/*
 * Launcher screen showing a grid of shortcut apps saved in a database group, followed by an add
 * entry. loadGrid seeds three defaults on first run, reads the group's entries, builds grid items
 * and installs a listener that launches, removes or opens the add picker. showAddAppGrid lists
 * installed launcher activities sorted by label and saves the chosen one to the group before
 * reloading. editMode marks the picker so Back returns to the group grid.
 */
package com.milenor.custombox;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.g1001.g10launcher.R;
import com.milenor.custombox.DB.AppEntry;
import com.milenor.custombox.DB.DBManager;
import com.milenor.custombox.util.Logger;
import com.milenor.custombox.util.Prefs;
import com.milenor.custombox.widget.AppInnerGridView;
import com.milenor.custombox.widget.AppItem;
import com.milenor.custombox.widget.RemoveDialogView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsActivity extends AppCompatActivity {
   @BindView(R.id.app_grid_view)
   AppInnerGridView appInnerGridView;
   /**
    * True while the add-app picker is shown; onKeyDown uses it to turn Back into a return to group
    * 0.
    */
   private boolean editMode = false;

   /**
    * Each entry is resolved through LauncherApps to its first launcher activity for label and
    * icon; entries that fail are removed from both the list and the database. The add item is
    * appended last in every case, so a null or empty list yields a one-item grid.
    */
   private List buildAppItems(List appEntries) {
      List appItems = new ArrayList();
      LauncherApps launcherApps = (LauncherApps) this.getSystemService(Context.LAUNCHER_APPS_SERVICE);
      int iconDpi = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconDensity();
      AppItem addAppItem = null;

      String packageName;
      List apps;
      if (appEntries != null && appEntries.size() > 0) {
         for(int i = 0; i < appEntries.size(); ++i) {
            AppEntry checkEntry = (AppEntry)appEntries.get(i);
            packageName = checkEntry.getAppPackage();
            try {
               // A package with no launcher activity makes get(0) throw, which sends the entry to
               // the catch below.
               apps = launcherApps.getActivityList(packageName, android.os.Process.myUserHandle());
               appItems.add(new AppItem(checkEntry.getId(), ((LauncherActivityInfo)apps.get(0)).getLabel().toString(), packageName, ((LauncherActivityInfo)apps.get(0)).getBadgedIcon(iconDpi)));
            } catch(Exception e) {
               // the app is no longer installed: drop its entry
               e.printStackTrace();
               // For entries [A, B, C] with B failing at i = 1, B is removed, i drops to 0 and the
               // loop increment brings it back to 1, which now holds C.
               appEntries.remove(i);
               // the next entry has moved into this index
               --i;
               this.removeApp(checkEntry);
            }
         }
         addAppItem = new AppItem(this.getString(R.string.add_app), null, this.getApplicationContext().getResources().getDrawable(R.drawable.add_icon));
      } else {
         addAppItem = new AppItem(this.getString(R.string.add_app), null, this.getApplicationContext().getResources().getDrawable(R.drawable.add_icon));
      }

      appItems.add(addAppItem);
      return appItems;
   }

   /**
    * Uses the package manager's launch intent; a package without one is only logged.
    */
   private void launchApp(AppItem app) {
      Intent intent = this.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      if(intent != null) {
         this.startActivity(intent);
      } else {
         Logger.log("app do not install");
      }

   }

   /**
    * Every call leaves edit mode, so this also serves as the way back from the picker and after a
    * removal.
    */
   private void loadGrid(int groupId) {
      this.editMode = false;
      // The Prefs flag makes the default seeding run once; the three defaults are saved into group
      // 0.
      int initflag = Prefs.getInt("first_init_app_data", 0);
      if(initflag == 0) {
         Prefs.putInt("first_init_app_data", 1);
         AppEntry defApp0 = new AppEntry("com.android.vending", "Play Store", Long.valueOf(0));
         AppEntry defApp1 = new AppEntry("com.android.rockchip", "FileExplorer", Long.valueOf(0));
         AppEntry defApp2 = new AppEntry("com.android.chrome", "Chrome", Long.valueOf(0));
         DBManager.saveApps(defApp0);
         DBManager.saveApps(defApp1);
         DBManager.saveApps(defApp2);
      }
      final List appsFromDb = this.getAppsFromDb(groupId);
      final List appItems = this.buildAppItems(appsFromDb);
      this.appInnerGridView.setData(appItems, 2);
      // The listener captures appItems, so positions index the list built by this call until
      // loadGrid runs again.
      this.appInnerGridView.setOnItemClickListener(new AppInnerGridView.ItemClickListener() {
         public void onItemClick(int position) {
            // Only group 0 reacts to clicks; clicks in other groups do nothing.
            if(groupId == 0) {
               // the last item is the "add app" entry
               if(appItems.size() - 1 == position) {
                  AppsActivity.this.showAddAppGrid(1, groupId);
               } else {
                  // Mode 0 launches the app; mode 1 asks before deleting the shortcut's database
                  // entry, leaving the installed app alone; other values do nothing.
                  int uninstallView = AppsActivity.this.appInnerGridView.getShowUninstallView();
                  if(uninstallView == 0) {
                     AppItem app = (AppItem)appItems.get(position);
                     AppsActivity.this.launchApp(app);
                  } else if(uninstallView == 1) {
                     AppItem app = (AppItem)appItems.get(position);
                     final RemoveDialogView removeDialog = new RemoveDialogView(AppsActivity.this);
                     removeDialog.setMessage(AppsActivity.this.getResources().getString(R.string.remove_from_screen));
                     removeDialog.setOnRemoveListener(new RemoveDialogView.OnRemoveListener() {
                        public void onConfirm() {
                           AppItem app = (AppItem)appItems.get(position);
                           // The entry carries the item's id, package, label and group; after
                           // deletion the grid is rebuilt from the database.
                           AppEntry appEntry = new AppEntry(app.getId(), app.getPackageName(), app.getLabel(), Long.valueOf(groupId));
                           AppsActivity.this.removeApp(appEntry);
                           AppsActivity.this.loadGrid(groupId);
                        }

                        public void onCancel() {
                           // Cancel sets the mode back to 0, so the next click launches again, and
                           // redraws the grid.
                           AppsActivity.this.appInnerGridView.setShowUninstallView(0);
                           AppsActivity.this.appInnerGridView.refresh();
                        }
                     });
                     removeDialog.show();
                  }
               }
            }

         }

         public void onItemLongClick(int position) {
            Logger.log("item long click");
            // Long press is handled for groups 0 and 1, except on the trailing add entry, which
            // never gets the uninstall position.
            if(groupId == 0 || groupId == 1) {
                if(appItems.size() - 1 == position) {
                   return;
                }
               Logger.log("long click show Uninstall view");
               AppsActivity.this.appInnerGridView.setUninstallPosition(position);
               AppsActivity.this.appInnerGridView.refresh();
            }

         }
      });
   }

   /**
    * Shows every installed app, saved or not; a click when withAdd is 1 saves the app into the
    * group and returns to that group's grid, other values ignore clicks.
    */
   private void showAddAppGrid(int withAdd, final long groupId) {
      final List appItems = this.loadInstalledApps();
      this.editMode = true;
      this.appInnerGridView.setData(appItems, withAdd);
      this.appInnerGridView.setOnItemClickListener(new AppInnerGridView.ItemClickListener() {
         public void onItemClick(int position) {
            if(withAdd == 1) {
               AppItem app = (AppItem)appItems.get(position);
               AppEntry appEntry = new AppEntry(app.getPackageName(), app.getLabel(), Long.valueOf(groupId));
               DBManager.saveApps(appEntry);
               AppsActivity.this.loadGrid((int)groupId);
            }

         }

         public void onItemLongClick(int position) {
         }
      });
   }

   /**
    * Both handlers act only when withAdd is 0: a long press sets the uninstall position, and a
    * click while the mode is 1 starts the system uninstall for that app.
    */
   private void showUninstallGrid(int withAdd) {
      final List appItems = this.loadInstalledApps();
      this.appInnerGridView.setData(appItems, withAdd);
      this.appInnerGridView.setOnItemClickListener(new AppInnerGridView.ItemClickListener() {
         public void onItemClick(int position) {
            if(withAdd == 0) {
               int uninstallView = AppsActivity.this.appInnerGridView.getShowUninstallView();
               final AppItem app = (AppItem)appItems.get(position);
               if(uninstallView == 0) {
                  return;
               }

               if(uninstallView == 1) {
                  AppsActivity.this.uninstallApp(app);
               }
            }

         }

         public void onItemLongClick(int position) {
            if(withAdd == 0) {
               AppsActivity.this.appInnerGridView.setUninstallPosition(position);
               AppsActivity.this.appInnerGridView.refresh();
            }

         }
      });
   }

   /**
    * Requests the system uninstall dialog with a returned result, using request code 0, which
    * onActivityResult checks.
    */
   private void uninstallApp(AppItem appItem) {
      Intent intent = new Intent();
      intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
      intent.setAction(Intent.ACTION_UNINSTALL_PACKAGE);
      intent.setData(Uri.parse("package:" + appItem.getPackageName()));
      this.startActivityForResult(intent, 0);
   }

   private List getAppsFromDb(int id) {
      return DBManager.getApps(id);
   }

   private List loadInstalledApps() {
      List appItems = new ArrayList();
      LauncherApps launcherApps = (LauncherApps)this.getSystemService(Context.LAUNCHER_APPS_SERVICE);
      // A null package asks for the launcher activities of every package for the current user.
      List apps = launcherApps.getActivityList(null, android.os.Process.myUserHandle());
      Logger.log("all apps size " + apps.size());
      Collections.sort(apps, labelComparator());
      ActivityManager manager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
      int iconDpi = manager.getLauncherLargeIconDensity();

      for(int i = 0; i < apps.size(); ++i) {
         LauncherActivityInfo info = (LauncherActivityInfo)apps.get(i);
         String label = info.getLabel().toString();
         String packageName = info.getApplicationInfo().packageName;
         if(!packageName.equals("com.android.tv.settings")) {
            Drawable icon = info.getBadgedIcon(iconDpi);
            appItems.add(new AppItem(label, packageName, icon));
         }
      }

      return appItems;
   }

   /**
    * Orders by user first, then by locale-aware label, breaking ties by activity name; two apps
    * both labelled Mail for the same user are ordered by their activity names.
    */
   private static final Comparator labelComparator() {
      final Collator collator = Collator.getInstance();
      return new Comparator() {
         public final int compareInfo(LauncherActivityInfo a, LauncherActivityInfo b) {
            if(a.getUser().equals(b.getUser())) {
               int result = collator.compare(a.getLabel().toString(), b.getLabel().toString());
               return result == 0?a.getName().compareTo(b.getName()):result;
            } else {
               // Different users compare by the string form of their user handles, which keeps
               // each user's apps together.
               return a.getUser().toString().compareTo(b.getUser().toString());
            }
         }

         public int compare(Object o1, Object o2) {
            return this.compareInfo((LauncherActivityInfo)o1, (LauncherActivityInfo)o2);
         }
      };
   }

   public void removeApp(AppEntry appEntry) {
      DBManager.deleteAppEntry(appEntry);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request code 0 is the uninstall request; after a successful uninstall a toast is shown and
      // the uninstall grid is rebuilt from the apps still installed.
      if(requestCode == 0) {
         if(resultCode == RESULT_CANCELED) {
            return;
         }

         if(resultCode == RESULT_OK) {
            Toast.makeText(this.getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
            this.showUninstallGrid(0);
         }
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_apps);
      ButterKnife.bind(this);
      this.loadGrid(0);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back in the picker returns to group 0's grid instead of closing the activity; outside edit
      // mode Back behaves normally.
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.editMode) {
         this.loadGrid(0);
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }
}
