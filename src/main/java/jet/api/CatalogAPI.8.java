package jet.api;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.universe.summary.JetUSpecFuncString;
import jet.universe.summary.JetUSpecFuncValChan;

/**
 * A catalog is a collection of queries, formulae, or summaries. The API provides extensive support to operate on the objects of a catalog.
 */
public class CatalogAPI extends API{
    /**
     * The catalog this API works on. It also serves as the universe passed to the package-level
     * helpers.
     */
    JetUUniverse cat;
	/** 
	 * Transfers the inner special function info to the relative API info object,
	 * and returns it.
	 */
	private SpecFuncInfo IsDefaultDB(JetUSpecFuncInfo sfinfo) {
        // Converts a catalog special-function info into its API counterpart. Type 1 gives string
        // info, 2 date-time, 3 value change and 4 numeric. Any other type returns null. Each case
        // copies the shared name, description and interval number, then casts sfinfo to the
        // matching subtype for its own fields, so the type code must agree with the object's
        // class.
        SpecFuncInfo info = null;
        switch (sfinfo.getType()) {
            case 1: {
                info = new SpecFuncStringInfo();
                info.setOtherName(sfinfo.getOtherName());
                info.setDesc(sfinfo.getDesc());
                info.setInterNum(sfinfo.getInterNum());
                ((SpecFuncStringInfo) info).setDirection(((JetUSpecFuncString) sfinfo).getDirection());
                ((SpecFuncStringInfo) info).setCaseSensitive(((JetUSpecFuncString) sfinfo).getCaseSensitive());
                ((SpecFuncStringInfo) info).setConvertGroupName(((JetUSpecFuncString) sfinfo).getConvertGroupName());
                break;
            }
            case 2: {
                info = new SpecFuncDateTimeInfo();
                info.setOtherName(sfinfo.getOtherName());
                info.setDesc(sfinfo.getDesc());
                info.setInterNum(sfinfo.getInterNum());
                ((SpecFuncDateTimeInfo) info).setUnit(((JetUSpecFuncDateTime) sfinfo).getUnit());
                ((SpecFuncDateTimeInfo) info).setBenchPoint(((JetUSpecFuncDateTime) sfinfo).getBenchPoint());
                ((SpecFuncDateTimeInfo) info).setFirstDayOfWeek(((JetUSpecFuncDateTime) sfinfo).getfirstDayOfWeek());
                break;
            }
            case 3: {
                info = new SpecFuncValueChangeInfo();
                info.setOtherName(sfinfo.getOtherName());
                info.setDesc(sfinfo.getDesc());
                info.setInterNum(sfinfo.getInterNum());
                ((SpecFuncValueChangeInfo) info).setIsIncrease(((JetUSpecFuncValChan) sfinfo).getIncrease());
                break;
            }
            case 4: {
                info = new SpecFuncNumInfo();
                info.setOtherName(sfinfo.getOtherName());
                info.setDesc(sfinfo.getDesc());
                info.setInterNum(sfinfo.getInterNum());
                break;
            }
            default:
                break;
        }
        return info;
    }

	public boolean set(String handle, FormulaInfo info){
		clearMsg();
		boolean res = false;
		int ver = 1;
		if(ver==1){
			res = set(getObj(handle), info, cat);
		}
		return res;
	}
	
	boolean set(JetObject obj, FormulaInfo info, JetUUniverse universe){
		boolean res = false;
		// Only plain formulas are accepted; a summary is also a JetUFormula but is excluded here.
		// Any other object, or null, returns false without touching the catalog.
		if((obj!=null)&&(obj instanceof JetUFormula)&&!(obj instanceof JetUSummary)) {
			JetUUniverse.setUniverse(universe);
			JetUDatabase db = ((JetUFormula)obj).getDatabase();
			((JetUFormula)obj).setExpression(info.getExpression());
			// A failed parse is recorded with setError but does not change the result. The new
			// expression stays set, references are notified and true is returned.
			try {
				db.parseFormulas(true, true);
			} catch (ParseFormulaFailedException e) {
				setError(e);
			}
			// 2: the referenced object was modified
			notifyReference(obj, 2);
			res = true;
		}
		return res;
	}
	
