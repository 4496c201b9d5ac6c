package com.mirevo.dataservice.schema.relational.datasource;

/*
 * Label interface.
 */
public interface IMappingSource
{
}
