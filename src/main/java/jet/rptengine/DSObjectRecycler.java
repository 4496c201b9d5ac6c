/*
 * Keeps finished detail sections in a fixed ring of 100 slots so later output can reuse them
 * instead of allocating new ones. dumpDSPage scans a page's children and decides once per detail
 * panel, through setRecycleStatus, whether that panel's output is fixed enough to reuse. It then
 * queues, through dumpSection, only the sections that kept the panel's nominal height.
 * recycleSection hands back the oldest queued section only when it came from the same panel, and
 * otherwise returns a new one. head, tail, full and empty are shared by those two methods, while
 * createResult separately maps an object type code to a fresh result instance.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSChartORGNode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSInputControlObject;
import jet.datastream.DSLabel;
import jet.datastream.DSMapTextField;
import jet.datastream.DSMarker;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSOLEObj;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPolyLine;
import jet.datastream.DSSelectControlObject;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubBody;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;

public class DSObjectRecycler {

    /**
     * Fixed ring size, used both to allocate the sections array and as the wrap limit for head and
     * tail.
     */
    private int capacity = 100;
    /**
     * tail is the next free slot written by dumpSection and head is the oldest queued slot read by
     * recycleSection; both wrap back to 0 when they reach capacity.
     */
    private int tail, head;
    /**
     * These flags are needed because head equals tail both when the ring is empty and when it is
     * full, and the flags tell the two states apart; the ring starts empty.
     */
    private boolean full, empty = true;
    private boolean suppressedIfNull;
    /**
     * Relies on capacity being declared and initialised above this field, so the array gets 100
     * slots.
     */
    private JDSSection[] sections = new JDSSection[capacity];
    /**
     * Set to true whenever recycleSection hands back a queued section; nothing in this class
     * resets it to false.
     */
    public boolean rec;
    private int wordWrap;

    void dumpDSPage(DSPage page) {
        Vector v = page.getChildren();
        int size = v.size();
        for (int k = 0; k < size; k++) {
            JRObjectResult r = (JRObjectResult) v.elementAt(k);
            // 519: detail section
            if (r.getObjectType() == 519) {
                JDSSection s = (JDSSection) r;
                JetRptDetailPanel panel = (JetRptDetailPanel) s.getTemplate();
                int h = panel.iNHeight;
                // Recycle status is computed only once per panel, and the refreshed flag records
                // that it was done, so sections on later pages reuse the stored answer.
                if (!panel.isRefreshed()) {
                    setRecycleStatus(panel);
                    panel.setRefreshed(true);
                }
                // Only sections whose height equals the panel's iNHeight go on to the
                // recyclability check; for example, with a panel height of 40, a section of height
                // 55 is never queued.
                if (s.getHeight() == h) {
                    if (panel.canBeRecycled()) {
                        dumpSection(s);
                    }
                }
            }
        }
    }
    
    /**
     * Decides whether a detail panel's output may be reused and stores the answer with
     * setRecycled. Any disqualifying setting stores false and returns at once, and true is stored
     * only after every child passes. A cached, visible, unsuppressed panel with no children
     * therefore gets true.
     */
    public static void setRecycleStatus(JetRptDetailPanel panel) {
        if (!panel.bNCache) {
            panel.setRecycled(false);
            return;
        }
        if (panel.bFInvisible || panel.bFSuppressed) {
            panel.setRecycled(false);
            return;
        }
        Vector v = panel.getChildren();
        for (int i=0; i<v.size(); i++) {
            JRObjectTemplate o = (JRObjectTemplate) v.elementAt(i);
            // A subreport or crosstab child anywhere in the panel disqualifies the whole panel.
            if ((o instanceof JetRptSubReport) ||
                (o instanceof JetRptCTCrossTab)) {
                panel.setRecycled(false);
                return;
            }
            // Any one of these six flags on a child of any type disqualifies the panel.
            if (o.bFX ||
                o.bFY ||
                o.bFWidth ||
                o.bFHeight ||
                o.bFSuppressed ||
                o.bFInvisible ) {
                panel.setRecycled(false);
                return;
            }
            // In this else-if chain, a child matched by an earlier branch is never tested by a
            // later one, so the order of the instanceof tests decides which set of flags applies.
            if (o instanceof JetRptDBField) {
                JetRptDBField field = (JetRptDBField) o;
                if (field.bFSuppressedIfNull ||
                    field.bNSuppressedIfNull ||
                    field.bFWordWrap ||
                    field.bNWordWrap ||
                    field.bFAutoFit ||
                    field.bNAutoFit) {
                    panel.setRecycled(false);
                    return;
                }
            }else if (o instanceof JetRptSystemField) {
                JetRptSystemField field = (JetRptSystemField) o;
                int dataType = field.iNFieldType;
                // Because && binds tighter than ||, the bN wrap and autofit flags disqualify only
                // data types 12 and 8. Type 8 with bNWordWrap fails, while type 5 with only
                // bNWordWrap passes. bFWordWrap or bFAutoFit fail for any type.
                if (field.bFWordWrap ||
                    field.bFAutoFit ||
                    (dataType == 12 ||
                     dataType == 8) &&
                    (field.bNWordWrap || field.bNAutoFit)) {
                    panel.setRecycled(false);
                    return;                     
                }
            }else if (o instanceof JetRptField) {
                JetRptField field = (JetRptField) o;
                if (field.bFWordWrap ||
                    field.bFAutoFit) {
                    panel.setRecycled(false);
                    return;
                }
            }
        }
        panel.setRecycled(true);
    }

    /**
     * Queues a section at tail after clearing its parent link; when the ring is already full, the
     * section is not stored.
     */
    void dumpSection(JDSSection s) {
        if (!full) {
            s.setParent(null);
            sections[tail++] = s;
            // Wrap example: storing at slot 99 moves tail to 100, which resets it to 0; if head is
            // also 0, the ring is now full.
            if (tail >= capacity) {
                tail = 0;
            }
            if (tail == head) {
                full = true;
            }
            empty = false;
        }
    }

    /**
     * Reuses the oldest queued section only if its template is this exact panel instance, compared
     * by reference. Otherwise, or when the ring is empty, it returns a new JDSSection and leaves
     * the queue as it was, so a head section from another panel stays queued.
     */
    public JDSSection recycleSection(JetRptDetailPanel panel) {
        if (!empty) {
            JDSSection s = sections[head];
            if (panel == (JetRptDetailPanel) s.getTemplate()) {
                head++;
                if (head >= capacity) {
                    head = 0;
                }
                // Taking an item always frees a slot, so full is cleared, while empty is set only
                // when head catches up with tail.
                if (head == tail) {
                    empty = true;
                }
                full = false;
                rec = true;
                return s;
            }
        }
        return new JDSSection();
    }

    /**
     * Releases the ring array and with it the references to every queued section; head, tail and
     * the flags keep their values.
     */
    void emptyRecycler() {
        sections = null;
    }

    /**
     * Despite its name, this always builds a new object through createResult, and the section ring
     * is not consulted.
     */
    public JRObjectResult recycleADSObject(int type) {
        return createResult(type);
    }
    /**
     * Maps a result type code to a fresh instance of the matching class. Several codes share a
     * class, for example 33 and 45 both give JDSSubReport. Any code not listed yields null, which
     * is returned to the caller as is.
     */
    private final static JRObjectResult createResult(int type) {
        JRObjectResult o = null;
        switch(type) {
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
                o = new DSShape();
                break;
            case 33:
                o = new JDSSubReport();
                break;
            case 34:
                o = new JDSCrossTab();
                break;
            case 36:
                o = new JDSTextObj();
                break;
            case 40:
                o = new JDSMap();
                break;
            case 41:
                o = new DSArea();
                break;
            case 45:
                o = new JDSSubReport();
                break;
            case 46:
                o = new DSTabular();
                break;
            case 47:
                o = new DSTabularCell();
                break;
            case 69:
            case 70:
            case 72:
            case 74:
                o = new JRObjectResult();
                break;
            case 71:
                o = new DSChartPlatform();
                break;
            case 77:
                o = new DSChartORGNode();
                break;
            case 128:
            case 129:
                o = new JDSPicture();
                break;
            case 257:
                o = new JDSField();
                break;
            case 258:
                o = new JDSDBField();
                break;
            case 260:
                o = new JDSSystemField();
                break;
            case 261:
                o = new JDSParameterField();
                break;
            case 263:
                o = new DSCTField();
                break;
            case 264:
                o = new DSBarcode();
                break;
            case 265:
                o = new DSLabel();
                break;
            case 266:
                o = new JDSOtherField();
                break;
            case 513:
            case 514:
            case 515:
            case 516:
            case 517:
            case 518:
            case 519:
            case 2561:
            case 2562:
            case 2563:
            case 2564:
                o = new JDSSection();
                break;
            case 2565:
            case 262181:
                o = new DSTextBox();
                break;
            case 65537:
                o = new DSInputControlObject();
                break;
            case 65538:
                o = new DSSelectControlObject();
                break;
            case 65539:
                o = new DSGroupControlImg();
                break;
            case 65540:
                o = new DSFilterControl();
                break;
            case 65541:
                o = new DSNavigateButton();
                break;
            case 65542:
                o = new DSSlider();
                break;
            case 262177:
                o = new DSBody();
                break;
            case 262178:
                o = new DSParagraph();
                break;
            case 262182:
                o = new DSSubBody();
                break;
            case 262183:
                o = new DSMultiValueContainer();
                break;
            case 262184:
                o = new DSParameterForm();
                break;
            case 262185:
                o = new DSNavigateControl();
                break;
            case 393238:
                o = new DSPolyLine();
                break;
            case 393473:
                o = new DSMapTextField();
                break;
            case 393513:
                o = new DSAreaLabel();
                break;
            case 393514:
                o = new DSAreaDBField();
                break;
            case 1048578:
                o = new DSOLEObj();
                break;
            case 33554465:
                o = new DSGMap();
                break;
            case 33554466:
                o = new DSMarker();
                break;
            case 67108897:
                o = new DSGeoMap();
                break;
        }
        return o;
    }
}
