/*
 * Plain data holder that PhraseStore copies field by field to and from GuoguoImUsual rows.
 */
package com.milavan.wireless.im.phrase;

import java.util.Date;

public class FavoritePhrase {
    public long usualId;
    public String source;
    public String content;

    public Date gmtCreate;
    public Date gmtModified;

    public long userId;
}
