/*
 * Shows a horizontal strip of category tags above a two-column staggered grid of paged records,
 * both fetched from HttpConstants.NAME_LIBRARY_HOST. initTag flattens every group's ruralClassList
 * into tagList, which the tag adapter reads directly, while loadData fetches record pages into
 * mAdapter, replacing the grid on page 1 and appending on later pages. onCreate builds the
 * adapters, then registers listeners, then asks for tags. Each onResume, pull-to-refresh and
 * debounced right-nav click resets pageNum to 1 and reloads. Non-blank search text filters both
 * requests.
 */
package com.obberex.nyncy.activity.simpleModel

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.adapter.LeisureAgricultureAdapter
import com.obberex.nyncy.bean.BeautifulCountryBean
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.LeisureAgricultureTagBean
import com.obberex.nyncy.bean.TagBean
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.clickWithTrigger
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.hmc.utils.StringUtils
import com.hmc.utils.XClickUtil
import android.widget.ImageView
import kotlinx.android.synthetic.main.activity_leisure_agriculture.*

/**
 * 休闲农业
 */
class LeisureAgricultureActivity : BaseAppActivity() {

    // Null until initRecyclerView; loadData's response dereferences it with !!, so it must be
    // built before any record request.
    private var mAdapter: LeisureAgricultureAdapter? = null
    // Handed to LeisureAgricultureAdapter, and the item click handler indexes it by adapter
    // position.
    private var list = ArrayList<BeautifulCountryBean.RecordsBean>()
    // Given to the tag adapter when it is built and refilled in place, never reassigned, so
    // notifyDataSetChanged shows the new contents.
    private var tagList = ArrayList<TagBean>()

    override fun initNaviHeadView() {

        // Pushes cl_top below the status bar, paints the status bar white with dark icons, and
        // keeps the soft keyboard hidden on entry.
        ImmersionBar.with(this)
            .titleBarMarginTop(cl_top)
            .keyboardEnable(true)
            .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init();
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_leisure_agriculture
    }

