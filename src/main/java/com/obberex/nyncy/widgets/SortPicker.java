/*
 * Builds and shows a popup list of KeyValueBean entries under an anchor view. Builder collects the
 * data, the selected entry, a top offset and the listeners. showAsDropDown then builds every view
 * in code: a translucent dark root holding a white scrolling list, with one TextView per entry.
 * Tapping an entry reports it and closes the popup; tapping the dark area only closes it.
 */
package com.obberex.nyncy.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hmc.bean.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list under an anchor. marginTop (px from the top of the screen to the list) makes the
 * dimmed area below the list reach the bottom of the screen; a tap there closes it.
 */
public class SortPicker {

    public interface OnSortPickListener {
        void onSortPickCallBack(KeyValueBean bean);
    }

    public static class Builder {
        private final Context context;
        /**
         * Starts empty, so showing without setDatas gives an empty list. It must not be set to
         * null, because showAsDropDown loops over it.
         */
        private List<KeyValueBean> datas = new ArrayList<>();
        /**
         * Each entry is checked with equals against this value. The match is drawn in blue and the
         * rest in dark grey; with null, no entry is highlighted.
         */
        private KeyValueBean selected;
        private int marginTop;
        private OnSortPickListener onSortPickListener;
        private PopupWindow.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDatas(List<KeyValueBean> datas) {
            this.datas = datas;
            return this;
        }

        public Builder setSelectedValue(KeyValueBean selected) {
            this.selected = selected;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public Builder setOnSortPickListener(OnSortPickListener listener) {
            this.onSortPickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public void showAsDropDown(View anchor) {
            // 14dp in pixels. At density 3 this is 42px of horizontal padding and 42*3/4 = 31px of
            // vertical padding after integer division.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(0x66000000);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // With marginTop set, the popup reaches from that point to the screen bottom; for
            // example, a 2340px screen with marginTop 400 gives 1940px. Otherwise the root only
            // wraps the list, so no dark area is left to tap.
            int height = marginTop > 0 ? context.getResources().getDisplayMetrics().heightPixels - marginTop : ViewGroup.LayoutParams.WRAP_CONTENT;
            PopupWindow pop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            // A non-null background together with outside-touchable makes touches outside the
            // popup dismiss it. The focusable flag passed to the constructor also lets the back
            // key close it.
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop.setOutsideTouchable(true);
            // Clicks on the list's TextViews are handled by them, so only taps on the bare dark
            // area reach this listener.
            root.setOnClickListener(v -> pop.dismiss());
            for (KeyValueBean bean : datas) {
                TextView tv = new TextView(context);
                tv.setText(bean.getKey());
                tv.setTextSize(15);
                tv.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
                tv.setTextColor(bean.equals(selected) ? 0xFF1681D8 : 0xFF333333);
                tv.setOnClickListener(v -> {
                    // The pick is reported first and the popup is dismissed after, so the dismiss
                    // listener runs once the pick has been handled.
                    if (onSortPickListener != null) onSortPickListener.onSortPickCallBack(bean);
                    pop.dismiss();
                });
                list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Also fires on dismissals that are not picks, such as outside taps or the back key.
            if (onDismissListener != null) pop.setOnDismissListener(onDismissListener);
            pop.showAsDropDown(anchor);
        }
    }
}
