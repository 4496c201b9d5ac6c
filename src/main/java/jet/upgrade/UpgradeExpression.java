/*
 * Rewrites a parsed expression tree in place so that qualify names written against an old query or
 * business logic point at the qualify display names of the upgraded unified business view found
 * through UpgradeBV. replaceQN2QDN starts a depth-first walk in collectReferences, which passes
 * each child down with its parent and its one-based slot in that parent; collectFromVariable sends
 * references and formulas to replaceReference and replaceFormula, which build a new node with the
 * shared factory and write it into that slot. Names that resolve to nothing stay unchanged and are
 * gathered into a list returned up the walk, null meaning none.
 */
package jet.upgrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.tools.QueryInfo;

public class UpgradeExpression {
    
        /**
         * Created once in the static block and shared by all calls.
         */
        private static IExpressionFactory expressionFactory;
        private static IOperatorFactory operatorFactory;
        private static IOperatorInforFactory operatorInforFactory;
        private static final DSLog log = DSLog.getDSLog(ExpressionToolKit.class.getName());

        static {
            // A ConditionException here is rethrown unchecked, so class initialization fails and
            // the class cannot be used.
            try {
                expressionFactory = ExpressionFactoryCreator
                        .getIExpressionFactory();
                operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
                operatorInforFactory = ExpressionFactoryCreator
                        .getIOperatorInforFactory();
            } catch (ConditionException ce) {
                throw new RuntimeException(ce);
            }
        }

    /**
     * find all the {@link IReference} and change the name to QDName
     * @param universe
     * @param dsName
     * @param oldQueryName
     * @param oldBusinessType
     * @param oldBusinessName
     * @param e
     * @return the list of the invalid reference name.
     * @throws ConditionException
     * @throws DSException 
     */
    public static ArrayList replaceQN2QDN(JetUUniverse universe, String dsName,
        String oldQueryName, int oldBusinessType, String oldBusinessName,
        IExpression e, HashMap hash) throws ConditionException, DSException {
        ArrayList problem= null;
        // If any of universe, data source, query name, business name or expression is null,
        // nothing is walked and null is returned; hash may be null.
        if (universe!= null && dsName != null && oldQueryName != null && oldBusinessName != null && e != null) {
            try {
                // The root is passed as its own parent with slot -1, since it has no containing
                // expression.
                problem = collectReferences(universe, dsName, oldQueryName,
                        oldBusinessType, oldBusinessName, hash, e, e, -1);
            } catch (ConditionException ce) {
                   // Only ConditionException is wrapped, as DSException 8478 with its message;
                   // DSException from the walk passes through unchanged.
                   throw new DSException(8478, new String[]{ce.getMessage()}, ce);
            }
        }
        return problem;
    }

