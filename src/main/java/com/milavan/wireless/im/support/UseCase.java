/*
 * Two operations with no arguments and no result: execute and cancel.
 */
package com.milavan.wireless.im.support;

public interface UseCase {
    void execute();

    void cancel();
}
