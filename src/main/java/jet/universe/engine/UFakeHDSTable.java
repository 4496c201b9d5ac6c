/*
 * Builds a tree of named tables, where each table holds its own columns and child tables. A table
 * constructed with a parent adds itself to that parent's child list. Lookup by a dotted path walks
 * down the tree one segment at a time. Columns of attribute-flagged tables are merged into the
 * parent's flat column list, which is then renumbered.
 */
package jet.universe.engine;

import java.util.Vector;

import jet.datasource.InputStreamFactory;
import jet.util.Containable;

public class UFakeHDSTable extends UFakeTable implements Containable {

	Vector tables = new Vector();
	UFakeHDSTable parent;
	String uri;
	boolean isAttrib = false;
	private InputStreamFactory streamFactory;

	public UFakeHDSTable(String name) {
		super(name);
	}

	/**
	 * A null parent makes this a root table that is not registered anywhere.
	 */
	public UFakeHDSTable(String name, UFakeHDSTable parent) {
		super(name);
		this.parent = parent;
		if (this.parent != null)
			this.parent.tables.addElement(this);
	}

	void appendTable(UFakeHDSTable table) {
		tables.addElement(table);
	}

	void appendTable(String name) {
		new UFakeHDSTable(name, this);
	}

	public void appendColumn(String name, String fullName, boolean isFldInWhere, int sqlType, String format, boolean array, boolean attribute, int colIndex) {
		cols.addElement(new UFakeHDSColumn(name, fullName, isFldInWhere, sqlType, format, array, attribute, colIndex));
	}

	public void setURI(String uri) {
		this.uri = uri;
	}

	public String getURI() {
		return this.uri;
	}

	public String getName() {
		return this.name;
	}

	public String getFullName() {
		return this.name;
	}

	public String getTableName() {
		// Keeps only the text after the last dot, so "a.b.c" gives "c". A name without a dot is
		// returned whole, because lastIndexOf gives -1 and the substring starts at 0.
		return getFullName().substring(getFullName().lastIndexOf(".") + 1);
	}

	public Vector getCols() {
		return cols;
	}

	public Vector getTabs() {
		return tables;
	}

	/**
	 * For "x.y", the first child named "x" (case-insensitive) is searched for "y", and its result
	 * is returned even if it is null, so later siblings named "x" are not tried.
	 */
	public UFakeHDSTable findTableByName(String name) {
		Vector tabs = getTabs();
		UFakeHDSTable tbl = null;
		for (int i = 0; i < tabs.size(); i++) {
			tbl = (UFakeHDSTable)tabs.elementAt(i);
			int idx = name.indexOf(".");
			if (idx > -1) {
				String s = name.substring(0, idx);
				if (tbl.getTableName().equalsIgnoreCase(s))
					return tbl = tbl.findTableByName(name.substring(idx + 1));
			} else if (tbl.getTableName().equalsIgnoreCase(name))
				return tbl;
		}
		return null;
	}
	
	public Vector getChildren() {
		// The column list is cloned so that appending the tables does not change cols.
		Vector ret = (Vector)cols.clone();
		ret.addAll(tables);
		return ret;
	}
	
	public void setAttrib(boolean isAttrib) {
		this.isAttrib = isAttrib;
	}
	
	public boolean getAttrib() {
		return isAttrib;
	}
	
	public Vector getAllCols(){
		Vector ret = new Vector();
		ret.addAll(cols);
		
		int iSize =tables.size();
		
		for (int i = 0 ; i< iSize ;i++){
			UFakeHDSTable tab =(UFakeHDSTable)tables.elementAt(i);
			
			// Once a child is included, passing true pulls in all of its descendants as well.
			if (this.isAttrib || tab.isAttrib)
			ret.addAll(tab.getAllCols(true));
			
		}
		//设置colindex
		iSize =ret.size();
		// Renumbers only when descendant columns were added. For example, 2 own columns plus 3
		// attribute columns get colIndex 1 to 5. This changes the shared column objects
		// themselves.
		if (iSize>cols.size()){
			for (int i = 0 ; i < iSize ;i++){
				((UFakeHDSColumn)ret.elementAt(i)).colIndex = i +1;
			}
		}
		return ret ;
	}
	
	private Vector getAllCols(boolean isAttrib){
		Vector ret = new Vector();
		ret.addAll(cols);
		
		int iSize =tables.size();
		
		for (int i = 0 ; i< iSize ;i++){
			UFakeHDSTable tab =(UFakeHDSTable)tables.elementAt(i);
			
			if (isAttrib|| this.isAttrib ||tab.isAttrib)
			ret.addAll(tab.getAllCols(true));
			
		}
		
		return ret ;
	}
	
	public Vector getRealTabs(){
		Vector ret=new Vector();
		
		UFakeHDSTable tab;
		int iSize =tables.size();
		for (int i = 0 ; i< iSize ;i++){
			tab =(UFakeHDSTable)tables.elementAt(i);
			
			if (!tab.isAttrib)
			ret.addElement(tab);
		}
			
		
		return ret ;
	}

	public InputStreamFactory getStreamFactory() {
		return streamFactory;
	}

	public void setStreamFactory(InputStreamFactory streamFactory) {
		this.streamFactory = streamFactory;
	}
	
}
