/*
 * Camera scan screen built on the zbar CameraPreview and ScanView. Scanning starts in onResume and
 * stops in onPause and onDestroy. Each decode goes to resultCallback, which either restarts
 * scanning or plays a sound, turns off the flash and finishes. The result type and content go back
 * to the caller as extras. The top-right navigation button instead lets the user pick an image,
 * which is decoded on a background thread. scanType is read from the intent and copied into zbar's
 * static Symbol settings, so it must be set before initScanUI runs.
 */
package com.obberex.nyncy.activity.common;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bertsir.zbar.CameraPreview;
import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.Qr.Symbol;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.ScanCallback;
import cn.bertsir.zbar.utils.PermissionUtils;
import cn.bertsir.zbar.utils.QRUtils;
import cn.bertsir.zbar.view.ScanView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;

import java.io.InputStream;
import java.util.List;

public class ScanActivity extends BaseAppActivity {
    @BindView(R.id.scan_cp)
    CameraPreview mCp;//相机预览区
    @BindView(R.id.scan_sv)
    ScanView mSv;
    @BindView(R.id.scan_tv_des)
    TextView tv_tip;
    @BindView(R.id.iv_scan_flash)
    ImageView ivFlash;
    /**
     * Values 1 and 2 set the hint text and restrict accepted results to that type; other values
     * show no hint and accept any type.
     */
    private int scanType = 1;//1 二维码扫描 2 条形码扫描  可以根据对应的值显示不同的文字提示
    private QrConfig options;
    private boolean flashMode = false;

