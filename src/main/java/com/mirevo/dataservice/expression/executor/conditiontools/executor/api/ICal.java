/*
 * Variable that also carries a database column description, which can be read and replaced.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.connect.DbColDesc;

public interface ICal extends IVar {
    DbColDesc getColDesc();

    void setColDesc( DbColDesc colDesc );
}
