/*
 * Acts as the root of a report's object tree and keeps every report-wide setting in two forms:
 * property objects for editing, and plain fields read at run time. The editable property objects
 * exist only after setEditable. toPrimitive copies one of them, chosen by name through the static
 * propIds table, into its field, while setInt, setPrimUnit and setChangeBy write the fields
 * directly. writePrim serializes the fields with ids drawn from a map that callers share across
 * objects. Run-time getters return the fields or, when a property is bound to a formula name,
 * evaluate that formula through a JRObjectResult with the field as the fallback. The class also
 * tracks the tree's data source, page panel, guidelines and TOC, lists sections and group panels
 * in a fixed traversal order, and frees memory through reference counting.
 */
package jet.report;

import com.mirevo.resstore.ResourceStore;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.connect.Record;
import jet.controls.JetAttachable;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetMultiSel;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetURLCommand;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.ie.WriterTool;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * <p>Description:This is the Root of the Tree,
 * it do the whole Report's operation</p>
 */

public class JetRptReportPanel extends JetRptGroupPanel implements JetRootable {
    /**
     * Starts at the same constant that afterInit assigns again; setVersion can replace it
     * afterwards.
     */
    private int version = 65648;

    public String errorMsg = "";
    /**
     * naming table to record used naming & usable naming when add a new object
     */
    private Hashtable namingTable = new Hashtable();
    /**
     * Read through getNamingCount, which replaces a null table with a new empty one; destory
     * empties both naming tables.
     */
    private Hashtable namingCount = new Hashtable();
    /**
     * When true, free never releases memory, whatever the reference count is.
     */
    boolean bStandAlone = false;
    /**
     * Guarded by the object's monitor, since refer, free and getRefCount are all synchronized.
     */
    private int refCount = 0;
    /**
     * When true, free keeps the tree alive even when the reference count reaches zero.
     */
    private boolean cached = false;
    /**
     * These property objects stay null until setEditable calls initEditableProperties, so code
     * that reads them, such as toPrimitive and add, checks for that case first.
     */
    public JetString universeName;
    public JetTemplateProperty templateName;
    public JetStringList dataDriver;
    public JetString noRecordTip;
    public JetString tplName;
    public JetString groupID;
    public JetString itemID;
    public JetString rootLabel;
    public JetString colWidthList;
    public JetBoolean compressIfNoRecord;
    public JetUnitNumber appletWidth;
    public JetUnitNumber appletHeight;
    public JetBoolean zipResult;
    public JetBoolean horizontal;
    public JetBoolean showSubHeaderFooter;
    public JetNumber recordsPerPage;
    public JetNumber maxPageNumber;
    public JetNumber resultBufferSize;
    public JetNumber excelBufferSize;
    public JetNumber rowsPerSheet;
    public JetNumber key;
    public JetNumber restrict;
    public JetNumber maxRecords;
    public JetBoolean paraListAuto;

    /**
     * these property follows  are not appear at the JetProperty,
     * but still be viewed by the user and changeable through the
     * specific dialogs. so do the changeBy stuff
     */
    public boolean bNCompressIfNoRecord;
    public boolean bNZipResult;
    public boolean bNHorizontal;
    public boolean bNShowSubHeaderFooter;
    /**
     * Each bF flag tells the run-time getters to evaluate the formula named in the matching cF
     * field instead of returning the plain value.
     */
    public boolean bFNoRecordTip = false;
    public boolean bFCompressIfNoRecord = false;
    public boolean bFZipResult = false;
    public boolean bFShowSubHeaderFooter = false;
    public boolean bNParaListAuto = true;
    public boolean bFParaListAuto = false;
    public int iNAppletWidth;
    public int iNAppletHeight;
    /**
     * The -1, 4 and 1 defaults here match the defaults given to the matching JetNumber properties
     * in initEditableProperties.
     */
    public int iNRecordsPerPage = -1;
    public int iNMaxPageNumber = -1;
    public int iNResultBufferSize = 4;
    public int iNExcelBufferSize = 1;
    public int iNRowsPerSheet = -1;
    public int iNKey;
    public int iNRestrict;
    public int iNMaxRecords = -1;

    /**
     * String fields start empty, except NoRecordTip, Template and RootLabel, which the constructor
     * overwrites.
     */
    public String sNCatalogName = "";
    public String sNTemplate = "";
    public String sNDataDriver = "";
    public String sNNoRecordTip = "";
    public String sNTplName = "";
    public String sNGroupID = "";
    public String sNItemID = "";
    public String sNRootLabel = "";
    public String sNColWidthList = "";

    /**************以F开头的变量是存changeBy属性的******************/
    public String cFNoRecordTip;
    public String cFCompressIfNoRecord;
    public String cFZipResult;
    public String cFShowSubHeaderFooter;
    public String cFParaListAuto;
    /**
     * 以下是Primitive属性
     */
    private boolean primPropsAdded = false;
    private Hashtable primPropMap = new Hashtable();
    /**
     * A static name-to-id table filled in the static block. Every switch below looks a property
     * name up here, so a name missing from this table is handled only by the superclass.
     */
    private static Hashtable propIds = new Hashtable();
    public JetStringList stlGroup;
    public JetBoolean fastPass;
    public JetBoolean columned;
    public JetBoolean noTempFile;
    public JetURLCommand beforeRun;
    public JetURLCommand afterRun;
    public JetURLCommand afterInitParameter;
    public JetURLCommand importParamValues;
    public JetColor background;
    public JetBoolean nationalLanguageSupport;
    protected JetVector sortParameter;
    public JetBoolean isOlap;
    public JetMultiSel fontNamess;
    public JetString importJavaScript;

    /**
     * Creates the properties that every instance needs, then seeds the primitive fields with
     * defaults; the editable property objects are created later, by setEditable.
     */
    public JetRptReportPanel() {
        initProperties();
        // Adds this class's share to the inherited primProSize count.
        primProSize += 21;
        bNCompressIfNoRecord = false;
        sNNoRecordTip = "There is no record fetched.";
        sNTemplate = "Normal";
        sNRootLabel = "Report";
        // Width and height are stored in layout units converted from 500 by 300 pixels, while
        // initEditableProperties sets the editable properties to 500 and 300 directly.
        iNAppletWidth = Unit.convertPixelToUnit(500);
        iNAppletHeight = Unit.convertPixelToUnit(300);
    }

