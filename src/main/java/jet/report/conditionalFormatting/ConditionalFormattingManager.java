/*
 * Keeps the conditional-format lists of one report, grouped by data source name, and turns them
 * into compiled formula classes. Add, remove and property-change calls only mark the manager
 * dirty; compileCfFormula does the work. For each data source that needs it, it builds one
 * if/else-if expression per formatted property, reuses formulas whose expression repeats within
 * the same data container, and compiles the whole batch into one generated class. The class bytes
 * go into the report's formula class set, and the formulas are copied into the data source's
 * universe formula set. Compile errors come back through translateComplete, and the dirty flag is
 * cleared only when every data source went through without error.
 */
package jet.report.conditionalFormatting;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.config.JavaFormulaConfigImpl;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.JetRptFormula;
import jet.formula.VarsTable;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;

/**
 * A manager for handling conditional formatting. It keeps the conditional
 * formatting formulas of its report compiled and up to date.
 */
public final class ConditionalFormattingManager implements
		FormulaCompilerListener {
	/** if true the conditional formatting formulas will be recompiled */
	private boolean shouldRecompile = true;

	/**
	 * Debug switch, not referenced.
	 */
	private final static boolean debugEnabled = false;
	    

	/**
	 * Hold associated report instance
	 */
	private IReport report;

	/**
	 * Guards cfLists and the recompile state for add, remove and compile, which also synchronize
	 * on the manager itself.
	 */
	private Object lock = new Object();

	/**
	 * hold the last universe object used for compiling
	 */
	private JetUUniverse lastUniverse;

	/** key - dataSourceName,value - Vector(JetRptConditionalFormatList) */
	private Hashtable cfLists = new Hashtable();

	/**
	 * @param report
	 *            associated report
	 */
	public ConditionalFormattingManager(IReport report) {
		this.report = report;
		if(JRLog.isTrace(6))
			JRLog.trace(6,this.name() + " new ConditionalFormattingManager... report is: " + report);
	}

	/**
	 * add compile unit
	 * @param o  
	 * @param dataSourceName
	 * @param list
	 */
	public synchronized void addCompileUnit(ConditionalFormatable o,String dataSourceName,JetRptConditionalFormatList list)
	{		
		// Each data source name maps to a Vector of lists, created on first use; adding the same
		// list twice stores it twice.
		synchronized(lock)
		{
			if(cfLists.containsKey(dataSourceName))
			{
				Vector vec = (Vector)cfLists.get(dataSourceName);
				
				vec.add(list);
				
			}
			else
			{
				Vector vec = new Vector();
				vec.add(list);
				
				cfLists.put(dataSourceName, vec);				
			}
			
			// Any new unit forces every data source to be rebuilt on the next compile, not only
			// this one.
			shouldRecompile = true;		
		
		}	
	}
		/**
	 * remove compile unit
	 * @param dataSourceName
	 * @param list
	 */
	public synchronized void removeCompileUnit(String dataSourceName,JetRptConditionalFormatList list)
	{
		// An unknown data source name is ignored, but the manager is still marked dirty.
		synchronized(lock)
		{		
			//1. remove the list from the data source's vector
			if(cfLists.containsKey(dataSourceName))
			{
	
				Vector vec = (Vector)cfLists.get(dataSourceName);
				
				vec.remove(list);
				
			}
			
			//2.reset shouldRecompile flag 			
			shouldRecompile = true;
		
		}	
		
	}
	
	/**
	 * Set by translateComplete or a code-generation failure, and reset only at the start of each
	 * compileCfFormula run that gets past the null-universe check.
	 */
	private boolean compileError = false;

	public boolean hasErrorDuringCompile() {
		return compileError;
	}

	/**
	 * Collects syntax errors from every data source of one compile run, in arrival order.
	 */
	private Vector compileErrors = new Vector();

	/**
	 * Return errors when compile formula
	 * 
	 * @return errors
	 */
	public Vector getCompileError() {
		return compileErrors;
	}

	/**
	 * Tracks failure of the data source currently being compiled; compileCfFormula resets it
	 * before each one.
	 */
	private boolean hasCompileFailure = false;

	/**
	 * Invoked after compilation completes.
	 * 
	 * @param errors
	 *            any errors from compile
	 */
	@Override
	public void translateComplete(Vector errors) {
		// Errors append to compileErrors rather than replace them, so one run reports the failures
		// of all its data sources together.
		if (errors.size() > 0) {
			compileError = true;
			hasCompileFailure = true;
		}
		for (int i = 0; i < errors.size(); i++) {
			// Each element must be a FormulaSyntaxErrorException, or the cast throws
			// ClassCastException.
			FormulaSyntaxErrorException fsee = (FormulaSyntaxErrorException) errors
					.get(i);
			compileErrors.add(fsee);
			if(JRLog.isTrace(6))
				JRLog.trace(6,name() + " Compile Error:"
					+ fsee.getErrorStr());
		}
	}

	/**
	 * Call when properties of obj has changed.
	 * 
	 * @param obj
	 *            the changed object
	 * @param property
	 *            the name of changed property
	 * @return true if recompile is required
	 */
	public boolean notifyObjectPropertyChanged(JetObject obj, String property) {
		// Only properties listed in the object's conditional-format map matter; for example, a
		// change to a property that is not a key there returns false and leaves the flag as it is.
		if (obj instanceof ConditionalFormatable) {
			ConditionalFormatable o = (ConditionalFormatable) obj;
			if (o.hasConditionalFormat()
					&& o.getIndecialMapForCF().containsKey(property)) {
				forceRecompile(true);
				return true;
			}
		}
		return false;
	}
	/**
	 * Flag whether compilation is needed
	 * @param forced
	 */
	public void forceRecompile(boolean forced) {
		// Passing false marks formulas as current without compiling, so the next compile skips
		// data sources whose universe formulas look up to date.
		shouldRecompile = forced;
	}

	public synchronized void compileCfFormula(JetUUniverse universe,ResourceStore resstore) throws IOException {
		if(JRLog.isTrace(6))
			JRLog.trace(6,name() + " check whether need to compileCfFormula() begin...  for universe is "
					+ universe + ", and the last universe for compile is "
					+ lastUniverse + ", shouldRecompile = "
					+ shouldRecompile + ", ResourceStore = " + resstore);

		synchronized (lock) {
			try {
				// Returns before the error state is reset, so errors from an earlier run stay
				// visible.
				if (universe == null) {
					if(JRLog.isTrace(6))
						JRLog.trace(6,name()
								+ " check whether need to compileCfFormula() return. Because the universe is null ");
					return;
				}

				// reset the errors of the previous compilation
				compileError = false;
				compileErrors.clear();

				// check whether there is a data source with conditional formats
				if (cfLists.size() == 0) {
					if(JRLog.isTrace(6))
						JRLog.trace(6,
							name()
									+ " check whether need to compileCfFormula() return. Because cfListHashtable is empty!");
					return;
				}
				if(JRLog.isTrace(6))
					JRLog.trace(6,
						name() + " compileCfFormula() really begin... universe = "
								+ universe + " , shouldRecompile = "
								+ shouldRecompile);
								
				// Recorded only once there is at least one data source to compile.
				lastUniverse = universe;
				
				
				// get report formula class set
				JetRptReportFormulaClassSet reportformulaclassset = this.report
						.getConditionalFormatClassSet();
				boolean bCanNotBeCompiled = false;
				
				/** flag whether all data sources are compiled */
				boolean bCompileAll = false;
				
				
				// number of data sources that were up to date or went through compilation
				int handledDataSourceCount = 0;
				
				// organize the formulas of every data source
				Iterator itrKeys = cfLists.entrySet().iterator();
				while(itrKeys.hasNext()){				
					Map.Entry entry = (Map.Entry)itrKeys.next();
					String dataSourceName = (String)entry.getKey();
					if(JRLog.isTrace(6))
						JRLog.trace(6,name() + " compileCfFormula() for datasource = "+dataSourceName+" really begin...");

					Vector formulas = new Vector();
					
					// Assumed to exist for every data source in cfLists; removeAllChildren and
					// isUFormulaSetUpToDate both dereference it.
					JetRptReportUFormulaSet uFormulaSet = this.report
					.getUFormulaSet(dataSourceName);				
					
					// skip the data source when its formulas are still up to date
					if((!shouldRecompile) && isUFormulaSetUpToDate(uFormulaSet))
					{
						// Skipped data sources count as handled, so they do not block
						// shouldRecompile from being cleared.
						handledDataSourceCount++;
						continue;
					}
					
			
					//  clear old formula class 
					removeFormulaClass(reportformulaclassset, dataSourceName);
					
					
					
					Vector allcfList = (Vector)entry.getValue();
										

					Vector generateErrors = new Vector();
						
					Hashtable htFmlNameToExp = new Hashtable();
					for(int i = 0;i < allcfList.size();i++)
					{						
						// Lists with no referenced objects are removed from the shared vector
						// itself, and i is stepped back so the element that slides into slot i is
						// not skipped.
						JetRptConditionalFormatList cfList = (JetRptConditionalFormatList)allcfList.get(i);
						// drop lists that no longer refer to any object
						if(cfList.getRefObjects() == null || cfList.getRefObjects().size() == 0)
						{
							allcfList.remove(cfList);
							i--;
							
							continue;
						}
					
						
						// The first referenced object stands for the whole list when the formulas
						// are built.
						ConditionalFormatable object = (ConditionalFormatable)cfList.getRefObjects().get(0);											
						
					
						// The group key is the instance name of the bound data container, or the
						// object's own name when it has none; objects that are not JetObjects all
						// share the empty-string key.
						String formulaID = "";
						if( object instanceof JetObject )
						{							
							IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer((JetObject)object);
							if(dc != null)
									formulaID = dc.getInstName();
							else
									formulaID = ((JetObject)object).getInstName();
						}
						

						// Formulas are grouped per data container, so identical expressions are
						// shared only inside one container and never across containers.
						Hashtable htFmlNameToExp_DataObject = (Hashtable)htFmlNameToExp.get(formulaID);
						if(htFmlNameToExp_DataObject == null)
						{
							htFmlNameToExp_DataObject = new Hashtable();
							//use the data container inst name as the key.
							htFmlNameToExp.put(formulaID ,htFmlNameToExp_DataObject);
						}
						
						new ConditionalFormattingFormulaContainer(object, cfList.getDataSet(), universe);

						if(JRLog.isTrace(6))
							JRLog.trace(6,
							name() + " compileCfFormula() generateFormulas begin... dataSourceName = " + dataSourceName 
							+ " , cflist = " + cfList
							+", object = " + object+", for dcInstKey = " + formulaID
							+ ", htFmlNameToExp = "+htFmlNameToExp_DataObject);
						// An UnsupportedOperationException from generateFormulas is not caught
						// here and escapes the whole compile, with no formula class written.
						Vector cfFormulas = generateFormulas(cfList,
																	object,																																		
																	universe,		
																	generateErrors,
																	resstore,
																	htFmlNameToExp_DataObject);		
						
						formulas.addAll(cfFormulas);
						
						if(JRLog.isTrace(6))
							JRLog.trace(6,name()
							+ " compileCfFormula() generateFormulas end. dataSourceName = "
								+ dataSourceName + " , cflist = " + cfList);
						
					}// end of for cflist
					
					// Errors collected while generating expressions are routed through
					// translateComplete, which sets both error flags.
					hasCompileFailure = false;
					if(generateErrors.size() > 0)
									translateComplete(generateErrors);
					
					// compile the formulas into a class
					String className = newClassName();
					VarsTable vars = new VarsTable();
					vars.clear();
					String pathname = null;
					if(!bCanNotBeCompiled)
					{
							try{
								JavaFormulaConfigImpl javaformulaconfigimpl = new JavaFormulaConfigImpl(
										resstore);
								// This manager is handed to the compiler as its listener, so
								// compiler errors can arrive through translateComplete.
								FormulaCompiler cc = new FormulaCompiler(this, javaformulaconfigimpl);
								pathname = cc.compileFormulas(
												formulas,
												className, vars);
							}catch(GenerateFormulasCodeException e){
								compileError = true;
					    		if(JRLog.isTrace(6))
                                    JRLog.trace(6, name() + " Compile Error "
                                		+ "... get GenerateFormulasCodeException. dataSourceName = "+dataSourceName, e);					    								    				
							}
							// A null path means no class file was produced; a
							// GenerateFormulasCodeException also leaves it null.
							if(pathname == null)
							{
							  hasCompileFailure = true;							 
							}
							handledDataSourceCount++;
					}
										
			    							    			
					// On failure the properties are unhooked from their formula names, so objects
					// do not point at formulas that were never compiled.
					if(hasCompileFailure || bCanNotBeCompiled)
					{
						if(JRLog.isTrace(6))
							JRLog.trace(6,name()+" for datasource = "+dataSourceName+". Can not compile because ... bCanNotBeCompiled = "
								+ bCanNotBeCompiled
								+ ", hasErrorDuringCompileTemp = "
								+ hasCompileFailure
								+ ". More information about compile error, pls refer to the log.");
						
						// clear all the related changeByFmtt settings
						for(int i = 0 ; i < allcfList.size();i++)
						{
							JetRptConditionalFormatList cfList = 
								(JetRptConditionalFormatList)allcfList.get(i);		
							ConditionalFormatable object = (ConditionalFormatable)cfList.getRefObjects().get(0);
							clearChangeByFmtt(object);	
						}
					}	
					else
					{
						// The compiled class is kept as raw bytes, tagged with its data source
						// name so removeFormulaClass can find it on the next rebuild.
						byte[] buffer = readFileBytes(pathname);
						JetRptReportFormulaClass obj = new JetRptReportFormulaClass(
								className, dataSourceName, buffer);	

						// always delete all old formulas of the data source
						{
							// The universe formula set is rebuilt from scratch to match exactly
							// the formulas just compiled.
							removeAllChildren(uFormulaSet);
							
							Iterator itF = formulas.iterator();
							while(itF.hasNext())
							{
								JetRptFormula rf = (JetRptFormula)itF.next();
								
								JetRptUFormula uFormula = new JetRptUFormula(
										rf.getName(), "", rf.getExpression());
								// Copies the compiled formula info bytes plus SQL type and
								// precision, which isUFormulaSetUpToDate reads later to decide
								// whether to skip this data source.
								uFormula.formulainfo.setByteArray(rf.formulainfo.toByteArray());
								uFormula.sqlType.set(rf.getColDesc().sqlType);
								uFormula.precision.set(rf.getColDesc().precision);																
								ObjectLogicFactory.getBasicComponentLogic().add(uFormulaSet, uFormula);	
							}
						}
						ObjectLogicFactory.getBasicComponentLogic().add(reportformulaclassset, obj);	
					
						if(JRLog.isTrace(6))
							JRLog.trace(6,name()+" compileCfFormula() for datasource = "+dataSourceName+" successfully.");
						
					}
					    
				}// end of while hashtablemap
					
				// handledDataSourceCount goes up for up-to-date data sources and for each compile
				// attempt, whether or not it failed; compileError decides whether the result
				// counts as clean.
				if(handledDataSourceCount == cfLists.size())
				{
					bCompileAll = true;
				}		
				
					
				if(bCompileAll  && (compileError == false))
				{
					shouldRecompile = false;
				  if(JRLog.isTrace(6))
					JRLog.trace(6,name() + " compileCfFormula() compile all successfully!");				  
				}				
	        
			} finally {
				if(JRLog.isTrace(6))
					JRLog.trace(6,
						name() + " compileCfFormula() end.");
			}
		}
	}

	/**
	 * remove a formula class of specified dataSourceName
	 * 
	 * @param fc
	 *            formula class set
	 * @param dataSourceName
	 *            data source name
	 */
	private void removeFormulaClass(JetRptReportFormulaClassSet fc,
			String dataSourceName) {
	
		// Removes the first formula class whose data source name matches, ignoring case, and then
		// stops.
		for(Object ow : fc.getChildren()){
			{			
				if((ow instanceof JetRptReportFormulaClass)&&((JetRptReportFormulaClass) ow)
						.getdataSourceName().equalsIgnoreCase(dataSourceName))
				{
					ObjectLogicFactory.getBasicComponentLogic().remove((JetRptReportFormulaClass) ow);
					break;
				}
			}
		}

	}

		
	private void removeAllChildren(JetRptContainer container)
	{
		// The loop ends only if each remove call shrinks this vector, because it always takes
		// element 0.
		Vector childrenList = container.getChildren();
		while(childrenList.size() > 0)
		{
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)childrenList.get(0));
		}		
	}
	
	/**
	 * Read bytes from a file
	 * 
	 * @param pathname
	 *            name of the file
	 * @return contents of the file
	 * @throws IOException
	 */
	private byte[] readFileBytes(String pathname) throws IOException {
		byte[] buffer;
		File f = new File(pathname);
		// The buffer is sized from the file length at the time of the call, and that length is
		// cast to int.
		buffer = new byte[(int) f.length()];
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(pathname);
			fis.read(buffer);			
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Throwable e) {
					// failures on close are ignored
				} finally {
					fis = null;
				}
			}
		}
		return buffer;
	}

	/**
	 * Return a new class name
	 * 
	 * @return new class name
	 */
	private String newClassName() {
		// Hyphens become underscores so the UUID fits a class name, giving C_ followed by 32 hex
		// digits and four underscores.
		return "C_" + UUID.randomUUID().toString().replace('-', '_');
	}

	/**
	 * Clear object's changeByFmtt property
	 * 
	 * @param object
	 *            the object
	 */
	private void clearChangeByFmtt(ConditionalFormatable object) {
		// Clears the formula name on every property in the conditional-format map, not only on
		// those that had one.
		Iterator it = object.getIndecialMapForCF().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			object.getPropertyByCFControlName((String) entry.getKey())
					.setChangeByFmtt((String) null);
		}
	}

	/**
	 * Builds one formula per property in the object's conditional-format map, reusing or recording
	 * names in htFmlNameToExp (formula name to expression) so repeats within one data container
	 * share a formula.
	 */
	private Vector generateFormulas(JetRptConditionalFormatList cfList,
			ConditionalFormatable object, JetUUniverse universe,
			Vector exceptionOut, ResourceStore resstore,Hashtable htFmlNameToExp) {
		Vector formulas = new Vector();
		HashMap indecialMap = object.getIndecialMapForCF();
		DataSet datasource = cfList.getDataSet();
		boolean bIsJARS =  false;
		int iR = datasource.getDataResourceType();
		// For resource type 2, a qualify-name list is attached to the formula container and filled
		// while the expression is built.
		if(iR == 2)
		{
			bIsJARS = true;
		}
				
		Iterator it = indecialMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String propertyName = (String) entry.getKey();
			JetProperty prop = object
					.getPropertyByCFControlName(propertyName);
			// Fails the whole compile if any mapped property cannot be driven by conditional
			// formatting.
			if(!prop.canChangeByFmtt())
				throw new UnsupportedOperationException("" + prop
						+ " does not support change by conditional format");
	
			String formulaName = null;
			ConditionalFormattingFormulaContainer container = new ConditionalFormattingFormulaContainer(object, (JetRptDataSet) datasource,universe);
			Vector qualifyList = null;
			if (bIsJARS) {
				qualifyList = new Vector();			
				container.setQualifynameList(qualifyList);
			}
			
			ObjectLogicFactory.getDataContainerLogic().getBindDataContainer((JetRptObject) prop.getParent());
			String formulaExpression = buildFormulaExpression(cfList, object,
					prop, universe, qualifyList);
			
			boolean bFormulaRepeat = false;
			Enumeration eEnum = htFmlNameToExp.keys();
			// Looks up the name by expression text, which is a linear scan of the shared table; an
			// exact string match is needed to reuse a formula.
			while(eEnum.hasMoreElements())
			{
				String fmlname = (String)eEnum.nextElement();
				if(((String)htFmlNameToExp.get(fmlname)).equals(formulaExpression))
				{
					formulaName = fmlname;
					bFormulaRepeat = true;
					break;
				}
			}
			
			//check whether repeat occurred, if not repeat,then create new formula
			//else use the repeated one
			boolean isNeedChangeFormatter = true;
			if(!bFormulaRepeat)
			{
				// keep the property's current formula name unless it is already
				// used by another expression
				if(prop.isChagneByFmtt()){
					formulaName = (String)prop.getChangeByFmtt();
					if(htFmlNameToExp.containsKey(formulaName))
						formulaName = newFormulaName();	
					else
						isNeedChangeFormatter =false;
				}else
					formulaName = newFormulaName();
				
				JetRptFormula formula = new JetRptFormula(formulaName,
						formulaExpression, container);
				
				htFmlNameToExp.put(formulaName,formulaExpression);
				formulas.add(formula);
			
				if(JRLog.isTrace(6))
					JRLog.trace(6,
					name()
						+ " generateFormulas... create new conditional formatting formula for propertyName = "
						+ propertyName + " of object: "
						+ EngineTools.printObject(object)
						+ ". The expression of formula " + formulaName
						+ " : " + formulaExpression);
			}
			else
			{
				// A reused formula that the property already names leaves the property untouched;
				// otherwise the property is pointed at the shared name.
				if(prop.isChagneByFmtt() && formulaName.equals((String)prop.getChangeByFmtt()))
					isNeedChangeFormatter =false;
				
				if(JRLog.isTrace(6))
					JRLog.trace(6,
					name()
						+ " generateFormulas... using the existing conditional formatting formula for propertyName = "
						+ propertyName + " of object: "
						+ EngineTools.printObject(object)
						+ ". The expression of formula " + formulaName
						+ " : " + formulaExpression);
			}
			if(isNeedChangeFormatter){
					prop.setChangeByFmtt(formulaName);
			}
		}
	
		return formulas;
	}

	private void checkFormula(JetRptFormula formula,  ResourceStore resstore)
			throws ParseFormulaFailedException {
		JavaFormulaConfigImpl jfci = new JavaFormulaConfigImpl(resstore);
		// Runs only a syntax check on the single formula through the same compiler setup that
		// compileCfFormula uses, propagating ParseFormulaFailedException.
		FormulaCompiler cc = new FormulaCompiler(this, jfci);
		Vector formulasT = new Vector(3);
		formulasT.add(formula);
		cc.checkFormulas(formulasT);
	}

	/**
	 * Build formula expression of an object property
	 * 
	 * @param cfList
	 *            Conditional formatting
	 * @param object
	 *            the object
	 * @param property
	 *            the property
	 * @return the formula expression
	 */
	private String buildFormulaExpression(JetRptConditionalFormatList cfList,
			ConditionalFormatable object, JetProperty property,
			JetUUniverse universe, Vector qualifyList) {
		IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic()
				.getBindDataContainer((JetRptObject) property.getParent());
		boolean bUseParameter = false;

		StringBuffer sb = new StringBuffer();
		Vector children = cfList.getChildren();
		int i;
		// For conditions c1 and c2 on a string property whose current value is X, with values A
		// and B, the result is: if (c1) return "A" else if (c2) return "B" else return "X", with a
		// CRLF before each else and after each condition.
		for (i = 0; i < children.size(); i++) {
			JetRptConditionalFormat cf = (JetRptConditionalFormat) children
					.get(i);
			if (i == 0)
				sb.append("if (");
			else
				sb.append("\r\nelse if (");
			String conditionExp = cf.getConditionExpression(object, universe);
			if (conditionExp.indexOf("][") > 0)
				bUseParameter = true;
			sb.append(conditionExp);
			sb.append(")\r\n");
			sb.append(" return ");
			JetProperty otherProp = (JetProperty) cf
					.getPropertyByName(property.getName());
			sb.append(propertyValueString(otherProp));
			if (qualifyList != null)
				Tools.merge(qualifyList, cf
						.getQualifyNameListInConditionExp());
		}
		
		// property changed by BL
		if (property.isChangeByBL()) {
			String groupname = "" +  property.getChangeByBL();
			// The group fallback is added for type 0, or for type 1 when the container is not a
			// crosstab; otherwise no final else is appended.
			if (property.getChangeByBLType() == 0
					|| (property.getChangeByBLType() == 1 && !(dataContainer instanceof JetRptCTCrossTab))) {
				sb.append("\r\nelse return ");
				// The group name is emitted as an @"name" reference and added to the qualify list
				// only once.
				sb.append("@\"" + groupname + "\"");

				if (qualifyList != null && !qualifyList.contains(groupname))
					qualifyList.addElement(groupname);
			}
		}
		// property changed by another object
		else if (property.isChangeByOther()) {
			if (property.getChangeByBLType() == 0
					|| (property.getChangeByBLType() == 1 && !(dataContainer instanceof JetRptCTCrossTab))) {
				sb.append("\r\nelse return ");
				sb.append("@\"" + property.getChangeByObject().toString()
						+ "\"");
			}
		}
		// if not change by others, append current property's value
		else {
			// With no other source of change, the final else returns the property's current value,
			// so a value always results when no condition matches.
			sb.append("\r\nelse return ");
			sb.append(propertyValueString(property));
		}		
		String formulaStr = sb.toString();
		if (bUseParameter)
			formulaStr = "pagenumber;\r\n" + formulaStr;
		return formulaStr;
	}

	private String propertyValueString(JetProperty property) {
		// Strings, string lists and colors are quoted; enumerations and whole-number types become
		// bare integer text; everything else uses its unit string as is.
		if (property instanceof JetString || property instanceof JetStringList
				|| property instanceof JetColor)
			return "\"" + property.toUnitString() + "\"";
		else if (property instanceof JetEnumeration)
			return ((Integer) ((JetEnumeration) property).getValue())
					.toString();
		else if (property instanceof JetNumber)
			return "" + ((JetNumber) property).getInt();
		else if (property instanceof JetUnitNumber)
			return "" + ((JetUnitNumber) property).getInt();
		else if (property instanceof JetDoubleNumber)
			return property.toUnitString();
		else
			return property.toUnitString();
	}

	private String newFormulaName() {
		// Same scheme as newClassName, with a CF_ prefix so formula names stay valid identifiers.
		return "CF_" + UUID.randomUUID().toString().replace('-', '_');
	}

	/**
	 * Return log trace prefix
	 * 
	 * @return log trace prefix
	 */
	public String name() {
		// Includes hashCode so trace lines from different manager instances can be told apart.
		return "[" + "ConditionalFormatting" + ":" + hashCode() + "]: ";
	}
	
	/** if true, formulas that failed to parse are compiled again */
	 private final static boolean recompileFailed = System.getProperty("recomplieFailed")!= null;
	/**
	* Checks whether all universe formulas of the set carry the current
	* formula version and, when recompileFailed is set, were parsed successfully.
	* @param uFormulaSet - all ufomrula defined in reportuniverse
	* @return true if the formulas of the set are up to date
	 */
		private boolean isUFormulaSetUpToDate(JetRptReportUFormulaSet uFormulaSet)
		{
			boolean bFormulasUpToDate = true;
			Object o ;
			// An empty set counts as up to date, and children other than JetRptUFormula are
			// ignored.
			List children = uFormulaSet.getChildren();
			for(int i = 0;i < children.size();i++){
			    o = children.get(i);					
				if(o instanceof JetRptUFormula)
				{
					JetUFormula uf = (JetUFormula)o;				
					
					if(uf == null || uf.formulainfo == null)
			        {
						if(JRLog.isTrace(6))
							JRLog.trace(6,name()+" FormulaCompiler#versionSuit() : uf or uf.formulaInfo is null--> FALSE");
						bFormulasUpToDate = false;
						break;
			        }
					
				    boolean SameVersion = 
				    	   uf.formulainfo.getMajorVersion() == 1 && uf.formulainfo.getMinorVersion() == 14;
				    if(!SameVersion)
				    {
				    	JRLog.trace(6,name()+" FormulaCompiler#versionSuit() : SameVersion = false --> FALSE");
				    	bFormulasUpToDate = false;
				    	break;
				    }
				    
					
					if(recompileFailed )
					{
						// Formulas that failed to parse force a rebuild only when recompileFailed
						// is set.
						if(uf.isParsedOK() == false)
						{
							JRLog.trace(6,name()+" FormulaCompiler#versionSuit() : uf.isParsedOK() = false --> FALSE");
							bFormulasUpToDate = false;
							break;
						}
					}						
				}
			}	
			return bFormulasUpToDate;
		}
}
