/*
 * Builds RptFormulaExecutor instances from an AttributeContainer for three uses: regular formulas,
 * constant formulas and the where formula, plus one overload that takes no record or parameters.
 * Each factory method upper-cases formula names into a HashVector of functions, upper-cases
 * parameter aliases into a Hashtable of DbValues, and picks the names to run. Only isSelected is a
 * helper, and it filters the regular formulas by the caller's selection. The boolean passed last
 * to the seven-argument constructor is true for regular and where executors and false for constant
 * ones.
 */
package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.connect.Record;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.util.SFT;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.HashVector;

/**
 * Formulaを実行するための機能を提供します。
 */
public class FormulaExecutorFactory {
    /**
     * <!-- jp -->
     * 集計前のFormulaを実行する機能を提供します。
     * 
     * @param calc 計算情報
     * @param container データマッピング
     * @param rec 入力データ
     * @param dual 特殊フィールド
     * @return フォーミュラ実行
     */
    public static IFormulaExecutor getFormulaExecutor(JavaFormula calc, AttributeContainer container, Record rec, SpecialFields dual) {
        // Passing null as the selection makes isSelected accept every non-constant formula, so all
        // of them go into the run list.
        return getFormulaExecutor(calc, container, null, rec, dual);
    }

    /**
     * <!-- jp -->
     * アトリビュートが選べたフィールドに含まれるかどうかを返します。
     * 
     * @param name アトリビュートの名称
     * @param selectedFields 選べたフィールド
     * @return true/false.選べたフィールドがnullである場合、trueを返します
     */
    private static boolean isSelected(String name, String[] selectedFields) {
        // A null selection means no filter; an empty array, by contrast, falls through the loop
        // and rejects every name.
        if (null == selectedFields) {
            return true;
        }
        for (String selectedField : selectedFields) {
            // Matching ignores case, so with name "TOTAL" and selection {"total", "tax"} the first
            // element matches and true is returned.
            if (name.equalsIgnoreCase(selectedField)) {
                return true;
            }
        }
        return false;
    }

    /**
     * <!-- jp -->
     * 選べたフィールドに含まれるFormulaを実行する機能を提供します。
     * 
     * @param calc 計算情報
     * @param container データマッピング
     * @param selectedFields 選べたフィールド。この選べたフィールドに現存のないフォーミュラーは生成されません。
     * @param rec 入力データ
     * @param dual 特殊フィールド
     * @return フォーミュラ実行
     */
    public static IFormulaExecutor getFormulaExecutor(JavaFormula calc, AttributeContainer container, String[] selectedFields, Record rec, SpecialFields dual) {
        HashVector functions = new HashVector();
        Hashtable parameters = new Hashtable();
        FormulaMapping[] fuuncFormula = container.getAllFunctions();
        // Each accepted name is added in container order, so two formulas whose names differ only
        // in case both appear here as the same upper-cased name.
        List listExecFormula = new ArrayList();
        for (int i = 0; i < fuuncFormula.length; i++) {
            JetRptFormula formulaObj = fuuncFormula[i].getFormula().getFormula();
            // Constant formulas are left out of both the function map and the run list;
            // getConstantFormulaExecutor is the method that collects them.
            if (formulaObj.isConstant()) {
                continue; // 定値フォーミュラはここでは対象外です。
            }
            String name = formulaObj.getName().toUpperCase();
            if (isSelected(name, selectedFields)) {
                listExecFormula.add(name);
                functions.put(name, formulaObj);
            }
        }
        ParameterMapping pm[] = container.getAllParameters();
        for (int i = 0; i < pm.length; i++) {
            // Aliases are upper-cased, so two aliases differing only in case collapse to one entry
            // with the later one winning; a null DbValue would make Hashtable.put throw
            // NullPointerException.
            parameters.put(pm[i].getAliasName().toUpperCase(), pm[i].getDbValue());
        }

        // toArray with a String array argument returns a String[], so the cast holds, and the
        // array keeps the list's order.
        return new RptFormulaExecutor(functions, calc, rec, parameters, (String[]) listExecFormula.toArray(SFT.ZERO_STRING_ARRAY), dual, true);
    }