    /**
     * Builds the map lazily: the first call takes the superclass map and adds this class's names
     * with their ids, and later calls return the same object. The entries go into whatever map
     * super.getPrimProp returns, not into a copy of it.
     */
    public Hashtable getPrimProp() {
        if (!primPropsAdded) {
            primPropsAdded = true;
            primPropMap = super.getPrimProp();
            primPropMap.put("CatalogName", Integer.valueOf(125));
            primPropMap.put("Template", Integer.valueOf(141));
            primPropMap.put("DataDriver", Integer.valueOf(126));
            primPropMap.put("NoRecordTip", Integer.valueOf(127));
            primPropMap.put("tplName", Integer.valueOf(128));
            primPropMap.put("groupID", Integer.valueOf(129));
            primPropMap.put("itemID", Integer.valueOf(130));
            primPropMap.put("CompressIfNoRecord", Integer.valueOf(131));
            primPropMap.put("ZipResult", Integer.valueOf(132));
            primPropMap.put("Horizontal", Integer.valueOf(133));
            primPropMap.put("ShowSubHeaderFooter", Integer.valueOf(134));
            primPropMap.put("AppletWidth", Integer.valueOf(135));
            primPropMap.put("AppletHeight", Integer.valueOf(136));
            primPropMap.put("RecordsPerPage", Integer.valueOf(79));
            primPropMap.put("MaxPageNumber", Integer.valueOf(80));
            primPropMap.put("ResultBufferSize", Integer.valueOf(137));
            primPropMap.put("ExcelBufferSize", Integer.valueOf(147));
            primPropMap.put("RowsPerSheet", Integer.valueOf(150));
            primPropMap.put("key", Integer.valueOf(138));
            primPropMap.put("restrict", Integer.valueOf(139));
            primPropMap.put("MaxRecords", Integer.valueOf(140));
            primPropMap.put("ParaListAuto", Integer.valueOf(142));
        }
        return primPropMap;
    }

    public boolean isEditable() {
        return bEditable;
    }

    /**
     * The superclass call comes first; initEditableProperties then creates the property objects
     * that toPrimitive, add and beforeSave read.
     */
    public void setEditable() {
        super.setEditable();
        initEditableProperties();
    }

    /**
     * Copies one editable property into its primitive field, chosen by the id that propIds gives
     * the name. For NoRecordTip, CompressIfNoRecord, ZipResult and ShowSubHeaderFooter it also
     * records the bound formula name and sets the flag that the run-time getters test.
     */
    public void toPrimitive(String prop) {
        // paraListAuto is created only by initEditableProperties, so a null here means the
        // property objects do not exist and there is nothing to copy.
        if (paraListAuto == null) {
            return;
        }
        String changeBy = null;
        boolean bHasF = false;
        Integer o = (Integer) propIds.get(prop);
        // Names this class does not own are copied by the superclass instead, and nothing further
        // happens here.
        if (o == null) {
            super.toPrimitive(prop);
            return;
        }
        int id = o.intValue();
        switch (id) {
            case 79:
                iNRecordsPerPage = recordsPerPage.get();
                bHasF = true;
                break;
            case 80:
                iNMaxPageNumber = maxPageNumber.get();
                bHasF = true;
                break;
            case 125:
                sNCatalogName = universeName.get();
                bHasF = true;
                break;
            case 126:
                sNDataDriver = dataDriver.get();
                bHasF = true;
                break;
            case 127:
                sNNoRecordTip = noRecordTip.get();
                // getRuntimeChangeBy gives the bound formula name or null. A null clears the flag,
                // so removing a formula takes effect at the next copy.
                cFNoRecordTip = (String) noRecordTip.getRuntimeChangeBy();
                bFNoRecordTip = (cFNoRecordTip != null);
                if (bFNoRecordTip) {
                    changeBy = cFNoRecordTip;
                }
                bHasF = true;
                break;
            case 128:
                sNTplName = tplName.get();
                bHasF = true;
                break;
            case 129:
                sNGroupID = groupID.get();
                bHasF = true;
                break;
            case 130:
                sNItemID = itemID.get();
                bHasF = true;
                break;
            case 131:
                bNCompressIfNoRecord = compressIfNoRecord.get();
                cFCompressIfNoRecord = (String) compressIfNoRecord.getRuntimeChangeBy();
                bFCompressIfNoRecord = (cFCompressIfNoRecord != null);
                if (bFCompressIfNoRecord) {
                    changeBy = cFCompressIfNoRecord;
                }
                bHasF = true;
                break;
            case 132:
                bNZipResult = zipResult.get();
                cFZipResult = (String) zipResult.getRuntimeChangeBy();
                bFZipResult = (cFZipResult != null);
                if (bFZipResult) {
                    changeBy = cFZipResult;
                }
                bHasF = true;
                break;
            case 133:
                bNHorizontal = horizontal.get();
                bHasF = true;
                break;
            case 134:
                bNShowSubHeaderFooter = showSubHeaderFooter.get();
                cFShowSubHeaderFooter = (String) showSubHeaderFooter.getRuntimeChangeBy();
                bFShowSubHeaderFooter = (cFShowSubHeaderFooter != null);
                if (bFShowSubHeaderFooter) {
                    changeBy = cFShowSubHeaderFooter;
                }
                bHasF = true;
                break;
            case 135:
                iNAppletWidth = appletWidth.getUnit();
                bHasF = true;
                break;
            case 136:
                iNAppletHeight = appletHeight.getUnit();
                bHasF = true;
                break;
            case 137:
                iNResultBufferSize = resultBufferSize.get();
                bHasF = true;
                break;
            case 147:
                iNExcelBufferSize = excelBufferSize.get();
                bHasF = true;
                break;
            case 150:
                iNRowsPerSheet = rowsPerSheet.get();
                bHasF = true;
                break;
            case 138:
                iNKey = key.get();
                bHasF = true;
                break;
            case 153:
                sNColWidthList = colWidthList.get();
                bHasF = true;
                break;
            case 139:
                iNRestrict = restrict.get();
                bHasF = true;
                break;
            case 140:
                iNMaxRecords = maxRecords.get();
                bHasF = true;
                break;
            case 141:
                sNTemplate = templateName.get();
                bHasF = true;
                break;
            case 142:
                bNParaListAuto = paraListAuto.get();
                bHasF = true;
                break;
            default:
                break;
        }
        // Only a non-null formula name is registered with addPrimByF, together with the numeric
        // id. For example, NoRecordTip bound to formula f registers (f, 127), while an unbound tip
        // registers nothing.
        if (bHasF && changeBy != null) {
            addPrimByF(changeBy, id);
        }
    }

    /**
     * Sets the template list shared by all instances.
     *
     * @param templates the available templates
     */

    public static void changeTemplateEditor(Vector templates) {
        // The vector is assigned to a static field of JetTemplateProperty, not copied, so every
        // template property sees the same list, including later changes the caller makes to it.
        JetTemplateProperty.templates = templates;
    }

    /**
     * @see JetRootable#setNamingTable(Hashtable)
     * @param h the naming used
     */

    public void setNamingTable(Hashtable h) {
        // The table is stored as given, so the caller and this root share one object from then on.
        this.namingTable = h;
    }

    public Hashtable getNamingTable() {
        return namingTable;
    }

    /**
     * @see JetRootable#setNamingCount(Hashtable)
     */

    public void setNamingCount(Hashtable count) {
        // A null is allowed here, because getNamingCount replaces it with an empty table.
        this.namingCount = count;
    }


    public Hashtable getNamingCount() {
        if (namingCount == null) {
            namingCount = new Hashtable();
        }
        return namingCount;
    }

