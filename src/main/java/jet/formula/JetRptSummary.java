/*
 * Turns a report formula into a summary whose definition is a function name, a value expression
 * and an optional group expression given through setExpression, not parsed from text. parseFormula
 * resolves the value and group names, derives the result type from the summary function, registers
 * the aggregations Aggregation.mapCode returns and stores a new AggDesc in formulainfo, so
 * setExpression must be called first. exec then writes the aggregated value for that descriptor,
 * or the raw field for NONE, into the record's cell, and nulls it for a denied summary.
 */
package jet.formula;

import java.util.Vector;

import jet.JResource;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;

public class JetRptSummary extends JetRptFormula {

	/**
	 * Separate from formulainfo.aggdesc: parseFormula only clears it on failure, while
	 * isRunningTotal, clone and resetAggDesc read it.
	 */
	AggDesc aggdesc = null;

	private String funcName, valueExpr, groupExpr;
	/**
	 * Optional suffix added to group names and passed on to the aggregation and its descriptor.
	 */
	private String suffix = null;
	public JetRptSummary() {
	}

	public JetRptSummary(String name, String expr, FormulaContainer fc,FormulaInfo fi) {
		this(name,expr,fc);
		this.formulainfo = fi;
	}

	public JetRptSummary(String name, String expr, FormulaContainer fc) {
		this.name.set(name);
		this.expr.set(expr);
		this.datasource = fc;
	}

	@Override
	public void exec(JavaFormula jf) {
		DbValue value = null, setter = null;
		try {
			// Same descriptor-then-name cell lookup as the base exec, except the name is used as
			// stored, not upper-cased.
			setter = jf.rec.getCell(coldesc);
		} catch(Exception e) {
			setter = jf.rec.getCell(name.get());
			coldesc.setColIndex(setter.getColDesc().getColIndex());
		}
		// Without a descriptor the cell is flagged null; NONE copies the field's current cell, and
		// any other function asks the aggregator for its value at this record.
		if (formulainfo.aggdesc == null) {
			setter.bNull = true;
		} else {
			if (funcName.equalsIgnoreCase("NONE")) {
				setter.set(jf.rec.getCell(formulainfo.aggdesc.fieldname));

			} else {
				setter.set(jf.agg.getAggValue(formulainfo.aggdesc, jf.rec));
			}
		}
		// Applied last, so a denied summary is null whatever was written above.
		if (isDenied) {
			setter.setNull();
		}
	}

	public void setExpression(String gn, String e, String es) {
		// All parts are upper-cased; a null function name or value expression throws here, while a
		// null group expression stays null.
		funcName = gn.toUpperCase() ;
		valueExpr = e.toUpperCase();
		groupExpr = es==null?null: es.toUpperCase() ;

	}

	public void setExpression(String gn, String e, String es, String suffix) {
		setExpression(gn, e, es);
		this.suffix = suffix;
	}

	@Override
	public Vector getFullGroup() {
		// With a suffix each group name becomes name + AggDesc.delim + suffix; otherwise a copy of
		// the list is returned, so callers cannot alter formulainfo through it.
		if (suffix != null) {
			Vector v = new Vector(formulainfo.GroupbyNames.size());
			
			for (int i = 0; i < formulainfo.GroupbyNames.size(); i++) {
				v.addElement(formulainfo.GroupbyNames.elementAt(i) + AggDesc.delim + suffix);
			}
			return v;
		} else {
			return (Vector)formulainfo.GroupbyNames.clone();
		}
	}