    /**
    * Find all the reference name using the QN and change them to QDN.
    * @param universe
    * @param dsName
    * @param oldQueryName
    * @param oldBusinessType
    * @param oldBusinessName
    * @param hash
    * @param parent
    * @param e
    * @param index
    * @throws ConditionException
    * @throws DSException 
    */
    private static ArrayList collectReferences(JetUUniverse universe,
            String dsName, String oldQueryName, int oldBusinessType,
            String oldBusinessName, HashMap hash, IExpression parent, IExpression e,
            int index) throws ConditionException, DSException {
        ArrayList problem = null;
        // Holds the binary or triple children in order so their positions give slots 1, 2 and 3.
        Vector componentList = new Vector();
//         traverse references, replace the qualifyname by qualify display name
          if (ExpressionToolKit.isVariableExp(e.expressionType())) {
              problem = collectFromVariable(universe, dsName, oldQueryName, oldBusinessType,
                      oldBusinessName, hash, parent, (IVariableExpression) e, index);
          } else {// replace the sub-expression
              if (ExpressionToolKit.isSingleExp(e.expressionType())) {
                  // A single expression has one child at slot 1, and that child's problem list is
                  // returned as is.
                  problem = collectReferences(universe, dsName, oldQueryName, oldBusinessType,
                          oldBusinessName, hash, e,
                          ((ISingle) e).getExpression(), 1);
              } else if (ExpressionToolKit.isBinaryExp(e.expressionType())) {
                  componentList.add(((IBinary) e).getExpression1());
                  componentList.add(((IBinary) e).getExpression2());
                  IExpression exp = null;
                  // Slot i + 1 matches setExpression1 and setExpression2 used by the replace
                  // methods.
                  for (int i = 0; i < componentList.size(); i++) {
                      exp = (IExpression) componentList.get(i);
                      ArrayList list = collectReferences(universe, dsName, oldQueryName,
                              oldBusinessType, oldBusinessName, hash, e, exp, i + 1);
                      // Child lists are merged into one list created only when a child reports a
                      // problem, so the result stays null when everything resolved.
                      if (list != null && !list.isEmpty()) {
                          if (problem == null) {
                              problem = new ArrayList();
                          }
                          problem.addAll(list);
                      }
                  }
              } else if (ExpressionToolKit.isTripleExp(e.expressionType())) {
                  componentList.add(((ITriple) e).getExpression1());
                  componentList.add(((ITriple) e).getExpression2());
                  componentList.add(((ITriple) e).getExpression3());
                  IExpression exp = null;
                  // Same as the binary case with slots 1 to 3.
                  for (int i = 0; i < componentList.size(); i++) {
                      exp = (IExpression) componentList.get(i);
                      ArrayList list = collectReferences(universe, dsName, oldQueryName,
                              oldBusinessType, oldBusinessName, hash, e, exp, i + 1);
                      if (list != null && !list.isEmpty()) {
                          if (problem == null) {
                              problem = new ArrayList();
                          }
                          problem.addAll(list);
                      }
                  }
              } else if (ExpressionToolKit.isMultiExp(e.expressionType())) {
                  IExpression[] expArray = ((IMulti) e).getExpressions();
                  IExpression exp = null;
                  // Slot i + 1 is turned back into array position index - 1 on replacement, so the
                  // third element, slot 3, writes exps[2].
                  for (int i = 0; i < expArray.length; i++) {
                      exp = expArray[i];
                      ArrayList list = collectReferences(universe, dsName, oldQueryName,
                              oldBusinessType, oldBusinessName, hash, e, exp, i + 1);
                      if (list != null && !list.isEmpty()) {
                          if (problem == null) {
                              problem = new ArrayList();
                          }
                          problem.addAll(list);
                      }
                  }
              }
          }
          return problem;
    }

