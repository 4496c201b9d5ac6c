/*
 * Adds, changes, deletes, syntax-checks and recompiles on-the-fly formulas and fly-measures held
 * in a Scope's JetRptFlyFormulaMeasureSet, and looks up nodes and lists from the same scope. Each
 * formula change picks one of two compilers through SEDU: CrosstabFormulaCompiler for a non-BL
 * crosstab data container, and OnTheFlyFormulaCompiler for every other scope. Changes are made to
 * the shared measure set first, and then the whole set is recompiled. On the
 * OnTheFlyFormulaCompiler path, compile errors are rolled back before being rethrown. Measure
 * operations accept only BL scopes and work on qualified display names.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.report.JetRptCTCrossTab;
import jet.report.crosstabFormula.JetRptCTFormula;
import jet.report.crosstabFormula.compiler.CrosstabFormulaCompiler;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.formula.compiler.DefaultNameConvertorImpl;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.onTheFlyFormula.compiler.OnTheFlyFormulaCompiler;
import jet.universe.businesslogic.BLNode;

public class OnTheFlyFormulaMeasureLogicImpl implements OnTheFlyFormulaMeasureLogic {
	
	public OnTheFlyFormulaMeasureLogicImpl(){
	}

	@Override
	public JetRptAbstractFormula addOnTheFlyFormula(Scope scope, boolean bReservedName, String displayName,
			String expression, int defaultRoleForBL, ResourceStore store) throws DisplayNameAlreadyExistsException, ParseFormulaFailedException, UseTypeNotValidateException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#addOnTheFlyFormula("+bReservedName+","+displayName+","+expression+"),isBL="+scope.isBL()+", isDC = "+ (scope instanceof DCScope));
		}
		// The duplicate check runs against the scope before any measure set is created. A name
		// clash therefore leaves the scope unchanged.
		if (this.checkOnTheFlyFormulaMeasureDisplayNameExists(scope, displayName)) {
			 throw new DisplayNameAlreadyExistsException(displayName);
		}
		JetRptFlyFormulaMeasureSet flymeasureset = scope.getFlyFormulaMeasureSet();
		// The measure set is created lazily on the first add, marked editable and attached to the
		// scope. Later calls get it back from scope.getFlyFormulaMeasureSet().
		if (flymeasureset==null) {
			flymeasureset = new JetRptFlyFormulaMeasureSet(scope.getDataSourceName(), scope.getQueryName(), scope.getBVName(), scope.getScopeType());
			flymeasureset.setEditable();
			scope.addFlyFormulaMeasureSet(flymeasureset);
		}

		JetRptAbstractFormula flyFormula = null;		
		if (this.SEDU(scope)) {
			CrosstabFormulaCompiler compiler = new CrosstabFormulaCompiler((DCScope)scope, store);
			// The syntax check runs before the new formula is added to the set, so it is done with
			// the set as it stood before this call.
			compiler.checkExpressionSyntax(displayName,expression,defaultRoleForBL,true, true);
			// check ok ,left to use Logic to check role/displayname of BL
			if (scope.isBL()) {
				flyFormula = new JetRptFlyFormula(bReservedName, displayName, expression, displayName, defaultRoleForBL);
			} else {
				flyFormula = new JetRptCTFormula(bReservedName, displayName, expression, displayName);
			}
			// The formula must be in the set before compileCTFormulas runs, because the compiler
			// compiles every formula of the scope's set rather than a single formula.
			ObjectLogicFactory.getBasicComponentLogic().add(flymeasureset, flyFormula);		 
			compiler.compileCTFormulas();
		} else {
			OnTheFlyFormulaCompiler compiler = new OnTheFlyFormulaCompiler(scope, store);
			compiler.checkExpressionSyntax(displayName,expression,defaultRoleForBL,true, true);
			
			if (scope.isBL()) {
				// On this path the expression is passed as both the third and the fourth
				// constructor argument. The crosstab path passes displayName as the fourth.
				flyFormula = new JetRptFlyFormula(bReservedName, displayName, expression, expression, defaultRoleForBL);
			} else {
				flyFormula = new JetRptQueryFlyFormula(bReservedName, displayName, expression, expression);
			}
			ObjectLogicFactory.getBasicComponentLogic().add(flymeasureset, flyFormula);		 
			compiler.compileOnTheFlyFormulas(true);
			// If compilation fails, the new formula is removed and the set is recompiled. This
			// restores the compiled state of the remaining formulas before the errors are thrown
			// to the caller.
			Vector compileErrs = compiler.getCompileError();
			if (compileErrs!=null && compileErrs.size()>0) {
				ObjectLogicFactory.getBasicComponentLogic().remove(flyFormula);
				compiler.compileOnTheFlyFormulas(true);
				throw new ParseFormulaFailedException(compileErrs);
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#addOnTheFlyFormula() END, return:"+flyFormula.getClass().getSimpleName());
		}

		return flyFormula;
	}

	@Override
	public void delOnTheFlyFormula(Scope scope, String displayName, ResourceStore store) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula("+displayName+"),isBL="+scope.isBL()+", isDC = "+ (scope instanceof DCScope));
		}
		JetRptFlyFormulaMeasureSet flymeasureset = scope.getFlyFormulaMeasureSet();
		if (flymeasureset!=null) {
			JetRptAbstractFormula flyf = null;
			if (scope.isBL()) {
				// In BL scopes formulas are stored under qualified names, so the local name is
				// qualified before the lookup. Other scopes look up by the plain display name.
				String fullName = scope.getQualifiedDisplayName(displayName);
				if (JRLog.isTrace(7)) {
					JRLog.trace(7, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula(). update displayName to QualifiedDisplayName: "+fullName);
				}
				flyf = flymeasureset.getFlyFormulaByQualifiedDisplayName(fullName);				
			} else {
				flyf = flymeasureset.getDyanmicFormulaByDisplayName(displayName);
			}
			if (flyf!=null) {
				// After removal the whole set is recompiled with the same compiler choice as in
				// addOnTheFlyFormula.
				ObjectLogicFactory.getBasicComponentLogic().remove(flyf);
				if (this.SEDU(scope)) {
					new CrosstabFormulaCompiler((DCScope)scope,store).compileCTFormulas();
				} else {
					OnTheFlyFormulaCompiler compiler = new OnTheFlyFormulaCompiler(scope, store);
					compiler.compileOnTheFlyFormulas(true);
				}
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula() END, ONE FORMULA DELETED");
				}
			} else {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula() END, NO FORMULA DELETED");
				} 
			}
		} else {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula() END, NO ONE DELETED");
			} 
		}
	}

	@Override
	public JetRptAbstractFormula modifyOnTheFlyFormula(Scope scope, String displayNameOld,
			String displayNameNew, String expression, int roleForBL, ResourceStore store)
			throws DisplayNameAlreadyExistsException, ParseFormulaFailedException, UseTypeNotValidateException{
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#modifyOnTheFlyFormula("+displayNameOld+","+displayNameNew+","+expression+"),isBL="+scope.isBL()+", isDC = "+ (scope instanceof DCScope));
		}

        // The uniqueness check is skipped when the names differ only in case. For example,
        // renaming "Sales" to "sales" does not collide with the formula itself.
        if (!displayNameOld.equalsIgnoreCase(displayNameNew)) {
            if (this.checkOnTheFlyFormulaMeasureDisplayNameExists(scope, displayNameNew)) {
                throw new DisplayNameAlreadyExistsException(displayNameNew);
            }
        }

		JetRptFlyFormulaMeasureSet flymeasureset = scope.getFlyFormulaMeasureSet();
		
		JetRptAbstractFormula flyf = null;

		if (scope.isBL()) {
			// In BL scopes the old name is passed to getFlyFormulaByQualifiedDisplayName exactly
			// as given. The caller must supply the qualified form here.
			flyf = flymeasureset.getFlyFormulaByQualifiedDisplayName(displayNameOld);
		} else {
			flyf = flymeasureset.getDyanmicFormulaByDisplayName(displayNameOld);
		}
		if (flyf==null) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula() END, NO FORMULA FOUND");
			} 
			return null;
		}
		
		// The original expression is kept so the non-crosstab path can restore it if recompilation
		// reports errors.
		String oldExpression = flyf.getFormulaExpression();
		
		// A full recheck and recompile is needed when the expression text differs, or, in BL
		// scopes, when the role type differs. A rename alone takes the cheaper branch below.
		if (!flyf.getFormulaExpression().equals(expression)
				|| (scope.isBL() && ((JetRptFlyFormula)flyf).getRoleType() != roleForBL)) {
			// 如果表达式或role type改变了
			if (scope.isBL()) {
				((JetRptFlyFormula)flyf).getRoleType();
			}

			if (this.SEDU(scope)) {
				CrosstabFormulaCompiler compiler = new CrosstabFormulaCompiler((DCScope)scope, store);
				compiler.checkExpressionSyntax(displayNameNew, expression, roleForBL, true, true);
				// check ok ,left to use Logic to check role/displayname of BL
				flyf.modify(expression,expression);
                flyf.rename(displayNameNew);
				if (scope.isBL()) {
					((JetRptFlyFormula)flyf).setRoleType(roleForBL);
				}
				compiler.compileCTFormulas();
			} else {
				OnTheFlyFormulaCompiler compiler = new OnTheFlyFormulaCompiler(scope, store);
				compiler.checkExpressionSyntax(displayNameNew, expression, roleForBL, true, true);
				flyf.modify(expression,expression);
                flyf.rename(displayNameNew);
				if (scope.isBL()) {
					((JetRptFlyFormula)flyf).setRoleType(roleForBL);
				}				
				compiler.compileOnTheFlyFormulas(true);
				// On compile errors only the expression is put back to oldExpression before
				// recompiling and throwing. The rename and role update made above are not reverted
				// here.
				Vector compileErrs = compiler.getCompileError();
				if (compileErrs!=null && compileErrs.size()>0) {
					flyf.modify(oldExpression,oldExpression);
					compiler.compileOnTheFlyFormulas(true);
					throw new ParseFormulaFailedException(compileErrs);
				}
			}

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula() END, expression or displayName or roleType(BL) or all CHANGED");
			}
		} else if (!displayNameOld.equalsIgnoreCase(displayNameNew)) {
			flyf.rename(displayNameNew);
			if (this.SEDU(scope)) {
				new CrosstabFormulaCompiler((DCScope)scope,store).compileCTFormulas();
			} else {
				new OnTheFlyFormulaCompiler(scope,store).compileOnTheFlyFormulas(true);
			}			
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula() END, ONLY DisplayName CHANGED");
			}
		} else {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula() END, NO ANY CHANGED");
			}
		}
		
		// The modified formula is the same instance that was found. The method returns null only
		// when no formula matched displayNameOld.
		return flyf;
	}

	@Override
	public JetRptFormula checkOnTheFlyFormulaGrammar(Scope scope, String displayName,
			String expression, ResourceStore store) throws ParseFormulaFailedException {
		if (this.SEDU(scope)) {
			// The crosstab compiler takes the expression before the display name, the reverse of
			// the other compiler's argument order.
			return new CrosstabFormulaCompiler((DCScope)scope,store).checkCTFormulaSyntax(expression, displayName, true, true);
		}
		return new OnTheFlyFormulaCompiler(scope,store).checkOnTheFlyFormulaGrammar(displayName, expression);
	}


	// true for a non-BL data container scope whose container is a crosstab
	private boolean SEDU(Scope scope) {
		// Any scope that is not a DCScope yields false, which sends it to OnTheFlyFormulaCompiler.
		return scope instanceof DCScope 
			&& !((DCScope)scope).isBL() 
			&& ((DCScope)scope).getDataContainer() instanceof JetRptCTCrossTab;
	}
	
	@Override
	public boolean checkOnTheFlyFormulaRoleValidate(Scope scope,JetRptFlyFormula cFormula, int newUseType, ResourceStore store) throws ParseFormulaFailedException {
		// For non-BL scopes the role is not checked, and the method returns true without creating
		// a compiler.
		if (scope.isBL()) {
			if (this.SEDU(scope)) {
				return new CrosstabFormulaCompiler((DCScope)scope,store).checkOnTheFlyFormulaUseTypeValidate(cFormula, newUseType);
			}
			return new OnTheFlyFormulaCompiler(scope, store).checkOnTheFlyFormulaUseTypeValidate(cFormula, newUseType);
		}
		return true;
	}

	@Override
	public void compileOnTheFlyFormulas(Scope scope, boolean ignoreCompileError, ResourceStore store){
		// On the crosstab path, compilation happens only when ignoreCompileError is true. When it
		// is false, nothing is compiled for that scope.
		if (this.SEDU(scope)) {
			if (ignoreCompileError) {
				new CrosstabFormulaCompiler((DCScope)scope,store).compileCTFormulas();
			}
		} else {
			new OnTheFlyFormulaCompiler(scope, store).compileOnTheFlyFormulas(ignoreCompileError);
		}
	}
	
	@Override
	public JetRptFlyMeasure addOnTheFlyMeasure(Scope scope,String measureDisplayNameLocal, String formulaDisplayNameLocal, String useDisplayName, ResourceStore store) throws DisplayNameAlreadyExistsException {
		// Fly-measures exist only in BL scopes. Other scopes get an IllegalAccessError rather than
		// a checked exception.
		if (!scope.isBL()) {
			throw new IllegalAccessError("Context Error, this API NOW ONLY FOR BL/BV Context.");
		}
		// The qualified name is used both for the duplicate check and as the display name stored
		// in the new JetRptFlyMeasure.
		String measureDisplayName = scope.getQualifiedDisplayName(measureDisplayNameLocal);
		if (this.checkOnTheFlyFormulaMeasureDisplayNameExists(scope,measureDisplayName)) {
			throw new DisplayNameAlreadyExistsException(measureDisplayName);							
		}
		JetRptFlyFormulaMeasureSet flymeasureset = scope.getFlyFormulaMeasureSet();
		if (flymeasureset==null) {
			flymeasureset = new JetRptFlyFormulaMeasureSet(scope.getDataSourceName(), scope.getQueryName(), scope.getBVName(), scope.getScopeType());
			flymeasureset.setEditable();
			scope.addFlyFormulaMeasureSet(flymeasureset);
		}
		// The source node is looked up with formulaDisplayNameLocal as given. If it is not a
		// JetRptFlyFormula, including when no node is found, the name is converted as a database
		// field.
		BLNode formulaDisplayNode = scope.getBLNodeByQualifiedDisplayName(formulaDisplayNameLocal);
		DefaultNameConvertorImpl converter = new DefaultNameConvertorImpl(scope); 
		String mappingName = null;
		if (formulaDisplayNode instanceof JetRptFlyFormula) {
			// can't support nested fly-formula related measure(if self contain aggregator,not affect)
			String measureRel = this.add(flymeasureset,(JetRptFlyFormula)formulaDisplayNode);
			if (measureRel!=null) throw new Error(formulaDisplayNameLocal + " is a fly-formula which reference at least one measure("+measureRel+"), can't be used to generate fly-measure");  
			mappingName = converter.convertFormulaName(formulaDisplayNameLocal).mappingName();
		} else {
			mappingName = converter.convertDbFieldName(formulaDisplayNameLocal).mappingName();
		}
		// No recompile follows the add. The measure only records the formula's display name and
		// mapping name.
		JetRptFlyMeasure flymea = new JetRptFlyMeasure(useDisplayName, measureDisplayName, formulaDisplayNameLocal, mappingName);
		ObjectLogicFactory.getBasicComponentLogic().add(flymeasureset, flymea);
		return flymea;
	}
	
	
	// returns the first measure referenced by the formula, directly or through referenced fly-formulas
	private String add(JetRptFlyFormulaMeasureSet flymeasureSet, JetRptFlyFormula flyformula) {
		if (flyformula.getJetUFormula().formulainfo.refMeasure.size()>0) {
			return (String)flyformula.getJetUFormula().formulainfo.refMeasure.get(0);
		}
		// The search is depth-first in refFormula order. Referenced formulas that are not
		// JetRptFlyFormula instances are skipped. Null is returned only when no branch yields a
		// measure.
		Iterator it = flyformula.getJetUFormula().formulainfo.refFormula.iterator();
		while (it.hasNext()) {
			String mappingname = (String)it.next();
			JetRptAbstractFormula abstractformula = flymeasureSet.getDynamicFormulaByMappingName(mappingname);
			if (abstractformula instanceof JetRptFlyFormula) {
				String retMetrixDisplayName = this.add(flymeasureSet,(JetRptFlyFormula)abstractformula);
				if (retMetrixDisplayName!=null) {
					return retMetrixDisplayName;
				}
			}
		}
		return null;
	}

	@Override
	public boolean checkOnTheFlyFormulaMeasureDisplayNameExists(Scope scope,
			String displayName) {
        // In BL scopes any BL node with that qualified name counts as taken, not only formulas and
        // measures. Other scopes check only dynamic formulas. Callers pass the name in whatever
        // form they need: addOnTheFlyFormula passes it unqualified, addOnTheFlyMeasure passes it
        // qualified.
        if (scope.isBL()){
            return scope.getBLNodeByQualifiedDisplayName(displayName) != null;
        } else {
            return scope.getDynamicFormulaByDisplayName(displayName) != null ;
        }
	}

	@Override
	public void delOnTheFlyMeasure(Scope scope,String measureDisplayName, ResourceStore store) {
		if (!scope.isBL()) {
			throw new IllegalAccessError("Context Error, this API NOW ONLY FOR BL/BV Context.");
		}
		// The name is qualified before the lookup. A missing set or measure makes the call a
		// silent no-op, and no recompile follows the removal.
		measureDisplayName = scope.getQualifiedDisplayName(measureDisplayName);
		JetRptFlyFormulaMeasureSet flymeasureset = scope.getFlyFormulaMeasureSet();
		if (flymeasureset!=null) {
			JetRptFlyMeasure flymeasure = flymeasureset.getDynamicMeasureByQualifiedDisplayName(measureDisplayName);
			if (flymeasure!=null) {
				ObjectLogicFactory.getBasicComponentLogic().remove(flymeasure);
			}
		}
	}


	@Override
	public BLNode getBLNode(Scope scope, String displayName) {
		// This variant qualifies a local name first. getBLNodeByQualifiedDisplayName expects a
		// name that is already qualified.
		return scope.getBLNodeByQualifiedDisplayName(scope.getQualifiedDisplayName(displayName));
	}

	@Override
	public BLNode getBLNodeByQualifiedDisplayName(Scope scope,	String displayName) {
		return scope.getBLNodeByQualifiedDisplayName(displayName);
	}

	@Override
	public JetRptFlyFormulaClass getJetRptFlyFormulaClass(Scope scope) {
		return scope.getJetRptFlyFormulaClass();
	}



	@Override
	public JetRptFlyMeasure modifyOnTheFlyMeasure(Scope scope,String measureDisplayNameOld, String measureDisplayNameNew, String formulaDisplayNameLocal, String useDisplayName, ResourceStore store) throws DisplayNameAlreadyExistsException {
		if (!scope.isBL()) {
			throw new IllegalAccessError("Context Error, this API NOW ONLY FOR BL/BV Context.");
		}
		// Both names are qualified before comparing, so the case-insensitive comparison and the
		// existence check work on the stored form.
		measureDisplayNameOld = scope.getQualifiedDisplayName(measureDisplayNameOld);
		measureDisplayNameNew = scope.getQualifiedDisplayName(measureDisplayNameNew);
        if (!measureDisplayNameOld.equalsIgnoreCase(measureDisplayNameNew)) {
            if (scope.checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(measureDisplayNameNew)){
                throw new DisplayNameAlreadyExistsException(measureDisplayNameNew);
            }
        }
		// The node found under the old name is cast to JetRptFlyMeasure and updated in place with
		// the new names and mapping name.
		JetRptFlyMeasure flymeasure = (JetRptFlyMeasure) scope.getBLNodeByQualifiedDisplayName(measureDisplayNameOld);
		BLNode formulaDisplayNode = scope.getBLNodeByQualifiedDisplayName(formulaDisplayNameLocal);
		String mappingName = null;
		DefaultNameConvertorImpl converter = new DefaultNameConvertorImpl(scope);
		// The mapping name is chosen by the same rule as in addOnTheFlyMeasure. Unlike that
		// method, this one does not check whether the fly-formula references a measure.
		if (formulaDisplayNode instanceof JetRptFlyFormula) {
			mappingName = converter.convertFormulaName(formulaDisplayNameLocal).mappingName();
		} else {
			mappingName = converter.convertDbFieldName(formulaDisplayNameLocal).mappingName();
		}
		flymeasure.modify(useDisplayName, measureDisplayNameNew,formulaDisplayNameLocal, mappingName);
		return flymeasure;
	}

	@Override
	public JetRptFlyFormula getOnTheFlyFormulaByMappingName(Scope scope,
			String mappingName) {
		return scope.getOnTheFlyFormulaByMappingName(mappingName);
	}

	@Override
	public List getJetRptFlyFormulaList(Scope scope) {
		return scope.getDynamicFormulaList();
	}

	@Override
	public List getJetRptFlyMeasureList(Scope scope) {
		return scope.getDynamicMeasureList();
	}
	
	@Override
	public JetRptAbstractFormula addOnTheFlyFormula(Scope scope, String displayName, String expression,
			int defaultRoleForBL, ResourceStore store) throws DisplayNameAlreadyExistsException, ParseFormulaFailedException, UseTypeNotValidateException {
		// This overload delegates with bReservedName set to false.
		return this.addOnTheFlyFormula(scope, false, displayName, expression, defaultRoleForBL, store);
	}

}
