/*
 * Runs a two-section editable grid of channels. Position 0 is the "my" header, the next n
 * positions are my channels, then comes the "other" header, then the other channels, so list
 * indexes are adapter positions shifted by 1 or by n+2. Outside edit mode a tap on any channel
 * goes to OnMyChannelItemClickListener. A long press turns edit mode on and starts a drag; after
 * that, taps move items between the two lists. Each move updates the lists first and then notifies
 * the RecyclerView, while a bitmap mirror may animate in the RecyclerView's parent. Reordering by
 * drag arrives through onItemMove.
 */
package com.obberex.nyncy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obberex.nyncy.R;
import com.obberex.nyncy.bean.ChannelBean;
import com.obberex.nyncy.widgets.draghelper.OnDragVHListener;
import com.obberex.nyncy.widgets.draghelper.OnItemMoveListener;
import com.bumptech.glide.Glide;
import com.hmc.utils.StringUtils;
import com.hmc.utils.XClickUtil;

import java.util.List;

public class FindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {

    /**
     * These view types are returned by getItemViewType and switched on in onCreateViewHolder; the
     * values only need to differ.
     */
    public static final int TYPE_MY_CHANNEL_HEADER = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER_CHANNEL_HEADER = 2;
    public static final int TYPE_OTHER = 3;

    //新增或者移除一个Item的动画执行的时间
    private static final long ANIM_TIME = 360L;

    /**
     * These offsets are used everywhere: my-channel index i sits at adapter position i+1, and
     * other-channel index j sits at position myCount+2+j. For example, with 4 my channels, other
     * index 0 is at position 6.
     */
    private static final int COUNT_PRE_MY_HEADER = 1; //我的频道之前的Item个数
    private static final int COUNT_PRE_OTHER_HEADER = 2; //其他频道之前的Item个数

    private LayoutInflater mInflater;
    /**
     * Supplied by the caller. Both the long-press listener and the move branch of the touch
     * listener on my-channel rows call startDrag on it.
     */
    private ItemTouchHelper mItemTouchHelper;   //ItemTouchHelper
    private List<ChannelBean> mMyChannelItems, mOtherChannelItems; //我的，推荐频道 集合
    private OnMyChannelItemClickListener mChannelItemClickListener;

    /**
     * Read by the click handlers, startAnimation and onBindViewHolder. It is changed only by
     * setEditMode, startEditMode and cancelEditMode. The startTime field below is written only by
     * the touch listener on my-channel rows.
     */
    private boolean isEditMode; //是否可编辑

    //编辑模式下按下的时间，用于判断是否触发拖拽
    private long startTime;
    //长按时间
    private static final long SPACE_TIME = 100;
    /**
     * Returns the field itself, so the caller sees the order produced by drags and moves.
     */
    public List<ChannelBean> getMyChannelItems() {
        return mMyChannelItems;
    }

    /**
     * Both setters swap the list reference without any notify call, so the grid changes only after
     * the caller refreshes the adapter.
     */
    public void setmMyChannelItems(List<ChannelBean> mMyChannelItems) {
        this.mMyChannelItems = mMyChannelItems;
    }

    public void setmOtherChannelItems(List<ChannelBean> mOtherChannelItems) {
        this.mOtherChannelItems = mOtherChannelItems;
    }

