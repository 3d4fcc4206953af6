/*
 * Edits a single text value. open starts the screen with a request code that is also stored as the
 * "flag" extra, and that flag sets the title and decides what saving does. The input is prefilled
 * from the "value" extra, with the cursor at the end. The right navigation button rejects empty
 * input and goes back without a request when the text is unchanged. For the nickname flag, it
 * sends the new nickname to the server, then stores it in LoginUserMgr, sets RESULT_OK and closes.
 */
package com.obberex.nyncy.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.bean.user.LoginUserInfo;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.utils.AppService;
import com.hmc.utils.StringUtils;

public class EditTextActivity extends BaseAppActivity {

    @BindView(R.id.et_input)
    EditText etInput;


    /**
     * The same flag is passed both as an extra and to forward. getFlag inside this screen
     * therefore matches the request code that UserProfileActivity checks in its onActivityResult.
     */
    public static void open(BaseAppActivity activity, int flag, String value) {
        Intent intent = new Intent(activity, EditTextActivity.class);
        intent.putExtra("value", value);
        intent.putExtra("flag", flag);
        activity.forward(intent, flag);
    }

    private int getFlag() {
        return getIntentInt("flag");
    }

    @Override
    protected void initNaviHeadView() {
        // Only the nickname flag sets a title. The right button is shown with the "finish" text
        // for every flag.
        if (getFlag() == AppConstants.REQUEST_CODE_EDIT_USER_NAME) {
            addTextViewByIdAndStr(R.id.tv_navi_title, "修改昵称");
        }
        showViewById(R.id.tv_navi_rightOne);
        hideViewId(R.id.tv_navi_rightTwo, true);
        addTextViewByIdAndStr(R.id.tv_navi_rightOne, getString(R.string.action_finish));

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        etInput.setText(getIntentString("value"));
        // Puts the cursor after the prefilled text. For example, a five-character value places it
        // at index 5.
        etInput.setSelection(etInput.getText().toString().length());
        etInput.requestFocus();
    }

    private String getInputValue() {
        return etInput.getText().toString();
    }

    @Override
    public void onNaviRightClick(View view) {
        super.onNaviRightClick(view);

        // For empty input, the field's hint is used as the toast message.
        if (StringUtils.isEmpty(getInputValue())) {
            toasty(etInput.getHint().toString());
            return;
        }
        // If the text equals the original value, the screen closes without sending any request.
        if (getInputValue().equals(getIntentString("value"))) {
            goBack();
            return;
        }

        if (getFlag() == AppConstants.REQUEST_CODE_EDIT_USER_NAME) {
            LoginUserInfo userInfo = LoginUserMgr.getInstance().getUserInfo();
            // The new nickname is set on the fetched user info here, but it is saved back through
            // setUserInfo only inside the success callback.
            userInfo.setNickname(this.getInputValue());

            // The avatar argument is null, so only the nickname is passed. The callback stores the
            // info, sets RESULT_OK and leaves through onBackPressed.
            AppService.updateUserInfo(this, null, this.getInputValue(), result -> {
                LoginUserMgr.getInstance().setUserInfo(userInfo);
                setResult(RESULT_OK);
                onBackPressed();
            });
        }
    }
}
