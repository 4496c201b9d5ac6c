/*
 * Mirrors one selected column of a PsqlQuery as Jet properties plus JetPsqlCondition children, and
 * rebuilds a PsqlSelColumn from them. When built with a query, it records the table's position and
 * naming for ordinary columns and blanks them for computed ones. With a null query, only the table
 * name, qualifier and owner are copied. makePsqlSelColumn reverses the mapping: it chooses a
 * formula column when the formula flag is set, resolves the formula through the nearest
 * JetUDatabase ancestor, and puts the conditions back into their original row slots.
 */
package jet.universe.psql;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;

import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;

/**
<b>This class represents a localized description of <tt>PsqlSelColumn</tt>.</b>
*/
public class JetPsqlSelColumn extends JetPsqlColumn
{
	public JetNumber tableIndex = new JetNumber(this, "tableIndex");
	public JetString tableName = new JetString(this, "TableName");
	public JetString qlf = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	/**
	 * The property name's spelling is the same string used as its key in nameIdx.
	 */
	public JetString corr = new JetString(this, "CorrelatinName");
	public JetString mappingName = new JetString(this, "mappingName");
	public JetBoolean isFormulaField = new JetBoolean(this, "isFormulaField");
	public JetBoolean isHidden = new JetBoolean(this, "isHidden");
	public JetBoolean isCompCol = new JetBoolean(this, "isCompCol");

	/**
	Empty constructor method.
	*/
	public JetPsqlSelColumn(){
		super();
	}

	/**
	Constructor method. Creates a localized description of <tt>PsqlColumn</tt>.
	@param selcol PsqlSelColumn
	*/
	public JetPsqlSelColumn(PsqlQuery qry, PsqlSelColumn selcol){
		super(selcol);
		this.uname.set(selcol.getSuperMappingName());

		// With no query, only these three values are taken, and the qualifier and owner come from
		// the column itself rather than its table. The flags, mappingName, tableIndex and
		// conditions stay unset.
		if(qry == null){
			this.tableName.set(selcol.table.getMappingName());
			this.qlf.set(selcol.qualifier);
			this.owner.set(selcol.owner);
			return;
		}
		// isFormulaField takes the result of isCompCol(), while the isCompCol property below takes
		// the bCompCol field directly.
		boolean bff = selcol.isCompCol();

		this.isFormulaField.set(bff);
		this.isHidden.set(selcol.isHide());
		this.isCompCol.set(selcol.bCompCol);
		this.mappingName.set(selcol.getMappingName());

		if(bff){
			this.tableName.set((String)null);
			this.qlf.set((String)null);
			this.owner.set((String)null);
			this.corr.set((String)null);
		}
		else{
			// tableIndex is the table's position in the query's table vector, which is the order
			// in which JetPsqlQuery adds its table children. If the table is not found, indexOf
			// returns -1 and tableIndex is left unset.
			Vector v = qry.getPsqlTablesVector();
			int idx = v.indexOf(selcol.table);
			if(idx >= 0)
				this.tableIndex.set(idx);

			this.tableName.set(selcol.table.getMappingName());
			this.qlf.set(selcol.table.getQualifier());
			this.owner.set(selcol.table.getOwner());
			this.corr.set(selcol.table.getCorrelationName());
		}

		// Each non-empty condition becomes a child that remembers its position. For example,
		// conditions ["a", "", "b"] produce children for rows 0 and 2, so makePsqlSelColumn can
		// restore the gap.
		Vector v = selcol.vConditions;
		int i;
		String str;
		int sz = v.size();
		for(i=0; i<sz; i++){
			str = (String)v.elementAt(i);
			if(str==null || str.length()==0)
				continue;
			add(new JetPsqlCondition(str, i), -1);
		}
	}

	public void setName(String strName)
	{
		super.setName(strName);
	}

	public String getName()
	{
		return super.getName();
	}

