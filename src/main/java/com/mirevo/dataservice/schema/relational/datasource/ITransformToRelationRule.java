/*
 * Links one transform source to a growing list of mapping rules, which callers extend through
 * addMappingRule.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import jet.dataengine.api.DSException;

public interface ITransformToRelationRule
{
    public ITransformSource getTransformSource();
    public IMappingRule[] getMappingRules();
    
    public void addMappingRule(IMappingRule rule) throws DSException;
}