    private Context context;
    /**
     * Both lists are kept by reference and changed in place by moves and drags.
     */
    public FindAdapter(Context context, ItemTouchHelper itemTouchHelper, List<ChannelBean> myChannelItems, List<ChannelBean> otherChannelItems) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mItemTouchHelper = itemTouchHelper;
        this.mMyChannelItems = myChannelItems;
        this.mOtherChannelItems = otherChannelItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Classifies a position by the size of the my list. With 3 my channels, 0 is the my
        // header, 1–3 are my items, 4 is the other header and 5 onward are other items. With an
        // empty my list, position 1 is the other header.
        if (position == 0) {
            return TYPE_MY_CHANNEL_HEADER;
        } else if (position == mMyChannelItems.size() + 1) {
            return TYPE_OTHER_CHANNEL_HEADER;
        } else if (position > 0 && position < mMyChannelItems.size() + 1) {
            return TYPE_MY;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Listeners are attached once per created holder, so each handler reads the holder's
        // position at event time.
        switch (viewType) {
            case TYPE_MY_CHANNEL_HEADER:
                view = mInflater.inflate(R.layout.adapter_find_channel_header, parent, false);
                ChannelHeaderViewHolder channelHeaderViewHolder = new ChannelHeaderViewHolder(view);
                // Header text never changes, so it is set here, and onBindViewHolder skips
                // headers.
                channelHeaderViewHolder.bind("我的应用", "将显示在首页，编辑模式点击可删除、拖动可排序");
                return channelHeaderViewHolder;
            case TYPE_MY:
                view = mInflater.inflate(R.layout.adapter_find_channel_item, parent, false);
                final MyViewHolder myViewHolder = new MyViewHolder(view);
                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns early when XClickUtil reports a fast double click on this view.
                        if (XClickUtil.isFastDoubleClick(v)) {
                            return;
                        }

                        int position = myViewHolder.getAdapterPosition();
                        if (isEditMode) {
                            //编辑模式
                            RecyclerView recyclerView = (RecyclerView) parent;
                            // The view at myCount+2 is the first other channel; it marks where the
                            // removed item shows up once everything after it shifts back one cell.
                            View targetView = recyclerView.getLayoutManager().findViewByPosition(mMyChannelItems.size() + 2);
                            final View moveView = recyclerView.getLayoutManager().findViewByPosition(position);
                            // findViewByPosition returns null for a slot that is not laid out, and
                            // indexOfChild(null) is -1. In that case the item moves without
                            // animation.
                            if (recyclerView.indexOfChild(targetView) >= 0) {
                                //目标view在屏幕内 item移动动画
                                int targetX, targetY;
                                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                                //计算target的位置
                                int spanCount = manager.getSpanCount();
                                // When (count-1) is a multiple of spanCount, the tapped section's
                                // last row holds a single item, so the row disappears. The target
                                // is then the view just before the first other item. For example,
                                // spanCount 4 with 5 my channels gives (5-1)%4 == 0.
                                if ((mMyChannelItems.size() - 1) % spanCount == 0) {
                                    //需要换行 移动到其它频道标题的位置
                                    View nextView = recyclerView.getLayoutManager().findViewByPosition(mMyChannelItems.size() + 2 - 1);
                                    targetX = nextView.getLeft();
                                    targetY = nextView.getTop();
                                } else {
                                    targetX = targetView.getLeft();
                                    targetY = targetView.getTop();
                                }
                                //执行移除动画
                                moveMyToOther(myViewHolder);
                                startAnimation(recyclerView, moveView, targetX, targetY);
                            } else {
                                //不在屏幕内直接移动
                                moveMyToOther(myViewHolder);
                            }
                        } else {
                            //非编辑模式
                            mChannelItemClickListener.onItemClick(mMyChannelItems.get(position - 1));
                        }
                    }
                });

                //长按事件
                myViewHolder.itemView.setOnLongClickListener(v -> {
                    // Returns true to consume the long press. The drag starts whether or not edit
                    // mode was already on.
                    if (!isEditMode) {
                        //开启编辑模式
                        startEditMode((RecyclerView) parent);
                    }
                    // 触发拖拽
                    mItemTouchHelper.startDrag(myViewHolder);
                    return true;
                });

                //触摸事件
                myViewHolder.itemView.setOnTouchListener((v, event)  -> {
                    // Every branch returns false, so the click and long-press listeners still
                    // receive the events.
                    if (isEditMode) {
                        switch (MotionEventCompat.getActionMasked(event)) {
                            case MotionEvent.ACTION_DOWN:
                                //按下记录开始时间
                                startTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                //松开重置开始时间
                                startTime = 0;
                                break;
                            // Once the finger has stayed down longer than SPACE_TIME (100 ms) in
                            // edit mode, each move event asks the helper to start a drag.
                            case MotionEvent.ACTION_MOVE:
                                //计算长按时间，如果给拖拽提供了足够的时间，则触发拖拽
                                if (System.currentTimeMillis() - startTime > SPACE_TIME) {
                                    //start drag
                                    mItemTouchHelper.startDrag(myViewHolder);
                                }
                                break;
                        }
                    }
                    return false;
                });
                return myViewHolder;
            case TYPE_OTHER_CHANNEL_HEADER:
                view = mInflater.inflate(R.layout.adapter_find_channel_header2, parent, false);
                ChannelHeaderViewHolder channelHeaderViewHolder2 = new ChannelHeaderViewHolder(view);
                channelHeaderViewHolder2.bind("其他应用", "编辑模式可添加至我的首页");
                return channelHeaderViewHolder2;
            case TYPE_OTHER:
                view = mInflater.inflate(R.layout.adapter_find_channel_item, parent, false);
                final OtherViewHolder otherViewHolder = new OtherViewHolder(view);
                otherViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Other items are appended to the end of my list, so the animation always
                        // heads for the slot right after the last my channel.
                        RecyclerView recyclerView = (RecyclerView) parent;
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        final int position = otherViewHolder.getAdapterPosition();
                        View moveView = layoutManager.findViewByPosition(position);
                        // Position myCount holds the last my channel (index myCount-1 plus the
                        // header).
                        View targetView = layoutManager.findViewByPosition(mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER);
                        //判断targetView 是否在屏幕内？
                        if (recyclerView.indexOfChild(targetView) >= 0) {
                            //在屏幕内，执行item的移动动画，然后在添加
                            int targetX;
                            int targetY = targetView.getTop();
                            // next is the position the item will take after being appended, which
                            // is myCount+1. column is its 0-based column. For example, 5 my
                            // channels with spanCount 4 give next 6 and column 5%4 = 1, so the
                            // item lands right of the last my channel.
                            final int next = mMyChannelItems.size() - 1 + COUNT_PRE_OTHER_HEADER;
                            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
                            final int spanCount = manager.getSpanCount();
                            final int column = (next - COUNT_PRE_MY_HEADER) % spanCount;

                            // Column 0 starts a new row, which at present holds the other header
                            // at position next, so that view's top-left is the target.
                            if (column == 0) {
                                View aimView = layoutManager.findViewByPosition(next);
                                targetX = aimView.getLeft();
                                targetY = aimView.getTop();
                            } else {
                                // Otherwise the target is one cell to the right of the last my
                                // channel, on the same row.
                                targetX = targetView.getLeft() + targetView.getWidth();

                                // This branch runs only when the grid is scrolled to its end.
                                // remainingOtherCount is the other-list size after this removal.
                                // When it is a multiple of spanCount, the removed item was alone
                                // on the last row, so that row vanishes and the content shifts. If
                                // item 0 is in view but partly cut off, targetY gains the hidden
                                // part of the top row. If item 0 is off screen, targetY gains one
                                // full item height.
                                if (manager.findLastVisibleItemPosition() == (getItemCount() - 1)) {
                                    int remainingOtherCount = (getItemCount() - 1 - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER);
                                    if ((remainingOtherCount % spanCount) == 0) {
                                        if (manager.findFirstVisibleItemPosition() == 0) {
                                            //折行的时候高度有变化。更新高度
                                            if (manager.findFirstCompletelyVisibleItemPosition() != 0) {
                                                //第一个没有完全可见的，将高度更新
                                                targetY += (-recyclerView.getChildAt(0).getTop() - recyclerView.getPaddingTop());
                                            }
                                        } else {
                                            targetY += targetView.getHeight();
                                        }
                                    }
                                } else {
                                    // Prints to stdout when the last item is not visible; targetY
                                    // keeps the last my channel's top.
                                    System.out.println("current--No");
                                }
                            }

                            // When the tapped item is the last visible one, does not start a row
                            // in the other section, and will land mid-row, the notify is posted
                            // ANIM_TIME later instead of right away.
                            if (position == manager.findLastVisibleItemPosition() &&
                                    (position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER) % spanCount != 0 &&
                                    column != 0) {
                                moveOtherToMyWithDelay(otherViewHolder);
                            } else {
                                moveOtherToMy(otherViewHolder);
                            }

                            startAnimation(recyclerView, moveView, targetX, targetY);
                        } else {
                            //直接添加
                            moveOtherToMy(otherViewHolder);
                        }
                    }
                });
                return otherViewHolder;
        }
        // Reached only for a view type outside the four constants.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only channel rows are bound here. Each row uses its image URL through Glide when the URL
        // is non-empty, and the bean's local icon resource otherwise.
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            ChannelBean channel = mMyChannelItems.get(position - 1);
            myViewHolder.tvChannel.setText(channel.getName());

            if(!StringUtils.isEmpty(channel.getImgUrl())){
                Glide.with(myViewHolder.ivIcon).load(channel.getImgUrl()).into(myViewHolder.ivIcon);
            }else{
                myViewHolder.ivIcon.setImageResource(channel.getIconId());
            }
            // The badge follows isEditMode on every bind, so the full refresh in setEditMode shows
            // or hides all badges.
            myViewHolder.ivRemoveBtn.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
            // Converts the position to an other-list index. For example, with 4 my channels,
            // position 7 maps to index 7-4-2 = 1.
            ChannelBean channel = mOtherChannelItems.get(position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER);
            otherViewHolder.tvChannel.setText(channel.getName());
            if(!StringUtils.isEmpty(channel.getImgUrl())){
                Glide.with(otherViewHolder.ivIcon).load(channel.getImgUrl()).into(otherViewHolder.ivIcon);
            }else{
                otherViewHolder.ivIcon.setImageResource(channel.getIconId());
            }
            otherViewHolder.ivAddBtn.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the two headers plus both lists, so the count is 2 even when both lists are
        // empty.
        return mMyChannelItems.size() + COUNT_PRE_OTHER_HEADER + mOtherChannelItems.size();
    }


    /**
     * item 动画
     */
    private void startAnimation(final RecyclerView rv, View moveView, final float targetX, final float targetY) {
        // Does nothing outside edit mode. Otherwise a bitmap copy of moveView slides over the
        // RecyclerView's parent (cast to ViewGroup) while the real view is hidden. When the slide
        // ends, the copy is removed and the view is shown again.
        if (isEditMode) {
            final ViewGroup animationLayout = (ViewGroup) rv.getParent();
            final ImageView mirrorView = addMirrorView(animationLayout, rv, moveView);
            // The translation is the target minus moveView's current left/top inside the
            // RecyclerView, so the mirror, which starts over the view, ends at (targetX, targetY).
            Animation animator = getTranslateAnimator(targetX - moveView.getLeft(), targetY
                    - moveView.getTop());
            moveView.setVisibility(View.INVISIBLE);
            mirrorView.startAnimation(animator);
            animator.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationLayout.removeView(mirrorView);
                    // The view is shown again only if it is still INVISIBLE, leaving any other
                    // visibility set meanwhile untouched.
                    if (moveView.getVisibility() == View.INVISIBLE)
                        moveView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * 移动我的频道Item到其它频道：将mMyChannelItems的Item移除，添加到mOtherChannelItems的第0个位置上
     */
    private void moveMyToOther(MyViewHolder holder) {
        // Removes the my channel at this holder's position, puts it first in the other list and
        // notifies one move. For example, with 4 my channels, tapping position 2 removes index 1
        // and moves it to 3+2 = 5, the first slot after the other header, which is now at 4.
        int position = holder.getAdapterPosition();
        int tempPosition = position - COUNT_PRE_MY_HEADER;
        // Returns without change when the index is past the end of my list.
        if (tempPosition > mMyChannelItems.size() - 1) {
            return;
        }
        ChannelBean channel = mMyChannelItems.get(tempPosition);
        //在mMyChannelItems移除
        mMyChannelItems.remove(tempPosition);
        //添加到mOtherChannelItems第一个位置
        mOtherChannelItems.add(0, channel);
        notifyItemMoved(position, mMyChannelItems.size() + COUNT_PRE_OTHER_HEADER);
    }

    /**
     * 编辑模式下将其它应用的Item移动到我的应用末尾，非编辑模式下回调点击事件
     */
    private void moveOtherToMy(OtherViewHolder holder) {
        // In edit mode the tapped other item is appended to my list. Outside edit mode the tap
        // only goes to the listener.
        if (isEditMode) {
            //编辑状态，数据处理
            int position = processItemRemoveAdd(holder);
            if (position == -1) {
                return;
            }
            // After the append, myCount-1+1 = myCount is the position of the new last my channel.
            notifyItemMoved(position, mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER);
        } else {
            //非编辑状态
            if (mChannelItemClickListener != null) {
                int position = holder.getAdapterPosition();
                // Same index conversion as onBindViewHolder; an index past the end of the other
                // list stops silently.
                int tempPosition = position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER;
                if (tempPosition > mOtherChannelItems.size() - 1) {
                    return;
                }
                ChannelBean channel = mOtherChannelItems.get(tempPosition);
                mChannelItemClickListener.onItemClick(channel);
            }
        }
    }

    /**
     * 修改数据集合与moveOtherToMy一样，不过将notifyItemMoved修改为delay执行
     */
    private void moveOtherToMyWithDelay(OtherViewHolder holder) {
        if (isEditMode) {
            // The lists change now, but the notify is posted after ANIM_TIME on delayHandler. The
            // target position is computed from the size at run time.
            final int position = processItemRemoveAdd(holder);
            if (position == -1) {
                return;
            }
            //我的应用数据集添加，其它应用数据集移除
            //延时更新
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyItemMoved(position, mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER);
                }
            }, ANIM_TIME);
        } else {
            if (mChannelItemClickListener != null) {
                int position = holder.getAdapterPosition();
                int tempPosition = position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER;
                if (tempPosition > mOtherChannelItems.size() - 1) {
                    return;
                }
                ChannelBean channel = mOtherChannelItems.get(tempPosition);
                mChannelItemClickListener.onItemClick(channel);
            }
        }
    }

    /**
     * Shared by both move-to-my methods. It removes the tapped other item, appends it to my list
     * and returns its old adapter position, or -1 when the index is past the end of the other
     * list.
     */
    private int processItemRemoveAdd(OtherViewHolder holder) {
        int position = holder.getAdapterPosition();
        int tempPosition = position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER;
        if (tempPosition > mOtherChannelItems.size() - 1) {
            return -1;
        }
        ChannelBean channel = mOtherChannelItems.get(tempPosition);
        //在mOtherChannelItems中移除
        mOtherChannelItems.remove(tempPosition);
        //添加到mMyChannelItems的最后一个位置
        mMyChannelItems.add(channel);
        return position;
    }

    /**
     * 延迟执行的Handler
     */
    private Handler delayHandler = new Handler();

    /**
     * 添加镜像View到RecyclerView的父布局并返回
     *
     * @param parent     RecyclerView的父布局
     * @param dragView   镜像View依赖的原始View
     */
    private ImageView addMirrorView(ViewGroup parent, RecyclerView rv, View dragView) {
        // The cache is destroyed first so it is rebuilt from the view's current look. The bitmap
        // is made before the cache is disabled again.
        dragView.destroyDrawingCache();
        dragView.setDrawingCacheEnabled(true);
        ImageView mirrorView = new ImageView(rv.getContext());
        Bitmap bitmap = Bitmap.createBitmap(dragView.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        dragView.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        dragView.getLocationOnScreen(locations);
        int[] rvLocations = new int[2];
        rv.getLocationOnScreen(rvLocations);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // Margins place the mirror from screen coordinates: left is the view's absolute screen x,
        // and top is its distance below the RecyclerView's top edge. The mirror is then added to
        // the parent with FrameLayout params.
        int leftMargin = locations[0];
        int topMargin = locations[1] - rvLocations[1];
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);
        parent.addView(mirrorView, layoutParams);
        return mirrorView;
    }

    /**
     * 触发onMove
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        //拖动的时候：添加到 拖动到的位置(在我的应用中拖动位置)
        ChannelBean toMyChannel = mMyChannelItems.get(fromPosition - 1);
        // Both positions are adapter positions in the my section, so 1 is subtracted to index the
        // list. For example, dragging from 3 to 1 removes index 2 and inserts it at index 0.
        mMyChannelItems.remove(fromPosition - 1);
        mMyChannelItems.add(toPosition - 1, toMyChannel);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * A full refresh makes every bound row re-read isEditMode for its badge.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Sets the flag and shows the edit badge on the attached children directly, without rebinding;
     * the null check skips children without the badge view. Rows bound later get the badge from
     * onBindViewHolder. The listener is then told that editing started.
     */
    public void startEditMode(RecyclerView parent) {
        isEditMode = true;
        int visibleChildCount = parent.getChildCount();
        for (int i = 0; i < visibleChildCount; i++) {
            View view = parent.getChildAt(i);
            ImageView iv = view.findViewById(R.id.iv_channel_edit_btn);
            if (iv != null) {
                iv.setVisibility(View.VISIBLE);
            }
        }
        if (mChannelItemClickListener != null) {
            mChannelItemClickListener.onStartEdit();
        }
    }

    /**
     * Hides badges on attached children with INVISIBLE and calls no listener.
     */
    public void cancelEditMode(RecyclerView parent) {
        isEditMode = false;
        int visibleChildCount = parent.getChildCount();
        for (int i = 0; i < visibleChildCount; i++) {
            View view = parent.getChildAt(i);
            ImageView iv = view.findViewById(R.id.iv_channel_edit_btn);
            if (iv != null) {
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 获取位移动画
     */
    private TranslateAnimation getTranslateAnimator(float x, float y) {
        // Starts at offset 0 and ends at absolute pixel deltas x and y. Fill-after keeps the
        // mirror at the end point until onAnimationEnd removes it.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.ABSOLUTE, x,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.ABSOLUTE, y);
        translateAnimation.setDuration(ANIM_TIME);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        mChannelItemClickListener = listener;
    }

    /**
     * ivAddBtn is the same iv_channel_edit_btn view with the add image, so startEditMode and
     * cancelEditMode toggle it as well.
     */
    class OtherViewHolder extends RecyclerView.ViewHolder {
        private TextView tvChannel;
        private ImageView ivAddBtn;
        private ImageView ivIcon;

        public OtherViewHolder(View itemView) {
            super(itemView);
            tvChannel = itemView.findViewById(R.id.tv_channel_name);
            ivAddBtn = itemView.findViewById(R.id.iv_channel_edit_btn);
            ivIcon = itemView.findViewById(R.id.iv_channel_icon);
            ivAddBtn.setImageResource(R.mipmap.btn_channel_add);

        }
    }

    /**
     * onItemSelected sets the row to light_darkgray and onItemFinish sets it back to white, using
     * the adapter's context for the colors.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        /**
         * Holds the same view as the inherited itemView.
         */
        private View itemView;
        private TextView tvChannel;
        private ImageView ivRemoveBtn;
        private ImageView ivIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvChannel = itemView.findViewById(R.id.tv_channel_name);
            ivIcon = itemView.findViewById(R.id.iv_channel_icon);
            ivRemoveBtn = itemView.findViewById(R.id.iv_channel_edit_btn);
        }

        //选中时背景变为浅灰色
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(context.getResources().getColor(R.color.light_darkgray));
        }

        //改变背景为白色
        @Override
        public void onItemFinish() {
            itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * 频道分组的标题view
     */
    class ChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvSubTitle;

        public ChannelHeaderViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_find_channel_title);
            tvSubTitle = itemView.findViewById(R.id.tv_find_channel_sub_title);
        }

        public void bind(String title, String subTitle) {
            tvTitle.setText(title);
            tvSubTitle.setText(subTitle);
        }
    }

    /**
     * onItemClick receives the bean for taps outside edit mode; onStartEdit is called from
     * startEditMode.
     */
    public interface OnMyChannelItemClickListener {
        void onItemClick(ChannelBean channelBean);

        void onStartEdit();
    }
}
