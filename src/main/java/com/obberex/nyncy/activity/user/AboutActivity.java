/*
 * Shows the About screen: it loads a QR-code image from the image host into the bound ImageView
 * and prints the app version as "v" plus the version name, for example "v1.2.0". It also turns the
 * two bracketed titles in the agreement line into green links without underlines, each opening a
 * web page. The layout and navigation title come from the base-class hooks getLayoutResId and
 * initNaviHeadView, and onCreate fills the views.
 */
package com.obberex.nyncy.activity.user;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.hmc.utils.AppUtil;
import com.hmc.utils.GlideUtil;

public class AboutActivity extends BaseAppActivity {

    @BindView(R.id.iv_app_qrcode)
    ImageView ivQrCode;

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.tv_navi_title, "关于我们");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    /**
     * The span offsets in onCreate are fixed numbers tied to this text. Each bracketed title is
     * six characters long, so the first covers indices 0 to 5, the separator sits at 6, and the
     * second covers 7 to 12. Changing the text means changing those offsets as well.
     */
    final String tip = "《用户协议》|《隐私政策》";
    final String linkWord1 = "《用户协议》";
    final String linkWord2 = "《隐私政策》";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlideUtil.loadImage(this, HttpConstants.IMG_URL + "download/download_app.png", R.mipmap.icon_transparent, ivQrCode);
        addTextViewByIdAndStr(R.id.tv_app_version, String.format("v%s", AppUtil.getVersionName(this)));

        // 用户协议
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        // The first link opens the user agreement page with an empty title. updateDrawState keeps
        // the base link styling, then recolours the text green and removes the underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openH5("", HttpConstants.USER_AGREEMENT, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.green_link));
                ds.setUnderlineText(false);
            }
        };
        // The end index is exclusive, so the range 0 to 6 covers exactly the first six-character
        // title and leaves the separator at index 6 as plain text.
        builder.setSpan(clickableSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openH5("", HttpConstants.PRIVACY, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.green_link));
                ds.setUnderlineText(false);
            }
        };
        // The range 7 to 13 covers the second six-character title, which starts just after the
        // separator.
        builder.setSpan(clickableSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = findViewById(R.id.tv_agreement);
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());//不设置没法点击
    }
}
