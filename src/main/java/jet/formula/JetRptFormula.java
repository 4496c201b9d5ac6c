/*
 * Represents a named report formula column whose expression is parsed once into a FormulaInfo and
 * then run through a JavaFormula scheduler against the callee recorded there. parseFormula must
 * succeed before the exec methods, getColDesc and the many accessors that read formulainfo. The
 * parsed and parsing flags stop needless re-parsing and catch a formula that reaches itself while
 * it is being parsed. exec writes the scheduled result into the current record's cell, while
 * execConstFML and execSpec return it instead. Name lookups are delegated to the FormulaContainer
 * datasource, and per-formula maps can redirect names and aggregation descriptors for the
 * NORMAL_MAP and ME_MAP slots.
 */
package jet.formula;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetColumn;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.crossref.NameCollector;
import jet.formula.syntaxtree.Symbol;
import jet.log.JRLogger;

import toolkit.db.gui.MappingSQLType;

/**
 * 报表公式。
 */
public class JetRptFormula extends JetColumn {
	/**
	 * Placement values for GUIinfo; NOGUI is the default GUIinfo holds until it is set.
	 */
	public static final int NOGUI = -1;
	public static final int DETAIL = 1;
	public static final int BEFORGROUP = 2;
	public static final int AFTERGROUP = 3;
	
	
	public JetString name = new JetString(this, "Name");
	public JetString expr = new JetString(this, "Expression");
	public FormulaInfo formulainfo; //所有公式信息都在这里

	public int GUIinfo = NOGUI;

	public String expectGroup;
	
	/* 按group pass分类 */
	public int pass = -1;

	/**
	 * Container that resolves other formulas, db fields, parameters and measures by name; it must
	 * be set before those lookups or getFormula are called.
	 */
	FormulaContainer datasource = null;
	
	//broke group, 比如model, subgroup。。。。
	String brokegroup  = null;

	/**
	 * Set once parsing succeeds, or fails with warnings only, so later parseFormula calls return
	 * at once; setExpression and setParseStatus change it.
	 */
	boolean parsed = false;
	//检查循环重叠引用的
	boolean parsing = false;
	/**
	 * Translator held only while parseFormula runs; both the success and the syntax-error paths
	 * clear it.
	 */
	FormulatoJava f2j;
	
	/**
	 * Column descriptor built lazily by getColDesc or installed by setColDesc; exec also records a
	 * column index in it after a name-based cell lookup.
	 */
	DbColDesc coldesc = null;
	
	//测试时记录公式值预期
	public static String executingformula = null;
	public String expectedvalue = null;

	private static JRLogger FmlToSql = JRLogger.getLogger(JetRptFormula.class.getName());
	/**
	 * Executor that execConstFML and execSpec use in place of the passed JavaFormula when that one
	 * reports itself as a container.
	 */
	protected ExecutableJavaFormula ejf;
	public JetRptFormula() {
	}
	
	public JetRptFormula(String name, String expr, FormulaContainer datasource,
			FormulaInfo formulainfo) {
		// Delegates to the three-argument constructor, then attaches an already built FormulaInfo.
		this(name, expr, datasource);
		this.formulainfo = formulainfo;
	}

	public JetRptFormula(String name, String expr, FormulaContainer datasource) {
		this.datasource = datasource;
		
		this.name.set(name);
		this.expr.set(expr);
	}		
	

	public void setExecutableJavaFormula(ExecutableJavaFormula ejf) {
		this.ejf = ejf;
	}
	
	//替代exec, 用于执行constant formula
	public DbValue execConstFML(JavaFormula jf) {
		//使用ejf
		JavaFormula u = jf;
		// A container does not run the formula itself, so the executor given to
		// setExecutableJavaFormula runs it instead.
		if (u.isJavaFormulaContainer()) {
			u = ejf;
		}
		try {
			u.setCurrentExecutingFormula(this);
			DbValue value = u.schedule(formulainfo.callee);
			// A non-null result is cloned, and the clone gets this formula's descriptor from
			// getColDesc before it is returned.
			if (value != null) {
				value = (DbValue) value.clone();
				value.setColDesc(this.getColDesc());
			}
			
			return value;
		} catch(ArithmeticException e) {
			RuntimeException rt =new RuntimeException(JResource.getMessage("FML_36", this.getName()));
			throw rt;
		} catch(IndexOutOfBoundsException e) {
			RuntimeException rt =new RuntimeException(JResource.getMessage("FML_37", this.getName()));
			throw rt;
		} catch(NumberFormatException e) {
			RuntimeException rt =new RuntimeException(JResource.getMessage("FML_37", this.getName()));
			throw rt;
		}
	}

