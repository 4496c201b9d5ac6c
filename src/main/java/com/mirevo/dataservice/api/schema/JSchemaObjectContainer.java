/*
 * A schema object that holds other schema objects, grouped by DataSchemaObjectType. Callers can
 * set up one typed name space per kind. Elements are then added, looked up by name, listed,
 * replaced, counted and removed per kind. canContain answers, for a kind or for a concrete
 * element, whether the container accepts it.
 */
package com.mirevo.dataservice.api.schema;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JTypedObjectContainer;

import jet.dataengine.api.DSException;

public interface JSchemaObjectContainer extends JSchemaObject, JTypedObjectContainer
{
	/**
	 * Answers for a kind; the overload below answers for a concrete element.
	 */
	public boolean canContain(DataSchemaObjectType schemaObjectType);

	public boolean canContain(JSchemaObject el);

	public void addContentType(DataSchemaObjectType schemaObjectType);

	/**
	 * The element goes into the typed name space of its type when there is one.
	 */
	public void addContentElement(JSchemaObject el) throws DSException;

	public JDataServiceObject removeContentElement(JSchemaObject el) throws DSException;

	public void addTypedNameSpace(DataSchemaObjectType schemaObjectType) throws DSException;

	public JSchemaObjectTypedNameSpace removeTypedNameSpace(DataSchemaObjectType schemaObjectType) throws DSException;

	/**
	 * Looks up one element by name within the name space of the given kind only.
	 */
	public JDataServiceObject getContentElementInTypedNameSpace(DataSchemaObjectType schemaObjectType, String elementName);

	public void removeAllContentElementsInTypedNameSpace(DataSchemaObjectType schemaObjectType) throws DSException;

	public JDataServiceObject[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType schemaObjectType);

	public JDataServiceObject[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType schemaObjectType, JSchemaObject[] template);

	/**
	 * Replaces the whole content of one kind's name space with the given elements.
	 */
	public void setAllContentElementsInTypedNameSpace(DataSchemaObjectType schemaObjectType, JSchemaObject[] allContentElements) throws DSException;

	/**
	 * Counts the elements of one kind only, not the whole container.
	 */
	public int sizeInTypedNameSpace(DataSchemaObjectType schemaObjectType);
}
