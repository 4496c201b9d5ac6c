package jet.api;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbProcedure;
import jet.controls.JetObject;
import jet.datasource.JRResultSet;
import jet.datasource.JRUserDataSource;
import jet.exception.InvalidParameterException;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import toolkit.db.DateTimeFormat;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcInfo;
import toolkit.db.PsqlTable;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.gui.MappingSQLType;

/**
 * Lookups over the catalog cat by resource name. Almost every entry point makes cat the current
 * universe before touching it.
 */
public class CatalogAPI extends API
{
   
	private static final String BuildDefaultUniverse = "jdbc:odbc:";
	

	JetUUniverse cat;


	public String[] getSummariesForQuery(String iQrbname) {

		JetUUniverse.setUniverse(cat);

		JetUDatabase db = cat.getDatabase();
		return getSummariesForQuery(db.getQueriableByResourceName(iQrbname),
				cat, db);
	}

	/**
	 * Like the one-argument form, but it looks the query up in the named data source instead of
	 * the default database.
	 */
	public String[] getSummariesForQuery(String iDatasrcname, String iQrbname) {

		JetUUniverse.setUniverse(cat);

		JetUUniverse ju = cat;
		JetUDatabase db = getDatabase(iDatasrcname, ju);
		// An unknown data source name gives an empty array, not null.
		if (db == null)
			return new String[0];
		return getSummariesForQuery(db.getQueriableByResourceName(iQrbname),
				ju, db);
	}

	String[] getSummariesForQuery(JetUQueriable jq, JetUUniverse ju,
			JetUDatabase jd) {
		int i = 0, nSmy = 0;
		Vector vSmy = jd.getChildren();
		// The buffer is sized to every child before the null check and filled from index 0. The
		// tail is trimmed off below: 5 children with 2 matching summaries give an array of 2.
		String sSmys[] = new String[vSmy.size()];
		if (jq == null)
			return new String[0];
		JetObject jfe;
		for (i = 0; i < vSmy.size(); i++) {
			jfe = (JetObject) vSmy.elementAt(i);
			try {
				if (jfe instanceof JetUSummary) {
					if (jq.isFieldValidToQuery(ju,
							(JetUResourceEntity) jfe, jd.getResourceName()))
						sSmys[nSmy++] = ((JetUSummary) jfe).getResourceName();
				}
			} catch (CannotFindFrmlRefFld nfe) {
			} catch (FormulaHasGrammarError fge) {
			} catch (CannotFindEntity fee) {
			}
		}
		String[] ret = new String[nSmy];
		System.arraycopy(sSmys, 0, ret, 0, nSmy);
		return ret;
	}


	public String[] getFormulaeCanBeGroupedBy(String iQrbname) {

		JetUUniverse.setUniverse(cat);
		JetUDatabase db = cat.getDatabase();
		return getFormulaeCanBeGroupedBy(db.getQueriableByResourceName(iQrbname),
				cat, db);
	}

	public String[] getFormulasCanBeGroupedBy(String iDatasrcname, String iQrbname) {

		JetUUniverse.setUniverse(cat);

		JetUUniverse ju = cat;
		JetUDatabase db = getDatabase(iDatasrcname, ju);
		JetUQueriable jq = null;
		if (db != null) {
			jq = db.getQueriableByResourceName(iQrbname);
		}

		return getFormulaeCanBeGroupedBy(jq, ju, db);
	}

	String[] getFormulaeCanBeGroupedBy(JetUQueriable jq, JetUUniverse ju,
			JetUDatabase jd) {

		int i = 0, nFrml = 0;
		Vector vFrml = jd.getChildren();
		String sFrmls[] = new String[vFrml.size()];
		if (jq == null)
			return new String[0];
		JetObject jfe;
		for (i = 0; i < vFrml.size(); i++) {
			jfe = (JetObject) vFrml.elementAt(i);
			try {
				if (jfe instanceof JetUFormula) {
					if (jq.isFieldValidToQuery(ju,
							(JetUResourceEntity) jfe, jd.getResourceName())) {
						if (((JetUFormula) jfe).canSummary()) {
							sFrmls[nFrml++] = ((JetUFormula) jfe)
									.getResourceName();
						}
					}
				}
			} catch (CannotFindFrmlRefFld nfe) {
			} catch (FormulaHasGrammarError fge) {
			} catch (CannotFindEntity fee) {
			}
		}
		String[] ret = new String[nFrml];
		System.arraycopy(sFrmls, 0, ret, 0, nFrml);
		return ret;
	}

