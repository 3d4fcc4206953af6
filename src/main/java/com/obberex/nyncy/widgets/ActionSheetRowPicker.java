/*
 * Bottom-sheet dialog built through DialogBuilder. The builder collects the title, items and
 * listener, and create() constructs the dialog and shows it at once. onCreate inflates one row per
 * item in list order. Tapping a row dismisses the sheet, then hands the listener a one-element
 * list holding that item's value. Cancel, or touching outside, only dismisses.
 */
package com.obberex.nyncy.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberex.nyncy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bottom sheet with one row per item; tapping a row closes it and passes that row's value.
 */
public class ActionSheetRowPicker extends Dialog {
    /**
     * This is the builder itself, not a copy. onCreate reads its title, items and listener, and
     * the show() inside create() runs onCreate, so builder calls made after create() no longer
     * change the sheet.
     */
    private final DialogBuilder builder;

    private ActionSheetRowPicker(DialogBuilder builder) {
        super(builder.context, R.style.ActionSheetStyle);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_action_sheet_row_picker, null);
        ((TextView) view.findViewById(R.id.tv_alert_title)).setText(builder.title);
        view.findViewById(R.id.tv_alert_cancel_btn).setOnClickListener(v -> dismiss());
        LinearLayout rows = view.findViewById(R.id.layout_rows);
        for (ListItem item : builder.datas) {
            // Inflating with rows as parent but attachToRoot false gives the row layout params
            // from that container; addView attaches it once it is set up.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.adapter_dialog_list_picker, rows, false);
            TextView tvName = row.findViewById(R.id.tv_dialog_list_name);
            tvName.setText(item.getLabel());
            tvName.setOnClickListener(v -> {
                // The sheet is dismissed before the listener runs, so it is already closing when
                // the picked value is handled.
                dismiss();
                if (builder.listener != null) {
                    // Always a one-element list; for example, a row built as ListItem("Rice", 3)
                    // passes [3].
                    builder.listener.onActionSheetRowPicked(Collections.singletonList(item.getValue()));
                }
            });
            rows.addView(row);
        }
        setContentView(view);
        // Gravity and size are set after setContentView, so the window sits at the bottom, spans
        // the full width and takes its content's height.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    public static class ListItem {
        private final String label;
        private final Object value;

        public ListItem(String label, Object value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Values come as a List even for a single pick. The builder stores a raw listener, so the
     * element type is not checked at compile time.
     */
    public interface ActionSheetRowPickerListener<T> {
        void onActionSheetRowPicked(List<T> values);
    }

    public static class DialogBuilder {
        private final Context context;
        private String title;
        /**
         * addDatas appends, so several calls add their items in call order.
         */
        private final List<ListItem> datas = new ArrayList<>();
        private ActionSheetRowPickerListener listener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder addDatas(List<ListItem> items) {
            datas.addAll(items);
            return this;
        }

        public DialogBuilder setActionSheetRowPickerListener(ActionSheetRowPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheetRowPicker create() {
            // show() runs here, so the context given to the builder must be able to host a dialog
            // window.
            ActionSheetRowPicker dialog = new ActionSheetRowPicker(this);
            dialog.show();
            return dialog;
        }
    }
}
