/*
 * Turns link definitions into boolean filter expressions. Each sub-link ties a main column of the
 * source to a sub column of the target through a named operator. The first genLinkValueEntry
 * resolves the main column's mapping name and binds the sub-link either to a concrete DbValue
 * taken from the comparators or to a ParamDesc. The other two variants turn that binding into a
 * LinkValueEntry on the sub column. getIExpression then folds a list of such entries, which may be
 * nested, into one expression. Subclasses decide when each step runs and supply getParamLinks.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.List;
import java.util.Map;

import jet.connect.DbValue;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.report.JetRptSubLink;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;

abstract class LinkContext {

    public abstract List getParamLinks();

    /**
     * Main column and business-logic column names are uppercased before the mapping name is
     * resolved. A comparator value is looked up first, and only if none is found is a parameter
     * with the same mapping name used, so a value wins over a parameter. If neither exists, a
     * JRScheduleException with code 220029 carrying the mapping name is thrown. The caller then
     * gets no entry.
     */
    protected SubLinkValueEntry genLinkValueEntry(JetRptSubLink subLink, List linkValueComparators, Map paramDesc,
            QueryInfo queryInfo, JetRptReport report, JetUUniverse unv) throws JRScheduleException {
        ColumnAttributes ca = ReportTools.getSubLinkColumnAttributes(subLink.sNMainColumn.toUpperCase(),
                subLink.blMainColumn.get().toUpperCase(), unv, queryInfo, report);
        String mappingName = ca.getMappingName();
        DbValue dbValue = null;
        // A comparator that matches by name but holds a null value also lands here as null, so it
        // falls through to the parameter lookup.
        dbValue = findDbValue(linkValueComparators, mappingName);
        if (dbValue == null) {
            ParamDesc param = findParamDesc(paramDesc, mappingName);
            if (param == null) {
                throw new JRScheduleException(220029, new String[] { mappingName },
                        null);
            }
            return new SubLinkValueEntry(subLink, param);
        } else
            return new SubLinkValueEntry(subLink, dbValue);
    }

    /**
     * Uses only the sub-link's sub column name, uppercased and wrapped in a bare ColumnAttributes,
     * without resolving it against a universe or query. The logic code is always 0, so
     * getIExpression joins such entries with AND. A bound value takes priority over the parameter
     * descriptor.
     */
    protected LinkValueEntry genLinkValueEntry(SubLinkValueEntry subLinkValue) {
        String columnName = subLinkValue.subLink.sNSubColumn.toUpperCase();
        int op = DbValueComparer.getOperatorForName(subLinkValue.subLink.sNOperator);
        LinkValueEntry entry = null;
        if (subLinkValue.value != null)
            entry = new LinkValueEntry(new ColumnAttributes(columnName), op, subLinkValue.value, 0);
        else
            entry = new LinkValueEntry(new ColumnAttributes(columnName), op, subLinkValue.paramDesc, 0);
        return entry;
    }

    /**
     * Same as the variant above, except that the sub column's attributes are resolved by
     * ReportTools against the given query info, report and universe. This is what gives
     * getIExpression a qualified name when one exists.
     */
    protected LinkValueEntry genLinkValueEntry(SubLinkValueEntry subLinkValue, QueryInfo queryInfo, JetRptReport report,
            JetUUniverse unv) throws JRScheduleException {
        ColumnAttributes ca = ReportTools.getSubLinkSubColumnAttributes(subLinkValue.subLink, unv, queryInfo, report);
        int op = DbValueComparer.getOperatorForName(subLinkValue.subLink.sNOperator);
        LinkValueEntry entry = null;
        if (subLinkValue.value != null)
            entry = new LinkValueEntry(ca, op, subLinkValue.value, 0);
        else
            entry = new LinkValueEntry(ca, op, subLinkValue.paramDesc, 0);
        return entry;
    }

    /**
     * Linear scan in list order, where the first comparator whose column name equals the mapping
     * name, ignoring case, wins. Every element is cast to DbValueComparer, so any other element
     * type raises ClassCastException.
     */
    private DbValue findDbValue(List linkValueComparators, String mappingName) {
        for (int i = 0; i < linkValueComparators.size(); i++) {
            DbValueComparer comp = (DbValueComparer) linkValueComparators.get(i);
            if (mappingName.equalsIgnoreCase(comp.columnName)) {
                return comp.value;
            }
        }
        return null;
    }

    /**
     * Unlike findDbValue, this is an exact-case key lookup. A null map simply means no parameter
     * is available.
     */
    private ParamDesc findParamDesc(Map paramDesc, String mappingName) {
        if (paramDesc != null && paramDesc.containsKey(mappingName))
            return (ParamDesc) paramDesc.get(mappingName);
        return null;
    }

    /**
     * Folds entries left to right and returns null for a null or empty list. A nested list is
     * folded recursively, and a sublist that yields null is skipped. The join between the
     * accumulated result and the next expression is chosen by the accumulated result's logic code,
     * which is the logic of the element folded last. There is no precedence. Example: A(logic 1),
     * B(0), C(0) gives OR(A,B) carrying logic 0, then AND(OR(A,B),C).
     */
    protected ExpressionLogic getIExpression(List linkValueEntries, QueryInfo queryInfo, JetRptReport report,
            JetUUniverse unv) throws ConditionException, JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "LinkContext.getIExpression()..., linkValueEntries: " + linkValueEntries
                    + " queryInfo: " + queryInfo + " report: " + report + " unv: " + unv);
        }
        if (linkValueEntries == null || linkValueEntries.isEmpty()) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of LinkContext.getIExpression()..., linkValueEntries is null/blank, return null.");
            }
            return null;
        }
        ExpressionLogic resultExpLogic = null, tmpExpLogic = null;

        Object obj = null;
        for (int i = 0; i < linkValueEntries.size(); i++) {
            tmpExpLogic = null;
            obj = linkValueEntries.get(i);
            if (obj instanceof List) {
                // call itself
                tmpExpLogic = getIExpression((List) obj, queryInfo, report, unv);
            } else {
                // The Scope is built from queryInfo for every plain entry, so queryInfo must be
                // non-null whenever the list holds a LinkValueEntry.
                String dsn = queryInfo.getDatasourceName();
                String qName = queryInfo.getQueryName();
                String blName = queryInfo.getBLName();
                int type = queryInfo.getDataResoureType();
                int op = ReportTools.getBinaryConditionOpForDbValueComparer(((LinkValueEntry) obj).getOp());
                int logic = ((LinkValueEntry) obj).getLogic();
                ColumnAttributes ca = ((LinkValueEntry) obj).getColumnAttributes();
                // A qualified name is used when the attributes carry one, otherwise the mapping
                // name. The flag tells the expression builder which of the two it receives.
                boolean hasQualifyName = ca.hasQualifyName();
                String columnName = hasQualifyName ? ca.getQualifyName() : ca.getMappingName();

                Scope scope = new Scope(report, unv, dsn, qName, blName, type);
                IBooleanExpression expression = null;
                // A concrete value takes priority, and the parameter descriptor is used only when
                // the value is null.
                if (((LinkValueEntry) obj).getValue() != null) {
                    expression = ExpressionToolKit.buildExpression(columnName, hasQualifyName, op,
                            ((LinkValueEntry) obj).getValue(), scope);
                    tmpExpLogic = new ExpressionLogic(expression, logic);
                } else {
                    expression = ExpressionToolKit.buildExpression(columnName, hasQualifyName, op,
                            ((LinkValueEntry) obj).getParamDesc(), scope);
                    tmpExpLogic = new ExpressionLogic(expression, logic);
                }

            }

            if (tmpExpLogic != null) {
                if (resultExpLogic == null) {
                    resultExpLogic = tmpExpLogic;
                } else {
                    // logic 1 joins with OR, anything else with AND
                    if (resultExpLogic.append == 1) {
                        IBooleanExpression orExpression = ReportTools.getOrExpression(resultExpLogic.expression,
                                tmpExpLogic.expression);
                        resultExpLogic = new ExpressionLogic(orExpression, tmpExpLogic.append);
                    } else {
                        IBooleanExpression andExpression = ReportTools.getAndExpression(resultExpLogic.expression,
                                tmpExpLogic.expression);
                        resultExpLogic = new ExpressionLogic(andExpression, tmpExpLogic.append);
                    }
                }
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of LinkContext.getIExpression()..., return: " + resultExpLogic);
        }
        return resultExpLogic;
    }

    /**
     * Pairs a sub-link with what its main column was bound to. The two protected constructors set
     * exactly one of value and paramDesc and leave the other null. The outer class reads the
     * private fields directly.
     */
    protected class SubLinkValueEntry {/* inner class */

        final private JetRptSubLink subLink;
        final private DbValue value;
        final private ParamDesc paramDesc;

        private SubLinkValueEntry(JetRptSubLink subLink, DbValue value, ParamDesc param) {
            this.subLink = subLink;
            this.value = value;
            this.paramDesc = param;
        }

        protected SubLinkValueEntry(JetRptSubLink subLink, DbValue value) {
            this(subLink, value, null);
        }

        protected SubLinkValueEntry(JetRptSubLink subLink, ParamDesc param) {
            this(subLink, null, param);
        }

        /**
         * @return Returns the subLink.
         */
        protected JetRptSubLink getSubLink() {
            return subLink;
        }

        /**
         * @return Returns the value.
         */
        protected DbValue getValue() {
            return value;
        }

        /**
         * @return Returns the paramDesc.
         */
        protected ParamDesc getParamDesc() {
            return paramDesc;
        }

    }

    /**
     * Carries an expression together with the logic code that decides whether the next expression
     * is joined to it by OR (1) or by AND (anything else).
     */
    protected class ExpressionLogic {
        private final IBooleanExpression expression;
        private final int append;

        private ExpressionLogic(IBooleanExpression expression, int append) {
            this.expression = expression;
            this.append = append;
        }

        /**
         * @return Returns the expression.
         */
        protected IBooleanExpression getExpression() {
            return expression;
        }

        @Override
        public String toString() {
            return "exp: " + expression + " logic: " + append;
        }
    }
}
