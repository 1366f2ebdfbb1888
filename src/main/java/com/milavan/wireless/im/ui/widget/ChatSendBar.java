/*
 * Builds the chat input bar from the chat_send_bar layout and switches it between typing text, a
 * hold-to-record button and one board panel that serves both emoticons and extra features. Each
 * toggle's current mode is stored only as the drawable level of its switch image. Each click
 * handler reads that level to decide whether to open or close, and each transition rewrites the
 * other images' levels so they stay consistent. Opening a board hides the soft keyboard and clears
 * focus from the text field; returning to text requests focus and shows the keyboard. setup must
 * supply the Activity and MessagePresenter before text is sent, the keyboard is hidden or the
 * action bar is resized.
 */
package com.milavan.wireless.im.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.ui.MessagePresenter;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.util.KeyBoardUtil;

public class ChatSendBar extends LinearLayout {

    /**
     * These are drawable levels, not one shared enum: AUDIO_INPUT_STATE and FEATURE_OPEN_STATE are
     * both 1, and the close or text states are 0, so each constant only has meaning for its own
     * switch image.
     */
    private static final int AUDIO_INPUT_STATE = 1;
    private static final int FEATURE_OPEN_STATE = 1;
    private static final int FEATURE_CLOSE_STATE = 0;
    private static final int TEXT_INPUT_STATE = 0;
    private static final int EMOTICON_OPEN = 1;
    private static final int EMOTICON_CLOSE = 0;
    /**
     * Notified whenever the soft keyboard is shown by this bar or the text field gains focus; null
     * means no one is told.
     */
    private OnKeyBoardShowListener onKeyBoardShowListener;

    public EditText getTextInputEdit() {

        return textInputEdit;
    }

    public RecordButton getAudioInputButton() {

        return audioInputButton;
    }

    public ImageView getFeatureSwitchImage() {

        return featureSwitchImage;
    }

    private EditText textInputEdit;
    private View actionBarLayout;
    private RecordButton audioInputButton;
    private ImageView inputSwitchImage;
    private ImageView featureSwitchImage;
    private View sendButtonContainer;
    private MessagePresenter messageSender;
    private Activity context;
    private View featureBoard;
    private ImageView emoticonSwitchImage;

    public ImageView getEmoticonSwitchImage() {
        return emoticonSwitchImage;
    }
    public ChatSendBar(Context context) {
        super(context);
        initView(context);
    }

    public ChatSendBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatSendBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnKeyBoardShowListener(OnKeyBoardShowListener onKeyBoardShowListener) {
        this.onKeyBoardShowListener = onKeyBoardShowListener;
    }