    override fun needChangeStatusBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Order matters: initListener reaches the adapters through safe calls and mAdapter?, so
        // with no adapters yet its item click listeners would silently not be registered.
        initRecyclerView()
        initListener()
        initTag()
    }

    // Sends the trimmed search text as "name" only when non-blank, so an empty box sends an empty
    // map.
    private fun initTag() {
        val map = HashMap<String, Any?>()
        if (!et_search.text.toString().trim().isNullOrBlank()) {
            map["name"] = et_search.text.toString().trim()
        }

        showDialog()
        RxHttpUtils.get(HttpConstants.NAME_LIBRARY_HOST, "/rural/ClassGroup/listAll", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                if (httpResult.isSuccess) {
                    val gson = Gson()
                    // HttpResult<*> has an untyped payload, so the whole result is written back to
                    // JSON and read as the typed envelope; loadData instead converts only
                    // httpResult.data.
                    val tagBean: LeisureAgricultureTagBean? =
                        gson.fromJson(
                            gson.toJson(httpResult),
                            LeisureAgricultureTagBean::class.java
                        )
                    tagBean?.let {
                        // Cleared before refilling so a repeat call replaces the tags instead of
                        // duplicating them; two groups with 3 and 2 classes give 5 tags in group
                        // order.
                        tagList.clear()
                        tagBean.data.forEach {
                            // Null groups are skipped; every non-null group's classes become tags
                            // carrying its id, groupId, name and picture.
                            it?.let { group ->
                                group.ruralClassList.forEach {
                                    tagList.add(TagBean(it.id,it.groupId,it.generalCategoryName,it.classPicture))
                                    rv_tag.adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                } else {
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                handleHttpError(t)
            }
        })
    }

    private fun initRecyclerView() {
        rv_tag.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_tag.adapter = object : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.adapter_xxny_tag, tagList) {
            override fun convert(holder: BaseViewHolder, item: TagBean) {
                holder.setText(R.id.tv_tag, item.name)
                // Glide ties the image load to the activity's lifecycle.
                Glide.with(mActivity)
                    .load(item.imgUrl)
                    .into(holder.getView<ImageView>(R.id.iv_tag))
            }
        }

        // Two columns, with each item's height set by its own content.
        recyclerview.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        mAdapter = LeisureAgricultureAdapter(mActivity, list)
        recyclerview.adapter = mAdapter
    }


    override fun onResume() {
        super.onResume()
        // Runs on first display too, since onResume follows onCreate, and again whenever the user
        // returns, for example from the detail screen.
        onRefresh()
    }

    private fun onRefresh() {
        // Resetting to 1 before loading makes the response replace the grid rather than append.
        pageNum = 1
        loadData()
    }

    private fun initListener() {
        // Opens the full category screen; clickWithTrigger guards the tap.
        tv_all_type.clickWithTrigger {
            var intent = Intent(mActivity, LeisureAgricultureAllTypeActivity::class.java)
            forward(intent)
        }

        (rv_tag.adapter as? BaseQuickAdapter<*, *>)?.setOnItemClickListener { adapter, view, position ->
            var intent = Intent(mActivity, LeisureAgricultureListActivity::class.java)
            // The list screen receives the tapped tag's name and id as "tag" and "tagId".
            intent.putExtra("tag",tagList[position].name)
            intent.putExtra("tagId",tagList[position].id)
            forward(intent)
        }

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mActivity, CommonDetailActivity::class.java).apply {
                // The whole record is passed as the "bean" extra.
                putExtra("bean", list[position])
            }
            forward(intent)
        }
        recyclerview.setLoadMoreListener {
            // The page number advances before the request; both failure paths in loadData step it
            // back.
            pageNum++
            loadData()
        }
        refresh_layout.setOnRefreshListener { onRefresh() }
    }

    private fun loadData() {
        val map = HashMap<String, Any?>()
        if (!et_search.text.toString().trim().isNullOrBlank()) {
            // The search text is sent as "scenicSpotName", unlike the "name" key used for tags.
            map["scenicSpotName"] = et_search.text.toString().trim()
        }
        map["pageNum"] = pageNum
        // Always sent as 1 alongside the page number.
        map["identification"] = 1

        showDialog()
        RxHttpUtils.get(HttpConstants.NAME_LIBRARY_HOST, "/rural/Agriculture/list", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                // Stops the pull-to-refresh spinner for every response, success or not.
                refresh_layout.isRefreshing = false
                closeDialog()
                if (httpResult.isSuccess) {
                    val gson = Gson()
                    val bean =
                        gson.fromJson(
                            gson.toJson(httpResult.data),
                            BeautifulCountryBean::class.java
                        )
                    bean.let {
                        if (pageNum == 1) {
                            // Page 1 replaces the grid and any later page appends, so a load-more
                            // that asked for page 3 adds after the first two pages.
                            mAdapter!!.setList(it.records)
                        } else {
                            mAdapter!!.addData(it.records)
                        }
                        // a full page of 10 records means more may follow
                        recyclerview.loadMoreFinish(
                            StringUtils.isEmpty(it.records),
                            StringUtils.isNotEmpty(it.records) && it.records.size == HttpConstants.PAGE_SIZE
                        )
                    }
                } else {
                    // A failed page reports no records but keeps more available, so load-more can
                    // fire again, and the failed page is asked for again.
                    if (pageNum > 1) pageNum--
                    recyclerview.loadMoreFinish(true, true)
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                refresh_layout.isRefreshing = false
                // Same rollback as the failure branch: a load-more that moved pageNum from 2 to 3
                // and then errors brings it back to 2, so the next load-more asks for page 3
                // again.
                if (pageNum > 1) pageNum--
                recyclerview.loadMoreFinish(true, true)
                handleHttpError(t)
            }
        })
    }

    override fun onNaviRightClick(v: View?) {
        super.onNaviRightClick(v)
        // A fast second tap is ignored, so one burst of taps starts a single reload.
        if (XClickUtil.isFastDoubleClick(v)) return
        onRefresh()
    }
}
