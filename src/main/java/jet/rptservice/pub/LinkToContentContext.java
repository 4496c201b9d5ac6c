/*
 * Builds the filter for a link to content. The constructor binds each target condition to a
 * comparator value or a parameter using the source data set's query info, with no report, and
 * builds parameter-link entries right away. getIExpression resolves the stored bindings against
 * the target query info held by LinkToContentInfo and folds them into a single expression.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;

public class LinkToContentContext extends LinkContext {

    private LinkToContentInfo contentInfo;
    private ArrayList subLinkEntries;
    private ArrayList paramEntries;

    /**
     * Throws when a condition's main column has neither a comparator value nor a parameter.
     * linkInfo.getDataSet() must be non-null when conditions or parameter links exist.
     */
    public LinkToContentContext(LinkToContentInfo linkInfo, List linkValueComparators, Map paramDesc, JetUUniverse unv)
            throws JRScheduleException {
        this.contentInfo = linkInfo;
        List subLinks = linkInfo.getSubLinks();
        if (subLinks != null && !subLinks.isEmpty()) {
            this.subLinkEntries = new ArrayList();
            for (Iterator entriesIt = subLinks.iterator(); entriesIt.hasNext();) {
                SubLinkValueEntry subLinkValue = genLinkValueEntry((JetRptSubLink) entriesIt.next(),
                        linkValueComparators, paramDesc, linkInfo.getDataSet().getQueryInfo(), null, unv);
                subLinkEntries.add(subLinkValue);
            }
        }

        List paramLinks = linkInfo.getParamLinks();
        if (paramLinks != null && !paramLinks.isEmpty()) {
            this.paramEntries = new ArrayList();
            for (Iterator entriesIt = paramLinks.iterator(); entriesIt.hasNext();) {
                LinkValueEntry entry = genLinkValueEntry(genLinkValueEntry((JetRptParamLink) entriesIt.next(),
                        linkValueComparators, paramDesc, linkInfo.getDataSet().getQueryInfo(), null, unv));
                paramEntries.add(entry);
            }

        }
    }

    /**
     * Returns null when there are no bound conditions, otherwise a new list on each call. Column
     * attributes are resolved against the target query info, with a null report.
     */
    private List resolveSubLinkEntries(JetUUniverse unv) throws JRScheduleException {
        if (subLinkEntries == null || subLinkEntries.isEmpty())
            return null;

        ArrayList result = new ArrayList();
        for (Iterator it = subLinkEntries.iterator(); it.hasNext();) {
            result.add(genLinkValueEntry((SubLinkValueEntry) it.next(), this.contentInfo.getTargetQueryInfo(), null,
                    unv));
        }
        return result;
    }

    @Override
    public List getParamLinks() {
        // Returns a shallow copy, so callers can change the list without touching this context's
        // own.
        return paramEntries == null ? null : (ArrayList) paramEntries.clone();
    }

    /**
     * Returns null when there are no conditions. Every entry here has logic 0, so the conditions
     * are all joined with AND, for example A, B, C become AND(AND(A,B),C).
     */
    public IBooleanExpression getIExpression(JetUUniverse unv) throws ConditionException, JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "LinkToContentContext.getIExpression()..., unv: " + unv);
        }
        List linkValueEntries = resolveSubLinkEntries(unv);
        if (linkValueEntries == null || linkValueEntries.isEmpty()) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of LinkToContentContext.getIExpression()..., getSubLinks(unv) is null/blank, return null.");
            }
            return null;
        }
        ExpressionLogic logicExp = getIExpression(linkValueEntries, this.contentInfo.getTargetQueryInfo(),
                null, unv);
        IBooleanExpression expression = logicExp == null ? null : logicExp.getExpression();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of LinkToContentContext.getIExpression()..., return: " + expression);
        }
        return expression;
    }
}
