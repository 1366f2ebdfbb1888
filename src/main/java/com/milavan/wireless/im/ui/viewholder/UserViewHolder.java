/*
 * Base holder for a chat message row that shows an avatar, a send-state indicator and a read label
 * beside content that each subclass inflates into a stub. The direction given at construction
 * picks the left or right set of views. inflateStub must run before bindData, because bindData
 * uses views that only initView looks up. Binding sets the avatar, copies the message status into
 * the indicators, sets up a tap-to-resend dialog on the failure icon, then calls bindModel. A long
 * press offers revoke for the user's own recent messages.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;
import com.milavan.wireless.im.message.revoke.MessageRevokeListener;
import com.milavan.wireless.im.message.revoke.MessageRevoker;
import com.milavan.wireless.im.message.send.MessageSendListener;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.support.AvatarSupport;

public abstract class UserViewHolder extends MessageViewHolder implements MessageViewHolder.OnCreateContextMenuListener, MessageViewHolder.OnContextItemSelectedListener{

    public static final int MENU_ITEM_GROUP_ID = 0;
    /**
     * Group and item ids for the revoke entry added in onCreateContextMenu; onContextItemSelected
     * acts on MENU_ITEM_CANCEL only.
     */
    public static final int MENU_ITEM_CANCEL = 1;

    public enum ViewDirection{
        Left,
        Right
    }

    /**
     * Revoke window in milliseconds: 2 × 60 × 1000 = 120000.
     */
    private static final int TWO_MINUTES = 2*60*1000;

    //私有内部使用属性
    private static String TAG = "IM_MESSAGE_SENDER";
    /**
     * Looked up once per holder in the constructor and used by bindData to load the avatar.
     */
    private IImageAdapter mImageAdapter = null;
    /**
     * Content container of the chosen side, set in initView; doCancel posts revoke results through
     * it so they run on the UI thread.
     */
    private View contentLayout;

    //初始化时候的成员属性
    protected final View parentView;
    protected final ViewDirection direction;
    /**
     * Receives resend requests; when it is null, a confirmed resend records the click statistic
     * but sends nothing.
     */
    private MessageReSendProxy messageReSendProxy;

    //View
    private ImageView sendFailImage;
    /**
     * Spinner shown while a message is SENDING or while a resend reports progress.
     */
    private View sendStateProgress;
    private ImageView userIcon;
    /**
     * Read/unread label; it is always the right-side view and is shown only for messages the
     * current user sent.
     */
    private TextView readStatus;


    //其他
    private Context context;

    /**
     * Looks up no child views; that is left to inflateStub.
     */
    public UserViewHolder(View itemView,ViewDirection direction, MessageReSendProxy reSender) {
        super(itemView);
        this.parentView = itemView;
        this.direction = direction;
        this.messageReSendProxy = reSender;
        mImageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
        context = itemView.getContext();
    }

    /**
     * Runs the lookup for this holder's direction and lets the subclass inflate its content stub;
     * it must run before the first bindData.
     */
    @Override
    public void inflateStub(){
        initView(this.parentView,this.direction);
    }

    /**
     * Both sides share the send-state views and the read label; only the avatar, content container
     * and stub differ. Left rows go to inflateLeftView and right rows to inflateRightView, each
     * with the stub of its own side.
     */
    private void initView(View parent,ViewDirection direction){
        sendFailImage = (ImageView) parent.findViewById(R.id.send_state);
        sendStateProgress = parent.findViewById(R.id.send_state_progress);
        readStatus = (TextView)parent.findViewById(R.id.right_read_status);
        if(direction == ViewDirection.Left){
            //找到内容的父节点
            userIcon = (ImageView)parent.findViewById(R.id.left_user_icon);
            userIcon.setVisibility(View.VISIBLE);
            contentLayout = parent.findViewById(R.id.left_content_layout);
            contentLayout.setVisibility(View.VISIBLE);
            //设置子类内容
            ViewStub viewStub = (ViewStub)parent.findViewById(R.id.left_content_stub);
            inflateLeftView(parent,viewStub);
        }else{
            userIcon = (ImageView)parent.findViewById(R.id.right_user_icon);
            userIcon.setVisibility(View.VISIBLE);
            contentLayout = parent.findViewById(R.id.right_content_layout);
            contentLayout.setVisibility(View.VISIBLE);
            ViewStub viewStub = (ViewStub)parent.findViewById(R.id.right_content_stub);
            inflateRightView(parent,viewStub);
        }
    }

    /**
     * Avatar and send state are set from the message before bindModel lets the subclass fill the
     * content.
     */
    @Override
    public void bindData(final Message message){
        Contact contact = message.getAuthor();
        if (contact != null){
            String userIconUrl = contact.getUserAvatar();
            // An empty avatar URL is replaced by one derived from the message and written back to
            // the contact, so a later bind of the same contact object loads it directly.
            if(TextUtils.isEmpty(userIconUrl)){
                userIconUrl = AvatarSupport.adaptAvatar(message);
                contact.setUserAvatar(userIconUrl);
            }
            if(userIcon != null){
                mImageAdapter.loadImage(userIcon,userIconUrl);
            }
        }
        bindSendState(message);
        // The listener is reset on every bind, so a recycled row's dialog resends the message
        // bound now, not an earlier one.
        sendFailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(v.getContext()).setMessage(R.string.resend_message)
                        .setPositiveButton(R.string.message_send, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reSendMessage(message);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
        bindModel(message);
    }

    /**
     * Logs the resend click, then passes the message to the proxy with a listener that keeps the
     * fail icon and spinner in step: progress shows the spinner, success hides both, and error
     * shows the fail icon plus a toast. Each update is posted through sendFailImage, so it runs on
     * the UI thread whatever thread calls back.
     */
    private void reSendMessage(final Message message) {
        IMServiceEngine.getInstance().getStatisticsModule().ctrlClick("Page_CustomerInteraction_IMConversation", "resend");
        if(messageReSendProxy != null){
            messageReSendProxy.reSendMessage(message, new MessageSendListener() {
                @Override
                public void onStart(final Message message) {
                }

                @Override
                public void onSuccess(final Message message) {
                    if(sendFailImage != null){
                        sendFailImage.post(new Runnable() {
                            @Override
                            public void run() {
                                sendFailImage.setVisibility(View.GONE);
                                sendStateProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onError(final Message message, String errorCode, String errorMsg) {
                    if(sendFailImage != null){
                        sendFailImage.post(new Runnable() {
                            @Override
                            public void run() {
                                sendFailImage.setVisibility(View.VISIBLE);
                                sendStateProgress.setVisibility(View.GONE);
                                Toast.makeText(parentView.getContext(), R.string.message_send_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onProgress(Message message, int progress, float speed) {
                    if(sendFailImage != null) {
                        sendFailImage.post(new Runnable() {
                            @Override
                            public void run() {
                                sendFailImage.setVisibility(View.GONE);
                                sendStateProgress.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * All three indicators are hidden first so a recycled row never keeps the previous message's
     * state, and each status then turns on at most one of the two send indicators. A null status
     * or a status not listed below leaves everything hidden.
     */
    private void bindSendState(Message message) {
        sendFailImage.setVisibility(View.GONE);
        sendStateProgress.setVisibility(View.GONE);
        readStatus.setVisibility(View.GONE);

        MessageStatus status = message.getStatus();
        if(status == null){
            sendFailImage.setVisibility(View.GONE);
            sendStateProgress.setVisibility(View.GONE);
        }else if(status == MessageStatus.SEND_FAILED){
            sendFailImage.setVisibility(View.VISIBLE);
            sendStateProgress.setVisibility(View.GONE);
        }else if(status == MessageStatus.SEND_SUCCESS || status == MessageStatus.READ || status == MessageStatus.UNREAD){
            sendFailImage.setVisibility(View.GONE);
            sendStateProgress.setVisibility(View.GONE);
            // The label is visible only for the user's own messages and only when the switch
            // module allows read display.
            boolean isMessageReadShow = IMServiceEngine.getInstance().getSwitchModule().isMessageReadShow(true);
            if (message.isMsgSender() && isMessageReadShow) {
                readStatus.setVisibility(View.VISIBLE);
            } else {
                readStatus.setVisibility(View.GONE);
            }

            // 消息已读/未读状态处理
            int messageReadLabelResId = (status == MessageStatus.READ) ? R.string.message_read_label : R.string.message_unread_label;
            readStatus.setText(messageReadLabelResId);
            String colorStr = null;
            if (status == MessageStatus.READ) {
                colorStr = "#b3b3b3";
            } else {
                colorStr = "#0090ff";
            }
            readStatus.setTextColor(Color.parseColor(colorStr));


        }else if(status == MessageStatus.SENDING){
            sendFailImage.setVisibility(View.GONE);
            sendStateProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclasses inflate their content into the given stub of the matching side; initView calls
     * one of these two.
     */
    protected abstract void inflateLeftView(View parent,ViewStub stub);
    protected abstract void inflateRightView(View parent,ViewStub stub);
    /**
     * Called last in bindData to fill the subclass's own content views.
     */
    protected abstract void bindModel(Message message);


    /**
     * Subclasses can return false to remove the revoke entry whatever the age or sender.
     */
    protected boolean isShowCancelMenu() {
        return true;
    }

    /**
     * Adds the revoke entry only for the user's own message, when the subclass allows it and the
     * message is under two minutes old. The age is an absolute difference, so a creation time
     * ahead of the device clock also counts by its distance. Example: created 90 s ago gives 90000
     * < 120000 and the item appears; 150 s ago gives 150000 and it does not.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,Message message) {
        long messageTime = message.getGmtCreate().getTime();
        long messageAge = Math.abs(System.currentTimeMillis() - messageTime);
        if (message.isMsgSender() && isShowCancelMenu() && messageAge < TWO_MINUTES) {
            menu.add(MENU_ITEM_GROUP_ID, MENU_ITEM_CANCEL, 0, v.getResources().getString(R.string.message_menu_cancel));
        }
    }

    /**
     * Returns true only for the revoke item, which calls doCancel directly without the
     * confirmation from showAlert; any other id returns false.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item,Message message) {
        boolean selected = false;
        switch (item.getItemId()) {
            case MENU_ITEM_CANCEL:
                doCancel(message);
                selected = true;
                break;
        }
        return selected;
    }

    /**
     * Asks for confirmation and revokes on OK; it returns true at once, before the user answers.
     */
    public boolean showAlert(final Message message) {
        new AlertDialog.Builder(context).setMessage(R.string.message_menu_cancel_dialog_tip)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doCancel(message);
                    }
                }).create().show();
        return true;
    }

    /**
     * Shows a modal progress dialog, then asks a new revoker from the message service to revoke
     * the message. The dialog is dismissed when the result arrives. On success the message is
     * removed from the adapter; on failure a short toast appears. Both are posted through
     * contentLayout to run on the UI thread.
     */
    private void doCancel(Message message) {
        MessageRevoker messageRevoker = IMServiceEngine.getInstance().getMessageService().createMessageRevoker();
        final Dialog dialog = ProgressDialog.show(context, context.getText(R.string.message_menu_cancel), context.getString(R.string.message_canceling));
        messageRevoker.revoke(message, new MessageRevokeListener() {
            @Override
            public void onRevoke(boolean isSuccess, final Message message) {
                dialog.dismiss();
                if (isSuccess) {
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.removeMessage(message);
                        }
                    });
                }else{
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,"撤回失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

}
