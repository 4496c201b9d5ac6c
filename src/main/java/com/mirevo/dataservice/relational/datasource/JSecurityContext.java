/*
 * Schema object container type that adds no members of its own.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;

public interface JSecurityContext extends JSchemaObjectContainer {
}