	/**
	 * Parses all formulas and summaries of default data source.
	 * @return null if success, otherwise return an error string.
	 * @see #parseFormula(String)
	 */
	public String parseFormulae(){
		clearMsg();
		return parseFormula(cat.getDatabase());
	}
	
	/**
	 * Parses all formulas and summaries of the specified data source.
	 * @param dataSourceName Handle of the data source.
	 * @return null if success, otherwise return an error string.
	 * @see #parseFormula(String)
	 */
	public String parseFormulae(String dataSourceName){
		clearMsg();
		return parseFormula(getDatabase(dataSourceName, cat));
	}
	
	String parseFormula(JetUDatabase db) {
		String msg = null;
		// A null database yields null, the same value a successful parse returns.
		if(db != null) {
			JetUUniverse.setUniverse(db.getUniverse());
			db.setFormulaModified(true);
			try{
				db.parseFormulas(true, true);
			}catch(ParseFormulaFailedException e){
                msg = e.toString();
			}
		}
		return msg;
	}
	
	/**
	 * Parses a formula or summary in default data source.
	 * @param formula A formula.
	 * @return String null if success, return an error message.
	 */
	public String parseFormula(FormulaInfo formula){
		return parseFormula(formula, cat.getDatabase(), true);
	}
	
	/**
	 * Parses a formula or summary in the specified data source.
	 * 
	 * @param dataSourceName Name of a data source.
	 * @param formula A formula.
	 * @return String null if success, return an error message.
	 */
	public String parseFormula(String dataSourceName, FormulaInfo formula){
		JetUDatabase db = getDatabase(dataSourceName, cat);
		if(db != null) {
			return parseFormula(formula, db, true);
		}
		// The two-argument form reports an unknown data source in the returned text, not through
		// setError.
		return "Invalid datasource name " + dataSourceName;
	}
	
	/**
	 * Parses one formula against the whole data source. If no formula has that name, a temporary
	 * one is added. Otherwise its expression is swapped for the given one. With restore set, the
	 * catalog is put back afterwards whether or not parsing failed.
	 */
	String parseFormula(FormulaInfo formula, JetUDatabase db, boolean restore){
		String msg = null;
		if(db != null) {
			JetUUniverse.setUniverse(db.getUniverse());
			JetUFormula f = db.getFormulaByResourceName(formula.getName());
			db.setFormulaModified(true);
			JetUFormula tmpF = null;			//	temporary formula
			String oldExpression = null;
			try{
				if(f == null){
					tmpF = new JetUFormula(formula.getName(), formula.getDescription(), formula.getExpression());
					db.addFormula(tmpF);
				}else{
					oldExpression = f.getExpression();
					f.setExpression(formula.getExpression());
				}
				db.parseFormulas(true, true);
			}catch(ParseFormulaFailedException e){
				// Only a syntax error for this formula's name, compared case-insensitively,
				// becomes the message. Failures in other formulas leave msg null, so the result
				// reports success.
				Vector<?> failedFormulae =e.getFailedFormulas();
				FormulaSyntaxErrorException expr = null;
				for(int i=0; i<failedFormulae.size(); i++){
					if(failedFormulae.get(i) instanceof FormulaSyntaxErrorException){
						expr = (FormulaSyntaxErrorException)failedFormulae.get(i);
						if(expr.getName().equalsIgnoreCase(formula.getName())){
							msg = expr.getMessage();
							break;
						}
					}
				}
			}
			// Restoring runs after the catch, so a parse failure still removes the temporary
			// formula or brings back the old expression.
			if(restore){
				if(f == null){
					db.removeFormula(tmpF);
				}else{
					f.setExpression(oldExpression);
				}
			}
		} 
		return msg;
	}
	
	/**
	 * Checks whether a specified name exists as a connection, mapping, queriable or table name of default data source.
	 * 
	 * @param name The specified name.
	 * @return true if it exists, otherwise returns false.
	 */
	public boolean isNameExist(String name){
		clearMsg();
		return isNameExist(getDefaultDataSourceName(), name, cat);
	}
	
