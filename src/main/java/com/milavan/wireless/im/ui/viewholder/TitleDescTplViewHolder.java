/*
 * Shows a template message as a card with a title and a description, with the author's nickname
 * above it on either side. Each inflate hook picks the name label for its side from the item view,
 * then inflates the shared layout. bindModel reads TemplateMessageContent and hides the title,
 * description or name when they are empty. When the content has a router URL, tapping the card
 * opens it in HybridActivity.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.TemplateMsgType;
import com.milavan.wireless.im.message.creator.TemplateMessageContent;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.support.HybridActivity;

public class TitleDescTplViewHolder extends UserViewHolder {

    private View mContainerView;
    private TextView userNameView;
    private TextView mTitleView;
    private TextView mDescView;
    //消息模板类型
    private TemplateMsgType mTemplateType;
    private View root;
    private IImageAdapter mImageAdapter;

    public TitleDescTplViewHolder(View itemView,ViewDirection viewDirection, MessageReSendProxy reSender, TemplateMsgType templateType) {
        super(itemView, viewDirection, reSender);
        // The whole item view, kept so the inflate hooks can find the name label for each side,
        // which sits outside the stub.
        mContainerView = itemView;
        this.mTemplateType = templateType;
        mImageAdapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
    }

    @Override
    protected void inflateLeftView(View parent, ViewStub viewStub) {
        userNameView = (TextView) mContainerView.findViewById(R.id.left_user_name);
        initViews(viewStub);
    }

    @Override
    protected void inflateRightView(View parent, ViewStub viewStub) {
        userNameView = (TextView) mContainerView.findViewById(R.id.right_user_name);
        initViews(viewStub);
    }

    private void initViews(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.im_msg_tpl_title_desc);
        root = viewStub.inflate();
        mTitleView = (TextView) root.findViewById(R.id.msg_type_template_title);
        mDescView = (TextView) root.findViewById(R.id.msg_type_template_desc);
    }

    @Override
    protected void bindModel(Message message) {
        final TemplateMessageContent content = message.getMessageContent(TemplateMessageContent.class);
        //router
        if (!TextUtils.isEmpty(content.getRouter())) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The router is read from the captured content when the tap happens, and
                    // root's context starts the activity.
                    routerUrl(root.getContext(), content.getRouter());
                }
            });
        } else {
            // Clearing is needed because holders are recycled; without it, a card with no router
            // would still open the URL of the message bound before it.
            root.setOnClickListener(null);
        }

        // The name is shown only when the message has an author with a non-empty nickname;
        // otherwise the label is GONE and takes up no space.
        if(message.getAuthor() != null && !TextUtils.isEmpty(message.getAuthor().getUserNick()))
        {
            userNameView.setText(message.getAuthor().getUserNick());
            userNameView.setVisibility(View.VISIBLE);
        } else {
            userNameView.setVisibility(View.GONE);
        }

        setTitle(content);
        setDesc(content);
       
    }

    private void setTitle(TemplateMessageContent content) {
        // Both branches set visibility, because a recycled row may still be in the other state
        // from an earlier message.
        if (!TextUtils.isEmpty(content.getTitle())) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(content.getTitle());
        } else {
            mTitleView.setVisibility(View.GONE);
        }
    }

    private void setDesc(TemplateMessageContent content) {
        if (!TextUtils.isEmpty(content.getDescription())) {
            mDescView.setVisibility(View.VISIBLE);
            mDescView.setText(content.getDescription());
        } else {
            mDescView.setVisibility(View.GONE);
        }
    }

    private void routerUrl(Context context, String url) {
        Intent intent = new Intent(context, HybridActivity.class);
        intent.putExtra("webview_url", url);
        // The page title extra is a constant string, whatever the message content holds.
        intent.putExtra("hybrid_title", "工作通知");
        // NEW_TASK is set so that startActivity does not need an Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