	/**
	 * This uses the default data source name.
	 */
	public String[] getFormulaeCanBeGroupedBy(String sSum, String sGroup) {
		return getFormulaeCanBeGroupedBy(getDefaultDataSourceName(), sSum,
				sGroup);
	}

	public String[] getFormulaeCanBeGroupedBy(String sDs, String sSum,
			String sGroup) {

		JetUUniverse.setUniverse(cat);

		JetUUniverse ju = cat;
		JetUDatabase db = getDatabase(sDs, ju);
		JetUQueriable jq = null;
		if (db != null) {
			jq = db.getQueriableByResourceName(sSum);
		} else {
			// Only this overload records an error for an unknown data source before returning an
			// empty array.
			setError("getFormulaeCanBeGroupedBy(\"" + sDs + "\",\"" + sSum
					+ "\",\"" + sGroup + "\"): invalid datasource name.");
			return new String[0];
		}

		return getFormulaeCanBeGroupedBy(jq, sGroup, db);
	}

	String[] getFormulaeCanBeGroupedBy(JetUQueriable jq, String sGroup,
			JetUDatabase jd) {

		int i = 0, nFrml = 0;
		Vector vFrml = jd.getChildren();
		String sFrmls[] = new String[vFrml.size()];
		if (jq == null)
			return new String[0];
		JetObject jfe;
		for (i = 0; i < vFrml.size(); i++) {
			jfe = (JetObject) vFrml.elementAt(i);
			try {
				if (jfe instanceof JetUFormula) {
					// Validity is checked against cat, the universe set just above.
					if (jq.isFieldValidToQuery(cat,
							(JetUResourceEntity) jfe, jd.getResourceName())) {
						if (((JetUFormula) jfe).canSummary() &&
						((JetUFormula) jfe).isGroupBy(sGroup)) {
							sFrmls[nFrml++] = ((JetUFormula) jfe)
									.getResourceName();
						}
					}
				}
			} catch (CannotFindFrmlRefFld nfe) {
			} catch (FormulaHasGrammarError fge) {
			} catch (CannotFindEntity fee) {
			}
		}
		String[] ret = new String[nFrml];
		System.arraycopy(sFrmls, 0, ret, 0, nFrml);
		return ret;
	}

	public String[] getChartFunctions(String iQrbname, String iFrmlname) {

		JetUUniverse.setUniverse(cat);

		JetUDatabase db = cat.getDatabase();
		JetUQueriable jq = db.getQueriableByResourceName(iQrbname);
		return getChartFunctions(cat, jq, iFrmlname);
	}

	public String[] getChartFunctions(String iDatasrcname,
			String iQrbname, String iFrmlname) {

		JetUUniverse.setUniverse(cat);

		JetUUniverse ju = cat;
		JetUDatabase db = getDatabase(iDatasrcname, ju);
		JetUQueriable jq = null;
		if (db != null) {
			jq = db.getQueriableByResourceName(iQrbname);
		}
		return getChartFunctions(ju, jq, iFrmlname);
	}

	/**
	 * sGroup holds the formula name passed in as iFrmlname.
	 */
	String[] getChartFunctions(JetUUniverse ju, JetUQueriable jq,
			String sGroup) {

		if (jq == null) return new String[0];
		Vector vFunc = getGroupFormula(ju, jq, sGroup);
		String[] ret = new String[vFunc.size()];
		for (int i = 0; i < vFunc.size(); i ++) {
			ret[i] = (String) vFunc.elementAt(i);
		}
		return ret;
	}

