/*
 * Runs a report query against a user-supplied hierarchical data source instead of a SQL database.
 * It resolves the data source entity from the universe and checks that every mapped field belongs
 * to it. It instantiates the data source class by reflection and collects parameters from its
 * parameter string, URI and parameter list into paramsBuff. It then substitutes their values into
 * the parameter string and builds a tree of UFakeHDSTable nodes from the dotted table names of the
 * used fields. Calls must run in order: initQuery creates hDataSource and primes uriResolver,
 * createDbQuery builds root and strResolvedParameter, getHierarchicalDataset hands both to the
 * data source, and end releases the dataset.
 */
package jet.universe.engine;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.bean.EngSInfo;
import jet.connect.RecordFilter;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.datasource.JRColDesc;
import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRResultSetException;
import jet.datasource.JRSecurityHierarchicalDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.HDSNameFinder;
import jet.universe.psql.HDSWhereParser;
import jet.universe.psql.RptPsqlQuery;
import jet.util.StringTools;
import jet.util.URIParameterResolver;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.sql.CritNode;

/**
 * The SQL-oriented hooks of UQueryEngine are emptied or return null here (getResultSet,
 * getColDescs, getTotalCols, _getResultSet), so rows reach callers only through
 * getHierarchicalDataset.
 */
public class UHDSEngine extends UQueryEngine{
	/**
	 * Set in setQuery; initMappingFields compares fields against this exact object with != rather
	 * than equals.
	 */
	protected JetUHierDataSource uHDS;
	
	/**
	 * Created lazily in initQuery, so getHierarchicalDataset and end need initQuery to have run
	 * first.
	 */
	JRHierarchicalDataSource hDataSource = null;

	/**
	 * The data source parameter string with parameter values substituted; rebuilt by
	 * putParameterToDataSource and passed unchanged to the data source.
	 */
	String strResolvedParameter = null;
	Hashtable		htParameters = new Hashtable();
	Hashtable		cols = new Hashtable();
	/**
	 * Top node of the table tree built by createDbQuery; it carries the resolved URI and is given
	 * to the data source through setUsedFields.
	 */
	UFakeHDSTable root = null;
	
	/**
	 * Keyed by branch name, with JetUWhereFormula values (see setFormulaWhere); stays null when no
	 * formula-where is set or an empty map is given.
	 */
	protected Hashtable fmlWhere;
	/**
	 * setURI is called in putParamInHDSToBuf and resolve in createDbQuery, so the first must run
	 * before the second.
	 */
	private URIParameterResolver uriResolver;
	/**
	 * Holds the caller's mapping-field Vector itself, not a copy; its order fixes the order of
	 * tables and columns in the tree.
	 */
	private List columnSequence;
	public UHDSEngine(	JetUUniverse unvs, 
	            String dataSourceName, 
	            String strQueryName,
	            Vector	mappingFlds, Vector groupParams,
	            Vector subLink,
	            boolean	bUseResultFile) 
	            throws CannotFindEntity, CannotFindFrmlRefFld,
	            FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
	            FormulaRingException, ParseFormulaFailedException,
	            QueryWhereFormulaGrammarError,
	            FldNotFoundInQuery, SubLinkError {
		super(unvs,dataSourceName,strQueryName,mappingFlds, groupParams,subLink, bUseResultFile);
	    // Marks the engine as reading from a user data source rather than a JDBC result set.
	    bUseUserDataSource = true;
	    uriResolver = new URIParameterResolver();
	    columnSequence = mappingFlds;
	}

	/**
	 * Only stored and returned here; nothing else in this class reads it.
	 */
	private EngSInfo engsinfo = null;
	public void setInstance(EngSInfo engsinfo){
		this.engsinfo = engsinfo;
	}
	public EngSInfo getInstance(){
		return engsinfo;
	}
	
