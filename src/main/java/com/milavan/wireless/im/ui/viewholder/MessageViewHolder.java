/*
 * Abstract base for one row of the chat message list. The constructor finds the shared time label.
 * Subclasses inflate their stubs in inflateStub and fill their views from a Message in bindData.
 * isForceShowCreateTime lets a holder ask for the time to be shown again. The two nested
 * interfaces pass context menu creation and item selection along with the message they apply to.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.ui.R;

/**
 * 消息展示组件基类
 */
public abstract class MessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * 消息时间
     */
    public TextView timeText;

    /**
     * Assigned through the package-private setMessageAdapter or by a subclass; it is null until
     * one of them sets it.
     */
    protected MessageAdapter messageAdapter;

    public MessageViewHolder(View itemView) {
        super(itemView);
        // Looked up once per holder; if the item layout has no view with this id, timeText stays
        // null.
        timeText = (TextView) itemView.findViewById(R.id.time_text);
    }

    void setMessageAdapter(MessageAdapter adapter){
        messageAdapter = adapter;
    }

    /**
     * ViewStub初始化
     */
    public abstract void inflateStub();

    /**
     * bind消息对象
     * @param message
     */
    public abstract void bindData(Message message);


    /**
     * 如果onBindViewHolder时切换了ViewHolder，强制重新检查是否需要显示createTime
     * @return true:强制从新显示；false:按消息的create时间显示
     */
    public boolean isForceShowCreateTime(){
        return false;
    }

    /**
     * 上下文菜单监听器
     */
    public interface OnContextItemSelectedListener{
        boolean onContextItemSelected(MenuItem item, Message msg);
    }


    /**
     * 跟个性化菜单创建监听器
     */
    public interface OnCreateContextMenuListener{
        void onCreateContextMenu(ContextMenu menu, View view, Message msg);
    }
}
