/*
 * Assigns fourteen view fields of XtreamView from a root view and clears them on unbind. Each
 * lookup checks both the id and the view class, so a missing id or a view of another type throws
 * during construction, with the quoted field description in the message. unbind runs only once: it
 * drops target before anything else, so a second call throws. The field names are used as declared
 * on XtreamView, including beforLayout.
 */
package com.milenor.custombox.widget;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;
import com.github.mmin18.widget.FlexLayout;

/**
 * Binds the XtreamView fields to the views of xtream_login_layout; every lookup is required.
 */
public class XtreamView_ViewBinding implements Unbinder {
  private XtreamView target;

  public XtreamView_ViewBinding(XtreamView target, View source) {
    this.target = target;

    target.beforLayout = Utils.findRequiredViewAsType(source, R.id.before_layout, "field 'beforLayout'", FlexLayout.class);
    target.afterLayout = Utils.findRequiredViewAsType(source, R.id.after_layout, "field 'afterLayout'", FlexLayout.class);
    target.watchTV = Utils.findRequiredViewAsType(source, R.id.watch_tv, "field 'watchTV'", Button.class);
    target.btLogout = Utils.findRequiredViewAsType(source, R.id.bt_logout, "field 'btLogout'", Button.class);
    target.expireMsg = Utils.findRequiredViewAsType(source, R.id.expire_msg, "field 'expireMsg'", TextView.class);
    target.loginUrl = Utils.findRequiredViewAsType(source, R.id.login_url, "field 'loginUrl'", TextView.class);
    target.loginCode = Utils.findRequiredViewAsType(source, R.id.login_code, "field 'loginCode'", TextView.class);
    target.welcomeMsg = Utils.findRequiredViewAsType(source, R.id.welcome_msg, "field 'welcomeMsg'", TextView.class);
    target.editUrl = Utils.findRequiredViewAsType(source, R.id.edit_url, "field 'editUrl'", EditText.class);
    target.editUsername = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'editUsername'", EditText.class);
    target.editPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'editPwd'", EditText.class);
    target.btReset = Utils.findRequiredViewAsType(source, R.id.bt_reset, "field 'btReset'", Button.class);
    target.btLogin = Utils.findRequiredViewAsType(source, R.id.bt_login, "field 'btLogin'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    XtreamView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped first, so once unbind returns this binding no longer holds the XtreamView.
    this.target = null;

    // Nulling each field lets the bound views be collected even while the XtreamView itself is
    // still referenced.
    target.beforLayout = null;
    target.afterLayout = null;
    target.watchTV = null;
    target.btLogout = null;
    target.expireMsg = null;
    target.loginUrl = null;
    target.loginCode = null;
    target.welcomeMsg = null;
    target.editUrl = null;
    target.editUsername = null;
    target.editPwd = null;
    target.btReset = null;
    target.btLogin = null;
    target.progressBar = null;
  }
}