	protected void setQuery(String dataSourceName,String strQueryName, RptPsqlQuery rptPsqlQuery){
		super.setQuery(dataSourceName, strQueryName, rptPsqlQuery);
		// Throws ClassCastException if the named queriable is not a JetUHierDataSource.
		uHDS = (JetUHierDataSource) unvs.getQueriableByResourceName(dataSourceName, strQueryName);
	}

	/**
	 * After the superclass fills htDbFields, each field must be a JetUHDSField whose owning data
	 * source is this engine's uHDS; the first key that fails is reported as FldNotFoundInQuery.
	 */
	protected void initMappingFields() throws CannotFindEntity,
	                                          CannotFindFrmlRefFld,
	                                          FormulaHasGrammarError,
	                                          FldNotFoundInQuery,
	                                          DSException,
	                                          ParseFormulaFailedException {
		super.initMappingFields();

		// check illegal table link
		Enumeration e = htDbFields.keys();
		while(e.hasMoreElements()) {
			Object key = e.nextElement();
			JetUDBField dbfld = (JetUDBField) htDbFields.get(key);
			if (!(dbfld instanceof JetUHDSField)) {
				throw new FldNotFoundInQuery(strQueryName, (String)key);
			}
			if (((JetUHDSField)dbfld).getHDS() != uHDS) {
				throw new FldNotFoundInQuery(strQueryName, (String)key);
			}
		}
  }

  /**
   * When parameter links exist, rebuilds strResolvedParameter from paramsBuff so the next dataset
   * request sees the linked values.
   */
  public void updateSubLink(Vector theSubLinks) throws DSException
  {
    super.updateSubLink(theSubLinks);

    if (!paramLinks.isEmpty())
    {
      putParameterToDataSource();
    }
  }

  /**
   * Loads the class named by the data source and calls its no-argument constructor; error codes 1,
   * 2 and 3 stand for a missing class, a failed instantiation and an inaccessible constructor. A
   * class that is not a JRHierarchicalDataSource fails on the cast with an uncaught
   * ClassCastException.
   */
  private void createDatasource() throws LoadUserDataSourceException {
    String strClassName = uHDS.getClassName();
    try {
      Class clsHDS = Class.forName(strClassName);
      hDataSource = (JRHierarchicalDataSource) clsHDS.newInstance();
    }
    catch (ClassNotFoundException e) {
      throw new LoadUserDataSourceException(1, strClassName);
    }
    catch (InstantiationException e) {
      throw new LoadUserDataSourceException(2, strClassName);
    }
    catch (IllegalAccessException e) {
      throw new LoadUserDataSourceException(3, strClassName);
    }
  }

  void initParamNamesInQry() {}
  	@Override
  	protected void initQuery() throws LoadUserDataSourceException {
	 	// Reuses one data source instance across repeated initQuery calls.
	 	if (hDataSource == null) {
	 		createDatasource();
	 	}
	 	
	    try {
	    	putParamInHDSToBuf();
	    }
	    catch (JRUserDataSourceException e) {
	      // Any failure while collecting parameters surfaces as a load failure with code 3.
	      throw new LoadUserDataSourceException(3, "Can not load the parameter to a Properties object.");
	    }
	}

  /**
   * Gathers parameter descriptors from three places: names embedded in the parameter string, names
   * appearing in the URI, and the data source's explicit parameter list. The while loop ends only
   * when the lookup returns null, so each call has to consume the found name from strBuf.
   */
  protected void putParamInHDSToBuf() throws JRUserDataSourceException {
    StringBuffer strBuf = new StringBuffer(uHDS.getParameter());
    String strParamName = null;
    while ((strParamName =
            DbTools.getFirstParameterNameInString(strBuf, new StringBuffer()))
           != null) {
      putParamToBuf(strParamName);
    }
    
    // Also leaves the URI in uriResolver for createDbQuery to resolve later.
    uriResolver.setURI(uHDS.getURI());
    Vector paramNames = uriResolver.getParameterNames();
    for(int i=0; i<paramNames.size(); i++) {
    	String pName = (String)paramNames.elementAt(i);
    	putParamToBuf(pName);
    }
    Vector vParams = uHDS.getParams();
    if(vParams!=null){
    	int size=vParams.size();    
       for(int i=0 ;i<size;i++) {
        	putParamToBuf((String)vParams.elementAt(i));
        }
    }
  }

