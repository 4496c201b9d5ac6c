/*
 * Prepares link-to-report conditions in two stages. The constructor binds every sub-link of every
 * target to a comparator value or a parameter, using the source data set's query info and report,
 * and builds parameter-link entries at once. Each getSubLinks call later resolves the stored
 * bindings against the target data set, report and universe given by the caller. Inherited
 * getFlatSubLinks and getIExpression work on those per-call results.
 */
package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;

public class LinkReportContext extends LinkToReportContext {

    private HashMap entriesByTarget;
    private ArrayList paramEntries;

    public LinkReportContext(LinkInfo linkInfo, List linkValueComparators, Map paramDesc, JetUUniverse unv)
            throws JRScheduleException {
        this(linkInfo, linkValueComparators, paramDesc, unv, true);
    }

    /**
     * Throws when any sub-link's main column has neither a comparator value nor a parameter. Every
     * target gets an entry list, possibly empty, which getSubLinks later reports as null.
     * linkInfo.getDataSet() must be non-null whenever sub-links or parameter links exist.
     */
    public LinkReportContext(LinkInfo linkInfo, List linkValueComparators, Map paramDesc, JetUUniverse unv,
            boolean isGenParam) throws JRScheduleException {
        Vector targets = linkInfo.getTargetName();
        if (targets != null && !targets.isEmpty()) {
            this.entriesByTarget = new HashMap();
            for (int i = 0; i < targets.size(); i++) {
                String target = (String) targets.get(i);
                List entries = new ArrayList();
                this.entriesByTarget.put(target, entries);
                List subLinks = linkInfo.getSubLinks(target);
                if (subLinks != null && !subLinks.isEmpty()) {
                    for (int ii = 0; ii < subLinks.size(); ii++) {
                        entries.add(genLinkValueEntry((JetRptSubLink) subLinks.get(ii), linkValueComparators,
                                paramDesc, linkInfo.getDataSet().getQueryInfo(), linkInfo.getReport(), unv));
                    }
                }
            }
        }
        // With isGenParam false, paramEntries stays null and getParamLinks returns null.
        if (isGenParam) {
            List paramLinks = linkInfo.getParamLinks();
            if (paramLinks != null && !paramLinks.isEmpty()) {
                this.paramEntries = new ArrayList();
                for (int i = 0; i < paramLinks.size(); i++) {
                    // The inner call binds the parameter link, and the outer call builds the entry
                    // from its uppercased sub column alone, without resolving it against a target
                    // query.
                    LinkValueEntry entry = genLinkValueEntry(genLinkValueEntry((JetRptParamLink) paramLinks.get(i),
                            linkValueComparators, paramDesc, linkInfo.getDataSet().getQueryInfo(), linkInfo
                                    .getReport(), unv));
                    paramEntries.add(entry);
                }
            }
        }
    }

    /**
     * Returns null for an unknown target or an empty list. Otherwise it builds a fresh list on
     * each call, resolving every stored binding against ds's query info, so ds must be non-null.
     * Every entry carries logic 0, so getIExpression joins them all with AND.
     */
    @Override
    protected List getSubLinks(String target, DataSet ds, JetRptReport report, JetUUniverse unv)
            throws JRScheduleException {
        if (this.entriesByTarget == null || !this.entriesByTarget.containsKey(target))
            return null;
        List list = (List) this.entriesByTarget.get(target);
        if (list == null || list.isEmpty())
            return null;
        ArrayList results = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            results.add(genLinkValueEntry((SubLinkValueEntry) it.next(), ds.getQueryInfo(), report, unv));
        }
        return results;
    }

    @Override
    public List getParamLinks() {
        // Returns a shallow copy, so callers may change the list but share the entry objects.
        return paramEntries == null ? null : (ArrayList) paramEntries.clone();
    }
}
