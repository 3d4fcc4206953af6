/*
 * Drives the profile tab: each time the fragment becomes visible it checks the login state held by
 * LoginUserMgr and either shows a logged-out placeholder or fills the header and a five-row menu.
 * For a logged-in user it fetches the profile from the server, stores it through
 * LoginUserMgr.loginSuccess and then repaints the name, phone, role and avatar in handleData. Taps
 * on the five tagged tab buttons go through onClick, and taps on menu rows go through onItemClick.
 * Both send logged-out users to login, open web pages with the token in the URL, or first run the
 * merchant status check before opening the shop or publish screens. The logout row clears the
 * login state and switches MainActivity back to its home page.
 */
package com.obberex.nyncy.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.baidu.location.BDLocation
import com.obberex.nyncy.R
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.activity.MainActivity
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.activity.common.X5WebViewActivity
import com.obberex.nyncy.activity.login.LoginActivity
import com.obberex.nyncy.activity.login.OpenShopctivity
import com.obberex.nyncy.activity.user.AboutActivity
import com.obberex.nyncy.activity.user.UserProfileActivity
import com.obberex.nyncy.adapter.AppMyAdapter
import com.obberex.nyncy.adapter.LocationResponseInterface
import com.obberex.nyncy.adapter.ResultBean
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.user.LoginUserInfo
import com.obberex.nyncy.core.LoginUserMgr
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.DialogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.hmc.base.BaseFragment
import com.hmc.bean.KeyValueBean
import com.hmc.utils.AppUtil
import com.hmc.utils.StringUtils
import com.hmc.utils.ViewFindUtils
import com.hmc.utils.XClickUtil
import java.io.Serializable

/**
 * Acts as its own click listener for the tab buttons (View.OnClickListener) and for the menu rows
 * (OnItemClickListener).
 */
class MyFragment : BaseFragment(), View.OnClickListener, OnItemClickListener, LocationResponseInterface {

    /**
     * Created in initView; updateUI and onItemClick dereference it with !!, so initView must run
     * before either of them.
     */
    private var mAdapter: AppMyAdapter? = null;

    private fun fitsLayoutOverlap() {
        // Hands the toolbar to ImmersionBar as the title bar, so it is given room for the status
        // bar.
        ImmersionBar.setTitleBar(this, view?.findViewById<View>(R.id.layout_my_toolbar)) //titleBar是布局
    }