  /**
   * Only names that resolve to a JetUParameter in the universe database are kept; other names are
   * ignored. Keys are upper-cased, so later lookups are case-insensitive, and a repeated name
   * overwrites its earlier entry.
   */
  protected void putParamToBuf(String strParamName) {
    JetUDatabase udb = unvs.getDatabase(dataSourceName);
    JetUResourceEntity re = udb.getResourceByName(strParamName);
    if (re != null && re instanceof JetUParameter) {
      JetUParameter up = (JetUParameter) re;
      ParamDesc parameter = up.getParamDesc();

      parameter.setBeColumn(0);
      paramsBuff.put(strParamName.toUpperCase(), parameter);
    }
  }

  /**
   * Rebuilds the parameter string by copying the text before each parameter name and replacing the
   * name with a value. For text T1, then known parameter P, then text T2, the result is T1 + P's
   * value + T2. An unknown name that is special field 0 becomes the report user name, or "" when
   * that is null; any other unknown name is dropped and only its preceding text is kept.
   */
  protected void putParameterToDataSource() {
    StringBuffer retStr = new StringBuffer();
    StringBuffer strBuf = new StringBuffer(uHDS.getParameter());

    StringBuffer strBefore = new StringBuffer();
    String strParamName = null;
    while ((strParamName = DbTools.getFirstParameterNameInString(strBuf,
        strBefore)) !=
           null) {
      ParamDesc rp = (ParamDesc) paramsBuff.get(strParamName.toUpperCase());
      if (rp != null) {
        retStr.append(strBefore);
      	retStr.append(rp.getValue().toString());
      }
      else {
        switch (DbTools.isSpecialField(strParamName)) {
          case 0: //user name
            retStr.append(strBefore);
            retStr.append(rptUserName == null ? "" : rptUserName);
            break;
          default:
            retStr.append(strBefore);
            break;
        }
      }
    }

    // Appends the text left in strBefore after the last lookup, which is the tail of the string
    // after the final parameter.
    retStr.append(strBefore);
    strResolvedParameter = retStr.toString();
  }