	/**
	 * Walks up the parent chain to the nearest JetUDatabase and looks up a formula by the
	 * upper-cased mapping name. It returns null when there is no such ancestor.
	 */
	private JetUFormula getJetUFormula()
	{
		JetObject parent = (JetObject)getParent();
		while( parent != null && !(parent instanceof JetUDatabase)){
			parent = (JetObject)parent.getParent();
		}
		if( parent instanceof JetUDatabase){
			JetUDatabase db = (JetUDatabase)parent;
			String mapName = mappingName.toString().toUpperCase();
			return db.getFormulaByResourceName(mapName);
		}
		return null;
	}

	/**
	Constructs a <tt>PsqlSelColumn</tt> object.
	@return the <tt>PsqlSelColumn</tt> which is represented by this localized
	description of <tt>PsqlSelColumn</tt>.
	*/
	public PsqlSelColumn makePsqlSelColumn(int ver){
		PsqlSelColumn selcol = null;
		// A formula field is rebuilt as an RptPsqlFormulaColumn, and the formula entity is
		// attached only when the database lookup finds one.
		if(isFormulaField.get()){
			selcol = new RptPsqlFormulaColumn();
			JetUFormula uFormula = getJetUFormula();
			if(uFormula!=null){
				((RptPsqlFormulaColumn)selcol).setUFormulaEntity(uFormula);
			}
		}else{
			selcol = new PsqlSelColumn();
		}
		selcol.setName(name.get());

		selcol.setSuperMappingName(uname.get());
		selcol.setMappingName(mappingName.get());
		selcol.qualifier = qlf.get();
		selcol.owner = owner.get();
		selcol.corr = corr.get();
		selcol.sTableName = tableName.get();
		selcol.tableIndex = tableIndex.get();
		// The stored computed flag is applied first, then forced to true for formula fields.
		selcol.setCompCol(isCompCol.get());
		if (isFormulaField.get())
		{
			selcol.setCompCol(true);
		}
		selcol.setHide(isHidden.get());

		// The condition vector is padded to at least 16 slots, and each JetPsqlCondition child is
		// written back at its recorded row. Rows of 16 or more are skipped.
		Vector v = selcol.vConditions;
		if (v.size() < 16)
			v.setSize(16);
		JetObject child;
		Vector children = getChildren();
		String str;
		int sz = children.size();
		for(int i=0; i<sz; i++){
			child = (JetObject)children.elementAt(i);
			if(child instanceof JetPsqlCondition){
				str = ((JetPsqlCondition)child).cond.get();
				int row = ((JetPsqlCondition)child).row.get();
				if (row < 16)
					v.setElementAt(str, row);
			}
		}

		return selcol;
	}

	public void delete()
	{
		Vector v = getChildren();
		JetObject jo;
		// Children are removed from last to first before the superclass deletes this object.
		for (int i = v.size()-1; i >= 0; i--){
			jo = (JetObject)v.elementAt(i);
			remove(jo);
		}
		super.delete();
	}

	public String getInstancePrefix(){
		return "PSQLSelColumn";
	}

	/**
	 * Shared static table of 11 property names, indexed 0 to 10.
	 */
	private static final HashMap nameIdx = new HashMap(11);
	static {
		nameIdx.put("Qualifier", new Integer(0));
		nameIdx.put("Name", new Integer(1));
		nameIdx.put("isCompCol", new Integer(2));
		nameIdx.put("tableIndex", new Integer(3));
		nameIdx.put("CorrelatinName", new Integer(4));
		nameIdx.put("isHidden", new Integer(5));
		nameIdx.put("isFormulaField", new Integer(6));
		nameIdx.put("mappingName", new Integer(7));
		nameIdx.put("UName", new Integer(8));
		nameIdx.put("TableName", new Integer(9));
		nameIdx.put("Owner", new Integer(10));
	}

	public HashMap getIndecialMap(){
		return nameIdx;
	}
}