	Vector getGroupFormula(JetUUniverse ju, JetUQueriable jd,
			String sGroup) {
		Vector 			vstr 	= new Vector(10);
		Vector 	vGrp	= getGroupByFormula(ju,sGroup,jd);
		int		nGrp	= vGrp.size();
		DbColDesc 	pcd		= null;

		for (int i=0;i<nGrp;i++) {
			pcd = ((JetUFormula) vGrp.elementAt(i)).getColDesc();
			// The scan stops at the first formula without a column descriptor. Only the names
			// gathered before it are returned.
			if (pcd == null) return vstr;
			// Only numeric SQL types qualify, and global formulas are left out even when numeric.
			switch (pcd.getSqlType()) {
				case java.sql.Types.REAL:
				case java.sql.Types.DECIMAL:
				case java.sql.Types.NUMERIC:
				case java.sql.Types.INTEGER:
				case java.sql.Types.DOUBLE:
				case java.sql.Types.TINYINT:
				case java.sql.Types.BIGINT:
				case java.sql.Types.SMALLINT:
				case java.sql.Types.FLOAT:
					if (!((JetUFormula) vGrp.elementAt(i)).formulainfo.isGlobal)
					vstr.addElement(((JetUFormula) vGrp.elementAt(i)).getResourceName());
					break;
				default:
					break;
				}
			}
		return vstr;
	}

	Vector getGroupByFormula(JetUUniverse ju, String sGroup,
			JetUQueriable jd) {
		JetUFormula		jm		= null;
		Vector 			vGrp 	= new Vector();
		Vector 			vFrm	= jd.getDatabase().getFormulasAndSummaries();
		int				nFrm	= vFrm.size();
		String			sDB		= jd.getDatabase().getResourceName();

		try {
			// The try encloses the whole loop, so a grammar or reference error on one formula ends
			// the scan. Formulas found before it are kept.
			for (int i=0;i<nFrm;i++) {
				jm = (JetUFormula) vFrm.elementAt(i);
				if (jm.isGroupBy(sGroup)) {
					if (jd.isFieldValidToQuery(ju,jm.getResourceName(),sDB)) {
						vGrp.addElement(jm);
					}
				}
			}
		} catch (FormulaHasGrammarError fe) {
		} catch (CannotFindFrmlRefFld fe2) {
		} catch (CannotFindEntity fe3) {
		}
		return vGrp;
	}

	public String[] getParameterCanBeGroupedBy() {

		JetUUniverse.setUniverse(cat);
		int i=0, nPar=0;
		Vector vPar = cat.getDatabase().getParameters();

		String [] sPars1 = new String [vPar.size()];
		JetObject je;
		for (i =0;i<vPar.size();i++) {
			je = (JetObject) vPar.elementAt(i);
			// Only parameters whose SQL type code is 12 are kept, and the trimmed copy holds
			// exactly those.
			if (((JetUParameter) je).getColDesc().getSqlType() == 12 )
				sPars1[nPar++] = ((JetUParameter) je).getResourceName();
		}
		String [] sPars2 = new String [nPar];
		System.arraycopy(sPars1, 0,sPars2 , 0, nPar);
		return sPars2;
	}

	public String[] getParameterCanBeGroupedBy(String iDataname) {

		JetUUniverse.setUniverse(cat);
		int i=0, nPar=0;
		JetUDatabase db = getDatabase(iDataname, cat);
		Vector vPar = new Vector();
		// An unknown data source leaves vPar empty, so the result is an empty array.
		if (db != null)
			vPar = db.getParameters();

		String [] sPars1 = new String [vPar.size()];
		JetObject je;
		for (i =0;i<vPar.size();i++) {
			je = (JetObject) vPar.elementAt(i);
			if (((JetUParameter) je).getColDesc().getSqlType() == 12 )
				sPars1[nPar++] = ((JetUParameter) je).getResourceName();
		}
		String [] sPars2 = new String [nPar];
		System.arraycopy(sPars1, 0,sPars2 , 0, nPar);
		return sPars2;
	}

