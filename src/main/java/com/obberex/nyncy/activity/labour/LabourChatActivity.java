/*
 * Runs a one-to-one chat between the logged-in user and the member passed by id, kept current by
 * HTTP polling. onRefresh loads history pages. History loads, sends and polls all pass their
 * results through formatAddChatMsg. That method tags each message left or right, skips ones
 * already held, sorts them by chatId and records the newest id in lastChatId. fetchNewChatMsg asks
 * for messages relative to that id, and on finishing it queues itself again through mHandler after
 * three seconds, unless the activity is destroyed.
 */
package com.obberex.nyncy.activity.labour;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseListActivity;
import com.obberex.nyncy.adapter.ChatAdapter;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.LabourChatMsg;
import com.obberex.nyncy.bean.LabourChatMsgHistory;
import com.obberex.nyncy.core.LoginUserMgr;
import com.obberex.nyncy.http.ApiSubscriberCallBack;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.HttpUtil;
import com.hmc.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LabourChatActivity extends BaseListActivity {

    @BindView(R.id.et_chat_content)
    EditText etChatMsg;

    /**
     * Message code that mHandler turns into one fetchNewChatMsg call.
     */
    private final int WHAT_FETCH_NEW_MSG = 10;
    /**
     * Highest chatId held so far. It starts at 0 and is sent as the cursor in each poll.
     */
    private long lastChatId;
    private ChatAdapter mChatAdapter;
    /**
     * Every message loaded, kept in ascending chatId order by formatAddChatMsg; the adapter only
     * ever receives copies of this list.
     */
    private List<LabourChatMsg> allChatMsgList = new ArrayList<>();

    public static void open(BaseAppActivity activity, long memberId) {
        Intent intent = new Intent(activity, LabourChatActivity.class);
        intent.putExtra("memberId", memberId);
        activity.forward(intent);
    }

    @Override
    protected void initNaviHeadView() {
        addTextViewByIdAndStr(R.id.headview_title, "聊天");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scrolls to the newest message when a layout pass shows the keyboard has opened; see
        // KeyboardListener.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardListener());
        // On first load the list is empty, so onRefresh picks page 1.
        onRefresh();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_labour_chat;
    }

    @Override
    protected boolean isShouldHideKeyboardTouch() {
        return false;
    }

    public void onChatSendClick(View view) {
        // Empty input is refused with a toast and nothing is posted.
        if (StringUtils.isEmpty(etChatMsg.getText().toString())) {
            toasty("请输入消息内容");
            return;
        }
        sendChatMsg();
    }

    @Override
    public void onRefresh() {
        // Holding 10 or more messages moves on to the next page, e.g. 15 held on page 2 asks for
        // page 3. Fewer than 10 reloads page 1, which loadDatas treats as a fresh start.
        mRecyclerView.postDelayed(() -> {
            mRefreshLayout.setRefreshing(true);
            if (allChatMsgList.size() >= 10)
                page += 1;
            else
                page = 1;
            loadDatas();
        }, 200);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        if (mChatAdapter == null) {
            mChatAdapter = new ChatAdapter();
        }
        return mChatAdapter;
    }

    @Override
    protected void loadDatas() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("labourMemberId", getIntentLong("memberId"));
        params.put("sendMemberId", LoginUserMgr.getInstance().getUserId());
        HttpUtil.get(HttpConstants.LABOUR_HOST, "/api/labourchat/list", params, new ApiSubscriberCallBack<HttpResult<LabourChatMsgHistory>>() {
            @Override
            public void onOk(HttpResult<LabourChatMsgHistory> model) {
                mRefreshLayout.setRefreshing(false);
                if (model.isSuccess()) {
                    // Only page 1 starts over; rows from later pages are merged into what is held
                    // and sorted into place by chatId.
                    if (page == 1) allChatMsgList.clear();
                    if (StringUtils.isNotNull(model.getData())) {
                        List<LabourChatMsg> chatMsgList = model.getData().getLabourChats();
                        formatAddChatMsg(chatMsgList);
                    }
                    // Runs even when the page held no data, which also starts or restarts the
                    // three-second polling cycle.
                    fetchNewChatMsg(); //获取新消息
                } else {
                    ((BaseAppActivity) mActivity).handleHttpResp(model);
                }
            }

            @Override
            public void onFail(Throwable ex) {
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);
                ((BaseAppActivity) mActivity).handleHttpError(ex);
            }
        });
    }

    /**
     * Posts the text exactly as typed. On success the box is cleared and an immediate fetch shows
     * the sent message without waiting for the next poll.
     */
    private void sendChatMsg() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("labourMemberId", getIntentLong("memberId"));
        params.put("sendMemberId", LoginUserMgr.getInstance().getUserId());
        params.put("content", etChatMsg.getText().toString());
        HttpUtil.post(HttpConstants.LABOUR_HOST, "/api/labourchat/add", params, new ApiSubscriberCallBack<HttpResult>() {
            @Override
            public void onOk(HttpResult model) {
                if (model.isSuccess()) {
                    etChatMsg.setText("");
                    fetchNewChatMsg();
                } else {
                    handleHttpResp(model);
                }
            }

            @Override
            public void onFail(Throwable ex) {
                handleHttpError(ex);
            }
        });
    }

    private void fetchNewChatMsg() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("labourMemberId", getIntentLong("memberId"));
        params.put("sendMemberId", LoginUserMgr.getInstance().getUserId());
        // 0 before anything has loaded; after that, the highest chatId held, so each poll asks
        // relative to the newest message on screen.
        params.put("chatId", lastChatId);
        HttpUtil.get(HttpConstants.LABOUR_HOST, "/api/labourchat/getNewChat", params, new ApiSubscriberCallBack<HttpResult<LabourChatMsgHistory>>() {
            @Override
            public void onOk(HttpResult<LabourChatMsgHistory> model) {
                // Only a successful reply that has at least one message changes the list and
                // scrolls to the bottom; otherwise the view stays where the user left it.
                if (model.isSuccess() && StringUtils.isNotNull(model.getData()) && StringUtils.isNotEmpty(model.getData().getLabourChats())) {
                    formatAddChatMsg(model.getData().getLabourChats());
                    showChatBottom();
                }
            }

            // Poll errors are dropped without any message to the user.
            @Override
            public void onFail(Throwable ex) {
            }

            @Override
            public void onFinished() { // one poll at a time: a fetch after a send or a pull takes over the pending one
                mHandler.removeMessages(WHAT_FETCH_NEW_MSG);
                if (!isDestroyed())
                    mHandler.sendEmptyMessageDelayed(WHAT_FETCH_NEW_MSG, 3000);
            }
        });
    }

    /**
     * Merges a batch into allChatMsgList. A message whose sender id equals the logged-in user's id
     * is drawn on the right, and any other on the left. A message already held, judged by contains
     * and so by LabourChatMsg's equals, is not added twice. A null or empty batch still re-sorts
     * and republishes the list.
     */
    private void formatAddChatMsg(List<LabourChatMsg> chatMsgList) {
        if (StringUtils.isNotEmpty(chatMsgList)) {
            for (LabourChatMsg labourChatMsg : chatMsgList) {
                // 11: sent by the current user, 10: received
                if (labourChatMsg.getSendMemberId() == LoginUserMgr.getInstance().getUserId().intValue()) {
                    labourChatMsg.setMsgItemType(ChatAdapter.ITEM_TYPE_RIGHT);
                } else {
                    labourChatMsg.setMsgItemType(ChatAdapter.ITEM_TYPE_LEFT);
                }
                if (!allChatMsgList.contains(labourChatMsg)) //防止重复消息
                    allChatMsgList.add(labourChatMsg);
            }
        }
        // Sorts by ascending chatId so the last item is the newest; e.g. held ids 7, 3, 9 become
        // 3, 7, 9 and lastChatId becomes 9.
        Collections.sort(allChatMsgList, (o1, o2) -> o1.getChatId() > o2.getChatId() ? 1 : -1);
        // The adapter gets a copy, so later merges into allChatMsgList do not change what it shows
        // until the next publish.
        mChatAdapter.setNewInstance(new ArrayList<>(allChatMsgList));
        // With an empty list, lastChatId keeps its previous value, which is 0 on a fresh screen.
        if (mChatAdapter.getItemCount() > 0)
            lastChatId = mChatAdapter.getItem(mChatAdapter.getItemCount() - 1).getChatId();
    }

    private void showChatBottom() {
        if (mChatAdapter.getItemCount() > 0)
            mRecyclerView.scrollToPosition(mChatAdapter.getItemCount() - 1);
    }

    @Override
    protected boolean showLoadMore() {
        return false;
    }

    @Override
    protected boolean showDivider() {
        return false;
    }

    /**
     * Handler that drives the poll loop. onFinished removes any queued poll before adding the next
     * one, and onDestroy removes it as well.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_FETCH_NEW_MSG: //获取新消息
                    fetchNewChatMsg();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Treats a visible frame that ends more than a fifth of the screen height above the bottom as
     * an open keyboard, and scrolls to the last message.
     */
    private class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private boolean isShow;

        /**
         * Real display height including system bars on API 17 and up; below that the metrics stay
         * unfilled and this returns 0.
         */
        private int getScreenHeight() {
            DisplayMetrics dm = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                LabourChatActivity.this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            }
            return dm.heightPixels;
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getScreenHeight();
            // Pixels hidden below the visible frame; e.g. a 2000 px screen whose visible frame
            // ends at 1200 gives 800, above the 400 px threshold.
            int keyHeight = screenHeight - r.bottom;
            if (Math.abs(keyHeight) > screenHeight / 5 && !isShow) { // 如果超过屏幕五分之一则表示弹出了输入法
                if (mRecyclerView != null && mChatAdapter != null) {
                    if (mChatAdapter.getItemCount() != 0)
                        mRecyclerView.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                }
                isShow = true;
            } else {
                isShow = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a queued poll; a request still in flight is stopped from queuing another by the
        // isDestroyed check in onFinished.
        super.onDestroy();
        mHandler.removeMessages(WHAT_FETCH_NEW_MSG);
    }

}
