/*
 * Row type mapped by annotation to the guoguo_im_usual_msg_usual table, with one field per column.
 * The column-name constants feed both the @Column annotations and the query and delete conditions
 * in PhraseStore, which keeps the two in step. The id fields are boxed Long, unlike the primitive
 * long fields of FavoritePhrase, so they can hold null.
 */
package com.milavan.wireless.im.phrase.orm;

import com.milavan.wireless.cdss.orm.annotation.Column;
import com.milavan.wireless.cdss.orm.annotation.Table;
import com.milavan.wireless.cdss.orm.model.BaseDO;

import java.util.Date;

@Table(value = "guoguo_im_usual_msg_usual")
public class GuoguoImUsual extends BaseDO {
    public static final String USUAL_ID = "usual_id";
    public static final String SOURCE = "source";
    public static final String CONTENT = "content";
    public static final String GMT_CREATE = "gmt_create";
    public static final String GMT_MODIFIED = "gmt_modified";
    public static final String USER_ID = "user_id";

    @Column(USUAL_ID)
    public Long usualId;

    @Column(SOURCE)
    public String source;

    @Column(CONTENT)
    public String content;

    @Column(GMT_CREATE)
    public Date gmtCreate;

    @Column(GMT_MODIFIED)
    public Date gmtModified;

    @Column(USER_ID)
    public Long userId;
}
