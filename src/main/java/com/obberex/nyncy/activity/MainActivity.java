/*
 * Home screen that hosts three tab fragments in one container and switches them with a radio
 * group. All three fragments are added hidden in onCreate. Checking a button maps its child index
 * to a fragment, and showTab shows that one and records it as currentTab. A tabIndex extra picks
 * the tab both at creation and in onNewIntent. currentTab then routes back presses and location
 * fixes, and an EventBus subscription reloads the home app list.
 */
package com.obberex.nyncy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.hmc.base.BaseFragment;
import com.hmc.bean.MessageEvent;
import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.adapter.LocationResponseInterface;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.user.ApplicationBean;
import com.obberex.nyncy.core.AppConstants;
import com.obberex.nyncy.fragment.ApplicationFragment;
import com.obberex.nyncy.fragment.MyFragment;
import com.obberex.nyncy.fragment.ShopFragment;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.RxHttpUtils;
import com.obberex.nyncy.utils.ChannelService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

/**
 * 首页：应用、商城、我的 三个 tab
 */
public class MainActivity extends BaseAppActivity {
    /**
     * Array index must equal the radio button's child index, because selectTab uses getChildAt and
     * the listener uses indexOfChild. onActivityResult reaches the shop as tabs[1].
     */
    private final BaseFragment[] tabs = {new ApplicationFragment(), new ShopFragment(), new MyFragment()};
    private BaseFragment currentTab;
    private RadioGroup vsTab;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initNaviHeadView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (BaseFragment tab : tabs) {
            ft.add(R.id.fl_main_content, tab).hide(tab);
        }
        // commitNow attaches the fragments synchronously, so they exist before selectTab below
        // triggers the first showTab.
        ft.commitNow();
        vsTab = findViewById(R.id.vs_tab);
        // Index is the checked button's position among all the group's children: checking the
        // second child gives 1 and shows tabs[1].
        vsTab.setOnCheckedChangeListener((group, checkedId) -> showTab(group.indexOfChild(group.findViewById(checkedId))));
        selectTab(getIntent().getIntExtra("tabIndex", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(intent.getIntExtra("tabIndex", 0));
    }

    /**
     * Checking the button fires the group listener, which calls showTab. If the button is already
     * checked, setChecked changes nothing and no transaction runs. An index with no child gives
     * getChildAt null.
     */
    private void selectTab(int index) {
        ((RadioButton) vsTab.getChildAt(index)).setChecked(true);
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (BaseFragment tab : tabs) {
            ft.hide(tab);
        }
        currentTab = tabs[index];
        // 显示的 tab 由 BaseFragment 调用 onVisibleToUser()
        ft.show(currentTab).commitNow();
    }

    public BaseFragment getCurrentTab() {
        return currentTab;
    }

    public void showHomePage() {
        selectTab(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 商城页 scanForResult() 的扫码结果
        if (requestCode == AppConstants.SCAN && resultCode == RESULT_OK) {
            ((ShopFragment) tabs[1]).onScanResult(data.getStringExtra("resultContent"));
        }
    }

    @Override
    protected void onLocationResponse(BDLocation location) {
        // The fix is forwarded only when the visible tab implements LocationResponseInterface;
        // otherwise it is dropped.
        if (currentTab instanceof LocationResponseInterface) {
            ((LocationResponseInterface) currentTab).onLocation(location);
        }
    }

    @Override
    public void onBackPressed() {
        // While the shop tab is visible, back is handed entirely to its onBack and the default
        // behaviour is skipped.
        if (currentTab instanceof ShopFragment) {
            ((ShopFragment) currentTab).onBack();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MessageEvent event) {
        if (event.getFlag() == AppConstants.MSG_EVENT_UPDATE_HOME_CHANNEL) {
            loadApps();
        }
    }

    /**
     * 读取用户的首页应用，刷新应用列表(101)
     */
    private void loadApps() {
        RxHttpUtils.get(HttpConstants.USER_HOST, "/sys/sysApplication/getAppIndex", new HashMap<>(), new RxHttpUtils.Callback() {
            @Override
            public void onResponse(HttpResult result) {
                if (result.isSuccess()) {
                    // The data is serialized back to JSON and reparsed, which turns whatever
                    // generic type the parser produced into ApplicationBean. Channels are reset
                    // before event 101 is posted, so subscribers read the new list.
                    ChannelService.resetChannels(JSONObject.parseObject(JSONObject.toJSONString(result.getData()), ApplicationBean.class));
                    EventBus.getDefault().post(new MessageEvent(101, "应用列表刷新"));
                } else {
                    // Non-200 answers go to the base activity's shared handler.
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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
