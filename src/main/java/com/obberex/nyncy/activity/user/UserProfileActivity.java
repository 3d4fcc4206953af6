/*
 * Shows the account page: avatar, role, nickname and phone, read from LoginUserMgr on every
 * onResume. Tapping the avatar picks a photo and shows it at once, then uploads it. The returned
 * URL is saved as the avatar in LoginUserMgr and on the server. Tapping the name row opens
 * EditTextActivity with the nickname request code. When that screen returns RESULT_OK,
 * onActivityResult refreshes the name label.
 */
package com.obberex.nyncy.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.UploadResult;
import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.utils.AppService;
import com.google.gson.Gson;
import com.hmc.utils.GlideUtil;
import com.hmc.utils.StringUtils;
import com.hmc.utils.XClickUtil;

import java.io.File;

public class UserProfileActivity extends BaseAppActivity {

    @BindView(R.id.iv_user_avatar)
    ImageView ivAvatar;
    /**
     * Set in the constructor. updateUI and saveUserAvatar fetch the user info from LoginUserMgr
     * again instead of reading this field.
     */
    private LoginUserInfo userInfo;

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.tv_navi_title, "账户管理");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_profile;
    }

    public UserProfileActivity() {
        userInfo = LoginUserMgr.getInstance().getUserInfo();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing in onResume also picks up changes made while another screen was in front.
        updateUI();
    }

    public void updateUI() {
        LoginUserInfo userInfo = LoginUserMgr.getInstance().getUserInfo();
        // The default avatar image is the placeholder while the avatar URL loads, or when it is
        // missing.
        GlideUtil.loadImage(mActivity, userInfo.getAvatar(), R.mipmap.user_header_def, ivAvatar);

        addTextViewByIdAndStr(R.id.tv_profile_user_role, LoginUserMgr.getInstance().getUserRole());
        mActivity.addTextViewByIdAndStr(R.id.tv_profile_user_name, userInfo.getNickname());
        mActivity.addTextViewByIdAndStr(R.id.tv_profile_user_mobile, userInfo.getPhone());
    }

    @OnClick({R.id.iv_user_avatar, R.id.layout_profile_user_name})
    public void onBtnClick(View view) {
        if (XClickUtil.isFastDoubleClick(view)) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_user_avatar:
                pickOnePhoto();
                break;
            case R.id.layout_profile_user_name:
                // Passes the current nickname as the value to edit. The request code used here is
                // the one checked in onActivityResult below.
                EditTextActivity.open(this, AppConstants.REQUEST_CODE_EDIT_USER_NAME, LoginUserMgr.getInstance().getUserInfo().getNickname());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancel, leaves the name label unchanged.
        if (resultCode == RESULT_OK) {
            // 修改用户昵称
            if (requestCode == AppConstants.REQUEST_CODE_EDIT_USER_NAME) {
                // Shows the nickname that EditTextActivity stored through setUserInfo before it
                // returned RESULT_OK.
                mActivity.addTextViewByIdAndStr(R.id.tv_profile_user_name, LoginUserMgr.getInstance().getUserInfo().getNickname());
            }
        }
    }

    @Override
    protected void pickOnePhotoCallback(File photoFile) {
        super.pickOnePhotoCallback(photoFile);
        // Shows the picked file straight away, before the upload finishes.
        GlideUtil.loadImage(mActivity, photoFile.getPath(), R.mipmap.user_header_def, ivAvatar);

        AppService.uploadFile(this, photoFile, result -> {
            // If StringUtils.isNotNull rejects the upload result, nothing is saved and the new
            // avatar is only displayed locally.
            if (!StringUtils.isNotNull(result)) return;

            // Gson round-trips the generic result into an UploadResult so that its URL can be
            // read.
            UploadResult uploadResult = new Gson().fromJson(new Gson().toJson(result), UploadResult.class);
            saveUserAvatar(uploadResult.getUrl());
        });
    }

    private void saveUserAvatar(String theAvatar) {
        // The new avatar URL is stored locally before the server update is sent. The server's
        // reply message is then shown as a toast.
        LoginUserInfo info = LoginUserMgr.getInstance().getUserInfo();
        info.setAvatar(theAvatar);
        LoginUserMgr.getInstance().setUserInfo(info);

        AppService.updateUserInfo(this, theAvatar, null, result -> {
            if (!StringUtils.isNotNull(result)) return;
            // The callback's result is cast to HttpResult so that its msg field can be read.
            HttpResult updateResult = (HttpResult)result;
            toasty(updateResult.msg);
        });
    }

}
