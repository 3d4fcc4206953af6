/*
 * Keeps a list of uploaded photos and draws it as a grid of square cells, three per row, inside
 * the layout a subclass supplies. When the screen is editable and the list holds fewer than
 * getMaxUploadCount entries, a shared sentinel entry, uploadBtn, sits at the end of the list and
 * draws as the add button. Tapping it asks for camera and storage permission and opens the
 * EasyPhotos album. onActivityResult then compresses the picked files with Luban and passes each
 * one to tryUploadPhoto, whose upload callback appends the server result and rebuilds the grid.
 * Subclasses read the results through the comma-joined getters.
 */
package com.obberex.nyncy.activity.base;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.bertsir.zbar.utils.PermissionUtils;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.UploadResult;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.utils.AppService;
import com.obberex.nyncy.utils.GlideEngine;
import com.hmc.base.ImagePreviewActivity;
import com.hmc.utils.GlideUtil;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.XClickUtil;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class BaseUploadMutilPhotoActivity extends BaseAppActivity {
    /**
     * Holds the uploaded results plus, while there is room, the uploadBtn sentinel;
     * updatePhotoLayoutUI keeps the sentinel as the last element.
     */
    protected List<UploadResult> uploadPhotos;//返回的图片地址
    /**
     * A single instance created in the constructor and matched with equals/remove/contains, so it
     * must never be replaced or the grid would show two add buttons.
     */
    private UploadResult uploadBtn;//上传按钮
    //上传图片的布局
    protected abstract LinearLayout getPhotoLayout();
    //是否只显示图片（不显示上传和删除按钮），子类可以重写，默认为false
    protected boolean isOnlyShowPhoto(){
        return false;
    }
    protected int getUploadBtnId(){
        return R.mipmap.upload_photo_btn;
    }
    protected int getMaxUploadCount(){
        return 9;
    }

    public BaseUploadMutilPhotoActivity(){
        uploadPhotos = new ArrayList<>();
        // The sentinel is created once per activity so later remove(uploadBtn) and equals checks
        // find the same object.
        uploadBtn = new UploadResult();
    }

    /**
     * 更新图片列表布局，使用代码动态设置布局
     */
    protected void updatePhotoLayoutUI() {
        // Taking the sentinel out first means it is never counted against the limit and is never
        // added twice. It also moves to the end after an upload appends a new photo.
        uploadPhotos.remove(uploadBtn);//把上传按钮先去掉
        // Example with a limit of 9: 8 photos give size 8 < 9, so the button is appended; 9 photos
        // leave it out.
        if(!isOnlyShowPhoto() && uploadPhotos.size() < getMaxUploadCount()){
            uploadPhotos.add(uploadBtn);//只有限制数量以内的时候才显示上传图片按钮
        }

        // The whole grid is rebuilt from the list after 200 ms, so the list, not the views, is the
        // source of truth. Width is read inside this delayed runnable, at the time it runs.
        getPhotoLayout().postDelayed(() -> {
            getPhotoLayout().removeAllViews();
            //总行数
            int totalRow = (int) Math.ceil(uploadPhotos.size() / 3.0f);
            // Each cell is a square one third of the layout width, set through the
            // LayoutParams(width, width) used when the cell is added.
            int width = (int) (getPhotoLayout().getWidth() / 3f);
            //根据行数开始添加布局和图片
            for (int i = 0; i < totalRow; i++) {
                LinearLayout linearLayout = new LinearLayout(mActivity);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                //当前行的个数
                int rowSize = (i * 3 + 3) < uploadPhotos.size() ? 3 : (uploadPhotos.size() - (i * 3));
                //每行的循环
                for (int j = 0; j < rowSize; j++) {
                    View view = mActivity.getLayoutInflater().inflate(R.layout.adapter_photo, linearLayout, false);
                    ImageView photo = ViewFindUtils.find(view, R.id.iv_photo);
                    ImageView removeBtn = ViewFindUtils.find(view, R.id.iv_photo_remove_btn);
                    // Index into uploadPhotos captured for the listeners. Every change to the list
                    // rebuilds all cells, but only after the delay, so removal looks the photo up again.
                    final int position = i * 3 + j;
                    UploadResult uploadResult = uploadPhotos.get(position);
                    if(isOnlyShowPhoto()){
                        //如果是只显示的 不显示删除按钮
                        removeBtn.setVisibility(View.GONE);
                        //显示图片
                        GlideUtil.loadRoundImage(this, uploadResult.getUrl(), 0, 2, photo);
                        //点击事件
                        photo.setOnClickListener(v -> {
                            if (XClickUtil.isFastDoubleClick(v)) return;
                            previewImage(position);
                        });
                    }else{
                        //如果是上传图片按钮
                        if(uploadBtn.equals(uploadResult)) {
                            removeBtn.setVisibility(View.GONE);
                            photo.setImageResource(getUploadBtnId());
                            photo.setOnClickListener(v -> {
                                if (XClickUtil.isFastDoubleClick(v))
                                    return;
                                tryPickPhoto();
                            });
                        }else{
                            //显示删除按钮
                            removeBtn.setVisibility(View.VISIBLE);
                            //显示图片
                            GlideUtil.loadRoundImage(this, uploadResult.getUrl(), 0, 2, photo);
                            //点击事件
                            removeBtn.setOnClickListener(v -> {
                                // The contains check ignores a tap on a photo that was already
                                // removed but whose cell has not been rebuilt yet. indexOf finds
                                // its current index, because earlier removals shift positions.
                                if (XClickUtil.isFastDoubleClick(v) || !uploadPhotos.contains(uploadResult)) return;
                                tryRemovePhoto(uploadPhotos.indexOf(uploadResult));
                            });
                            photo.setOnClickListener(v -> {
                                if (XClickUtil.isFastDoubleClick(v)) return;
                                previewImage(position);
                            });
                        }
                    }
                    //添加到layout中
                    linearLayout.addView(view, new LinearLayout.LayoutParams(width, width));
                }
                getPhotoLayout().addView(linearLayout);
            }
        }, 200);
    }
    //预览图片
    private void previewImage(int position) {
        // Only entries with a non-empty url are collected for the preview list.
        ArrayList<String> imageList = new ArrayList<>();
        //得到图片列表
        for (UploadResult image : uploadPhotos) {
            if (StringUtils.isNotEmpty(image.getUrl())) {
                imageList.add(image.getUrl());
            }
        }
        ImagePreviewActivity.preview(this, position, imageList);
    }
    //尝试选择图片
    private void tryPickPhoto() {
        // The album is opened only after both camera and storage permissions are granted; any
        // denial shows an alert asking the user to enable them in settings.
        PermissionUtils.permission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        pickMutilPhoto();
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        showAlert("请在设置中打开相机和文件存储权限");
                    }
                }).request();
    }
    //选择一张或多张图片
    private void pickMutilPhoto() {
        // Free slots are the limit minus the list size, plus one when the sentinel is counted in
        // that size. Example with a limit of 9: 4 photos plus the button give a size of 5, so 9 -
        // 5 + 1 = 5 more can be picked.
        int canUploadCount = getMaxUploadCount() - uploadPhotos.size();
        if(uploadPhotos.contains(uploadBtn)){
            canUploadCount += 1;
        }
        // When the limit is 1, exactly one photo may be picked.
        int finalCount = (getMaxUploadCount() == 1 ? 1 : canUploadCount);
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                .setCount(finalCount)
                .setFileProviderAuthority(getPackageName() + ".provider")
                .start(AppConstants.REQUEST_CODE_PICK_MUTIL_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstants.REQUEST_CODE_PICK_MUTIL_PHOTO) {
                // The album returns the chosen Photo objects under this extra key; a null or empty
                // list leaves paths empty.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                List<String> paths = new ArrayList<>();
                if(resultPhotos != null && resultPhotos.size() > 0){
                    for(Photo photo : resultPhotos){
                        paths.add(photo.path);
                    }
                }
                // Luban is given a 100 KB ignore threshold, and the filter only accepts non-empty
                // paths that do not end in .gif. onStart shows the progress dialog, and onError
                // closes it.
                Luban.with(this)
                        .load(paths)
                        .ignoreBy(100)
                        .filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif"))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                showDialog();
                            }

                            @Override
                            public void onSuccess(File file) {
                                // Each compressed file is uploaded separately, so one pick can
                                // lead to several uploads and several grid rebuilds.
                                tryUploadPhoto(file);
                            }
                            @Override
                            public void onError(Throwable e) {
                                closeDialog();
                            }
                        }).launch();
            }
        }
    }
    protected void tryUploadPhoto(File file) {
        AppService.uploadFile(this, file, uploadResult -> {
            // The result is appended after the sentinel; the redraw that follows moves the
            // sentinel back to the end or drops it when the limit is reached.
            uploadPhotos.add((UploadResult) uploadResult);
            updatePhotoLayoutUI();
        });
    }
    //尝试删除图片
    protected void tryRemovePhoto(int position) {
        // Removal is by index, and the grid is rebuilt afterwards; the sentinel reappears if the
        // count drops below the limit.
        uploadPhotos.remove(position);
        updatePhotoLayoutUI();
    }

    //相对路径
    protected String getUploadPhotoUrls() {
        // Joins the non-empty path values with commas, e.g. paths "a", "", "b" give "a,b".
        // removeEnd strips the trailing comma, and an empty list gives "".
        StringBuffer results = new StringBuffer();
        for (UploadResult result : uploadPhotos) {
            if(StringUtils.isNotEmpty(result.getPath())){
                results.append(result.getPath()).append(",");
            }
        }
        return StringUtils.removeEnd(results.toString(), ",");
    }

    //完整路径
    protected String getUploadPhotoFullUrls() {
        // Same joining as getUploadPhotoUrls, but over the url values instead of path.
        StringBuffer results = new StringBuffer();
        for (UploadResult uploadPhoto : uploadPhotos) {
            if(StringUtils.isNotEmpty(uploadPhoto.getUrl())){
                results.append(uploadPhoto.getUrl()).append(",");
            }
        }
        return StringUtils.removeEnd(results.toString(), ",");
    }

    //第一张图
    protected String getFirstUploadPhotoUrl() {
        // Returns the first non-empty path in list order, or "" when none has one.
        String result = "";
        for (UploadResult uploadPhoto : uploadPhotos) {
            if(StringUtils.isNotEmpty(uploadPhoto.getPath())){
                result = uploadPhoto.getPath();
                break;
            }
        }
        return result;
    }
}
