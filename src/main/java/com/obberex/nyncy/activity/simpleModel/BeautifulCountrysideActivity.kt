/*
 * Shows a paged list from the "/rural/Beaucountry/list" endpoint with pull-to-refresh and
 * load-more, and opens CommonDetailActivity for a tapped record. onCreate gets the adapter from
 * getAdapter and wires the click, load-more and refresh listeners. onResume, pull-to-refresh and
 * the right navigation button reset pageNum to 1 and call loadDatas. loadDatas replaces the rows
 * for page 1 and appends them for later pages, then tells the load-more module whether more may
 * follow. On failure it steps pageNum back so the next load-more asks for the same page again.
 */
package com.obberex.nyncy.activity.simpleModel

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.adapter.BeautifulCountrysideAdapter
import com.obberex.nyncy.adapter.MlxcBannerAdapter
import com.obberex.nyncy.bean.BeautifulCountryBean
import com.obberex.nyncy.bean.BeautifulCountrysideBannerBean
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.hmc.utils.StringUtils
import com.hmc.utils.XClickUtil
import kotlinx.android.synthetic.main.activity_beautiful_countryside.*

class BeautifulCountrysideActivity : BaseAppActivity() {
    var bannerAdapter: MlxcBannerAdapter? = null
    private var mAdapter: BeautifulCountrysideAdapter? = null
    // Initial list handed to the adapter; the item click listener reads the tapped record from it
    // by position.
    private val list: ArrayList<BeautifulCountryBean.RecordsBean> = ArrayList()
    val banners: MutableList<BeautifulCountrysideBannerBean.DataBean> = ArrayList()
    private var typeId = -1

    override fun initNaviHeadView() {
        // ImmersionBar pushes navi_left_img_btn below the status bar, keeps the soft keyboard
        // hidden on entry and uses light status bar text.
        ImmersionBar.with(this)
                .titleBarMarginTop(navi_left_img_btn)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                .statusBarDarkFont(false)
                .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getAdapter creates the adapter and layout manager on its first call, and the cast
        // narrows its return type back to the concrete adapter.
        mAdapter = getAdapter() as BeautifulCountrysideAdapter?
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Every return to the foreground, the first one included, reloads the list from page 1.
        onRefresh()
    }

    private fun onRefresh() {
        // Setting pageNum to 1 makes loadDatas replace the rows instead of appending to them.
        pageNum = 1
        loadDatas()
    }

    private fun initListener() {
        mAdapter?.setOnItemClickListener { _, _, i ->
            val intent = Intent(mActivity, CommonDetailActivity::class.java)
            intent.putExtra("bean", list[i])
            forward(intent)
        }
        mAdapter?.loadMoreModule?.setOnLoadMoreListener {
            // The page is advanced before the request; both failure paths in loadDatas undo this.
            pageNum++
            loadDatas()
        }
        refresh_layout.setOnRefreshListener { onRefresh() }
        mRecyclerView.adapter = mAdapter
    }

    fun getAdapter(): RecyclerView.Adapter<*>? {
        // Only the first call builds the adapter and sets the layout manager; later calls return
        // the same instance.
        if (mAdapter == null) {
            mAdapter = BeautifulCountrysideAdapter(mActivity, list)
            val manager = LinearLayoutManager(this)
            mRecyclerView.layoutManager = manager
        }
        return mAdapter
    }

    fun loadDatas() {
        val map: MutableMap<String, Any> = HashMap()
        map["pageNum"] = pageNum
        map["identification"] = 1
        showDialog()
        RxHttpUtils.get(HttpConstants.NAME_LIBRARY_HOST, "/rural/Beaucountry/list", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                // The refresh spinner is stopped on every response, successful or not.
                refresh_layout.isRefreshing = false
                closeDialog()
                if (httpResult.isSuccess) {
                    val gson = Gson()
                    val data: BeautifulCountryBean = gson.fromJson(gson.toJson(httpResult.data), BeautifulCountryBean::class.java)
                    // Page 1 means a refresh, so the rows are replaced; any later page adds its
                    // records below the existing ones.
                    if (pageNum == 1) {
                        mAdapter!!.setList(data.records)
                    } else {
                        mAdapter!!.addData(data.records)
                    }
                    // A full page of 10 records means more may follow
                    val loadComplete = StringUtils.isNotEmpty(data.records) && data.records.size == HttpConstants.PAGE_SIZE
                    // loadMoreComplete keeps load-more active for the next scroll, while
                    // loadMoreEnd(false) marks the end and shows the end view; a page with fewer
                    // records than PAGE_SIZE, or none, ends loading.
                    if (loadComplete) {
                        if (mAdapter != null) {
                            mAdapter!!.loadMoreModule?.loadMoreComplete()
                        }
                    } else {
                        if (mAdapter != null) {
                            mAdapter!!.loadMoreModule?.loadMoreEnd(false)
                        }
                    }
                } else {
                    // Stepping back means the next load-more retries the failed page; the guard
                    // keeps pageNum from dropping below 1.
                    if (pageNum > 1) pageNum--
                    if (mAdapter != null) {
                        mAdapter!!.loadMoreModule?.loadMoreFail()
                    }
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                refresh_layout.isRefreshing = false
                if (pageNum > 1) pageNum--
                if (mAdapter != null) {
                    mAdapter!!.loadMoreModule?.loadMoreFail()
                }
                handleHttpError(t)
            }
        })
    }

    private fun loadBannerData() {
        val map: HashMap<String, Any> = HashMap()
        showDialog()
        RxHttpUtils.get(HttpConstants.NAME_LIBRARY_HOST, "/rural/Rotation/list", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                if (httpResult.isSuccess) {
                    val gson = Gson()
                    // Unlike loadDatas, the whole result object is re-serialized here, and the
                    // banner items are read from the bean's data field.
                    val data: BeautifulCountrysideBannerBean = gson.fromJson(gson.toJson(httpResult), BeautifulCountrysideBannerBean::class.java)
                    banners.clear()
                    banners.addAll(data.data)
                    bannerAdapter!!.notifyDataSetChanged()
                } else {
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                handleHttpError(t)
            }
        })
    }

    override fun onNaviRightClick(v: View) {
        super.onNaviRightClick(v)
        // Rapid repeat taps are ignored, so a burst of clicks triggers only one refresh.
        if (XClickUtil.isFastDoubleClick(v)) {
            return
        }
        onRefresh()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_beautiful_countryside
    }

    override fun needChangeStatusBar(): Boolean {
        return false
    }
}