    /**
     * JetAttachables can specify whatever group they want to maintain. e.g. Horizontal Guidelines
     *
     * @param child the object need to be added
     * @return the object added
     */

    public JetObject add(JetObject child) {
        // Attachables such as guidelines are kept in the guidelines vector instead of the child
        // list, with this root as both their reference object and their parent.
        if (child instanceof JetAttachable){
            JetAttachable attachable = (JetAttachable) child;
            guidelines.addElement(attachable);
            attachable.setRefObj(this);
            child.setParent(this);
            return child;
        } else {
            // All other children go through the superclass, and the object it returns is the one
            // repositioned below.
            JetObject o = super.add(child);
            if (child instanceof JetRptPagePanel) {
                // The page panel is remembered for the group and section lookups, and it takes its
                // orientation from the primitive Horizontal value.
                pagePanel = (JetRptPagePanel) child;
                pagePanel.setOrientation(bNHorizontal);
            } else if(child instanceof JetRptDataSource) {
                // The data source is remembered and then moved to index 0 of the child list
                // wherever super.add placed it; for example, if super.add appended it to [page,
                // toc], the list becomes [source, page, toc].
                dataSource = (JetRptDataSource) child;
                Vector children = getChildren();
                children.removeElement(o);
                //move the data source to the first position in the tree panel
                children.insertElementAt(o, 0);
            }
            // The bEditable test guards the read of horizontal, which is null until setEditable
            // creates it. A horizontal report gives a section a width edit flag of 2 and a height
            // flag of 0, and a vertical report gives the reverse.
            if (bEditable && child instanceof JetRptSection) {
                ((JetRptSection) child).width.setEditFlag(horizontal.get() ? 2 : 0);
                ((JetRptSection) child).height.setEditFlag(horizontal.get() ? 0 : 2);
            }
            return o;
        }
    }

    /**
     * Detaches the child the way add attached it. The parent is cleared first, attachables leave
     * the guidelines vector and lose their reference object, and all other children are taken
     * straight off the child list without calling the superclass remove.
     */
    public JetObject remove(JetObject child) {
        child.setParent(null);
        if (child instanceof JetAttachable){
            JetAttachable att = (JetAttachable) child;
            guidelines.removeElement(att);
            att.setRefObj(null);
        } else {
            children.removeElement(child);
        }
        if (child instanceof JRObjectTemplate) {

        }
        return child;
    }

    /**
     * Returns a fixed name, unlike getPrefix, which looks its label up through JResource.
     */
    public String getInstancePrefix() {
        return "Report";
    }

    public String getPrefix() {
        return JResource.getMessage("Report");
    }

    /**
     * After the superclass step it resets version and makes sure the tree has a TOC, creating an
     * editable one at child index 1 when getTOC finds none.
     */
    public void afterInit() {
        super.afterInit();
        version = 65648;
        if (getTOC() == null) {
            JetRptTOC toc = new JetRptTOC();
            toc.setEditable();
            add(toc, 1);
        }
    }

    public void setStandAlone(boolean stand) {
        bStandAlone = stand;
    }

    public boolean isStandAlone() {
        return bStandAlone;
    }

    /**
     * Builds an int array from the instance name, the isEva flag and the current user id; ie, ir
     * and ieir compare its first entries with the stored iNKey and iNRestrict.
     */
    private final int[] getKeyRect(boolean isEva) {
        return JReportUtil.buildKeyRect(getInstName(), isEva, ReportEnv.getuid());
    }

    /**
     * True when the first computed entry differs from the stored key; the array is always built
     * with isEva set to false.
     */
    public boolean ie() {
        return getKeyRect(false)[0] != iNKey;
    }

    /**
     * True when the second computed entry differs from the stored restrict value, again built with
     * isEva set to false.
     */
    public boolean ir() {
        return getKeyRect(false)[1] != iNRestrict;
    }

    /**
     * True only when the key matches and restrict matches neither the second nor the third entry.
     * For example, r = {7, 3, 5} with iNKey 7 and iNRestrict 4 gives true, while iNRestrict 5
     * gives false.
     */
    public boolean ieir() {
        int[] r = getKeyRect(false);
        return (r[0] == iNKey && r[1] != iNRestrict &&
                r[2] != iNRestrict);
    }

    /**
     * Record the key & restrict in 'key' & 'restrict' properties.
     */
    public void beforeSave() {
        // Passes null for both arguments, so this form behaves exactly like the two-argument one.
        beforeSave(null, null);
    }

	public void beforeSave(JetUUniverse universe, ResourceStore li)
	{
        // Uses ReportEnv.ie() as the isEva flag, unlike ie and ir, which always pass false.
        int[] r = getKeyRect(ReportEnv.ie());
        // The property objects exist only on editable instances, so each is written only when
        // present. The primitive fields below are always updated, so writePrim saves the new
        // values.
        if (key != null) {
        	key.set(r[0]);
        }
        if (restrict != null) {
        	restrict.set(r[1]);
        }
        iNKey = r[0];
        iNRestrict = r[1];
    }


    /**
     * Releases the whole tree through the inherited fullDestory; free calls this when the last
     * reference goes.
     */
    public void clearMem() {
        fullDestory();
    }

    /**
     * destroy all the elements manually
     */
    public void destory() {
        // Clears both naming tables after the superclass teardown, which leaves the same table
        // objects in place, now empty.
        super.destory();
        namingTable.clear();
        namingCount.clear();
    }

    public synchronized int getRefCount() {
        return refCount;
    }

    public synchronized void refer() {
        refCount++;
    }

    /**
     * Drops one reference without going below zero, then clears memory if the count is zero and
     * the report is neither standalone nor cached. For example, refer twice and then free once
     * leaves 1 and keeps the tree; the next free reaches 0 and calls clearMem. A free at count 0
     * stays at 0 and calls clearMem again when the other conditions hold.
     */
    public synchronized void free() {
        if (refCount > 0) {
            refCount--;
        }
        if (!this.bStandAlone
                && !this.cached
                && this.refCount == 0) {
            this.clearMem();
        }
    }

    /**
     * The flag only takes effect at the next free; setting it to false does not release memory by
     * itself.
     */
    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached() {
        return cached;
    }

    public String getCatalogName() {
        return sNCatalogName;
    }

    /* getXXX method is called at run-time */
    public String getCatalogName(JRObjectResult result) {
        return sNCatalogName;
    }

    public String getTemplate(JRObjectResult result) {
        return sNTemplate;
    }

    public String getDataDriver(JRObjectResult result) {
        return sNDataDriver;
    }

    /**
     * When a formula is bound, result.getString evaluates the name held in cFNoRecordTip, with the
     * plain tip as the fallback. Otherwise the plain tip is returned without touching result.
     */
    public String getNoRecordTip(JRObjectResult result) {
        return bFNoRecordTip ? result.getString(cFNoRecordTip, sNNoRecordTip) : sNNoRecordTip;
    }

    public String getTplName(JRObjectResult result) {
        return sNTplName;
    }

    public String getGroupID(JRObjectResult result) {
        return sNGroupID;
    }

