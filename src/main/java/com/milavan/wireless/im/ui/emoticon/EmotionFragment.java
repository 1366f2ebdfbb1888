/*
 * Fragment holding an EmoticonPanel that edits the EditText given to setInputView, which must be
 * called before any emoticon click or delete reaches the fragment. A picked emoticon is inserted
 * as its key text at the cursor and then covered by an image span. The panel's delete cell and the
 * hardware delete key both remove a key that ends the text in one step, found through
 * EmoticonParser.lastEmoticonIndex.
 */
package com.milavan.wireless.im.ui.emoticon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.emoticon.view.EmoticonPanel;

public class EmotionFragment extends Fragment {

    private EditText editText;

    public void setInputView(EditText view) {
        this.editText = view;
        // Replaces any key listener the view had; returning true consumes the press so the default
        // one-character delete does not also run, while false lets it proceed.
        this.editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return deleteEmoticon();
                }
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.im_emoticon_layout, container, false);
        addBasicDefaultEmotionPanel((ViewGroup) contentView);
        return contentView;
    }

    private void addBasicDefaultEmotionPanel(ViewGroup parent) {
        // 28 cells per page: 27 emoticons and the delete cell.
        EmoticonPanel emotionPanel = new EmoticonPanel(parent.getContext(), 28);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emotionPanel.setOnEmotionItemClickListener(new EmoticonPanel.OnEmotionItemClickListener() {
            @Override
            public void onItemClick(Emoticon emotion, boolean isDeleteMsgImg) {
                if (isDeleteMsgImg) {
                    deleteEmoticon();
                } else {
                    markTextToEmoticonInput(emotion);
                }
            }
        });
        emotionPanel.showCurrentPage();
        parent.addView(emotionPanel, params);
    }

    private void markTextToEmoticonInput(Emoticon emoticon) {
        int start = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        // end is taken before inserting; e.g. a cursor at 5 in a 5-char text with a 4-char key
        // appends the key, and the span and new cursor cover 5..9.
        int end = start + emoticon.getKey().length();
        if (start < 0 || start >= editable.length()) {
            editable.append(emoticon.getKey());
        } else {
            editable.insert(start, emoticon.getKey());
        }
        EmoticonParser.linkEmotionForEditText(getContext(), editText, emoticon, start, end);
        // reset edit position.
        if (end <= editText.getEditableText().length()) {
            editText.setSelection(end);
        }
    }

    private boolean deleteEmoticon() {
        Editable editable = editText.getText();
        if (editable == null || editable.length() <= 0) {
            return false;
        }
        String text = editable.toString();
        int curIndex = editText.getSelectionStart();
        // Only a key ending the whole text counts, not one ending at the cursor; deletion runs
        // from the key's start to the cursor, e.g. "hi/:ab" with the cursor at 6, if "/:ab" is a
        // key, deletes 2..6.
        int lastEmoticonIndex = EmoticonParser.lastEmoticonIndex(text);
        if (lastEmoticonIndex < 0) {
            return false;
        }
        if (lastEmoticonIndex >= 0 && lastEmoticonIndex <= curIndex) {
            editable.delete(lastEmoticonIndex, curIndex);
            return true;
        }
        return false;
    }
}