	public String[] getSummaryCanBeSortedBy(String iSumname,
			String iSort) {

		JetUUniverse.setUniverse(cat);

		JetUDatabase db = cat.getDatabase();
		return getSummaryCanBeSortedBy(db.getQueriableByResourceName(iSumname),
				iSort, cat);
	}

	public String[] getSummaryCanBeSortedBy(String iDatasrcname, String iSumname,
			String iSort) {

		JetUUniverse.setUniverse(cat);

		JetUUniverse ju = cat;
		JetUDatabase db = getDatabase(iDatasrcname, ju);
		JetUQueriable jq = null;
		if (db != null) {
			jq = db.getQueriableByResourceName(iSumname);
		}

		return getSummaryCanBeSortedBy(jq, iSort, ju);
	}

	String[] getSummaryCanBeSortedBy(
			JetUQueriable jq, String sGroup, JetUUniverse ju) {

		// The passed universe becomes current, which matters when ju is not cat.
		JetUUniverse.setUniverse(ju);
		int i = 0, nFrml = 0;
		JetUDatabase jd;
		if (jq == null)
			return new String[0];
		jd = jq.getDatabase();
		Vector vFrml = jd.getSummaries();
		String sFrmls[] = new String[vFrml.size()];
		String sDB 		= jd.getResourceName();
		JetObject jfe;
		for (i = 0; i < vFrml.size(); i++) {
			jfe = (JetObject) vFrml.elementAt(i);
			try {
				if (jfe instanceof JetUSummary) {
					if (jq.isFieldValidToQuery(ju,(JetUResourceEntity) jfe, sDB)) {
						if (((JetUSummary) jfe).isGroupBy(sGroup)) {
							sFrmls[nFrml++] = ((JetUSummary) jfe)
									.getResourceName();
						}
					}
				}
			} catch (CannotFindFrmlRefFld nfe) {
			} catch (FormulaHasGrammarError fge) {
			} catch (CannotFindEntity fee) {
			}
		}
		String[] ret = new String[nFrml];
		System.arraycopy(sFrmls, 0, ret, 0, nFrml);
		return ret;
	}


	public String[] getMappingnames(String iQrbname) {

		JetUUniverse.setUniverse(cat);

		JetUDatabase db = cat.getDatabase();
		JetUQueriable jq = db.getQueriableByResourceName(iQrbname);
		if (jq != null) {
			Vector fields = jq.getFields();
			String[] names = new String[fields.size()];
			for (int i = 0; i < fields.size(); i++)
				names[i] = ((JetUResourceEntity) fields.elementAt(i))
						.getResourceName();
			return names;
		}
		// Unlike the summary and formula lookups, an unknown query gives null, not an empty array.
		return null;
	}

	public String[] getMappingnames(String iDatasrcname, String iQrbname) {

		JetUUniverse.setUniverse(cat);

		JetUUniverse ju = cat;
		JetUDatabase db = getDatabase(iDatasrcname, ju);
		JetUQueriable jq = null;
		if (db != null) {
			jq = db.getQueriableByResourceName(iQrbname);
		}
		if (jq != null) {
			Vector fields = jq.getFields();
			String[] names = new String[fields.size()];
			for (int i = 0; i < fields.size(); i++)
				names[i] =
						((JetUResourceEntity) fields.elementAt(i)).getResourceName();
			return names;
		}
		return null;
	}

