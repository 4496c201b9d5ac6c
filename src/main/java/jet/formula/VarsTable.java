package jet.formula;

import java.util.Hashtable;

public class VarsTable extends Hashtable{
	/**
	 * Clear the table without adding the built-in variables.
	 */
	public void clearUp(){
		super.clear();
	}
	
	/**
	 * Clear the table and add the built-in global variables again.
	 */
	public void clear(){
		super.clear();
		addGVar(new GSymbolInfo(null, "USERNAME", null, 5, -1, 10, -1, true, 256, 0));
		addGVar(new GSymbolInfo(null, "PRINTDATE", null, 6, -1, 10, -1, true, 0, 0));
		addGVar(new GSymbolInfo(null, "PRINTTIME", null, 7, -1, 10, -1, true, 0, 0));
		addGVar(new GSymbolInfo(null, "FETCHDATE", null, 6, -1, 10, -1, true, 0, 0));
		addGVar(new GSymbolInfo(null, "FETCHTIME", null, 7, -1, 10, -1, true, 0, 0));
		addGVar(new GSymbolInfo(null, "MODIFIEDDATE", null, 6, -1, 10, -1, true, 0, 0));
		addGVar(new GSymbolInfo(null, "MODIFIEDTIME", null, 7, -1, 10, -1, true, 0, 0));
		addGVar(new GSymbolInfo(null, "RECORDNUMBER", null, 1, -1, 10, -1, true, 0, 0));
		
		addGVar(new GSymbolInfo(null, "GROUPNAME", null, 5, -1, 10, -1, true, 256, 0));
		addGVar(new GSymbolInfo(null, "GROUPNUMBER", null, 1, -1, 10, -1, true, 0, 0));
		addGVar(new GSymbolInfo(null, "TOTALGROUPNUMBER", null, 1, -1, 10, -1, true, 0, 0));
		addGVar(new GSymbolInfo(null, "PAGENUMBER", null, 1, -1, 10, -1, true, 0, 0));
		addGVar(new GSymbolInfo(null, "TOTALPAGENUMBER", null, 1, -1, 10, -1, true, 0, 0));
		addGVar(new GSymbolInfo(null, "SQLSTATEMENT", null, 5, -1, 10, -1, true, 4096, 0));
		addGVar(new GSymbolInfo(null, "GLOBALPAGENUMBER", null, 1, -1, 10, -1, true, 0, 0));
		addGVar(new GSymbolInfo(null, "TOTALRECORDS", null, 1, -1, 10, -1, true, 0, 0));
		addGVar(new GSymbolInfo(null, "TOTALFETCHEDRECORDS", null, 1, -1, 10, -1, true, 0, 0));
	}
	
	/**
	 * Add a local variable into the table
	 * @param info
	 * @return
	 * if add sucessfully, return true
	 * if a variable, which has the same name, in the table, return false
	 */
	public boolean addLVar(SymbolInfo info){
		boolean bAdd = false;
		String symName = info.getSymName();
		if(checkVar(symName) == null){
			put(symName, info);
			bAdd = true;
		}
		return bAdd;
	}
	
	/**
	 * Add a grobal variable into the table
	 * @param info
	 * @return
	 * if add sucessfully, return true
	 * if a non built-in variable with the same name, declare formula and data type is in the table, return true
	 * otherwise return false
	 */
	public boolean addGVar(GSymbolInfo info)
	{
		boolean bAdd = false;
		String symName = info.getSymName();
		SymbolInfo symInfo = checkVar(symName);
		if(symInfo == null){
			put(symName, info);
			bAdd = true;
		}
		else if(symInfo.getAttr()!=10)
		{
			if(((GSymbolInfo)symInfo).getDeclareFormula().equals(info.getDeclareFormula())
			   &&info.getDataType()==symInfo.getDataType())
				bAdd = true;
		}
		return bAdd;
	}
	
	/**
	 * Find the SymbolInfo which has the same name with the parameter "name"
	 * @param name
	 * @return
	 * return the found SymbolInfo
	 */
	public SymbolInfo checkVar(String name){
		return (SymbolInfo)get(name);
	}
	
	/**
	 * record the user objects into the table.
	 * @param objName
	 * @param value
	 * @return
	 * if add sucessfully, return true
	 * if an object with the same name but another value is in the table, return false
	 */
	public boolean addUserObj(String objName, String value){
		boolean bAdd = false;
		String v = checkUserObj(objName);
		if(v == null || value.equals(v)){
			put(objName, value);
			bAdd = true;
		}
		return bAdd;
	}
	
	public String checkUserObj(String objName){
		return (String)get(objName);
	}
	
	/**
	 * Clear the table and add only USERNAME into it, as a grobal variable.
	 */
	public void addOnlyUserName(){
		super.clear();
		addGVar(new GSymbolInfo(null, "USERNAME", null, 5, -1, 10, -1, true, 256, 0));
	}
	
	private Hashtable SEDU=new Hashtable();
	public void addDefiningFormula(String name,String df){
		SEDU.put(name, df);
	}
	public String getDefiningFormula(String name){
		return (String)SEDU.get(name);
	}
}
