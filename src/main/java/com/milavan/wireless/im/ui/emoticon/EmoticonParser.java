/*
 * Turns base emoticon key codes found in text into inline images. One regex alternation of every
 * base key from EmoticonFactory is compiled when the class initializes and is shared by parser and
 * setEmoticonWithTextView, which span each match in a copy of the text. linkEmotionForEditText
 * spans one range the caller has already inserted, and lastEmoticonIndex finds a key that ends the
 * text so it can be deleted whole. Spans cover the key characters, so the underlying text still
 * holds the codes.
 */
package com.milavan.wireless.im.ui.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.milavan.wireless.im.ui.emoticon.view.EmoticonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情编码解析类
 */
public class EmoticonParser {

    /**
     * Each key is quoted so regex metacharacters in it match literally, e.g. keys a and b give
     * (\Qa\E|\Qb\E). Alternatives are tried in list order, so when one key is a prefix of another,
     * the one listed first wins. With no keys the builder holds only '(' and the replace leaves
     * ')', so at least one base emoticon is required.
     */
    public static Pattern getEmotionTextPattern() {
        StringBuilder patternString = new StringBuilder();
        patternString.append('(');
        for (Emoticon emoticon : EmoticonFactory.getInstance().getBaseEmoticons()) {
            patternString.append(Pattern.quote(emoticon.getKey())).append('|');
        }
        // replace the trailing '|' with the closing bracket
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }

    /**
     * Built once, from the keys the factory holds at class initialization.
     */
    private static final Pattern mPattern = getEmotionTextPattern();

    /**
     * Match positions from the original sequence are valid in the builder because it starts as an
     * exact copy; ImageSpan(ctx, id) draws the drawable at its own intrinsic size.
     */
    public static CharSequence parser(Context ctx, CharSequence sequence) {
        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        Matcher matcher = mPattern.matcher(sequence);
        while (matcher.find()) {
            String code = matcher.group();
            int id = EmoticonFactory.getInstance().getBaseEmoticonResId(code);
            builder.setSpan(new ImageSpan(ctx, id),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 解析包含emoji表情字符串，并应用于TextView中
     *
     * @param sequence
     * @param textView
     */
    public static void setEmoticonWithTextView(CharSequence sequence, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        Matcher matcher = mPattern.matcher(sequence);
        while (matcher.find()) {
            String code = matcher.group();
            int id = EmoticonFactory.getInstance().getBaseEmoticonResId(code);
            // Bounds are a square of the view's line height, e.g. 48 px lines give a 48 x 48
            // image, so emoticons scale with the text size.
            Drawable drawable = textView.getContext().getResources().getDrawable(id);
            int lineHeight = textView.getLineHeight();
            drawable.setBounds(0, 0, lineHeight, lineHeight);
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    public static void linkEmotionForEditText(Context context, TextView textView,
                                              Emoticon emoticon, int start, int end) {
        Editable editable = textView.getEditableText();
        // Rejects an empty or reversed range and one past the end of the text, so setSpan is only
        // given a range that exists.
        if (start >= end || end > editable.length()) {
            return;
        }
        ImageSpan imageSpan = null;
        try {
            Drawable drawable = context.getResources().getDrawable(emoticon.getResId());
            int size = EmoticonUtils.sp2px(context, 18);
            drawable.setBounds(0, 0, size, size);
            imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (imageSpan != null) {
            editable.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns the index of the last "/:" only when the text from there to the end is exactly one
     * base key, else -1.
     */
    public static int lastEmoticonIndex(String text) {
        // 最小长度即编码长度
        if (text.length() < EmoticonFactory.getInstance().getMinBaseEmoticonKeyLength()) {
            return -1;
        }
        // Rejects a tail longer than any key, e.g. "hi/:abcdef" has its last "/:" at 2, a tail of
        // 8 chars, and fails against a maximum key length of 4.
        if (text.length() - text.lastIndexOf("/:") > EmoticonFactory.getInstance().getMaxBaseEmoticonKeyLength()) {
            return -1;
        }
        int lastAtIndex = text.lastIndexOf("/:");
        if (lastAtIndex < 0 || lastAtIndex > text.length()) {
            return -1;
        }
        String lastString = text.substring(lastAtIndex);
        if (EmoticonFactory.getInstance().isBaseEmoticon(lastString)) {
            return lastAtIndex;
        } else {
            return -1;
        }

    }

}