	public void  exec(JavaFormula jf) {
		DbValue value = null, setter = null;
		// Finds the target cell by the cached descriptor; if that throws, it falls back to the
		// upper-cased formula name and copies the found cell's column index into coldesc.
		try {
			setter = jf.getRecord().getCell(coldesc);
		} catch(Exception e) {
			setter = jf.getRecord().getCell(this.getName().toUpperCase());
			coldesc.setColIndex(setter.getColDesc().getColIndex());
		}
		
		try {
			jf.setCurrentExecutingFormula(this);
			value = jf.schedule(formulainfo.callee);

			int datatype= formulainfo.formulatype.getDataType();
			// Array results are copied into the DbArray cell together with their element count; a
			// null result or a value flagged null sets the cell null.
			if (DataTypeDef.isArray(datatype)) {
				fArray array = (fArray)value;
				if (value == null || value.bNull) {
					setter.setNull();
				} else{
					Object arr = array.getArray(datatype);
					// Element count passed along with the array; a null backing array counts as
					// zero elements.
					int ttt = 0;
					if(array.value == null) {
						ttt = 0;
					} else {
						ttt = array.value.length;
					}
					((DbArray)setter).setValue(arr, ttt);
				}
			} else {
				setter.set(value);
			}
		} catch(ArithmeticException e) {
			RuntimeException rt =new RuntimeException(JResource.getMessage("FML_36", this.getName()), e);
			throw rt;
		} catch(IndexOutOfBoundsException e) {
			RuntimeException rt =new RuntimeException(JResource.getMessage("FML_37", this.getName()), e);
			throw rt;
		} catch(NumberFormatException e) {

			throw e;
		}
		
		
	}
	

	/**
	 * 目前只是用来检测formula<br> 用于测试
	 * @param jf
	 * @return
	 */
	public DbValue execSpec(JavaFormula jf) {
		// Same executor substitution as execConstFML, but the raw scheduled value is returned
		// without a descriptor, and a NumberFormatException is only logged at debug level, leaving
		// the result null.
		JavaFormula u = jf;
		if (u.isJavaFormulaContainer()) {
			u = ejf;
		}
		DbValue value = null;
		try {
			u.setCurrentExecutingFormula(this);
			value = u.schedule(formulainfo.callee);
		} catch(ArithmeticException e) {
			RuntimeException rt =new RuntimeException(JResource.getMessage("FML_36", this.getName()));
			throw rt;
		} catch(IndexOutOfBoundsException e) {
			RuntimeException rt =new RuntimeException(JResource.getMessage("FML_37", this.getName()));
			throw rt;
		} catch(NumberFormatException e) {
			if(FmlToSql.isDebugEnabled()){
				FmlToSql.debug(e.getMessage(), e);
			}
		}
		return value;
	}

	
	/**
	 * 下面的函数转向datasource执行
	 */
	public VarsTable getGVarTable() {
		// Any failure reaching the container, including a null datasource, yields a null table
		// rather than an exception.
		try {
			return datasource.getGVarTable();
		} catch(Exception e) {
			return null;
		}
	}

	public JetRptFormula getFormula(String fname) throws Exception {
		return (datasource.getFormula(fname)) ;
	}


	public String getRealDbFieldName(String fname) {
		return formulainfo.getRealDbFieldName(fname);
	}

	/**
	 * Parses on demand when no info is attached or the attached info did not parse OK;
	 * parseFormula still returns early if the parsed flag is already set.
	 */
	public FormulaInfo getFormulaInfo(FormulatoJava f2java) throws FormulaSyntaxErrorException{
		if (formulainfo==null || !formulainfo.parseOK) {
			parseFormula(f2java);
		}
		return formulainfo;
	}


	public SymbolInfo getParameterInfo(String symname) {
		// The symbol name is upper-cased in place on the SymbolInfo the container returned; null
		// is passed through unchanged.
		SymbolInfo si = datasource.getParameterType(symname) ;
		if (si != null) {
			si.setSymName(si.getSymName().toUpperCase());
		}
		return si;
	}
	public SymbolInfo getMeasureInfo(String symname) {
		return datasource.getMeasure(symname);
	}