	@Override
	public void parseFormula(FormulatoJava f2java) throws FormulaSyntaxErrorException {

		if (parsed) {
			return;
		}

		if (parsing) {
			FormulaSyntaxErrorException fse = new FormulaSyntaxErrorException(this.getName(), JResource.getMessage("FML_38", getName()));
			throw fse;
		}

		// Raised before any lookup, so a value or group that leads back to this summary fails with
		// the circular-reference error.
		parsing = true;
		try {
			// Each full parse starts from a fresh FormulaInfo, dropping any info given to the
			// constructor.
			formulainfo = new FormulaInfo();
			SymbolInfo si = this.getSymbolInfo(valueExpr, f2java);

			SymbolInfo gi = null;

			boolean isConstantGroup = false;

			// A failed group lookup is an error only when a group expression was given; a null or
			// empty one just leaves gi null.
			try {
				gi = getSymbolInfo(groupExpr, f2java);
			} catch(Exception e) {
			    if (groupExpr != null && groupExpr.length() > 0) {
				    parsed = false;
				    parsing = false;
				    this.aggdesc = null;
					throw new FormulaSyntaxErrorException(this.getName(), e.getMessage());
			    }
			}

			//实际是返回类型，当是一个group函数的时候
			formulainfo.formulatype = resolveType(si, gi);

			String internalGroup;
			// The group is the resolved symbol's upper-cased name, the upper-cased raw expression
			// when gi is null, or REPORT when no group was given.
			if (groupExpr != null && !groupExpr.equals("")) {
				 if(gi == null) {
					 internalGroup = groupExpr.toUpperCase();
				 } else {
					 internalGroup = gi.getSymName().toUpperCase();
				 }
			} else {
				internalGroup = "REPORT";
			}

			if (!formulainfo.GroupbyNames.contains(internalGroup)) {
				formulainfo.GroupbyNames.addElement(internalGroup); //对这个group的依赖
			}

			// A group expression that parses as an int, such as "2", marks the group constant for
			// mapCode; a null or non-numeric group leaves it false.
			try {
				Integer.parseInt(groupExpr);
				isConstantGroup = true;
			} catch(Exception e) {
				;
			}

			Aggregation[] agg;
			if (DataTypeDef.isArray(si.type)) {
				throw new FormulaSyntaxErrorException(getName(), JResource.getMessage("FML_43", new Object[]{ funcName, si.getSymName() }));
			} else {
				if (suffix != null) {
					agg = Aggregation.mapCode(funcName, si.getSymName().toUpperCase(), internalGroup, si.getAttr() == 6, suffix, isConstantGroup);
				} else {
					agg = Aggregation.mapCode(funcName, si.getSymName().toUpperCase(), internalGroup, si.getAttr() == 6, isConstantGroup);
				}
				
				
			}

			/*
			 * mapCode可能返回多个aggregation
			 */
			AggDesc aggdesc = agg[0].getAggDesc();
			int idx = -1;
			// Walks the aggregations from last to first, adding each one not yet referenced and
			// reusing the stored instance otherwise; for a compound aggregation, each used
			// aggregation after the first gets its aggidx set to its index in refAggregation.
			for (int i = agg.length - 1; i >=0; i--) {
				 idx = formulainfo.refAggregation.indexOf(agg[i]);
				 if (idx == -1) {
					formulainfo.refAggregation.addElement(agg[i]);
					if (agg[i] instanceof CompondAggregation) {
						Aggregation[] used = ((CompondAggregation)agg[i]).getUsedAggs();
						for (int k = 1; k < used.length; k++) { //设置aggregation:1之外的所有aggregation的aggidx
							used[k].getAggDesc().aggidx = formulainfo.refAggregation.indexOf(used[k]);
						}
					}
			   } else {
				   agg[i] = (Aggregation)formulainfo.refAggregation.elementAt(idx);
			   }
			}
			formulainfo.isGroupby = true;

			if(suffix != null) {
				// The stored descriptor is a new AggDesc rebuilt from the first aggregation's
				// field, group and code, plus the suffix when one is set.
				this.formulainfo.aggdesc = new AggDesc(aggdesc.fieldname, aggdesc.groupname, aggdesc.aggCode, suffix);
			} else {
				this.formulainfo.aggdesc = new AggDesc(aggdesc.fieldname, aggdesc.groupname, aggdesc.aggCode);
			}
			
			parsed = true;
			parsing = false;
			formulainfo.parseOK = parsed;
		} catch(Exception e) {
			
			parsed = false;
			parsing = false;
			this.aggdesc = null;
			throw new FormulaSyntaxErrorException(this.getName(), e.getMessage()) ;
		}

	}