	/**
	 * Checks whether a specified name exists as a connection, mapping, queriable or table name of the specified data source.
	 * 
	 * @param dataSourceName The specified data source name.
	 * @param name The specified name.
	 * @return true if it exists, otherwise returns false.
	 */
	public boolean isNameExist(String dataSourceName, String name){
		clearMsg();
		return isNameExist(dataSourceName, name, cat);
	}
	
	boolean isNameExist(String dataSourceName, String name, JetUUniverse universe){
		JetUUniverse.setUniverse(universe);
		JetUDatabase db = getDatabase(dataSourceName, universe);
		if(db != null) {
			// A name the data source rejects as a table name is counted as existing, alongside
			// connection, mapping and queriable names.
			if(db.IsConnectionNameExist(name) || db.IsMappingNameExist(name) || db.isQueriableExist(name) || !db.IsTableNameOK(name, null)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes the resource specified by its qualified resource name.
	 * 
	 * @param handle The qualified resource name of the instance or resource. 
	 * @return true if success, otherwise return false.
	 */
	@Override
	public boolean delete(String handle){
		clearMsg();
		// The current universe is held statically, so each entry point sets it to this catalog
		// before touching its objects.
		JetUUniverse.setUniverse(cat);
		return delete(getObj(handle), cat, true);
	}
	
	
	boolean delete(JetObject obj, JetUUniverse universe, boolean removeHandle){
		JetUUniverse.setUniverse(universe);
		boolean res = false;
		if(obj != null){
			String objName = obj.getQualifyName();
			boolean isNofity = true;
			if(obj instanceof JetUDatabase){
				// A database delete notifies references only when other databases remain and it is
				// not the default one. Its result comes from removeDatabase alone, since no branch
				// below matches a JetUDatabase.
				isNofity = (universe.getAllDatabases().size() > 1&&!((JetUDatabase)obj).IsDefaultDB())?true:false;
				res = universe.removeDatabase(((JetUDatabase)obj).getResourceName());
			}
			// For every other kind of object, references are notified before the object is
			// detached from its parent, while it is still in place.
			if(isNofity){
				// 1: the referenced object was deleted
				notifyReference(obj, 1);
			}
			if(obj instanceof JetUConnection){
				res = ((JetUDatabase)obj.getParent()).removeConnection((JetUConnection)obj);
			}else if(obj instanceof JetUQuery){
				res = ((JetUDatabase)obj.getParent()).removeQuery((JetUQuery)obj);
			}else if(obj instanceof JetUUserDataSource) {
				res = ((JetUDatabase)obj.getParent()).removeDataSource((JetUUserDataSource)obj);
			}else if(obj instanceof JetUWherePortion){
				res = ((JetUDatabase)obj.getParent()).removeWherePortion((JetUWherePortion)obj);
			}else if(obj instanceof JetUFormula){
				res = ((JetUDatabase)obj.getParent()).removeFormula((JetUFormula)obj);
			}else if(obj instanceof JetUParameter){
				res = ((JetUDatabase)obj.getParent()).removeParameter((JetUParameter)obj);
			}else if(obj instanceof JetUSummary){
				res = ((JetUDatabase)obj.getParent()).removeSummary((JetUSummary)obj);
			}else if(obj instanceof JetUFileQuery){
				res = ((JetUDatabase)obj.getParent()).removeFileQuery((JetUFileQuery)obj);
			}else if(obj instanceof JetUProcedure){
				res = ((JetUDatabase)obj.getParent()).removeProcedure((JetUProcedure)obj);
			}else if(obj instanceof JetUTableView){
				res = ((JetUConnection)obj.getParent()).removeTableView((JetUTableView)obj);
			}else if(obj instanceof JBusinessView){
				((JetContainable)((JBusinessView)obj).getQuery()).remove(obj);
				res = true;
			}else if(obj instanceof JBusinessLogic){
				((JetContainable)((JBusinessLogic)obj).getQuery()).remove(obj);
				res = true;
			}else if(obj instanceof Category){
				String name = ((Category)obj).getName();
				res = ((Category)obj).getBLParent().removeChildByName(name)!=null;
			}else if(obj instanceof Measure){
				String name = ((Measure)obj).getName();
				res = ((Measure)obj).getBLParent().removeChildByName(name)!=null;
			}else if(obj instanceof Dimension){
				String name = ((Dimension)obj).getName();
				// The business logic is fetched before the dimension is removed. The dimension
				// name is then dropped from every hierarchy that lists it, so no hierarchy keeps a
				// dangling reference.
				JBusinessLogic blogic = ((Dimension)obj).getBusinessLogic();
				res = ((Dimension)obj).getBLParent().removeChildByName(name)!=null;
				if(blogic != null){
					HierarchyInfo[] hierarchies = blogic.getHierarchyContainer().getHierarchies(name);
					for(int i=0; i<hierarchies.length; i++){
						hierarchies[i].removeDimension(name);
					}
				}
			}else if(obj instanceof DetailInfo){
				String name = ((DetailInfo)obj).getName();
				res = ((DetailInfo)obj).getBLParent().removeChildByName(name)!=null;
			}else if(obj instanceof jet.universe.businesslogic.FilterInfo){
				String name = ((jet.universe.businesslogic.FilterInfo)obj).getName();
				res =  ((jet.universe.businesslogic.FilterInfo)obj).getBLParent().removeChildByName(name)!=null;
			}
			// The handle entry is dropped only after a successful removal and only when the caller
			// asks for it. A failed delete leaves the handle usable.
			if(res && removeHandle)
				handles.remove(objName);
		}else{
			// A handle that resolves to nothing is an error and returns false.
			setError("Illegal handle: handle is null .");
		}
		return res;
	}
	
	/**
	 * Gets physical database fields in a specified query of the default data source.
	 * 
	 * @param queryName The qualified query resource name.
	 * @return A resource name array of physical database fields. 
	 * @see CatalogAPI#getSQLs()
	 * @see CatalogAPI#getUDSs()
	 */
	public String[] getDBFields(String queryName){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUQuery qry = cat.getDatabase().GetQueryByResourceName(queryName);
		return getDBFields(qry);
	}
	
	/**
	 * Gets physical database fields in a specified query of the given data source.
	 * 
	 * @param dataSourceName The name of data source.
	 * @param queryName The qualified query resource name.
	 * @return A resource name array of physical database fields. 
	 * @see CatalogAPI#getSQLs()
	 * @see CatalogAPI#getUDSs()
	 */
	public String[] getDBFields(String dataSourceName, String queryName){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName,cat);
		JetUQuery qry = null;
		if(db!=null){
			qry = db.GetQueryByResourceName(queryName);
		}
		// An unknown data source or query gives an empty array here without recording an error.
		// The one-argument form passes a missing query on, which records one.
		if(qry==null)
			return new String[0];
		else 
			return getDBFields(qry);
	}	
	
	String[] getDBFields(JetObject obj){
		if(obj != null){
			try{
				// Objects that are not queries end in the catch as a cast failure. The error is
				// recorded and an empty array is returned.
				Vector<?> fields = ((JetUQuery)obj).getDBFields();
				String[] flds = new String[fields.size()];
				for(int i=flds.length;--i>=0;){
					flds[i] = ((JetUFldQueryField)fields.elementAt(i)).getResourceName();
				}
				return flds;
			}catch(Exception e){
				setError(e);
			}
		}else{
			setError("getDBFields(): Illegal qryName .");
		}
		return new String[0];
	}

	/**
	 * Gets formulas in default data source.
	 * @return A resource name array of formulas.  
	 */
	public String[] getFormulae(){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		Vector<?> formulae = cat.getDatabase().getFormulas();
		String[] flds = new String[formulae.size()];
		// The loop counts down but writes each name at its source index, so the array keeps the
		// catalog's order.
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUFormula)formulae.elementAt(i)).getResourceName();
		}
		return flds;
	}
	
	/**
	 * Gets formulas in the given data source. 
	 * 
	 * @param dataSourceName The name of data source.
	 * @return A resource name array of formulas.
	 */
	public String[] getFormulae(String dataSourceName){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName,cat);
		// An unknown data source gives an empty vector and so an empty array instead of null.
		Vector<?> formulae = new Vector<Object>();
		if(db!=null){
			formulae = db.getFormulas();
		}
		String[] flds = new String[formulae.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUFormula)formulae.elementAt(i)).getResourceName();
		}
		return flds;
	}

	/**
	 * Gets summaries in default data source.
	 * 
	 * @return A resource name array of summaries.
	 */
	public String[] getSummaries() {
	    clearMsg();
		Vector<?> summaries = cat.getDatabase().getSummaries();
		String[] flds = new String[summaries.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUSummary)summaries.elementAt(i)).getResourceName();
		}
		return flds;
	}

	/**
	 * Gets summaries in the given data source.
	 * 
	 * @param datasourceName The name of data source.
	 * @return A resource name array of summaries.
	 */
	public String[] getSummaries(String datasourceName) {
		clearMsg();
		JetUDatabase db = getDatabase(datasourceName,cat);
		Vector<?> summaries = new Vector<Object>();
		if(db!=null){
			summaries = db.getSummaries();
		}
		String[] flds = new String[summaries.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUSummary)summaries.elementAt(i)).getResourceName();
		}
		return flds;
	}
	
	/**
	 * Gets local queries in default data source.
	 * 
	 * @return A resource name array of local queries.  
	 * @see CatalogAPI#getDBFields(JetObject)
	 * @see CatalogAPI#getUDSs()
	 */
	public String[] getSQLs(){
		JetUUniverse.setUniverse(cat);
		JetUConnection conn = cat.getDatabase().getConnection();
		String[] sqlstrs = null;
		if(conn != null) {
			Vector<?> svector = conn.getFileQueries();
			sqlstrs = new String[svector.size()];
			for(int i=sqlstrs.length;--i>=0;){
				sqlstrs[i] = ((JetUFileQuery)svector.elementAt(i)).getResourceName();
			}
		}else{
			// With no connection there are no local queries, and an empty array is returned.
			sqlstrs = new String[0];
		}
		return sqlstrs;
	}
	
	/**
	 * Gets local queries in the given data source.
	 * 
	 * @param dataSourceName The name of data source.
	 * @return A resource name array of local queries.  
	 * @see CatalogAPI#getDBFields(JetObject)
	 * @see CatalogAPI#getUDSs()
	 */
	public String[] getSQLs(String dataSourceName){
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName,cat);
		JetUConnection conn = null;
		String[] sqlstrs = null;
		if(db!=null){
			conn = db.getConnection();
		}
		if(conn != null) {
			Vector<?> svector = conn.getFileQueries();
			sqlstrs = new String[svector.size()];
			for(int i=sqlstrs.length;--i>=0;){
				sqlstrs[i] = ((JetUFileQuery)svector.elementAt(i)).getResourceName();
			}
		}else{
			sqlstrs = new String[0];
		}
		return sqlstrs;
	}
	
	/**
	 * Gets field names of columns in a local query of the default data source.
	 * 
	 * @param queryName The local query resource name.
	 * @return A name array of columns. If not column found, returns an empty array.
	 */
	public String[] getSQLColumns(String queryName){
		JetUUniverse.setUniverse(cat);
		JetUConnection conn = cat.getDatabase().getConnection();
		if(conn != null) {
			JetUFileQuery qry = conn.GetFileQueryByResourceName(queryName);
			if(qry != null) {
				Vector<?> vec = qry.getChildren();
				// Walks backwards so that removing an element does not shift the indices still to
				// be checked. Only file query fields remain, so the casts below cannot fail.
				for(int i = vec.size(); --i >= 0;){
					if(!(vec.elementAt(i) instanceof JetUFileQueryField)){
						vec.removeElementAt(i);
					}
				}
				String[] fieldnames = new String[vec.size()];
				for(int i = 0; i < vec.size(); i++) {
					JetUFileQueryField fld = (JetUFileQueryField)vec.elementAt(i);
					// The two-argument form returns field names; the map variants return resource
					// names instead.
					fieldnames[i] = fld.getFldName();
				}
				return fieldnames;
			}
		}
		return new String[0];
	}
	
	/**
	 * Gets field names of columns in a local query of the given data source.
	 * 
	 * @param dataSourceName The name of data source.
	 * @param queryName The local query resource name.
	 * @return A name array of columns. If invalid data source or query, return an empty array.
	 */
	public String[] getSQLColumns(String dataSourceName, String queryName){
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName,cat);
		JetUConnection conn = null;
		if(db!=null){
			conn = db.getConnection();
		}
		if(conn != null) {
			JetUFileQuery qry = conn.GetFileQueryByResourceName(queryName);
			if(qry != null) {
				Vector<?> vec = qry.getChildren();
				for(int i = vec.size(); --i >= 0;){
					if(!(vec.elementAt(i) instanceof JetUFileQueryField)){
						vec.removeElementAt(i);
					}
				}
				String[] fieldnames = new String[vec.size()];
				for(int i = 0; i < vec.size(); i++) {
					JetUFileQueryField fld = (JetUFileQueryField)vec.elementAt(i);
					fieldnames[i] = fld.getFldName();
				}
				return fieldnames;
			}
		}
		return new String[0];
	}
	
	/**
	 * Gets mapping names of columns in a local query of the default data source.
	 * 
	 * @param queryName The local query resource name.
	 * @return A mapping name array of columns. If not column found, returns an empty array.
	 */
	public String[] getSQLColumnsMap(String queryName){
		JetUUniverse.setUniverse(cat);
		JetUConnection conn = cat.getDatabase().getConnection();
		if(conn != null) {
			JetUFileQuery qry = conn.GetFileQueryByResourceName(queryName);
			if(qry != null) {
				Vector<?> vec = qry.getChildren();
				for(int i = vec.size(); --i >= 0;){
					if(!(vec.elementAt(i) instanceof JetUFileQueryField)){
						vec.removeElementAt(i);
					}
				}
				String[] fieldnames = new String[vec.size()];
				for(int i = 0; i < vec.size(); i++) {
					JetUFileQueryField fld = (JetUFileQueryField)vec.elementAt(i);
					fieldnames[i] = fld.getResourceName();
				}
				return fieldnames;
			}
		}
		return new String[0];
	}
	
	/**
	 * Gets mapping names of columns in a local query of the given data source.
	 * 
	 * @param dataSourceName The name of data source.
	 * @param queryName The local query resource name.
	 * @return A resource name array of columns. If invalid data source or query, return an empty array.
	 */
	public String[] getSQLColumnsMap(String dataSourceName, String queryName){
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName, cat);
		JetUConnection conn = null;
		if(db!=null){
			conn = db.getConnection();
		}
		if(conn != null) {
			JetUFileQuery qry = conn.GetFileQueryByResourceName(queryName);
			if(qry != null) {
				Vector<?> vec = qry.getChildren();
				for(int i = vec.size(); --i >= 0;){
					if(!(vec.elementAt(i) instanceof JetUFileQueryField)){
						vec.removeElementAt(i);
					}
				}
				String[] fieldnames = new String[vec.size()];
				for(int i = 0; i < vec.size(); i++) {
					JetUFileQueryField fld = (JetUFileQueryField)vec.elementAt(i);
					fieldnames[i] = fld.getResourceName();
				}
				return fieldnames;
			}
		}
		return new String[0];
	}
	
	/**
	 * Gets user data sources in the default data source.
	 * 
	 * @return A resource name array of user data sources.
	 * @see CatalogAPI#getSQLs()
	 * @see CatalogAPI#getUDSColumns(String)
	 */
	public String[] getUDSs(){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		Vector<?> UDSs = cat.getDatabase().getDataSources();
		String[] flds = new String[UDSs.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUUserDataSource)UDSs.elementAt(i)).getResourceName();
		}
		return flds;
	}
	
	/**
	 * Gets user data sources in the given data source.
	 * 
	 * @param dataSourceName The name of data source .
	 * @return A resource name array of user data sources.  
	 * @see CatalogAPI#getSQLs()
	 * @see CatalogAPI#getUDSColumns(String)
	 */
	public String[] getUDSs(String dataSourceName){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName, cat);
		Vector<?> UDSs = new Vector<Object>();
		if(db!=null){
			UDSs = db.getDataSources();
		}
		String[] flds = new String[UDSs.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUUserDataSource)UDSs.elementAt(i)).getResourceName();
		}
		return flds;
	}
	
	/**
	 * Gets hierarchy datasources in default data source.
	 * @return A resource name array of hierarchy datasources. If not found, returns an empty array.
	 */
	public String[] getHDSs(){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		Vector<?> HDSs = cat.getDatabase().getHierDataSources();
		String[] flds = new String[HDSs.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUHierDataSource)HDSs.elementAt(i)).getResourceName();
		}
		return flds;
	}
	
	/**
	 * Gets hierarchy datasources in the given data source.
	 * @param dataSourceName The name of data source.
	 * @return A resource name array of hierarchy datasources. If not found, returns an empty array.
	 */
	public String[] getHDSs(String dataSourceName){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName, cat);
		Vector<?> HDSs = new Vector<Object>();
		if(db!=null){
			HDSs = db.getHierDataSources();
		}
		String[] flds = new String[HDSs.size()];
		for(int i=flds.length;--i>=0;){
			flds[i] = ((JetUHierDataSource)HDSs.elementAt(i)).getResourceName();
		}
		return flds;
	}
	
	/**
	 * Gets columns in a user data source.
	 * @param datasource The resource name of the user data source.
	 * @return A resource name array of columns in the user data source.  
	 * @see CatalogAPI#getSQLColumns(String)
	 */
	public String[] getUDSColumns(String datasource){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUUserDataSource uds = cat.getDatabase().getDataSourceByResourceName(datasource);
		if(uds != null) {
			Vector<?> vec = uds.getChildren();
			// Keeps only user data source fields, walking backwards for the same reason as the
			// local query column lookups.
			for(int i = vec.size(); --i >= 0;){
				if(!(vec.elementAt(i) instanceof JetUUDSField)){
					vec.removeElementAt(i);
				}
			}
			String[] fieldnames = new String[vec.size()];
			for(int i = 0; i < vec.size(); i++) {
				JetUUDSField fld = (JetUUDSField)vec.elementAt(i);
				fieldnames[i] = fld.getFldName();
			}
			return fieldnames;
		}else{
			return new String[0];
		}
	}
	
	/**
	 * Gets columns in a user data source.
	 * 
	 * @param dataSourceName The name of data source.
	 * @param datasource The resource name of the user data source.
	 * @return A resource name array of columns in the user data source.  
	 * @see CatalogAPI#getSQLColumns(String)
	 */
	public String[] getUDSColumns(String dataSourceName, String datasource){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dataSourceName, cat);
		JetUUserDataSource uds = null;
		if(db!=null){
			uds = db.getDataSourceByResourceName(datasource);
		}
		if(uds != null) {
			Vector<?> vec = uds.getChildren();
			for(int i = vec.size(); --i >= 0;){
				if(!(vec.elementAt(i) instanceof JetUUDSField)){
					vec.removeElementAt(i);
				}
			}
			String[] fieldnames = new String[vec.size()];
			for(int i = 0; i < vec.size(); i++) {
				JetUUDSField fld = (JetUUDSField)vec.elementAt(i);
				fieldnames[i] = fld.getFldName();
			}
			return fieldnames;
		}else{
			return new String[0];
		}
	}
	
	/**
	 * Gets mapping names of columns in a user data source.
	 * 
	 * @param datasource The resource name of the user data source.
	 * @return A resource name array of columns in the user data source.  
	 * @see CatalogAPI#getSQLColumns(String)
	 */
	public String[] getUDSColumnsMap(String datasource){
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUUserDataSource uds = cat.getDatabase().getDataSourceByResourceName(datasource);
		if(uds != null) {
			Vector<?> vec = uds.getChildren();
			for(int i = vec.size(); --i >= 0;){
				if(!(vec.elementAt(i) instanceof JetUUDSField)){
					vec.removeElementAt(i);
				}
			}
			String[] fieldnames = new String[vec.size()];
			for(int i = 0; i < vec.size(); i++) {
				JetUUDSField fld = (JetUUDSField)vec.elementAt(i);
				fieldnames[i] = fld.getResourceName();
			}
			return fieldnames;
		}else{
			return new String[0];
		}
	}

}