	/**
	 * Looks up the db field in the datasource and builds its SymbolInfo
	 * from the column's sql type; array columns get the array formula type.
	 */
	public SymbolInfo getDbFieldInfo(String symname) throws Exception {
		DbColDesc colDesc = datasource.getDbSQLType(symname) ;
		// For an array column the type is placed 11 above the element's formula type, the same
		// offset getColDesc subtracts to get back the element's sql type.
		int fmlType = DataTypeDef.SqlToFml( colDesc.getSqlType(), colDesc.isCurrency());
		if (colDesc.isArray()) {
			fmlType = DataTypeDef.SqlToFml(colDesc.getSqlType(), colDesc.isCurrency()) + 11; 
		}
		return new SymbolInfo(colDesc.getColName(), null, fmlType, -1, 2, -1, false);
	}
	
	
	

	public Vector getRefDbFld() {
		return formulainfo.refDBfield;
	}

	public Vector getRefFormuFld() {
		return formulainfo.refFormula;
	}

	public Vector getRefParamFld() {
		return formulainfo.refParameter;
	}

	public String getName() {
		return name.get();
	}

	public void setName(String fname) {
		name.set(fname);
	}

	/**
	 * A formula refers to itself, so the name it is referenced by is its own name.
	 */
	public String getRefMappingName() {
		return getName();
	}


	/**
	 * @return java.lang.String
	 */
	public String getBrokeGroup() {
		return brokegroup;
	}


	/**
	 * @param formulacontainer  jet.formula.FormulaContainer
	 */
	public void setDataSource(FormulaContainer formulacontainer) {
		datasource = formulacontainer;
	}

	/**
	 * @return jet.formula.FormulaContainer
	 */
	public FormulaContainer getDataSource() {
		return datasource;
	}

	public Vector getGroupByVector() {
		return formulainfo.GroupbyNames;
	}

	/**
	 * Like getGroupByVector this returns the live GroupbyNames vector; JetRptSummary overrides it
	 * to return a copy or suffixed names.
	 */
	public Vector getFullGroup() {
		return formulainfo.GroupbyNames;
	}

	public DbColDesc getColDesc() {
		
		// Built only once; for most types the size and scale are replaced by entries 0 and 2 of
		// the column properties for the mapped sql type.
		if(coldesc == null) {
			int fmltype = formulainfo.formulatype.getDataType();
			int size = formulainfo.formulatype.getPrecise();
			int scale = formulainfo.formulatype.getScale();
			// 类型10、11、9保留公式类型自身的精度
			if (fmltype != 10 && fmltype != 11 && fmltype != 9) {
				int [] cp = MappingSQLType.getColumnProperty(DataTypeDef.FmlToSql(fmltype));
				size = cp[0];
				scale = cp[2];
			}
			coldesc = DataTypeDef.toDbColDesc(fmltype, size, scale);
			coldesc.setColName(this.getName());
		} 
		
		// Runs on every call, so an array formula's descriptor carries the element sql type and
		// the array flag even when coldesc came from setColDesc.
		if (DataTypeDef.isArray(formulainfo.formulatype.getDataType())) {
			coldesc.sqlType = DataTypeDef.FmlToSql(formulainfo.formulatype.getDataType() - 11);
			coldesc.setArray(true);
		}
		// Callers get a clone, and the array flag is set on it explicitly rather than left to
		// clone.
		DbColDesc tmp = (DbColDesc)coldesc.clone();
		tmp.setArray(coldesc.isArray());
		
		return tmp;
	}
	
	
	public void setColDesc(DbColDesc colDesc) {
		// Upper-cases the caller's descriptor name in place, then stores a clone of it.
		colDesc.setColName(colDesc.getColName().toUpperCase());
		this.coldesc = (DbColDesc)colDesc.clone();
	}
	
	/**
	 * Test helper: compares the scheduled value's text case-insensitively with expectedvalue,
	 * prints a mismatch to standard output and logs any exception at error level instead of
	 * throwing.
	 */
	public void execMe(JavaFormula jf) {
		DbValue value;
		try {
			jf.setCurrentExecutingFormula(this);
			value = jf.schedule(formulainfo.callee);
			if (!value.toString().equalsIgnoreCase(expectedvalue)) {
				System.out.println("FORMULA " + this.getName() + " ERROR!!!  " +
								   "result=" + value.toString() + "; expected=" +
								   expectedvalue);
			}
		}catch(Exception e) {
			if(FmlToSql.isErrorEnabled()){
				FmlToSql.error("", e);
			}
		}
	}

