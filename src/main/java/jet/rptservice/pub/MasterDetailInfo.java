/*
 * Reads the master-detail link of a report object and flattens it into plain values and parallel
 * vectors that describe the detail report. The constructor does all the work once. findLinkValue
 * picks the link according to the object's type, and parseJoinOp turns the join operator into an
 * OP_ code. addConditions then stores each extra condition at a shared index as master column,
 * detail column, operator code and logic code. After construction, only the detail report name,
 * the detail view name and the parent query name can change.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.link.MasterDetailLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.Tools;

/**
 * master-detail info
 */
public class MasterDetailInfo {

    /**
     * Used for a join that has no operator. parseJoinOp itself never returns it, because unmatched
     * text throws.
     */
    public static final int OP_INVALID_VALUE = -1;

    public static final int OP_MORE_THAN = 0;
    public static final int OP_MORE_EQUAL = 1;
    public static final int OP_LESS_THAN = 2;
    public static final int OP_LESS_EQUAL = 3;
    public static final int OP_NOT_EQUAL = 4;
    public static final int OP_EQUAL = 5;
    public static final int OP_IN = 6;
    public static final int OP_NOTIN = 7;


    /**
     * These codes are stored in the logics vector as decimal strings. LOGIC_INVALID_VALUE is never
     * stored, because an unknown logic word throws.
     */
    public static final int LOGIC_INVALID_VALUE = -1;

    public static final int LOGIC_AND = 0;
    public static final int LOGIC_OR = 1;
    public static final int LOGIC_END = 2;


    /**
     * The object must resolve to a MasterDetailLinkValue, since linkValue is used directly after
     * findLinkValue returns.
     */
    public MasterDetailInfo(JetRptObject jetRptObject) throws JRScheduleException {

        parentComponentName = jetRptObject.getInstName();


        MasterDetailLinkValue linkValue = findLinkValue(jetRptObject);

        detailRptSetName = linkValue.getReportFileName();

        detailRptName = linkValue.getReportInstName();

        detailViewName = linkValue.getReportViewName();

        MasterDetailLinkValue.Join join = linkValue.getJoin();

        masterJoin = join.getColumnInMaster();

        detailJoin = join.getColumnInDetail();

        String opStr = join.getOperatorStr();

        try {
            // A missing operator leaves joinOp at -1. An unknown operator is reported as error
            // 220003, which replaces the exception from parseJoinOp.
            joinOp = opStr == null ? -1 : parseJoinOp(opStr);
        } catch (JRScheduleException e) {
            throw new JRScheduleException(220003);
        }


        // Condition operators are not rewrapped like the join operator. A bad condition operator
        // passes on the plain exception from parseJoinOp, and a bad logic word passes on error
        // 220017.
        addConditions(linkValue);


        List parameters = linkValue.getParameters();

        // Both parameter vectors stay null when the link has no parameter list. Otherwise, entry i
        // of each vector comes from the same parameter.
        if (parameters != null) {
            paraInMaster = new Vector();
            paraInDetail = new Vector();
            for (Iterator it = parameters.iterator(); it.hasNext();) {

                MasterDetailLinkValue.Parameter MasterDetailLinkParameter = (MasterDetailLinkValue.Parameter) it.next();

                paraInMaster.add(MasterDetailLinkParameter.getColumnInMaster());
                paraInDetail.add(MasterDetailLinkParameter.getParamInDetail());
            }
        }

        List targetCompInstNames = linkValue.getTargetCompInstNames();

        if (targetCompInstNames != null) {
            // Copied into a new Vector, so later changes to this vector do not touch the list held
            // by the link value.
            targetCompNames = new Vector(targetCompInstNames);
        }

        sameEncoding = linkValue.isSameEncode();
    }


    /**
     * Only fields, conditional link items, areas and pictures are checked. Any other type yields
     * null, as does an object with no simple link or no master-detail link.
     */
    private MasterDetailLinkValue findLinkValue(JetRptObject jetRptObject) {

        SimpleLinkValue slv = null;

        if (jetRptObject instanceof JetRptField) {

            slv = ((JetRptField) jetRptObject).getSimpleLinkValue();

        } else if (jetRptObject instanceof JetRptConditionalLinkItem) {

            slv = ((JetRptConditionalLinkItem) jetRptObject).getLinkValue();

        } else if (jetRptObject instanceof JetRptArea) {

            slv = ((JetRptArea) jetRptObject).getSimpleLinkValue();

        } else if (jetRptObject instanceof JetRptPicture) {

            slv = ((JetRptPicture) jetRptObject).getSimpleLinkValue();
        }
        MasterDetailLinkValue linkValue = null;

        if (slv != null) {
            linkValue = slv.getMasterDetailLinkValue();
        }
        return linkValue;
    }


    private void addConditions(MasterDetailLinkValue linkValue) throws JRScheduleException {

        List conditions = linkValue.getConditions();

        // With no conditions, all four vectors stay null rather than empty, so users of their
        // getters must handle null.
        if (conditions == null || conditions.isEmpty()) {
            return;
        }

        masterCols = new Vector();
        detailCols = new Vector();
        ops = new Vector();
        logics = new Vector();

        for (Iterator it = conditions.iterator(); it.hasNext();) {

            MasterDetailLinkValue.Condition condition = (MasterDetailLinkValue.Condition) it.next();

            masterCols.add(condition.getColumnInMaster());
            detailCols.add(condition.getColumnInDetail());

            // Both codes are stored as decimal strings. For example, a condition with '<' and
            // 'and' adds "0" to ops and "0" to logics.
            ops.add(toOperatorString(condition.getOperatorStr()));
            logics.add(toLogicString(condition.getLogicStr()));
        }
    }


