/*
 * Integer codes shared by the report builder classes. They cover direction, the corner points of a
 * rectangle, sort order, builder operation type, drill subtype, report object type, group name
 * placement and column type. The class holds only public static final int fields and no logic.
 * Codes are unique only within their own group: 10 to 14 are both drill subtypes and object types,
 * and 19 is both PIVOT_CROSSTABLE and OBJECT_TYPE_SECTION_OBJECT. A value must therefore be
 * compared only against constants of the category it was stored as.
 */
package jet.reportLogic.builder;

/**
 * Defines all of BuilderConstants
 */

public class BuilderConstant {
    // direction type define
    public static final int DIRECTION_FORESIDE = 99;
    /**
     * Direction codes come in opposite pairs, each counting down from 99: foreside 99 with
     * backside 98, upside 97 with underside 96, and top 95 with bottom 94.
     */
    public static final int DIRECTION_BACKSIDE = 98;

    public static final int DIRECTION_UPSIDE = 97;
    public static final int DIRECTION_UNDERSIDE = 96;

    public static final int DIRECTION_TOP = 95;
    public static final int DIRECTION_BOTTOM = 94;

    // the left upper point seq num
    public static final int LEFT_UPSIDE_POINT = 1;
    // the left under point seq num
    public static final int LEFT_UNDERSIDE_POINT = 4;
    // the right upper point seq num
    public static final int RIGHT_UPSIDE_POINT = 2;
    // the right under point seq num
    public static final int RIGHT_UNDERSIDE_POINT = 3;

    // sort type define
    public static final int ORDER_TYPE_ASCENDING = 0;
    /**
     * The sort codes are 0, 1 and 3; 2 is not assigned in this group, so code that tests the sort
     * order must use the named constant and not a computed value.
     */
    public static final int ORDER_TYPE_DESCENDING = 1;
    public static final int ORDER_TYPE_NOTSORTED = 3;


    /**
     * Builder operation codes run from 1 to 6 with no gaps; the drill subtypes below are a
     * separate numbering.
     */
    public static final int BUILDER_TYPE_CREATE_OBJECT = 1;
    public static final int BUILDER_TYPE_INSERT_OBJECT = 2;
    public static final int BUILDER_TYPE_REMOVE_OBJECT = 3;
    public static final int BUILDER_TYPE_EDIT_OBJECT   = 4;
    public static final int BUILDER_TYPE_EDIT_PROPERTIES = 5;
    public static final int BUILDER_TYPE_DRILL_OBJECT = 6;

    //The subtype of BUILDER_TYPE_DRILL_OBJECT
    public static final int DRILL_TO = 10;
    /**
     * The drill subtypes 10 to 14 take the same numbers as OBJECT_TYPE_REPORTSET through
     * OBJECT_TYPE_VIEW, with 12 unassigned among object types, so a drill subtype must not be
     * mixed with an object type.
     */
    public static final int DRILL_TO_DETAIL = 11;
    public static final int DRILL_TO_BY_VALUE = 12;
    public static final int DRILL_UP = 13;
    public static final int DRILL_DOWN = 14;
    //Pivot Table
    public static final int PIVOT_CROSSTABLE = 19;

    /**
     * At 201, this code lies outside the ranges of both the builder operation codes and the object
     * type codes.
     */
    public static final int EDIT_PROPERTY    = 201;

    /**
     * Object type codes run from 10 up to OBJECT_TYPE_GEOMAP at 84. The sequence has gaps, for
     * example 12, 27, 72 and 77 are not assigned.
     */
    public static final int OBJECT_TYPE_REPORTSET = 10;
    public static final int OBJECT_TYPE_DATASET   = 11;
    public static final int OBJECT_TYPE_REPORT    = 13;
    public static final int OBJECT_TYPE_VIEW      = 14;
    public static final int OBJECT_TYPE_PAGE_PANEL = 15;
    public static final int OBJECT_TYPE_PAGE_START = 16;
    public static final int OBJECT_TYPE_PAGE_END   = 17;
    public static final int OBJECT_TYPE_PAGE_BREAKER  = 18;
    /**
     * OBJECT_TYPE_SECTION_OBJECT has the same value, 19, as PIVOT_CROSSTABLE.
     */
    public static final int  OBJECT_TYPE_SECTION_OBJECT   = 19;
    public static final int  OBJECT_TYPE_GROUP_PANEL   = 20;
    public static final int  OBJECT_TYPE_DETAIL_PANEL  = 21;
    public static final int  OBJECT_TYPE_CROSSTABLE    = 22;
    public static final int  OBJECT_TYPE_TABLE         = 23;
    public static final int  OBJECT_TYPE_CHART         = 24;
    public static final int  OBJECT_TYPE_TABULA        = 25;
    public static final int  OBJECT_TYPE_DBFIELD       = 26;
    public static final int  OBJECT_TYPE_MAPDBFIELD    = 28;
    public static final int  OBJECT_TYPE_MAPTEXTFIELD    = 29;
    public static final int  OBJECT_TYPE_SYSFIELD      = 30;
    public static final int  OBJECT_TYPE_PARAMFIELD   = 31;
    public static final int  OBJECT_TYPE_PAPAMETER    = 32;
    public static final int  OBJECT_TYPE_SORT         = 33;
    public static final int  OBJECT_TYPE_FILTER       = 34;
    public static final int  OBJECT_TYPE_PARAGRAGH    = 35;
    public static final int  OBJECT_TYPE_NAVIGATOR    = 36;
    public static final int  OBJECT_TYPE_LABEL        = 37;
    public static final int  OBJECT_TYPE_CHART_LABEL  = 38;
    public static final int  OBJECT_TYPE_ARCSHAPE     = 39;
    public static final int  OBJECT_TYPE_GTBOXSHAPE   = 40;
    public static final int  OBJECT_TYPE_LINESHAPE    = 41;
    public static final int  OBJECT_TYPE_OVALSHAPE    = 42;
    public static final int  OBJECT_TYPE_ROUNDBOXSHAPE  = 43;
    public static final int  OBJECT_TYPE_GEOMETRY       = 44;
    public static final int  OBJECT_TYPE_PICTURE        = 45;
    public static final int  OBJECT_TYPE_MAP            = 46;
    public static final int  OBJECT_TYPE_UDO            = 47;
    public static final int  OBJECT_TYPE_BARCODE        = 48;
    public static final int  OBJECT_TYPE_GUIDELINE      = 49;
    public static final int  OBJECT_TYPE_TEXTBOX        = 50;
    public static final int  OBJECT_TYPE_FORM           = 51;
    public static final int  OBJECT_TYPE_MUTIVALUECONTAINER = 52;
    public static final int  OBJECT_TYPE_GROUPCONTROLIMG  = 53;
    public static final int  OBJECT_TYPE_DHTMLVIEW        = 54;
    public static final int  OBJECT_TYPE_CATEGORY_NODE    = 55;
    public static final int  OBJECT_TYPE_BLNAME_NODE      = 56;

