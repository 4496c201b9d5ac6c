/*
 * Supplies the formula compiler with symbol lookups resolved against a Scope: database column
 * types, other formulas, parameters, measures and parser options. Each lookup first asks whether
 * the scope is in business-logic mode, where names are qualified display names of BL nodes that
 * map onto resource entities; otherwise names resolve directly as resource entities. Formulas
 * queued for compilation are searched by case-insensitive name before any formula stored on a
 * resource entity is used. The isForCheck flag, fixed at construction, switches naming between the
 * names written in formulas and physical resource names, and narrows some fallbacks.
 */
package jet.report.formula.compiler;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.Aggregation;
import jet.formula.DataTypeDef;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.UniverseToolkit;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public abstract class AbstractFormulaContainer implements FormulaContainer
{
	private final Scope scope;
	private final VarsTable varsTable;
	/**
	 * Package-visible and replaceable through setWaitForCompileFormulaList, so several containers
	 * can share one list; getFormula and getMeasure only read it.
	 */
	Vector jetRptFormulasWaitForCompile;
	private final boolean buildinParameter;
	public AbstractFormulaContainer(Scope scope){
		this(scope,false);
	}
	abstract public AbstractFormulaContainer createInstanceForChecking();
	// copies the list of formulas waiting for compilation
	protected void copyAttributeValue(AbstractFormulaContainer afc){
		// A new Vector is built, so adding or removing entries here leaves the source container's
		// list unchanged, though both hold the same formula objects.
		this.jetRptFormulasWaitForCompile = new Vector(afc.jetRptFormulasWaitForCompile);
	}
	
	protected AbstractFormulaContainer(Scope scope, boolean isForCheck)
	{
		// The check flag is stored under buildinParameter, and every is-for-check test in this
		// class reads this field.
		this.buildinParameter = isForCheck;
		this.scope = scope;		
		varsTable = new VarsTable();
		varsTable.clear();
		jetRptFormulasWaitForCompile = new Vector();
	}
	
	public boolean isForCheck(){
		return buildinParameter;
	}
	
	public void setWaitForCompileFormulaList(Vector wfcL){
		jetRptFormulasWaitForCompile = wfcL;
	}
	
	protected Vector getWaitForCompileFormulaList(){
		return jetRptFormulasWaitForCompile;
	}
	
	@Override
	public DbColDesc getDbSQLType(String dbfld)
	{
		DbColDesc ret = null;
		if (scope.isBL()){ // business logic && dataSource
			BLNode blNode = scope.getBLNodeByQualifiedDisplayName(dbfld);
			// Fly formulas and measures have no database column and yield null; any other node is
			// then cast to DataElementInfo to reach its reference mapping name.
			if(blNode == null || blNode instanceof JetRptFlyFormula || blNode instanceof MeasureInfo)
			{
				ret=null;
			}
			else
			{
				String mappingName = ((DataElementInfo)blNode).getRefMappingName();
				JetUResourceEntity resourceEntity = scope.getResourceEntity(mappingName, false);
				// Because && binds tighter than ||, a database field always qualifies, while a
				// JetUFormula qualifies only when checking.
				if(resourceEntity != null && (resourceEntity instanceof JetUDBField || resourceEntity instanceof JetUFormula && this.buildinParameter)) 
				{
					// Cloning keeps the column rename below from altering the descriptor held by
					// the resource entity.
					ret = (DbColDesc)resourceEntity.getColDesc().clone();
				}
				if (ret != null){
					// When checking, the column takes the display name the formula used; otherwise
					// it takes the entity's physical resource name.
					if(this.buildinParameter){
						ret.setColName(dbfld); 
					}
					else
					{
						
						ret.setColName(resourceEntity.getResourceName());
					}
				}
			}
			
			if (JRLog.isTrace(7)){
				JRLog.trace(7, "AbstractFormulaContainer.getDbSQLType() for bl, isForCheck = " + this.buildinParameter + ", dbfld = " + dbfld + "->" + ret);				
			}			
		}
		else // normal condition
		{
			JetUResourceEntity resourceEntity = scope.getResourceEntity(dbfld, false);
			// Only database fields resolve here, so formulas and parameters give null.
			if(resourceEntity != null && resourceEntity instanceof JetUDBField)
			{
				ret = resourceEntity.getColDesc();
				if (ret != null){
					ret.setColName(resourceEntity.getResourceName());
				}
				
			}
			if (JRLog.isTrace(7)){
				JRLog.trace(7, "AbstractFormulaContainer.getDbSQLType(), not for bl, isForCheck = " + this.buildinParameter + ", dbfld = " + dbfld + "->" + ret);				
			}			
		}
		return ret;
	}
	
	@Override
	public JetRptFormula getFormula(String fml)
	{
		JetRptFormula fRet = null;

		Object entity = scope.getResourceObject(fml, scope.isBL());

		// A non-measure data element is replaced by the resource entity it maps to, so a BL
		// formula element becomes its JetUFormula; measures stay as they are and match nothing
		// below.
		if(entity instanceof DataElementInfo && !(entity instanceof MeasureInfo))
		{
			entity = scope.getResourceEntity((DataElementInfo)entity);// resource entity mapping name
		}
		
		JetUResourceEntity resourceEntity = null;
		if(entity instanceof JetUResourceEntity)
		{
			resourceEntity = (JetUResourceEntity)entity;
		}
		
		
		String phisicalResourceName = null;
		// Outside checking, only a JetUFormula entity yields a name, its physical name; otherwise
		// the name stays null and the loop finds nothing, since equalsIgnoreCase(null) returns
		// false.
		if(this.buildinParameter==false) // normal check
		{
			if(resourceEntity instanceof JetUFormula)
			{
				phisicalResourceName = ((JetUFormula)resourceEntity).name.get();
			}
		}
		else
		{
			// When checking, the pending list is searched by the name as written, so "Total"
			// matches a pending formula named "TOTAL".
			phisicalResourceName = fml;
		}
		
		for (int i = 0 ; i < jetRptFormulasWaitForCompile.size() ; i++)
		{
			JetRptFormula aFml = (JetRptFormula)jetRptFormulasWaitForCompile.get(i);
			if (aFml.name.get().equalsIgnoreCase(phisicalResourceName))
			{
				fRet = aFml;
				break;
			}
		}
		
		// Checking in business-logic mode returns only a pending formula, never the one stored on
		// the entity.
		if(this.buildinParameter == true && this.scope.isBL()) // check formula in business logic
		{
			if (JRLog.isTrace(7))
			{
				JRLog.trace(7, "AbstractFormulaContainer.getFormula() isForCheck = " + this.buildinParameter + ", scope.isBL() = " + this.scope.isBL() + fml + "->" + fRet);
			}
			return fRet;
		}
		else if(fRet == null && resourceEntity instanceof JetUFormula && this.isSupporttedJetUFormula(scope.getCatalog() , scope.getDataSourceName() , (JetUFormula)resourceEntity))
		{
			// A pending formula takes precedence; the entity's own formula is used only when none
			// matched and isSupporttedJetUFormula accepts it.
			fRet = ((JetUFormula)resourceEntity).getRptFormula();
			
		}
		if (JRLog.isTrace(7))
		{
			JRLog.trace(7, "AbstractFormulaContainer.getFormula() isForCheck = " + this.buildinParameter + ", scope.isBL() = " + this.scope.isBL() + fml + "->" + fRet);
		}

    	return fRet;
	}
	
	/**
	 * Returns true here; an overriding subclass that returns false makes getFormula return null
	 * for that formula unless a pending one matched.
	 */
	protected boolean isSupporttedJetUFormula(JetUUniverse jetUniverse, String dataSetName, JetUFormula tmpFormula)
	{
		return true;
	}

	@Override
	public VarsTable getGVarTable() {
		return varsTable;
	}

	@Override
	public void parseFormulas(boolean isXQueryParse) throws FormulaRingException, ParseFormulaFailedException {
		
		
	}

	@Override
	public SymbolInfo getParameterType(String symbol) {
		SymbolInfo ret = null;
		JetUParameter con = null;
		// Built-in parameter names resolve to the shared JetUParameter.buildinParameter; any other
		// name must map to a JetUParameter, and an unknown name gives null.
		if(UniverseToolkit.isBuildinParameterName(symbol)){
			con = JetUParameter.buildinParameter;
		}
		else
		{
			con = (JetUParameter)scope.getResourceEntity(symbol, false);
		}
		
		if(con != null)
		{
			ret = con.getInfo();
		}
		if (JRLog.isTrace(7)){
			JRLog.trace(7, "AbstractFormulaContainer.getParameterType() " + symbol + "->" + ret);				
		}

		return ret;
	}

	@Override
	public ParserOption getParserOption() {
		ParserOption option = new ParserOption();
		option.setSupportGlobal(false);
		// The formula type passed to the parser depends only on whether the scope is in
		// business-logic mode.
		if (this.scope.isBL()){ // business logic && dataSource
			option.setFormulaType(1);
		}else // normal condition
		{
			option.setFormulaType(0);
		}
		return option;
		
	}

	@Override
	public SymbolInfo getMeasure(String symbol) {
		BLNode blNode = scope.getBLNodeByQualifiedDisplayName(symbol);
		if(blNode instanceof MeasureInfo)
		{	
			JetRptFormula aFml = null;
			// A customized measure carries its own formula; otherwise the reference mapping name
			// is matched case-insensitively against the pending list and may match nothing.
			if(((MeasureInfo)blNode).isCustomized()){
				aFml = ((MeasureInfo)blNode).getJetUFormula().getRptFormula();
				}else{
					String mappingName = ((MeasureInfo)blNode).getRefMappingName();
					
					if(jetRptFormulasWaitForCompile != null){
						for (int i = 0; i < jetRptFormulasWaitForCompile.size(); i++)
						 {
							JetRptFormula tmpFml = (JetRptFormula)jetRptFormulasWaitForCompile.get(i);
							if (tmpFml.name.get().equalsIgnoreCase(mappingName))
							{
								aFml = tmpFml;
								break;
							}
						 }
					}
				}
				 
			int dataType;
			boolean isRunningTotal = false;
			MeasureInfo measureInfo = (MeasureInfo)blNode;
			// Running-total status comes from the measure's aggregation function code, not from
			// its formula.
			int aggFuncCode = Aggregation.getFunctionCode(measureInfo.getAggFunction());
			if (Aggregation.isRunningTotal(aggFuncCode))
				isRunningTotal = true;
			// set the dataType
			
			if (aFml != null && (aFml.formulainfo != null)) 
			{
				// A formula is used only if it has formulainfo; otherwise the type falls back to
				// the branch below.
				int sqlType = aFml.getColDesc().getSqlType();
				// need to translate a SQL Type to infast data type
				dataType = DataTypeDef.SqlToFml(sqlType, false);    					
			}else{
				// use the SQL type of the data the measure refers to
				int nSqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(this.scope.getCatalog(), scope, measureInfo);
				dataType = DataTypeDef.SqlToFml(nSqlType, false);   
			}
			
			String mappingName = ((MeasureInfo)blNode).getMappingName();
			// When checking, the symbol keeps the display name from the formula; otherwise it
			// takes the measure's mapping name, not the reference mapping name used for the lookup
			// above.
			SymbolInfo msrSymbolInfo = new SymbolInfo(this.buildinParameter ? symbol : mappingName, null, dataType, -1, 6, -1, true);
			msrSymbolInfo.setIsRunningTotal(isRunningTotal);
			
			if (JRLog.isTrace(7)){
				JRLog.trace(7, "AbstractFormulaContainer.getMeasure(), " + symbol + "->" + msrSymbolInfo + ", measure's mappingName = " + mappingName);				
			}

			return msrSymbolInfo;
		 }
		
		if (JRLog.isTrace(7)){
			JRLog.trace(7, "AbstractFormulaContainer.getMeasure(), " + symbol + "->null");				
		}

		return null;
	}
	 
	 /**
	  * Created once per container and returned as is by getGlobalVarContainer, so callers share
	  * it.
	  */
	 Hashtable globalVarContainer = new Hashtable();

	@Override
	public Hashtable getGlobalVarContainer() {
		return globalVarContainer;
	}
	 

}
