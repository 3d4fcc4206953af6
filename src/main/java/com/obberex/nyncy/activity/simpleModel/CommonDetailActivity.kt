/*
 * Shows one record passed in through the intent. initNaviHeadView reads the serialized bean,
 * configures the WebView, renders the record's HTML text into it, fills the title and address, and
 * loads the header image with Glide. It then sets up ImmersionBar so the status bar sits over the
 * header.
 */
package com.obberex.nyncy.activity.simpleModel

import android.view.WindowManager
import android.webkit.WebSettings

import com.obberex.nyncy.parseHtmlTag
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.bean.BeautifulCountryBean
import com.obberex.nyncy.bean.machine.OrderDetailBean
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_beautiful_countryside_detail.*

//通用详情
class CommonDetailActivity : BaseAppActivity() {
    var bean: BeautifulCountryBean.RecordsBean? = null

    var id = 0

    override fun getLayoutResId() = R.layout.activity_beautiful_countryside_detail

    override fun needChangeStatusBar() = false

    override fun initNaviHeadView() {
        // The safe cast yields null instead of throwing when the extra is absent or of another
        // class.
        bean = intent.getSerializableExtra("bean") as? BeautifulCountryBean.RecordsBean
        // The settings are applied before any content loads, so the HTML is laid out in a single
        // column with JavaScript enabled.
        initWebView()
        bean?.text?.let { tv_content.loadDataWithBaseURL(null, it.parseHtmlTag(), "text/html", "utf-8", null) }
        // Plain let runs even when name is null, so a null or blank name falls back to
        // scenicSpotName; for example, name "" with scenicSpotName "X" shows "X".
        tv_title.text = bean?.name.let { if (it.isNullOrBlank()) bean?.scenicSpotName else bean?.name }
        tv_address.text = bean?.address
        // This line dereferences bean with !!, so the screen expects the extra. Glide shows
        // testbg1 when detailTop is null (fallback) or fails to load (error).
        Glide.with(this).load(bean!!.detailTop)
            .error(R.mipmap.testbg1)
            .fallback(R.mipmap.testbg1)
            .into(iv_bg)
        initData()


        // Moves the back button down by the status bar height, since the header runs under a bar
        // with light icons.
        ImmersionBar.with(this)
            .titleBarMarginTop(navi_left_img_btn)
            .keyboardEnable(true)
            .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            .statusBarDarkFont(false)
            .init()
    }

    private fun initWebView() {
        val webSettings = tv_content.settings   //获取WebSettings对象
        webSettings.javaScriptEnabled = true    //让WebView能够执行javaScript
        webSettings.setSupportZoom(false)    //不支持页面缩放
        webSettings.builtInZoomControls = false    //关闭内置缩放功能
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN   //支持内容重新布局
        webSettings.displayZoomControls = false    //隐藏原生的缩放控件
    }


    private fun initData() {
    }

    private fun handleData(detailBean: OrderDetailBean) {
    }

    // Codes outside 0 to 3, such as 4, return null.
    private fun getPayTypeStr(payType: Int): String? {
        return when (payType) {
            0 -> "未支付"
            1 -> "微信"
            2 -> "支付宝"
            3 -> "余额支付"
            else -> null
        }
    }

}
