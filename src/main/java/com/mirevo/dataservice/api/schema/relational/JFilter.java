package com.mirevo.dataservice.api.schema.relational;

/**
 * A filter of a data query.
 */
public interface JFilter
{
}
