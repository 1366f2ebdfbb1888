/*
 * Provides the form for sending an individual red packet: an amount field, a comment field, a live
 * "￥" preview of the amount and a send button. newInstance stores preset values, onCreate reads
 * them into mAmount and mComments, and onCreateView inflates the layout and calls initView to wire
 * up watchers, input filters and the click handler. A valid send is handed to the host activity
 * through IRedPacketBehaviour. The host is captured in onAttach and cleared in onDetach, so a
 * click has no effect while detached or when the host does not implement the interface.
 */
package com.milavan.wireless.im.ui.packet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.wireless.im.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RedPacketSendFragment#newInstance} factory method to
 * create an instance of this fragment.
 * create red-packet
 */
public class RedPacketSendFragment extends Fragment {

    /**
     * Argument keys that newInstance and onCreate share for the preset comment and amount.
     */
    public static final String RED_PACKET_COMMENTS = "red_packet_comments";
    public static final String RED_PACKET_AMOUNT = "red_packet_amount";
    private static final String TAG = RedPacketSendFragment.class.getSimpleName();

    private String mAmount;
    private String mComments;

    private EditText redPacketAmountView;
    private EditText redPacketCommentView;
    private Button sendButton;

    private View mRootView;
    private IRedPacketBehaviour mListener;

    // Should use with 'newInstance' method
    public RedPacketSendFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param amount   preset red packet amount
     * @param comments preset red packet comments
     * @return A new instance of fragment RedPacketSendFragment.
     */
    public static RedPacketSendFragment newInstance(String amount, String comments) {
        RedPacketSendFragment fragment = new RedPacketSendFragment();
        Bundle args = new Bundle();
        args.putString(RED_PACKET_AMOUNT, amount);
        args.putString(RED_PACKET_COMMENTS, comments);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAmount = getArguments().getString(RED_PACKET_AMOUNT);
            mComments = getArguments().getString(RED_PACKET_COMMENTS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_send_red_packet, container, false);
        initView();

        return mRootView;
    }

