/*
 * Relation operator of type PROJECT over one relation. The constructor's parameter type limits it
 * to project information, and equality and hashing come from ARelationOperator.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IProject;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;

/**
 * The project operator: keeps and renames the columns its information names.
 */
public final class ProjectImpl extends ASingleRelationOperator implements IProject {

    public ProjectImpl(IProjectInformation information) throws ConditionException {
        super(information);
    }

    public int operatorType() {
        return OperatorTypes.PROJECT;
    }
}
