/*
 * Fills the six CardItemView fields of a SettingsView from its inflated view tree and clears them
 * again on unbind. ButterKnife.bind in SettingsView.init reaches the fields through this class.
 */
package com.milenor.custombox.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;

public class SettingsView_ViewBinding implements Unbinder {

    private SettingsView target;

    public SettingsView_ViewBinding(SettingsView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is absent or its view is not a CardItemView,
        // putting the quoted field name in the message. A layout without all six cards therefore
        // fails while the SettingsView is being constructed.
        target.languageSetting = Utils.findRequiredViewAsType(source, R.id.language_setting, "field 'languageSetting'",
                CardItemView.class);
        target.networkSetting = Utils.findRequiredViewAsType(source, R.id.network_setting, "field 'networkSetting'",
                CardItemView.class);
        target.screenSetting = Utils.findRequiredViewAsType(source, R.id.screen_setting, "field 'screenSetting'",
                CardItemView.class);
        target.serverSetting = Utils.findRequiredViewAsType(source, R.id.server_setting, "field 'serverSetting'",
                CardItemView.class);
        target.appSetting = Utils.findRequiredViewAsType(source, R.id.app_setting, "field 'appSetting'",
                CardItemView.class);
        target.boxSetting = Utils.findRequiredViewAsType(source, R.id.box_setting, "field 'boxSetting'",
                CardItemView.class);
    }

    @Override
    public void unbind() {
        SettingsView target = this.target;
        // target is set to null before the fields are cleared, so a second unbind call returns
        // early here.
        if (target == null) {
            return;
        }
        this.target = null;

        target.languageSetting = null;
        target.networkSetting = null;
        target.screenSetting = null;
        target.serverSetting = null;
        target.appSetting = null;
        target.boxSetting = null;
    }
}
