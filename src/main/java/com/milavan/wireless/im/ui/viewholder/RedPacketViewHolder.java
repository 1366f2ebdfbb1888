/*
 * Shows a red packet message as a tappable card with a tip text, using a different layout and
 * background for left and right rows. A tap opens a cancelable progress dialog and passes the
 * message, with a callback, to an optional OnRedPacketClickListener. The dialog closes when that
 * callback fires, or at once if no listener is set. If the user cancels the dialog, the listener's
 * onCancel is called. The cancel menu is switched off for this holder.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.RedPacketMessageContent;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.R;

public class RedPacketViewHolder extends UserViewHolder {

    private View contentView;
    private View contentLayout;
    private TextView tipTextView;


    public RedPacketViewHolder(View itemView, ViewDirection viewDirection, MessageReSendProxy reSender) {
        super(itemView, viewDirection, reSender);
    }

    @Override
    protected void inflateLeftView(View parent, ViewStub viewStub) {
        inflateView(viewStub, R.layout.im_message_red_packet_left);
        // The content layout is looked up in parent, not in the inflated stub, and receives the
        // left-hand red packet background.
        contentLayout = parent.findViewById(R.id.left_content_layout);
        contentLayout.setBackgroundResource(R.drawable.im_red_packet_bg_left);
    }

    @Override
    protected void inflateRightView(View parent, ViewStub viewStub) {
        inflateView(viewStub, R.layout.im_message_red_packet_right);

        contentLayout = parent.findViewById(R.id.right_content_layout);
        contentLayout.setBackgroundResource(R.drawable.im_red_packet_bg_right);
    }

    private void inflateView(ViewStub viewStub, int layoutId) {
        viewStub.setLayoutResource(layoutId);
        contentView = viewStub.inflate();
        tipTextView = (TextView) contentView.findViewById(R.id.txtTip);
    }


    @Override
    protected void bindModel(final Message message) {

        RedPacketMessageContent messageContent = message.getMessageContent(RedPacketMessageContent.class);
        tipTextView.setText(messageContent.getTip());
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown with an empty title; the last argument makes it cancelable, so the user
                // can dismiss it, which fires the cancel listener below.
                final ProgressDialog dialog = ProgressDialog.show(v.getContext(), "", "请稍后", false, true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if(onRedPacketClickListener != null) {
                            onRedPacketClickListener.onCancel();
                        }
                    }
                });
                dialog.show();
                if(onRedPacketClickListener != null) {
                    // The Boolean passed to done is ignored and any call dismisses the dialog. The
                    // listener has to call it when its work ends, or the dialog stays open until
                    // the user cancels it.
                    onRedPacketClickListener.onClick(message, new Action<Boolean>() {
                        @Override
                        public void done(Boolean aBoolean) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * One listener for the whole holder; the click handler reads it each time a tap happens.
     */
    private OnRedPacketClickListener onRedPacketClickListener;

    public void setOnRedPacketClickListener(OnRedPacketClickListener onRedPacketClickListener) {
        this.onRedPacketClickListener = onRedPacketClickListener;
    }

    @Override
    protected boolean isShowCancelMenu() {
        return false;
    }

    public interface OnRedPacketClickListener {
        public void onClick(Message message, Action<Boolean> callback);
        public void onCancel();
    }

}