  @Override
protected void createDbQuery() throws JRUserDataSourceException,
                                          LoadUserDataSourceException, JRResultSetException {
    // Must run first so strResolvedParameter is current before the tree is built.
    putParameterToDataSource();

		Hashtable fakeTables = new Hashtable();
		UFakeHDSTable fakeTable;
		boolean isStrucAttrib = false;
		boolean first = true;
		//create fake table hierarchy from real tables and columns,
		//in the order of the mapping fields
		int size = columnSequence.size();
		// Builds one tree node per dotted prefix of each field's table name. For table "a.b.c" the
		// nodes are "a", "a.b" and "a.b.c", each the parent of the next. Fields not in htDbFields
		// are skipped, and a node that already exists is reused.
		for(int i=0;i<size;i++){
			Object key = columnSequence.get(i);
			JetUHDSField dbfld = (JetUHDSField) htDbFields.get(key);
			if(dbfld!=null){
				String tabName = ((JetUHDSTable) dbfld.getParent()).getFullName();
				JetUHDSTable colTable = (JetUHDSTable)dbfld.getParent();
				String colName = dbfld.getFullName();
				StringTokenizer tok = new StringTokenizer(tabName,".");
				String branchName = "";
				if ((fakeTable = (UFakeHDSTable)fakeTables.get(tabName)) == null) {
					first = true;
					while(tok.hasMoreTokens()) {
						// The parent is looked up before the next token is added, so on the first
						// token the lookup of "" finds nothing and the node becomes top-level.
						UFakeHDSTable parentTable = (UFakeHDSTable)fakeTables.get(branchName);
						if (first) {
							branchName += tok.nextToken();
							first = false;
						} else {
							branchName += "." + tok.nextToken();
						}
						if ((fakeTable = (UFakeHDSTable)fakeTables.get(branchName)) == null) {
							fakeTable = new UFakeHDSTable(branchName, parentTable);
							fakeTables.put(branchName, fakeTable);
							JetUHDSTable cur = colTable;
							// Climbs the real table chain to the table whose full name matches
							// this prefix, so the new node takes that table's attribute flag; for
							// a prefix not on the chain the flag is left unset.
							while ( cur != null && !cur.getFullName().equals(branchName) ){ //cur=null means not found
								cur = (JetUHDSTable)cur.getParent();
							}
							if(cur!=null){
								fakeTable.setAttrib(cur.isAttrib());
							}
							// root is replaced each time a parentless node is created, so with
							// tables "a.b" and then "c", root ends as "c".
							if (parentTable == null) {
								root = fakeTable;
								String uri = uriResolver.resolve(paramsBuff);
								uri = getFinalURI(uri);
								root.setURI(uri);
							}
						}
					}
				}
				// The column position is the node's current column count plus one, so positions
				// are 1-based in append order; false marks a mapped column rather than a
				// local-where column.
				fakeTable.appendColumn((String)key,colName,false,dbfld.getSqlType(),dbfld.getFormat(),dbfld.isArray(),dbfld.isAttribute(),fakeTable.getCols().size()+1);
			}
		}
		// Adds the fields used only by local where conditions, flagged true, to the same tree.
		if (htDbFieldsInLocalWhere != null) {
			Enumeration e = htDbFieldsInLocalWhere.keys();
			while(e.hasMoreElements()) {
				Object key = e.nextElement();
				JetUHDSField dbfld = (JetUHDSField) htDbFieldsInLocalWhere.get(key);
				String tabName = ((JetUHDSTable) dbfld.getParent()).getFullName();
				isStrucAttrib = ((JetUHDSTable) dbfld.getParent()).isAttrib();
				String colName = dbfld.getFullName();
				StringTokenizer tok = new StringTokenizer(tabName,".");
				String branchName = "";

				if ((fakeTable = (UFakeHDSTable)fakeTables.get(tabName)) == null) {
					first = true;
					while(tok.hasMoreTokens()) {
						UFakeHDSTable parentTable = (UFakeHDSTable)fakeTables.get(branchName);
						if (first) {
							branchName += tok.nextToken();
							first = false;
						} else {
							branchName += "." + tok.nextToken();
						}
						if ((fakeTable = (UFakeHDSTable)fakeTables.get(branchName)) == null) {
							fakeTable = new UFakeHDSTable(branchName, parentTable);
							fakeTables.put(branchName, fakeTable);
							if (parentTable == null) {
								root = fakeTable;
								String uri = uriResolver.resolve(paramsBuff);
								uri = getFinalURI(uri);
								root.setURI(uri);
							}
						}
					}
				}
				// Unlike the mapped-field loop, this sets the attribute flag on every visit from
				// the field's own table, even when the node already existed.
				fakeTable.setAttrib(isStrucAttrib);
				fakeTable.appendColumn((String)key,colName,true,dbfld.getSqlType(),dbfld.getFormat(),dbfld.isArray(),dbfld.isAttribute(),fakeTable.getCols().size()+1);
			}
		}
	}
	
	private String getFinalURI(String uri)
	{
		String path = uri != null ? uri : null;
		if (path != null && path.indexOf(File.separator) <= -1 && 
				path.indexOf("/") <= -1 && !path.startsWith("file:") &&
				!path.startsWith("http:") && !path.startsWith("https:") && !path.startsWith("ftp:") && path.endsWith(".xml")) {
			path = unvs.getFilePath() + path;
		}
		return path;
	}

  public JRColDesc[] getColDescs() {
	  return null;
  }

  public boolean haveLocalWhere() {
	  return !localLinks.isEmpty() || fmlWhere != null;
  }

