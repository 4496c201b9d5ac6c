package com.mirevo.dataservice.api.schema.relational.datasource;

/**
 * A relational schema built over transform relation models (web service,
 * XML and other non-SQL sources).
 */
public interface JTransformRelationSchema extends JDataSourceSchema
{
}
