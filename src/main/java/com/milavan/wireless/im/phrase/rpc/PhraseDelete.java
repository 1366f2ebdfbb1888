/*
 * Contract for deleting a phrase, with a Boolean outcome passed to the callback.
 */
package com.milavan.wireless.im.phrase.rpc;

import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.support.Action;

public interface PhraseDelete {
    void delete(FavoritePhrase phrase, Action<Boolean> next);
}