    public String getItemID(JRObjectResult result) {
        return sNItemID;
    }

    public String getRootLabel(JRObjectResult result) {
        return sNRootLabel;
    }

    public String getColWidthList(JRObjectResult result) {
        return sNColWidthList;
    }

    /**
     * The same pattern for a boolean: the formula result wins when a formula is bound, with
     * bNCompressIfNoRecord as the default value.
     */
    public boolean getCompressIfNoRecord(JRObjectResult result) {
        return bFCompressIfNoRecord ? result.getBoolean(cFCompressIfNoRecord, bNCompressIfNoRecord) : bNCompressIfNoRecord;
    }

    public boolean getZipResult(JRObjectResult result) {
        return bFZipResult ? result.getBoolean(cFZipResult, bNZipResult) : bNZipResult;
    }

    /**
     * Horizontal has no formula form in this class, so the stored value is returned as is.
     */
    public boolean getHorizontal(JRObjectResult result) {
        return bNHorizontal;
    }

    public boolean getShowSubHeaderFooter(JRObjectResult result) {
        return bFShowSubHeaderFooter ? result.getBoolean(cFShowSubHeaderFooter, bNShowSubHeaderFooter) : bNShowSubHeaderFooter;
    }

    public int getAppletWidth(JRObjectResult result) {
        return iNAppletWidth;
    }

    public int getAppletHeight(JRObjectResult result) {
        return iNAppletHeight;
    }

    /**
     * The default of -1 is passed through unchanged; this getter does not interpret it.
     */
    public int getRecordsPerPage(JRObjectResult result) {
        return iNRecordsPerPage;
    }

    public int getMaxPageNumber(JRObjectResult result) {
        return iNMaxPageNumber;
    }

    public int getResultBufferSize(JRObjectResult result) {
        return iNResultBufferSize;
    }

    public int getExcelBufferSize(JRObjectResult result) {
        return iNExcelBufferSize;
    }

    public int getRowsPerSheet(JRObjectResult result) {
        return iNRowsPerSheet;
    }

    /**
     * Returns the key as last set by beforeSave, setInt or toPrimitive.
     */
    public int getKey(JRObjectResult result) {
        return iNKey;
    }

    public int getRestrict(JRObjectResult result) {
        return iNRestrict;
    }

    public int getMaxRecords(JRObjectResult result) {
        return iNMaxRecords;
    }

    /**
     * bFParaListAuto is assigned only in setChangeBy, because toPrimitive records no formula for
     * this property.
     */
    public boolean getParaListAuto(JRObjectResult result) {
        return bFParaListAuto ? result.getBoolean(cFParaListAuto, bNParaListAuto) : bNParaListAuto;
    }

    /**
     * Evaluates the property for the given record when it is changed by a formula.
     */
    public String getNoRecordTip(JRObjectResult result, Record record) {
        return bFNoRecordTip ? result.getString(cFNoRecordTip, record, sNNoRecordTip) : sNNoRecordTip;
    }
    /**
     * Per-record form: the formula is evaluated against the given record; otherwise the plain
     * value is returned and record is ignored.
     */
    public boolean getCompressIfNoRecord(JRObjectResult result, Record record) {
        return bFCompressIfNoRecord ? result.getBoolean(cFCompressIfNoRecord, record, bNCompressIfNoRecord) : bNCompressIfNoRecord;
    }
    public boolean getZipResult(JRObjectResult result, Record record) {
        return bFZipResult ? result.getBoolean(cFZipResult, record, bNZipResult) : bNZipResult;
    }
    public boolean getShowSubHeaderFooter(JRObjectResult result, Record record) {
        return bFShowSubHeaderFooter ? result.getBoolean(cFShowSubHeaderFooter, record, bNShowSubHeaderFooter) : bNShowSubHeaderFooter;
    }

    public boolean getParaListAuto(JRObjectResult result, Record record) {
        return bFParaListAuto ? result.getBoolean(cFParaListAuto, record, bNParaListAuto) : bNParaListAuto;
    }

    /**
     * some thing need to be customized for primitive
     */
    public void setInt(String prop, int value, int op) {
        // Assigns an integer-valued primitive by name, without going through a property object.
        // Booleans are stored as value != 0, so both 2 and -1 mean true.
        int id = 0;
        boolean bHasF = false;
        Integer o = (Integer) propIds.get(prop);
        if (o != null) {
            id = o.intValue();
        } else {
            // Names missing from propIds are handled by the superclass.
            super.setInt(prop, value, op);
        }
        switch (id) {
            case 79:
                iNRecordsPerPage = value;
                bHasF = true;
                break;
            case 80:
                iNMaxPageNumber = value;
                bHasF = true;
                break;
            case 131:
                bNCompressIfNoRecord = (value != 0);
                bHasF = true;
                break;
            case 132:
                bNZipResult = (value != 0);
                bHasF = true;
                break;
            case 133:
                bNHorizontal = (value != 0);
                bHasF = true;
                break;
            case 134:
                bNShowSubHeaderFooter = (value != 0);
                bHasF = true;
                break;
            case 135:
                // The two applet sizes pass through Unit.upgrade with op; no other case reads op.
                iNAppletWidth = Unit.upgrade(value, op, false);
                bHasF = true;
                break;
            case 136:
                iNAppletHeight = Unit.upgrade(value, op, false);
                bHasF = true;
                break;
            case 137:
                iNResultBufferSize = value;
                bHasF = true;
                break;
            case 147:
                iNExcelBufferSize = value;
                bHasF = true;
                break;
            case 150:
                iNRowsPerSheet = value;
                bHasF = true;
                break;
            case 138:
                iNKey = value;
                bHasF = true;
                break;
            case 139:
                iNRestrict = value;
                bHasF = true;
                break;
            case 140:
                iNMaxRecords = value;
                bHasF = true;
                break;
            case 142:
                bNParaListAuto = (value != 0);
                bHasF = true;
                break;
            default:
                break;
        }
        // Known names that have no integer case here, such as CatalogName, also fall through to
        // the superclass.
        if (!bHasF) {
            super.setInt(prop, value, op);
        }
    }

    /**
     * The string counterpart of setInt: each string property id stores value directly, and a name
     * with no string case falls back to the superclass.
     */
    public void setPrimUnit(String prop, String value) {
        int id = 0;
        boolean bHasF = false;
        Integer o = (Integer) propIds.get(prop);
        if (o != null) {
            id = o.intValue();
        } else {
            super.setPrimUnit(prop, value);
        }
        switch (id) {
            case 125:
                sNCatalogName = value;
                bHasF = true;
                break;
            case 126:
                sNDataDriver = value;
                bHasF = true;
                break;
            case 127:
                // Setting the plain tip leaves any bound formula in place, and the getters still
                // evaluate that formula first.
                sNNoRecordTip = value;
                bHasF = true;
                break;
            case 128:
                sNTplName = value;
                bHasF = true;
                break;
            case 129:
                sNGroupID = value;
                bHasF = true;
                break;
            case 130:
                sNItemID = value;
                bHasF = true;
                break;
            case 146:
                sNRootLabel = value;
                bHasF = true;
                break;
            case 153:
                sNColWidthList = value;
                bHasF = true;
                break;
            case 141:
                sNTemplate = value;
                bHasF = true;
                break;
            default:
                break;
        }
        if (!bHasF) {
            super.setPrimUnit(prop, value);
        }
    }