    @Override
    protected void initNaviHeadView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.black)
                .navigationBarColor(R.color.black)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .navigationBarEnable(true)
                .navigationBarWithKitkatEnable(true)// 是否可以修改安卓4.4和emui3.x手机导航栏颜色
                .navigationBarWithEMUI3Enable(true)
                .init();
    }

    /**
     * 右上角点击
     */
    @Override
    public void onNaviRightClick(View view) {
        super.onNaviRightClick(view);
        fromAlbum();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission is only requested here; scanning is started from onResume either way, and
        // the grant callback does nothing.
        if (!AndPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
            //申请相机权限
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(permissions -> {
                    })
                    .onDenied(permissions -> {
                        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                        if (AndPermission.hasAlwaysDeniedPermission(mActivity, Manifest.permission.CAMERA)) {
                            toasty("摄像头权限被拒绝！");
                        }
                    })
                    .start();
        }
        //读取打开相机页面传递过来的识别类型，默认为识别二维码类型
        scanType = getIntent().getIntExtra("scanType", 1);

        //根据识别类型显示提示文字
        switch (scanType) {
            case 1: {
                tv_tip.setText("将二维码放入框内 自动扫描");
                break;
            }
            case 2: {
                tv_tip.setText("将条形码放入框内 自动扫描");
                break;
            }

        }
        //初始化扫描界面
        initScanUI();
    }

    /**
     * 初始化扫描界面
     */
    private void initScanUI() {
        //播放二维码扫描成功的声音
        //参数分别为最大音频流数、音频流类型、采样质量
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(mActivity.getApplicationContext(), R.raw.di, 1);
        // options must exist before the following lines read from it.
        setupScanOptions();
        // These Symbol fields are static settings read by the zbar scanner, not per-view state.
        Symbol.scanType = scanType;//扫码类型
        Symbol.scanFormat = options.getCustombarcodeformat();//扫码种类
        Symbol.is_only_scan_center = options.isOnly_center();//识别区域是否全屏
        mSv.setType(options.getScan_view_type());//扫码框样式
        mSv.setCornerColor(options.getCORNER_COLOR());//扫码框颜色
        mSv.setLineSpeed(options.getLine_speed());//扫码线速度
        mSv.setLineColor(options.getLINE_COLOR());//扫码线颜色
        mSv.setCornerWidth(options.getCorner_width());//扫码框宽度
        mSv.setScanLineStyle(options.getLine_style());//扫码线种类
    }

    public void setupScanOptions() {
        options = new QrConfig.Builder()
                .setCornerColor(getResources().getColor(R.color.colorPrimary))     //设置扫描框颜色
                .setCornerWidth((int) getResources().getDimension(R.dimen.dp_3))              //设置扫描框四个直角的宽度
                .setScanLineStyle(3)                                //设置扫描线的样式
                .setLineColor(getResources().getColor(R.color.colorPrimary))                        //设置扫描线颜色
                .setPlaySound(true)                                                    //设置是否开启声音提示
                .setShowAlbum(false)                                                    //显示从相册选择按钮
                .setLineSpeed(2000)    //设置扫描线速度
                .setIsOnlyCenter(true)
                .create();
    }

    public void updateFlashUI() {
        // Both branches choose the same image, so the icon does not change with flashMode.
        ivFlash.setImageResource(flashMode ? R.mipmap.flashlight : R.mipmap.flashlight);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the callback and restarts the camera each time the screen becomes visible,
        // including after a rescan.
        rescan();
    }

    private void rescan() {
        if (mCp != null) {
            //回调
            mCp.setScanCallback(resultCallback);
            //开始扫码
            mCp.start();
        }
    }

    @OnClick({R.id.iv_scan_flash})
    public void onViewClicked(View view) {
        final int id = view.getId();
        if (id == R.id.iv_scan_flash) {
            if (mCp != null) {
                // setFlash() with no argument toggles the light; flashMode is flipped alongside so
                // closeFlash and the icon stay in step.
                mCp.setFlash();
                flashMode = !flashMode;
                updateFlashUI();
            }
        }
    }

    public void closeFlash() {
        // Exceptions from switching the light off are caught and only logged, so teardown in
        // onDestroy continues.
        try {
            if (mCp != null) {
                mCp.setFlash(false);
                flashMode = false;
                updateFlashUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeFlash();
        if (mCp != null) {
            mCp.stop();
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCp != null) {
            mCp.stop();
        }
    }

    private void scanSuccess(int type, String content) {
        Intent intent = new Intent();
        intent.putExtra("resultType", type);
        intent.putExtra("resultContent", content);
        // Logged at error level and includes the scanned content.
        Log.e("scanSuccess: ", content);
        setResult(RESULT_OK, intent);
        goBack();
    }

    private SoundPool soundPool;
    //扫码结果的回调
    private ScanCallback resultCallback = new ScanCallback() {
        @Override
        public void onScanResult(ScanResult result) {
            // With scanType 1 or 2, a result of the other type is dropped and scanning restarts.
            // Example: scanType 1 and a barcode result of type 2 leads to rescan().
            if (scanType <= 2 && result.getType() != scanType) {
                rescan();
            } else {
                if (options.isPlay_sound()) {
                    // Plays sample id 1, the id SoundPool gives to the first sound loaded into a
                    // new pool, at full volume with no loop.
                    soundPool.play(1, 1f, 1f, 0, 0, 1f);
                }
                closeFlash();
                scanSuccess(result.getType(), result.getContent());
            }
        }
    };

    //打开相册
    private void fromAlbum() {
        // Opens any image picker for content; the result comes back through onActivityResult with
        // request code 1.
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent innerIntent = new Intent();
            innerIntent.setType("image/*");
            innerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(innerIntent, 1);
        } else {
            requestPermission(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    Intent innerIntent = new Intent();
                    innerIntent.setType("image/*");
                    innerIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(innerIntent, 1);
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    toasty("权限被拒绝，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result is treated as a picked image, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = mActivity.getContentResolver();
            showDialog();
            // Decoding runs off the UI thread; dialog and result handling are posted back with
            // runOnUiThread.
            new Thread(() -> {
                try (InputStream in = cr.openInputStream(uri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    String content = QRUtils.getInstance().decodeQRcode(bitmap);
                    // The bitmap is recycled once decoded, since only the text is kept.
                    bitmap.recycle();
                    mActivity.runOnUiThread(() -> {
                        closeDialog();
                        if (!TextUtils.isEmpty(content)) {
                            // Album results are always reported as type 2, whatever the image
                            // contains.
                            scanSuccess(2, content);
                        } else {
                            toasty("识别失败");
                        }

                    });

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage(), e);
                    // On failure the dialog is closed and the error is only logged, with no
                    // message shown to the user.
                    mActivity.runOnUiThread(() -> closeDialog());
                }
            }).start();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scan;
    }

}
