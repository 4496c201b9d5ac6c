/*
 * Pairs one mapping source with one mapping target, each exposed through a getter.
 */
package com.mirevo.dataservice.schema.relational.datasource;

public interface IMappingRule
{
    public IMappingSource getTransformSource();
    public IMappingTarget getTransformTarget();
}
