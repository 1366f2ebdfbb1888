/*
 * Stand-in for the DAO library's IdentityScope (a repackaged greenDAO-like core): what DaoConfig.getIdentityScope()
 * hands back. The stand-in caches no entities, so there is nothing to clear.
 */
package com.milavan.wireless.greendao.identityscope;

public interface IdentityScope {

    void clear();
}
