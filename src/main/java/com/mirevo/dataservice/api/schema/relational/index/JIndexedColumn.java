package com.mirevo.dataservice.api.schema.relational.index;

/**
 * A column of a relation with an index for finding keys.
 */
public interface JIndexedColumn
{
}
