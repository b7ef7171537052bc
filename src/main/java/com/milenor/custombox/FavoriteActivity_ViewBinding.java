/*
 * ButterKnife binder for FavoriteActivity: the constructor looks up titleBar and contentLayout by
 * id in the source view, and unbind sets both fields and its own target to null.
 */
package com.milenor.custombox;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.g1001.g10launcher.R;
import com.milenor.custombox.widget.ToobarView;

public class FavoriteActivity_ViewBinding implements Unbinder {
    private FavoriteActivity target;

    public FavoriteActivity_ViewBinding(FavoriteActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws an exception naming the field when the id is missing from
        // the source view.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.favorite_toolbar, "field 'titleBar'", ToobarView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        FavoriteActivity target = this.target;
        // A second unbind finds target null and throws, so each binding can be cleared only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.titleBar = null;
        target.contentLayout = null;
    }
}