	void addTables(String qualifier,
								 String owner,
								 Connection con,
								 Vector tables,
								 boolean withSystem,
								 int TableType) {
	    JetUUniverse.setUniverse(cat);
		Vector vtabs=new Vector();
		try{
			DatabaseMetaData metadata=con.getMetaData();
			String tabletype=null;
			// This value goes to getTables as the table-name pattern: "%" for the InterClient
			// driver and null for every other driver.
			if(metadata.getDriverName().equals("InterClient")){
				tabletype="%";
			}else if(con.getClass().getName().equals("oracle.jdbc.driver.OracleConnection")
				 && Locale.getDefault().toString().startsWith("zh") ){
				// set the default row prefetch to 300
				Class clz = con.getClass();
				try {
					Method m = clz.getDeclaredMethod("setDefaultRowPrefetch", new Class[]{int.class});
					Object[] objParms={new Integer(300)};
					m.invoke(con,objParms);
				} catch (Throwable e ) {
				}
			}
			ResultSet rs=metadata.getTables(qualifier,owner,tabletype,null);
			boolean go=rs.next();
			// If the first lookup returns no rows, it is run once more with "%" as the name
			// pattern.
			if(!go){//try again
				rs.close();
				rs=metadata.getTables(qualifier,owner,"%",null);
				go=rs.next();

			}
			while(go){
				// JDBC getTables columns 1 to 4 are catalog, schema, name and type. Only the name
				// is trimmed.
				String qualifiertemp=rs.getString(1);
				String ownertemp=rs.getString(2);
				String nametemp=rs.getString(3);
				nametemp=nametemp.trim();
				String typetemp=rs.getString(4);
				PsqlTable table=new PsqlTable(qualifiertemp,ownertemp,nametemp,typetemp);

				// When both qualifier and owner are given, rows are taken as they come. Otherwise
				// a table already in vtabs with the same qualifier, owner and name is skipped.
				if(qualifier!=null&&owner!=null){
					vtabs.addElement(table);
					   if(table.isSystemTable()&&withSystem==false)  {

					   }else{
						   vtabs.addElement(table);
						   // TableType -1 accepts every kind. 2, 3, 13 and 14 accept only tables,
						   // views, synonyms and aliases. Only names reach the caller's vector,
						   // and vtabs is local.
						   if(TableType== 2 && table.isTable()){
							   tables.addElement(table.getName());
						   }else if(TableType== 3 && table.isView()){
							   tables.addElement(table.getName());
						   }else if(TableType== 13 && table.isSynonym()){
							   tables.addElement(table.getName());
						   }else if(TableType== 14 && table.isAlias()){
							   tables.addElement(table.getName());
						   }else if(TableType== -1){
							   tables.addElement(table.getName());
						   }

					   }
				}else{
					if(PsqlTable.getTableByName(vtabs,table.getQualifier(),table.getOwner(),table.getName()
											,false)==null){
					   if(table.isSystemTable()&&withSystem==false){

					   }else{
						   vtabs.addElement(table);
						   if(TableType== 2 && table.isTable()){
							   tables.addElement(table.getName());
						   }else if(TableType== 3 && table.isView()){
							   tables.addElement(table.getName());
						   }else if(TableType== 13 && table.isSynonym()){
							   tables.addElement(table.getName());
						   }else if(TableType== 14 && table.isAlias()){
							   tables.addElement(table.getName());
						   }else if(TableType== -1){
							   tables.addElement(table.getName());
						   }

					   }
					}

				 }

			    go=rs.next();
			}
	                rs.close();

		}catch(SQLException sqle){
			setError(sqle);
		}catch(Exception cnfe){
			setError(cnfe);
		}


	}