    private static ArrayList collectFromVariable(JetUUniverse universe, 
          String dsName, String oldQueryName, int oldBusinessType,
          String oldBusinessName, HashMap hash, IExpression parent,
          IVariableExpression e, int index) throws ConditionException,
          DSException {
      
      ArrayList problem = null;
      // All three reference kinds share replaceReference; formulas go to replaceFormula, whose
      // result is not collected, and variable lists are walked element by element.
      if (ExpressionToolKit.isReference(e.expressionType()) 
              || ExpressionToolKit.isDataContainerReference(e.expressionType())  
              || ExpressionToolKit.isQueryInfoReference(e.expressionType()) ) {
          //replace the reference name from qualifyname to qualifydisplayname
          problem = replaceReference(universe, dsName, oldQueryName, oldBusinessType,
                  oldBusinessName, hash, parent, (IReference) e, index);
      } else if (ExpressionToolKit.isFormula(e.expressionType())) {
          //find the formula in BV 
          replaceFormula(universe, dsName, oldQueryName, oldBusinessType,
                  oldBusinessName, hash, parent, (IFormula) e, index);
      } else if (ExpressionToolKit.isVariableList(e.expressionType())) {
          //replace the sub-expression 
          IVariableList vl = (IVariableList) e;
          IVariableExpression exp = null;
          // Each element is visited with the list itself as parent and its zero-based position j
          // as slot.
          for (int j = 0; j < vl.size(); j++) {
              exp = vl.getVariableExp(j);
              ArrayList list = collectFromVariable(universe, dsName, oldQueryName, oldBusinessType,
                      oldBusinessName, hash, vl, exp, j);
              if (list != null && !list.isEmpty()) {
                  if (problem == null) {
                    problem = new ArrayList();
                   }
                  problem.addAll(list);
              }
          }
      }
      return problem;
    }

 
    /**
    * replace the {@link IReference} to the new reference created by qualifydisplayname and replace the old node in source expressione.
    * @param universe
    * @param dsName
    * @param oldQueryName
    * @param oldBusinessType
    * @param oldBusinessName
    * @param hash  
    * @param parent
    * @param r
    * @param index
    * @throws DSException
    * @throws ConditionException
    */
    private static ArrayList replaceReference(JetUUniverse universe, String dsName,
          String oldQueryName, int oldBusinessType, String oldBusinessName,
          HashMap hash, IExpression parent, IReference r, int index)
          throws ConditionException, DSException {

            ArrayList problem = null;
            // Names that are not qualify names, and crosstab qualify names, are left as they are
            // with no problem recorded.
            String rName = null;
            //get the reference 's name
            rName = r.getName();
//             if reference is qualify name and not a crosstab name, replace it
            if (!r.isQualifyName() 
                    || ReportTools.isCrosstabQualifyName(rName)) {
//                 r is a reference, but not a qualify name or a crosstab function name , stop replacing
                return problem;
            }
            // qualify name replace to qualifydisplayname and create the new
            // IReference
            String qdname = null;
            // The upgraded view is tried first; only when it gives no non-blank display name is
            // the name looked up in hash, whose values are cast to JetRptFlyFormula and supply
            // their own qualify display name.
            qdname = UpgradeBV.getQDNameByQualifyName(universe, dsName,
                    oldQueryName, oldBusinessType, oldBusinessName, rName);
            if (!StringTools.isEmptyStringWithTrim(qdname)) {
                //replace qn by qdn
            } else if (hash != null && hash.containsKey(rName)) {
                //replace FN by FDN
                qdname = ((JetRptFlyFormula) hash.get(rName))
                        .getQualifyDisplayName();
            }
            // Still blank after both lookups: the old reference stays in the tree and its name is
            // returned as the single problem, for example ["Orders.Amount"].
            if (StringTools.isEmptyStringWithTrim(qdname)) {
                //TODO alert message can not find match reference of new universe
                if (problem == null) {
                    problem = new ArrayList();
                }
                problem.add(rName);
                // cannot find valid name, then keep old
                return problem;
            }
            // replace NODE
            IReference r2 = null;
            // The replacement has the same reference kind as the old node and is built from the
            // display name.
            if (ExpressionToolKit.isReference(r.expressionType())) {
                r2 = expressionFactory.createReference(qdname, true);
            } else if (ExpressionToolKit.isDataContainerReference(r.expressionType())) {
                r2 = expressionFactory.createDataContainerReference(qdname,
                        true);
            } else{
                //if IQueryInfoReference, change the query info data to UBV
                QueryInfo qi = ((IQueryInfoReference) r).getQueryInfo();
                // Query info of types 1 and 5 is reused as is; types 2, 3 and 4 map to business
                // types 1, 2 and 3 using the BC, RC and BV names, so type 3 gives type 2 with the
                // RC name, and the query info is swapped for a unified view instance for dsName
                // named after the matching upgraded view.
                if(qi.getQueryType() != 1 
                        && qi.getQueryType() != 5 ) {
                    String blName = null;
                    int blType = -1;
                    switch (qi.getQueryType()) {
                    //BL need to upgrade, otherwise, qi is modified
                    case 2:
                        blName = qi.getBCName();
                        blType = 1;
                        break;
                    case 3:
                        blName = qi.getRCName();
                        blType = 2;
                        break;
                    case 4:
                        blName = qi.getBVName();
                        blType = 3;
                        break;
                    default:
                       break;
                    }
                    String ubvName = UpgradeBV.getNewBV(universe, qi.getDSName(), qi.getQueryName(), blType, blName);
                    qi = QueryInfo.getUBVInstance(dsName, ubvName); 
                }
                r2 = expressionFactory.createQueryInfoReference(qdname, true, qi);
            }
            //replace the node in the expression
            if (ExpressionToolKit.isSingleExp(parent.expressionType())) {
                // The new node goes into the parent slot it came from; a single parent accepts
                // only slot 1, binary 1 or 2 and triple 1 to 3, any other slot throws DSException
                // 8479, 8480 or 8481 with the slot number, and a variable-list parent throws 8496.
                if (index != 1) {
                    throw new DSException(8479, new Object[]{String.valueOf(index)});
                }
                ((ISingle) parent).setExpression(r2);
            } else if (ExpressionToolKit.isBinaryExp(parent.expressionType())) {
                if (index == 1) {
                    ((IBinary) parent).setExpression1(r2);
                } else if (index == 2) {
                    ((IBinary) parent).setExpression2(r2);
                } else {
                    throw new DSException(8480, new Object[]{String.valueOf(index)});
                }
            } else if (ExpressionToolKit.isTripleExp(parent.expressionType())) {
                if (index == 1) {
                    ((ITriple) parent).setExpression1(r2);
                } else if (index == 2) {
                    ((ITriple) parent).setExpression2(r2);
                } else if (index == 3) {
                    ((ITriple) parent).setExpression3(r2);
                } else {
                    throw new DSException(8481, new Object[]{String.valueOf(index)});
                }
            } else if (ExpressionToolKit.isMultiExp(parent.expressionType())) {
                // For a multi parent the whole array is fetched, the element at index - 1
                // replaced, and the array set back, so slot 2 replaces exps[1].
                IExpression[] exps = ((IMulti) parent).getExpressions();
                exps[index - 1] = r2;
                ((IMulti) parent).setExpressions(exps);
            } else if (ExpressionToolKit.isVariableList(parent.expressionType())) {
                //TODO need to resolve the situation
                throw new DSException(8496);
            }
            // Null here means the reference was replaced, or the parent kind matched none of the
            // branches above.
            return problem;
    }

