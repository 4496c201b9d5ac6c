package com.mirevo.dataservice.api.schema;

/**
 * Root container of a data schema.
 */
public interface JDataSchema extends JSchemaObjectContainer
{
}
