/*
 * Acts as a field reference that reports the calculate-reference type tag and carries a DbColDesc
 * column description; the description stays null when only a field name is given and can be set or
 * replaced later through setColDesc.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICal;

import jet.connect.DbColDesc;

public class CalRefImpl extends RefImpl implements ICal {
    protected DbColDesc desc = null;

    public CalRefImpl(String fieldname, DbColDesc desc) {
        super(fieldname);
        this.desc = desc;
    }

    public CalRefImpl(String fieldname) {
        super(fieldname);
    }

    @Override
    public int FilterType() {
        return ExpTypes.CALCULATE_REF_EXP;
    }

    @Override
    public DbColDesc getColDesc() {
        return this.desc;
    }

    @Override
    public void setColDesc(DbColDesc desc) {
        this.desc = desc;
    }
}
