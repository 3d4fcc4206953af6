/*
 * Lists every tag group as a row followed by that group's classes in a four-column grid, and opens
 * the list screen for a tapped class. initNaviHeadView sets the title, builds the grid and starts
 * the single request. loadData flattens the groups into tagList, putting a header entry with
 * groupId 0 before each group's classes. The click listener relies on that 0 to ignore headers.
 */
package com.obberex.nyncy.activity.simpleModel

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.adapter.LeisureAgricultureAllTypeAdapter
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.LeisureAgricultureTagBean
import com.obberex.nyncy.bean.TagBean
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_leisure_agriculture_all_type.*

/**
 * 休闲农业
 */
class LeisureAgricultureAllTypeActivity : BaseAppActivity() {
    // Shared with the adapter; header entries have groupId 0 and an empty picture, class entries
    // keep their real groupId.
    var tagList = ArrayList<TagBean>()

    override fun initNaviHeadView() {
        navi_title_txt.text = "全部分类"
        // The grid is built before loading so notifyDataSetChanged reaches an attached adapter.
        initRecyclerView()
        loadData()
    }

    private fun initRecyclerView() {
        var manager = GridLayoutManager(this, 4)
        var adapter = LeisureAgricultureAllTypeAdapter(this, tagList)
        adapter.setOnMyChannelItemClickListener {
            // group headers carry groupId 0 and are not clickable
            if (it.groupId!=0){
                val intent = Intent(mActivity, LeisureAgricultureListActivity::class.java)
                intent.putExtra("tag",it.name)
                intent.putExtra("tagId",it.id)
                forward(intent)
            }
        }
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Items of view type 0 take all four spans and others take one, so six one-span
                // items after a full-width row fill a row of 4 and a row of 2.
                return if (adapter.getItemViewType(position) == 0) {
                    manager.spanCount
                } else {
                    1
                }
            }
        }

        recyclerview.layoutManager = manager
        recyclerview.adapter = adapter
    }

    private fun loadData() {
        val map = HashMap<String, Any?>()
        // No search filter here, only identification 1, so every group is listed.
        map["identification"] = 1

        showDialog()
        RxHttpUtils.get(HttpConstants.NAME_LIBRARY_HOST, "/rural/ClassGroup/listAll", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                refresh_layout.isRefreshing = false
                if (httpResult.isSuccess) {
                    val gson = Gson()
                    val tagBean: LeisureAgricultureTagBean? =
                        gson.fromJson(
                            gson.toJson(httpResult),
                            LeisureAgricultureTagBean::class.java
                        )
                    tagBean?.let {
                        tagList.clear()
                        tagBean.data.forEach {
                            // Each group adds its header first, using its own id and name; groups
                            // A with 2 classes and B with 1 yield A, a1, a2, B, b1.
                            tagList.add(TagBean(it.id,0,it.generalCategoryName,""))
                            it?.let { group ->
                                group.ruralClassList.forEach {
                                    tagList.add(TagBean(it.id,it.groupId,it.generalCategoryName,it.classPicture))
                                    recyclerview.adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                } else {
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                refresh_layout.isRefreshing = false
                handleHttpError(t)
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_leisure_agriculture_all_type
    }
}
