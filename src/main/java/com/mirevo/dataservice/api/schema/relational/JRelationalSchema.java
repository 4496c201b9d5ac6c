/*
 * Keeps the relation models of a schema. They can be read, found by name, replaced as a whole, or
 * added and removed one at a time.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JDataSchema;

import jet.dataengine.api.DSException;

/**
 * A data schema made of relation models.
 */
public interface JRelationalSchema extends JDataSchema
{
	public JRelationModel[] getRelationModels() throws DSException;

	public JRelationModel getRelationModel(String name) throws DSException;

	public void setRelationModels(JRelationModel[] models) throws DSException;

	public void addRelationModel(JRelationModel model) throws DSException;

	public void delRelationModel(JRelationModel model) throws DSException;

	/**
	 * Removes a model by its name, for callers that hold only the name and not the model.
	 */
	public void delRelationModel(String modelName) throws DSException;
}