	/**
	 * Optional cross-reference collector that is told when parsing of the expression starts and
	 * ends.
	 */
	NameCollector nc = null;

	public void setNameCollector(NameCollector nc) {
		this.nc = nc;
	}


	/**
	 * 解析公式表达式, 解析中再次进入时视为循环引用。
	 */
	public void parseFormula(FormulatoJava f2java) throws FormulaSyntaxErrorException {

		if (parsed) {
			return;
		}

		if (parsing) {
			String s = JResource.getMessage("FML_38", getName());
			FormulaSyntaxErrorException fse = new FormulaSyntaxErrorException(this.getName(), s);
			throw fse;
		}

		f2j = f2java;
		try {
			formula formula_parser = new formula(this, f2java);
			// The flag is raised only after the parser is built and lowered again on success, so
			// only a re-entry during parse() hits the check above.
			parsing = true;
			if(nc != null) {
				StringBuffer sb = new StringBuffer(expr.get());
				nc.startParse(sb.toString());
			}
			formula_parser.parse();
			if(nc != null) {
				nc.endParse(false);
			}
			parsed = true;
			parsing = false;
			f2j = null;

		} catch(FormulaSyntaxErrorException e) {
			parsing = false;
			if (e.onlyHasWarning()) {
				parsed = true;
			}

			f2j = null;
			if(nc != null) {
				nc.endParse(true);
			}
			throw e;
		}
	}

	public String getExpression() {
		return expr.get();
	}

	/**
	 * Clears both flags so the next parseFormula call parses the new text; formulainfo is left as
	 * it was.
	 */
	public void setExpression(String newExpr) {
		parsed = false;
		parsing = false;
		expr.set(newExpr);
	}

	@Override
	public String getPrefix() {
		return "formula";
	}

	public boolean isGroupBy(String s) {
		// The argument is upper-cased before an exact contains check against the stored group
		// names.
		return formulainfo.GroupbyNames.contains(s.toUpperCase());
	}

	public boolean isGroupBy() {
		return formulainfo.GroupbyNames.size() != 0;
	}

	public boolean isGlobal() {
		return formulainfo.isGlobal ;
	}

	@Override
	public String getFullName(boolean isCall) {
		return name.get();
	}
	
	public boolean isparsedOK(){
		if(formulainfo == null){
			return false;
		}else
			return formulainfo.parseOK;
	}
	
	public void setParseStatus(boolean status){
		parsed = status;
		parsing = false;
	}

	public boolean isSumFormula(){
		return formulainfo.formulatype.IsSum();
	}
	
	public boolean isConstant() {
		int attr = formulainfo.formulatype.getAttr();
		return attr == 9;
	}

	public void setFormulaInfo(FormulaInfo fi){
		formulainfo = fi;
	}
	 /**
	  *
	  * returns the sql where tree of this formula
	  *
	  */
	 public SqlwNode getSqlWhere() throws Exception{
		 if(formulainfo.root == null)
			 throw new Exception("cannot be translated into sql statement");
		 else {
			 return formulainfo.root;
		 }
	 }

	/**
	 * Overload rather than an override of Object.equals: formulas compare by name, and only when
	 * the argument's static type is JetRptFormula.
	 */
	public boolean equals(JetRptFormula dw) {
		return getName().equals(dw.getName());
	}

	public boolean useSysVars() {
		return formulainfo.isSysVar();
	}

	public boolean isNextPrev() {
		return formulainfo.isNextPrev();
	}
	
	/**
	 * Case-insensitive search through the built-in function names the parsed expression calls; a
	 * null name is never found.
	 */
	public boolean isFunctionCalled(String fname)
	{
		if(fname != null)
		{
			Vector<String>  fs = (Vector<String>) formulainfo.getRefBuildInFunctions();
			for(String s: fs)
			{
				if(fname.equalsIgnoreCase(s))
					return true;
			}
		}
		return false;
	}

	public boolean usePageVars() {
		return formulainfo.isUsePageVar();
	}

	public boolean isNoRecordCalled() {
		return formulainfo.isNoRecordCalled();
	}

	public Symbol getSyntaxTree() {
		return formulainfo.getSyntaxTree();
	}

	public FormulaContainer getFormulaContainer() {
		return this.datasource;
	}

	public Vector getUDFPrototypes() {
		return formulainfo.getUDFPrototypes();
	}
	
	public Vector getImportInfo() {
		return formulainfo.getImportInfo();
	}
	