    /**
     * Binds a formula name to one of five properties: the flag is set, the name is stored, and the
     * pair is registered through addPrimByF with the property id. For example,
     * setChangeBy("ZipResult", f) makes getZipResult evaluate f, with bNZipResult as the fallback.
     */
    public void setChangeBy(String prop, String changeBy) {
        int id = 0;
        boolean bHasF = false;
        Integer o = (Integer) propIds.get(prop);
        if (o != null) {
            id = o.intValue();
        } else {
            super.setChangeBy(prop, changeBy);
        }
        switch (id) {
            case 127:
                bFNoRecordTip = true;
                cFNoRecordTip = changeBy;
                bHasF = true;
                break;
            case 131:
                bFCompressIfNoRecord = true;
                cFCompressIfNoRecord = changeBy;
                bHasF = true;
                break;
            case 132:
                bFZipResult = true;
                cFZipResult = changeBy;
                bHasF = true;
                break;
            case 134:
                bFShowSubHeaderFooter = true;
                cFShowSubHeaderFooter = changeBy;
                bHasF = true;
                break;
            case 142:
                bFParaListAuto = true;
                cFParaListAuto = changeBy;
                bHasF = true;
                break;
            default:
                break;
        }
        if (!bHasF){
            super.setChangeBy(prop, changeBy);
        }else{
            addPrimByF(changeBy, id);
        }
    }

    /**
     * Appends this class's primitives after the superclass's, each under a short id looked up by
     * name in pros. A name seen for the first time takes the next free id and is recorded, so
     * later objects sharing pros reuse it. The method returns the next free id.
     */
    public short writePrim(short id, HashVector pros, DataOutput out, ImageProvider imp) throws java.io.IOException {
        id = super.writePrim(id, pros, out, imp);
        // For example, if the superclass returns 40 and pros holds none of these names,
        // CatalogName gets 40, Template 41 and so on for 23 names, and 63 is returned. If pros
        // already holds every name, 40 comes back unchanged.
        Short value = (Short) pros.get("CatalogName");
        if (value == null) {
            // id++ yields the current short, which is boxed, and then moves the counter on.
            value = id++;
            pros.put("CatalogName", value);
        }
        // Properties without a formula form are written with false and a null formula name.
        WriterTool.writePrimString(value, false, sNCatalogName, null, out);
        value = (Short) pros.get("Template");
        if (value == null) {
            value = id++;
            pros.put("Template", value);
        }
        WriterTool.writePrimString(value, false, sNTemplate, null, out);
        value = (Short) pros.get("DataDriver");
        if (value == null) {
            value = id++;
            pros.put("DataDriver", value);
        }
        WriterTool.writePrimString(value, false, sNDataDriver, null, out);
        value = (Short) pros.get("NoRecordTip");
        if (value == null) {
            value = id++;
            pros.put("NoRecordTip", value);
        }
        // NoRecordTip is written with its formula flag and name, so a bound formula is stored
        // alongside the plain value.
        WriterTool.writePrimString(value, bFNoRecordTip, sNNoRecordTip, cFNoRecordTip, out);
        value = (Short) pros.get("tplName");
        if (value == null) {
            value = id++;
            pros.put("tplName", value);
        }
        WriterTool.writePrimString(value, false, sNTplName, null, out);
        value = (Short) pros.get("groupID");
        if (value == null) {
            value = id++;
            pros.put("groupID", value);
        }
        WriterTool.writePrimString(value, false, sNGroupID, null, out);
        value = (Short) pros.get("itemID");
        if (value == null) {
            value = id++;
            pros.put("itemID", value);
        }
        WriterTool.writePrimString(value, false, sNItemID, null, out);
        value = (Short) pros.get("rootLabel");
        if (value == null) {
            value = id++;
            pros.put("rootLabel", value);
        }
        WriterTool.writePrimString(value, false, sNRootLabel, null, out);
        value = (Short) pros.get("CompressIfNoRecord");
        if (value == null) {
            value = id++;
            pros.put("CompressIfNoRecord", value);
        }
        WriterTool.writePrimBool(value, bFCompressIfNoRecord, bNCompressIfNoRecord, cFCompressIfNoRecord, out);
        value = (Short) pros.get("ZipResult");
        if (value == null) {
            value = id++;
            pros.put("ZipResult", value);
        }
        WriterTool.writePrimBool(value, bFZipResult, bNZipResult, cFZipResult, out);
        value = (Short) pros.get("Horizontal");
        if (value == null) {
            value = id++;
            pros.put("Horizontal", value);
        }
        WriterTool.writePrimBool(value, false, bNHorizontal, null, out);
        value = (Short) pros.get("ShowSubHeaderFooter");
        if (value == null) {
            value = id++;
            pros.put("ShowSubHeaderFooter", value);
        }
        WriterTool.writePrimBool(value, bFShowSubHeaderFooter, bNShowSubHeaderFooter, cFShowSubHeaderFooter, out);
        value = (Short) pros.get("AppletWidth");
        if (value == null) {
            value = id++;
            pros.put("AppletWidth", value);
        }
        WriterTool.writePrimUnit(value, false, iNAppletWidth, null, out, 4);
        value = (Short) pros.get("AppletHeight");
        if (value == null) {
            value = id++;
            pros.put("AppletHeight", value);
        }
        WriterTool.writePrimUnit(value, false, iNAppletHeight, null, out, 4);
        value = (Short) pros.get("RecordsPerPage");
        if (value == null) {
            value = id++;
            pros.put("RecordsPerPage", value);
        }
        WriterTool.writePrimUnit(value, false, iNRecordsPerPage, null, out, 5);
        value = (Short) pros.get("MaxPageNumber");
        if (value == null) {
            value = id++;
            pros.put("MaxPageNumber", value);
        }
        WriterTool.writePrimUnit(value, false, iNMaxPageNumber, null, out, 5);
        value = (Short) pros.get("ResultBufferSize");
        if (value == null) {
            value = id++;
            pros.put("ResultBufferSize", value);
        }
        WriterTool.writePrimUnit(value, false, iNResultBufferSize, null, out, 5);
        value = (Short) pros.get("ExcelBufferSize");
        if (value == null) {
            value = id++;
            pros.put("ExcelBufferSize", value);
        }
        WriterTool.writePrimUnit(value, false, iNExcelBufferSize, null, out, 5);
        value = (Short) pros.get("RowsPerSheet");
        if (value == null) {
            value = id++;
            pros.put("RowsPerSheet", value);
        }
        WriterTool.writePrimUnit(value, false, iNRowsPerSheet, null, out, 5);
        value = (Short) pros.get("ColumnWidthList");
        if (value == null) {
            value = id++;
            pros.put("ColumnWidthList", value);
        }
        WriterTool.writePrimString(value, false, sNColWidthList, null, out);
        value = (Short) pros.get("key");
        if (value == null) {
            value = id++;
            pros.put("key", value);
        }
        WriterTool.writePrimUnit(value, false, iNKey, null, out, 5);
        value = (Short) pros.get("restrict");
        if (value == null) {
            value = id++;
            pros.put("restrict", value);
        }
        WriterTool.writePrimUnit(value, false, iNRestrict, null, out, 5);
        value = (Short) pros.get("ParaListAuto");
        if (value == null) {
            value = id++;
            pros.put("ParaListAuto", value);
        }
        WriterTool.writePrimBool(value, bFParaListAuto, bNParaListAuto, cFParaListAuto, out);
        return id;
    }