    /**
     * The header and footer types run from 57 to 66 in pairs, with the header always one below its
     * footer.
     */
    public static final int  OBJECT_TYPE_REPORT_HEADER    = 57;
    public static final int  OBJECT_TYPE_REPORT_FOOTER    = 58;
    public static final int  OBJECT_TYPE_PAGE_HEADER      = 59;
    public static final int  OBJECT_TYPE_PAGE_FOOTER      = 60;
    public static final int  OBJECT_TYPE_SECTION_PAGE_HEADER = 61;
    public static final int  OBJECT_TYPE_SECTION_PAGE_FOOTER = 62;
    public static final int  OBJECT_TYPE_SECTION_HEADER   = 63;
    public static final int  OBJECT_TYPE_SECTION_FOOTER   = 64;
    public static final int  OBJECT_TYPE_GEOUP_HEADER     = 65;
    public static final int  OBJECT_TYPE_GEOUP_FOOTER     = 66;
    public static final int  OBJECT_TYPE_JROBJECTTEMPLATE = 67;
    public static final int  OBJECT_TYPE_OLE_OBJECT = 68;
    /**
     * Declaration order does not follow numeric order here, because 69 is declared after 70 and
     * 71.
     */
    public static final int OBJECT_TYPE_POLYLINE = 70;
    public static final int  OBJECT_TYPE_MAPADDTEXTFIELD = 71;

    public static final int OBJECT_TYPE_EXPORT_OPTION  = 69;
    public static final int OBJECT_TYPE_REFPARAMETERFIELD   = 73;

    public static final int OBJECT_TYPE_PARAMETERFORM = 74;
    public static final int OBJECT_TYPE_FILTERCONTROL = 75;
    public static final int OBJECT_TYPE_NAVIGATIONCTRL = 76;

    // property of group for table and crosstab
    public static final int GROUP_NAME_LOCATION_ABOVE = 0;
    /**
     * Group name placement takes one of three values, from 0 for above to 2 for left-and-above.
     */
    public static final int GROUP_NAME_LOCATION_LEFT = 1;
    public static final int GROUP_NAME_LOCATION_LEFT_ABOVE = 2;

    // group type define
    public static final int COLUMN_TYPE_GROUP = 0;
    /**
     * Group, detail and summary are numbered 0 to 2, and COLUMN_TYPE_COMMON follows at 3.
     */
    public static final int COLUMN_TYPE_DETAIL = 1;
    public static final int COLUMN_TYPE_SUMMARY = 2;

    public static final int COLUMN_TYPE_COMMON = 3;

// VCT Object
    public static final int  OBJECT_TYPE_VCT_DBHEADER  = 78;
    /**
     * The VCT object types take the numbers 78 to 83, with the database header at 78 and the
     * on-screen filter at 83.
     */
    public static final int  OBJECT_TYPE_VCT_AXISHEADER  = 79;
    public static final int  OBJECT_TYPE_VCT_LEGEND  = 80;
    public static final int  OBJECT_TYPE_VCT_AXISDB  = 81;
    public static final int  OBJECT_TYPE_VCT_LEGENDPATTERN  = 82;
    public static final int OBJECT_TYPE_VCT_ONSCREEN_FILTER =83;

    /**
     * At 84, this is the highest object type code.
     */
    public static final int OBJECT_TYPE_GEOMAP = 84;
}