    /**
     * Rewrites a formula name only when the old business type is 3 and hash holds an entry for
     * that name, cast to JetRptFlyFormula; otherwise the formula is left untouched, and every path
     * returns null, so formulas never appear in the problem list.
     */
    private static ArrayList replaceFormula(JetUUniverse universe,
            String dsName, String oldQueryName, int oldBusinessType,
            String oldBusinessName, HashMap hash, IExpression parent,
            IFormula f, int index) throws ConditionException, DSException {
      
      ArrayList problem = null;
      String rName = null;
        // get the reference 's name
        rName = f.getName();
        // replace formulas from UBV
        if (oldBusinessType != 3) {
            return problem;
        }
        // Unlike replaceReference there is no lookup in the upgraded view; the display name comes
        // from hash alone.
        String QDName = null;
        if (hash != null && hash.containsKey(rName)) { // replace FN by FDN
            QDName = ((JetRptFlyFormula) hash.get(rName))
                    .getQualifyDisplayName();
        }
        if (StringTools.isEmptyStringWithTrim(QDName)) {
            return problem;
        }

//         replace NODE
        IFormula r2 = null;
        // The dispatch in collectFromVariable only sends formulas here, so this check holds and r2
        // is the new formula node.
        if (ExpressionToolKit.isFormula(f.expressionType())) {
            r2 = expressionFactory.createFormula(QDName, true);
        }

//         replace the node in the expression
        if (ExpressionToolKit.isSingleExp(parent.expressionType())) {
            // Slot handling and error codes match replaceReference.
            if (index != 1) {
                throw new DSException(8479, new Object[]{String.valueOf(index)});
            }
            ((ISingle) parent).setExpression(r2);
        } else if (ExpressionToolKit.isBinaryExp(parent.expressionType())) {
            if (index == 1) {
                ((IBinary) parent).setExpression1(r2);
            } else if (index == 2) {
                ((IBinary) parent).setExpression2(r2);
            } else {
                throw new DSException(8480, new Object[]{String.valueOf(index)});
            }
        } else if (ExpressionToolKit.isTripleExp(parent.expressionType())) {
            if (index == 1) {
                ((ITriple) parent).setExpression1(r2);
            } else if (index == 2) {
                ((ITriple) parent).setExpression2(r2);
            } else if (index == 3) {
                ((ITriple) parent).setExpression3(r2);
            } else {
                throw new DSException(8481, new Object[]{String.valueOf(index)});
            }
        } else if (ExpressionToolKit.isMultiExp(parent.expressionType())) {
            // Same multi handling as replaceReference: slot 3 writes exps[2].
            IExpression[] exps = ((IMulti) parent).getExpressions();
            exps[index - 1] = r2;
            ((IMulti) parent).setExpressions(exps);
        } else if (ExpressionToolKit.isVariableList(parent.expressionType())) {
            throw new DSException(8496);
        }
        return problem;
    }
}