    public void setVersion(int v) {
        version = v;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Builds, once per class load, a static map from property name to index. The superclass
     * entries are copied, and this class's 38 names follow with consecutive indexes starting at
     * the superclass map's size. For example, with 30 inherited entries StyleGroup gets 30,
     * RecordsPerPage 31 and ResultBufferSize 67; inserting a name in the middle shifts every later
     * index.
     */
    public HashMap getIndecialMap() {
        if(indecialMap == null) {
            // The null test is repeated inside the lock, so two threads that race here do not both
            // build the map.
            synchronized(getClass()) {
                if(indecialMap == null) {
                    HashMap map = new HashMap();
                    HashMap fathermap = super.getIndecialMap();
                    map.putAll(fathermap);
                    int n = fathermap.size();
                    map.put("StyleGroup", Integer.valueOf(n++));
                    map.put("RecordsPerPage", Integer.valueOf(n++));
                    map.put("restrict", Integer.valueOf(n++));
                    map.put("AfterInitParameter", Integer.valueOf(n++));
                    map.put("BeforeRun", Integer.valueOf(n++));
                    map.put("Columned", Integer.valueOf(n++));
                    map.put("Template", Integer.valueOf(n++));
                    map.put("NoRecordTip", Integer.valueOf(n++));
                    map.put("Horizontal", Integer.valueOf(n++));
                    map.put("AppletWidth", Integer.valueOf(n++));
                    map.put("FastPass", Integer.valueOf(n++));
                    map.put("itemID", Integer.valueOf(n++));
                    map.put("AfterRun", Integer.valueOf(n++));
                    map.put("CompressIfNoRecord", Integer.valueOf(n++));
                    map.put("CatalogName", Integer.valueOf(n++));
                    map.put("ZipResult", Integer.valueOf(n++));
                    map.put("RowsPerSheet", Integer.valueOf(n++));
                    map.put("ImportJavaScript", Integer.valueOf(n++));
                    map.put("MaxPageNumber", Integer.valueOf(n++));
                    map.put("EmbeddedFonts", Integer.valueOf(n++));
                    map.put("ExcelBufferSize", Integer.valueOf(n++));
                    map.put("PageBackground", Integer.valueOf(n++));
                    map.put("tplName", Integer.valueOf(n++));
                    map.put("MaxRecords", Integer.valueOf(n++));
                    map.put("Olap", Integer.valueOf(n++));
                    map.put("ImportParamValues", Integer.valueOf(n++));
                    map.put("key", Integer.valueOf(n++));
                    map.put("ColumnWidthList", Integer.valueOf(n++));
                    map.put("groupID", Integer.valueOf(n++));
                    map.put("RootLabel", Integer.valueOf(n++));
                    map.put("AppletHeight", Integer.valueOf(n++));
                    map.put("NoTempFile", Integer.valueOf(n++));
                    map.put("ParaListAuto", Integer.valueOf(n++));
                    map.put("DataDriver", Integer.valueOf(n++));
                    map.put("SortParameter", Integer.valueOf(n++));
                    map.put("ShowSubHeaderFooter", Integer.valueOf(n++));
                    map.put("nationalLanguageSupport", Integer.valueOf(n++));
                    map.put("ResultBufferSize", Integer.valueOf(n++));
                    indecialMap = map;
                }
            }
        }
        return indecialMap;
    }

    /**
     * Shared by all instances once getIndecialMap has built it.
     */
    private static HashMap indecialMap = null;

    /**
     * Creates the properties every instance needs, editable or not; the constructor runs this
     * before anything else.
     */
    private void initProperties() {
        stlGroup = new JetStringList(this, "StyleGroup");
        fastPass = new JetBoolean(this, "FastPass");
        columned = new JetBoolean(this, "Columned");
        noTempFile = new JetBoolean(this, "NoTempFile", false);
        beforeRun = new JetURLCommand(this, "BeforeRun");
        afterRun = new JetURLCommand(this, "AfterRun");
        afterInitParameter = new JetURLCommand(this, "AfterInitParameter");
        background = new JetColor(this, "PageBackground", Color.white, true);
        nationalLanguageSupport = new JetBoolean(this, "nationalLanguageSupport", true);
        sortParameter = new JetVector(this, "SortParameter");
        importParamValues = new JetURLCommand(this, "ImportParamValues");
        isOlap = new JetBoolean(this, "Olap", false);
        fontNamess = new JetMultiSel(this, "EmbeddedFonts");
        importJavaScript = new JetString(this, "ImportJavaScript");
    }

    /**
     * Creates the property objects that back the primitive fields. It then sets defaults that
     * mirror the constructor's and turns off setCanChangeByOthers for several of them.
     */
    private void initEditableProperties() {
        universeName = new JetString(this, "CatalogName");
        templateName = new JetTemplateProperty(this, "Template");
        dataDriver = new JetStringList(this, "DataDriver");
        noRecordTip = new JetString(this, "NoRecordTip");
        tplName = new JetString(this, "tplName");
        groupID = new JetString(this, "groupID");
        itemID = new JetString(this, "itemID");
        compressIfNoRecord = new JetBoolean(this, "CompressIfNoRecord");
        appletWidth = new JetUnitNumber(this, "AppletWidth");
        appletHeight = new JetUnitNumber(this, "AppletHeight");
        zipResult = new JetBoolean(this, "ZipResult");
        horizontal = new JetBoolean(this, "Horizontal");
        showSubHeaderFooter = new JetBoolean(this, "ShowSubHeaderFooter");
        recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
        maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);
        resultBufferSize = new JetNumber(this, "ResultBufferSize", 4);
        excelBufferSize = new JetNumber(this, "ExcelBufferSize", 1);
        rowsPerSheet = new JetNumber(this, "RowsPerSheet", -1);
        key = new JetNumber(this, "key");
        restrict = new JetNumber(this, "restrict");
        maxRecords = new JetNumber(this, "MaxRecords", -1);
        paraListAuto = new JetBoolean(this, "ParaListAuto", true);
        colWidthList = new JetString(this, "ColumnWidthList");
        rootLabel = new JetString(this, "RootLabel", "Report");
        templateName.setEditorType(JetProperty.COMBO_EDITOR);
        dataDriver.setCanChangeByOthers(false);
        recordsPerPage.setCanChangeByOthers(false);
        maxPageNumber.setCanChangeByOthers(false);
        resultBufferSize.setCanChangeByOthers(false);
        maxRecords.setTransient(true);
        noRecordTip.set("There is no record fetched.");
        templateName.set("Normal");
        appletWidth.set(500);
        appletHeight.set(300);
        stlGroup.setCanChangeByOthers(false);
        fastPass.setCanChangeByOthers(false);
        columned.setCanChangeByOthers(false);
        noTempFile.setCanChangeByOthers(false);
        importJavaScript.setCanChangeByOthers(false);
        beforeRun.setCanChangeByOthers(false);
        afterRun.setCanChangeByOthers(false);
        afterInitParameter.setCanChangeByOthers(false);
    }