	protected boolean isDenied = false;
	public final static int NORMAL_MAP = 0;
	public final static int ME_MAP = 1;

	/**
	 * A denied summary gets a null cell in JetRptSummary.exec.
	 */
	public void deny() {
		isDenied = true;
	}
	
	/**
	 * Passes the same deny set to every aggregation this formula references.
	 */
	public void setDenyList(HashSet denylist){
		Vector refAgg = formulainfo.refAggregation;
		for(int i = 0; i < refAgg.size(); i++){
			((Aggregation) refAgg.elementAt(i)).setDenyList(denylist);
		}
	}

	public Vector getRefMeasure() {
		return formulainfo.refMeasure;
	}
	
	/**
	 * True as soon as any referenced aggregation is a running total; an empty list gives false.
	 */
	public boolean isRunningTotal(){
		for(int i = 0; i<formulainfo.refAggregation.size(); i++){
			if(((Aggregation)formulainfo.refAggregation.elementAt(i)).isRunningTotal()){
				return true;
			}
		}
		return false;
	}

	/**
	 * formulainfo and coldesc are cloned, but the nameMapping array itself is shared; aggDescMap,
	 * ejf, the collector and the parse flags are not copied, so a copy starts with parsed false.
	 */
	protected void copyTo(JetRptFormula fml) {
		fml.formulainfo = (FormulaInfo)this.formulainfo.clone();
		fml.nameMapping = this.nameMapping;
		fml.coldesc = this.coldesc == null ? null : (DbColDesc)this.coldesc.clone();
		fml.GUIinfo = this.GUIinfo;
		fml.brokegroup = this.brokegroup;
	}

	@Override
	public JetRptFormula clone() {
		JetRptFormula fml = new JetRptFormula(name.get(), expr.get(), datasource);
		copyTo(fml);
		return fml;
	}

	public void resetAggDesc() {
		// Does nothing before a FormulaInfo is attached; otherwise resets the formula's own
		// descriptor and the descriptor of each referenced aggregation.
		if(formulainfo == null) {
			return;
		}

		if(formulainfo.aggdesc != null) {
			formulainfo.aggdesc.reset();
		}

		for(int i=0; i<formulainfo.refAggregation.size(); i++) {
			Aggregation ag = (Aggregation)formulainfo.refAggregation.elementAt(i);
			if(ag.getAggDesc() != null) {
				ag.getAggDesc().reset();
			}
		}
	}


	/**
	 * Two slots, indexed by NORMAL_MAP and ME_MAP.
	 */
	Hashtable nameMapping[] = new Hashtable[2];

	public void setNameMapping(int which, Hashtable map) {
		if (which != NORMAL_MAP && which != ME_MAP) {
			throw new IllegalArgumentException("Invalid map type: " + which);
		}

		// Null or empty maps are ignored, so an installed mapping cannot be cleared through this
		// setter.
		if (map != null && map.size() != 0) {
			nameMapping[which] = map;
		}
	}

	/**
	 * Returns the mapped name when the slot holds a map containing the name, otherwise the name
	 * unchanged; with a NORMAL_MAP entry A to B, "A" gives "B" and "C" gives "C"; which must be 0
	 * or 1 or the array access throws.
	 */
	public String getDynamicName(int which, String name) {
		if (nameMapping[which] == null) {
			return name;
		} else {
			Hashtable map = nameMapping[which];
			if(map == null) return null;

			String dyname = (String)map.get(name);
			if(dyname == null) return name;
			return dyname;

		}
	}


	Hashtable aggDescMap[] = new Hashtable[2];

	public void setAggDescMap(int which, Hashtable map) {
		if (which != NORMAL_MAP && which != ME_MAP) {
			throw new IllegalArgumentException("Invalid map type: " + which);
		}

		if (map != null && map.size() != 0) {
			aggDescMap[which] = map;
		}
	}

	/**
	 * Same lookup pattern for aggregation descriptors, keyed by the AggDesc object, so a hit
	 * depends on AggDesc's equals and hashCode.
	 */
	public AggDesc getDynamicAggDesc(int which, AggDesc ad) {
		if (aggDescMap[which] == null) {
			return ad;
		} else {
			Hashtable map = aggDescMap[which];
			if(map == null) return ad;

			AggDesc adesc = (AggDesc)map.get(ad);
			if(adesc == null) {
				adesc = ad;
			}

			return adesc;
		}
	}


	@Override
	public String toString(){
		return this.getName() + "\n" + this.expr.get();
	}
}