  /**
   * Each formula-where must have parsed; the first that did not aborts with its resource name.
   * Formulas are registered under their resource name, not their branch key.
   */
  protected void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError,QueryWhereFormulaGrammarError, DSException,ParseFormulaFailedException {
    super.putFormulasInLocalWhereToBuffer();

		if (fmlWhere != null) {
			Enumeration e = fmlWhere.keys();
			while (e.hasMoreElements()) {
				String name = (String)e.nextElement();
				JetUWhereFormula temp = (JetUWhereFormula)fmlWhere.get(name);
				if (!temp.isParsedOK()) {
					throw new QueryWhereFormulaGrammarError(temp.getResourceName());
				}
				fmlsInLocalWhere.putFormula(temp.getResourceName(),temp);
			}
		}
  }

  public ResultSet getResultSet() {
	  return null;
  }

  /**
   * Clears isRelease so a later end releases this dataset. The secured call is used only when the
   * data source supports it and a security context is set.
   */
  public JRHierarchicalDataset getHierarchicalDataset() throws JRUserDataSourceException {
	    String sParamHDS = strResolvedParameter;
	    JRHierarchicalDataset hdata = null;
	    isRelease=false;
	    hDataSource.setUsedFields(root);
	    if ((hDataSource instanceof JRSecurityHierarchicalDataSource) && secCxt != null) {
	    	hdata = ((JRSecurityHierarchicalDataSource)hDataSource).getHierarchicalDataset(secCxt, sParamHDS);
	    }else {
	    	hdata = hDataSource.getHierarchicalDataset(sParamHDS);
	    }
	    return hdata;
  }

  /**
   * Keeps vBreakBranch as a list of table branches where no entry shares a prefix with another,
   * keeping the longer one. With "a.b" listed, a new "a.b.c" replaces it, while a new "a" leaves
   * "a.b" in place. The prefix test compares the first min-length characters of the two names.
   */
  protected void purifyFldsInLocalWhereCon() throws CannotFindFrmlRefFld,FormulaHasGrammarError {
    //the local where conditions are pure fields
    String key=null,item=null;
		Enumeration e = htDbFieldsInLocalWhere.keys();
		while(e.hasMoreElements()) {
			key = (String)e.nextElement();
			JetUHDSField dbfld = (JetUHDSField) htDbFieldsInLocalWhere.get(key);
			String tabName = ((JetUHDSTable) dbfld.getParent()).getFullName();
			dbfld.getFullName();

			// clear the duplicated hierarchy in vBreakBranch
			if (vBreakBranch != null) {
				int iS = vBreakBranch.size();
				boolean find = false;
				for (int i = 0; i < iS; i++) {
					item = (String)vBreakBranch.elementAt(i);
					// because dots are seperators, same prefix means duplicated hierarchy

					int litem, lcur, lsmall;
					litem = item.length();
					lcur = tabName.length();
					lsmall = (litem > lcur) ? lcur : litem;
					// substring: left-including, right-excluding
					if(item.substring(0,lsmall).equals(tabName.substring(0,lsmall))) {
						if (lcur > lsmall) {
			                vBreakBranch.setElementAt(tabName, i);
						}
						find = true;
						break;
					}
				}
				if (!find) {
					vBreakBranch.addElement(tabName);
				}
			} else {
				vBreakBranch = new Vector();
				vBreakBranch.addElement(tabName);
			}

			// A field that is also mapped leaves the local-where map, so createDbQuery adds it
			// once, as a mapped column.
			if (htDbFields.containsKey(key)) {
				htDbFieldsInLocalWhere.remove(key);
			}
		}
	}

  protected void _getResultSet() throws SQLException,
                                   ClassNotFoundException,
                                   ParameterFormatInvalid {
  }

  /**
   * Guards end so the dataset is released at most once for each getHierarchicalDataset call.
   */
  boolean isRelease = false;
  public void end() throws SQLException {
  	if(!isRelease){
  		hDataSource.releaseHierarchicalDataset();
  		isRelease=true;
 	  }
  }
  