    /**
     * Because inflate attaches the layout to this view, createdView is this bar, and every child
     * lookup below searches the bar's own tree.
     */
    private void initView(Context context) {
        View createdView = LayoutInflater.from(context).inflate(R.layout.chat_send_bar, this, true);
        inputSwitchImage = $(createdView, R.id.input_switch);
        textInputEdit = $(createdView, R.id.text_input);
        audioInputButton = $(createdView, R.id.audio_input);
        featureSwitchImage = $(createdView, R.id.feature_switch);
        sendButtonContainer = $(createdView, R.id.send_button_container);
        featureBoard = $(createdView, R.id.feature_board);
        emoticonSwitchImage = $(createdView, R.id.emoticon_switch);
        actionBarLayout = $(createdView, R.id.action_bar_layout);
        inputSwitchImage.setOnClickListener(onInputSwitchClick);
        textInputEdit.addTextChangedListener(inputTextWatch);
        featureSwitchImage.setOnClickListener(onFeatureSwitchClick);
        emoticonSwitchImage.setOnClickListener(onEmoticonSwitchClick);

        // Dismiss feature board if text input is focused
        textInputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                textInputEdit.setCursorVisible(hasFocus);
                if (hasFocus) {
                    featureBoard.setVisibility(View.GONE);
                    featureSwitchImage.setImageLevel(FEATURE_CLOSE_STATE);
                    emoticonSwitchImage.setImageLevel(EMOTICON_CLOSE);
                    if (ChatSendBar.this.onKeyBoardShowListener != null) {
                        ChatSendBar.this.onKeyBoardShowListener.onShow();
                    }
                    IMServiceEngine.getInstance().getStatisticsModule()
                            .ctrlClick("Page_CustomerInteraction_IMConversation",
                                    "Page_CustomerInteraction_IMConversation-input");
                }
            }
        });

        // A focus listener fires only when focus changes, so tapping a field that is already
        // focused would leave an open board visible without this click handler.
        textInputEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                featureBoard.setVisibility(View.GONE);
                featureSwitchImage.setImageLevel(FEATURE_CLOSE_STATE);
                emoticonSwitchImage.setImageLevel(EMOTICON_CLOSE);
            }
        });

        // Text that trims to empty, such as three spaces, is cleared and nothing is sent;
        // otherwise the untrimmed text goes to messageSender, and the field is not emptied here,
        // which is what cleanTextInput is for.
        OnClickListener sendButtonClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                 if (TextUtils.isEmpty(textInputEdit.getText().toString().trim())){
                     textInputEdit.setText("");
                 } else {
                     messageSender.sendTextMessage(textInputEdit.getText().toString());
                 }
            }
        };
        findViewById(R.id.send_button).setOnClickListener(sendButtonClickListener);
    }

    /**
     * The Activity is kept for KeyBoardUtil.setSoftInputAdjust and for resolving display metrics,
     * and messageSender receives every non-blank send.
     */
    public void setup(Activity cxt, MessagePresenter messageSender) {
        this.context = cxt;
        this.messageSender = messageSender;
    }

    /**
     * Keyed by the view ID of the switch image that opens the board, so there is at most one
     * listener per board and registering again replaces the previous one.
     */
    SparseArrayCompat<onExtraBoardShowListener> boardShowListeners = new SparseArrayCompat<>();

    public void registerOnFeatureBoardShowListener
            (onExtraBoardShowListener listener) {
        boardShowListeners.put(featureSwitchImage.getId(), listener);
    }

    public void registerOnEmoticonShowListener
            (onExtraBoardShowListener listener) {
        boardShowListeners.put(emoticonSwitchImage.getId(), listener);
    }

    /**
     * Hides the board and resets both board icons without touching the keyboard, focus or the
     * text-versus-audio mode.
     */
    public void closeBoard() {
        featureBoard.setVisibility(View.GONE);
        emoticonSwitchImage.setImageLevel(EMOTICON_CLOSE);
        featureSwitchImage.setImageLevel(FEATURE_CLOSE_STATE);
    }

    /**
     * A level other than 0 or 1 matches neither case and the click does nothing.
     */
    View.OnClickListener onEmoticonSwitchClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int state = emoticonSwitchImage.getDrawable().getLevel();
            switch (state) {
                case EMOTICON_CLOSE:
                    openEmotionBoard();

                    break;
                case EMOTICON_OPEN:
                    closeEmoticonBoard();
                    break;
            }


        }
    };

    /**
     * Closing emoticons always lands in text mode with focus and the keyboard shown, even if audio
     * mode was active before the emoticons were opened.
     */
    public void closeEmoticonBoard() {
        emoticonSwitchImage.setImageLevel(EMOTICON_CLOSE);
        inputSwitchImage.setImageLevel(TEXT_INPUT_STATE);
        textInputEdit.setVisibility(View.VISIBLE);
        audioInputButton.setVisibility(View.GONE);
        featureBoard.setVisibility(View.GONE);
        textInputEdit.requestFocus();
        textInputEdit.setCursorVisible(true);
        showKeyBoard();
        featureSwitchImage.setImageLevel(FEATURE_CLOSE_STATE);
    }

    /**
     * The feature board container is shared, so the emoticon listener receives the same view the
     * feature listener gets and must fill it with emoticon content each time it opens.
     */
    public void openEmotionBoard() {
        emoticonSwitchImage.setImageLevel(EMOTICON_OPEN);
        inputSwitchImage.setImageLevel(TEXT_INPUT_STATE);
        textInputEdit.setVisibility(View.VISIBLE);
        audioInputButton.setVisibility(View.GONE);
        textInputEdit.setCursorVisible(false);
        featureBoard.setVisibility(View.VISIBLE);
        textInputEdit.clearFocus();
        hideKeyBoard();
        featureSwitchImage.setImageLevel(FEATURE_CLOSE_STATE);
        final onExtraBoardShowListener listener = boardShowListeners.get(emoticonSwitchImage.getId());
        if (listener != null) {

                listener.onShow(featureBoard);

        }
    }
    /**
     * Same level-driven toggle as the emoticon switch, reading FEATURE_CLOSE_STATE or
     * FEATURE_OPEN_STATE from the feature icon.
     */
    View.OnClickListener onFeatureSwitchClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int level = featureSwitchImage.getDrawable().getLevel();
            switch (level) {
                case FEATURE_CLOSE_STATE:
                    openFeatureBoard();

                    break;
                case FEATURE_OPEN_STATE:
                    closeFeatureBoard();
                    break;
            }
        }
    };
    /**
     * Only resets the feature icon and hides the board, leaving focus and the keyboard as they
     * are, then logs the keyboard-button event.
     */
    public void closeFeatureBoard() {
        featureSwitchImage.setImageLevel(FEATURE_CLOSE_STATE);
        featureBoard.setVisibility(View.GONE);
        IMServiceEngine.getInstance().getStatisticsModule()
                .ctrlClick("Page_CustomerInteraction_IMConversation",
                        "Page_CustomerInteraction_IMConversation-keyboardButton");

    }
    /**
     * Forces text mode and resets the emoticon icon so that only one board icon is ever shown as
     * open, then lets the feature listener fill the shared board.
     */
    public void openFeatureBoard() {
        hideKeyBoard();
        featureSwitchImage.setImageLevel(FEATURE_OPEN_STATE);
        emoticonSwitchImage.setImageLevel(EMOTICON_CLOSE);
        featureBoard.setVisibility(View.VISIBLE);
        inputSwitchImage.setImageLevel(TEXT_INPUT_STATE);
        audioInputButton.setVisibility(View.GONE);
        textInputEdit.setVisibility(View.VISIBLE);
        textInputEdit.setCursorVisible(false);
        textInputEdit.clearFocus();
        final onExtraBoardShowListener listener = boardShowListeners.get(featureSwitchImage.getId());
        if (listener != null) {

                listener.onShow(featureBoard);

        }
        IMServiceEngine.getInstance().getStatisticsModule()
                .ctrlClick("Page_CustomerInteraction_IMConversation", "Page_CustomerInteraction_IMConversation-more");
    }
    /**
     * Level 0 means the text field is showing, so a click switches to audio; level 1 switches back
     * to text.
     */
    View.OnClickListener onInputSwitchClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            int level = inputSwitchImage.getDrawable().getLevel();
            switch (level) {
                case TEXT_INPUT_STATE:
                    switchToAudioInput();

                    break;
                case AUDIO_INPUT_STATE:
                    switchToTextInput();

                    break;
            }

        }
    };

    /**
     * Receives the shared board view at the moment it becomes visible.
     */
    public interface onExtraBoardShowListener {
        void onShow(View featureBoard);
    }

    /**
     * The send button and the feature switch are mutually exclusive: any non-empty text,
     * whitespace included, shows send and hides the feature switch; empty text does the reverse.
     */
    TextWatcher inputTextWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean hasText = false;
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                hasText = true;
            }
            sendButtonContainer.setVisibility(hasText ? View.VISIBLE : View.GONE);
            featureSwitchImage.setVisibility(hasText ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Swaps the text field for the record button and closes any open board and the keyboard,
     * resetting both board icons.
     */
    private void switchToAudioInput() {
        emoticonSwitchImage.setImageLevel(EMOTICON_CLOSE);
        inputSwitchImage.setImageLevel(AUDIO_INPUT_STATE);
        textInputEdit.setVisibility(View.GONE);
        audioInputButton.setVisibility(View.VISIBLE);
        featureBoard.setVisibility(View.GONE);
        hideKeyBoard();
        textInputEdit.clearFocus();
        featureSwitchImage.setImageLevel(FEATURE_CLOSE_STATE);
    }

    /**
     * Requesting focus runs the focus listener when focus actually moves, which collapses the
     * board; the explicit GONE also covers the case where the field already had focus.
     */
    private void switchToTextInput() {
        inputSwitchImage.setImageLevel(TEXT_INPUT_STATE);
        textInputEdit.setVisibility(View.VISIBLE);
        audioInputButton.setVisibility(View.GONE);
        featureBoard.setVisibility(View.GONE);
        textInputEdit.requestFocus();
        textInputEdit.setCursorVisible(true);
        showKeyBoard();
    }




    /**
     * The shown height is 50 dp converted to pixels, for example 100 px on a screen whose density
     * is 2.0; hiding also drops the minimum height to 0. Nothing happens if the layout has no
     * action_bar_layout.
     */
    public void changeActionBarVisibility(boolean isShow) {
        if (actionBarLayout != null) {
            int visibility = isShow ? View.VISIBLE : View.GONE;
            actionBarLayout.setVisibility(visibility);
            int actionBarHeight = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                            context.getResources().getDisplayMetrics());

            int height = isShow ? actionBarHeight : 0;
            actionBarLayout.setMinimumHeight(height);
        }
    }

    /**
     * Drops the keyboard and focus without changing the board, the icons or the input mode.
     */
    public void closeInput() {
        KeyBoardUtil.hideKeyBoard(textInputEdit);
        textInputEdit.clearFocus();
    }

    public void cleanTextInput(){
        textInputEdit.setText("");
    }

    /**
     * Turns KeyBoardUtil.setSoftInputAdjust on for the Activity, schedules it to be turned off 200
     * ms later on the text field's message queue, and then hides the keyboard.
     */
    private void hideKeyBoard() {
        KeyBoardUtil.setSoftInputAdjust(context, true);
        textInputEdit.postDelayed(new Runnable() {

            @Override
            public void run() {

                KeyBoardUtil.setSoftInputAdjust(context, false);
            }
        }, 200);

        KeyBoardUtil.hideKeyBoard(textInputEdit);

    }

    /**
     * Every programmatic keyboard show is reported to onKeyBoardShowListener, if one is set.
     */
    private void showKeyBoard() {
        KeyBoardUtil.showKeyBoard(textInputEdit);
        if (onKeyBoardShowListener != null) {
            onKeyBoardShowListener.onShow();
        }
    }

    /**
     * Unchecked cast to whatever type the caller assigns to, so an ID bound to the wrong view type
     * fails with ClassCastException at that assignment.
     */
    private <T extends View> T $(View parent, int id) {
        return (T) parent.findViewById(id);
    }
    public interface OnKeyBoardShowListener {
        void onShow();
    }
}
