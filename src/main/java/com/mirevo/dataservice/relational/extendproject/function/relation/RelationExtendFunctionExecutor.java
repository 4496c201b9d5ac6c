/*
 * Relation-side implementation of IExtendFunctionExecutor, the contract that turns an input tuple
 * plus an addition tuple into an output tuple; its execute reads neither argument.
 */
package com.mirevo.dataservice.relational.extendproject.function.relation;

import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.extendproject.function.IExtendFunctionExecutor;

import jet.dataengine.api.DSException;

/**
 * Relation用拡張関数実行クラス
 */
public class RelationExtendFunctionExecutor implements IExtendFunctionExecutor {
    
    public ITuple execute(ITuple input, AAdditionTuple additionTuple) throws DSException {
        return null;
    }
}
