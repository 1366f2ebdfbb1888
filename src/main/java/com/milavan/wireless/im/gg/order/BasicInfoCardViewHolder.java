/*
 * Shows an in-chat card with a mailNo and an address taken from a message's business data, plus a
 * button that sends both back as a text message. inflateStub must run before bindData, because
 * bindData fills cardView only when the stub has already been inflated. The send button posts
 * through the injected MessageSendProxy, stores true under the mailNo key, greys out the button
 * and hides the card.
 */
package com.milavan.wireless.im.gg.order;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.milavan.wireless.im.gg.R;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.NavMessageContent;
import com.milavan.wireless.im.ui.MessageSendProxy;
import com.milavan.wireless.im.ui.viewholder.MessageViewHolder;
import com.milavan.wireless.utils.DateUtils;

import java.util.Date;
import java.util.Map;

import unnamed.PageTracker;
import unnamed.UserDataStorage;

public class BasicInfoCardViewHolder extends MessageViewHolder {

    /**
     * The item root view. Both the stub and the banner views are looked up under it.
     */
    private View parentView;
    /**
     * Stays null until inflateStub has inflated the stub. While it is null, bindData skips all
     * view work.
     */
    private View cardView;
    private MessageSendProxy mSendProxy;

    public BasicInfoCardViewHolder(View itemView, MessageSendProxy mSendProxy) {
        super(itemView);
        this.parentView = itemView;
        this.mSendProxy = mSendProxy;
    }

    @Override
    public void inflateStub() {
        // A ViewStub can be inflated only once and is then removed from the hierarchy. A later
        // call finds null here and does nothing.
        ViewStub viewStub = (ViewStub) parentView.findViewById(R.id.banner_stub);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.im_basic_info_card);
            cardView = viewStub.inflate();

            // The banner time comes from the current clock when the stub is inflated, formatted
            // like "2024-01-05 09:30". It is not taken from the message.
            View bannerView = parentView.findViewById(R.id.banner_msg);
            if (bannerView != null) {
                bannerView.setVisibility(View.VISIBLE);
                TextView dateTextView = (TextView) parentView.findViewById(R.id.time_text);

                String timeString = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm");
                if (!TextUtils.isEmpty(timeString)) {
                    dateTextView.setVisibility(View.VISIBLE);
                    dateTextView.setText(timeString);
                }
            }
        }
    }

    @Override
    public void bindData(Message message) {
        NavMessageContent messageContent = message.getMessageContent(NavMessageContent.class);
        if (messageContent != null) {
            String flag = messageContent.getFlag();
            if (!TextUtils.isEmpty(flag) && "basic_info_card".equals(flag)) {
                Map<String, String> bizData = messageContent.getBizData();
                if (bizData != null && bizData.size() > 0) {
                    // Both values are read by the keys "address" and "mailNO". A missing key
                    // yields null, and the text then reads "null".
                    final String address = bizData.get("address");
                    final String mailNo = bizData.get("mailNO");

                    if (cardView != null) {
                        TextView mailNoView = (TextView) cardView.findViewById(R.id.basic_info_mail_no);
                        TextView addressView = (TextView) cardView.findViewById(R.id.basic_info_address);
                        mailNoView.setText("运单号：" + mailNo);
                        addressView.setText("我的地址：" + address);

                        final TextView sendView = (TextView) cardView.findViewById(R.id.basic_info_send);
                        // A holder whose card was sent shows the next card it binds afresh.
                        cardView.setVisibility(View.VISIBLE);
                        sendView.setTextColor(ContextCompat.getColor(cardView.getContext(), R.color.im_link));
                        // The listener captures mailNo and address from this bind, so a rebind
                        // installs a new listener with the new values (and makes the button
                        // clickable again).
                        sendView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a send proxy the click sends nothing and leaves the card
                                // visible, but it is still tracked below.
                                if (mSendProxy != null) {
                                    String content = "运单号：" + mailNo + "\n我的地址：" + address;
                                    mSendProxy.sendTextMessage(content);
                                    // Records true under the mailNo key, so other code can tell
                                    // the card was sent for that number.
                                    UserDataStorage.getInstance().saveStorage(mailNo, true);
                                    sendView.setTextColor(Color.parseColor("#323232"));
                                    sendView.setClickable(false);
                                    // Hides the whole card after sending. The grey colour and
                                    // disabled click matter only if the card is shown again.
                                    cardView.setVisibility(View.GONE);
                                }
                                PageTracker.ctrlClick("Page_CustomerInteraction_IMConversation", "cardclick");
                            }
                        });
                    }

                    // Tracked once per successful bind with bizData, even when cardView is null.
                    PageTracker.ctrlClick("Page_CustomerInteraction_IMConversation", "card");

                }
            }
        }
    }
}
