/*
 * One-argument mapping from TFrom to TTo; PhraseStore uses it to convert rows.
 */
package com.milavan.wireless.im.support;

public interface Func<TFrom, TTo> {
    TTo map(TFrom source);
}
