/*
 * Renders a system notice row. The constructor makes the system message container visible and
 * finds its text view, and no stub is inflated. bindData shows the text of the message's
 * TextMessageContent.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.TextMessageContent;
import com.milavan.wireless.im.ui.R;

/**
 * 系统消息
 */
public class SystemViewHolder extends MessageViewHolder {

    private TextView content;

    private View sysMsgContainer;

    public SystemViewHolder(View itemView) {
        super(itemView);
        sysMsgContainer = itemView.findViewById(R.id.sys_msg);
        sysMsgContainer.setVisibility(View.VISIBLE);
        content = (TextView) itemView.findViewById(R.id.sys_msg_text);
    }

    @Override
    public void inflateStub() {
        // do nothing!
    }

    @Override
    public void bindData(Message message) {
        TextMessageContent msgContent = message.getMessageContent(TextMessageContent.class);
        if (!TextUtils.isEmpty(msgContent.getText())) {
            content.setText(msgContent.getText());
        } else {
            // Null or empty text is set as an empty string, so a recycled row never keeps the
            // previous message's text.
            content.setText("");
        }
        // A statistics click event is sent on every bind, so binding the same message again
        // records it again.
        IMServiceEngine.getInstance().getStatisticsModule().ctrlClick("Page_CustomerInteraction_IMConversation","Page_CustomerInteraction_IMConversation-guidenotreplydispaly");
    }
}
