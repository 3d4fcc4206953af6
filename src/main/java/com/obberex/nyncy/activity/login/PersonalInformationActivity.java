/*
 * Lets the user edit their profile. It shows the current avatar and nickname and offers a
 * county-level region picker. A new avatar is chosen as a single cropped image, uploaded at once,
 * and its URL is sent with the nickname and region to the profile update endpoint. headImgPath
 * carries the avatar URL from loading through upload to submit. The three region fields hold the
 * picker's last choice. Setup runs in initNaviHeadView, which fills the view fields that the
 * listeners and commit read.
 */
package com.obberex.nyncy.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obberex.nyncy.R;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.UploadResult;
import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.http.RxHttpUtils;
import com.obberex.nyncy.utils.FileUtils;
import com.obberex.nyncy.widgets.GlideImageLoader;
import com.obberex.nyncy.widgets.SSQPicker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.hmc.utils.StringUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInformationActivity extends BaseAppActivity {
    private ImageView ivHead;
    private TextView tvAddress;
    private EditText etName;
    /**
     * Set together from the picker callback. The region is sent only when all three are non-null.
     */
    private SSQPicker.SSQItem province;
    private SSQPicker.SSQItem city;
    private SSQPicker.SSQItem county;
    /**
     * Static, so the value is shared by every instance and outlives this activity. It starts as
     * the saved avatar URL and is replaced by each successful upload.
     */
    private static String headImgPath;
    /**
     * Matched in onActivityResult to recognise the image picker's result.
     */
    private final int REQUEST_CODE_PICK_IMG = 10003;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initNaviHeadView() {
        // Serves as the setup hook: the title is set first, then views, listeners and picker
        // settings, in that order.
        addTextViewByIdAndStr(R.id.tv_navi_title, "个人信息");
        initView();
        initListener();
        initImagePicker(1, true);
    }

    private void initView() {
        ivHead = findViewById(R.id.iv_head);
        tvAddress = findViewById(R.id.tv_address);
        etName = findViewById(R.id.tv_nick_name);
        // getUserInfo must return a user here, since its fields are read directly.
        LoginUserInfo userInfo = LoginUserMgr.getInstance().getUserInfo();
        headImgPath = userInfo.getAvatar();
        etName.setText(userInfo.getNickname());
        // A failed load shows the default header image; the CircleCrop transform draws the image
        // as a circle.
        Glide.with(mActivity).load(headImgPath)
                .error(R.mipmap.user_header_def)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((ImageView) findViewById(R.id.iv_head));
    }

    private void initImagePicker(int limit, boolean crop) {
        // The picker comes from getInstance, so these settings are stored on that shared instance
        // and apply to later launches.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(crop);        //是否裁剪
        imagePicker.setSaveRectangle(true);//是否按矩形区域保存
        imagePicker.setSelectLimit(limit);//最多选择
        // Single-selection mode when limit is 1, as it is here; multi-selection otherwise.
        imagePicker.setMultiMode(!(limit == 1));
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
        imagePicker.setFocusWidth(800);//裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);//裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    private void initListener() {
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        findViewById(R.id.rl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // County-level picker; the town and village values passed to the callback are
                // ignored.
                new SSQPicker.DialogBuilder(mActivity).setTitle("选择地区").setPickFlag(SSQPicker.PickFlag.County)
                        .setProvinceFixed(false).setSSQPickerListener((pickedProvince, pickedCity, pickedCounty, town, village) -> {
                            province = pickedProvince;
                            city = pickedCity;
                            county = pickedCounty;
                            // The label changes only for a complete choice. commit checks the same
                            // condition before sending region ids.
                            if (province != null && city != null && county != null) {
                                tvAddress.setText(province.getName() + city.getName() + county.getName());
                            }

                        }).create();
            }
        });
        findViewById(R.id.rl_head_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ImageGridActivity.class);
                // Passing a request code lets onActivityResult receive the picked images.
                forward(intent, REQUEST_CODE_PICK_IMG);
            }
        });
    }

    private void commit() {
        // Checks the nickname, the region label and the avatar URL in that order, stopping at the
        // first empty one.
        if (StringUtils.isEmpty(etName.getText().toString())) {
            toasty("请输入昵称");
            return;
        }
        if (StringUtils.isEmpty(tvAddress.getText().toString())) {
            toasty("请选择所属地区");
            return;
        }
        if (StringUtils.isEmpty(headImgPath)) {
            toasty("请选择头像");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("nickname", etName.getText().toString());
        params.put("avatar", headImgPath);
        // The user id comes from the stored login info, so a logged-in user is required.
        params.put("id", LoginUserMgr.getInstance().getUserInfo().getId());
        // Region ids and a combined name are added only when a complete choice was made in this
        // activity. The name is the province, city and county names joined with no separator.
        // Otherwise the request carries no region fields.
        if (province != null && city != null && county != null) {
            params.put("province", province.getId());
            params.put("city", city.getId());
            params.put("county", county.getId());
            params.put("fullArea", province.getName() + city.getName() + county.getName());
        }

        showDialog();
        RxHttpUtils.postBody(HttpConstants.USER_HOST, "/sys/user/updateUserInfo", params, new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult result) {
                closeDialog();
                if (result.isSuccess()) {
                    // Only the avatar and nickname are copied into the cached user info; the
                    // region is not stored locally.
                    LoginUserInfo info = LoginUserMgr.getInstance().getUserInfo();
                    info.setAvatar(headImgPath);
                    info.setNickname(etName.getText().toString());
                    LoginUserMgr.getInstance().setUserInfo(info);
                    onBackPressed();
                } else {
                    handleHttpResp(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                handleHttpError(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_CODE_ITEMS is ignored, as is any request code other
        // than REQUEST_CODE_PICK_IMG.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (requestCode == REQUEST_CODE_PICK_IMG) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Storage read permission is checked before upload. If it is missing, it is
                // requested, and the upload runs only once the grant includes it.
                if (!AndPermission.hasPermissions(mActivity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
                    AndPermission.with(this).runtime().permission("android.permission.READ_EXTERNAL_STORAGE").onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (permissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                                upLoadImg(images);
                            }
                        }
                    }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // A denial shows a toast only when the user chose never to be asked
                            // again; a plain denial does nothing.
                            if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                                toasty("上传图片需开启文件存储权限,请在设置中开启");
                            }
                        }
                    }).start();
                } else {
                    upLoadImg(images);
                }
            }
        }
    }

    private void upLoadImg(ArrayList<ImageItem> images) {
        // Only the first image is uploaded, which matches the picker's one-image limit. FileUtils
        // turns its Uri into a File before posting.
        RxHttpUtils.postFile(FileUtils.getFile(mActivity, images.get(0).uri), new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    UploadResult uploadResult = JSONObject.parseObject(JSONObject.toJSONString(result.getData()), UploadResult.class);
                    // The returned URL replaces headImgPath, so the next commit sends the uploaded
                    // image, and the header view reloads it as a circle.
                    headImgPath = uploadResult.url;
                    Glide.with(mActivity).load(headImgPath)
                            .error(R.mipmap.user_header_def)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(ivHead);
                } else {
                    handleHttpResp(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                handleHttpError(e);
            }
        });

    }

}
