/*
 * Names one field of the relation that a mapping rule fills. XmlTransformToRelationRule finds and
 * removes rules by comparing this name with equals.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

/**
 * The field of a transform relation model a mapping rule fills, by name.
 */
public class XmlMappingTarget implements IMappingTarget
{
	private String transformDataFieldName;

	/**
	 * A target made this way has a null name until it is set, and such a target never matches a
	 * name lookup.
	 */
	public XmlMappingTarget()
	{
	}

	public XmlMappingTarget(String transformDataFieldName)
	{
		this.transformDataFieldName = transformDataFieldName;
	}

	public String getTransformDataFieldName()
	{
		return transformDataFieldName;
	}

	public void setTransformDataFieldName(String transformDataFieldName)
	{
		this.transformDataFieldName = transformDataFieldName;
	}
}
