/*
 * Contract for adding a phrase from its text, with a FavoritePhrase passed to the Action callback.
 */
package com.milavan.wireless.im.phrase.rpc;

import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.support.Action;

public interface PhraseAdd {
    void add(String content, Action<FavoritePhrase> action);
}
