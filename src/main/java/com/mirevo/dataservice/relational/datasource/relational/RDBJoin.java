/*
 * Holds one relational join between two data fields: its operator, the two fields, an integer join
 * type, a self-join flag, an SQL-92 flag and a join expression that may be null. State comes from
 * the constructors and setters and is read back by the getters. The join-type tests compare the
 * stored code with fixed values. The relation models and the qualified name are derived from the
 * two fields on each call, and the container is recorded only when addToContainer runs.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;
import com.mirevo.dataservice.api.NamedObjectId;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;

public class RDBJoin implements JRDBJoin
{

	/**
	 * The logger is named after the runtime class, so a subclass logs under its own name; only
	 * dump uses it.
	 */
	private DSLog log = DSLog.getDSLog(getClass().getName()); //$NON-NLS-1$

	private String operator;
	private RdbDataField firstDataField;
	private RdbDataField secondDataField;
	private String comment = ""; //$NON-NLS-1$
	private String name = ""; //$NON-NLS-1$
	private String aliasName = ""; //$NON-NLS-1$
	private int ancestorHierarchyCount;
	private JDataServiceObjectContainer container;
	/**
	 * Both constructors overwrite this -1, and the short constructor sets 0, which isInnerJoin
	 * treats as inner.
	 */
	private int joinType = -1;
	private boolean self = false;
	private boolean sql92 = false;
	private IExpression joinExp = null;

	/**
	 * Every argument is stored as given, without checks; both data fields must be non-null for the
	 * relation-model, qualified-name and dump methods, which dereference them.
	 */
	public RDBJoin(String name, String aliasName, String comment,
			String operator, RdbDataField firstDataField,
			RdbDataField secondDataField, int joinType, boolean self, boolean sql92, IExpression joinExp)
	{
		this.operator = operator;
		this.firstDataField = firstDataField;
		this.secondDataField = secondDataField;
		this.comment = comment;
		this.name = name;
		this.aliasName = aliasName;
		this.joinType = joinType;
		this.self = self;
		this.sql92 = sql92;
		this.joinExp = joinExp;
	}

	/**
	 * Builds an inner join (type 0) with an empty comment and self set to false.
	 */
	public RDBJoin(String name, String aliasName, String operator,
			RdbDataField firstDataField, RdbDataField secondDataField, boolean sql92, IExpression joinExp)
	{
		this(name, aliasName, "", operator, firstDataField, secondDataField, 0, //$NON-NLS-1$
				false, sql92, joinExp);
	}


	public void setOperator(String newoperator)
	{
		operator = newoperator;
	}

	public String getOperator()
	{
		return operator;
	}

	/**
	 * Gets the RdbField object associated with the left relation
	 * 
	 */
	public JDataField getFirstDataField()
	{
		return firstDataField;
	}

	/**
	 * Gets the RdbField object associated with the right relation
	 * 
	 */
	public JDataField getSecondDataField()
	{
		return secondDataField;
	}

	/**
	 * Tests if it is an inner join
	 * 
	 */
	public boolean isInnerJoin()
	{

		// The codes tested are 0 for inner, 4 for left outer, 1 for right outer, 2 for full outer
		// and 8 for union; any other code makes all five tests false.
		return joinType == 0;
	}

	/**
	 * Tests if it is a left outer join
	 * 
	 */
	public boolean isLeftOuter()
	{
		return joinType == 4;
	}

	/**
	 * Tests if it is a right outer join
	 * 
	 */
	public boolean isRightOuter()
	{
		return joinType == 1;
	}

	/**
	 * Tests if it is a full outer join
	 * 
	 */
	public boolean isFullOuter()
	{
		return joinType == 2;
	}

	public void setSelf(boolean self)
	{
		this.self = self;
	}

	public boolean isSelf()
	{
		return self;
	}

	/**
	 * Obtains the left relation associated with this relation
	 * 
	 */
	public JRelationModel getFirstRelationModel()
	{
		// The first field is asked for its relation model, as the second field is.
		return firstDataField.getRelationModel();
	}

	/**
	 * Obtains the right relation associated with this relation
	 * 
	 */
	public JRelationModel getSecondRelationModel()
	{
		return secondDataField.getRelationModel();
	}

	/**
	 * Returns null, as getTypedObjectType and getId do, so callers of these three must handle
	 * null.
	 */
	public DataSchemaObjectType getSchemaObjectType()
	{
		return null;
	}

	public AObjectType getTypedObjectType()
	{
		return null;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getComment()
	{
		return this.comment;
	}

	/**
	 * Concatenates each relation alias with its field alias and puts the operator between them
	 * without spacing; relations A and B, fields x and y and operator "=" give A.x=B.y.
	 */
	public String getQualifyName()
	{
		return getFirstRelationModel().getAliasName()
				+ '.'
				+ firstDataField.getAliasName()
				+ operator + getSecondRelationModel().getAliasName()
				+ '.' + secondDataField.getAliasName();
	}

	/**
	 * The field is assigned before the element is added, so it stays set even if addContentElement
	 * throws.
	 */
	public void addToContainer(JDataServiceObjectContainer container)
			throws DSException
	{
		this.container = container;
		this.container.addContentElement(this);
	}

	public JDataServiceObjectContainer getContainer()
	{
		return this.container;
	}

	/**
	 * Stores one more than the given count: passing 2 makes getAncestorHierarchyCount return 3.
	 */
	public void setAncestorHierarchyCount(int count)
	{
		this.ancestorHierarchyCount = count + 1;
	}

	public int getAncestorHierarchyCount()
	{
		return this.ancestorHierarchyCount;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public NamedObjectId getId()
	{
		return null;
	}

	/**
	 * Writes nothing unless debug logging is enabled; the output of each field's own dump follows
	 * its label line.
	 */
	public void dump()
	{
		if (log.isDebugEnabled()) {
			log
					.debug("RDBJoin Begine:"); //$NON-NLS-1$
			log
					.debug("Left Outer join: " + isLeftOuter()); //$NON-NLS-1$
			log
					.debug("right Outer join: " + isRightOuter()); //$NON-NLS-1$
			log.debug("Inner join: " + isInnerJoin()); //$NON-NLS-1$
			log.debug("Union join: " + isUnionJoin()); //$NON-NLS-1$
			log.debug("name: " + getName()); //$NON-NLS-1$
			log.debug("aliasName: " + getAliasName()); //$NON-NLS-1$
			log.debug("leftField: "); //$NON-NLS-1$
			firstDataField.dump();
			log.debug("operator: " + getOperator()); //$NON-NLS-1$
			log.debug("rightField: "); //$NON-NLS-1$
			secondDataField.dump();
			log.debug("RDBJoin End."); //$NON-NLS-1$
		}
	}

	public void setAliasName(String aliasName)
	{
		this.aliasName = aliasName;
	}

	public String getAliasName()
	{
		return this.aliasName;
	}

	public int getJoinType()
	{
		return joinType;
	}

	public boolean isSQL92()
	{
		return sql92;
	}

	public void setSQL92(boolean sql92)
	{
		this.sql92 = sql92;
	}
	
	
	public boolean isUnionJoin() {
		return joinType == 8;
	}
	
	@Override
	public IExpression getJoinExp() {
		return joinExp;
	}

}