	/**
	 * 依次按公式、数据库字段、参数、整数常量解析名字
	 */
	private SymbolInfo getSymbolInfo(String name, FormulatoJava f2java) throws Exception {
		SymbolInfo si = null;

		// A summary over itself is rejected before any lookup.
		if(name != null && name.equalsIgnoreCase(this.getName())) {
			throw new Exception(JResource.getMessage("FML_44", new Object[]{name}));
		}

		// A name that resolves to another formula also merges that formula's global and group-by
		// flags and appends all its group names, duplicates included.
		try {
			JetRptFormula fml = getFormula(name);
			FormulaInfo fi = fml.getFormulaInfo(f2java);
			si = fi.formulatype;

			formulainfo.refFormula.addElement(name);

			formulainfo.isGlobal = formulainfo.isGlobal?true:fi.isGlobal;
			formulainfo.isGroupby = formulainfo.isGroupby?true:fi.isGroupby;
			int gs = fi.GroupbyNames.size();
			for (int i = 0; i < gs; i++) { //扩大
				formulainfo.GroupbyNames.addElement((String)fi.GroupbyNames.elementAt(i));
			}
		} catch(Exception e) {
			try {
				si = getDbFieldInfo(name);
				formulainfo.refDBfield.addElement(name);
			} catch(Exception e2) {
				try {
					si = getParameterInfo(name);
					if (si == null) {
						// no such parameter (getParameterInfo does not throw): try a constant
						throw new Exception(name);
					}
					formulainfo.refParameter.addElement(name);
				} catch(Exception e3) {
					// Last resort: an integer literal such as "10", when it names nothing else,
					// becomes a constant SymbolInfo.
					try {
						Integer.parseInt(name);
						si = new SymbolInfo(name, null, 5, -1, 1, -1, true);
					} catch(Exception e4) {
						throw new Exception(JResource.getMessage("FML_31", new Object[]{name}));
					}
				}
			}
		}

		return si;
	}

	/**
	 * 根据汇总函数和参数类型确定公式的结果类型
	 */
	private SymbolInfo resolveType(SymbolInfo si, SymbolInfo gi) {

		// Argument types for the function check: the value's type, plus a second entry for the
		// group when there is one.
		int[] tps = new int[(gi==null)?1:2];

		tps[0] = si.getDataType();
		if (gi != null)
			tps[1] = 5;

		int fmltype=0;

		try {
			formula ff = new formula();
			fmltype = ((Integer) formula.checkFuncnames(this.funcName, tps, ff.summaryFuncs)[0]).intValue();
			// When DataTypeDef.isVariance accepts the looked-up type, the value's own type is used
			// instead.
			fmltype = DataTypeDef.isVariance(fmltype)?tps[0]:fmltype;
		} catch(Exception e) {
			// If the function check throws, NONE takes the value's type and any other function
			// keeps type 0.
			if (this.funcName.equalsIgnoreCase("NONE")) {
				fmltype = si.getDataType();

			}
		}

		SymbolInfo formulatype = new SymbolInfo(this.getName().toUpperCase(), null, fmltype, -1, 6, -1, true);

		// With aggdesc null this check falls back to funcName; a running total marks both
		// formulainfo and the result type.
		if (isRunningTotal()) {
			formulainfo.setRefRunningTotal(true);
			formulatype.setIsRunningTotal(true);
		}

		return formulatype;
	}

	@Override
	public boolean isRunningTotal() {
		// Uses the stored descriptor's code first, then the function-name prefix, so RUNNINGSUM
		// gives true; with neither set the summary is not a running total.
		if(null != aggdesc){
			return Aggregation.isRunningTotal(aggdesc.aggCode);
		}else if(null != this.funcName){
			return this.funcName.toLowerCase().startsWith("running");
		}else{
			return false;
		}
	}

	@Override
	public JetRptSummary clone() {
		JetRptSummary s;
		// copyTo supplies the base state; the summary's expression parts and a clone of aggdesc
		// are copied after it.
		s = new JetRptSummary(name.get(), expr.get(), datasource);
		this.copyTo(s);

		if(this.aggdesc != null){
			s.aggdesc = (AggDesc)this.aggdesc.clone();
		}
		s.valueExpr = this.valueExpr;
		s.groupExpr = this.groupExpr;
		s.suffix = this.suffix;
		s.funcName = this.funcName;

		return s;
	}


	@Override
	public void resetAggDesc() {
		// Also resets this summary's own aggdesc, which the base method never reaches.
		super.resetAggDesc();
		if(aggdesc != null) {
			aggdesc.reset();
		}
	}
}
