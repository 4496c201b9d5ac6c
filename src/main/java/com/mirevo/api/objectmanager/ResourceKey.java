/*
 * Serializable key type that redeclares equals as part of its contract.
 */
package com.mirevo.api.objectmanager;

import java.io.Serializable;

public interface ResourceKey
        extends Serializable {
    @Override
    boolean equals(Object obj);
}
