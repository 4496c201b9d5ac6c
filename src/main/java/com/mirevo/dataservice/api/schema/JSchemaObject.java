/*
 * Base interface of schema objects; containers, fields, joins, mappings and functions all extend
 * it.
 */
package com.mirevo.dataservice.api.schema;

import com.mirevo.dataservice.api.JCommentable;
import com.mirevo.dataservice.api.JTypedObject;

public interface JSchemaObject extends JTypedObject, JCommentable
{
	/**
	 * The typed-object type of a schema object is always a schema type.
	 */
	public DataSchemaObjectType getSchemaObjectType();
}
