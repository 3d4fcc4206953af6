/*
 * Lays out chat messages with a left or a right text layout, chosen by each LabourChatMsg's item
 * type (10 or 11). For each row it loads the avatar and shows the nickname, or the username when
 * the nickname is empty. It shows a time label only when this message's timestamp is far enough
 * from the previous row's. Both timestamps come from the create and modify time strings joined by
 * a space.
 */
package com.obberex.nyncy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.LabourChatMsg;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hmc.utils.GlideUtil;
import com.hmc.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ChatAdapter extends BaseMultiItemQuickAdapter<LabourChatMsg, BaseViewHolder> {
    public static final int ITEM_TYPE_LEFT = 10;
    public static final int ITEM_TYPE_RIGHT = 11;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ChatAdapter() {
        super(null);
        addItemType(ITEM_TYPE_LEFT, R.layout.adapter_chat_left_text);
        addItemType(ITEM_TYPE_RIGHT, R.layout.adapter_chat_right_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, LabourChatMsg item) {
        ImageView ivAvatar = helper.getView(R.id.iv_chat_user_avatar);
        GlideUtil.loadImage(getContext(), item.getIcon(), 0, ivAvatar);
        // Stays 0 if parsing fails. The message then counts as older than a day, and the gap test
        // below cannot pass against a non-negative previous timestamp.
        long createTs = 0;
        String msgTime = String.format("%s %s", item.getCreateTime(), item.getModifyTime());
        try {
            createTs = simpleDateFormat.parse(msgTime).getTime();
        }catch (ParseException e){
            e.printStackTrace();
        }
        // Messages from the last 24 hours (86400000 ms) show only getModifyTime, the HH:mm half of
        // the parsed string. Older messages keep the full date and time.
        if(System.currentTimeMillis() - createTs <= 24 * 60 * 60 * 1000L)
            msgTime = item.getModifyTime();
        TextView tvTime = helper.getView(R.id.tv_chat_time);
        // The label shows only when more than 3 minutes (180000 ms) passed since the previous
        // row's message. For example, 10:00 then 10:04 shows it, while 10:00 then 10:02 hides it.
        // The first row compares against 0, so it shows whenever its own timestamp parsed.
        if(createTs - getLastChatMsgCreateTs(helper.getLayoutPosition()) > 3 * 60 * 1000L){
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(msgTime);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_chat_user_name, StringUtils.isNotEmpty(item.getNickname()) ? item.getNickname() : item.getUsername())
                .setText(R.id.tv_chat_msg, item.getContent());
    }

    /**
     * Returns the previous row's parsed timestamp. It returns 0 for position 0, for a list with a
     * single item, or when parsing fails.
     */
    private long getLastChatMsgCreateTs(int pos) {
        if (getItemCount() > 1 && pos > 0) {
            LabourChatMsg lastMsg = getItem(pos - 1);
            long createTs = 0;
            try {
                createTs = simpleDateFormat.parse(String.format("%s %s", lastMsg.getCreateTime(), lastMsg.getModifyTime())).getTime();
            }catch (ParseException e){
                e.printStackTrace();
            }
            return createTs;
        } else
            return 0;
    }
}
