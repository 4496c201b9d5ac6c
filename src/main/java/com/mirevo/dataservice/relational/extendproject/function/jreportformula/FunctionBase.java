/*
 * Registry of formulas, database fields and parameters, each keyed by its upper-cased name so that
 * lookups ignore case, except in getParameter. Formulas are JetRptFormula objects whose
 * formulainfo lists the formulas, fields and parameters they reference. topologicalSort walks
 * those references depth first so that each formula follows the ones it uses. getDBFieldRef and
 * getParameterRef sort a formula together with its dependencies, then gather what each one
 * references, while sortAllFormulas and sortFormulas both rebuild the shared formulaSorted list.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.util.HashVector;

public class FunctionBase {
  /**
   * Replaces the whole name with DSO plus the absolute hash code, so "A" (hash 65) becomes DSO65.
   * Names with equal hash codes, such as "Aa" and "BB", give the same result, and a hash of
   * Integer.MIN_VALUE stays negative under Math.abs.
   */
  public static String regulateName(String name) {
    StringBuffer sb = new StringBuffer(name);
    sb.replace(0, sb.length(), "DSO" + Math.abs(name.hashCode()));
    return sb.toString();
  }

  protected String className = null;

  public void setClassName(String className) {
    this.className = regulateName(className);
  }

  public String getClassName() {
    return this.className;
  }

  protected String classPath = "";

  public void setClassPath(String path) {
    // Appends the platform separator when it is missing, so "out" becomes "out/" on Unix and a
    // path already ending in it is kept; a null path throws NullPointerException.
    this.classPath = path;
    if (!this.classPath.endsWith(File.separator)) {
      this.classPath += File.separator;
    }
  }

  public String getClassPath() {
    return this.classPath;
  }

  protected Hashtable dbFields = new Hashtable();

  protected void setDBFields(Hashtable dbfields) {
    // Adopts the caller's table itself, so later additions go into that same table.
    this.dbFields = dbfields;
  }

  public void addAttribute(String attrName, int dataType, boolean isCurrency) {
    // Upper-casing makes names case-insensitive, so adding "price" after "PRICE" replaces the
    // earlier entry.
    attrName = attrName.toUpperCase();
    FormulaDBField attr = new FormulaDBField(attrName, dataType, isCurrency);
    this.dbFields.put(attrName, attr);
  }

  public void addAttribute(String attrName, int dataType) {
    addAttribute(attrName, dataType, false);
  }

  protected FormulaDBField getDBField(String name) {
    name = name.toUpperCase();

    return (FormulaDBField) this.dbFields.get(name);
  }

  public String[] getDBFieldRef(String formulaName) {
    ArrayList formulaReference = new ArrayList();
    // Fills formulaReference with the formula and every formula it depends on; an unknown name
    // leaves it empty, and the result is an empty array.
    topologicalSort(formulaName, formulaReference);

    // The HashSet keeps each field once even when several formulas reference it, in no defined
    // order.
    Set set = new HashSet();
    String formula = null;
    String szcode = null;
    String refmember = null;
    String dbfield = null;
    int size = 0;
    for (int i = 0; i < formulaReference.size(); i++) {
      formula = (String) formulaReference.get(i);
      Vector refDBfield = getFormula(formula).formulainfo.refDBfield;
      int len = refDBfield.size();
      for (int j = 0; j < len; j++)
        set.add(refDBfield.get(j));
    }
    String[] refs = new String[set.size()];
    set.toArray(refs);
    set.clear();
    return refs;
  }

  public Hashtable getAllDBFields() {
    return this.dbFields;
  }

  protected Hashtable parameters = new Hashtable();

  protected void setParameters(Hashtable hashtable) {
    this.parameters = hashtable;
  }

  public void addParameter(String paraName, int dataType) {
    paraName = paraName.toUpperCase();
    Parameter para = new Parameter(paraName, dataType);
    this.parameters.put(paraName, para);
  }

  public Parameter getParameter(String paraName) {
    // Looks up the name exactly as given, while addParameter stores upper-cased keys, so callers
    // must pass the upper-case form.
    return (Parameter) this.parameters.get(paraName);
  }

  public String[] getParameterRef(String formulaName) {
    ArrayList formulaReference = new ArrayList();
    topologicalSort(formulaName, formulaReference);

    // Unlike getDBFieldRef, this keeps duplicates and follows the dependency order, dependencies
    // first.
    ArrayList paras = new ArrayList();
    String formula = null;
    String szcode = null;
    String refmember = null;
    String para = null;
    int size = 0;
    for (int i = 0; i < formulaReference.size(); i++) {
      formula = (String) formulaReference.get(i);
      Vector refParameter = getFormula(formula).formulainfo.refParameter;
      int len = refParameter.size();
      for (int j = 0; j < len; j++)
        paras.add((String) refParameter.get(j));
    }
    size = paras.size();
    String[] refs = new String[size];
    for (int i = 0; i < size; i++)
      refs[i] = ((String) paras.get(i));
    return refs;
  }

  public Hashtable getAllParameters() {
    return this.parameters;
  }

  protected HashVector functions = new HashVector();

  protected void setFunctions(HashVector hashvector) {
    this.functions = hashvector;
  }

  public void addFunction(String functionName, String formula) {
    functionName = functionName.toUpperCase();
    // Created with a null container; a later function with the same upper-cased name replaces this
    // one.
    JetRptFormula func = new JetRptFormula(functionName, formula, null);
    this.functions.put(functionName, func);
  }

  public void addFunction(JetRptFormula func) {
    String fnName = func.getName().toUpperCase();
    this.functions.put(fnName, func);
  }

  public HashVector getFunctions() {
    return this.functions;
  }

  public int getReturnType(String name) {
    JetRptFormula func = getFormula(name);
    // Returns -100 when no formula is registered under the name.
    if (func == null) return -100;
    return func.formulainfo.formulatype.getDataType();
  }

  public JetRptFormula getFormula(String name) {
    name = name.toUpperCase();
    return ((JetRptFormula) this.functions.get(name));
  }

  protected boolean hasFormulaReferenced(String szname)
  {
    boolean hasreference = false;
    String refmember = null;
    JetRptFormula formula = null;
    szname = szname.toUpperCase();
    formula = (JetRptFormula)this.functions.get(szname);
    if ((formula != null) && (formula.formulainfo != null)) {
      // True only when the formula exists, has formulainfo and references at least one other
      // formula.
      hasreference = formula.formulainfo.refFormula.size() > 0;
    }
    return hasreference;
  }

  protected ArrayList formulaSorted = new ArrayList();

  protected long version;

  /**
   * Upper-cased names on the current recursion path of topologicalSort, used to stop on reference
   * cycles.
   */
  private Set sortVisiting = new HashSet();

  // Adds the formulas referenced by szname first, then szname itself.
  protected void topologicalSort(String szname, ArrayList listSorted)
  {
    JetRptFormula formula = null;
    String refmember = null;
    int len = 0;
    formula = getFormula(szname);
    if (formula == null) return ;
    // A name already on the recursion path means a cycle, and returning here breaks it: when A
    // references B and B references A, sorting A gives [B, A].
    if (!this.sortVisiting.add(szname.toUpperCase())) return ;

    // Dependencies are added before the formula itself, so for A referencing B and B referencing C
    // the list becomes [C, B, A].
    if (hasFormulaReferenced(szname))
    {
      Vector refFormula = formula.formulainfo.refFormula;
      len = refFormula.size();
      for (int i = 0; i < len; i++) {
        // indexOf compares exact strings, while getFormula ignores case.
        if (listSorted.indexOf((String)refFormula.get(i)) == -1) {
          topologicalSort((String)refFormula.get(i), listSorted);
        }

      }

      listSorted.add(szname);
    }
    else {
      listSorted.add(szname);
    }
    // Removed on exit, so a formula reached again by another path is still sorted unless
    // listSorted already holds it.
    this.sortVisiting.remove(szname.toUpperCase());
  }

  protected void sortAllFormulas()
  {
    String szname = null;
    // Rebuilds formulaSorted from scratch, treating each indexed entry of functions as a formula
    // name.
    this.formulaSorted.clear();
    int len = this.functions.size();
    JetRptFormula formula = null;
    for (int i = 0; i < len; i++) {
      szname = (String)this.functions.get(i);
      if (this.formulaSorted.indexOf(szname) == -1)
        topologicalSort(szname, this.formulaSorted);
    }
  }

  public ArrayList sortFormulas(String[] exps)
  {
    String szname = null;
    // Clears the shared list, so a list returned earlier by this method is emptied and refilled;
    // the returned list is that same field.
    this.formulaSorted.clear();
    for (int i = 0; i < exps.length; i++) {
      szname = exps[i];
      if (this.formulaSorted.indexOf(szname) == -1)
        topologicalSort(szname, this.formulaSorted);
    }
    return this.formulaSorted;
  }

  public void setVersion(long version)
  {
    this.version = version;
  }

  public long getVersion()
  {
    return this.version;
  }
}
