/*
 * Shows the detail of one published subsidy entry, fetched by the integer id passed in the intent.
 * initNaviHeadView sets the title and calls initData. initData sends a GET request, and a
 * successful reply goes to handleData. handleData rewrites the HTML description so images fit the
 * screen and links become plain text, then loads it into the web view and fills the name and time
 * fields. A loading dialog is shown before the request and closed when a response arrives.
 */
package com.obberex.nyncy.activity.subsidy

import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.SubsidyListBean
import com.obberex.nyncy.bean.machine.SubsidyHomeDetailBean
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.Utils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_subsidy_home_detail.*

class SubsidyDetailActivity : BaseAppActivity() {

    var id = 0
    var bean: SubsidyListBean? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_subsidy_home_detail
    }

    // Turns on JavaScript for tv_content, turns off zoom and its controls, and uses single-column
    // layout. A client then resizes the view once each page finishes loading.
    private fun initWebView() {


        val webSettings = tv_content.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.setDisplayZoomControls(false)
        tv_content.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Shrink the page view by the height of the surrounding scroll view
                var layoutParams = view!!.layoutParams
                // With !! above, a null view throws here. Worked example: a view 2000 px tall
                // inside a scroll view 800 px tall is set to 1200 px.
                val contentHeight = view.height

                layoutParams.height = contentHeight - scrollView!!.height

                view.layoutParams = layoutParams
            }
        }
    }


    override fun initNaviHeadView() {
        findViewById<TextView>(R.id.navi_title_txt).text = "补贴公示详情"

        tv_name.text = Utils.formatStr(bean?.name)
        initData()
    }


    private fun initData() {
        id = intent.getIntExtra("id", 0)
        // The default 0 stands for a missing id. In that case no request is sent and no dialog is
        // shown.
        if (id == 0) return
        showDialog()
        val params = HashMap<String, Any>()
        params["id"] = id
        RxHttpUtils.get(
            HttpConstants.SUBSIDY_HOST, "/declare/declareSubsidyPublicitiesController/selById",
            params, object : RxHttpUtils.Callback {
                override fun onResponse(response: HttpResult<*>) {
                    closeDialog()
                    if (response.isSuccess()) {
                        // response.data has no static type. Serializing it back to JSON and
                        // parsing that as SubsidyHomeDetailBean turns the generic maps into the
                        // typed bean.
                        val homeDetailBean = Gson().fromJson(
                            Gson().toJson(response.data),
                            SubsidyHomeDetailBean::class.java
                        )
                        handleData(homeDetailBean)
                    } else {
                        handleHttpResp(response)
                    }
                }

                override fun onError(t: Throwable) {
                    handleHttpError(t)
                }
            }
        )
    }

    private fun handleData(detailBean: SubsidyHomeDetailBean) {
        var content = detailBean.description
        // Only matches tags written "<img " with a space. Without DOTALL the lazy `.*?` stops at
        // the first ">" on the same line.
        content = content.replace("<img .*?>".toRegex()) {
            // Width and height are removed only when a space follows the closing quote, so an
            // attribute placed last before ">" stays. For example, `<img src="a.png" width="300"
            // height="200" />` becomes `<img width="100%"  src="a.png" />`.
            var temp = it.value.replace("width=\".*?\" ".toRegex(), "")
            temp = temp.replace("height=\".*?\" ".toRegex(), "")
            temp = temp.replace("<img".toRegex(), "<img width=\"100%\" ")

            return@replace temp
        }.replace("</a>", "").replace("<a.*?>".toRegex(), "")

        // A null base URL means relative image or link paths in the description have no base to
        // resolve against.
        webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)


        tv_name.text = detailBean.name
        tv_time.text = detailBean.operateTime
    }
}