    /**
     * Property groups are offered only to editable instances; all other callers get null.
     */
    public HashVector getPropGrpsDesc() {
        if(bEditable){
            return propGroups;
        }
        return null;
    }

    private static final HashVector propGroups;

    static {
        // These ids are the case labels that the switches in toPrimitive, setInt, setPrimUnit and
        // setChangeBy select on, so each name must map to the id its case expects.
        propIds.put("CatalogName", Integer.valueOf(125));
        propIds.put("Template", Integer.valueOf(141));
        propIds.put("DataDriver", Integer.valueOf(126));
        propIds.put("NoRecordTip", Integer.valueOf(127));
        propIds.put("tplName", Integer.valueOf(128));
        propIds.put("groupID", Integer.valueOf(129));
        propIds.put("itemID", Integer.valueOf(130));
        propIds.put("rootLabel", Integer.valueOf(146));
        propIds.put("CompressIfNoRecord", Integer.valueOf(131));
        propIds.put("ZipResult", Integer.valueOf(132));
        propIds.put("Horizontal", Integer.valueOf(133));
        propIds.put("ShowSubHeaderFooter", Integer.valueOf(134));
        propIds.put("AppletWidth", Integer.valueOf(135));
        propIds.put("AppletHeight", Integer.valueOf(136));
        propIds.put("RecordsPerPage", Integer.valueOf(79));
        propIds.put("MaxPageNumber", Integer.valueOf(80));
        propIds.put("ResultBufferSize", Integer.valueOf(137));
        propIds.put("ExcelBufferSize", Integer.valueOf(147));
        propIds.put("RowsPerSheet", Integer.valueOf(150));
        propIds.put("ColumnWidthList", Integer.valueOf(153));
        propIds.put("key", Integer.valueOf(138));
        propIds.put("restrict", Integer.valueOf(139));
        propIds.put("MaxRecords", Integer.valueOf(140));
        propIds.put("ParaListAuto", Integer.valueOf(142));
        // Five named groups, each a vector listing property names.
        propGroups = new HashVector(5);
        String name = "DataBuffer";
        Vector prs = new Vector(2);
        prs.add("RecordsPerPage");
        prs.add("MaxPageNumber");
        propGroups.put(name, prs);
        name = "ResultBuffer";
        prs = new Vector(1);
        prs.add("ResultBufferSize");
        propGroups.put(name, prs);
        name = "Others";
        prs = new Vector(19);
        prs.add("ShrinkFooter");
        prs.add("DataDriver");
        prs.add("CompressIfNoRecord");
        prs.add("NoRecordTip");
        prs.add("MaxRecords");
        prs.add("nationalLanguageSupport");
        prs.add("AppletWidth");
        prs.add("AppletHeight");
        prs.add("PageBackground");
        prs.add("BeforeRun");
        prs.add("AfterRun");
        prs.add("AfterInitParameter");
        prs.add("ShowSubHeaderFooter");
        prs.add("ImportParamValues");
        prs.add("ParaListAuto");
        prs.add("EmbeddedFonts");
        prs.add("StyleGroup");
        prs.add("NoTempFile");
        prs.add("ImportJavaScript");
        propGroups.put(name, prs);
        name = "TOC";
        prs = new Vector(2);
        prs.add("TOCAnchor");
        prs.add("AnchorDispValue");
        propGroups.put(name, prs);
        name = "Excel";
        prs = new Vector(5);
        prs.add("ExcelBufferSize");
        prs.add("RowsPerSheet");
        prs.add("ColumnWidthList");
        prs.add("FastPass");
        prs.add("Columned");
        propGroups.put(name, prs);
    }

    public JetRptDataSource getDataSource(Object control) {
        return dataSource;
    }

    public JetRptPagePanel getPage(Object control) {
        return pagePanel;
    }

    /**
     * Lists group panels under the page panel depth-first, each parent before its children; for
     * example, page children [A holding [B], C] give A, B, C. pagePanel must already be set
     * through add, because its children are read directly.
     */
    public Vector getGroupPanels(Object control) {
        Vector all = new Vector();
        Vector pageChild = pagePanel.getChildren();
        for (Enumeration en = pageChild.elements(); en.hasMoreElements(); ) {
            Object o = en.nextElement();
            if (o instanceof JetRptGroupPanel) {
                JetRptGroupPanel child = (JetRptGroupPanel) o;
                all.addElement(child);
                collectChildGroupPanels(child, all);
            }
        }

        return all;
    }

