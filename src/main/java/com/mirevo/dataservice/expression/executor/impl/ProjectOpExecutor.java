package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.op.IProject;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.project.ProjectRelationData;

import jet.dataengine.api.DSException;

/**
 * project operator executor
 * 
 * 
 */
public final class ProjectOpExecutor extends ASingleRelationOpExecutor {

    /**
     * project relation data
     */
    private ProjectRelationData projectData;

    /**
     * @param project project operator
     * @param endDataName output relation data name
     * @param inputData input relation data
     * @param endMetaData output relation metadata
     * @param env exec env
     * @throws DSException error happen when create operator executor
     */
    public ProjectOpExecutor(final IProject project, final String endDataName, final IRelationData inputData,
            final JRelationMetaData endMetaData, final IExpressionExecutorEnv env) throws DSException {
        super(project, endDataName, inputData, endMetaData, env);
        // The operator info must be present; the cast to IProjectInformation is not type-checked.
        if (operator.getOperatorInformation() == null) {
            throw new IllegalArgumentException("project operator info was null");
        }
        // Built once and registered for cancel, so cancel works before execute, and every execute
        // returns this same instance.
        this.projectData = new ProjectRelationData(endDataName, (IProjectInformation) operator
                .getOperatorInformation(), inputData, endMetaData, env);
        registCancelListener(this.projectData);
    }

    /**
     * @return IRelationData
     * @throws DSException error happen when project execute
     * @see com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor#execute()
     */
    public IRelationData execute() throws DSException {
        return projectData;
    }
}