    override fun getInflaterId(): Int {
        return R.layout.fragment_my
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)  // 状态栏深色字体
            .navigationBarDarkIcon(true) // 导航栏黑色图标
            .statusBarColorTransformEnable(false)
            .statusBarDarkFont(false)
            .keyboardEnable(false)
            .init()
    }

    override fun initView() {
        fitsLayoutOverlap()
        initListener()

        // The !! requires the fragment view to be inflated before initView runs.
        view?.findViewById<RecyclerView>(R.id.recyclerview)!!.layoutManager = LinearLayoutManager(mActivity)

        val pView = view?.findViewById<View>(R.id.layout_my_tab_btns)
        // The tab container must hold views tagged "0" through "4". A missing tag leaves vChild
        // null and fails here, and the tag is what onClick parses to choose the action.
        for (i in 0..4) {
            val vChild = ViewFindUtils.find<View>(pView, R.id.layout_my_tab_fat).findViewWithTag<View>(i.toString())
            vChild.setOnClickListener { v -> onClick(v) }
        }

        mAdapter = AppMyAdapter()
        mAdapter!!.setOnItemClickListener(this)
        view?.findViewById<RecyclerView>(R.id.recyclerview)!!.adapter = mAdapter
    }

    private fun initListener() {
        view!!.findViewById<ConstraintLayout>(R.id.cl_mine).setOnClickListener{
            mActivity.forward(UserProfileActivity::class.java)
        }
    }

    /**
     * Refreshing on every visibility change means a login or logout done on another screen shows
     * up when the user returns.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        updateUI()
    }

    private fun updateUI() {
        if (LoginUserMgr.getInstance().isLogin) {
            // The request is asynchronous; the lines below fill the name and phone at once from
            // the cached user info, and handleData overwrites them when the response arrives.
            getUserInfo(LoginUserMgr.getInstance().token)

            val list = ArrayList<KeyValueBean>()
            // onItemClick reads these constructor arguments back: the first as flag, the third as
            // value (intent extras) and the fourth as cls (target activity).
            list.add(KeyValueBean(R.mipmap.mine_menu_mfkd, "免费开店", null, OpenShopctivity::class.java))
            list.add(KeyValueBean(R.mipmap.mine_menu_zhgl, "账户管理", null, UserProfileActivity::class.java))
            val addressExtras = HashMap<String, Any>()
            // The keys url, title and hideNaviBar are copied into the intent extras by onItemClick
            // when this row is tapped.
            addressExtras["url"] = "${HttpConstants.H5_SHOP_HOST}/pagesU/address/address?token=${LoginUserMgr.getInstance().token}&type=app"
            addressExtras["title"] = "收货地址管理"
            addressExtras["hideNaviBar"] = true
            list.add(KeyValueBean(R.mipmap.mine_menu_shdz, "收货地址管理", addressExtras, X5WebViewActivity::class.java))
            list.add(KeyValueBean(R.mipmap.mine_menu_gywm, "关于我们", null, AboutActivity::class.java))
            // No target class, so onItemClick takes its else branch and recognises this row by its
            // flag.
            list.add(KeyValueBean(R.mipmap.ico_logout, "安全退出", null))

            mAdapter!!.setNewInstance(list)
            mActivity.addTextViewByIdAndStr(R.id.tv_my_name, LoginUserMgr.getInstance().userInfo.nickname)
            mActivity.addTextViewByIdAndStr(R.id.tv_my_mobile, LoginUserMgr.getInstance().userInfo.phone)
        } else {
            // Logged out: placeholder name, empty phone and role, default avatar, and
            // setNewInstance(null) to empty the menu.
            view!!.findViewById<TextView>(R.id.tv_my_name).text = "登录可享受更多服务"
            view!!.findViewById<TextView>(R.id.tv_my_mobile).text = ""
            view!!.findViewById<TextView>(R.id.tv_my_role).text = ""
            view!!.findViewById<ImageView>(R.id.iv_my_avatar).setImageResource(R.mipmap.user_header_def)
            mAdapter!!.setNewInstance(null)
        }
    }

    /**
     * Shows the progress dialog, then sends a GET to /sys/user/info with an empty parameter map.
     */
    private fun getUserInfo(token: String) {
        mActivity.showDialog()
        RxHttpUtils.get(
            HttpConstants.USER_HOST, "/sys/user/info",
            HashMap<String, Any>(), object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                mActivity.closeDialog()
                if (httpResult.isSuccess) {
                    // Serialising data to a JSON string and parsing it back turns whatever generic
                    // type data holds into a typed LoginUserInfo.
                    val userInfo = JSONObject.parseObject(
                        JSONObject.toJSONString(httpResult.data), LoginUserInfo::class.java)
                    LoginUserMgr.getInstance().loginSuccess(userInfo)
                    handleData()
                } else {
                    (mActivity as? BaseAppActivity)?.handleHttpResp(httpResult)
                }
            }

            // The error goes to the host's handler only when the host is a BaseAppActivity;
            // otherwise it is dropped.
            override fun onError(t: Throwable) {
                (mActivity as? BaseAppActivity)?.handleHttpError(t)
            }
        })
    }

    private fun handleData() {
        val lpm = LoginUserMgr.getInstance()
        // Fills the header only while still logged in, so a response that lands after logout
        // leaves the logged-out placeholders in place.
        if (lpm.isLogin) {
            view!!.findViewById<TextView>(R.id.tv_my_name).text = LoginUserMgr.getInstance().userInfo.nickname
            view!!.findViewById<TextView>(R.id.tv_my_mobile).text = LoginUserMgr.getInstance().userInfo.phone
            view!!.findViewById<TextView>(R.id.tv_my_role).text = LoginUserMgr.getInstance().userRole
            // fallback covers a null avatar URL and error covers a failed load; in both cases the
            // default avatar is shown. CircleCrop crops the image to a circle.
            Glide.with(mActivity).load(lpm.userInfo.avatar).fallback(R.mipmap.user_header_def)
                .error(R.mipmap.user_header_def)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(view!!.findViewById<ImageView>(R.id.iv_my_avatar))
        }
    }

    override fun onClick(v: View) {
        // Ignores a repeat tap on the same view that comes too quickly.
        if (XClickUtil.isFastDoubleClick(v)) return

        //页面按钮
        if (!LoginUserMgr.getInstance().isLogin) { //未登陆,去登陆
            mActivity.forward(LoginActivity::class.java)
            return
        }

        //登录后操作
        if (StringUtils.isNotNull(v.tag)) {
            //单独处理tab点击事件
            when (Integer.parseInt(v.tag.toString())) {
                // Publishing does not open directly; it goes through the merchant check with type
                // "发布".
                0 -> { // 我的发布
                    checkMerchantNeedCompleted("发布")
                }
                1 -> {// 我的订单
                    // Arguments are the host activity, page title, URL with the login token, and a
                    // boolean flag passed to the web view screen.
                    X5WebViewActivity.openUrl(
                        mActivity,
                        "我的订单",
                        "${HttpConstants.H5_SHOP_HOST}/pages/order/order?status=0&token=${LoginUserMgr.getInstance().token}",
                        true
                    )
                }
                3 -> { //退换售后
                    X5WebViewActivity.openUrl(
                        mActivity,
                        "退换/售后",
                        "${HttpConstants.H5_SHOP_HOST}/pagesA/after_sale/list?token=${LoginUserMgr.getInstance().token}",
                        true
                    )
                }
                2 -> { //我的评价
                    X5WebViewActivity.openUrl(
                        mActivity,
                        "评价",
                        "${HttpConstants.H5_SHOP_HOST}/pages/order/orderevaluate?token=${LoginUserMgr.getInstance().token}",
                        true
                    )
                }

                4->{ //收藏

                    X5WebViewActivity.openUrl(
                        mActivity,
                        "收藏",
                        "${HttpConstants.H5_SHOP_HOST}/pagesU/user/collect?token=${LoginUserMgr.getInstance().token}",
                        true
                    )
                }
            }
        }
    }


    /**
     * A row with a target class opens that activity, carrying its extras. A row without one does
     * something only if it is the logout row.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (XClickUtil.isFastDoubleClick(view)) return
        val kvb = mAdapter!!.getItem(position)
        if (StringUtils.isNotNull(kvb.cls)) {

            // The shop-opening row is intercepted and routed through the merchant check instead of
            // starting the activity directly.
            if (kvb.cls==OpenShopctivity::class.java){
                checkMerchantNeedCompleted("免费开店")
                return
            }
            val ntt = Intent(mActivity, kvb.cls)

            // The as? cast yields null when value is null or not a HashMap, and the null check
            // then skips the copy.
            val map = kvb.value as? HashMap<String, Any>
            if (StringUtils.isNotNull(map)) {

                // Only Boolean, String and Int values are copied; any other type is dropped. For
                // the address row this gives url and title as strings and hideNaviBar=true as a
                // Serializable extra.
                for (key in map!!.keys) {
                    val valueObj = map[key]

                    if (valueObj is Boolean) {
                        ntt.putExtra(key, valueObj as Serializable)
                    } else if (valueObj is String) {
                        ntt.putExtra(key, valueObj)
                    } else if (valueObj is Int) {
                        ntt.putExtra(key, valueObj)
                    }
                }
            }
            mActivity.forward(ntt)

        } else {
            // Rows without a class are ignored unless their flag is the logout icon.
            if (kvb.flag == R.mipmap.ico_logout) {
                DialogUtils.showDialog(
                    "提示",
                    "确定退出当前账号吗",
                    "取消",
                    "确定",
                    mActivity,
                    object : DialogUtils.OnBtnClickListener {
                        override fun onConfirm() {
                            // With a network connection tryLogout shows the progress dialog first;
                            // without one doLogout runs straight away. Both paths end in doLogout.
                            if (AppUtil.isNetworkAvailable()) {
                                tryLogout()
                            } else {
                                doLogout()
                            }
                        }

                        override fun onCancel() {}
                    })
            }
        }
    }

    protected fun tryLogout() {
        mActivity.showDialog()
        this.doLogout();

    }

    /**
     * 退出处理
     */
    private fun doLogout() {
        // Clears the stored login, then casts the host to MainActivity. The cast throws if the
        // fragment is hosted by any other activity.
        LoginUserMgr.getInstance().userLogout()
        (mActivity as MainActivity).showHomePage()
        mActivity.closeDialog()
    }


    /**
     * 免费开店 校验商家信息
     */
    private fun checkMerchantNeedCompleted(type: String) {
        // type chooses what happens once the merchant is approved: "免费开店" opens the shop screen,
        // and "发布" opens the publish page.
        mActivity.showDialog()
        RxHttpUtils.get(
            HttpConstants.MACHINE_HOST, "/api/single/store/checkMerchantNeedCompleted", HashMap<String, Any>(),
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    mActivity.closeDialog()
                    if (httpResult.isSuccess) {
                        // Parses the whole result, not just its data, into ResultBean; getData
                        // then gives the merchant status code.
                        val vo = JSONObject.parseObject(
                            JSONObject.toJSONString(httpResult),
                            ResultBean::class.java
                        )
                        // 1 shows the under-review dialog, and 3 means approved. Any other value,
                        // including a missing one, asks the user to complete their details.
                        when (vo.getData()) {
                            1 -> { //审核中
                                DialogUtils.showExamineDialog(mActivity)
                            }
                            3 -> {
                                //审核通过
                                if ( "免费开店"==type) {
                                    // A type matching neither string does nothing on approval.
                                    mActivity.forward(OpenShopctivity::class.java)
                                }else if("发布"==type){
                                    X5WebViewActivity.openUrl(
                                        mActivity,
                                        "发布",
                                        "${HttpConstants.H5_SHOP_HOST}/pages/labor/published?token=${LoginUserMgr.getInstance().token}",
                                        true
                                    )
                                }
                            }
                            else -> {
                                DialogUtils.showDialog(
                                    "完善资料",
                                    "请完善资料后继续使用该模块功能",
                                    "再想想",
                                    "去完善",
                                    mActivity,
                                    object : DialogUtils.OnBtnClickListener {
                                        override fun onConfirm() {
                                            // The completion page lives on H5_HOST under a hash
                                            // route, with the login token appended as a query
                                            // parameter.
                                            X5WebViewActivity.openUrl(
                                                mActivity,
                                                "完善信息",
                                                "${HttpConstants.H5_HOST}/#/assetsBusiness/index?token=${LoginUserMgr.getInstance().token}",
                                                true
                                            )
                                        }

                                        override fun onCancel() {}
                                    }
                                )

                            }
                        }
                    } else {
                        (mActivity as? BaseAppActivity)?.handleHttpResp(httpResult)
                    }
                }

                // The progress dialog opened above is closed only in onResponse, not on this path.
                override fun onError(t: Throwable) {
                    (mActivity as? BaseAppActivity)?.handleHttpError(t)
                }
            }
        )
    }

    override fun onLocation(location: BDLocation) {

    }


}
