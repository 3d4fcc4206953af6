/*
 * Binds the avatar ImageView and the user-name layout of a UserProfileActivity to its fields and
 * its click handler, and undoes that in unbind. The constructor looks up both views under the
 * given root view. It stores the avatar in target.ivAvatar and sends clicks on either view to
 * target.onBtnClick through debouncing listeners. Both views are kept in fields so that unbind can
 * detach those listeners later.
 */
package com.obberex.nyncy.activity.user;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obberex.nyncy.R;

public class UserProfileActivity_ViewBinding implements Unbinder {

    private UserProfileActivity target;

    private View view7f080209;

    private View view7f08022a;

    public UserProfileActivity_ViewBinding(UserProfileActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set for the required-view lookups to find anything.
        this(target, target.getWindow().getDecorView());
    }

    public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_user_avatar, "field 'ivAvatar' and method 'onBtnClick'");
        target.ivAvatar = Utils.castView(view, R.id.iv_user_avatar, "field 'ivAvatar'", ImageView.class);
        view7f080209 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_profile_user_name, "method 'onBtnClick'");
        view7f08022a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UserProfileActivity target = this.target;
        // A null target marks a binding that was already unbound, so a second call throws instead
        // of working on views it has already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;

        view7f080209.setOnClickListener(null);
        view7f080209 = null;
        view7f08022a.setOnClickListener(null);
        view7f08022a = null;

    }
}
