package com.mirevo.dataservice.api.schema;

/**
 * A schema object container that holds the elements of one schema type.
 */
public interface JSchemaObjectTypedNameSpace extends JSchemaObjectContainer
{
}
