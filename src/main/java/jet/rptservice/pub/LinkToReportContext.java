/*
 * Adds per-target access to the linking logic. A subclass supplies a target's entries through
 * getSubLinks, possibly nested in lists. getFlatSubLinks flattens them into a plain list of
 * LinkValueEntry, and getIExpression folds them into one boolean expression through the shared
 * LinkContext logic.
 */
package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;

public abstract class LinkToReportContext extends LinkContext {

    protected abstract List getSubLinks(String target, DataSet ds, JetRptReport report, JetUUniverse unv)
            throws JRScheduleException;

    /**
     * Returns null when the subclass has nothing for the target, otherwise a new flat list, which
     * may be empty.
     */
    public List getFlatSubLinks(String target, DataSet ds, JetRptReport report, JetUUniverse unv)
            throws JRScheduleException {
        List subLinks = this.getSubLinks(target, ds, report, unv);
        if (subLinks == null)
            return null;
        List result = new ArrayList();
        collectEntries(result, subLinks);
        return result;
    }

    /**
     * Depth-first and order-preserving, for example [A,[B,[C]],D] becomes [A,B,C,D]. Elements that
     * are neither entries nor lists are dropped silently.
     */
    private void collectEntries(List intoResult, List ori) {
        if (ori == null || ori.isEmpty())
            return;
        Object o = null;
        for (int i = 0; i < ori.size(); i++) {
            o = ori.get(i);
            if (o instanceof LinkValueEntry) {
                intoResult.add((LinkValueEntry) o);
            } else if (o instanceof List) {
                collectEntries(intoResult, (List) o);
            }
        }
    }

    /**
     * Returns null when the target has no entries or when folding yields nothing. ds supplies the
     * query info used for the Scope.
     */
    public IBooleanExpression getIExpression(String target, DataSet ds, JetRptReport report, JetUUniverse unv)
            throws ConditionException, JRScheduleException {
        List subLinks = this.getSubLinks(target, ds, report, unv);
        if (subLinks == null || subLinks.isEmpty())
            return null;
        ExpressionLogic logicExp = getIExpression(subLinks, ds.getQueryInfo(), report, unv);
        return logicExp == null ? null : logicExp.getExpression();
    }
}