	Vector getTablesInDatabase(String Database,
							   String PsqlConnectionName,
							   String qualifier,
							   String owner,
							   boolean withSystem,
							   int TableType) {
		clearMsg();
	    JetUUniverse.setUniverse(cat);
		Vector vqualifiers=new Vector();
		Vector vowners=new Vector();
		Vector tables=new Vector();

		java.sql.Connection con=null;
		// If the universe has no connection, an error is recorded and an empty vector is returned.
		JetUJDBCConnection jcon	= BuildDefaultUniverse(Database,PsqlConnectionName);
		if (jcon==null) {
			setError("there is no connection in current universe");
			return tables;
		}
		try{
			con = toolkit.db.ConnectionToolkit.getConnection(jcon);
			toolkit.db.PsqlJdbcDSInfo DSinfo=new  toolkit.db.PsqlJdbcDSInfo(con,true);
			DSinfo.getSupportInfo();
			// Owners and qualifiers are gathered only when the driver reports support for them. A
			// null argument means all of them, and a given one is used alone.
			if(DSinfo.bSuppOwner){
				if(owner==null){
					vowners=getOwners(con);
				}else
					vowners.add(owner);
			}
			if(DSinfo.bSuppQlf){
				if(qualifier==null){
					vqualifiers=getQualifiers(con);
				}else
					vqualifiers.add(qualifier);
			}
			// With neither list filled, one unfiltered call is made. With both filled, one call is
			// made per qualifier and owner pair, e.g. 2 qualifiers × 3 owners = 6 calls appending
			// to the same vector.
			if(vqualifiers.size()==0&&vowners.size()==0){
				addTables(null,null,con,tables,withSystem,TableType);
			}else if(vqualifiers.size()==0){
				for(int i=0;i<vowners.size();i++){
					addTables(null,(String)vowners.elementAt(i),con,tables,withSystem,TableType);
				}
			}else if(vowners.size()==0){
				for(int i=0;i<vqualifiers.size();i++){
					addTables((String)vqualifiers.elementAt(i),null,con,tables,withSystem,TableType);
				}

			}else{
				for(int i=0;i<vqualifiers.size();i++){
					for(int j=0;j<vowners.size();j++){
					  addTables((String)vqualifiers.elementAt(i),
								(String)vowners.elementAt(j),con,tables,withSystem,TableType);
					}
				}

			}
			toolkit.db.ConnectionToolkit.freeConnection(con);
		}catch(SQLException sqle){
			setError(sqle);
		}catch(ClassNotFoundException cnfe){
			setError(cnfe);
		}
		return tables;
	}

	private JetUConnection IsMappingNameOK(String sDs, String sMp) {

		JetUUniverse.setUniverse(cat);
		JetUConnection jc = null;
		JetUDatabase jd = getDatabase(sDs, cat);
		if (jd != null) {
			if (sMp == null) {
				jc = jd.getConnection();
			} else {
				jc = jd.getConnectionByResourceName(sMp);
			}

		}
		return jc;
	}

	Vector getOwners(Connection con){
		Vector vstr=new Vector();
		DatabaseMetaData dbmd;
		String			 sStr;
		try{
			dbmd=con.getMetaData();
			ResultSet rs=dbmd.getSchemas();//get the owners in database

			boolean go=rs.next();
			while(go){
				sStr = rs.getString(1);
				// Blank schema names and repeats are dropped. Errors here are swallowed without
				// setError, and whatever was read so far is returned.
				if (sStr.trim().length()!=0 && !toolkit.db.DbTools.hasTheStringInVector(sStr,vstr))  vstr.addElement(sStr);
				go=rs.next();
			}
			rs.close();

		}catch(SQLException sqle){
		}catch(Exception cnfe){
		}
		return vstr;
	}

	Vector getQualifiers(Connection con){
		Vector vstr=new Vector();
		DatabaseMetaData dbmd;
		String			 sStr;
		try{
			dbmd=con.getMetaData();
			ResultSet rs=dbmd.getCatalogs();
			boolean go=rs.next();
			while(go){
				sStr = rs.getString(1);
				if (sStr.trim().length()!=0 && !toolkit.db.DbTools.hasTheStringInVector(sStr,vstr))  vstr.addElement(sStr);
				go=rs.next();
			}
			rs.close();

		}catch(SQLException sqle){
			// Unlike getOwners, this records the error before returning the qualifiers read so
			// far.
			setError(sqle);
		}catch(Exception cnfe){
			setError(cnfe);
		}
		return vstr;
	}

	Vector getProcedures(String sDb) {

		JetUUniverse.setUniverse(cat);
		JetUConnection jcn = cat.getDatabase(sDb).getConnection();

		// A database with no connection gives null, not an empty vector.
		if (jcn == null) return null;
		return jcn.getProcedures();
	}


