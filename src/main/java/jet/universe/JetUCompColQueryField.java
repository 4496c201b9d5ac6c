/*
 * A query field for a computed select column. It stores the column's SQL expression in the
 * Expression property, and it belongs to no table, so the table lookups return null. Similarity
 * checks also compare the expression, and getConnection uses the first connection of the owning
 * query.
 */
package jet.universe;

import java.util.HashMap;

import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * Comprehensive Column in Query
 */
public class JetUCompColQueryField extends JetUQueryField
implements JetUDBField{
	public JetString expr = new JetString(this, "Expression");

	/**
	 * No-arg constructor.
	 */
	public JetUCompColQueryField(){}

	/**
	 * Constructor with name, description and a PsqlSelColumn.
	 */
	public JetUCompColQueryField(String strName,
								 String strDesc,
                                 PsqlSelColumn col){
		super(strName,strDesc,col);
		setExpression(col.getExpressionOfCompCol());
		currency.setEditFlag(3);
	}

	/**
	 * Return the default mappingName for this entity.
	 */
	public String getDefaultMapingName(){
		return null;
	}

	public String getExpression(){
		return expr.get();
	}

	public void setExpression(String strExpr) {
		expr.set(strExpr);
	}

	/**
	 * Return the database table name, null if not has.
	 */
	public String getTableName(){
		return null;
	}

	/**
	 * Return the database table, null if not belong to the table.
	 */
	public JetUTableView getTable(){
		return null;
	}
	/**
	 * The copy receives only the expression; the other properties stay at their defaults.
	 */
	public JetUCompColQueryField copy(){
		JetUCompColQueryField copy = new JetUCompColQueryField();
		copy.setExpression(expr.get());
		return copy;
	}

	/**
	 * The cast runs only after the superclass check passes, so callers must compare against
	 * another JetUCompColQueryField.
	 */
	public boolean isSimilar(JetUResourceEntity field) {
		return super.isSimilar(field)
			&&expr.equal(((JetUCompColQueryField) field).expr);
	}

	public boolean isSimilarExceptName(JetUResourceEntity field) {
		return super.isSimilarExceptName(field)
			&&expr.equal(((JetUCompColQueryField) field).expr);
	}
	private static final HashMap nameIdx=new HashMap(11);
	static{
		nameIdx.put("DisplayWidth",new Integer(0));
		nameIdx.put("Name",new Integer(1));
		nameIdx.put("ColumnName",new Integer(2));
		nameIdx.put("Array",new Integer(3));
		nameIdx.put("Precision",new Integer(4));
		nameIdx.put("Description",new Integer(5));
		nameIdx.put("SQLType",new Integer(6));
		nameIdx.put("Expression",new Integer(7));
		nameIdx.put("GUIField",new Integer(8));
		nameIdx.put("Scale",new Integer(9));
		nameIdx.put("Nullable",new Integer(10));
		nameIdx.put("DataMappingFile",new Integer(11));
	}
	public HashMap getIndecialMap(){
		return nameIdx;
	}

    /**
     * Returns the first connection of the owning query, or null when the query has none. The query
     * must be set.
     */
    public JetUConnection getConnection(){
        JetUConnection[] conns=getQuery().getConnections();
        if(conns.length>0)
            return conns[0];
        return null;
    }




}
