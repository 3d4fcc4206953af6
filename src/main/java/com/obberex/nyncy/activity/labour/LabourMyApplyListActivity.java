/*
 * Lists the labour postings the user has applied to, one page at a time, and opens the native
 * detail screen when one is tapped. The request carries only the page number. Page 1 replaces the
 * list and later pages append to it, and a full page signals that more may follow.
 */
package com.obberex.nyncy.activity.labour;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.activity.base.BaseAppActivity;
import com.obberex.nyncy.activity.base.BaseListActivity;
import com.obberex.nyncy.adapter.LabourListAdapter;
import com.obberex.nyncy.bean.HttpResult;
import com.obberex.nyncy.bean.LabourMarket;
import com.obberex.nyncy.http.ApiSubscriberCallBack;
import com.obberex.nyncy.http.HttpConstants;
import com.obberex.nyncy.http.HttpUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hmc.utils.StringUtils;
import com.hmc.utils.XClickUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 我的劳务报名 列表
 **/
public class LabourMyApplyListActivity extends BaseListActivity implements OnItemClickListener {

	private LabourListAdapter mAdapter;

	@Override
	protected void initNaviHeadView() {
		addTextViewByIdAndStr(R.id.ti_navi_title_id, "我的报名");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts the first load as soon as the activity is created.
		onRefresh();
	}

	@Override
	protected RecyclerView.Adapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = new LabourListAdapter();
			mAdapter.setOnItemClickListener(this);
		}

		return mAdapter;
	}

	@Override
	protected void loadDatas() {
		HashMap<String, Object> map = new HashMap<>();

		map.put("pageNum", page);

		HttpUtil.get(HttpConstants.LABOUR_HOST, "/api/labourapply/getLabourApply", map,
				new ApiSubscriberCallBack<HttpResult<List<LabourMarket>>>() {
					@Override
					public void onOk(HttpResult<List<LabourMarket>> resp) {
						// Stops here when the refresh layout is gone, so a late response does not
						// touch released views.
						if (mRefreshLayout == null) return;
						mRefreshLayout.setRefreshing(false);

						if (resp.isSuccess()) {
							if (page == 1) {
								mAdapter.setNewInstance(resp.getData());
							} else {
								mAdapter.addData(resp.getData());
							}

							// For example, a page holding exactly PAGE_SIZE items allows another
							// load, while a shorter page or an empty one stops further loading.
							boolean hasMoreData = StringUtils.isNotEmpty(resp.getData()) && resp.getData().size() == HttpConstants.PAGE_SIZE;
							mRecyclerView.loadMoreFinish(StringUtils.isEmpty(resp.getData()), hasMoreData);
						} else {
							((BaseAppActivity) mActivity).handleHttpResp(resp);
						}
					}

					@Override
					public void onFail(Throwable e) {
						if (mRefreshLayout != null)
							mRefreshLayout.setRefreshing(false);

						((BaseAppActivity) mActivity).handleHttpError(e);
					}
				});
	}

	/**
	 * 防止重复点击
	 **/
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// XClickUtil decides for each view whether a tap came too soon after the last one, and
		// such taps return without opening anything.
		if (XClickUtil.isFastDoubleClick(view)) return;

		LabourDetailActivity.open(this, mAdapter.getItem(position));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_refresh_recycler_view;
	}

	@Override
	protected boolean showDivider() {
		return false;
	}
}
