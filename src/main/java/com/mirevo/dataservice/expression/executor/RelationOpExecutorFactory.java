/*
 * Maps a relation operator to the executor that runs it, choosing by operator type through
 * OperatorToolKit predicates. Single-input operators get one IRelationData, binary ones a left and
 * right input; both pass the name, lookup metadata and environment on unchanged. Each call builds
 * a new executor, and an operator type with no matching predicate raises DSException instead of
 * returning null.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.localrelation.IUnion;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;
import com.mirevo.dataservice.api.expression.relational.op.IProject;
import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ITopN;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.CartesianOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.ExtendOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.executor.impl.JoinOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.MaxRowOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.ProjectOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.RelationSortOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.SelectOpExecutor;
import com.mirevo.dataservice.expression.executor.impl.UnionOpExecutor;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.OperatorToolKit;

public class RelationOpExecutorFactory {

    /**
     * Predicates are tested in the order select, sort, extend, project, top-N, and the first match
     * decides the cast and executor class, so an operator matching several goes to the earliest;
     * top-N is run by MaxRowOpExecutor. Unmatched types throw DSException code 8500 with the type
     * in the message.
     */
    public static IRelationOperatorExecutor getSingleRelationOpExecutor(ISingleRelationOperator singleRelationOperator, String name,
            IRelationData relationData, JRelationMetaData lookUp, IExpressionExecutorEnv env) throws DSException {
        if (OperatorToolKit.isSelect(singleRelationOperator.operatorType())) {
            return new SelectOpExecutor((ISelect)singleRelationOperator, name, relationData, lookUp, env);
        } else if (OperatorToolKit.isRelationSort(singleRelationOperator.operatorType())) {
            return new RelationSortOpExecutor((IRelationSort)singleRelationOperator, name, relationData, lookUp, env);
        } else if (OperatorToolKit.isExtend(singleRelationOperator.operatorType())) {
            return new ExtendOpExecutor((IExtend)singleRelationOperator, name, relationData, lookUp, env);
        } else if (OperatorToolKit.isProject(singleRelationOperator.operatorType())) {
            return new ProjectOpExecutor((IProject)singleRelationOperator, name, relationData, lookUp, env);
        } else if (OperatorToolKit.isRelationTopN(singleRelationOperator.operatorType())) {
            return new MaxRowOpExecutor((ITopN)singleRelationOperator, name, relationData, lookUp, env);
        } else {
            throw new DSException(8500, new Object[]{"not support operator, type error: " + singleRelationOperator.operatorType()});
        }
    }

    /**
     * Tests join, then cartesian, then union; the matched operator is cast to its specific
     * interface and given both inputs in left-right order. Unmatched types throw DSException code
     * 8501, distinct from the single-operator code.
     */
    public static IRelationOperatorExecutor getBinaryRelationOpExecutor(IBinaryRelationOperator binaryOperator, String name,
            IRelationData left, IRelationData right,  JRelationMetaData lookUp, IExpressionExecutorEnv env) throws DSException {
        if (OperatorToolKit.isJoin(binaryOperator.operatorType())) {
            return new JoinOpExecutor((IJoinOperator)binaryOperator, name, left, right, lookUp, env);
        } else if (OperatorToolKit.isCartesian(binaryOperator.operatorType())) {
            return new CartesianOpExecutor((ICartesian)binaryOperator, name, left, right, lookUp, env);
        } else if (OperatorToolKit.isUnion(binaryOperator.operatorType())) {
            return new UnionOpExecutor((IUnion)binaryOperator, name, left, right, lookUp, env);
        } else {
            throw new DSException(8501, new Object[]{"not support operator, type error: " + binaryOperator.operatorType()});
        }
    }

}