    /**
     * Only direct children are scanned; geometry objects nested deeper are not included.
     */
    public Vector getBodyObjects(Object control) {
        Vector objects = new Vector();
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object o = children.elementAt(i);
            if (o instanceof JetRptGeometryObject) {
                objects.addElement((JetRptGeometryObject) o);
            }
        }
        return objects;
    }

    /**
     * Writes each parameter the data source prepares as four lines (Name, PromptText, Type and
     * Value), in the Hashtable's enumeration order. It returns false without creating a file when
     * there are no parameters. dataSource must be set.
     */
    public boolean saveParamDesc(Object control, String fullFilePath) throws IOException, UserException {
        Hashtable paraDesc = dataSource.prepareParameter(control, true);
        if (paraDesc == null || paraDesc.size() == 0) {
            return false;
        } else {
            FileOutputStream os = null;
            PrintWriter pw = null;
            try {
                os = new FileOutputStream(fullFilePath);
                pw = new PrintWriter(os);
                for (Enumeration e = paraDesc.elements(); e.hasMoreElements();) {
                    ParamDesc para = (ParamDesc) e.nextElement();
                    pw.println("Name:" + para.name);
                    pw.println("PromptText:" + para.promptText);
                    pw.println("Type:" + para.type);
                        /* parameter is output to a text file, so using default locale here */
                    pw.println("Value:" + para.getDisplayValue(para.getValue(), Locale.getDefault()));
                }
                pw.flush();
            } finally {
                // The writer is closed before the stream it wraps, and any failure while closing
                // is dropped, so it cannot replace an exception thrown from the try block.
                try {
                    try {
                        if (pw != null) {
                            pw.close();
                            pw = null;
                        }
                    } finally {
                        if (os != null) {
                            os.close();
                            os = null;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            return true;
        }
    }

    /**
     * Collects the query components of all sections.
     */
    public Vector getQueryCompnents(Object control) {
        // Components are appended in the section order that getSections produces.
        Vector params = new Vector();
        Vector sections = getSections(control);
        for (int i = 0; i < sections.size(); i++) {
            JetRptSection section = (JetRptSection) sections.elementAt(i);
            Vector compnents = section.getQueryCompoents(control);
            for (int j = 0; j < compnents.size(); j++) {
                params.addElement(compnents.elementAt(j));
            }
        }
        return params;
    }

    /**
     * Get the sections in the order below
     * header(hidden), header, header0, ... (history & child header)
     * detail, group detail0 ... group detail0-0,...
     * footer0-0,footer0, ... footer
     */
    public Vector getSections(Object control) {
        Vector sections = new Vector();
        collectSections(this, sections);
        return sections;
    }

    /**
     * Three passes over each container put headers first, then nested containers and detail panels
     * in child order, then footers. For example, children [H, B, D, F], where B holds [H1, D1,
     * F1], yield H, H1, D1, F1, D, F.
     */
    private static void collectSections(JetRptBreakContainer parentPanel, Vector sections) {
        Vector children = parentPanel.getChildren();
        Object o = null;
        int size = children.size();
        for (int i = 0; i < size; i++) {
            o = children.elementAt(i);
            if (o instanceof JetRptHeaderPanel) {
                sections.addElement(o);
            }
        }
        for (int i = 0; i < size; i++) {
            o = children.elementAt(i);
            // The break-container test runs before the detail-panel test, so a child that is both
            // is recursed into rather than added.
            if (o instanceof JetRptBreakContainer) {
                collectSections((JetRptBreakContainer) o, sections);
            } else if (o instanceof JetRptDetailPanel) {
                sections.addElement(o);
            }
        }
        for (int i = 0; i < size; i++) {
            o = children.elementAt(i);
            if (o instanceof JetRptFooterPanel) {
                sections.addElement(o);
            }
        }
    }

    /**
     * Set by add when a data source or page panel child arrives.
     */
    private JetRptDataSource dataSource = null;
    private JetRptPagePanel pagePanel = null;
    /**
     * Starts at 2 and is only ever ORed with levels from setLevel in this class, so flags
     * accumulate; for example, setLevel(1) makes it 3, and a later setLevel(4) makes it 7.
     */
    private int memFlags = 2;
    public static final int PAINT = 0;
    public static final int RECREATE_DATASTREAM = 1;
    public static final int RELOAD_DATASOURCE = 2;
    public static final int DATASOURCE_ERROR = 4;
    public static final String PRINT = "print";
    public static final String PREVIEW = "preview";
    public static final String VIEWER = "viewer";
    public static final String PAGING = "paging";
    public static final String DATABUFFER = "databuffer";
    public static final String FETCHENGINE = "fetchengine";

    /**
     * For RELOAD_DATASOURCE it first asks the data source to prepare, then notifies every
     * listener, and only then records the level. A UserException from prepareDataSource propagates
     * before any listener runs or the flag is set. PAINT, being 0, leaves memFlags unchanged.
     */
    public void setLevel(Object control, int level) throws UserException {
        if (level == RELOAD_DATASOURCE) {
            if (dataSource != null) {
                dataSource.prepareDataSource(control);
            }
            for (int i = 0; i < changeListeners.size(); i++) {
                ((JReportChangeListener) changeListeners.elementAt(i)).reportChanged(this);
            }
        }

        addMemFlags(level);
    }

    private void addMemFlags(int flags){
        memFlags |= flags;
    }

    /**
     * Gives one sNGroupBy per group panel, in the same depth-first order as getGroupPanels.
     */
    public Vector getGroupbys(Object control) {
        Vector groupbys = new Vector();
        Vector groups = collectGroupPanels();
        for (int i = 0; i < groups.size(); i++) {
            JetRptGroupPanel panel = (JetRptGroupPanel) groups.elementAt(i);
            groupbys.add(panel.sNGroupBy);
        }
        return groupbys;
    }

    private Vector collectGroupPanels() {
        Vector runOrders = new Vector();
        Vector children = pagePanel.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object o = children.elementAt(i);
            if (o instanceof JetRptGroupPanel) {
                runOrders.addElement((JetRptGroupPanel) o);
                collectChildGroupPanels((JetRptGroupPanel) o, runOrders);
            }
        }
        return runOrders;
    }

    /**
     * Recursion stops at children that are not group panels, so a group nested under some other
     * kind of object is not reached.
     */
    private void collectChildGroupPanels(JetRptGroupPanel parend, Vector runOrders) {
        Vector c = parend.getChildren();
        for (int i = 0; i < c.size(); i++) {
            Object o = c.elementAt(i);
            if (o instanceof JetRptGroupPanel) {
                runOrders.addElement((JetRptGroupPanel) o);
                collectChildGroupPanels((JetRptGroupPanel) o, runOrders);
            }
        }
    }

    /**
     * Walks from o up the parent chain and returns the first report panel, o itself included. If
     * none is found, or o is null, the result is null.
     */
    public static JetRptReportPanel getReportPanel(Object control, JetObject o) {
        JetObject parent = o;
        while (parent != null) {
            if (parent instanceof JetRptReportPanel) {
                o = parent;
                break;
            }
            parent = (JetObject) parent.getParent();
        }
        if (!(o instanceof JetRptReportPanel)) {
            return null;
        }
        return (JetRptReportPanel) o;
    }

    /**
     * Listeners that setLevel notifies when the data source is reloaded, in the order they were
     * added.
     */
    Vector changeListeners = new Vector();

    public void addChangeListener(JReportChangeListener lis) {
        changeListeners.addElement(lis);
    }

    public void removeChangeListener(JReportChangeListener lis) {
        changeListeners.removeElement(lis);
    }
    /**
     * Static, so every report panel shares one style list.
     */
    static Vector styles = new Vector(10);

    /**
     * Replaces the shared list's contents with the given entries. Every entry must be a String;
     * otherwise the cast fails partway, after the old entries are already gone.
     */
    public void changeStyleEditor(Vector style) {
            styles.removeAllElements();
        for (int i = 0, n = style.size(); i < n; i++) {
            String s = (String) style.elementAt(i);
            styles.addElement(s);
        }
    }

    /**
     * Holds the attachables that add routes here instead of into the child list.
     */
    private Vector guidelines = new Vector(3);

    /**
     * The live vector is returned, so changes the caller makes affect this root.
     */
    public Vector getJetGuidelines() {
        return guidelines;
    }

    /**
     * Returns the first TOC child, or null; afterInit uses the null case to create one.
     */
    public JetRptTOC getTOC() {
        Vector children = getChildren();
        Object child;
        for (int i = 0; i < children.size(); i++) {
            child = children.elementAt(i);
            if (child instanceof JetRptTOC) {
                return (JetRptTOC) child;
            }
        }
        return null;
    }
}
