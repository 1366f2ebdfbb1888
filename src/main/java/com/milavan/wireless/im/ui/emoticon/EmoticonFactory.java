package com.milavan.wireless.im.ui.emoticon;

import com.milavan.wireless.im.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The base emoticons, each a "/:" code with its image.
 */
public class EmoticonFactory {

    private static final EmoticonFactory INSTANCE = new EmoticonFactory();

    private final List<Emoticon> mBaseEmoticons;
    private int mMinKeyLength = Integer.MAX_VALUE;
    private int mMaxKeyLength;

    private EmoticonFactory() {
        List<Emoticon> emoticons = new ArrayList<>();
        emoticons.add(new Emoticon("/:smile", R.drawable.im_emoticon_1));
        emoticons.add(new Emoticon("/:laugh", R.drawable.im_emoticon_2));
        emoticons.add(new Emoticon("/:cry", R.drawable.im_emoticon_3));
        emoticons.add(new Emoticon("/:angry", R.drawable.im_emoticon_4));
        emoticons.add(new Emoticon("/:shy", R.drawable.im_emoticon_5));
        emoticons.add(new Emoticon("/:cool", R.drawable.im_emoticon_6));
        emoticons.add(new Emoticon("/:ok", R.drawable.im_emoticon_7));
        emoticons.add(new Emoticon("/:bye", R.drawable.im_emoticon_8));
        for (Emoticon emoticon : emoticons) {
            mMinKeyLength = Math.min(mMinKeyLength, emoticon.getKey().length());
            mMaxKeyLength = Math.max(mMaxKeyLength, emoticon.getKey().length());
        }
        mBaseEmoticons = Collections.unmodifiableList(emoticons);
    }

    public static EmoticonFactory getInstance() {
        return INSTANCE;
    }

    public List<Emoticon> getBaseEmoticons() {
        return mBaseEmoticons;
    }

    /**
     * @return the image of the code, 0 when it is no base emoticon
     */
    public int getBaseEmoticonResId(String code) {
        for (Emoticon emoticon : mBaseEmoticons) {
            if (emoticon.getKey().equals(code)) {
                return emoticon.getResId();
            }
        }
        return 0;
    }

    public boolean isBaseEmoticon(String code) {
        return getBaseEmoticonResId(code) != 0;
    }

    public int getMinBaseEmoticonKeyLength() {
        return mMinKeyLength;
    }

    public int getMaxBaseEmoticonKeyLength() {
        return mMaxKeyLength;
    }
}