    /**
     * Matching is exact and case-sensitive, so 'in' throws. Comparisons are stored mirrored: '>='
     * gives OP_LESS_EQUAL (3) and '<' gives OP_MORE_THAN (0). '<>', '=', 'IN' and 'NOTIN' map to
     * the constants of the same meaning.
     */
    private int parseJoinOp(String joinOpStr) throws JRScheduleException {

        int type = OP_INVALID_VALUE;

        if (joinOpStr.equals(">=")) {
            type = OP_LESS_EQUAL;
        } else if (joinOpStr.equals(">")) {
            type = OP_LESS_THAN;
        } else if (joinOpStr.equals("<=")) {
            type = OP_MORE_EQUAL;
        } else if (joinOpStr.equals("<")) {
            type = OP_MORE_THAN;
        } else if (joinOpStr.equals("<>")) {
            type = OP_NOT_EQUAL;
        } else if (joinOpStr.equals("=")) {
            type = OP_EQUAL;
        } else if (joinOpStr.equals("IN")) {
            type = OP_IN;
        } else if (joinOpStr.equals("NOTIN")) {

            type = OP_NOTIN;

        } else {

            if (JRLog.isError(1)) {
                JRLog.error(1, "trace master detail op: " + joinOpStr);
            }
            throw new JRScheduleException();
        }
        return type;
    }


    private String toOperatorString(String opStr) throws JRScheduleException {
        return String.valueOf(parseJoinOp(opStr));
    }


    /**
     * Matching is case-insensitive, so 'Or' gives "1". Any other word throws error 220017 with
     * that word as its argument.
     */
    private String toLogicString(String logicStr) throws JRScheduleException {


        int type = LOGIC_INVALID_VALUE;

        if (logicStr.equalsIgnoreCase("AND")) {

            type = LOGIC_AND;

        } else if (logicStr.equalsIgnoreCase("OR")) {

            type = LOGIC_OR;

        } else if (logicStr.equalsIgnoreCase("END")) {

            type = LOGIC_END;

        } else {
            throw new JRScheduleException(220017, new String[]{logicStr}, null);
        }

        return String.valueOf(type);
    }


    public String getParentComponentName() {
        return parentComponentName;
    }

    public String getDetailRptSetName() {
        return detailRptSetName;
    }

    /**
     * Replaces the name that was read from the link at construction.
     */
    public void setDetailRptName(String detailRptName) {
        this.detailRptName = detailRptName;
    }


    public String getDetailRptName() {
        return detailRptName;
    }

    public void setDetailViewName(String detailViewName) {
        this.detailViewName = detailViewName;
    }


    public String getDetailViewName() {
        return detailViewName;
    }

    public String getMasterJoin() {
        return masterJoin;
    }

    public int getJoinOp() {
        return joinOp;
    }

    public String getDetailJoin() {
        return detailJoin;
    }

    /**
     * These getters return the internal vectors rather than copies, and each one may be null.
     */
    public Vector getMasterCols() {
        return masterCols;
    }

    public Vector getOps() {
        return ops;
    }

    public Vector getDetailCols() {
        return detailCols;
    }

    public Vector getLogics() {
        return logics;
    }

    public Vector getParaInMaster() {
        return paraInMaster;
    }

    public Vector getParaInDetail() {
        return paraInDetail;
    }

    public Vector getTargetCompName() {
        return targetCompNames;
    }


    public boolean isSameEncoding() {
        return sameEncoding;
    }

    /**
     * This field is set only through this method and stays null until it is called.
     */
    public void setParentQueryDCName(String parentQueryDCName) {
        this.parentQueryDCName = parentQueryDCName;
    }


    public String getParentQueryDCName() {
        return parentQueryDCName;
    }

    /**
     * Sections are appended with no separator between them, so each label runs straight on from
     * the previous value.
     */
    public String toString() {


        StringBuffer sb = new StringBuffer();

        sb.append("parentComponentName: " + parentComponentName);

        sb.append("parentQueryDCName: " + parentQueryDCName);

        sb.append("rptSetName: " + detailRptSetName);
        sb.append("rptName: " + detailRptName);
        sb.append("viewName: " + detailViewName);


        sb.append("masterJoin: " + masterJoin);
        sb.append("joinOp: " + joinOp);

        sb.append("detailJoin: " + detailJoin);

        sb.append("masterCols: " + Tools.toString(masterCols));

        sb.append("ops: " + Tools.toString(ops));

        sb.append("detailCols: " + Tools.toString(detailCols));


        sb.append("logics: " + Tools.toString(logics));


        sb.append("paraInMaster: " + Tools.toString(paraInMaster));

        sb.append("paraInDetail: " + Tools.toString(paraInDetail));

        sb.append("targetComponentName: " + Tools.toString(targetCompNames));

        sb.append("sameEncoding: " + sameEncoding);
        return sb.toString();
    }


    private String parentComponentName = null;

    private String parentQueryDCName = null;


    private String detailRptSetName;
    private String detailRptName;
    private String detailViewName;

    private String masterJoin;

    private int joinOp;

    private String detailJoin;

    private Vector masterCols;
    private Vector ops;
    private Vector detailCols;
    private Vector logics;

    private Vector paraInMaster;
    private Vector paraInDetail;

    private Vector targetCompNames;

    boolean sameEncoding;
}
