/*
 * Shows a paged, pull-to-refresh list of records for the category named in the launching Intent,
 * and opens a detail screen when a record is tapped. initNaviHeadView reads the extras, sets the
 * title, wires the RecyclerView, adapter and listeners, then fetches the first page. Load-more
 * raises pageNum and refresh resets it to 1, and both then call loadData. The response callback
 * uses pageNum to decide whether to replace or append rows, and uses the size of the returned page
 * to decide whether load-more stays open.
 */
package com.obberex.nyncy.activity.simpleModel

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.adapter.LeisureAgricultureListAdapter
import com.obberex.nyncy.bean.BeautifulCountryBean
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.hmc.utils.StringUtils
import kotlinx.android.synthetic.main.activity_leisure_agriculture_all_type.*

class LeisureAgricultureListActivity : BaseAppActivity() {

    private var list = ArrayList<BeautifulCountryBean.RecordsBean>()
    var mAdapter: BaseQuickAdapter<BeautifulCountryBean.RecordsBean, BaseViewHolder>? = null
    // Category id from the "tagId" extra; it stays -1 when the extra is absent and is sent to the
    // server unchanged as scenicSpotClassId.
    var tagId = -1

    var tag: String? = null

    override fun initNaviHeadView() {
        tagId = intent.getIntExtra("tagId", -1)
        tag = intent.getStringExtra("tag")
        navi_title_txt.text = tag
        initRecyclerView()
        loadData()
    }

    private fun initRecyclerView() {
        recyclerview.layoutManager = LinearLayoutManager(this)
        mAdapter = LeisureAgricultureListAdapter(mActivity, list)
        recyclerview.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mActivity, CommonDetailActivity::class.java)
            // The tapped record is read from list by adapter position and handed to
            // CommonDetailActivity as the "bean" extra.
            intent.putExtra("bean", list[position])
            forward(intent)
        }

        mAdapter?.loadMoreModule?.setOnLoadMoreListener {
            // The page is advanced before fetching; if that page fails, the failure and error
            // paths lower it again so the next load-more asks for the same page.
            pageNum++
            loadData()
        }

        refresh_layout.setOnRefreshListener {
            onRefresh()
        }
    }

    private fun onRefresh() {
        // Resetting to 1 makes the response replace the adapter's rows through setList instead of
        // appending to them.
        pageNum = 1
        loadData()
    }

    private fun loadData() {
        val map = HashMap<String, Any>()
        map["pageNum"] = pageNum
        map["scenicSpotClassId"] = tagId
        map["identification"] = 1
        showDialog()
        RxHttpUtils.get(HttpConstants.NAME_LIBRARY_HOST, "/rural/Agriculture/list", map,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    refresh_layout.isRefreshing = false
                    closeDialog()
                    if (httpResult.isSuccess) {
                        // The data payload arrives untyped, so it is written back to JSON and
                        // parsed as BeautifulCountryBean to reach its records.
                        val gson = Gson()
                        val bean = gson.fromJson(
                            gson.toJson(httpResult.data),
                            BeautifulCountryBean::class.java
                        )
                        // Page 1 replaces the rows, so a refresh drops stale ones; pages 2, 3 and
                        // later are appended after the rows already shown.
                        if (pageNum == 1) {
                            mAdapter!!.setList(bean.records)
                        } else {
                            mAdapter!!.addData(bean.records)
                        }
                        // A full page of 10 means more may follow
                        if (StringUtils.isNotEmpty(bean.records)
                            && bean.records.size == HttpConstants.PAGE_SIZE
                        ) {
                            mAdapter?.loadMoreModule?.loadMoreComplete()
                        } else {
                            // A page shorter than PAGE_SIZE, or an empty one, is taken as the last
                            // page; the true argument asks the adapter to hide its end-of-list
                            // footer.
                            mAdapter?.loadMoreModule?.loadMoreEnd(true)
                        }
                    } else {
                        // On a failed response the load-more state is still completed, so the
                        // footer stops loading and can be triggered again for the same page.
                        if (pageNum > 1) pageNum--
                        mAdapter?.loadMoreModule?.loadMoreComplete()
                        handleHttpResp(httpResult)
                    }
                }

                override fun onError(t: Throwable) {
                    // Mirrors the failure branch: it clears the refresh spinner and undoes a
                    // load-more page increment, e.g. a failed page 3 leaves pageNum at 2.
                    refresh_layout.isRefreshing = false
                    if (pageNum > 1) pageNum--
                    mAdapter?.loadMoreModule?.loadMoreComplete()
                    handleHttpError(t)
                }
            })
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_leisure_agriculture_all_type
    }
}
