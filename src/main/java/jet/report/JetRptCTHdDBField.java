/*
 * Crosstab header cell bound to a data column, answering the CTHdrDef queries (X header or not,
 * depth, sort order, fill colour, order-by column) from plain primitive fields. Values reach those
 * fields in three ways: toPrimitive copies them from the editor properties that setEditable
 * creates, setInt and setPrimUnit set them from named stored values, and setChangeBy binds Orderby
 * to another column so getOrderby(rs, trendHead) reads it per record. Each of the five properties
 * is matched by name through the static propIdByName table to an id (48, 49, 52, 53, 54), and
 * writePrim serialises all five after the parent's primitives. Property-name indices and editor
 * groups extend the parent's and are cached statically.
 */
package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.crosstab.CTHdrDef;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.image.ImageProvider;

/**
 * JetRptCTHdDBField,数据列(LogicColumn)的交叉表头报表对象
 *
 */

public
class JetRptCTHdDBField
    extends JetRptCTDBField
    implements CTHdrDef
{
    /**
     * This class adds five primitive properties, so primProSize grows by 5; alignment 1 and the
     * zero edit flags match what initCTHrdEditors sets on the editors.
     */
    public JetRptCTHdDBField()
    {
        initExtraFields();
        primProSize += 5;
        this.iNAlignment = 1;
        this.iIsXHeaderEdFlag = 0;
        this.iDepthEdFlag = 0;
        this.iOrderbyEdType = JetNumber.RECORDDB_EDITOR;
    }

    public Hashtable getPrimProp()
    {
        // The table is built once per instance: the table returned by the parent becomes
        // primPropCache and gets the five ids added, the same ids that propIdByName uses.
        if(!primPropInitialized)
        {
            primPropInitialized = true;
            primPropCache = super.getPrimProp();
            primPropCache.put("IsXHeader",Integer.valueOf(48));
            primPropCache.put("Depth",Integer.valueOf(49));
            primPropCache.put("SortOrder",Integer.valueOf(54));
            primPropCache.put("FillColor",Integer.valueOf(52));
            primPropCache.put("Orderby", Integer.valueOf(53));
        }
        return primPropCache;
    }

    public void setEditable()
    {
        super.setEditable();
        initCTHrdEditors();
    }

    public void toPrimitive(String propName)
    {
        // orderby is created only in initCTHrdEditors, so nothing is copied before setEditable;
        // names outside propIdByName go to the parent.
        if(orderby == null)
            return;
        if(propIdByName.get(propName) == null)
        {
            super.toPrimitive(propName);
            return;
        }
        switch(((Integer)propIdByName.get(propName)).intValue())
        {
        case 48: // '0'
            this.bNIsXHeader = this.isXheader.get();
            break;

        case 49: // '1'
            this.iNDepth = this.depth.get();
            break;

        case 52: // '4'
            this.cNFillColor = this.bgColor.get();
            break;

        case 53: // '5'
            this.sNOrderby = this.orderby.get();
            // The order-by value is also registered through addPrimByF under id 53.
            addPrimByF(this.sNOrderby,53);
            break;

        case 54: // '6'
            this.iNSortOrder = this.sortOrder.get();
            break;
        }
    }

    public String getInstancePrefix()
    {
        return getDspFldName();
    }

    public String getPrefix()
    {
        return JResource.getMessage("CTDBField");
    }

    public int getIndex()
    {
        return this.iNDepth;
    }

    public String getFldName()
    {
        return this.runtimeColumnName.get();
    }

    public int getOrder()
    {
        return this.iNSortOrder;
    }

    public boolean inWhichHdr()
    {
        // Returns true only for fields not flagged as X headers.
        return !this.bNIsXHeader;
    }

    public Object getTotalDesc()
    {
        return "Total";
    }

    public String getSortFldName()
    {
        return this.sNOrderby;
    }

    public boolean getIsXHeader(JRObjectResult rs)
    {
        return this.bNIsXHeader;
    }

    public int getDepth(JRObjectResult rs)
    {
        return this.iNDepth;
    }

    public int getSortOrder(JRObjectResult rs)
    {
        return this.iNSortOrder;
    }

    public Color getFillColor(JRObjectResult rs)
    {
        return this.cNFillColor;
    }

    public String getOrderby(JRObjectResult rs)
    {
        return this.sNOrderby;
    }

    public String getOrderby(JRObjectResult rs, Record trendHead)
    {
        // When setChangeBy has bound Orderby to a column, the value comes from that column
        // (cFOrderby) through rs for the given trend head record, with sNOrderby passed as the
        // last argument; otherwise the fixed sNOrderby is returned.
        if(!this.bFOrderby)
        {
            return this.sNOrderby;
        } 
        return rs.getString(this.cFOrderby, trendHead, this.sNOrderby);
    }

    public boolean getOrderbyChBy()
    {
        return this.bFOrderby;
    }

    public void setInt(String name, int value, int index)
    {
        boolean b_ok = false;
        int bindID = 0;
    	// Only IsXHeader, Depth and SortOrder are handled here; the FillColor and Orderby ids
    	// leave b_ok false and reach super.setInt. Any non-zero value turns IsXHeader on; for
    	// example, 2 sets bNIsXHeader to true.
    	Integer tInt = (Integer)propIdByName.get(name);
        if(tInt != null)
        {
            bindID = tInt.intValue();
        } else
        {
            super.setInt(name, value, index);
        }
        switch(bindID)
        {
        case 48: // '0'
            this.bNIsXHeader = value != 0;
        	b_ok = true;
            break;

        case 49: // '1'
            this.iNDepth = value;
        	b_ok = true;
            break;

        case 54: // '6'
            this.iNSortOrder = value;
            b_ok = true;
            break;
        }
        if(!b_ok)
            super.setInt(name, value, index);
    }

    public void setChangeBy(String id, String value)
    {
        boolean b_ok = false;
        int pIndex = 0;
		// Only Orderby (id 53) can be driven by another column: the flag and source name are
		// stored and the source is registered with addPrimByF, while other ids are left to the
		// parent.
		Integer tInt = (Integer)propIdByName.get(id);
        if(tInt != null)
        {
            pIndex = tInt.intValue();
        } else
        {
            super.setChangeBy(id, value);
        }
        switch(pIndex)
        {
        case 53: // '5'
            this.bFOrderby = true;
            this.cFOrderby = value;
            b_ok = true;
            break;
        }
        if(!b_ok)
        {
            super.setChangeBy(id, value);
            return;
        }
        addPrimByF(value,pIndex);
    }

    public void setPrimUnit(String name, String value)
    {
        boolean bok = false;
        int pIndex = 0;
    	Integer tInt = (Integer)propIdByName.get(name);
        if(tInt != null)
        {
            pIndex = tInt.intValue();
        } else
        {
            super.setPrimUnit(name, value);
        }
        switch(pIndex)
        {
        case 52: // '4'
            // FillColor text is turned into a Color by MiscTools._mapStringToColor.
            this.cNFillColor = MiscTools._mapStringToColor(value);
            bok = true;
            break;

        case 53: // '5'
            // Orderby is stored upper-cased, so "region" becomes "REGION", while addPrimByF
            // receives the value exactly as given.
            this.sNOrderby = value.toUpperCase();
            addPrimByF(value,53);
            bok = true;
            break;
        }
        if(!bok)
            super.setPrimUnit(name, value);
    }

    public short writePrim(short pIndex, HashVector primUnitPro, DataOutput dos, ImageProvider imgProvider)
        throws IOException
    {
        // The parent writes its primitives first and returns the next free id. Each of the five
        // properties reuses an id already stored in primUnitPro or takes the next free one, so a
        // name keeps one id across objects sharing the table. If the parent returns 20 and none
        // are stored, Depth gets 20, IsXHeader 21, FillColor 22, SortOrder 23 and Orderby 24, and
        // 25 is returned.
        pIndex = super.writePrim(pIndex,primUnitPro,dos,imgProvider);
        Short id = (Short)primUnitPro.get("Depth");
        if(id == null){id = new Short(pIndex++);
            primUnitPro.put("Depth", id);}
        WriterTool.writePrimUnit(id, false, iNDepth, null, dos,5);
        id = (Short)primUnitPro.get("IsXHeader");
        if(id == null){id = new Short(pIndex++);
            primUnitPro.put("IsXHeader", id);}
        WriterTool.writePrimBool(id, false, bNIsXHeader, null, dos);
        id = (Short)primUnitPro.get("FillColor");
        if(id == null){id = new Short(pIndex++);
            primUnitPro.put("FillColor", id);}
        WriterTool.writePrimColor(id, false, cNFillColor, null, dos);
        id = (Short)primUnitPro.get("SortOrder");
        if(id == null){id = new Short(pIndex++);
            primUnitPro.put("SortOrder", id);}
        WriterTool.writePrimUnit(id, false, iNSortOrder, null, dos,5);
        id = (Short)primUnitPro.get("Orderby");
        if(id == null){id = new Short(pIndex++);
            primUnitPro.put("Orderby", id);}
        WriterTool.writePrimString(id, false, sNOrderby, null, dos);
        return pIndex;
    }

    public Vector getCTFormulas()
    {
        // Returns a fresh empty Vector on each call, so this field contributes no crosstab
        // formulas.
        return new Vector();
    }

    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap()
    {
        if(indecialMapCache == null)
        {
            synchronized(getClass())
            {
                if(indecialMapCache == null)
                {
                    HashMap tMap = new HashMap();
                    HashMap tParMap = super.getIndecialMap();
                    tMap.putAll(tParMap);
                    // Eight names follow the parent's entries, which already include Scope, Abbr,
                    // Headers and Axis; with a parent size of 44, isExpandData gets 44 and Orderby
                    // gets 51.
                    int iIndex = tParMap.size();
                    tMap.put("isExpandData", iIndex++);
                    tMap.put("BLOrderBy", iIndex++);
                    tMap.put("DimensionName", iIndex++);
                    tMap.put("IsXHeader", iIndex++);
                    tMap.put("Depth", iIndex++);
                    tMap.put("SortOrder", iIndex++);
                    tMap.put("FillColor", iIndex++);
                    tMap.put("Orderby", iIndex++);
                    indecialMapCache = tMap;
                }
            }
        }
        return indecialMapCache;
    }

    private void initExtraFields()
    {
        // These run after the parent constructor's locking pass, so each new property is locked
        // against BL explicitly here.
        this.isExpandData = new JetBoolean(this, "isExpandData", true);
        this.dimensionName = new JetString(this, "DimensionName");
        this.blOrderBy = new JetBLColumnName(this, "BLOrderBy");

        // CTDBField becomes the default style and is kept in the style list; if it has to be added
        // to an existing list, it goes at the front.
        style.setDefault("CTDBField");
        if(style.getList() == null)
        {
            Vector sl = new Vector();
            sl.add("CTDBField");
            style.setList(sl);
        } else
        if(!style.getList().contains("CTDBField"))
            style.getList().insertElementAt("CTDBField", 0);
        this.isExpandData.setCanChangeByBL(false);
        this.dimensionName.setCanChangeByBL(false);
        this.blOrderBy.setCanChangeByBL(false);

        this.canExpandData = new JetBoolean(this, "ExpandData", true);
        this.canExpandData.setCanChangeByBL(false);
        // canExpandData is also barred from changes by other properties, unlike isExpandData.
        this.canExpandData.setCanChangeByOthers(false);
    }

    private void initCTHrdEditors()
    {
        // Editors for the five primitive properties exist only on editable objects, and
        // toPrimitive depends on them.
        this.isXheader = new JetBoolean(this, "IsXHeader");
        this.depth = new JetNumber(this, "Depth");
        this.sortOrder = new JetNumber(this, "SortOrder");
        this.bgColor = new JetColor(this, "FillColor", null, true);
        this.orderby = new JetColumnName(this, "Orderby");
        // Alignment 1 and edit flag 0 mirror the constructor's iNAlignment, iIsXHeaderEdFlag and
        // iDepthEdFlag values.
        this.align.set(new Integer(1));
        this.isXheader.setEditFlag(0);
        this.depth.setEditFlag(0);
        this.orderby.setEditorType(JetColumnName.RECORDDB_EDITOR);
    }

    private static HashVector propGrpsCache = null;

    public HashVector getPropGrpsDescDirectly()
    {
        // Returns null for non-editable objects. The editable group table is built once from the
        // parent's already trimmed groups and shared by all instances: Orderby, isExpandData and
        // ExpandData are added to Others, and the Geometry group is dropped.
        if(this.bEditable)
        {
            if(propGrpsCache != null)
                return propGrpsCache;

            propGrpsCache = this.duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
            if(propGrpsCache == null)
                propGrpsCache = new HashVector();

            List<String> oCats = (List<String>)propGrpsCache.get("Others");
            String orderBy = "Orderby";
            oCats.add(orderBy);

            String expandData = "isExpandData";
            oCats.add(expandData);

            String cExpandData = "ExpandData";
            oCats.add(cExpandData);

            propGrpsCache.remove("Geometry");
            return propGrpsCache;
        }
        return null;
    }

    public JetBoolean isXheader;
    public JetNumber depth;
    public JetNumber sortOrder;
    public JetColor bgColor;
    public JetColumnName orderby;
    /**
     * These primitive values are read by the CTHdrDef getters and written by writePrim; by default
     * a field is not an X header, has depth and sort order 0, no fill colour and an empty
     * order-by.
     */
    public boolean bNIsXHeader = false;
    /**
     * Set by setChangeBy when Orderby is taken from the column named in cFOrderby.
     */
    public boolean bFOrderby = false;
    public int iNDepth;
    public int iIsXHeaderEdFlag;
    public int iDepthEdFlag;
    public int iNSortOrder;
    public int iOrderbyEdType;
    public Color cNFillColor = null;
    public String sNOrderby = "";
    public String cFOrderby;
    /**
     * Per-instance flag for getPrimProp; the initial empty Hashtable is replaced by the parent's
     * table on first use.
     */
    private boolean primPropInitialized = false;
    private Hashtable primPropCache = new Hashtable();
    /**
     * Shared name-to-id map that toPrimitive, setInt, setChangeBy and setPrimUnit use to pick a
     * case.
     */
    private static Hashtable propIdByName;
    /**
     * Created in the constructor through initExtraFields, unlike the editors above, which appear
     * only in setEditable.
     */
    public JetBoolean isExpandData;
    public JetString dimensionName;
    public JetBLColumnName blOrderBy;
    public JetBoolean canExpandData;

    static
    {
        propIdByName = new Hashtable();
        propIdByName.put("IsXHeader",Integer.valueOf(48));
        propIdByName.put("Depth",Integer.valueOf(49));
        propIdByName.put("SortOrder",Integer.valueOf(54));
        propIdByName.put("FillColor",Integer.valueOf(52));
        propIdByName.put("Orderby",Integer.valueOf(53));
    }
}