    /**
     * <!-- jp -->
     * 定値Formula(あるいは定値関数)を実行する機能を提供します。
     * 
     * @param calc 計算情報
     * @param container データマッピング
     * @param rec 入力データ
     * @param dual 特殊フィールド
     * @return フォーミュラ実行
     */
    public static IFormulaExecutor getConstantFormulaExecutor(JavaFormula calc, AttributeContainer container, Record rec, SpecialFields dual) {
        
        HashVector functions = new HashVector();
        Hashtable parameters = new Hashtable();
        // Only constant formulas are registered as functions here, whereas the other factory
        // methods register every function.
        FormulaMapping[] fuuncFormula = container.getConstantFormula();
        
        FormulaMapping[] constFormula = container.getConstantFormula();
        // exec is filled from the same constant formulas, so every registered function is also in
        // the run list; a container without constant formulas gives an empty array.
        String[] exec = new String[constFormula.length];
        for (int i = 0; i < constFormula.length; i++) {
            exec[i] = constFormula[i].getFormula().getFormula().getName().toUpperCase();
        }
        for (int i = 0; i < fuuncFormula.length; i++) {
            JetRptFormula formulaObj = fuuncFormula[i].getFormula().getFormula();
            String name = formulaObj.getName().toUpperCase();
            functions.put(name, formulaObj);
        }
        ParameterMapping pm[] = container.getAllParameters();
        for (int i = 0; i < pm.length; i++) {
            parameters.put(pm[i].getAliasName().toUpperCase(), pm[i].getDbValue());
        }

        return new RptFormulaExecutor(functions, calc, rec, parameters, exec, dual, false);
    }

    /**
     * This overload differs from the others in argument order and builds neither a parameter table
     * nor a run list; every function, constant ones included, is registered, and the caller's
     * field map is handed through as is.
     */
    public static IFormulaExecutor getFormulaExecutor(AttributeContainer attrContainer, JavaFormula calc, SpecialFields moved, Hashtable filterOldPublicFieldMap) {
        FormulaMapping[] fuuncFormula = attrContainer.getAllFunctions();
        HashVector functions = new HashVector();
        for (int i = 0; i < fuuncFormula.length; i++) {
            JetRptFormula formulaObj = fuuncFormula[i].getFormula().getFormula();
            String name = formulaObj.getName().toUpperCase();
            functions.put(name, formulaObj);
        }
        return new RptFormulaExecutor(functions, calc, moved, filterOldPublicFieldMap);
    }

    /**
     * <!-- jp -->
     * Where 句用Formulaを実行する機能を提供します。
     * 
     * @param calc 計算情報
     * @param container データマッピング
     * @param rec 入力データ
     * @param dual 特殊フィールド
     * @return フォーミュラ実行
     */
    public static IFormulaExecutor getWhereFormulaExecutor(JavaFormula calc, AttributeContainer container, Record rec, SpecialFields dual) {
        HashVector functions = new HashVector();
        Hashtable parameters = new Hashtable();
        FormulaMapping[] fuuncFormula = container.getAllFunctions();
        // The single where formula is wrapped in a one-element array, so the run list holds
        // exactly one name while every function stays available in the map.
        FormulaMapping[] execFormula = new FormulaMapping[] { container.getWhereFormula() };
        List exec = new ArrayList();
        for (int i = 0; i < execFormula.length; i++) {
            String name = execFormula[i].getFormula().getFormula().getName().toUpperCase();
            exec.add(name);
        }
        for (int i = 0; i < fuuncFormula.length; i++) {
            JetRptFormula formulaObj = fuuncFormula[i].getFormula().getFormula();
            String name = formulaObj.getName().toUpperCase();
            functions.put(name, formulaObj);
        }
        ParameterMapping pm[] = container.getAllParameters();
        for (int i = 0; i < pm.length; i++) {
            parameters.put(pm[i].getAliasName().toUpperCase(), pm[i].getDbValue());
        }

        return new RptFormulaExecutor(functions, calc, rec, parameters, (String[]) exec.toArray(SFT.ZERO_STRING_ARRAY), dual, true);
    }
}
