/*
 * Lists six convenience-query shortcuts in a four-column grid and opens the chosen one's web page.
 * mockData fills tagList with entries whose int1 is an icon resource, string1 a label and string2
 * a URL. It then builds the adapter, its click handler and the span rule before handing the
 * manager and adapter to the RecyclerView.
 */
package com.obberex.nyncy.activity.simpleModel

import androidx.recyclerview.widget.GridLayoutManager

import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.activity.common.X5WebViewActivity
import com.obberex.nyncy.adapter.ConvenientQueryAdapter
import com.obberex.nyncy.bean.MockDataBean
import kotlinx.android.synthetic.main.activity_leisure_agriculture_all_type.*

//便民查询
class ConvenientQueryActivity : BaseAppActivity() {

    // mockData appends to this list on each call; it is called once, from initNaviHeadView.
    var tagList = ArrayList<MockDataBean>()

    override fun getLayoutResId() = R.layout.activity_leisure_agriculture_all_type

    override fun initNaviHeadView() {
        navi_title_txt.text = "便民查询"

        mockData()
    }

    private fun mockData() {
        tagList.add(MockDataBean().setInt1(R.mipmap.bmcx_sb).setString1("社保").setString2("http://m.gy.bendibao.com/mtools/banshi/show.php?name=%E7%A4%BE%E4%BF%9D"))
        tagList.add(MockDataBean().setInt1(R.mipmap.bmcx_gjj).setString1("公积金").setString2("http://m.gy.bendibao.com/live/gygjj/"))
        tagList.add(MockDataBean().setInt1(R.mipmap.bmcx_gj).setString1("公交").setString2("http://m.gy.bendibao.com/bus/"))
        tagList.add(MockDataBean().setInt1(R.mipmap.bmcx_dt).setString1("地铁").setString2("http://m.gy.bendibao.com/ditie/"))
        tagList.add(MockDataBean().setInt1(R.mipmap.bmcx_qc).setString1("长途汽车").setString2("http://m.gy.bendibao.com/keche/"))
        tagList.add(MockDataBean().setInt1(R.mipmap.bmcx_jd).setString1("旅游景点").setString2("http://m.gy.bendibao.com/jingdian/"))

        val manager = GridLayoutManager(this, 4)

        val adapter = ConvenientQueryAdapter(this, tagList)
        // Entries whose int1 is 0 are ignored. All six entries here carry a mipmap id, so each one
        // opens.
        adapter.setOnMyChannelItemClickListener { bean ->
            if (bean.int1!=0){
                // string1 is the page title, string2 the URL to open (an outside site: no login token).
                X5WebViewActivity.openUrl(this, bean.string1, bean.string2)
            }
        }
        //类型为0的条目占满一行
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A type 0 item takes all 4 spans and any other item takes 1, so four ordinary items
            // fill a row and six are laid out as 4 then 2.
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == 0) manager.spanCount else 1
            }
        }

        recyclerview.layoutManager = manager
        recyclerview.adapter = adapter
    }

}
