/*
 * Lists, deletes and saves favorite phrases by converting between the FavoritePhrase model and the
 * GuoguoImUsual row type and handing conditions or entities to arq. query maps each returned row
 * through parseToModel, save converts through parseToEntity, and delete targets rows by their
 * usual_id value.
 */
package com.milavan.wireless.im.phrase.orm;

import android.text.TextUtils;

import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.support.Func;
import com.milavan.wireless.im.support.Queryable;

import java.util.List;

import unnamed.arq;
import unnamed.arw;
import unnamed.ary;

public class PhraseStore {
    public List<FavoritePhrase> query(String source) {
        arw sql;
        // An empty or null source adds no source condition; otherwise source is bound to the ?
        // placeholder. Both branches pass the gmt_create column name.
        if (TextUtils.isEmpty(source)) {
            sql = arw.a(GuoguoImUsual.class).a(GuoguoImUsual.GMT_CREATE);
        } else {
            sql = arw.a(GuoguoImUsual.class).a(GuoguoImUsual.SOURCE + "=? ", new Object[]{source}).a(GuoguoImUsual.GMT_CREATE);
        }

        List<GuoguoImUsual> rows = arq.a().a(sql);
        return Queryable.each(rows, new Func<GuoguoImUsual, FavoritePhrase>() {
            @Override
            public FavoritePhrase map(GuoguoImUsual source) {
                return parseToModel(source);
            }
        });
    }

    private FavoritePhrase parseToModel(GuoguoImUsual source) {
        FavoritePhrase model = new FavoritePhrase();
        // The Long fields unbox here, so a row with a null usual_id or user_id throws
        // NullPointerException.
        model.usualId = source.usualId;
        model.source = source.source;
        model.content = source.content;

        model.gmtCreate = source.gmtCreate;
        model.gmtModified = source.gmtModified;

        model.userId = source.userId;
        return model;
    }

    public void delete(long usualId) {
        ary condition = ary.a(GuoguoImUsual.class).c(GuoguoImUsual.USUAL_ID, usualId);
        arq.a().a(condition);
    }

    public void save(FavoritePhrase model) {
        GuoguoImUsual entity = parseToEntity(model);
        arq.a().a(entity, null);
    }

    private GuoguoImUsual parseToEntity(FavoritePhrase model) {
        GuoguoImUsual entity = new GuoguoImUsual();
        entity.content = model.content;

        entity.gmtCreate = model.gmtCreate;
        entity.gmtModified = model.gmtModified;

        entity.source = model.source;
        entity.userId = model.userId;
        entity.usualId = model.usualId;

        // The inherited uuid becomes the decimal text of usualId, so an id of 42 gives "42".
        entity.uuid = "" + entity.usualId;
        return entity;
    }
}
