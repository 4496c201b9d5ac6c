/*
 * Callback that RowDataPool invokes once filling from source completes.
 */
package com.mirevo.dataservice.relational.swap;

public interface RowDataPoolListener {

    void fetchDataCompleted();
}
