/*
 * Caches each template's field padding in twips and decides which report results go into RTF
 * output. Padding lookups are keyed by the field's template, so all fields that share a template
 * reuse one value. clear empties both padding maps together with the inherited cache.
 * getPageNumber turns an object's link into an absolute page by adding the page counts of the
 * communicators before the linked one. It needs setBaseCommunicator to have been called first.
 */
package jet.export.rtf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportCache;
import jet.util.Propertiable;
import jet.util.TreeIterater;

public class RtfCache extends ExportCache {

    /**
     * Maps a template to its left padding in twips as an Integer; null values are never stored.
     */
    private Hashtable paddingLeftCache = new Hashtable();
    private Hashtable paddingRightCache = new Hashtable();

    private Communicator baseCommunicator;

    public RtfCache(ExportAuxInfo auxInfo, String tagName) throws OutOfSpaceException, IOException {
        super(auxInfo, tagName);
    }

    public void setBaseCommunicator(Communicator baseCommunicator){
        this.baseCommunicator = baseCommunicator;
    }

    /**
     * A missing padding-left property, or one equal to 0, caches 0; any other value is converted
     * once and reused for every field of that template.
     */
    public int getFieldLeftPading(DSField field) {
        DSTemplatible template = field.getTemplate();
        Integer i = (Integer) paddingLeftCache.get(template);
        if (i == null) {
            Propertiable p = field.getPropertyByName("padding-left");
            int unit = 0;
            if (p != null) {
                unit = ((Number) p.getObject()).intValue();
                if (unit != 0) {
                    unit = unitToTwip(unit);
                }
            }
            // Caching 0 as well means a template without padding is looked up only once.
            i = unit;
            paddingLeftCache.put(template, i);
        }
        return i.intValue();
    }

    public int getFieldRightPading(DSField field) {
        DSTemplatible template = field.getTemplate();
        Integer i = (Integer) paddingRightCache.get(template);
        if (i == null) {
            Propertiable p = field.getPropertyByName("padding-right");
            int unit = 0;
            if (p != null) {
                unit = ((Number) p.getObject()).intValue();
                if (unit != 0) {
                    unit = unitToTwip(unit);
                }
            }
            i = unit;
            paddingRightCache.put(template, i);
        }
        return i.intValue();
    }

    @Override
    public void clear() {
        super.clear();
        paddingLeftCache.clear();
        paddingRightCache.clear();
    }

    /**
     * Converts a unit value to twips (1440 per inch).
     */
    public int unitToTwip(int sizeMM) {
        return Unit.convertUnitToPixel(sizeMM, 1440);
    }

    /**
     * Returns -1 in three cases: the object has no link (-1), the linked communicator is absent,
     * or its page for the link condition is negative. Otherwise getPageOffset gives the absolute
     * page.
     */
    public int getPageNumber(Communicator comm, JRObjectResult jobj) throws JRStopEngineException {
        int linkcomm = jobj.getLinkComm();
        int pageNum = -1;
        if (linkcomm != -1) {
            Communicator linkComm = comm.getLinkedComm(linkcomm);
            if (linkComm != null) {
                int linkedPage = linkComm.getLinkedPage(jobj.getLinkCondition());
                if (linkedPage >= 0) {
                    pageNum = getPageOffset(comm, linkcomm, linkedPage);
                }
            }
        }
        return pageNum;
    }

    /**
     * Walks the communicator tree from the base communicator in iterator order, adding each
     * visited communicator's page count until it meets the linked one. Example: linkPage 2 with
     * two earlier communicators of 3 and 4 pages gives 9. If the linked one is never met, the
     * pages of every visited communicator are added.
     */
    private int getPageOffset(Communicator thisComm, int thisCommID, int linkPage) {
        // getPageNumber never passes -1 for either value, so this early return is not reached from
        // it.
        if (thisCommID == -1 && linkPage == -1) {
            return linkPage;
        }

        TreeIterater linkTree = new TreeIterater(new CommNode(baseCommunicator), false);
        Communicator linkCom = thisComm.getLinkedComm(thisCommID);

        CommNode node;
        while ((node = (CommNode) linkTree.next()) != null) {
            Communicator aComm = node.getComm();
            if (aComm == linkCom) {
                return linkPage;
            }
            linkPage += aComm.getPageNum();
        }

        return linkPage;
    }

    /**
     * An object passes only if it meets four conditions. The base cache must accept it, and its
     * ExportToRTF property must be absent or true. A subreport type must not be in error. It must
     * have a visible size or qualify by its type code.
     */
    @Override
    public boolean isExport(JRObjectResult jobj) {
        boolean result = false;
        int type = jobj.getObjectType();
        boolean isexport = super.isExport(jobj);
        if (isexport) {
            Propertiable exportOption = jobj.getPropertyByName("ExportToRTF");
            if (exportOption != null) {
                result = ((Boolean) exportOption.getObject()).booleanValue();
            } else {
                result = true;
            }
        }

        if (result) {
            switch (type) {
                // Results with these three type codes are cast to DSSubReport, and one flagged as
                // error is dropped at once.
                case 33:
                case 37:
                case 45:
                    if (DSSubReport.class.cast(jobj).isError()) {
                        return false;
                    }
                    break;
                default:
            }
            if (jobj instanceof JRVisiableResult) {
                // A zero or negative width or height drops a visible result unless its type is
                // 262178; dropped results are traced when the log level allows.
                result = ((JRVisiableResult) jobj).getWidth() > 0 && ((JRVisiableResult) jobj).getHeight() > 0;
                if (!result) {
                    result = (type == 262178);
                    if (!result) {
                        if (JRLog.isError(3)) {
                            JRLog.trace(3, 2402204, String.valueOf(((JRVisiableResult) jobj).getObjectType()));
                            JRLog.trace(3, 2402205, ((JRVisiableResult) jobj).getWidth() + "*" + ((JRVisiableResult) jobj).getHeight());
                        }
                    }
                }
            } else {
                // Non-visible results pass only when bit 0x10 of their type is set: type 17 passes
                // and type 1 does not.
                result = ((type & 0x10) == 16);
            }
        }
        return result;
    }
}