	public String mapFunction(int iFunc) {
		JetUUniverse.setUniverse(cat);
		// Codes not listed, e.g. 7 or 12 to 15, map to "error".
		String str = "";
		if (iFunc == 1)
			str = "Count";
		else if (iFunc == 2)
			str = "Sum";
		else if (iFunc == 3)
			str = "Minimum";
		else if (iFunc == 4)
			str = "Maximum";
		else if (iFunc == 5)
			str = "DistinctCount";
		else if (iFunc == 6)
			str = "Average";
		else if (iFunc == 8)
			str = "PopulationStdDev";
		else if (iFunc == 9)
			str = "PopulationVariance";
		else if (iFunc == 10)
			str = "StdDev";
		else if (iFunc == 11)
			str = "Variance";

		else if (iFunc == 16)
			str = "RunningCount";
		else if (iFunc == 17)
			str = "RunningsUM";

		else if (iFunc == 18)
			str = "RunningMinimum";

		else if (iFunc == 19)
			str = "RunningMaximum";

		else if (iFunc == 20)
			str = "RunningDistinctCount";

		else if (iFunc == 21)
			str = "RunningAvg";
		else {
			str = "error";
		}

		return str;
	}

	boolean checkClass(String className) {

		JetUUniverse.setUniverse(cat);

		boolean flag = false;
		try {
			// The class must be loadable and must be instantiable with no arguments. Any failure
			// is recorded and the result is false.
			Object uds = Class.forName(className).newInstance();
			// Only JRResultSet and JRUserDataSource implementations are accepted.
			if (uds instanceof JRResultSet)
				flag = true;
			else if (uds instanceof JRUserDataSource)
				flag = true;
		} catch (Exception en) {
			setError(en);
		}
		return flag;
	}

	JetUUniverse getCatalog() {

		return cat;
	}


	boolean runProcedure(String functionName,
									   JdbcDatabase db,
									   ProcInfo pi,
									   int jdbctype,
									   DateTimeFormat dateformat)
			throws ParameterFormatInvalid, SQLException, ClassNotFoundException, JRStopEngineException{
		JetUUniverse.setUniverse(cat);

		boolean flag=true;
		DbProcedure dbp=new DbProcedure(db,pi,jdbctype,dateformat);
		dbp.getSupportInfo(((JetUConnection)dateformat).getSupportInfo());
		try{
			ResultSet rs=dbp.getResultSet();
			// A procedure that yields no result set makes this return false. dbp is closed even
			// when fetching columns throws.
			if(rs!=null) pi.fetchProcColumns(rs);
			else flag=false;
		}finally{
			dbp.close();
		}
		return flag;
	}

	void initProcParameterItems(JetUProcedure jp) {
		JetUUniverse.setUniverse(cat);
		Vector vct = jp.getParameters();
		int ntmp = vct.size();
		JetUProcParameter jpp = null;
		String sss = null;
		for (int i = 0; i < ntmp; i++) {
			sss = "";
			jpp = (JetUProcParameter) vct.elementAt(i);
			sss = jpp.getResourceName();
			StringBuffer errMsg= new StringBuffer();
			// A name the database rejects gets the procedure name as a prefix: procedure "P1" with
			// parameter "ID" becomes "P1_ID".
			if (!jp.getDatabase().IsMappingNameOK(sss,errMsg)) {
				sss = jp.getResourceName() + "_" + sss;
			}
			String tmpssb = MappingSQLType.mapSQLTypeToString(jpp.
					getSQLType());
			String mea = JResource.getMessage("CAT_PROCEDURE_PARAMETER_1",
											 new String[] {
											 String.valueOf(jpp.getIndex()),
											 jpp.getProcedureName(),
											 jpp.getSQLTypeName()});

			String default_value=jpp.getValue();
			JetUParameter jup = new JetUParameter(sss, "", mea, tmpssb, default_value);
			try {
				// A failed parameter check is ignored, and the parameter is still added below.
				jup.checkParameter(Locale.getDefault());
			} catch (InvalidParameterException e) {
			}
			jp.getDatabase().addParameter(jup);

		}

	}




}
