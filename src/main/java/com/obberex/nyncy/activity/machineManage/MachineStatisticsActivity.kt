/*
 * Shows the farm machinery usage statistics screen: a line chart plus two text lists, all filled
 * from three GET requests to MACHINE_HOST. initNaviHeadView sets the title, then builds the two
 * list adapters before starting the requests, so the adapters already exist when the responses
 * arrive. Each request has its own callback and none waits for another. The chart is built from
 * one response's x and y arrays. Each list refills a list field that its adapter shares.
 */
package com.obberex.nyncy.activity.machineManage

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseAppActivity
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.machine.LineChartBean
import com.obberex.nyncy.bean.machine.MachineStatisticsBean
import com.obberex.nyncy.bean.machine.SchedulingPlanTop5ListBean
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.widgets.MyMarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.obberex.nyncy.utils.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_machine_statistics.*

/**
 * 农机使用统计
 */
class MachineStatisticsActivity : BaseAppActivity() {
    override fun initNaviHeadView() {
        navi_title_txt.text = "农机使用统计"

        initRecyclerView()
        initListener()
        initData()
    }

    // Only the chart request shows and closes the loading dialog. Failed responses go to
    // handleHttpResp and thrown errors to handleHttpError.
    private fun initData() {
        showDialog()
        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/schedulePlan/getStatistics", null,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    closeDialog()
                    if (httpResult.isSuccess) {
                        // Only httpResult.data is converted to LineChartBean, so the bean's x and
                        // y are read straight from the payload.
                        val data = JSONObject.parseObject(
                            JSONObject.toJSONString(httpResult.data), LineChartBean::class.java
                        )
                        initLineChart(data)
                    } else {
                        handleHttpResp(httpResult)
                    }
                }

                override fun onError(t: Throwable) {
                    handleHttpError(t)
                }
            })

        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/schedulePlan/getStatistics3", HashMap<String, Any>(),
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    if (httpResult.isSuccess) {
                        // Unlike the chart request, the whole HttpResult wrapper is converted
                        // here, and the rows are then read from the bean's own data field.
                        val data = JSONObject.parseObject(
                            JSONObject.toJSONString(httpResult), SchedulingPlanTop5ListBean::class.java
                        )
                        // Clearing before adding replaces the previous rows instead of adding to
                        // them. The list must stay the same object, because the adapter holds this
                        // exact instance.
                        workList.clear()
                        workList.addAll(data.data)
                    } else {
                        handleHttpResp(httpResult)
                    }
                    // This runs on failure too, and then simply redraws the unchanged list. The
                    // safe call skips the refresh if no adapter is set.
                    rv_top5.adapter?.notifyDataSetChanged()
                }

                override fun onError(t: Throwable) {
                    handleHttpError(t)
                }
            })

        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/resource/schedulePlan/getStatistics2", null,
            object : RxHttpUtils.Callback {
                override fun onResponse(httpResult: HttpResult<*>) {
                    if (httpResult.isSuccess) {
                        // This works like the top-5 request: the wrapper is converted whole, and
                        // its data rows replace workAreaList.
                        val data = JSONObject.parseObject(
                            JSONObject.toJSONString(httpResult), MachineStatisticsBean::class.java
                        )
                        workAreaList.clear()
                        workAreaList.addAll(data.data)
                    } else {
                        handleHttpResp(httpResult)
                    }
                    rv_machine_work_area.adapter?.notifyDataSetChanged()
                }

                override fun onError(t: Throwable) {
                    handleHttpError(t)
                }
            })
    }

    // Builds one line from y, using each value's position as its x. For example, y = ["3","5"]
    // gives the entries (0,3) and (1,5). If y is empty, max is -1 and the loop adds nothing.
    private fun initLineChart(data: LineChartBean) {
        val list = arrayListOf<Entry>()
        val max = data.y.size - 1
        var index = 0
        while (index <= max) {
            // Each y element is cast to String and then parsed, so a non-string or non-numeric
            // value throws here.
            list.add(Entry(index.toFloat(), (data.y[index] as String).toFloat()))
            index++
        }

        val set = LineDataSet(list, null)
        set.color = resources.getColor(R.color.chart_line_color)
        set.setDrawCircleHole(false)
        set.setDrawCircles(false)
        // A zero text size keeps the value labels at the points from showing; the line is the only
        // thing drawn for the data.
        set.valueTextSize = 0f
        set.lineWidth = 2f
        val lineData = LineData(set)
        chart.data = lineData
        chart.description.isEnabled = false //不要描述
        chart.xAxis.let {
            it.position = XAxis.XAxisPosition.BOTTOM
            it.setDrawGridLines(false)
            it.setDrawAxisLine(false)
            it.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // This maps an axis position back to its label by index. At position 1.0 it
                    // returns data.x[1], so x must have at least as many elements as y.
                    return data.x[value.toInt()] as String
                }
            }
        }
        chart.legend.isEnabled = false
        chart.getAxis(YAxis.AxisDependency.LEFT).setDrawAxisLine(false)
        chart.getAxis(YAxis.AxisDependency.RIGHT).isEnabled = false

        // The custom marker is tied to this chart, so tapping a point can show that point's
        // details.
        val mv = MyMarkerView(this, R.layout.custom_marker_view)
        mv.setChartView(chart)
        chart.marker = mv

        chart.invalidate()
    }

    // These two lists are the backing data of the two adapters below. initData fills them in place
    // instead of assigning new lists.
    private val workList = arrayListOf<SchedulingPlanTop5ListBean.DataBean>()
    private val workAreaList = arrayListOf<MachineStatisticsBean.DataBean>()
    private fun initRecyclerView() {
        rv_top5.layoutManager = LinearLayoutManager(this)
        rv_top5.adapter =
            object : BaseQuickAdapter<SchedulingPlanTop5ListBean.DataBean, BaseViewHolder>(
                R.layout.adapter_text,
                workList
            ) {
                override fun convert(
                    helper: BaseViewHolder,
                    item: SchedulingPlanTop5ListBean.DataBean
                ) {
                    helper.setText(R.id.tv_text, Utils.formatStr(item.machineName))
                    // The area is formatted with the unit 亩. The list below uses the same row
                    // layout and appends 台 to the machine count.
                    helper.setText(R.id.tv_num, Utils.formatStr(item.taskArea, "亩"))
                }
            }

        rv_machine_work_area.layoutManager = LinearLayoutManager(this)
        rv_machine_work_area.adapter =
            object : BaseQuickAdapter<MachineStatisticsBean.DataBean, BaseViewHolder>(
                R.layout.adapter_text,
                workAreaList
            ) {
                override fun convert(
                    helper: BaseViewHolder,
                    item: MachineStatisticsBean.DataBean
                ) {
                    helper.setText(R.id.tv_text, Utils.formatStr(item.fullArea))
                    helper.setText(R.id.tv_num, Utils.formatStr(item.total, "台"))
                }
            }
    }

    private fun initListener() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_machine_statistics
    }

}
