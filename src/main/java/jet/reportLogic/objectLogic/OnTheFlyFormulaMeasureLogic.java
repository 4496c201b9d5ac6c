/*
 * Declares operations for on-the-fly formulas and measures kept within a Scope. They list, add,
 * modify and delete them, look up formulas by mapping name and BLNode entries by display name, and
 * check grammar and role validity or compile the scope's formulas. Most changing operations take a
 * ResourceStore. Adding or modifying a formula can fail with a parse error, a duplicate display
 * name or an invalid use type.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.resstore.ResourceStore;

import java.util.List;

import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.businesslogic.BLNode;

public interface OnTheFlyFormulaMeasureLogic {
	public boolean checkOnTheFlyFormulaMeasureDisplayNameExists(Scope scope, String newdisplayname);

	/**
	 * 取得某范围所有计算字段Formula.
	 */
	public List getJetRptFlyFormulaList(Scope scope);

	/**
	 * 在某范围内增加计算字段Formula.
	 * 
	 * @param displayname 计算字段名
	 * @param formatted 目标字符串
	 * @param nodeType 指定新建字段的类型
	 * @throws ParseFormulaFailedException
	 * @throws DisplayNameAlreadyExistsException
	 * @throws UseTypeNotValidateException
	 */
	public JetRptAbstractFormula addOnTheFlyFormula(Scope scope, String displayname, String formatted, int nodeType, ResourceStore rs)
			throws ParseFormulaFailedException, DisplayNameAlreadyExistsException,
			UseTypeNotValidateException;

	/**
	 * Same as the shorter addOnTheFlyFormula, with an allowFilter flag as an extra input.
	 */
	public JetRptAbstractFormula addOnTheFlyFormula(Scope scope, boolean allowFilter, String displayname, String formatted,
			int nodeType, ResourceStore rs) throws DisplayNameAlreadyExistsException,
			ParseFormulaFailedException, UseTypeNotValidateException;

	/**
	 * 在某范围取映射名取得计算字段Formula.
	 */
	public JetRptFlyFormula getOnTheFlyFormulaByMappingName(Scope scope, String target_mapping_name);

	/**
	 * 在某范围内按显示名取得BLNode.
	 */
	public BLNode getBLNode(Scope scope, String displayName);

	/**
	 * Looks up a BLNode by a qualified display name instead of a plain one.
	 */
	public BLNode getBLNodeByQualifiedDisplayName(Scope scope, String qualifiedDisplayName);

	public void delOnTheFlyFormula(Scope scope, String delname, ResourceStore rs);

	/**
	 * Takes the old and new names together, so one call can rename and redefine a formula; it
	 * declares the same three exceptions as adding.
	 */
	public JetRptAbstractFormula modifyOnTheFlyFormula(Scope scope, String oldName, String newName, String formatted,
			int useType, ResourceStore rs) throws ParseFormulaFailedException,
			DisplayNameAlreadyExistsException, UseTypeNotValidateException;

	/**
	 * Returns the on-the-fly formula class of the given scope.
	 */
	public JetRptFlyFormulaClass getJetRptFlyFormulaClass(Scope scope);

	public List getJetRptFlyMeasureList(Scope scope);

	/**
	 * Adding a measure declares only DisplayNameAlreadyExistsException, not the parse and use-type
	 * exceptions of formulas.
	 */
	public JetRptFlyMeasure addOnTheFlyMeasure(Scope scope, String mappingname, String display, String formatted, ResourceStore rs)
			throws DisplayNameAlreadyExistsException;

	public void delOnTheFlyMeasure(Scope scope, String delname, ResourceStore rs);

	public JetRptFlyMeasure modifyOnTheFlyMeasure(Scope scope, String mappingname, String new_display_name,
			String formatted_str, String changed_from, ResourceStore rs) throws DisplayNameAlreadyExistsException;

	public JetRptFormula checkOnTheFlyFormulaGrammar(Scope scope, String target_mappingname, String formatedstring,
			ResourceStore rs) throws ParseFormulaFailedException;

	/**
	 * Checks useType against the given formula, and parsing can fail here too.
	 */
	public boolean checkOnTheFlyFormulaRoleValidate(Scope scope, JetRptFlyFormula targetFlyFormula, int useType,
			ResourceStore rs) throws ParseFormulaFailedException;

	public void compileOnTheFlyFormulas(Scope scope, boolean compileAll, ResourceStore rs);
}
