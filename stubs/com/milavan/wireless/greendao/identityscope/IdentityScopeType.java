/*
 * Stand-in for the DAO library's IdentityScopeType (a repackaged greenDAO-like core). The stand-in keeps no entity
 * cache whatever the type: the stores change rows with raw SQL, and a cache would hand back stale objects.
 */
package com.milavan.wireless.greendao.identityscope;

public enum IdentityScopeType {
    Session
}
