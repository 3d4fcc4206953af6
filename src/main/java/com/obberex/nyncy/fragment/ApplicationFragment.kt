/*
 * Shows two channel lists, the user's index channels and the other channels, in a five-column grid
 * whose items can be dragged, and saves the index order to the server. initView builds the grid
 * through initChannelUI, which loads both lists from ChannelService via refresh; updateUI then
 * makes the header button label and the adapter's edit flag match editMode. When a logged-in user
 * finishes editing, the adapter's current channel ids are joined with commas and posted. A
 * successful save, and each time the fragment becomes visible, posts a sticky update-home-channel
 * event. A main-thread subscriber reloads both lists on flag 101, and onDestroy unregisters it.
 */
package com.obberex.nyncy.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.baidu.location.BDLocation
import com.obberex.nyncy.R
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.adapter.FindAdapter
import com.obberex.nyncy.adapter.LocationResponseInterface
import com.obberex.nyncy.bean.ChannelBean
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.core.AppConstants
import com.obberex.nyncy.core.LoginUserMgr
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.ChannelService
import com.obberex.nyncy.utils.clickWithTrigger
import com.obberex.nyncy.widgets.draghelper.ItemDragHelperCallback
import com.hmc.base.BaseFragment
import com.hmc.bean.MessageEvent
import com.hmc.utils.StringUtils
import com.hmc.utils.XClickUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class ApplicationFragment :BaseFragment(), LocationResponseInterface ,
    FindAdapter.OnMyChannelItemClickListener {
    /**
     * Sets both the button text and the adapter's edit state; it is switched by the header button
     * and by onStartEdit.
     */
    private var editMode: Boolean = false
    private var mAdapter : FindAdapter? = null
    /**
     * refresh replaces both lists with new instances and hands them to the adapter through
     * setters.
     */
    var menuList = ArrayList<ChannelBean>()
    var otherChannels = ArrayList<ChannelBean>()

    override fun initView() {
        EventBus.getDefault().register(this)

        // initChannelUI must run first, because updateUI dereferences mAdapter with !!.
        initChannelUI()
        updateUI()

        requireView().findViewById<TextView>(R.id.navi_right_txt_btn).clickWithTrigger {
            // When no user is logged in, a toast is shown and editMode is left unchanged.
            if(!LoginUserMgr.getInstance().isLogin()){
                toasty("请先登录")
                return@clickWithTrigger
            }

            if(editMode){
                val items = mAdapter!!.myChannelItems
                // Ids 3, 7 and 9 build "3,7,9,", and the trailing comma is trimmed to give
                // "3,7,9". An empty list sends an empty string.
                val buffer = StringBuffer()
                for (bean in items) {
                    buffer.append(bean.id).append(",")
                }
                if (buffer.endsWith(",")) {
                    buffer.deleteCharAt(buffer.length - 1)
                }
                // 保存首页频道
                updateChannelList(buffer)
                // Edit mode ends at once, without waiting for the save response.
                editMode = false
                updateUI()
            }else{
                editMode = true
                updateUI()
            }
        }

    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // The event is posted sticky, so a subscriber that registers later still receives the
        // latest notice.
        EventBus.getDefault().postSticky(MessageEvent(AppConstants.MSG_EVENT_UPDATE_HOME_CHANNEL,"应用列表更新"))
    }

    private fun updateChannelList(ids:StringBuffer){
        val act = mActivity as BaseAppActivity
        // The progress dialog is shown before the request, and onResponse closes it.
        act.showDialog()
        val map = HashMap<String, Any>()
        map["ids"] = ids.toString()
        RxHttpUtils.post(HttpConstants.USER_HOST, "/sys/sysApplication/saveAppIndex", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                act.closeDialog()
                // On success, listeners are told to reload. Any other result is passed to the
                // activity's handler.
                if(httpResult.isSuccess){
                    EventBus.getDefault().postSticky(MessageEvent(AppConstants.MSG_EVENT_UPDATE_HOME_CHANNEL,"应用列表更新"))
                }else{
                    act.handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                act.handleHttpError(t)
            }
        })
    }

    override fun onLocation(location: BDLocation) {

    }

    /**
     * This adapter callback enters edit mode directly, without the login check the header button
     * applies.
     */
    override fun onStartEdit() {
        editMode = true
        updateUI()
    }

    override fun getInflaterId():Int = R.layout.fragment_application

    /**
     * 初始化频道items
     */
    private fun initChannelUI() {
        // Five spans per row, which matches the fallback span width in getSpanSize.
        val layoutManager = GridLayoutManager(mActivity, 5)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setLayoutManager(layoutManager)
        val callback = ItemDragHelperCallback()
        // The same helper is given to the adapter, so the adapter can drive drags on its items.
        val mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerview))
        mAdapter = FindAdapter(mActivity, mItemTouchHelper, menuList, otherChannels)
        //设置grid的跨度，需要添加调用setSpanSizeLookup
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // View types 1 and 3 take one span, so five fit in a row. Any other type, or a null
            // adapter, fills the whole row: type 1 gives 1 of 5, type 0 gives 5.
            override fun getSpanSize(position: Int): Int {
                val viewType = mAdapter?.getItemViewType(position)
                return if (viewType != null && (viewType == 1
                            || viewType == 3)) 1 else 5
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setAdapter(mAdapter)
        mAdapter?.setOnMyChannelItemClickListener(this)
        refresh()

    }
    private fun updateUI() {
        var txtBtn = requireView().findViewById<TextView>(R.id.navi_right_txt_btn)
        txtBtn.setText(if (editMode) "完成" else "编辑")
        mAdapter!!.setEditMode(editMode)
    }

    private fun refresh(){
        menuList = ChannelService.getIndexChannelList()
        otherChannels = ChannelService.getOtherChannelList()
        // 设置index channels
        mAdapter?.setmMyChannelItems(menuList)
        mAdapter?.setmOtherChannelItems(otherChannels)
        // A full notify is used because both lists were replaced.
        mAdapter?.notifyDataSetChanged()
    }
    //去掉查看更多
    private fun removeReadMore() {
        for (item in menuList) {
            if ("查看更多" == item.name) {
                // The break stops iteration right after removal, which avoids a
                // ConcurrentModificationException from the for-each iterator. Only the first
                // matching item is removed.
                menuList.remove(item)
                break
            }
        }
    }

    @OnClick(R.id.navi_right_txt_btn)
    fun onBtnClick(v: View?) {
        // Repeated fast taps are ignored.
        if(XClickUtil.isFastDoubleClick(v)) return
        if (editMode) {
            val items = mAdapter!!.myChannelItems
            val buffer = StringBuffer()
            for (bean in items) {
                buffer.append(bean.id).append(",")
            }
            val user = LoginUserMgr.getInstance().userInfo
            val userId = StringUtils.removeEnd(buffer.toString(), ",")
        } else {
            editMode = true
            updateUI()
        }
    }

    override fun onItemClick(channel: ChannelBean) {
        // Handling of the click is left to ChannelService, with the hosting activity passed in.
        ChannelService.onChannelClick(getBaseAppActivity(),channel)
    }

    /**
     * The cast throws ClassCastException if the host activity is not a BaseAppActivity.
     */
    private fun getBaseAppActivity() = mActivity as BaseAppActivity

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: MessageEvent){
        when(event.flag) {
            // Reloads both lists from ChannelService.
            101 -> {// 应用列表刷新
                refresh()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check keeps onDestroy from unregistering a subscriber that was never registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
