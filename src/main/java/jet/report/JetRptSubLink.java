/*
 * Models a link condition between a main column and a sub column, joined by an operator. Values
 * are held in plain string fields, which writePrim, encodeToString and the getters read. They are
 * also held in property objects that only setEditable creates, and toPrimitive copies a property
 * value back into its string field. Mode 1 marks an instance made without values, whose operator
 * defaults to the first operator name. Mode 2 marks one made with values, which setEditable then
 * pushes into the properties.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.LinkPar;
import jet.util.image.ImageProvider;

/**
 * 这是一个子连接条件， 子连接指的是一个报表中的两个Table Col之间的逻辑运算关系，是一个二元关系。 比如：T1.C1 = T2.C2等，
 * 左边和右边的Col由Link自己管理， 中间的运算符需要满足ComparMode。
 */

public class JetRptSubLink extends JetRptObject {
	public JetString mainColumn; // 主Table Col，相当于左边
	public JetString subColumn; // 辅Table Col，相当于右边
	public JetString operator;
	public String sNMainColumn;
	public String sNSubColumn;
	public String sNOperator;
	public short primProSize = 3;
	private short mode; // mode=1 只设置了Property， mode=2
						// 外部给定了主和子列和运算符
	private boolean primPropsAdded = false;
	/**
	 * Maps the three property names to the ids that toPrimitive and setPrimUnit switch on; names
	 * not in the table fall through.
	 */
	private static Hashtable primProps = new Hashtable();

    public JetBLColumnName blMainColumn;
	public JetBLColumnName blSubColumn;

	static {
		primProps.put("MainColumn", 115);
		primProps.put("SubColumn", 116);
		primProps.put("Operator", 117);
	}

	public JetRptSubLink() {
		initBLColumns();
		sNOperator = DbValueComparer.strOper[0];
		mode = 1;
	}

	public JetRptSubLink(String mainCol, String oper, String subCol) {
		initBLColumns();
		// The main column is stored upper-cased here; null stays null.
		if (mainCol != null)
			sNMainColumn = mainCol.toUpperCase();
		else
			sNMainColumn = null;
		sNOperator = oper;
		sNSubColumn = subCol;
		mode = 2;
	}

	public boolean getMainColumnChBy() {
		return false; // Main Col 没有改变者，其他Col可以更改之
	}

	/**
	 * The first call on each instance puts the three entries again. Callers get a clone, so
	 * changes to it leave the shared table alone.
	 */
	public Hashtable getPrimProp() {
		if (!primPropsAdded) {
			primPropsAdded = true;
			primProps.put("MainColumn", 115);
			primProps.put("SubColumn", 116);
			primProps.put("Operator", 117);
		}
		return (Hashtable) primProps.clone();
	}

	public void setEditable() {
		super.setEditable();
		// The operand properties are created here, so toPrimitive, toString and decodeFromString
		// need this call first.
		initOperands();
		if (mode == 1)
        {
			operator.set(DbValueComparer.strOper[0]);
        }
		else {
			mainColumn.set(sNMainColumn);
			operator.set(sNOperator);
			subColumn.set(sNSubColumn);
		}
	}

	public void toPrimitive(String propName) {
		// Before setEditable there are no operand properties, so nothing is copied.
		if (operator == null)
			return;
		int primID;
		Integer prim = (Integer) primProps.get(propName);
		if (prim == null) {
			super.toPrimitive(propName);
			return;
		}
        primID = prim.intValue();
		switch (primID) {
		case 115:
			sNMainColumn = mainColumn.get();
			break;
		case 116:
			sNSubColumn = subColumn.get();
			break;
		case 117:
			sNOperator = operator.get();
			break;
		}
	}


	public boolean canBeBrowse() {
		return false;
	}
	
	public String getInstancePrefix() {
		return "SubLink"; //$NON-NLS-1$
	}

    public String getMainColumn(JRObjectResult res)
    {
        return sNMainColumn;
    }

    public String getSubColumn(JRObjectResult res)
    {
        return sNSubColumn;
    }

    public String getOperator(JRObjectResult res)
    {
        return sNOperator;
    }


