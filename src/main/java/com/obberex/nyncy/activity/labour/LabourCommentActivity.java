/*
 * Lets the user rate a labour posting with a star score, text and photos, and posts the review as
 * JSON. onRatingChanged keeps the latest score. The submit click checks that both a score and text
 * are present before trySubmit builds the body, which adds photo URLs from the photo-upload base
 * activity. On success the screen hands RESULT_OK back to its caller and closes.
 */
package com.obberex.nyncy.activity.labour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseUploadMutilPhotoActivity;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.http.ApiSubscriberCallBack;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.HttpUtil;
import com.hmc.utils.StringUtils;
import com.hmc.utils.ViewFindUtils;
import com.hmc.utils.XClickUtil;
import com.kaelli.niceratingbar.NiceRatingBar;
import com.kaelli.niceratingbar.OnRatingChangedListener;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class LabourCommentActivity extends BaseUploadMutilPhotoActivity implements OnRatingChangedListener {

    @BindView(R.id.rb_comment_score)
    NiceRatingBar ratingBar;
    @BindView(R.id.et_labour_comment_content)
    EditText etContent;
    /**
     * Stays 0 until the user touches the rating bar, and a score of 0 blocks submitting.
     */
    private float score;

    public static void open(BaseAppActivity activity, long labourId) {
        Intent intent = new Intent(activity, LabourCommentActivity.class);
        intent.putExtra("labourId", labourId);
        // Started with a request code, so the caller receives the RESULT_OK that is set after a
        // successful submit.
        activity.forward(intent, AppConstants.REQUEST_CODE_DEFAULT);
    }

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.headview_title, "劳务评价");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the photo area inside the container returned by getPhotoLayout.
        updatePhotoLayoutUI();
        ratingBar.setOnRatingChangedListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_labour_comment;
    }

    @Override
    protected LinearLayout getPhotoLayout() {
        return ViewFindUtils.find(this, R.id.layout_labour_comment_photos);
    }

    @Override
    public void onRatingChanged(float v) {
        score = v;
    }

    @OnClick({R.id.tv_labour_comment_submit_btn})
    public void onBtnClick(View view) {
        // Ignores a quick repeat tap, so one double tap cannot send two reviews.
        if (XClickUtil.isFastDoubleClick(view)) return;

        switch (view.getId()) {
            case R.id.tv_labour_comment_submit_btn:
                // Only the untouched value of 0 is refused; any score the bar reports other than 0
                // passes.
                if (score == 0) {
                    toasty("请选择评价分数");
                    return;
                }
                if (StringUtils.isEmpty(etContent.getText().toString())) {
                    toasty("请输入评价内容");
                    return;
                }
                trySubmit();
                break;
        }
    }

    public void trySubmit() {
        showDialog();
        // Sent as a JSON body rather than form parameters; imgs holds whatever getUploadPhotoUrls
        // returns for the photos picked.
        JSONObject params = new JSONObject();
        params.put("labourId", getIntentLong("labourId"));
        params.put("score", score);
        params.put("content", etContent.getText().toString());
        params.put("imgs", getUploadPhotoUrls());

        RequestParams requestParams = HttpUtil.requestParams(HttpConstants.LABOUR_HOST, "/api/labourevaluate/add");
        requestParams.setBodyContent(JSONObject.toJSONString(params));
        requestParams.setAsJsonContent(true);
        x.http().post(requestParams, new ApiSubscriberCallBack<HttpResult>() {
            @Override
            public void onOk(HttpResult model) {
                closeDialog();
                if (model.isSuccess()) {
                    toasty("评价成功");
                    setResult(RESULT_OK);
                    goBack();
                } else {
                    handleHttpResp(model);
                }
            }

            @Override
            public void onFail(Throwable ex) {
                // Passes the endpoint name to handleHttpError along with the error.
                handleHttpError("labourevaluate/add", ex);
            }
        });
    }

}
