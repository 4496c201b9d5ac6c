package com.mirevo.dataservice.api.schema.relational;

/**
 * A join of a data query.
 */
public interface JRelationShip
{
}
