/*
 * Shows a plain text message on the left or right, passing the text through EmoticonParser before
 * displaying it. On top of the inherited context menu it adds a copy item with id 2. Choosing it
 * copies the pressed TextView's text to the system clipboard and shows a short toast. Any other
 * item id is handled by the parent class.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.TextMessageContent;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.emoticon.EmoticonParser;
import com.milavan.wireless.im.ui.widget.ClickableRecyclerView;

/**
 * 文本消息
 */
public class TextViewHolder extends UserViewHolder {

    protected TextView mMsgContent;
    TextViewHolder(View itemView, ViewDirection direction, MessageReSendProxy sender) {
        super(itemView, direction, sender);
    }

    @Override
    protected void inflateLeftView(View parent, ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.im_message_text_left);
        // The root of the stub layout is the TextView itself, so the inflated view is cast
        // directly.
        mMsgContent = (TextView) viewStub.inflate();
    }

    @Override
    protected void inflateRightView(View parent, ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.im_message_text_right);
        mMsgContent = (TextView) viewStub.inflate();
    }

    @Override
    protected void bindModel(Message message) {
        TextMessageContent msgContent = message.getMessageContent(TextMessageContent.class);
        CharSequence text = EmoticonParser.parser(mMsgContent.getContext(), msgContent.getText());
        mMsgContent.setText(text);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, Message msg) {
        // Items from the parent class are added first; the copy item follows in the shared group
        // with order 0.
        super.onCreateContextMenu(menu, v, msg);
        // 2: copy menu item id
        menu.add(
                MENU_ITEM_GROUP_ID,
                2,
                0,
                v.getContext().getString(R.string.menu_copy));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item, Message msg) {
        switch (item.getItemId()){
            case 2:
                return doCopy(item, msg);
            default:
                return super.onContextItemSelected(item, msg);
        }
    }

    private boolean doCopy(MenuItem item, Message msg){
        // Cast without a check, so this holder expects its context menu to come from a
        // ClickableRecyclerView.
        ClickableRecyclerView.MenuInfo menuInfo =
                (ClickableRecyclerView.MenuInfo) item.getMenuInfo();
        if(menuInfo.targetView instanceof TextView) {
            TextView textView = (TextView) menuInfo.targetView;

            ClipboardManager clipboard = (ClipboardManager) textView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is a constant. The copied content is the text the view currently
            // displays, which is the text after emoticon parsing.
            ClipData clip = ClipData.newPlainText("milavan",
                    textView.getText());
            clipboard.setPrimaryClip(clip);

            String tipText = textView.getContext().getString(R.string.menu_copy_finish_tip);
            Toast.makeText(textView.getContext(), tipText, Toast.LENGTH_SHORT).show();
        }
        // Returns true even when the target is not a TextView and nothing was copied, so the
        // selection counts as handled either way.
        return true;
    }

}
