/*
 * Abstract factory whose create overloads build an AIndexedColumn for one column of an owner
 * relation from its position and attribute name, one also taking a double.
 */
package com.mirevo.dataservice.relational.index;

import jet.dataengine.api.DSException;

/**
 * カラムIndex作成用ファクリークラス
 */
public abstract class AIndexedColumnFactory {

    public abstract AIndexedColumn create(ColumnIndexedRelationImpl ownerRelation, int columnPosition, String attributeName) throws DSException;

    public abstract AIndexedColumn create(ColumnIndexedRelationImpl ownerRelation, int columnPosition, String attributeName, double value) throws DSException;
}
