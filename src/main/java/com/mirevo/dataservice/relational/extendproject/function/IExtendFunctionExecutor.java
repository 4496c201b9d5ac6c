/*
 * Single-method contract: execute combines an input tuple with an addition tuple and returns the
 * resulting tuple, reporting failures as DSException.
 */
package com.mirevo.dataservice.relational.extendproject.function;

import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;

public interface IExtendFunctionExecutor {
  ITuple execute(ITuple tuple, AAdditionTuple additionTuple) throws DSException;
}
