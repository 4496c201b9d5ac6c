/*
 * Mirrors one node of a Mongo document schema tree as an editable resource, holding its full name,
 * data type, binary subtype and table flag, with one child per nested element. The ElementNode
 * constructor copies a whole subtree recursively, and getElement builds the reverse copy, so the
 * two form a round trip. buildTableName and buildPrejoin walk the same tree to give nested table
 * elements dot-joined names and left-outer-join links. Every constructor finishes with init so the
 * two type properties are edited through choice lists.
 */
package jet.universe.mongodb;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.universe.JetUPath;
import jet.universe.JetUPrejoin;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

import toolkit.db.mongo.ElementNode;

/**
 * This class represents the bson element shcema information.
 * 
 */
public class JetUBsonElement extends JetUResourceContainer
{

	/** Full name of BsonElement */
	public JetString fullName = new JetString(this, "FullName");

	/** Data type of BsonElement. */
	public JetNumber dataType = new JetNumber(this, "DataType");
	/** Sub data type of BsonElement. */
	public JetNumber subDataType = new JetNumber(this, "SubDataType");

	/** Whether this BsonElement is a table. */
	public JetBoolean isTable = new JetBoolean(this, "IsTable");

	public JetUBsonElement()
	{
		super();
		init();
	}

	public JetUBsonElement(String strName, String strDesc)
	{
		super(strName, strDesc);
		init();
	}

	/**
	 * @param bsonElement
	 */
	public JetUBsonElement(ElementNode bsonElement)
	{
		// Each child node becomes a nested JetUBsonElement through this same constructor, so the
		// whole subtree below bsonElement is copied before init runs.
		super(bsonElement.getName(), "");
		this.fullName.set(bsonElement.getFullName());
		this.dataType.set(bsonElement.getType());
		this.subDataType.set(bsonElement.getSubtype());
		this.isTable.set(bsonElement.isTable());

		List<ElementNode> sChildren = bsonElement.getChildren();
		int size = sChildren.size();
		for (int i = 0; i < size; i++)
		{
			ElementNode be = sChildren.get(i);
			this.add(new JetUBsonElement(be));
		}
		init();
	}

	private void init()
	{
		// Both numeric type properties get a fixed choice list and a combo editor, so users pick a
		// value rather than typing a number.
		this.dataType.setPropertyChoice(DataTypeUtils.getBsonDataTypeChoiceVector());
		this.dataType.setEditorType(JetProperty.COMBO_EDITOR);
		this.subDataType.setPropertyChoice(DataTypeUtils.getBsonBinarySubTypeChoiceVector());
		this.subDataType.setEditorType(JetProperty.COMBO_EDITOR);
	}

	/**
	 * Get the child bson elements.
	 * 
	 * @return
	 */
	public JetUBsonElement[] getSubElements()
	{
		// When there are no children, a new empty array is returned, never null.
		if (children.size() == 0)
		{
			return new JetUBsonElement[0];
		}
		return (JetUBsonElement[]) children.toArray(new JetUBsonElement[children.size()]);
	}

	/**
	 * Get string of data type.
	 * 
	 * @return Corresponding string dataType.
	 */
	public final String getDataTypeName()
	{
		// The stored numeric type is used as the key into the name map, so the result depends on
		// that map holding an entry for the value.
		return (String) DataTypeUtils.bsonDataTypeNameMap.get(this.dataType.get());
	}
	
	/**
	 * Get string of SubTypeName
	 * @return
	 */
	public final String getSubDataTypeName(){
		return (String)DataTypeUtils.bsonBinarySubDataTypeNameMap.get(this.subDataType.get());
	}
	
	/**
	 * Single shared "General" group listing DataType, SubDataType and Name; every instance returns
	 * this same static object from getPropGrpsDesc.
	 */
	private final static HashVector grpDesc = new HashVector(1);

	static
	{

		String grpName = null;
		Vector grpItems = null;

		grpName = "General";
		grpItems = new Vector(4);
		grpItems.add("DataType");
		grpItems.add("SubDataType");
		grpItems.add("Name");

		grpDesc.put(grpName, grpItems);
	}

	/**
	 * Method getPropGrpsDesc.
	 * 
	 * @return HashVector
	 */
	public HashVector getPropGrpsDesc()
	{
		return grpDesc;
	}
	/**
	 * Build table name separated by dot;
	 * @return
	 */
	public String buildTableName(){
		// Non-table elements have no table name. For a table element the parent's table name is
		// prefixed, so a table "items" under a table element "orders" gives "orders.items", while
		// a parent that is not a bson element ends the recursion.
		if (!this.isTable.get()){
			return null;
		}
		JetContainable parentEle = this.getParent();
		if (parentEle instanceof JetUBsonElement){
			return ((JetUBsonElement)parentEle).buildTableName() + '.' +this.getResourceName();
		}
		return this.getResourceName();
	}
	/**
	 * Build PreJoin of bson elements
	 * @param ret
	 */
	public void buildPrejoin(JetUPath ret){
		// Joins from this element's table on "PrimaryKey" to each table child on "ForeignKey".
		// Recursion only continues into table children, so for tables a > b > c the path gets
		// a→a.b and then a.b→a.b.c, in depth-first order.
		String fromTable = buildTableName();
		String fromcolumn = "PrimaryKey";
		JetUBsonElement[] eles = getSubElements();
		for (int i = 0;i<eles.length;i++){
			if (eles[i].isTable.get()){
				String toTable = eles[i].buildTableName();
				String toColumn = "ForeignKey";
				JetUPrejoin prejoin = new JetUPrejoin();
				   prejoin.tableFrom.set(fromTable);
				   prejoin.columnFrom.set(fromcolumn);
				   prejoin.tableTo.set(toTable);
				   prejoin.columnTo.set(toColumn);
				   prejoin.operator.set("=");
				   prejoin.outerJoin.set(JetUPrejoin.LEFT);
				   ret.add(prejoin);
				   eles[i].buildPrejoin(ret);
			}
		}
	}
	/// <summary>
	/// get ElementNode of this JetUBsonElement
	/// </summary>
	public ElementNode getElement(){
		// Builds a fresh ElementNode from the current property values, converting each child
		// recursively, so edits made here are carried into the returned tree.
		ElementNode ret = new ElementNode(this.getResourceName());
		ret.setType(dataType.get());
		ret.setSubtype(subDataType.get());
		ret.setTable(isTable.get());
		ret.setFullName(fullName.get());
		JetUBsonElement[] bsonEles = this.getSubElements();
		List<ElementNode> children = new ArrayList<ElementNode>();
		for (int i = 0;i< bsonEles.length;i++){
			children.add(bsonEles[i].getElement());
		}
		ret.setChildren(children);
		return ret;
	}
}