    private void initView() {
        // This view is declared final so the TextWatcher below can update the "￥" preview.
        final TextView redPacketSendResultView = (TextView) mRootView.findViewById(R.id.red_packet_amount_result);
        sendButton = (Button) mRootView.findViewById(R.id.red_packet_send_btn);

        redPacketAmountView = (EditText) mRootView.findViewById(R.id.red_packet_amount);
        // This combination requests a numeric keyboard that also offers a decimal point.
        redPacketAmountView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        redPacketAmountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String redPacketAmount = s.toString();
                if (!TextUtils.isEmpty(redPacketAmount)) {
                    if (redPacketAmount.startsWith("0") && redPacketAmount.length() == 1) {
                        redPacketAmount = "0.00";
                        sendButton.setEnabled(false);
                        sendButton.setBackgroundResource(R.drawable.red_packet_send_btn_bg);
                    } else {
                        sendButton.setEnabled(true);
                        sendButton.setBackgroundResource(R.drawable.red_packet_send_btn_foucs_bg);
                    }
                } else {
                    redPacketAmount = "0.00";
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.red_packet_send_btn_bg);
                }
                redPacketSendResultView.setText("￥" + redPacketAmount);
            }
        });
        //setInputFilter
        InputFilter[] filters = {new CashierInputFilter()};
        // setFilters replaces any filters set on the field before, such as those from the layout.
        redPacketAmountView.setFilters(filters);

        // The preset is applied after the watcher and filter are attached, so it passes through
        // CashierInputFilter and updates the preview and button state. Without a preset, the
        // button keeps the state the layout gives it.
        if (!TextUtils.isEmpty(mAmount)) {
            redPacketAmountView.setText(mAmount);
        }

        redPacketCommentView = (EditText) mRootView.findViewById(R.id.red_packet_comments);

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Computes the length after the edit as the current length, minus the replaced
                // span, plus the inserted span. For example, 98 chars plus a 3-char paste is 101 >
                // 100, so "" drops the whole insertion rather than truncating it; null accepts the
                // input unchanged.
                if (dest.length() - (dend - dstart) + (end - start) > 100) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        redPacketCommentView.setFilters(new InputFilter[]{filter});

        if (!TextUtils.isEmpty(mComments)) {
            redPacketCommentView.setText(mComments);
        }


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Editable amountEditable = redPacketAmountView.getText();

                    // An empty amount shows a toast and stops here without calling the listener.
                    if (amountEditable == null || amountEditable.length() <= 0) {
                        redPacketAmountView.setFocusable(true);
                        Toast.makeText(getActivity(), "请输入红包金额！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String amountString = amountEditable.toString();
                    try {
                        // Amounts must lie in (0, 200]: "200" passes, while "200.01" and "0.00"
                        // are rejected. Text Float.parseFloat cannot read, such as a lone ".",
                        // throws and is reported by the catch below.
                        float amountValue = Float.parseFloat(amountString);
                        if (amountValue > 200 || amountValue <= 0) {
                            Toast.makeText(getActivity(), "单个红包金额最多不可超过200元", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "最大金额上限200元", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, e.getMessage());
                        return;
                    }

                    Editable commentsEditable = redPacketCommentView.getText();
                    // An empty comment is replaced by a default text written into the field, then
                    // read back so the value sent matches what is shown.
                    if (commentsEditable == null || commentsEditable.length() <= 0) {
                        redPacketCommentView.setText("感谢帮忙！");
                        commentsEditable = redPacketCommentView.getText();
                    }
                    // This form always sends INDIVIDUAL's code 1 as the type and 1 as the size,
                    // with the amount as the raw typed text.
                    mListener.createRedPacket(RedPacketType.INDIVIDUAL.original(), amountEditable.toString(), 1, commentsEditable.toString());
                }
            }
        });
    }

    /**
     * Limits the amount field to a plain money format: digits with at most one decimal point, no
     * leading point, at most two decimals, no digit after a lone leading 0, and a value capped at
     * MAX_VALUE.
     */
    class CashierInputFilter implements InputFilter {
        Pattern mPattern;

        private static final String DECIMAL_POINT = ".";
        private static final String ZERO = "0";
        private static final int MAX_DECIMAL_DIGITS = 2;
        //最大数额
        private static final float MAX_VALUE = 99999;

        public CashierInputFilter() {
            // Digits with an optional single point; this pattern also matches the empty string and
            // a lone ".".
            mPattern = Pattern.compile("[0-9]*\\.?[0-9]*");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();

            //验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                // An empty source is a deletion, and returning "" lets the deleted range be
                // removed.
                return "";
            }

            //数字和小数点
            Matcher matcher = mPattern.matcher(source);
            //已经存在小数点的情况下，只能输入数字
            if (destText.contains(DECIMAL_POINT)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    //小数点只能一个
                    if (sourceText.contains(DECIMAL_POINT)) {
                        return "";
                    }
                    //小数点后最多两位
                    if ((dend - destText.indexOf(DECIMAL_POINT)) > MAX_DECIMAL_DIGITS) {
                        return dest.subSequence(dstart, dend);
                    }
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                } else {
                    //第一个不能为小数点
                    if (DECIMAL_POINT.equals(sourceText) && TextUtils.isEmpty(destText)) {
                        return "";
                    }
                    //首位为0时只能输入小数点
                    if (ZERO.equals(destText)) {
                        if (!DECIMAL_POINT.equals(sourceText)) {
                            return "";
                        }
                    }
                }
            }
            // 验证输入金额的大小
            double newAmount = Double.parseDouble(destText + sourceText);
            if (newAmount > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
            return dest.subSequence(dstart, dend) + sourceText;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, and the send button
        // then does nothing.
        if (context instanceof IRedPacketBehaviour) {
            mListener = (IRedPacketBehaviour) context;
        } else {
            Log.e(TAG, "Cannot convert to IRedPacketBehaviour.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With mListener null after detach, send clicks are ignored.
        mListener = null;
    }

    /**
     * The host's entry point for creating a red packet from the validated form values.
     */
    public interface IRedPacketBehaviour {
        void createRedPacket(int type, String amount, int size, String comments);
    }
}