  /**
   * This engine supports neither server-side sub-links nor order-by.
   */
  public boolean supportServerSubLink() {
      return false;
  }
  
  public boolean supportOrderBy(){
      return false;
  }
  
	public Vector getTotalCols() {
		return null;
	}
  	public UFakeHDSTable getRoot(){ return root; }

	protected void setUserDefinedSqlString() {

	}
  public JetUHierDataSource getDataSource() {
  	return this.uHDS;
  }

  	/**
  	 * Registers each formula-where with fmlsContainer under its resource name after the superclass
  	 * buffers are prepared.
  	 */
  	protected void prepareBuffers() throws DSException,ParseFormulaFailedException {
		super.prepareBuffers();
		if (fmlWhere != null) {
			Enumeration e = fmlWhere.keys();
			while (e.hasMoreElements()) {
				String name = (String)e.nextElement();
				JetUWhereFormula temp = (JetUWhereFormula)fmlWhere.get(name);
				fmlsContainer.setFormulaWhere(temp.getResourceName(), temp);
			}
		}
	}

	/**
	 * Null until purifyFldsInLocalWhereCon first runs; returned as-is by getBreakBranch.
	 */
	Vector	vBreakBranch = null;
	/**
	 * The input maps formula name to branch and is stored inverted, branch to formula, so two
	 * formulas on one branch keep only the later one. A null or empty map leaves any earlier
	 * fmlWhere untouched.
	 */
	public void setFormulaWhere(Hashtable fmlWhereNames) {
		if (fmlWhereNames != null) {
			if ( fmlWhereNames.size() < 1) {
				return;
			}
			fmlWhere = new Hashtable();
			Enumeration e = fmlWhereNames.keys();
			while ( e.hasMoreElements() ) {
				String name = (String) e.nextElement();
				String branch = (String) fmlWhereNames.get(name);
				fmlWhere.put(branch, uHDS.getWhereFormula(name));
				}
		}
	}
	public Vector getBreakBranch() {
		return vBreakBranch;
	}
	/**
	 * Joins all resource names with " ; " in Hashtable enumeration order, which is not the
	 * insertion order; returns null when none are set.
	 */
	public String getFormulaWhere() {
		String ret = null;
		if (fmlWhere != null) {
			Enumeration e = fmlWhere.keys();
			while(e.hasMoreElements()) {
				String name = (String)e.nextElement();
				if (ret == null) {
					ret = ((JetUWhereFormula)fmlWhere.get(name)).getResourceName();
				} else {
					ret += " ; " + ((JetUWhereFormula)fmlWhere.get(name)).getResourceName();
				}
			}
		}
		return ret;
	}
	/**
	 * name is a branch key, since fmlWhere is keyed by branch.
	 */
	public String getFormulaWhere(String name) {
		if (fmlWhere != null) {
			return ((JetUWhereFormula)fmlWhere.get(name)).getResourceName();
		}
		return null;
	}
	/**
	 * Array order follows Hashtable enumeration, not insertion.
	 */
	public String[] getFormulaWheres(){
		String[] ret = null;
		if (fmlWhere != null) {
			int iSize = fmlWhere.size();
			if(iSize < 1) return null;
			ret = new String[iSize];
			iSize = 0;
			Enumeration e = fmlWhere.keys();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				ret[iSize++] = ((JetUWhereFormula)fmlWhere.get(name)).getResourceName();
			}
		}
		return ret;
	}

	/**
	 * Returns a new formula instance for the first enumerated branch only.
	 */
	public JetRptFormula getRptFormulaWhere() {
		if (fmlWhere != null) {
			Enumeration e = fmlWhere.keys();
			if (e.hasMoreElements()) {
				String name = (String)e.nextElement();
				return ((JetUWhereFormula)fmlWhere.get(name)).
						   createNewJetRptFmlInstance();
			}
		}
		return null;
	}
	public JetRptFormula getRptFormulaWhere(String name) {
		if (fmlWhere != null) {
			return ((JetUWhereFormula)fmlWhere.get(name)).
					   createNewJetRptFmlInstance();
		}
		return null;
	}
	public JetRptFormula[] getRptFormulaWheres() {
		JetRptFormula[] ret = null;
		if (fmlWhere != null) {
			int iSize = fmlWhere.size();
			if(iSize < 1) return null;
			ret = new JetRptFormula[iSize];
			iSize = 0;
			Enumeration e = fmlWhere.keys();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				ret[iSize++] = ((JetUWhereFormula)fmlWhere.get(name)).
							 createNewJetRptFmlInstance();
			}
		}
		return ret;
	}
	/**
	 * The result is keyed by branch name, with a new formula instance for each.
	 */
	public Hashtable getRptFormulaWheres_h() {
		Hashtable ret = null;
		if (fmlWhere != null) {
			int iSize = fmlWhere.size();
			if(iSize < 1) return null;
			ret = new Hashtable();
			Enumeration e = fmlWhere.keys();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				ret.put(name,((JetUWhereFormula)fmlWhere.get(name)).
							 createNewJetRptFmlInstance());
			}
		}
		return ret;
	}
	/**
	 * The value of a special field other than the user name: for RoleName, the roles of the
	 * report server user's SecurityContext, separated by commas; "" when there is no context.
	 */
	private String getSpecialField(int specField) {
		StringBuffer sb = new StringBuffer();
		if (specField == DbTools.ROLE_NAME && secCxt != null && secCxt.getRoles() != null) {
			Vector roles = secCxt.getRoles();
			for (int i = 0; i < roles.size(); i++) {
				if (i > 0)
					sb.append(',');
				sb.append(roles.elementAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Parses the security expression against this data source's names and keeps its formula text
	 * as the local security condition. Mapping names in that text are sorted into ordinary fields,
	 * which get their SQL types, and special fields, which get their values. A RecordFilter is
	 * built only when the text is not blank; otherwise secFilter is left as it was.
	 */
	public void setSecPolicy(IExpression exp) {
		super.setSecPolicy(exp);

	    Hashtable htSpecFields = new Hashtable();
	    HDSWhereParser wp = new HDSWhereParser(unvs.getSingleThread()?0:10000, exp);
        CritNode node = wp.parse(new HDSNameFinder(uHDS));
         
	    strLocalSecurity = node.getFormulaString();
	     if(!StringTools.nullOrAllSpaces(strLocalSecurity)) {
	        mpNames = DbTools.getMappingNamesInRawSql(
	                strLocalSecurity);
	    
	        for (int i = 0; i < mpNames.size(); i++) {
		          String name = (String) mpNames.elementAt(i);
		          int specField = DbTools.isSpecialField(name);
		          // -1 means an ordinary mapping name, which gets its SQL type. 0 is the user
		          // name, and other codes come from the security context.
		          if (specField == -1) { //not a special field
		        	  htMPNameDescPairs.put(name, unvs.getSQLType(dataSourceName, strQueryName, name));
		          }
		          else if(specField == 0){ //user name
		              htSpecFields.put(new Integer(specField), this.getRptUserName());
		          }
		          else {
		        	  htSpecFields.put(new Integer(specField), getSpecialField(specField));
		          }
		      }
		
		      // When a connection is present, its date, timestamp and time formats are passed so
		      // the filter parses values in the connection's formats.
		      if (jCnnt != null) {
		          secFilter = new RecordFilter(strLocalSecurity, htMPNameDescPairs,
		                                     jCnnt.getDateFormat(),
		                                     jCnnt.getTimestampFormat(),
		                                     jCnnt.getTimeFormat());
		      }else {
		          secFilter = new RecordFilter(strLocalSecurity, htMPNameDescPairs);
		      }
		      secFilter.setSpecFields(htSpecFields);
		      secFilter.setParameters(paramsBuff);
	     }
	}
}
