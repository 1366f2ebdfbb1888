/*
 * Shows an input dialog for a new phrase: a counter tracks the trimmed length of the typed text,
 * and OK hands the text to the registered OnOKClickListener once it passes an empty check and an
 * emoji check. OK never dismisses the dialog, so the listener must do that, while Cancel only
 * dismisses. If setListener was not called, OK does nothing.
 */
package com.milavan.wireless.im.ui.phrase;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.wireless.im.ui.R;

import java.util.regex.Pattern;

public class AddPhraseDialog extends AlertDialog implements TextWatcher {
    private OnOKClickListener listener;
    private final String formatTemplate = "%s/30";
    private EditText editText;
    private TextView txtCount;

    protected AddPhraseDialog(Context context) {
        super(context);
    }
    public void setListener(OnOKClickListener listener){
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing these flags lets the window take focus, so the soft keyboard can appear for the
        // EditText, which an AlertDialog may otherwise block.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.im_phrase_add_dialog);
        editText = (EditText) findViewById(R.id.txtInput);
        editText.addTextChangedListener(this);
        txtCount = (TextView) findViewById(R.id.txtCount);
        findViewById(R.id.txtOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    CharSequence sequence=editText.getText();
                    String content=String.valueOf(sequence);
                    // Only the trimmed text is checked for emptiness, so whitespace-only input is
                    // rejected, but the listener receives the untrimmed content.
                    if(TextUtils.isEmpty(content.trim())){
                        Toast.makeText(getContext(),"输入的内容不能为空",Toast.LENGTH_SHORT).show();
                    }else if(isEmoji(content)){
                        Toast.makeText(getContext(),"暂不支持添加该表情",Toast.LENGTH_SHORT).show();
                    }else{
                        listener.onClick(content);
                    }
                }
            }
        });
        findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // The counter shows the trimmed length, so typing "  hi " displays "2/30"; this method
            // only shows the count and does not limit input.
            String content = s.toString().trim();
            int length = content.length();
            txtCount.setText(String.format(formatTemplate, length));
        } catch (Throwable e) {

        }
    }

    public interface OnOKClickListener {
        void onClick(String content);
    }

    /**
     * Matches one character in U+2600 to U+27FF, or a surrogate pair with high half D83C or D83D
     * and any low half DC00 to DFFF, which covers code points U+1F000 to U+1F7FF.
     */
    private static final Pattern emojiPattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * find() searches anywhere in the string, so a single matching symbol after ordinary text
     * rejects the whole input.
     */
    private boolean isEmoji(String string) {
        return emojiPattern.matcher(string).find();
    }

}
