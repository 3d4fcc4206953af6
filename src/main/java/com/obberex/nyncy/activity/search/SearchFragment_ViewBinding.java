/*
 * Binds the search fragment's five view fields and its history clear button by id, and undoes both
 * on unbind. The clear button is kept in view7f0801fe so that unbind can remove its listener.
 * DebouncingOnClickListener forwards taps to onClearHistoryClick.
 */
package com.obberex.nyncy.activity.search;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lankton.flowlayout.FlowLayout;

import com.obberex.nyncy.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View view7f0801fe;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scrollview, "field 'nestedScrollView'", NestedScrollView.class);
    target.flowLayoutHistory = Utils.findRequiredViewAsType(source, R.id.flow_layout_search_history, "field 'flowLayoutHistory'", FlowLayout.class);
    target.flowLayoutHot = Utils.findRequiredViewAsType(source, R.id.flow_layout_search_hot_keyword, "field 'flowLayoutHot'", FlowLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_search_result_no_data, "field 'tvNoData'", TextView.class);
    target.tv_history_empty = Utils.findRequiredViewAsType(source, R.id.tv_history_empty, "field 'tv_history_empty'", TextView.class);
    view7f0801fe = Utils.findRequiredView(source, R.id.iv_search_history_clear_btn, "method 'onClearHistoryClick'");
    // The debouncing wrapper filters rapid repeated clicks before it calls doClick.
    view7f0801fe.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearHistoryClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nestedScrollView = null;
    target.flowLayoutHistory = null;
    target.flowLayoutHot = null;
    target.tvNoData = null;
    target.tv_history_empty = null;

    // Removing the listener drops the button's reference to the fragment, which the listener
    // holds, before the field is cleared.
    view7f0801fe.setOnClickListener(null);
    view7f0801fe = null;
  }
}