	/**
	 * Unknown names are ignored. For the main column, value must be non-null because it is
	 * upper-cased, and it is also passed to addPrimByF with id 115.
	 */
	public void setPrimUnit(String name, String value) {
		Integer prim = (Integer) primProps.get(name);
		if (prim == null)
		{
			return;
		}
        switch (prim.intValue()) {
		case 115:
			sNMainColumn = (value.toUpperCase());
			addPrimByF(value, 115);
			break;
		case 116:
			sNSubColumn = value;
			break;
		case 117:
			sNOperator = value;
			break;
		}
	}

	/**
	 * Each of the three names reuses its id from pc or takes the next one from pId. With an empty
	 * pc and pId 5 they get 5, 6 and 7, and 8 is returned for the next writer.
	 */
	public short writePrim(short pId, HashVector pc, DataOutput dest, ImageProvider images) throws IOException {
		Short id = (Short)pc.get("MainColumn");
		if (id == null) {
			id = pId++;
			pc.put("MainColumn", id);
		}
		WriterTool.writePrimString(id, false, sNMainColumn, null, dest);
		if ((id = (Short)pc.get("SubColumn")) == null) {
			id = pId++;
			pc.put("SubColumn", id);
		}
		WriterTool.writePrimString(id, false, sNSubColumn, null, dest);
		if ((id = (Short)pc.get("Operator")) == null) {
			id = pId++;
			pc.put("Operator", id);
		}
		WriterTool.writePrimString(id, false, sNOperator, null, dest);
		
		return pId;
	}
	
	public String toString( ){
		return super.toString() + "(" + mainColumn + " " + operator + " " + subColumn + ")";
	}




	public String getMainColumn() {
		return this.sNMainColumn;
	}

	
	public String getSubColumn() {
		return this.sNSubColumn;
	}

	public String getOperator() {
		return this.sNOperator;
	}
	
	private static HashMap indecialMapCache = null;
	/**
	 * Built once per class; with n inherited entries, BLMainColumn gets n and Operator gets n+4.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();
					HashMap sMap = super.getIndecialMap();
					indecialMap.putAll(sMap);
					int index = sMap.size();
					indecialMap.put("BLMainColumn", index++);
					indecialMap.put("BLSubColumn", index++);
					indecialMap.put("MainColumn", index++);
					indecialMap.put("SubColumn", index++);
					indecialMap.put("Operator", index++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}
	
	private void initBLColumns(){
		blMainColumn = new JetBLColumnName(this,"BLMainColumn");  //$NON-NLS-1$
		blSubColumn = new JetBLColumnName(this,"BLSubColumn");  //$NON-NLS-1$
	}
	private void initOperands(){
		mainColumn = new JetColumnName(this,"MainColumn");  //$NON-NLS-1$
		subColumn = new JetString(this,"SubColumn");  //$NON-NLS-1$
		operator = new JetString(this,"Operator");  //$NON-NLS-1$
	}
	/**
	 * 序列化条件为字符串 字符串形式：主列名+运算符+副列名
	 */
	public final String encodeToString(){
		// Missing BL names are encoded as empty strings, and the operator name is turned into its
		// index for LinkPar.
		String blMain = blMainColumn.get();
		if (blMain == null) blMain = "";
		String blSub = blSubColumn.get();
		if (blSub == null) blSub = "";
		LinkPar linkpar = new LinkPar(sNMainColumn,blMain,DbValueComparer.getOperatorForName(sNOperator),sNSubColumn,blSub);		
		return linkpar.toString();
	}
	/**
	 * 将字符串格式的条件初始化为mutable对象 字符串形式：主列名+运算符+副列名
	 */
	public final void decodeFromString(String par){
		LinkPar linkpar = new LinkPar(par);
		sNMainColumn = linkpar.left;
		sNSubColumn = linkpar.right;
		// The decoded operator index is mapped back to its name, and both the string fields and
		// the properties are updated.
		sNOperator = DbValueComparer.strOper[linkpar.oper];
		mainColumn.set(linkpar.left);
		subColumn.set(linkpar.right);
		operator.set(DbValueComparer.strOper[linkpar.oper]);
		blMainColumn.set(linkpar.blLeft);
		blSubColumn.set(linkpar.blRight);
	}

}
