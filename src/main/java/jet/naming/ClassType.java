package jet.naming;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

/**
 * <p> Title: ClassType </p>
 * <p> Description:
 * Class for Jet infrastructure support for classtype.
 * This class define the int id for a class type. Class type
 * include type of engine,table columns,formula,field and so on.
 * It also maps the class tags to the class names and back. </p>
 */
public class ClassType {

    /*
     * The constants for the class id definition.
     */
    /**
     *  For SubReport element's class id
     */
    static public final int CLASS_ID_SUBREPORT = 0;
    /**
     *  For ReportHeader
     */
    static public final int CLASS_ID_REPORTHEADER = 1;

    /**
     *  For ReportFooter
     */
    static public final int CLASS_ID_REPORTFOOTER = 2;

    /**
     *  For Arcshape
     */
    static public final int CLASS_ID_ARCSHAPE = 3;

    /**
     *  For BOX
     */
    static public final int CLASS_ID_BOX = 4;

    /**
     *  For LINE
     */
    static public final int CLASS_ID_LINE = 5;

    /**
     *  For OvalShape
     */
    static public final int CLASS_ID_OVALSHAPE = 6;

    /**
     *  For RoundBoxShape
     */
    static public final int CLASS_ID_ROUNDBOXSHAPE = 7;

    /**
     *  For Label
     */
    static public final int CLASS_ID_LABEL = 8;

    /**
     *  For TextField
     */
    static public final int CLASS_ID_TEXTFIELD = 9;

    /**
     *  For DBField
     */
    static public final int CLASS_ID_DBFIELD = 10;

    /**
     *  For MediaField
     */
    static public final int CLASS_ID_MEDIAFIELD = 11;

    /**
     *  For Image
     */
    static public final int CLASS_ID_IMAGE = 12;

    /**
     *  For JetRptBarcode
     */
    static public final int CLASS_ID_BARCODE = 13;

    /**
     *  For JetRptText
     */
    static public final int CLASS_ID_TEXT = 14;

    /**
     * for Chart platform
     */
    static public final int CLASS_ID_CHARTPLATFORM = 15;

    /**
     * for chart coordinate paper
     */
    static public final int CLASS_ID_CHARTCOORDINATEPAPER = 16;

    /**
     * for chart 2d coordinate paper
     */
    static public final int CLASS_ID_CHART2DCOORDINATEPAPER = 17;

    /**
     * for chart label
     */
    static public final int CLASS_ID_CHARTLABEL = 18;

    /**
     * for chart legend
     */
    static public final int CLASS_ID_CHARTLEGEND = 19;

    /**
     * for jet rpt cross tab
     */
    static public final int CLASS_ID_CTAGGFIELD = 20;

    /**
     * cross tab info
     */
    static public final int CLASS_ID_CTAGGINFO = 21;

    /**
     * cross tab DBField
     */
    static public final int CLASS_ID_CTDBFIELD = 22;

    /**
     * DataSource
     */
    static public final int CLASS_ID_DATASOURCE = 23;

    /**
     * SecurityStore
     */
    static public final int CLASS_ID_SECURITYSTORE = 24;

    /**
     * SecuRowInfo
     */
    static public final int CLASS_ID_SECUROWINFO = 25;

    /**
     * RecordSecurityInfo
     */
    static public final int CLASS_ID_RECORDSECURITYINFO = 26;

    /**
     * SecureUser
     */
    static public final int CLASS_ID_SECUUSER = 27;

    /**
     * SecureRole
     */
    static public final int CLASS_ID_SECUROLE = 28;

    /**
     * RecordSecurityFilter
     */
    static public final int CLASS_ID_SECUFILTER = 29;

    /**
     * HDSDataSource
     */
    static public final int CLASS_ID_HDSDATASOURCE = 30;

    /**
     * ReportHeaderPanel
     */
    static public final int CLASS_ID_REPORTHEADERPANEL = 31;

    /**
     * PagePanel
     */
    static public final int CLASS_ID_PAGEPANEL = 32;

    /**
     * PageHeaderPanel
     */
    static public final int CLASS_ID_PAGEHEADERPANEL = 33;

    /**
     * DetailPanel
     */
    static public final int CLASS_ID_DETAILPANEL = 34;

    /**
     * PageFooterPanel
     */
    static public final int CLASS_ID_PAGEFOOTERPANEL = 35;

    /**
     * ReportFooterPanel
     */
    static public final int CLASS_ID_REPORTFOOTERPANEL = 36;

    /**
     * SpecialField
     */
    static public final int CLASS_ID_SPECIALFIELD = 37;


    /**
     * Group panel
     */
    static public final int CLASS_ID_GROUPPANEL = 38;

    /**
     * Group Header Panel
     */
    static public final int CLASS_ID_GROUPHEADERPANEL = 39;

    /**
     * ParallelGroup Panel
     */
    static public final int CLASS_ID_PARALLELGROUPPANEL = 40;

    /**
     * ParallelDetail Panel
     */
    static public final int CLASS_ID_PARALLELDETAILPANEL = 41;

    /**
     * Cross Tab
     */
    static public final int CLASS_ID_CTCROSSTAB = 42;

    /**
     * Cross Tab Text Field
     */
    static public final int CLASS_ID_CTTEXTFIELD = 43;

    /**
     * Group Footer Panel
     */
    static public final int CLASS_ID_GROUPFOOTERPANEL = 44;

    /**
     * Parameter Field
     */
    static public final int CLASS_ID_PARAMETERFIELD = 45;

    /**
     * Data Object
     */
    static public final int CLASS_ID_DATAOBJECT = 46;

    /**
     * For CompHeaderPanel
     */
    static public final int CLASS_ID_DATAOBJECTHEADERPANEL = 47;

    /**
     * JetRptCompFooterPanel
     */
    static public final int CLASS_ID_DATAOBJECTFOOTERPANEL = 48;

    /**
     * For CompDetailPanel
     */
    static public final int CLASS_ID_DATAOBJECTDETAILPANEL = 49;

    /**
     * For CompGroupFooterPanel
     */
    static public final int CLASS_ID_DATAOBJECTGROUPFOOTERPANEL = 50;

    /**
     * For CompGroupHeaderPanel
     */
    static public final int CLASS_ID_DATAOBJECTGROUPHEADERPANEL = 51;

    /**
     * For JetRptTable
     */
    static public final int CLASS_ID_TABLE = 52;

    /**
     * For JetRptColumn
     */
    static public final int CLASS_ID_COLUMN = 53;

    /**
     * For JetRptColAttr--column attibute, replace Unverse not jet style
     */
    static  public final int CLASS_ID_COLATTRIBUTE = 54;

    /**
     * For JetRptColumns, holder of program column style and binding column
     */
    static public final int CLASS_ID_COLCONTAINER = 55;

    /**
     * For JHyperLinkTmpl
     */
    static public final int CLASS_ID_JHYPERLINK = 56;

    /**
     * For JBrowserTmpl
     */
    static public final int CLASS_ID_JBROWSER = 57;

    /**
     *  For Map element's class id
     */
    static public final int CLASS_ID_MAP = 58;

    /**
     * Map's texts Field element
     */
    static public final int CLASS_ID_MAPTEXTFIELD = 59;

    /**
     * Map's DB Field element
     */
    static public final int CLASS_ID_MAPDBFIELD = 60;

    /**
     * for JetRptTOC
     */
    static public final int CLASS_ID_TOC = 61;

    /**
     * for JetRptArea
     */
    static public final int CLASS_ID_AREA = 62;

    /**
     * For JetUUniverse
     */
    static public final int CLASS_ID_CATALOG = 63;

    /**
     * For JetUDatabase
     */
    static public final int CLASS_ID_DATABASE = 64;

    /**
     * For JetUField
     */
    static public final int CLASS_ID_UFIELD = 65;

    /**
     * For JetUProcedure
     */
    static public final int CLASS_ID_PROCEDURE = 66;

    /**
     * For JetUProcedureField
     */
    static public final int CLASS_ID_PROCEDUREFIELD = 67;

    /**
     * For JDBCConnection
     */
    static public final int CLASS_ID_JDBCCONNECTION = 68;

    /**
     * For JDBCSupportInfo
     */
    static public final int CLASS_ID_JDBCSUPPORTINFO = 69;

    /**
     * For JDBCTypeInfo
     */
    static public final int CLASS_ID_JDBCTYPEINFO = 70;

    /**
     * For JetUTableView
     */
    static public final int CLASS_ID_TABLEVIEW = 71;

    /**
     * For JetUTable
     */
    static public final int CLASS_ID_UTABLE = 72;

    /**
     * For JetUView
     */
    static public final int CLASS_ID_UVIEW = 73;

    /**
     * For JetUQuery
     */
    static public final int CLASS_ID_QUERY = 74;

    /**
     * For JetRptPsqlQuery
     */
    static public final int CLASS_ID_PSQLQUERY = 75;

    /**
     * For JetPsqlUnion
     */
    static public final int CLASS_ID_PSQLUNIN = 76;

    /**
     * For JetUProcParameter
     */
    static public final int CLASS_ID_PROCDUREPARAMETER = 77;

    /**
     * For JetPsqlTable
     */
    static public final int CLASS_ID_PSQLTABLE = 78;

    /**
     * For JetPsqlSelColumn
     */
    static public final int CLASS_ID_PSQLSELCOLUMN = 79;

    /**
     * For JetUDocFolder
     */
    static public final int CLASS_ID_DOCFOLDER = 80;

    /**
     * For JetUUserDefinedClassNode
     */
    static public final int CLASS_ID_USERDEFINEDCLASSNODE = 81;

    /**
     * For JetUBuildInClassNode
     */
    static public final int CLASS_ID_BUILDINCLASSNODE = 82;

    /**
     * For ParamSubLink
     */
    static public final int CLASS_ID_PARAMSUBLINK = 83;

    /**
     * For SubLink
     */
    static public final int CLASS_ID_SUBLINK = 84;

    /**
     * For SubReturnValue
     */
    static public final int CLASS_ID_SUBRETURNVALUE = 85;

    /**
     * For Formula
     */
    static public final int CLASS_ID_FORMULA = 86;

    /**
     * For WhereFormula
     */
    static public final int CLASS_ID_WHEREFORMULA = 87;

    /**
     * For HDSWhereFormula
     */
    static public final  int CLASS_ID_HDSWHEREFORMULA = 88;

    /**
     * For Summary
     */
    static public final int CLASS_ID_SUMMARY = 89;

    /**
     * For UFileQuery
     */
    static public final int CLASS_ID_UFILEQUERY = 90;

    /**
     * For UFileQueryField
     */
    static public final int CLASS_ID_FILEQUERYFIELD = 91;

    /**
     * For JetFileQuery
     */
    static public final int CLASS_ID_FILEQUERY = 92;

    /**
     * For JetStmtSelCol
     */
    static public final int CLASS_ID_SELECTCOLUMN = 93;

    /**
     * For JetPsqlJoin
     */
    static public final int CLASS_ID_PSQLJOIN = 94;

    /**
     * For JetPsqlCondition
     */
    static public final int CLASS_ID_PSQLCONDITION = 95;

    /**
     * For JetUParameter
     */
    static final public int CLASS_ID_PARAMETER = 96;

    /**
     * For JetPsqlAndCondition
     */
    static public final int CLASS_ID_ANDCONDITION = 97;

    /**
     * For JetUUserDataSource
     */
    public static final int CLASS_ID_USERDATASOURCE = 98;

    /**
     * For JetUUDSField
     */
    public static final int CLASS_ID_UDSFIELD = 99;

    /**
     * for ReportDoc
     */
    public static final int CLASS_ID_REPORTDOC = 100;

    /**
     * For SCGroup
     */
    public static final int CLASS_ID_SCGROUP = 101;

    /**
     * For UPrejoins
     */
    public static final int CLASS_ID_UPREJOINS = 102;

    /**
     * For Prejoin
     */
    public static final int CLASS_ID_PREJOIN = 103;

    /**
     * For JetUTableInfo
     */
    public static final int CLASS_ID_UTABLEINFO = 104;

    /**
     * For JetUColumnInfo
     */
    public static final int CLASS_ID_UCOLUMNINFO = 105;

    /**
     * For JetUPath
     */
    public static final int CLASS_ID_UPATH = 106;

    /**
     * For JetUHierDataSource
     */
    public static final int CLASS_ID_HIERARCHICALDATASOURCE = 107;

    /**
     * For JetUHDSTable
     */
    public static final int CLASS_ID_HDSTABLE = 108;

    /**
     * For JetUHDSField
     */
    public static final int CLASS_ID_HDSFIELD = 109;

    /**
     * For JetUFolderTree
     */
    public static final int CLASS_ID_FOLDERTREE = 110;

    /**
     * For JetUDBFolder
     */
    public static final int CLASS_ID_DBFOLDER = 111;

    /**
     * For JetUDBFakeNode
     */
    public static final int CLASS_ID_DBFAKENODE = 112;

    /**
     * For JetUAcl
     */
    public static final int CLASS_ID_UACL = 113;

    /**
     * For JetAcl
     */
    public static final int CLASS_ID_ACL = 114;

    /**
     * For JetAclEntry
     */
    public static final int CLASS_ID_ACLENTRY = 115;

    /**
     * For JetPermission
     */
    public static final int CLASS_ID_PERMISSION = 116;

    /**
     * For JetPolicy
     */
    public static final int CLASS_ID_POLICY = 117;

    /**
     * For JetUser
     */
    public static final int CLASS_ID_USER = 118;

    /**
     * For JetRole
     */
    public static final int CLASS_ID_ROLE = 119;

    /**
     * For JetPrinciple
     */
    public static final int CLASS_ID_PRINCIPAL = 120;

    /**
     * For JetCLSPolicy
     */
    public static final int CLASS_ID_CLSPOLICY = 121;

    /**
     * For JetGroup
     */
    public static final int CLASS_ID_GROUP = 122;

    /**
     * For JetRptInput
     */
    public static final int CLASS_ID_INPUT = 123;

    /**
     * For JetRptSelect
     */
    public static final int CLASS_ID_SELECT = 124;

    /**
     * For JetRptSort
     */
    public static final int CLASS_ID_SORTCONDITION = 125;

    /**
     * For JetRptSortContainer
     */
    public static final int CLASS_ID_SORTCONTAINER = 126;

    /**
     * For JetRptFilter
     */
    public static final int CLASS_ID_FILTERCONDITION = 127;

    /**
     * For JetRptFilterContainer
     */
    public static final int CLASS_ID_FILTERCONTAINER = 128;

    /**
     * For JetRptCTLabelField - Chart Tab -Label Fields
     */
    public static final int CLASS_ID_CTLABELFIELD = 129;

    /**
     * For JetRptCTAggSpecialField -- tab fields
     */
    public static final int CLASS_ID_CTAGGSPECIALFIELD = 130;

    /**
     * For JetRptCTDBTitleField
     */
    public static final int CLASS_ID_CTDBTITLEFIELD = 131;

    /**
     * For JetRptViews
     */
    public static final int CLASS_ID_VIEWS = 132;

    /**
     * For JetRptView
     */
    public static final int CLASS_ID_VIEW = 133;

    /**
     * For JetRptViewComponent
     */
    public static final int CLASS_ID_VIEWCOMPONENT = 134;

    /**
     * For JetRptPropertyComponent
     */
    public static final int CLASS_ID_PROPERTYCOMPONENT = 135;

    /**
     * For MODE
     */
    public static final int CLASS_ID_MODE = 136;

    /**
     * For MODE Container
     */
    public static final int CLASS_ID_MODECONTAINER = 137;

    /**
     * For report define
     */
    public static final int CLASS_ID_REPORT = 138;

    /**
     * for report set
     */
    public static final int CLASS_ID_REPORTSET = 139;

    /**
     * For report container
     */
    public static final int CLASS_ID_REPORTS = 140;

    /**
     * For report body
     */
    public static final int CLASS_ID_REPORTBODY = 141;

    /**
     * for DataSets
     */
    public static final int CLASS_ID_DATASETS = 142;

    /**
     * For ModelingDataSet
     */
    public static final int CLASS_ID_MODELINGDATASET = 143;

    /**
     * For QueryDataSet
     */
    public static final int CLASS_ID_QUERYDATASET = 144;

    /**
     * For HDSDataSet
     */
    public static final int CLASS_ID_HDSDATASET = 145;

    /**
     * For OnDemandDataSet
     */
    public static final int CLASS_ID_ONDEMANDDATASET = 146;

    /**
     * For PageStart
     */
    public static final int CLASS_ID_PAGESTART = 147;

    /**
     * For PageEnd
     */
    public static final int CLASS_ID_PAGEEND = 148;

    /**
     * For PageBreaker
     */
    public static final int CLASS_ID_PAGEBREAKER = 149;

    /**
     * For RenderText
     */
    public static final int CLASS_ID_RENDERTEXT = 150;

    /**
     * For RenderTextField
     */
    public static final int CLASS_ID_RENDERTEXTFIELD = 151;

    /**
     * For RenderTextArea
     */
    public static final int CLASS_ID_RENDERTEXTAREA = 152;

    /**
     * For RenderRank
     */
    public static final int CLASS_ID_RENDERRANK = 153;

    /**
     * For RenderRadioButton
     */
    public static final int CLASS_ID_RENDERRADIOBUTTON = 154;

    /**
     * For RenderList
     */
    public static final int CLASS_ID_RENDERLIST = 155;

    /**
     * for RenderImage
     */
    public static final int CLASS_ID_RENDERIMAGE = 156;

    /**
     * For RenderDDList
     */
    public static final int CLASS_ID_RENDERDDLIST = 157;

    /**
     * For RenderChkBox
     */
    public static final int CLASS_ID_RENDERCHKBOX = 158;

    /**
     * For RenderButton
     */
    public static final int CLASS_ID_RENDERBUTTON = 159;

    /**
     * For RenderBarCode
     */
    public static final int CLASS_ID_RENDERBARCODE = 160;

    /**
     * For RenderImageButton
     */
    public static final int CLASS_ID_RENDERIMAGEBUTTON = 161;

    /**
     * For RenderResetButton
     */
    public static final int CLASS_ID_RENDERRESETBUTTON = 162;

    /**
     * For RenderSubmitButton
     */
    public static final int CLASS_ID_RENDERSUBMITBUTTON = 163;

    /**
     * For RenderHidden
     */
    public static final int CLASS_ID_RENDERHIDDEN = 243;

    /**
     * For RenderAdaptIT
     */
    public static final int CLASS_ID_RENDERADAPTIT = 345;

    /**
     * For RenderDefault
     */
    public static final int CLASS_ID_RENDERDEFAULT = 395;

    /**
     * For AtomicAction
     */
    public static final int CLASS_ID_ATOMICACTION = 164;

    /**
     * For AtomicParam
     */
    public static final int CLASS_ID_ATOMICPARAM = 165;

    /**
     * For CusActSetParameter
     */
    public static final int CLASS_ID_CUSACTSETPARAMETER = 166;

    /**
     * For CusActFilter
     */
    public static final int CLASS_ID_CUSACTFILTER = 167;

    /**
     * For CusActSort
     */
    public static final int CLASS_ID_CUSACTSORT = 168;

    /**
     * For ActParamSetParameter
     */
    public static final int CLASS_ID_ACTPARAMSETPARAMETER = 169;

    /**
     * For ActParamFilter
     */
    public static final int CLASS_ID_ACTPARAMFILTER = 170;

    /**
     * For ActParamSort
     */
    public static final int CLASS_ID_ACTPARAMSORT = 171;

    /**
     * For ConstArgExp
     */
    public static final int CLASS_ID_CONSTARGEXP = 172;

    /**
     * for ReferenceArgExp
     */
    public static final int CLASS_ID_REFERENCEARGEXP = 173;

    /**
     * for JRObjArgExp
     */
    public static final int CLASS_ID_JROBJARGEXP = 346;

    /**
     * For KeywordArgExp
     */
    public static final int CLASS_ID_KEYWORDARGEXP = 399;

    /**
     * For RptAction
     */
    public static final int CLASS_ID_RPTACTION = 174;

    /**
     * For ActionContainer
     */
    public static final int CLASS_ID_ACTIONCONTAINER = 175;

    /**
     * For EventToActionItem
     */
    public static final int CLASS_ID_EVENTTOACTIONITEM = 176;

    /**
     * For SubAction
     */
    public static final int CLASS_ID_SUBACTION = 177;

    /**
     * For CusActSendMsg
     */
    public static final int CLASS_ID_CUSACTSENDMSG = 400;

    /**
     * For ActParamSendMessage
     */
    public static final int CLASS_ID_ACTPARAMSENDMSG = 401;

    /**
     * For CusActSetProperty
     */
    public static final int CLASS_ID_CUSACTSETPROPERY = 403;

    /**
     * For ActParamSetProperty
     */
    public static final int CLASS_ID_ACTPARAMSETPROPERY = 404;

    /**
     * For ColumnArgExp
     */
    public static final int CLASS_ID_COLUMNARGEXP = 405;

    /**
     * For TextSegment
     */
    public static final int CLASS_ID_TEXTSEGMENT = 178;

    /**
     * for StyleElement
     */
    public static final int CLASS_ID_STYLEELEMENT = 179;

    /**
     * For ReplaceElement
     */
    public static final int CLASS_ID_REPLACEELEMENT = 180;

    /**
     * For Paragraph
     */
    public static final int CLASS_ID_PARAGRAPH = 181;

    /**
     * for TextBox
     */
    public static final int CLASS_ID_TEXTBOX = 182;

    /**
     * for TableComp
     */
    public static final int CLASS_ID_TABLECOMP = 183;

    /**
     * for TableCell
     */
    public static final int CLASS_ID_TABLECELL = 184;

    /**
     * for TableColGroup
     */
    public static final int CLASS_ID_TABLECOLGROUP = 185;

    /**
     * for TableColumn
     */
    public static final int CLASS_ID_TABLECOLUMN = 186;

    /**
     * For TableDetail
     */
    public static final int CLASS_ID_TABLEDETAIL = 187;

    /**
     * For TableFooter
     */
    public static final int CLASS_ID_TABLEFOOTER = 188;

    /**
     * For TableGrid
     */
    public static final int CLASS_ID_TABLEGRID = 189;

    /**
     * For TableGroup
     */
    public static final int CLASS_ID_TABLEGROUP = 190;

    /**
     * For TableGroupFooter
     */
    public static final int CLASS_ID_TABLEGROUPFOOTER = 191;

    /**
     * For TableGroupHeader
     */
    public static final int CLASS_ID_TABLEGROUPHEADER = 192;

    /**
     * For TableHeader
     */
    public static final int CLASS_ID_TABLEHEADER = 193;

    /**
     * For TableRow
     */
    public static final int CLASS_ID_TABLEROW = 194;

    /**
     * For TableRowGroup
     */
    public static final int CLASS_ID_TABLEROWGROUP = 195;

    /**
     * For TabularGridColumn
     */
    public static final int CLASS_ID_TABULARGRIDCOLUMN = 196;

    /**
     * For TabularGridRow
     */
    public static final int CLASS_ID_TABULARGRIDROW = 197;

    /**
     * For Tabular
     */
    public static final int CLASS_ID_TABULAR = 198;

    /**
     * For TabularCell
     */
    public static final int CLASS_ID_TABULARCELL = 199;

    /**
     * For TabularColumns
     */
    public static final int CLASS_ID_TABULARCOLUMNS = 200;

    /**
     * For TabularRows
     */
    public static final int CLASS_ID_TABULARROWS = 201;

    /**
     * For TabularColumnGroup
     */
    public static final int CLASS_ID_TABULARCOLUMNGROUP = 202;

    /**
     * For TabularColumnGroupSet
     */
    public static final int CLASS_ID_TABULARCOLUMNGROUPSET = 203;

    /**
     * For TabularRowGroup
     */
    public static final int CLASS_ID_TABULARROWGROUP = 204;

    /**
     * For TabularRowGroupSet
     */
    public static final int CLASS_ID_TABULARROWGROUPSET = 205;

    /**
     * For SectionFooter
     */
    public static final int CLASS_ID_SECTIONFOOTER = 206;

    /**
     * For SectionHeader
     */
    public static final int CLASS_ID_SECTIONHEADER = 207;

    /**
     * For SectionObject
     */
    public static final int CLASS_ID_SECTIONOBJECT = 208;

    /**
     * For SectionPageFooter
     */
    public static final int CLASS_ID_SECTIONPAGEFOOTER = 209;

    /**
     * For SectionPageHeader
     */
    public static final int CLASS_ID_SECTIONPAGEHEADER = 210;

    /**
     * For SectionPagePanel
     */
    public static final int CLASS_ID_SECTIONPAGEPANEL = 211;

    /**
     * For SectionColumnInfos
     */
    public static final int CLASS_ID_SECTIONCOLUMNINFOS = 212;

    /**
     * For BandedFooter
     */
    public static final int CLASS_ID_BANDEDFOOTER = 270;

    /**
     * For BandedHeader
     */
    public static final int CLASS_ID_BANDEDHEADER = 271;

    /**
     * For BandedObject
     */
    public static final int CLASS_ID_BANDEDOBJECT = 272;

    /**
     * For BandedPageFooter
     */
    public static final int CLASS_ID_BANDEDPAGEFOOTER = 273;

    /**
     * For BandedPageHeader
     */
    public static final int CLASS_ID_BANDEDPAGEHEADER = 274;

    /**
     * For BandedPagePanel
     */
    public static final int CLASS_ID_BANDEDPAGEPANEL = 275;

    /**
     * For BandedColumnInfos
     */
    public static final int CLASS_ID_BANDEDCOLUMNINFOS = 276;

    /**
     * For FilterCaculateBinary
     */
    public static final int CLASS_ID_FILTERCACULATEBINARY = 213;

    /**
     * For FilterCaculateSingle
     */
    public static final int CLASS_ID_FILTERCACULATESINGLE = 214;

    /**
     * For FilterCaculateTriple
     */
    public static final int CLASS_ID_FILTERCACULATETRIPLE = 215;

    /**
     * For FilterSetSort
     */
    public static final int CLASS_ID_FILTERSETSORT = 216;

    /**
     * For FilterSortInfomation
     */
    public static final int CLASS_ID_FILTERSORTINFOMATION = 217;

    /**
     * For FilterSetTopN
     */
    public static final int CLASS_ID_FILTERSETTOPN = 218;

    /**
     * For FilterTupleConditionBinary
     */
    public static final int CLASS_ID_FILTERTUPLECONDITIONBINARY = 219;

    /**
     * For FilterTupleLogicBinary
     */
    public static final int CLASS_ID_FILTERTUPLELOGICBINARY = 220;

    /**
     * For FilterTupleConditionSingle
     */
    public static final int CLASS_ID_FILTERTUPLECONDITIONSINGLE = 221;

    /**
     * For FilterTupleLogicSingle
     */
    public static final int CLASS_ID_FILTERTUPLELOGICSINGLE = 222;

    /**
     * For FilterTupleConditionTriple
     */
    public static final int CLASS_ID_FILTERTUPLECONDITIONTRIPLE = 223;

    /**
     * For FilterVariableConstant
     */
    public static final int CLASS_ID_FILTERVARIABLECONSTANT = 224;

    /**
     * For FilterVariableFormula
     */
    public static final int CLASS_ID_FILTERVARIABLEFORMULA = 225;

    /**
     * For FilterVariableParameter
     */
    public static final int CLASS_ID_FILTERVARIABLEPARAMETER = 226;

    /**
     * For FilterVariableReference
     */
    public static final int CLASS_ID_FILTERVARIABLEREFERENCE = 227;

    /**
     * For FilterVariableVarList
     */
    public static final int CLASS_ID_FILTERVARIABLEVARLIST = 228;

    /**
     * for FilterContainer
     */
    public static final int CLASS_ID_TYPEDFILTERCONTAINER = 244;

    /**
     * for ChartObject
     */
    public static final int CLASS_ID_CHARTOBJECT = 229;

    /**
     * for ChartPaperObject
     */
    public static final int CLASS_ID_CHARTPAPEROBJECT = 230;

    /**
     * for ChartLegendObject
     */
    public static final int CLASS_ID_CHARTLEGENDOBJECT = 231;

    /**
     * for ChartLabelObject
     */
    public static final int CLASS_ID_CHARTLABELOBJECT = 232;

    /**
     * for DHTMLView
     */
    public static final int CLASS_ID_DHTMLVIEW = 233;

    /**
     * for CategoryNode
     */
    public static final int CLASS_ID_CATEGORYNODE = 234;

    /**
     * for BLNameNode
     */
    public static final int CLASS_ID_BLNAMENODE = 235;

    /**
     * for OLEObject
     */
    public static final int CLASS_ID_OLEOBJECT = 236;

    /**
     * for OLEParameter
     */
    public static final int CLASS_ID_OLEPARAMETER = 237;

    /**
     * for JetRptSubLinkContainer
     */
    public static final int CLASS_ID_SUBLINKCONTAINER = 238;

    /**
     * for JetRptMultiValueContainer
     */
    public static final int CLASS_ID_MULTIVALUECONTAINER = 239;

    /**
     * for JetRptGroupFilter
     */
    public static final int CLASS_ID_GROUPFILTER = 240;

    /**
     * for JetRptForm
     */
    public static final int CLASS_ID_FORM = 241;

    /**
     * For JetRptGroupControlImg
     */
    public static final int CLASS_ID_GROUP_CONTROL_IMG = 242;

    /**
     * For JetUXMLConnection
     */
    public static final int CLASS_ID_XMLCONNECTION = 245;

    /**
     * For JetUTransformRelationSchema
     */
    public static final int CLASS_ID_TRANSFORMRELATIONSCHEMA = 246;

    /**
     * For JetUTransformRelationModel
     */
    public static final int CLASS_ID_TRANSFORMRELATIONMODEL = 247;

    /**
     * For JetUTransformToRelation
     */
    public static final int CLASS_ID_TRANSFORMTORELATION = 248;

    /**
     * For JetUXmlTransformToRelationRule
     */
    public static final int CLASS_ID_XMLTRANSFORMTORELATIONRULE = 249;

    /**
     * For JetUXmlMappingRule
     */
    public static final int CLASS_ID_XMLMAPPINGRULE = 250;

    /**
     * For JetUTransformDataField
     */
    public static final int CLASS_ID_TRANSFORMDATAFIELD = 251;

    /**
     * For JetUXMLSupportInfo
     */
    public static final int CLASS_ID_XMLSUPPORTINFO = 252;

    /**
     * For MetadataContainerImpl
     */
    public static final int CLASS_ID_METADATACONTAINER = 253;

    /**
     * For XMLGlobalElement
     */
    public static final int CLASS_ID_XMLGLOBALELEMENT = 254;

    /**
     * For XMLLocalAttribute
     */
    public static final int CLASS_ID_XMLLOCALATTRIBUTE = 255;

    /**
     * For XMLRefElement
     */
    public static final int CLASS_ID_XMLREFELEMENT = 256;

    /**
     * For XMLLocalElement
     */
    public static final int CLASS_ID_XMLLOCALELEMENT = 257;

    /**
     * For JetRptSubReturnValueContainer
     */
    public static final int CLASS_ID_SUBRETURNVALUECONTAINER = 258;

    /**
     * For JetRptColGrpOption
     */
    public static final int CLASS_ID_COLUMNGROUPOPTION = 259;

    /**
     * For JetRptColGrpOptionList
     */
    public static final int CLASS_ID_COLUMNGROUPOPTIONLIST = 260;

    /**
     * For JetUDemandQuery
     */
    public static final int CLASS_ID_DEMANDQUERY = 261;

    /**
     * For JetUJoinPath
     */
    public static final int CLASS_ID_JOINPATH = 262;

    /**
     * For BusinessLogic
     */
    public static final int CLASS_ID_BUSINESSLOGIC = 263;

    /**
     * For Dimension
     */
    public static final int CLASS_ID_DIMENSION = 264;

    /**
     * For Measure
     */
    public static final int CLASS_ID_MEASURE = 265;

    /**
     * For DetailInfo
     */
    public static final int CLASS_ID_DETAILINFO = 266;

    /**
     * For Hierarchy
     */
    public static final int CLASS_ID_HIERARCHY = 267;

    /**
     * For Category
     */
    public static final int CLASS_ID_CATEGORY = 268;

    /**
     * For HierarchyContainerImpl
     */
    public static final int CLASS_ID_HIERARCHYCONTAINERIMPL = 269;

    /**
     * For DateInterval group by
     */
    public static final int CLASS_ID_DATEINTERVALGRPBY = 277;

    /**
     * For NumberInterval group by
     */
    public static final int CLASS_ID_NUMBERINTERVALGRPBY = 278;

    /**
     * For StringInterval group by
     */
    public static final int CLASS_ID_STRINGINTERVALGRPBY = 279;

    /**
     * For JRotator
     */
    public static final int CLASS_ID_JROTATOR = 280;

    /**
     * For UTripleConditionExpression
     */
    public static final int CLASS_ID_UTRIPLECONDITIONEXPRESSION = 281;

    /**
     * For UBinaryConditionExpression
     */
    public static final int CLASS_ID_UBINARYCONDITIONEXPRESSION = 282;

    /**
     * For USingleConditionExpression
     */
    public static final int CLASS_ID_USINGLECONDITIONEXPRESSION = 283;

    /**
     * For UBinaryLogicExpression
     */
    public static final int CLASS_ID_UBINARYLOGICEXPRESSION = 284;

    /**
     * For USingleLogicExpression
     */
    public static final int CLASS_ID_USINGLELOGICEXPRESSION = 285;

    /**
     * For UConstantExpression
     */
    public static final int CLASS_ID_UCONSTANTEXPRESSION = 286;

    /**
     * For UFormulaExpression
     */
    public static final int CLASS_ID_UFORMULAEXPRESSION = 287;

    /**
     * For UParameterExpression
     */
    public static final int CLASS_ID_UPARAMETEREXPRESSION = 288;

    /**
     * For UReferenceExpression
     */
    public static final int CLASS_ID_UREFERENCEEXPRESSION = 289;

    /**
     * For UVariableListExpression
     */
    public static final int CLASS_ID_UVARIABLELISTEXPRESSION = 290;

    /**
     * For USortInfo
     */
    public static final int CLASS_ID_USORTINFO = 291;

    /**
     * For USortExpression
     */
    public static final int CLASS_ID_USORTEXPRESSION = 292;

    /**
     * For UTopNSortExpression
     */
    public static final int CLASS_ID_UTOPNSORTEXPRESSION = 293;

    /**
     * For UBinaryCalculateExpression
     */
    public static final int CLASS_ID_UBINARYCALCULATEEXPRESSION = 294;

    /**
     * For USingleCalculateExpression
     */
    public static final int CLASS_ID_USINGLECALCULATEEXPRESSION = 295;

    /**
     * For UTripleCalculateExpression
     */
    public static final int CLASS_ID_UTRIPLECALCULATEEXPRESSION = 296;

    /**
     * For BCFilter
     */
    public static final int CLASS_ID_BCFILTER = 297;

    /**
     * For Prefilter
     */
    public static final int CLASS_ID_PREFILTER = 298;

    /**
     * For BurstingSchema
     */
    public static final int CLASS_ID_BURSTINGSCHEMA = 299;

    /**
     * For ConditionalItem
     */
    public static final int CLASS_ID_CONDITIONALITEM = 300;

    /**
     * For ExtendsDataSet
     */
    public static final int CLASS_ID_EXTENDSDATASET = 301;

    /**
     * For ConditionalFormat
     */
    public static final int CLASS_ID_CONDITIONALFORMAT = 302;

    /**
     * For ConditionalFormatList
     */
    public static final int CLASS_ID_CONDITIONALFORMATLIST = 303;

    /**
     * For ConditionalFormatSet
     */
    public static final int CLASS_ID_CONDITIONALFORMATSET = 304;

    /**
     * For ReportFormulaClassSet
     */
    public static final int CLASS_ID_REPORTFORMULACLASSSET = 305;

    /**
     * For ReportFormulaClass
     */
    public static final int CLASS_ID_REPORTFORMULACLASS = 306;

    /**
     * For ReportUFormulaSet
     */
    public static final int CLASS_ID_REPORTUFORMULASET = 307;

    /**
     * For JetRptUFormula
     */
    public static final int CLASS_ID_JETRPTUFORMULA = 308;

    /**
     * For FlyFormula
     */
    public static final int CLASS_ID_FLYFORMULA = 309;

    /**
     * For FlyFormulaClass
     */
    public static final int CLASS_ID_FLYFORMULACLASS = 310;

    /**
     * For FlyFormulaMeasureSet
     */
    public static final int CLASS_ID_FLYFORMULAMEASURESET = 311;

    /**
     * For FlyMeasure
     */
    public static final int CLASS_ID_FLYMEASURE = 312;

    /**
     * For FilterTupleLogicMulti
     */
    public static final int CLASS_ID_FILTERTUPLELOGICMULTI = 313;

    /**
     * For UUnCheckedBinaryExpression
     */
    public static final int CLASS_ID_UUNCHECKEDBINARYEXPRESSION = 314;

    /**
     * For UUnCheckedMultiExpression
     */
    public static final int CLASS_ID_UUNCHECKEDMULTIEXPRESSION = 315;

    /**
     * For UUnCheckedSingleExpression
     */
    public static final int CLASS_ID_UUNCHECKEDSINGLEEXPRESSION = 316;

    /**
     * For UUnCheckedTripleExpression
     */
    public static final int CLASS_ID_UUNCHECKEDTRIPLEEXPRESSION = 317;

    /**
     * For UUnCheckedVariableExpression
     */
    public static final int CLASS_ID_UUNCHECKEDVARIABLEEXPRESSION = 318;

    /**
     * For UMultiTupleExpression
     */
    public static final int CLASS_ID_UMULTITUPLEEXPRESSION = 319;

    /**
     * For AreaText
     */
    public static final int CLASS_ID_AREATEXT = 320;

    /**
     * For AreaDBText
     */
    public static final int CLASS_ID_AREADBTEXT = 321;

    /**
     * For PolyLine
     */
    public static final int CLASS_ID_POLYLINE = 322;

    /**
     * For MapAddTextField
     */
    public static final int CLASS_ID_MAPADDTEXTFIELD = 323;

    /**
     * For UDSParamFormatInfo
     */
    public static final int CLASS_ID_UDSPARAMFORMATINFO = 324;

    /**
     * For WherePortion
     */
    public static final int CLASS_ID_WHEREPORTION = 325;

    /**
     * For ExdColumnConIns
     */
    public static final int CLASS_ID_EXDCOLUMNCONINS = 326;

    /**
     * For ExportOptionApplet
     */
    public static final int CLASS_ID_EXPORTOPTIONAPPLET = 327;

    /**
     * For ExportOptionDHTML
     */
    public static final int CLASS_ID_EXPORTOPTIONDHTML = 328;

    /**
     * For ExportOptionExcel
     */
    public static final int CLASS_ID_EXPORTOPTIONEXCEL = 329;

    /**
     * For ExportOptionHTML
     */
    public static final int CLASS_ID_EXPORTOPTIONHTML = 330;

    /**
     * For ExportOptionPDF
     */
    public static final int CLASS_ID_EXPORTOPTIONPDF = 331;

    /**
     * For ExportOptionPS
     */
    public static final int CLASS_ID_EXPORTOPTIONPS = 332;

    /**
     * For ExportOptionRTF
     */
    public static final int CLASS_ID_EXPORTOPTIONRTF = 333;

    /**
     * For ExportOptionText
     */
    public static final int CLASS_ID_EXPORTOPTIONTEXT = 334;

    /**
     * For ExportOptionXML
     */
    public static final int CLASS_ID_EXPORTOPTIONXML = 335;

    /**
     * For BusinessView
     */
    public static final int CLASS_ID_BUSINESSVIEW = 336;

    /**
     * For Group
     */
    public static final int CLASS_ID_BVGroup = 337;

    /**
     * For Aggregation
     */
    public static final int CLASS_ID_Aggregation = 338;

    /**
     * For Detail
     */
    public static final int CLASS_ID_Detail = 339;

    /**
     * For TableDetailColumn
     */
    public static final int CLASS_ID_TBLDETAILCOLUMN = 340;

    /**
     * For TableGroupColumn
     */
    public static final int CLASS_ID_TBLGROUPCOLUMN = 341;

    /**
     * For TableSummaryColumn
     */
    public static final int CLASS_ID_TBLSUMMARYCOLUMN = 342;

    /**
     * For TitleText
     */
    public static final int CLASS_ID_TITLETEXT = 343;

    /**
     * For RefParameterField
     */
    public static final int CLASS_ID_REFPARAMETERFIELD = 344;

    /**
     * For ParamForm
     */
    public static final int CLASS_ID_PARAMETERFORM = 347;

    /**
     * For Filter Control
     */
    public static final int CLASS_ID_FILTERCONTROL = 348;

    /**
     * For NavigationToolBar and Navigation Tree
     */
    public static final int CLASS_ID_NAVIGATIONCTRL = 349;
    /**
     * For NavigationToolBar and Navigation Tree Item
     */
    public static final int CLASS_ID_NAVIGATIONITEM = 350;
    /**
     * For BuildIn Filter ctrl container
     */
    public static final int CLASS_ID_BUILDINFCCONTAINER = 351;
    /**
     * For webService connection
     */
    public static final int CLASS_ID_WEBSERVICECONNECTION = 352;
    /**
     * webservice element define
     */
    public static final int CLASS_ID_WSDESCRIPTION = 353 ;
    /**
     * Index 354 pairs tag "Service" with jet.universe.webservice.JetUService. Its WSDL 1.1
     * counterpart is CLASS_ID_SERVICE11 = 393, with tag "WSDL1Service".
     */
    public static final int CLASS_ID_SERVICE = 354 ;
    /**
     * Index 355 pairs tag "Binding" with jet.universe.webservice.JetUBinding. The WSDL 1.1 binding
     * uses a separate tag, "WSDL1Binding", at 378.
     */
    public static final int CLASS_ID_BINDING = 355 ;
    /**
     * Index 356 pairs tag "Interface" with jet.universe.webservice.JetUInterface.
     */
    public static final int CLASS_ID_INTERFACE = 356 ;
    /**
     * Index 357 pairs tag "EndPoint" with jet.universe.webservice.JetUEndPoint.
     */
    public static final int CLASS_ID_ENDPOINT = 357 ;
    /**
     * Index 358 pairs tag "BindingFault" with jet.universe.webservice.JetUBindingFault.
     * "BindingFault11" at 379 is a different tag and class.
     */
    public static final int CLASS_ID_BINDINGFAULT = 358 ;
    /**
     * Index 359 pairs tag "BindingOperation" with jet.universe.webservice.JetUBindingOperation.
     * "BindingOperation11" at 381 is a different tag and class.
     */
    public static final int CLASS_ID_BINDINGOPERATION = 359;
    /**
     * Index 360 pairs tag "BindingMessageReference" with
     * jet.universe.webservice.JetUBindingMessageReference.
     */
    public static final int CLASS_ID_BINDINGMESSAGEREFERENCE = 360 ;
    /**
     * Index 361 pairs tag "BindingFaultReference" with
     * jet.universe.webservice.JetUBindingFaultReference.
     */
    public static final int CLASS_ID_BINDINGFAULTREFERENCE = 361  ;
    /**
     * Index 362 pairs tag "InterfaceFault" with jet.universe.webservice.JetUInterfaceFault.
     */
    public static final int CLASS_ID_INTERFACEFAULT = 362 ;
    /**
     * Index 363 pairs tag "InterfaceOperation" with
     * jet.universe.webservice.JetUInterfaceOperation.
     */
    public static final int CLASS_ID_INTERFACEOPERATION = 363 ;
    /**
     * Index 364 pairs tag "InterfaceFaultReference" with
     * jet.universe.webservice.JetUInterfaceFaultReference.
     */
    public static final int CLASS_ID_INTERFACEFAULTREFERENCE = 364 ;
    /**
     * Index 365 pairs tag "InterfaceMessageReference" with
     * jet.universe.webservice.JetUInterfaceMessageReference.
     */
    public static final int CLASS_ID_INTERFACEMESSAGEREFERENCE = 365 ;
    /**
     * Index 366 pairs tag "ElementDeclaration" with
     * jet.universe.webservice.JetUElementDeclaration.
     */
    public static final int CLASS_ID_ELEMENTDECLARATION = 366 ;
    /**
     * Index 367 pairs tag "WSOperationConnection" with jet.universe.JetUWSOperationConnection.
     * Unlike its neighbours, this class is in jet.universe, not jet.universe.webservice.
     */
    public static final int CLASS_ID_WSOPERATIONCONNECTION = 367 ;
    /**
     * Index 368 pairs tag "WebServiceElement" with jet.universe.webservice.JetUWSElement. It is
     * the last entry of the web service block, so the policy entries start at 369.
     */
    public static final int CLASS_ID_WEBSERVICEELEMENT = 368 ;
    /**
     * policy support define
     */
    public static final int CLASS_ID_POLICYMAP = 369 ;
    /**
     * Index 370 pairs tag "PolicyMapKey" with jet.universe.webservice.policy.JetUPolicyMapKey.
     */
    public static final int CLASS_ID_POLICYMAPKEY = 370 ;
    /**
     * Index 371 pairs tag "PolicyInfo" with jet.universe.webservice.policy.JetUPolicyInfo.
     */
    public static final int CLASS_ID_POLICYINFO = 371 ;
    /**
     * Index 372 pairs the upper-case tag "ALL" with jet.universe.webservice.policy.JetUPolicyAll.
     * Hashtable keys are case-sensitive, so "All" is not a defined tag.
     */
    public static final int CLASS_ID_ALL = 372 ;
    /**
     * Index 373 pairs tag "Assertion" with jet.universe.webservice.policy.JetUAssertion.
     */
    public static final int CLASS_ID_ASSERTION = 373 ;
    /**
     * Index 374 pairs tag "ExactlyOne" with jet.universe.webservice.policy.JetUExactlyOne.
     */
    public static final int CLASS_ID_EXACTLYONE = 374 ;
    /**
     * Index 375 pairs tag "WebServicePolicy" with jet.universe.webservice.policy.JetUPolicy. This
     * is a different class from jet.acl.JetPolicy, which has tag "Policy" at 117.
     */
    public static final int CLASS_ID_WEBSERVICEPOLICY = 375 ;
    /**
     * Index 376 pairs tag "NestedPolicy" with jet.universe.webservice.policy.JetUNestedPolicy.
     */
    public static final int CLASS_ID_NESTEDPOLICY = 376 ;
    /**
     * Index 377 pairs tag "AssertionParameter" with
     * jet.universe.webservice.policy.JetUAssertionParameter. It ends the policy block.
     */
    public static final int CLASS_ID_ASSERTIONPARAMETER = 377 ;
    /**
     * end policy support define;
     */
    /**
     * start WSDL 1.1 support define
     */
    public static final int CLASS_ID_BINDING11 = 378 ;
    /**
     * Index 379 pairs tag "BindingFault11" with jet.universe.webservice.wsdl_1.JetUBindingFault11.
     */
    public static final int CLASS_ID_BINDINGFAULT11 = 379 ;
    /**
     * Index 380 pairs tag "BindingInput" (no "11" suffix) with
     * jet.universe.webservice.wsdl_1.JetUBindingInput11.
     */
    public static final int CLASS_ID_BINDINGINPUT11 = 380 ;
    /**
     * Index 381 pairs tag "BindingOperation11" with
     * jet.universe.webservice.wsdl_1.JetUBindingOperation11.
     */
    public static final int CLASS_ID_BINDINGOPERATION11 = 381 ;
    /**
     * Index 382 pairs tag "BindingOutput" (no "11" suffix) with
     * jet.universe.webservice.wsdl_1.JetUBindingOutput11.
     */
    public static final int CLASS_ID_BINDINGOUTPUT11 = 382 ;
    /**
     * Index 383 pairs tag "WebServiceDefinitions" with
     * jet.universe.webservice.wsdl_1.JetUDefinitions. The tag does not match the constant name.
     */
    public static final int CLASS_ID_DEFINITIONS = 383 ;
    /**
     * Index 384 pairs tag "Fault" with jet.universe.webservice.wsdl_1.JetUFault.
     */
    public static final int CLASS_ID_FAULT = 384 ;
    public static final int CLASS_ID_JETUINPUT = 385 ;
    /**
     * Index 386 pairs tag "Message" with jet.universe.webservice.wsdl_1.JetUMessage.
     */
    public static final int CLASS_ID_MESSAGE = 386 ;
    /**
     * Index 387 pairs tag "PortTypeOperation", not "Operation", with
     * jet.universe.webservice.wsdl_1.JetUOperation.
     */
    public static final int CLASS_ID_OPERATION = 387 ;
    /**
     * Index 388 pairs tag "Output" with jet.universe.webservice.wsdl_1.JetUOutput.
     */
    public static final int CLASS_ID_OUTPUT = 388 ;
    /**
     * Index 389 pairs tag "Part" with jet.universe.webservice.wsdl_1.JetUPart.
     */
    public static final int CLASS_ID_PART = 389 ;
    /**
     * Index 390 pairs tag "Port" with jet.universe.webservice.wsdl_1.JetUPort.
     */
    public static final int CLASS_ID_PORT = 390 ;
    /**
     * Index 391 pairs tag "WSDL1PortType" with jet.universe.webservice.wsdl_1.JetUPortType.
     */
    public static final int CLASS_ID_PORTTYPE = 391 ;
    /**
     * Index 392 pairs tag "PortTypeMessageReference" with
     * jet.universe.webservice.wsdl_1.JetUPortTypeMessageReference. The fault variant of this
     * reference came later, at 496.
     */
    public static final int CLASS_ID_PORTTYPEMESSAGEREFERENCE = 392 ;
    /**
     * Index 393 pairs tag "WSDL1Service" with jet.universe.webservice.wsdl_1.JetUService11. It
     * ends the WSDL 1.1 block.
     */
    public static final int CLASS_ID_SERVICE11 = 393 ;
    /*
     * end WSDL 1.1 support define
     */
    /**
     * for ChartLineNodePattern
     */
    public static final int CLASS_ID_CHARTLINENODEPATTERN = 394;
    /**
     * for google map
     */
    public static final int CLASS_ID_GMAP = 396;
    /**
     * for google map marker
     */
    public static final int CLASS_ID_GMARKER = 397;
    /**
     * for slider control
     */
    public static final int CLASS_ID_OSFSLIDER = 398;
    /**
     * for JRMessageToActionItem
     */
    public static final int CLASS_ID_MESSAGETOACTIONITEM = 402;

    /**
     * for ChartValueE2ATable
     */
    public static final int CLASS_ID_CHARTVALUEE2ATABLE = 406;

    /**
     * for ChartValueE2AEntry
     */
    public static final int CLASS_ID_CHARTVALUEE2AENTRY = 407;

    /**
     * for SummarySpecFunDateTime
     */
    public static final int CLASS_ID_SUMMARYSPECFUNDATETIME = 408;

    /**
     * for SummarySpecFunNum
     */
    public static final int CLASS_ID_SUMMARYSPECFUNCNUM = 409;

    /**
     * for SummarySpecFuncString
     */
    public static final int CLASS_ID_SUMMARYSPECFUNCSTRING = 410;

    /**
     * for SummarySpecFuncValChange
     */
    public static final int CLASS_ID_SUMMARYSPECFUNCVALCHANGE = 411;

    /**
     *
     * For ChartConditionalCtrlProp
     */
    public static final int CLASS_ID_CHARTCONDTIONALCTRLPROP = 412;

    /**
     *
     * For ChartShValExpCtrlItem
     */
    public static final int CLASS_ID_CHARTSHVALEXPCTRLITEM = 413;

    /**
     *
     * For ChartShValExpCtrlItems
     */
    public static final int CLASS_ID_CHARTSHVALEXPCTRLITEMS = 414;

    /**
     *
     * For ChartShValRangeCtrlItem
     */
    public static final int CLASS_ID_CHARTSHVALRANGECTRLITEM = 415;

    /**
     *
     * For ChartShValRangeCtrlItems
     */
    public static final int CLASS_ID_CHARTSHVALRANGECTRLITEMS = 416;

    /**
     *
     * For ChartShValFillColorFunc
     */
    public static final int CLASS_ID_CHARTSHVALFILLCOLORFUNC = 417;

    /**
     *
     * For ChartShowValueFunc
     */
    public static final int CLASS_ID_CHARTSHOWVALUEFUNC = 418;

    /**
     *
     * For ChartShowValueFuncContainer
     */
    public static final int CLASS_ID_CHARTSHOWVALUEFUNCCONTANER = 419;

    /**
     *
     * For OrgChart NODE 420
     */
    public static final int CLASS_ID_CHARTORGCHARTNODE = 420;

    /**
     *
     * For OrgChart Line 421
     */
    public static final int CLASS_ID_CHARTORGCHARTLINE = 421;

    /**
     * BSON ELEMENT
     */
    public static final int CLASS_ID_BSONELEMENT = 422;

    /**
     * Index 423 pairs tag "MongoCollection" with jet.universe.mongodb.JetUMongoCollection. The
     * Mongo entries run from 422 to 428 in both arrays.
     */
    public static final int CLASS_ID_MONGOCOLLECTION = 423;

    /**
     * Index 424 pairs tag "MongoConnection" with jet.universe.mongodb.JetUMongoConnection.
     */
    public static final int CLASS_ID_MONGOCONNECTION = 424;

    /**
     * Index 425 pairs tag "MongoDatabase" with jet.universe.mongodb.JetUMongoDatabase.
     */
    public static final int CLASS_ID_MONGODATABASE = 425;

    /**
     * Index 426 pairs tag "MongoField" with jet.universe.mongodb.JetUMongoField.
     */
    public static final int CLASS_ID_MONGOFIELD = 426;

    /**
     * Index 427 pairs tag "MongoSchema" with jet.universe.mongodb.JetUMongoSchema.
     */
    public static final int CLASS_ID_MONGOSCHEMA = 427;

    /**
     * Index 428 pairs tag "MongoTable" with jet.universe.mongodb.JetUMongoTable. The XML attribute
     * entries start at 429.
     */
    public static final int CLASS_ID_MONGOTABLE = 428;
    /**
     * XMLATTRIBUTE
     */
    public static final int CLASS_ID_XMLATTRIBUTE = 429;
    /**
     * XMLELEMENT
     */
    public static final int CLASS_ID_XMLELEMENT = 430;
    /**
     * XMLGLOBALATTRIBUTE
     */
    public static final int CLASS_ID_XMLGLOBALATTRIBUTE = 431;
    /**
     * XMLREFATTRIBUTE
     */
    public static final int CLASS_ID_XMLREFATTRIBUTE = 432;
    /**
     * JetUPolicyComponent
     */
    public static final int CLASS_ID_JETUPOLICYCOMPONENT = 433;
    /**
     * MEMBER SECURITY ENTRY
     */
    public static final int CLASS_ID_MEMBERSECURITYENTRY = 434;
    /**
     * MEMBER SECURITY ITEM
     */
    public static final int CLASS_ID_MEMBERSECURITYITEM = 435;
    /**
     * ADVCHART BODY
     */
    public static final int CLASS_ID_VCTBODY = 436;
    /**
     * ADVCHART BODYS
     */
    public static final int CLASS_ID_VCTBODYS = 437;
    /**
     * ADVCHART GROUP
     */
    public static final int CLASS_ID_VCTGROUP = 438;
    /**
     * ADVCHART OBJECT
     */
    public static final int CLASS_ID_VCTOBJECT = 439;
    /**
     * ADVCHART LEGENDPATTERN
     */
    public static final int CLASS_ID_VCTLEGENDPATTERN = 440;
    /**
     * ADVCHART DISP BAR
     */
    public static final int CLASS_ID_VCTDISPTYPEBAR = 441;
    /**
     * ADVCHART DISP LINE
     */
    public static final int CLASS_ID_VCTDISPTYPELINE = 442;
    /**
     * ADVCHART DISP PIE
     */
    public static final int CLASS_ID_VCTDISPTYPEPIE = 443;
    /**
     * ADVCHART DISP SHAPE
     */
    public static final int CLASS_ID_VCTDISPTYPESHAPE = 444;
    /**
     * ADVCHART DISP TEXT
     */
    public static final int CLASS_ID_VCTDISPTYPETEXT = 445;
    /**
     * ADVCHART DISP AUTO
     */
    public static final int CLASS_ID_VCTDISPTYPEAUTO = 446;
    /**
     * ADVCHART AXIS DB
     */
    public static final int CLASS_ID_VCTAXISDB = 447;
    /**
     * ADVCHART AXIS HEADER
     */
    public static final int CLASS_ID_VCTAXISHEADER = 448;
    /**
     * ADVCHART DB HEADER
     */
    public static final int CLASS_ID_VCTDBHEADER = 449;
    /**
     * ADVCHART AXIS TITLE
     */
    public static final int CLASS_ID_VCTHDAXISTITLE = 450;
    /**
     * ADVCHART DB TITLE
     */
    public static final int CLASS_ID_VCTHDDBTITLE = 451;
    /**
     * ADVCHART COLOR LEGEND
     */
    public static final int CLASS_ID_VCTCOLORLEGEND = 452;
    /**
     * ADVCHART DATA LABEL LEGEND
     */
    public static final int CLASS_ID_VCTDATALABELLEGEND = 453;
    /**
     * ADVCHART DATA Shape LEGEND
     */
    public static final int CLASS_ID_VCTSHAPELEGEND = 454;
    /**
     * ADVCHART DATA Size LEGEND
     */
    public static final int CLASS_ID_VCTSIZELEGEND = 455;
    /**
     * ADVCHART Slice LEgend
     */
    public static final int CLASS_ID_VCTSLICELEGEND = 456;
    /**
     * ADVCHART Text LEgend
     */
    public static final int CLASS_ID_VCTTEXTLEGEND = 457;
    /**
     * ADVCHART Text LEgendPattern
     */
    public static final int CLASS_ID_VCTTEXTLEGENDPATTERN = 458;
    /**
     * ADVCHART Filter
     */
    public static final int CLASS_ID_VCTFILTER = 459;
    /**
     * ADVCHART Filters
     */
    public static final int CLASS_ID_VCTFILTERS = 460;
    /**
     * ADVCHART Sorter
     */
    public static final int CLASS_ID_VCTSORTER = 461;
    /**
     * ADVCHART Sorters
     */
    public static final int CLASS_ID_VCTSORTERS = 462;
    /**
     *  CTFORMULA
     */
    public static final int CLASS_ID_CTFFORMULA = 463;
    /**
     *  CTFORMULACLASS
     */
    public static final int CLASS_ID_CTFFORMULACLASS = 464;
    /**
     *  CTFORMULASET
     */
    public static final int CLASS_ID_CTFFORMULASET = 465;
    /**
     *  CHARTGROUPRECT
     */
    public static final int CLASS_ID_CHARTGROUPRECT = 466;
    /**
     *  CHARTGROUPRECTTITLE
     */
    public static final int CLASS_ID_CHARTGROUPRECTTITLE = 467;
    /**
     *  CHARTGRADIENTLEGEND
     */
    public static final int CLASS_ID_CHARTGRADIENTLEGEND = 468;
    /**
	 *  CONDITIONAL LINK
     */
    public static final int CLASS_ID_CONDITIONALLINKSET = 469;

    /**
     * Index 470 pairs tag "ConditionalLinkList" with
     * jet.report.conditionallink.JetRptConditionalLinkList.
     */
    public static final int CLASS_ID_CONDITIONALLINKLIST = 470;

    /**
     * Index 471 pairs tag "ConditionalLinkItem" with
     * jet.report.conditionallink.JetRptConditionalLinkItem.
     */
    public static final int CLASS_ID_CONDITIONALLINKITEM = 471;
    /**
     * BY OBJECT
     */
    public static final int CLASS_ID_BYFIELDDESC = 472;
    /**
     * Index 473 pairs tag "RptColorByObject" with jet.report.byobject.JetRptColorByObject. The
     * tags in this group carry an "Rpt" prefix that the constant names do not.
     */
    public static final int CLASS_ID_COLORBYOBJECT = 473;
    /**
     * Index 474 pairs tag "RptLabelByObject" with jet.report.byobject.JetRptLabelByObject.
     */
    public static final int CLASS_ID_LABELBYOBJECT = 474;
    /**
     * Index 475 pairs tag "RptShapeByObject" with jet.report.byobject.JetRptShapeByObject.
     */
    public static final int CLASS_ID_SHAPEBYOBJECT = 475;
    /**
     * Index 476 pairs tag "RptSizeByObject" with jet.report.byobject.JetRptSizeByObject.
     */
    public static final int CLASS_ID_SIZEBYOBJECT = 476;
    /**
     * GEO OBJECT
     */
    public static final int CLASS_ID_GEOAREA = 477;
    /**
     * Index 478 pairs tag "GeoGroup" with jet.report.geomap.JetRptGeoGroup.
     */
    public static final int CLASS_ID_GEOGROUP = 478;
    /**
     * Index 479 pairs tag "GeoMap" with jet.report.geomap.JetRptGeoMap. This is separate from
     * "GoogleMap" at 396, which maps to jet.report.gmap.JetRptGMap.
     */
    public static final int CLASS_ID_GEOMAP = 479;
    /**
     * Index 480 pairs tag "GeoMarker" with jet.report.geomap.JetRptGeoMarker. "GMarker" at 397 is
     * a different tag and class.
     */
    public static final int CLASS_ID_GEOMARKER = 480;
    /**
     * Index 481 pairs tag "GeoMarkerShapeBy" with jet.report.geomap.JetRptGeoMarkerShapeBy.
     */
    public static final int CLASS_ID_GEOMARKERSHAPEBY = 481;
    /**
     * AXIS LINK
     */
    public static final int CLASS_ID_CHARTAXISBEHAVIOURFUNC = 482;
    /**
     * Index 483 pairs tag "ChartAxisFunctionContainer" with
     * jet.report.chart.JetRptChartAxisFunctionContainer.
     */
    public static final int CLASS_ID_CHARTAXISFUNCTIONCONTAINER = 483;
    /**
     * Index 484 pairs tag "ChartShowValueBehaviourFunc" with
     * jet.report.chart.JetRptChartShValBehaviourFunction.
     */
    public static final int CLASS_ID_CHARTSHOWVALUEBEHAVIOURFUNC = 484;
    /**
     *
     * For QueryFlyFormula
     */
    public static final int CLASS_ID_QUERYFLYFORMULA = 485;
    /**
     * FLY PARAMETER
     */
    public static final int CLASS_ID_FLYPARAMETERSET = 486;
     /**
     * FOR CUSTOMIZE UC
     */
    public static final int CLASS_ID_CUSACTCUSTOMIZECTRL = 487;
    /**
     * JSON Universe
     */
    public static final int CLASS_ID_UNIFIEDBUSINESSVIEW = 488;
    /**
     * Index 489 pairs tag "UpgradedUnifiedBusinessView" with
     * jet.universe.businesslogic.impl.UpgradedUnifiedBusinessView.
     */
    public static final int CLASS_ID_UPGRADEDUNIFIEDBUSINESSVIEW = 489;
    /**
     * Index 490 pairs tag "UInformationBusEntry" with jet.universe.JetUInformationBusEntry.
     */
    public static final int CLASS_ID_UINFORMATIONBUSENTRY = 490;
    /**
     * Index 491 pairs tag "UInformationBusItem" with jet.universe.JetUInformationBusItem.
     */
    public static final int CLASS_ID_UINFORMATIONBUSITEM = 491;
    /**
     * Index 492 pairs tag "UJsonConnection" with jet.universe.JetUJsonConnection.
     */
    public static final int CLASS_ID_UJSONCONNECTION = 492;
    /**
     * Index 493 pairs tag "UJsonField" with jet.universe.JetUJsonField.
     */
    public static final int CLASS_ID_UJSONFIELD = 493;
    /**
     * Index 494 pairs tag "UJsonTable" with jet.universe.JetUJsonTable.
     */
    public static final int CLASS_ID_UJSONTABLE = 494;
    /**
     * Index 495 pairs tag "USynonym" with jet.universe.JetUSynonym. It ends the group that begins
     * at 488.
     */
    public static final int CLASS_ID_USYNONYM = 495;
    /**
     * webservice port type
     */
    public static final int CLASS_ID_UPORTTYPEFAULTMESSAGEREFERENCE = 496;
    /**
     * ChartAxisLinkFunc
     */
    public static final int CLASS_ID_CHARTAXISLINKFUNC = 497;
    /**
     * ChartShowValueLinkFunc
     */
    public static final int CLASS_ID_CHARTSHOWVALUELINKFUNC = 498;
    /*
     *    Store the SE_DU tag/Name and name/tag pairs
     */
    private static Hashtable<String,String> SEDU = new Hashtable<String,String>();
    /**
     * Reverse of SEDU: class name to tag. Both tables are private and are written only by the
     * static block below, so after class initialization they never change. Both are Hashtables, so
     * a null key passed to any lookup throws NullPointerException instead of being reported as
     * absent.
     */
    private static Hashtable<String,String> containsKey = new Hashtable<String,String>();
    /*
     * For the Se_Du tag definition
     */
    public static final String[] ClassTag =
    {
        "Subreport",
        "ReportHeader",
        "ReportFooter",
        "ArcShape",
        "Box",
        "Line",
        "OvalShape",
        "RoundBoxShape",
        "Label",
        "TextField",
        "DBField",
        "MediaField",
        "Image",
        "Barcode",
        "Text",
        "ChartPlatform",
        // for chart coordinate paper
        "ChartCoordinatepaper",
        // for chart 2d coordinate paper
        "Chart2DCoordinatepaper",
        // for chart label
        "ChartLabel",
        // for chart legend
        "ChartLegend",
        // for crosstab
        "CTAggField",
        // for cross tab info
        "CTAggInfo",
        // for cross tab dbfield
        "CTDBField",
        // for datasource
        "DataSource",
        // for SecurityStore
        "SecurityStore",
        // for SecuRowInfo
        "SecuRowInfo",
        // for RecordSecurityInfo
        "RecordSecurityInfo",
        // for SecureUser
        "SecuUser",
        // for SecureRole
        "SecuRole",
        // for RecordSecurityFilter
        "SecuFilter",
        // for HDSDataSource
        "HDSDataSource",
        // for ReportHeaderPanel
        "ReportHeaderPanel",
        // for PagePanel
        "PagePanel",
        // for PageHeaderPanel
        "PageHeaderPanel",
        // for DetailPanel
        "DetailPanel",
        // for PageFooterPanel
        "PageFooterPanel",
        // for ReportFooterPanel
        "ReportFooterPanel",
        // for SpecialField
        "SpecialField",
        // for GroupPanel
        "GroupPanel",
        // for GroupHeaderPanel
        "GroupHeaderPanel",
        // for ParallelGroupPanel
        "ParallelGroupPanel",
        // for ParallelDetailPanel
        "ParallelDetailPanel",
        // for CrossTab
        "CTCrossTab",
        // for CTTextField
        "CTTextField",
        // for GroupFooterPanel
        "GroupFooterPanel",
        // for ParameterField
        "ParameterField",
        // for Query Float Object
        "DataObject",
        // for CompHeaderPanel
        "DataObjectHeaderPanel",
        // for CompFooterPanel
        "DataObjectFooterPanel",
        // for CompDetailPanel
        "DataObjectDetailPanel",
        // for CompGroupFooterPanel
        "DataObjectGroupFooterPanel",
        // for CompGroupHeaderPanel
        "DataObjectGroupHeaderPanel",
        // For JetRptTable
        "Table",
        // For JetRptColumn
        "Column",
        // For JetRptColAttr-- column attibute, replace Unverse not jet style
        "ColAttribute",
        // For JetRptColumns--holder of program column style and binding column
        "ColContainer",
        // For JHyperLinkTmpl
        "JHyperLink",
        // For JBrowserTmpl
        "JBrowser",
        // for Map
        "Map",
        // for Map text field
        "MapTextField",
        // for Map DB Field
        "MapDBField",
        // for TOC
        "TOC",
        // for Area,
        "Area",
        // for JetUUniverse
        "Catalog",
        // for for jet JetUDatabase
        "Database",
        // for jet JetUField
        "UField",
        // for jet JetUProcedure
        "Procedure",
        // for jet JetUProcedureField
        "ProcedureField",
        // for jet JDBCConnection
        "JDBCConnection",
        // for jet JDBCSupportInfo
        "JDBCSupportInfo",
        // for jet JDBCTypeInfo
        "JDBCTypeInfo",
        // for jet JetUTableView
        "TableView",
        // for jet JetUTable
        "UTable",
        // for jet JetUView
        "UView",
        // for jet JetUQuery
        "Query",
        // for jet JetRptPsqlQuery
        "PSQLQuery",
        // for jet JetPsqlUnion
        "PSQLUnin",
        // for jet JetProcParameter
        "ProcdureParameter",
        // for JetPsqlTable
        "PSQLTable",
        // for JetPsqlSelColumn
        "PSQLSelColumn",
        // for JetUDocFolder
        "DocFolder",
        // for JetUUserDefinedClassNode
        "UserDefinedClassNode",
        // for JetUBuildInClassNode
        "BuildInClassNode",
        // for ParamSubLink
        "ParamSubLink",
        // for SubLink
        "SubLink",
        // For SubReturnValue
        "SubReturnValue",
        // for Formula
        "Formula",
        // for WhereFormula
        "WhereFormula",
        // for HDSWhereFormula
        "HDSWhereFormula",
        // for summary
        "Summary",
        // for UFileQuery
        "UFileQuery",
        // for UFileQueryField
        "FileQueryField",
        // for FileQuery
        "FileQuery",
        // for SelectColumn
        "SelectColumn",
        // for Psqljoin
        "PsqlJoin",
        // for PsqlCondition
        "PsqlCondition",
        // for Parameter
        "Parameter",
        // for AndCondition
        "AndCondition",
        // for UserDataSource
        "UserDataSource",
        // for UDSField
        "UDSField",
        // ReportDoc
        "ReportDoc",
        // For SCGroup
        "SCGroup",
        // For UPrejoins
        "UPrejoins",
        // For Prejoin
        "Prejoin",
        // For JetUTableInfo
        "UTableInfo",
        // For JetUColumnInfo
        "UColumnInfo",
        // For JetUPath
        "UPath",
        // For JetUHDSDataSource
        "HierarchicalDataSource",
        // For JetUHDSTable
        "HDSTable",
        // For JetUHDSField
        "HDSField",
        // For JetUFolderTree
        "FolderTree",
        // For JetUDBFolder
        "DBFolder",
        // For JetUDBFakeNode
        "DBFakeNode",
        // For JetUAcl
        "UACL",
        // For JetAcl
        "ACL",
        // For JetAclEntry
        "ACLEntry",
        // For JetPermission
        "Permission",
        // For JetPolicy
        "Policy",
        // For JetUser
        "User",
        // For JetRole
        "Role",
        // For JetPrinciple
        "Principal",
        // For JetCLSPolicy
        "CLSPolicy",
        // For JetGroup
        "Group",
        // For JetRptInput
        "Input",
        // For JetRptSelect
        "Select",
        // For JetRptSort
        "SortCondition",
        // For JetRptSortContainer
        "SortContainer",
        // For JetRptFilter
        "FilterCondition",
        // For JetRptFilterContainer
        "FilterContainer",
        // For JetRptCTLabelField -- Chart Tab -- Label Fields
        "CTLabelField",
        // For JetRptCTAggSpecialField--tab Special Fields
        "CTAggSpecialField",
        // For JetRptCTDBTitleField
        "CTDBTitleField",
        // For JetRptViews
        "Views",
        // For JetRptView
        "View",
        // For JetRptViewComponent
        "ViewComponent",
        // For JetRptPropertyComponent
        "PropertyComponent",
        // For MODE
        "Mode",
        // For MODE Container
        "ModeContainer",
        // For report define
        "Report",
        // for report set
        "ReportSet",
        // for report container
        "Reports",
        // For report body
        "ReportBody",
        // for DataSets
        "DataSets",
        // For ModelingDataSet
        "ModelingDataSet",
        // For QueryDataSet
        "QueryDataSet",
        // For HDSDataSet
        "HDSDataSet",
        // For OnDemandDataSet
        "OnDemandDataSet",
        // For PageStart
        "PageStart",
        // For PageEnd
        "PageEnd",
        // For PageBreaker
        "PageBreaker",
        // For RenderText
        "RenderText",
        // For RenderTextField
        "RenderTextField",
        // For RenderTextArea
        "RenderTextArea",
        // For RenderRank
        "RenderRank",
        // For RenderRadioButton
        "RenderRadioButton",
        // For RenderList
        "RenderList",
        // For RenderImage
        "RenderImage",
        // For RenderDDList
        "RenderDDList",
        // For RenderChkBox
        "RenderChkBox",
        // For RenderButton
        "RenderButton",
        // For RenderBarCode
        "RenderBarCode",
        // For RenderImageButton
        "RenderImageButton",
        // For RenderResetButton
        "RenderResetButton",
        // For RenderSubmitButton
        "RenderSubmitButton",
        // For AtomicAction
        "AtomicAction",
        // For AtomicParam
        "AtomicParam",
        // For CusActSetParameter
        "CusActSetParameter",
        // For CusActFilter
        "CusActFilter",
        // For CusActSort
        "CusActSort",
        // For ActParamSetParameter
        "ActParamSetParameter",
        // For ActParamFilter
        "ActParamFilter",
        // For ActParamSort
        "ActParamSort",
        // For ConstArgExp
        "ConstArgExp",
        // for ReferenceArgExp
        "ReferenceArgExp",
        // For RptAction
        "RptAction",
        // For ActionContainer
        "ActionContainer",
        // For EventToActionItem
        "EventToActionItem",
        // For SubAction
        "SubAction",
        // For TextSegment
        "TextSegment",
        // for StyleElement
        "StyleElement",
        // For ReplaceElement
        "ReplaceElement",
        // For Paragraph
        "Paragraph",
        // for TextBox
        "TextBox",
        // for TableComp
        "TableComp",
        // for TableCell
        "TableCell",
        // for TableColGroup
        "TableColGroup",
        // for TableColumn
        "TableColumn",
        // For TableDetail
        "TableDetail",
        // For TableFooter
        "TableFooter",
        // For TableGrid
        "TableGrid",
        // For TableGroup
        "TableGroup",
        // For TableGroupFooter
        "TableGroupFooter",
        // For TableGroupHeader
        "TableGroupHeader",
        // For TableHeader
        "TableHeader",
        // For TableRow
        "TableRow",
        // For TableRowGroup
        "TableRowGroup",
        // For TabularGridColumn
        "TabularGridColumn",
        // For TabularGridRow
        "TabularGridRow",
        // For Tabular
        "Tabular",
        // For TabularCell
        "TabularCell",
        // For TabularColumns
        "TabularColumns",
        // For TabularRows
        "TabularRows",
        // For TabularColumnGroup
        "TabularColumnGroup",
        // For TabularColumnGroupSet
        "TabularColumnGroupSet",
        // For TabularRowGroup
        "TabularRowGroup",
        // For TabularRowGroupSet
        "TabularRowGroupSet",
        // For SectionFooter
        "SectionFooter",
        // For SectionHeader
        "SectionHeader",
        // For SectionObject
        "SectionObject",
        // For SectionPageFooter
        "SectionPageFooter",
        // For SectionPageHeader
        "SectionPageHeader",
        // For SectionPagePanel
        "SectionPagePanel",
        // For SectionColumnInfos
        "SectionColumnInfos",
        // For FilterCaculateBinary
        "FilterCaculateBinary",
        // For FilterCaculateSingle
        "FilterCaculateSingle",
        // For FilterCaculateTriple
        "FilterCaculateTriple",
        // For FilterSetSort
        "FilterSetSort",
        // For FilterSortInfomation
        "FilterSortInfomation",
        // For FilterSetTopN
        "FilterSetTopN",
        // For FilterTupleConditionBinary
        "FilterTupleConditionBinary",
        // For FilterTupleLogicBinary
        "FilterTupleLogicBinary",
        // For FilterTupleConditionSingle
        "FilterTupleConditionSingle",
        // For FilterTupleLogicSingle
        "FilterTupleLogicSingle",
        // For FilterTupleConditionTriple
        "FilterTupleConditionTriple",
        // For FilterVariableConstant
        "FilterVariableConstant",
        // For FilterVariableFormula
        "FilterVariableFormula",
        // For FilterVariableParameter
        "FilterVariableParameter",
        // For FilterVariableReference
        "FilterVariableReference",
        // For FilterVariableVarList
        "FilterVariableVarList",
        // FOR CHART OBJECT
        "ChartObject",
        // FOR CHART PAPER OBJECT
        "ChartPaperObject",
        // FOR CHART LEGEND OBJECT
        "ChartLegendObject",
        // FOR CHART LABEL OBJECT
        "ChartLabelObject",
        // FOR CHART DHTMLEVIEW
        "DHTMLView",
        //FOR CATEGORY NODE
        "CategoryNode",
        // FOR BUSINESSNAME NODE
        "BLNameNode",
        // FOR OLEOBJECT
        "OLEObject",
        // FOR OLEPARAMTER
        "OLEParameter",
        // FOR SUBLINKCONTAINER
        "SubLinkContainer",
        // FOR MULTIVALUECONTAINER
        "MultiValueContainer",
        // FOR GROUPFILTER
        "GroupFilter",
        //FOR FORM
        "Form",
        // FOR GroupControlImg
        "GroupControlImg",
        // for RenderHidden
        "RenderHidden",
        // for FilterContainer
        "TypedFilterContainer",
        // for JetUXMLConnection
        "XMLConnection",
        // for JetUTransformRelationSchema
        "TransformRelationSchema",
        // for JetUTransformRelationModel
        "TransformRelationModel",
        // for JetUTransformToRelation
        "TransformToRelation",
        // for JetUXmlTransformToRelationRule
        "XmlTransformToRelationRule",
        // for JetUXmlMappingRule
        "XmlMappingRule",
        // for JetUTransformDataField
        "TransformDataField",
        // for JetUXMLSupportInfo
        "XMLSupportInfo",
        // for MetadataContainerImpl
        "MetadataContainer",
        // for XMLGlobalElement
        "XMLGlobalElement",
        // for XMLLocalAttribute
        "XMLLocalAttribute",
        // for XMLRefElement
        "XMLRefElement",
        // for XMLLocalElement
        "XMLLocalElement",
        // for JetRptSubReturnValueContainer
        "SubReturnValueContainer",
        // for JetRptColGrpOption
        "ColumnGroupOption",
        // for JetRptColGrpOptionList
        "ColumnGroupOptionList",
        // for JetUDemandQuery
        "DemandQuery",
        // For JetUJoinPath
        "JoinPath",
        // For BusinessLogic
        "BusinessLogic",
        // For Dimension
        "Dimension",
        // For Measure
        "Measure",
        // For DetailInfo
        "DetailInfo",
        // For Hierarchy
        "Hierarchy",
        // For Category
        "Category",
        // For HierarchyContainerImpl
        "HierarchyContainerImpl",
        // For BandedFooter
        "BandedFooter",
        // For BandedHeader
        "BandedHeader",
        // For BandedObject
        "BandedObject",
        // For BandedPageFooter
        "BandedPageFooter",
        // For BandedPageHeader
        "BandedPageHeader",
        // For BandedPagePanel
        "BandedPagePanel",
        // For BandedColumnInfos
        "BandedColumnInfos",
        // For DateIntervalGRBY
        "DateTimeIntervalGBR",
        // For NumberIntervalGRBY
        "NumberIntervalGBR",
        // For StringIntervalGRBY
        "StringIntervalGBR",
        // For RotateableRenderer
        "JRotator",
        // For JetUTripleConditionExpression
        "UTripleConditionExpression",
        // For JetUBinaryConditionExpression
        "UBinaryConditionExpression",
        // For JetUSingleConditionExpression
        "USingleConditionExpression",
        // For JetUBinaryLogicExpression
        "UBinaryLogicExpression",
        // For JetUSingleLogicExpression
        "USingleLogicExpression",
        // For JetUConstantExpression
        "UConstantExpression",
        // For JetUFormulaExpression
        "UFormulaExpression",
        // For JetUParameterExpression
        "UParameterExpression",
        // For JetUReferenceExpression
        "UReferenceExpression",
        // For JetUVariableListExpression
        "UVariableListExpression",
        // For JetUSortInfo
        "USortInfo",
        // For JetUSortExpression
        "USortExpression",
        // For JetUTopNSortExpression
        "UTopNSortExpression",
        // For JetUBinaryCalculateExpression
        "UBinaryCalculateExpression",
        // For JetUSingleCalculateExpression
        "USingleCalculateExpression",
        // For JetUTripleCalculateExpression
        "UTripleCalculateExpression",
        // For BusinessLogic_Filter
        "BCFilter",
        // For BusinessLogic_PreFilter
        "Prefilter",
        // For BurstingSchema
        "BurstingSchema",
        // for ConditionalItem
        "ConditionalItem",
        // For ExtendsDataSet
        "ExtendsDataSet",
        // For ConditionalFormat
        "ConditionalFormat",
        // For ConditionalFormatList
        "ConditionalFormatList",
        // For ConditionalFormatSet
        "ConditionalFormatSet",
        // For ReportFormulaClassSet
        "ReportFormulaClassSet",
        // For ReportFormulaClass
        "ReportFormulaClass",
        // For ReportUFormulaSet
        "ReportUFormulaSet",
        // For JetRptUFormula
        "JetRptUFormula",
        // For OnTheFly Formula,
        "FlyFormula",
        // For OnTheFly FormulaClass,
        "FlyFormulaClass",
        // For OnTheFly FormulaMeausreSet,
        "FlyFormulaMeasureSet",
        // For OnTheFly Measure,
        "FlyMeasure",
        // For FilterTupleLogicMulti
        "FilterTupleLogicMulti",
        // For UUnCheckedBinaryExpression
        "UUnCheckedBinaryExpression",
        // For UUnCheckedMultiExpression
        "UUnCheckedMultiExpression",
        // For UUnCheckedSingleExpression
        "UUnCheckedSingleExpression",
        // For UUnCheckedTripleExpression
        "UUnCheckedTripleExpression",
        // For UUnCheckedVariableExpression
        "UUnCheckedVariableExpression",
        // For UMultiTupleExpression
        "UMultiTupleExpression",
        // For AreaText
        "AreaText",
        // For AreaDBText
        "AreaDBText",
        // For PolyLine
        "PolyLine",
        // For MapAddTextField
        "MapAddTextField",
        // For UDSParamFormatInfo
        "UDSParamFormatInfo",
        // For WherePortion
        "WherePortion",
        // For ExdColumnConIns
        "ExdColumnConIns",
        // For ExportOptionApplet
        "ExportOptionApplet",
        // For ExportOptionDHTML
        "ExportOptionDHTML",
        // For ExportOptionExcel
        "ExportOptionExcel",
        // For ExportOptionHTML
        "ExportOptionHTML",
        // For ExportOptionPDF
        "ExportOptionPDF",
        // For ExportOptionPS
        "ExportOptionPostScript",
        // For ExportOptionRTF
        "ExportOptionRTF",
        // For ExportOptionText
        "ExportOptionText",
        // For ExportOptionXML
        "ExportOptionXML",
        // For BusinessView
        "BusinessView",
        // For Group
        "BVGroup",
        // For Aggregation
        "Aggregation",
        // For Detail
        "Detail",
        // For TableDetailColumn
        "TableDetailColumn",
        // For TableGroupColumn
        "TableGroupColumn",
        // For TableSummaryColumn
        "TableSummaryColumn",
        // For TitleText
        "TitleText",
        // For RefParameterField in CrossTab for Chart
        "RefParameterField",
        // For RenderAdaptIT
        "RenderAdaptIT",
        // For JRObjArgExp
        "JRObjArgExp",
        // For ParamForm
        "ParamForm",
        // For Filter Control
        "FilterControl",
        // For Navigation control
        "NavigationCtrl",
        // For navigation item
        "NavigationItem",
        // For BuildIn Filter ctrl container
        "BuildInFilterCtrlContainer",
        // for webService connection
        "WebServiceConnection",
        // start WebService
        /**
         * WSDESCRIPTION
         */
        "WebServiceDescription",
        /**
         * SERVICE
         */
        "Service",
        /**
         * BINDING
         */
        "Binding",
        /**
         * INTERFACE
         */
        "Interface",
        /**
         * ENDPOINT
         */
        "EndPoint",
        /**
         * BINDINGFAULT
         */
        "BindingFault",
        /**
         * BINDINGOPERATION
         */
        "BindingOperation",
        /**
         * BINDINGMESSAGEREFERENCE
         */
        "BindingMessageReference",
        /**
         * BINDING FAULT REFERENCE
         */
        "BindingFaultReference",
        /**
         * INTERFACE FAULT
         */
        "InterfaceFault",
        /**
         * INTERFACEOPERATION
         */
        "InterfaceOperation",
        /**
         * INTERFACEFAULTREFERENCE
         */
        "InterfaceFaultReference",
        /**
         * INTERFACEMESSAGEREFERENCE
         */
        "InterfaceMessageReference",
        /**
         *	ELEMENTDECLARATION
         */
        "ElementDeclaration" ,
        /**
         * WSOPERATIONCONNECTION
         */
        "WSOperationConnection",
        /*
         * WSELEMENT
         */
        "WebServiceElement",
        /*
         * end WebService
         */
        // start policy define
        /**
         * policyMap
         */
        "PolicyMap",
        /**
         * policyMapKey
         */
        "PolicyMapKey",
        /**
         * policyInfo
         */
        "PolicyInfo",
        /**
         * all
         */
        "ALL",
        /**
         * assertion
         */
        "Assertion" ,
        /**
         * exactlyone
         */
        "ExactlyOne",
        /**
         * webservicepolicy
         */
        "WebServicePolicy",
        /**
         * NestedPolicy
         */
        "NestedPolicy",
        /**
         * AssertionParameter
         */
        "AssertionParameter",
        // end policy define
        // start wsdl 1.1 binding define
        /**
         * Binding
         */
        "WSDL1Binding",
        /**
         * BindingFault
         */
        "BindingFault11",
        /**
         * BindingInput
         */
        "BindingInput",
        /**
         * BindingOperation
         */
        "BindingOperation11",
        /**
         * Output
         */
        "BindingOutput",
        // start wsdl 1.1 definitions
        /**
         * Definitions
         */
        "WebServiceDefinitions",
        /**
         * Fault
         */
        "Fault",
        /**
         * Input
         */
        "Input",
        /**
         * Message
         */
        "Message",
        /**
         * Operation
         */
        "PortTypeOperation",
        /**
         * Output
         */
        "Output",
        /**
         * Part
         */
        "Part",
        /**
         * Port
         */
        "Port",
        /**
         * PortType
         */
        "WSDL1PortType",
        /**
         * PortTypeMesageReference
         */
        "PortTypeMessageReference",
        /**
         * Service
         */
        "WSDL1Service",
        // end wsdl 1.1 definition
        // end wsdl 1.1 support
        /**
         *
         * For ChartLineNodePattern
         */
        "ChartLineNodePattern",
        /**
         * For RenderDefault
         */
        "RenderDefault",
        /**
         * For GoogleMap
         */
        "GoogleMap",
        /**
         * For GoogleMap Marker
         */
        "GMarker",
        /**
         * For Slider Control
         */
        "SliderControl",
        /**
         * For KeywordArgExp
         */
        "KeywordArgExp",
        /**
         * For CusActSendMessage
         */
        "CusActSendMessage",
        /**
         * For ActParamSendMsg
         */
        "ActParamSendMsg",
        /**
         * For JRMessageToAction
         */
        "JRMessageToAction",
         /**
         * For CusActSetProperty
         */
        "CusActSetProperty",
        /**
         * For ActParamSetProperty
         */
        "ActParamSetProperty",
        /**
         * For ColumnArgExp
         */
        "ColumnArgExp",
        /**
         *
         * For ChartValueE2ATable
         */
        "ChartShowValueE2ATable",
        /**
         *
         * For ChartValueE2AEntry
         */
        "ChartShowValueE2AEntry",
         /**
         *
         * For SummarySpecFunDateTime
         */
        "SummarySpecFunDateTime",
         /**
         *
         * For SummarySpecFunNum
         */
        "SummarySpecFunNum",
        /**
         *
         * For SummarySpecFuncString
         */
        "SummarySpecFuncString",
        /**
         *
         * For SummarySpecFuncVALChan
         */
        "SummarySpecFunValChan",
        /**
         *
         * For CHARTCONDTIONALCTRLPROP
         */
        "ChartConditionalCtrlProp",
        /**
         *
         * For CHARTSHVALEXPCTRLITEM
         */
        "ChartShValExpCtrlItem",
        /**
         *
         * For CHARTSHVALEXPCTRLITEMS
         */
        "ChartShValExpCtrlItems",
        /**
         *
         * For CHARTSHVALRANGECTRLITEM
         */
        "ChartShValRangeCtrlItem",
        /**
         *
         * For CHARTSHVALRANGECTRLITEMS
         */
        "ChartShValRangeCtrlItems",
        /**
         *
         * For CHARTSHVALFILLCOLORFUNC
         */
        "ChartShowValueFillColorFunc",
        /**
         *
         * For CHARTSHOWVALUEFUNC
         */
        "ChartShowValueFunction",
        /**
         *
         * For CHARTSHOVALUEFUNCCONTANER
         */
        "ChartShowValueFuncContainer",
         /**
         *
         * For CHARTORGCHARTNODE
         */
        "ChartOrgNode",
         /**
         *
         * For CHARTORGCHARTLINE
         */
        "ChartOrgLine",
        /**
         *
         * For BSONELEMENT
         */
        "BsonElement",
        /**
         *
         * For MONGOCOLLECTION
         */
        "MongoCollection",
        /**
         *
         * For MONGOCONNECTION
         */
        "MongoConnection",
        /**
         *
         * For MONGODATABASE
         */
        "MongoDatabase",
        /**
         *
         * For MONGOFIELD
         */
        "MongoField",
        /**
         *
         * For MONGOSchema
         */
        "MongoSchema",
        /**
         *
         * For MONOGOTABLE
         */
        "MongoTable",
        /**
         *
         * For XMLATTRIBUTE
         */
        "XMLAttribute",
        /**
         *
         * For XMLELEMENT
         */
        "XMLElement",
        /**
         *
         * For XMLGLOBALATTRIBUTE
         */
        "XMLGlobalAttribute",
        /**
         *
         * For XMLREFATTRIBUTE
         */
        "XMLRefAttribute",
        /**
         *
         * For JetUPolicyComponent
         */
        "JetUPolicyComponent",
        /**
         *
         * For MEMBERSECURITYENTRY
         */
        "MemberSecurityEntry",
        /**
         *
         * For MEMBERSECURITYITEM
         */
        "MemberSecurityItem",
        /**
         *
         * For AdvChart Body
         */
        "VCTBody",
        /**
         *
         * For AdvChart BOdys
         */
        "VCTBodys",
        /**
         *
         * For AdvChart Group
         */
        "VCTGroup",
        /**
         *
         * For AdvChart Object
         */
        "VCTObject",
        /**
         *
         * For AdvChart LegendPattern
         */
        "VCTLegendPattern",
        /**
         *
         * For AdvChart DispTypeBar
         */
        "VCTDispTypeBar",
        /**
         *
         * For AdvChart DispTypeLine
         */
        "VCTDispTypeLine",
        /**
         *
         * For AdvChart DispTypePie
         */
        "VCTDispTypePie",
        /**
         *
         * For AdvChart DispTypeShape
         */
        "VCTDispTypeShape",
        /**
         *
         * For AdvChart DispTypeText
         */
        "VCTDispTypeText",
        /**
         *
         * For AdvChart DispTypeAuto
         */
        "VCTDispTypeAuto",
        /**
         *
         * For AdvChart AxisDB
         */
        "VCTAxisDB",
        /**
         *
         * For AdvChart AxisHeader
         */
        "VCTAxisHeader",
        /**
         *
         * For AdvChart DBHeader
         */
        "VCTDBHeader",
        /**
         *
         * For AdvChart HdAxisTitle
         */
        "VCTHdAxisTitle",
        /**
         *
         * For AdvChart HdDBTitle
         */
        "VCTHdDBTitle",
        /**
         *
         * For AdvChart Color LEGEND
         */
        "VCTColorLegend",
        /**
         *
         * For AdvChart DataLabelLegend
         */
        "VCTDataLabelLegend",
        /**
         *
         * For AdvChart ShapeLegend
         */
        "VCTShapeLegend",
        /**
         *
         * For ADvChart SizeLegend
         */
        "VCTSizeLegend",
        /**
         *
         * For AdvChart Slice LEgend
         */
        "VCTSliceLegend",
         /**
         *
         * For AdvChart TEXT LEgend
         */
        "VCTTextLegend",
        /**
         *
         * For AdvChart TEXT LEgend Pattern
         */
        "VCTTextLegendPattern",
        /**
         *
         * For AdvChart  Filter
         */
        "VCTFilter",
         /**
         *
         * For AdvChart  Filters
         */
        "VCTFilters",
         /**
         *
         * For AdvChart  Sorter
         */
        "VCTSorter",
         /**
         *
         * For AdvChart  Sorters
         */
        "VCTSorters",
        /**
         *
         * For CT  CTFORMULA
         */
        "CTFormula",
         /**
         *
         * For CT CTFORMULACLASS
         */
        "CTFormulaClass",
        /**
         *
         * For CT CTFORMULASET
         **/
        "CTFormulaSet",
        /**
         *
         * For Chart CHARTGROUPRECT
         **/
        "ChartGroupRect",
        /**
         *
         * For Chart CHARTGROUPRECTTITLE
         **/
        "ChartGroupRectTitle",
        /**
         *
         * For Chart CHARTGRADIENTLEGEND
         **/
        "ChartGradientLegend",
        /**
         *
         * For Chart CONDITIONALLINKSET
         **/
        "ConditionalLinkSet",
        /**
         *
         * For Chart CONDITIONALLINKLIST
         **/
        "ConditionalLinkList",
        /**
         *
         * For Chart CONDITIONALLINKITEM
         **/
        "ConditionalLinkItem",
        /**
         * for RPT BYOBJECT
         */
        "RptByFieldDesc",
        "RptColorByObject",
        "RptLabelByObject" ,
        "RptShapeByObject" ,
        "RptSizeByObject" ,
        /**
         * for GEOMAP OBJECT
         */
        "GeoArea" ,
        "GeoGroup" ,
        "GeoMap" ,
        "GeoMarker" ,
        "GeoMarkerShapeBy",
        /**
         * for axis LINK
         */
        "ChartAxisBehaviourFunc" ,
        "ChartAxisFunctionContainer",
        "ChartShowValueBehaviourFunc",
        /**
         * for queryFlyFormula
         */
        "QueryFlyFormula",
        /**
         * for flyparameterset
         */
        "FlyParameterSet",
        /**
         * for CusActCustomizeCtrl
         */
        "CusActCustomizeCtrl",
        /**
         * JSON UNIVERSE
         */
        "UnifiedBusinessView",
        "UpgradedUnifiedBusinessView",
        "UInformationBusEntry",
        "UInformationBusItem",
        "UJsonConnection",
        "UJsonField",
        "UJsonTable",
        "USynonym",
        /**
         * UPortTypeFaultMessageReference
         */
         "UPortTypeFaultMessageReference",
        /**
         * CHARTAXISLINKFUNC
         */
         "ChartAxisLinkFunc",
         /**
         * CHARTSHOWVALUELINKFUNC
         */
         "ChartShowValueLinkFunc",
    };
    /*
     * The class Name for this kind of object
     */
    public static final String[] ClassName =
    {
        "jet.report.JetRptSubReport",
        "jet.report.JetRptHeaderPanel",
        "jet.report.JetRptFooterPanel",
        "jet.report.JetRptArcShape",
        "jet.report.JetRptGTBox",
        "jet.report.JetRptLine",
        "jet.report.JetRptOvalShape",
        "jet.report.JetRptRoundBoxShape",
        "jet.report.JetRptTextField",
        "jet.report.JetRptTextField",
        "jet.report.JetRptDBField",
        "jet.report.JetRptMediaField",
        "jet.report.JetRptPicture",
        "jet.report.JetRptBarcode",
        "jet.report.JetRptTextObject",
        "jet.report.JetRptChartPlatform",
        // for chart coordinate paper
        "jet.report.JetRptChartCoordinatepaper",
        // for chart 2d coordinate paper
        "jet.report.JetRptChart2DCoordinatepaper",
        // for chart label
        "jet.report.JetRptChartLabel",
        // for chart Legend
        "jet.report.JetRptChartLegend",
        // for JetRptCTAggField
        "jet.report.JetRptCTAggField",
        // for jet cross tab info
        "jet.report.JetRptCTAggInfo",
        // for jet cross tab dbfield
        "jet.report.JetRptCTHdDBField",
        // for datasource
        "jet.report.JetRptDataSource",
        // for security store
        "jet.rcdsecurity.RcdSecuStore",
        // for security rowinfo
        "jet.rcdsecurity.SecuRowInfo",
        // for recordsecurityinfo
        "jet.rcdsecurity.JetRecordSecurity",
        // for SecuredUser
        "jet.rcdsecurity.JetUserInfo",
        // for secureRole
        "jet.rcdsecurity.JetRoleInfo",
        // for RecordSecurityFilter
        "jet.rcdsecurity.JetSecuFilterInfo",
        // for HDSDataSource
        "jet.report.JetRptHDSDataSource",
        // for reportheaderpanel
        "jet.report.JetRptReportHeaderPanel",
        // for pagepanel
        "jet.report.JetRptPagePanel",
        // for jet.report.JetRptPageHeaderPanel
        "jet.report.JetRptPageHeaderPanel",
        // for jet.report.JetRptDetailPanel
        "jet.report.JetRptDetailPanel",
        // for JetRptPageFooterPanel
        "jet.report.JetRptPageFooterPanel",
        // for JetRptReportFooterPanel
        "jet.report.JetRptReportFooterPanel",
        // for JetRptSystemField
        "jet.report.JetRptSystemField",
        // for JetRptGroupPanel
        "jet.report.JetRptGroupPanel",
        // for JetRptGroupHeaderPanel
        "jet.report.JetRptGroupHeaderPanel",
        // for JetRptParallelGroupPanel
        "jet.report.JetRptParallelGroupPanel",
        //for JetRptParallelDetailPanel
        "jet.report.JetRptParallelDetailPanel",
        //for JetRptCTCrossTab
        "jet.report.JetRptCTCrossTab",
        //for JetRptCTHdTextField
        "jet.report.JetRptCTHdTextField",
        //for JetRptGroupFooterPanel
        "jet.report.JetRptGroupFooterPanel",
        //for JetRptParameterField
        "jet.report.JetRptParameterField",
        // for JetRptQueryFloat
        "jet.report.JetRptQueryFloat",
        // For JetRptCompHeaderPanel
        "jet.report.JetRptCompHeaderPanel",
        // For JetRptComFooterPanel
        "jet.report.JetRptCompFooterPanel",
        // For JetRptCompDetailPanel
        "jet.report.JetRptCompDetailPanel",
        // For JetRptCompGroupFooterPanel
        "jet.report.JetRptCompGroupFooterPanel",
        // For JetRptCompGroupHeaderPanel
        "jet.report.JetRptCompGroupHeaderPanel",
        // For JetRptTable
        "jet.report.JetRptTable",
        // For JetRptColumn
        "jet.report.JetRptColumn",
        // For JetRptColAttr
        "jet.report.JetRptColAttr",
        //For JetRptColumns--holder of program column style & binding column
        "jet.report.JetRptColumns",
        // For JHyperLinkTmpl
        "jet.udos.JHyperLinkTmpl",
        // For JBrowserTmpl
        "jet.udos.JBrowserTmpl",
        // for Map
        "jet.report.JetRptMap",
        // for Map text field
        "jet.report.JetRptMapTextField",
        // for Map DB Text FIeld
        "jet.report.JetRptMapDBField",
        // for TOC
        "jet.report.JetRptTOC",
        // for Area
        "jet.report.JetRptArea",
        // for universe
        "jet.universe.JetUUniverse",
        // for universe databse
        "jet.universe.JetUDatabase",
        // for universe Field
        "jet.universe.JetUField",
        // for universe Procedure
        "jet.universe.JetUProcedure",
        // for universe procedure field
        "jet.universe.JetUProcField",
         // for JDBCConnection
        "jet.universe.JetUJDBCConnection",
         // for JetUJdbcSupportInfo
        "jet.universe.JetUJdbcSupportInfo",
         // for JetUJDBCTypeInfo
        "jet.universe.JetUJDBCTypeInfo",
         // for UTableView
        "jet.universe.JetUTableView",
        // for JetUTable
        "jet.universe.JetUTable",
        // for JetUView
        "jet.universe.JetUView",
        // for JetUQuery
        "jet.universe.JetUQuery",
        // for JetRptPsqlQuery
        "jet.universe.psql.JetRptPsqlQuery",
        //for JetPsqlUnion
        "jet.universe.psql.JetPsqlUnion",
        //for JetUProcParameter
        "jet.universe.JetUProcParameter",
        // for JetPsqlTable
        "jet.universe.psql.JetPsqlTable",
        // for JetPsqlSelColumn
        "jet.universe.psql.JetPsqlSelColumn",
        // JetUDocFolder
        "jet.universe.JetUDocFolder",
        // USER DEFINED CLASS NODE
        "jet.universe.JetUUserDefinedClassNode",
        // BUILD IN CLASS NODE
        "jet.universe.JetUBuildInClassNode",
        // for ParamSubLink
        "jet.report.JetRptParamLink",
        // for SubLink
        "jet.report.JetRptSubLink",
        // For SubReturnValue
        "jet.report.JetRptSubReturnValue",
        // for JetUformula
        "jet.universe.JetUFormula",
        // for WhereFormula
        "jet.universe.JetUWhereFormula",
        // for HDSWhereFormula
        "jet.universe.JetUHDSWhereFormula",
        // for JetUSummary
        "jet.universe.JetUSummary",
        // for jetfilequery
        "jet.universe.JetUFileQuery",
        // fo JetUFileQueryField
        "jet.universe.JetUFileQueryField",
        // for jet.universe.psql.JetFileQuery
        "jet.universe.psql.JetFileQuery",
        // for JetStmtSelCol
        "jet.universe.psql.JetStmtSelCol",
        // For PseqlJoin
        "jet.universe.psql.JetPsqlJoin",
        // FOR PsqlConditon
        "jet.universe.psql.JetPsqlCondition",
        // For JetUParameter
        "jet.universe.JetUParameter",
        // For JetPsqlAndCondition
        "jet.universe.psql.JetPsqlAndCondition",
        // For UserDataSource
        "jet.universe.JetUUserDataSource",
        // For JetUUDSField
        "jet.universe.JetUUDSField",
        // For ReportDoc
        "jet.universe.JetUReportDoc",
        // FOR SCGroup
        "jet.universe.psql.JetSCGroup",
        // For JetUPrejoins
        "jet.universe.JetUPrejoins",
        // for JetUPrejoin
        "jet.universe.JetUPrejoin",
        // For JetUTableInfo
        "jet.universe.JetUTableInfo",
        // For JetUColumnInfo
        "jet.universe.JetUColumnInfo",
        // For JetUPath
        "jet.universe.JetUPath",
        // For JetUHDSDataSource
        "jet.universe.JetUHierDataSource",
        // For JetUHDSTable
        "jet.universe.JetUHDSTable",
        // For JetUHDSField
        "jet.universe.JetUHDSField",
        // For JetUFolderTree
        "jet.universe.JetUFolderTree",
        // For JetUDBFolder
        "jet.universe.JetUDBFolder",
        // For JetUDBFakeNode
        "jet.universe.JetUDBFakeNode",
        // For JetUAcl
        "jet.universe.JetUAcl",
        // For JetAcl
        "jet.acl.JetAcl",
        // For JetAclEntry
        "jet.acl.JetAclEntry",
        // For JetPermission
        "jet.acl.JetPermission",
        // For JetPolicy
        "jet.acl.JetPolicy",
        // For JetUser
        "jet.acl.JetUser",
        // For JetRole
        "jet.acl.JetRole",
        // For JetPrinciple
        "jet.acl.JetPrinciple",
        // For JetCLSPolicy
        "jet.acl.JetCLSPolicy",
        // For JetGroup
        "jet.acl.JetGroup",
        // For JetRptInput
        "jet.report.JetRptInput",
        // For JetRptSelect
        "jet.report.JetRptSelect",
        // For JetRptSort
        "jet.report.JetRptSort",
        // For JetRptSortContainer
        "jet.report.JetRptSortContainer",
        // For JetRptFilter
        "jet.report.JetRptFilter",
        // For JetRptFilterContainer
        "jet.report.JetRptFilterContainer",
        // For JetRptCTLabelField--Chart Tab--Label Fields
        "jet.report.JetRptCTHdLabelField",
        // For JetRptCTAggSpecialField--tab Special Fields
        "jet.report.JetRptCTAggSpecialField",
        // For JetRptCTDBTitleField
        "jet.report.JetRptCTHdDBTitleField",
        // For JetRptViews
        "jet.report.JetRptViews",
        // For JetRptView
        "jet.report.JetRptView",
        // For JetRptViewComponent
        "jet.report.JetRptViewComponent",
        // For JetRptPropertyComponent
        "jet.report.JetRptPropertyComponent",
        // For MODE
        "jet.report.mode.JetRptMode",
        // For MODE Container
        "jet.report.mode.JetRptModeContainer",
        // For JetRptReport
        "jet.reportset.JetRptReport",
        // For JetRptReportSet
        "jet.reportset.JetRptReportSet",
        // For JetRptReports
        "jet.reportset.JetRptReports",
        // For JetRptReportBody
        "jet.report.JetRptReportBody",
        // For JetRptDataSets
        "jet.reportset.JetRptDataSets",
        // For JetRptModelingDataSet
        "jet.reportset.JetRptModelingDataSet",
        // For JetRptQueryDataSet
        "jet.reportset.JetRptQueryDataSet",
        // For JetRptHDSDataSet
        "jet.reportset.JetRptHDSDataSet",
        // For JetRptOnDemandDataSet
        "jet.reportset.JetRptOnDemandDataSet",
        // For JetRptPageStart
        "jet.report.JetRptPageStart",
        // For JetRptPageEnd
        "jet.report.JetRptPageEnd",
        // For JetRptPageBreaker
        "jet.report.JetRptPageBreaker",
        // For JetRptTextRender
        "jet.report.mode.renderer.JetRptTextRender",
        // For JetRptTextFieldRender
        "jet.report.mode.renderer.JetRptTextFieldRender",
        // For JetRptTextAreaRender
        "jet.report.mode.renderer.JetRptTextAreaRender",
        // For JetRptRankRender
        "jet.report.mode.renderer.JetRptRankRender",
        // For JetRptRadioBtnRender
        "jet.report.mode.renderer.JetRptRadioBtnRender",
        // For JetRptListRender
        "jet.report.mode.renderer.JetRptListRender",
        // For JetRptImageRender
        "jet.report.mode.renderer.JetRptImageRender",
        // For JetRptDDListRender
        "jet.report.mode.renderer.JetRptDDListRender",
        // For JetRptChkBoxRender
        "jet.report.mode.renderer.JetRptChkBoxRender",
        // For JetRptButtonRender
        "jet.report.mode.renderer.JetRptButtonRender",
        // For JetRptBarCodeRender
        "jet.report.mode.renderer.JetRptBarCodeRender",
        // For JetRptImageBtnRender
        "jet.report.mode.renderer.JetRptImageBtnRender",
        // For JetRptResetBtnRender
        "jet.report.mode.renderer.JetRptResetBtnRender",
        // For JetRptSubmitBtnRender
        "jet.report.mode.renderer.JetRptSubmitBtnRender",
        // For JSAction
        "jet.report.mode.actions.jsAct.JetRptJSAction",
        // For JSParam
        "jet.report.mode.actions.jsAct.JetRptJSActionParam",
        // For CusActSetParameter
        "jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterAction",
        // For CusActFilter
        "jet.report.mode.actions.cusAct.JetRptCusDoFilterAction",
        // For CusActSort
        "jet.report.mode.actions.cusAct.JetRptCusDoSortAction",
        // For ActParamSetParameter
        "jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterActionParam",
        // For ActParamFilter
        "jet.report.mode.actions.cusAct.JetRptCusDoFilterActionParam",
        // For ActParamSort
        "jet.report.mode.actions.cusAct.JetRptCusDoSortActionParam",
        // For ConstArgExp
        "jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp",
        // for ReferenceArgExp
        "jet.report.mode.actions.argExp.JetRptAtomicParamRefArgExp",
        // For JetRptAction
        "jet.report.mode.actions.JetRptAction",
        // For JetRptActionContainer
        "jet.report.mode.actions.JetRptActionContainer",
        // For JetRptEventToActionItem
        "jet.report.mode.actions.JetRptEventToActionItem",
        // For JetRptSubActionitem
        "jet.report.mode.actions.JetRptSubActionItem",
        // For JetRptParaTextSegment
        "jet.report.paragraph.build.JetRptParaTextSegment",
        // for jetRptStyleElement
        "jet.report.paragraph.build.JetRptParaStyleElement",
        // For JetRptReplaceElement
        "jet.report.paragraph.build.JetRptParaReplaceElement",
        // For JetRptParagraph
        "jet.report.paragraph.build.JetRptParagraph",
        //For JetRptTextBox
        "jet.report.JetRptTextBox",
        //for JetRptNewTable
        "jet.report.table.JetRptNewTable",
        //for JetRptTableCell
        "jet.report.table.JetRptTableCell",
        //for JetRptTableColGroup
        "jet.report.table.JetRptTableColGroup",
        //for JetRptTableColumn
        "jet.report.table.JetRptTableColumn",
        //for JetRptTableDetail
        "jet.report.table.JetRptTableDetail",
        //for JetRptTableFooter
        "jet.report.table.JetRptTableFooter",
        //for JetRptTableGrid
        "jet.report.table.JetRptTableGrid",
        //for JetRptTableGroup
        "jet.report.table.JetRptTableGroup",
        //for JetRptTableGroupFooter
        "jet.report.table.JetRptTableGroupFooter",
        //for JetRptTableGroupHeader
        "jet.report.table.JetRptTableGroupHeader",
        //for JetRptTableHeader
        "jet.report.table.JetRptTableHeader",
        //for JetRptTableRow
        "jet.report.table.JetRptTableRow",
        //for JetRptTableRowGroup
        "jet.report.table.JetRptTableRowGroup",
        //for JetRptGridColumn
        "jet.report.tabular.JetRptGridColumn",
        //for JetRptGridRow
        "jet.report.tabular.JetRptGridRow",
        //for JetRptTabular
        "jet.report.tabular.JetRptTabular",
        //for JetRptTabularCell
        "jet.report.tabular.JetRptTabularCell",
        //for JetRptTabularColumns
        "jet.report.tabular.JetRptTabularColumns",
        //for JetRptTabularRows
        "jet.report.tabular.JetRptTabularRows",
        //for JetRptColumnGroup
        "jet.report.tabular.JetRptColumnGroup",
        //for JetRptColumnGroupSet
        "jet.report.tabular.JetRptColumnGroupSet",
        //for JetRptRowGroup
        "jet.report.tabular.JetRptRowGroup",
        //for JetRptRowGroupSet
        "jet.report.tabular.JetRptRowGroupSet",
        //for JetRptSectionFooter
        "jet.report.JetRptSectionFooter",
        //for JetRptSectionHeader
        "jet.report.JetRptSectionHeader",
        //for JetRptSectionObject
        "jet.report.JetRptSectionObject",
        //for JetRptSectionPageFooter
        "jet.report.JetRptSectionPageFooter",
        //for JetRptsectionPageHeader
        "jet.report.JetRptSectionPageHeader",
        //for JetRptSectionPagePanel
        "jet.report.JetRptSectionPagePanel",
        //for JetRptSectionColumnInfo
        "jet.report.JetRptSectionColumnInfo",
        //for JetBinaryCaculateExpression
        "jet.report.filter.caculate.JetBinaryCaculateExpression",
        //for JetSingleCaculateExpression
        "jet.report.filter.caculate.JetSingleCaculateExpression",
        //for JetTripleCaculateExpression
        "jet.report.filter.caculate.JetTripleCaculateExpression",
        //for JetSortExpression
        "jet.report.filter.set.JetSortExpression",
        //for JetSortInfo
        "jet.report.filter.set.JetSortInfo",
        //for JetTopNSortExpression
        "jet.report.filter.set.JetTopNSortExpression",
        //for JetBinaryConditionExpression
        "jet.report.filter.tuple.JetBinaryConditionExpression",
        //for JetBinaryLogicExpression
        "jet.report.filter.tuple.JetBinaryLogicExpression",
        //for JetSingleConditionExpression
        "jet.report.filter.tuple.JetSingleConditionExpression",
        //for JetSingleLogicExpression
        "jet.report.filter.tuple.JetSingleLogicExpression",
        //for JetTripleConditionExpression
        "jet.report.filter.tuple.JetTripleConditionExpression",
        //for JetConstantExpression
        "jet.report.filter.variable.JetConstantExpression",
        //for JetFormulaExpression
        "jet.report.filter.variable.JetFormulaExpression",
        //for JetParameterExpression
        "jet.report.filter.variable.JetParameterExpression",
        //for JetReferenceExpression
        "jet.report.filter.variable.JetReferenceExpression",
        //for JetVariableListExpression
        "jet.report.filter.variable.JetVariableListExpression",
        // for JetRptChartPlatform
        "jet.report.chart.JetRptChartPlatform",
        // for JetRptChartPaper
        "jet.report.chart.JetRptChartPaper",
        // for JetRptChartLegend
        "jet.report.chart.JetRptChartLegend",
        // for JetRptChartLabel
        "jet.report.chart.JetRptChartLabel",
        // for JetRptDHTMLView
        "jet.report.dhtmlView.JetRptDHTMLView",
        // for JetRptCategoryNode
        "jet.report.dhtmlView.JetRptCategoryNode",
        // for JetRptBLNameNode
        "jet.report.dhtmlView.JetRptBLNameNode",
        // for JetRptOLEObject
        "jet.report.ole.JetRptOLEObject",
        // for JetRptOLEParam
        "jet.report.ole.JetRptOLEParam",
        // for JetRptSubLinkContainer
        "jet.report.JetRptSubLinkContainer",
        // for JetRptMultiValueContainer
        "jet.report.JetRptMultiValueContainer",
        // for JetRptGroupFilter
        "jet.report.JetRptGroupFilter",
        // for JetRptForm
        "jet.report.JetRptForm",
        // for JetRptGroupControlImg
        "jet.report.JetRptGroupControlImg",
        // for JetRptHiddenRenderer
        "jet.report.mode.renderer.JetRptHiddenRenderer",
        // for JetRptTypedFilterExpression
        "jet.report.filter.JetRptTypedFilterExpression",
        // for JetUXMLConnection
        "jet.universe.JetUXMLConnection",
        // for JetUTransformRelationSchema
        "jet.universe.JetUTransformRelationSchema",
        // for JetUTransformRelationModel
        "jet.universe.JetUTransformRelationModel",
        // for JetUTransformToRelation
        "jet.universe.JetUTransformToRelation",
        // for JetUXmlTransformToRelationRule
        "jet.universe.xml.JetUXmlTransformToRelationRule",
        // for JetUXmlMappingRule
        "jet.universe.xml.JetUXmlMappingRule",
        // for JetUTransformDataField
        "jet.universe.JetUTransformDataField",
        // for JetUXMLSupportInfo
        "jet.universe.JetUXMLSupportInfo",
        // for JetMetadataContainer
        "jet.dataengine.xml.MetadataContainerImpl",
        // for JetUXmlGlobalElement
        "jet.universe.xml.XMLGlobalElement",
        // for JetUXMLLocalAttribute
        "jet.universe.xml.XMLLocalAttribute",
        // for JetUXMLRefElement
        "jet.universe.xml.XMLRefElement",
        // for JetUXmlLocalElement
        "jet.universe.xml.XMLLocalElement",
        // for JetRptSubReturnValueContainer
        "jet.report.JetRptSubReturnValueContainer",
        // for JetRptColGrpOption
        "jet.report.JetRptColGrpOption",
        // For JetRptColGrpOptionList
        "jet.report.JetRptColGrpOptionList",
        // for JetUDemandQuery
        "jet.universe.JetUDemandQuery",
        // For JetUJoinPath
        "jet.universe.JetUJoinPath",
        // For BusinessLogic
        "jet.universe.businesslogic.impl.BusinessLogic",
        // For Dimension
        "jet.universe.businesslogic.impl.Dimension",
        // For Measure
        "jet.universe.businesslogic.impl.Measure",
        // For DetailInfo
        "jet.universe.businesslogic.impl.DetailInfo",
        // For Hierarchy
        "jet.universe.businesslogic.impl.Hierarchy",
        // For Category
        "jet.universe.businesslogic.impl.Category",
        // For HierarchyContainerImpl
        "jet.universe.businesslogic.impl.HierarchyContainerImpl",
        // For SectionFooter
        "jet.report.JetRptSectionFooter",
        // For SectionHeader
        "jet.report.JetRptSectionHeader",
        // For SectionObject
        "jet.report.JetRptSectionObject",
        // For SectionPageFooter
        "jet.report.JetRptSectionPageFooter",
        // For SectionPageHeader
        "jet.report.JetRptSectionPageHeader",
        // For SectionPagePanel
        "jet.report.JetRptSectionPagePanel",
        // For SectionColumnInfos
        "jet.report.JetRptSectionColumnInfo",
        // For JetRptDateInterval
        "jet.report.specialFuncImpl.grpByRange.JetRptDateInterval",
        // For JetRptNumberInterval
        "jet.report.specialFuncImpl.grpByRange.JetRptNumberInterval",
        // For JetRptStringInterval
        "jet.report.specialFuncImpl.grpByRange.JetRptStringInterval",
        // For JRotatorTemplate
        "jet.udos.JRotatorTemplate",
        // For UTripleConditionExpression
        "jet.universe.businesslogic.filter.tuple.UTripleConditionExpression",
        // For UBinaryConditionExpression
        "jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression",
        // For USingleConditionExpression
        "jet.universe.businesslogic.filter.tuple.USingleConditionExpression",
        // For JetUBinaryLogicExpression
        "jet.universe.businesslogic.filter.tuple.UBinaryLogicExpression",
        // For USingleLogicExpression
        "jet.universe.businesslogic.filter.tuple.USingleLogicExpression",
        // For UConstantExpression
        "jet.universe.businesslogic.filter.variable.UConstantExpression",
        // For UFormulaExpression
        "jet.universe.businesslogic.filter.variable.UFormulaExpression",
        // For UParameterExpression
        "jet.universe.businesslogic.filter.variable.UParameterExpression",
        //  For UReferenceExpression
        "jet.universe.businesslogic.filter.variable.UReferenceExpression",
        //  For UVariableListExpression
        "jet.universe.businesslogic.filter.variable.UVariableListExpression",
        // For USortInfo
        "jet.universe.businesslogic.filter.set.USortInfo",
        // For USortExpression
        "jet.universe.businesslogic.filter.set.USortExpression",
        // For UTopNSortExpression
        "jet.universe.businesslogic.filter.set.UTopNSortExpression",
        // For UBinaryCalculateExpression
        "jet.universe.businesslogic.filter.calculate.UBinaryCalculateExpression",
        // For USingleCalculateExpression
        "jet.universe.businesslogic.filter.calculate.USingleCalculateExpression",
        // For UTripleCalculateExpression
        "jet.universe.businesslogic.filter.calculate.UTripleCalculateExpression",
        // For BCFilter
        "jet.universe.businesslogic.impl.BCFilter",
        // For Prefilter
        "jet.universe.businesslogic.impl.Prefilter",
        // For BurstingSchema
        "jet.report.bursting.JetRptBurstingSchema",
        // For conditionalItem
         "jet.report.JetRptConditionalItem",
         // For ExtendsDataSet
         "jet.reportset.JetRptExtendsDataSet",
        // For ConditionalFormat
         "jet.report.conditionalFormatting.JetRptConditionalFormat",
        // For ConditionalFormatList
         "jet.report.conditionalFormatting.JetRptConditionalFormatList",
        // For ConditionalFormatSet
         "jet.report.conditionalFormatting.JetRptConditionalFormatSet",
        // For ReportFormulaClassSet
         "jet.report.conditionalFormatting.JetRptReportFormulaClassSet",
        // For ReportFormulaClass
         "jet.report.conditionalFormatting.JetRptReportFormulaClass",
        // For ReportUFormulaSet
         "jet.report.conditionalFormatting.JetRptReportUFormulaSet",
        // For JetRptUFormula
         "jet.report.conditionalFormatting.JetRptUFormula",
        // For OnTheFly Formula,
        "jet.report.onTheFlyFormula.JetRptFlyFormula",
        // For OnTheFly FormulaClass,
        "jet.report.onTheFlyFormula.JetRptFlyFormulaClass",
        // For OnTheFly FormulaMeausreSet,,
        "jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet",
        // For OnTheFly Measure,
        "jet.report.onTheFlyFormula.JetRptFlyMeasure",
        // For JetMultiLogicExpression
        "jet.report.filter.tuple.JetMultiLogicExpression",
        // For UUnCheckedBinaryExpression
        "jet.universe.businesslogic.filter.unchecked.UUnCheckedBinaryExpression",
        // For UUnCheckedMultiExpression
        "jet.universe.businesslogic.filter.unchecked.UUnCheckedMultiExpression",
        // For UUnCheckedSingleExpression
        "jet.universe.businesslogic.filter.unchecked.UUnCheckedSingleExpression",
        // For UUnCheckedTripleExpression
        "jet.universe.businesslogic.filter.unchecked.UUnCheckedTripleExpression",
        // For UUnCheckedVariableExpression
        "jet.universe.businesslogic.filter.unchecked.UUnCheckedVariableExpression",
        // For UMultiTupleExpression
        "jet.universe.businesslogic.filter.tuple.UMultiTupleExpression",
        // For AreaText
        "jet.report.JetRptAreaText",
        // For AreaDBText
        "jet.report.JetRptAreaDBText",
        // For PolyLine
        "jet.report.JetRptPolyLine",
        // For MapAddTextField
        "jet.report.JetRptMapAddTextField",
        // For UDSParamFormatInfo
        "jet.universe.JetUUDSParamFormatInfo",
        // For WherePortion
        "jet.universe.JetUWherePortion",
        // For ExdColumnConIns
        "jet.report.JetRptExdColumns",
        // for JetRptAppletExportOption
        "jet.reportset.exportoption.JetRptAppletExportOption",
        // For JetRptDHTMLExportOption
        "jet.reportset.exportoption.JetRptDHTMLExportOption",
        // For JetRptExcelExportOption
        "jet.reportset.exportoption.JetRptExcelExportOption",
        // For JetRptHTMLExportOption
        "jet.reportset.exportoption.JetRptHTMLExportOption",
        // For JetRptPDFExportOption
        "jet.reportset.exportoption.JetRptPDFExportOption",
        // For JetRptPostScriptOption
        "jet.reportset.exportoption.JetRptPostScriptExportOption",
        // For JetRptRTFExportOption
        "jet.reportset.exportoption.JetRptRTFExportOption",
        // FOR JetRptTextExportOption
        "jet.reportset.exportoption.JetRptTextExportOption",
        // For JetRptXMLExportOption
        "jet.reportset.exportoption.JetRptXMLExportOption",
        // For BusinessView
        "jet.universe.businesslogic.impl.BusinessView",
        // For Group
        "jet.universe.businesslogic.impl.Group",
        // For Aggregation
        "jet.universe.businesslogic.impl.Aggregation",
        // For Detail
        "jet.universe.businesslogic.impl.Detail",
        // For TableDetailColumn
        "jet.report.table.JetRptTableDetailColumn",
        // For TableGroupColumn
        "jet.report.table.JetRptTableGroupColumn",
        // For TableSummaryColumn
        "jet.report.table.JetRptTableSummaryColumn",
        // For TitleText
        "jet.report.JetRptTitleTextField",
        // For RefPrameterField in Cross tab for chart
        "jet.report.JetRptRefParameterField",
        // For AdaptItRenderer
        "jet.report.mode.renderer.JetRptAdaptItRender",
        // For JetRptAtomicParamJRObjArgExp
        "jet.report.mode.actions.argExp.JetRptAtomicParamJRObjArgExp",
        // For ParamForm
        "jet.report.JetRptParamForm",
        // For Filter Control
        "jet.report.JetRptFilterControl",
        // For Navigation Control
        "jet.report.navigation.JetRptNavigation",
        // For navigation item
        "jet.report.navigation.JetRptNavigationItem",
        // For BuildIn Filter ctrl container
        "jet.report.JetRptBnFilterCtrlContainer",
        // for web service connection
        "jet.universe.JetUWebServiceConnection",
        // for WSDL
        "jet.universe.webservice.JetUDescription",
        /**
         * SERVICE
         */
        "jet.universe.webservice.JetUService",
        /**
         * BINDING
         */
        "jet.universe.webservice.JetUBinding" ,
        /**
         * INTERFACE
         */
        "jet.universe.webservice.JetUInterface",
        /**
         * ENDPOINT
         */
        "jet.universe.webservice.JetUEndPoint",
        /**
         * BINDINGFAULT
         */
        "jet.universe.webservice.JetUBindingFault",
        /**
         * BINDINGOPERATION
         */
        "jet.universe.webservice.JetUBindingOperation",
        /**
         * BINDINGMESSAGEREFERENCE
         */
        "jet.universe.webservice.JetUBindingMessageReference",
        /**
         * BINDINGFAULTREFERENCE
         */
        "jet.universe.webservice.JetUBindingFaultReference",
        /**
         * INTERFACEFAULT
         */
        "jet.universe.webservice.JetUInterfaceFault",
        /**
         * INTERFACEOPERATION
         */
        "jet.universe.webservice.JetUInterfaceOperation",
        /**
         * INTERFACEFAULTREFERENCE
         */
        "jet.universe.webservice.JetUInterfaceFaultReference",
        /**
         * INTERFACEMESSAGEREFERENCE
         */
        "jet.universe.webservice.JetUInterfaceMessageReference",
        /**
         *	ELEMENT DECLARATION
         */
        "jet.universe.webservice.JetUElementDeclaration",
        /**
         * WSOPERATION CONNECTION
         */
        "jet.universe.JetUWSOperationConnection",
        /**
         * WSELEMENT
         */
        "jet.universe.webservice.JetUWSElement",
        /*
         * end WebService
         */
        /**
         * JetUPolicyMap
         */
        "jet.universe.webservice.policy.JetUPolicyMap",
        /**
         * JetUPolicyMapKey
         */
        "jet.universe.webservice.policy.JetUPolicyMapKey",
        /**
         * JetUPolicyInfo
         */
        "jet.universe.webservice.policy.JetUPolicyInfo",
        /**
         * JetUPolicyAll
         */
        "jet.universe.webservice.policy.JetUPolicyAll",
        /**
         * JetUAssertion
         */
        "jet.universe.webservice.policy.JetUAssertion",
        /**
         * JetUExactlyOne
         */
        "jet.universe.webservice.policy.JetUExactlyOne",
        /**
         * JetUPolicy
         */
        "jet.universe.webservice.policy.JetUPolicy",
        /**
         * JetUNestedPolicy
         */
        "jet.universe.webservice.policy.JetUNestedPolicy",
        /**
         * JetUAssertionParameter
         */
        "jet.universe.webservice.policy.JetUAssertionParameter",
        /**
         * end policy support
         */
        // start wsdl 1.1 binding
        /**
         * Binding11
         */
        "jet.universe.webservice.wsdl_1.JetUBinding11" ,
        /**
         * BindingFault11
         */
        "jet.universe.webservice.wsdl_1.JetUBindingFault11" ,
        /**
         * BindingInput
         */
        "jet.universe.webservice.wsdl_1.JetUBindingInput11" ,
        /**
         * BindingOperation11
         */
        "jet.universe.webservice.wsdl_1.JetUBindingOperation11" ,
        /**
         * BindingOutput
         */
        "jet.universe.webservice.wsdl_1.JetUBindingOutput11",
        // end wsdl 1.1 binding
        // start wsdl 1.1 definitions
        /**
         * Definitions
         */
        "jet.universe.webservice.wsdl_1.JetUDefinitions" ,
        /**
         * Fault
         */
        "jet.universe.webservice.wsdl_1.JetUFault",
        /**
         * Input
         */
        "jet.universe.webservice.wsdl_1.JetUInput",
        /**
         * Message
         */
        "jet.universe.webservice.wsdl_1.JetUMessage",
        /**
         * Operation
         */
        "jet.universe.webservice.wsdl_1.JetUOperation",
        /**
         * Output
         */
        "jet.universe.webservice.wsdl_1.JetUOutput",
        /**
         * Part
         */
        "jet.universe.webservice.wsdl_1.JetUPart",
        /**
         * Port
         */
        "jet.universe.webservice.wsdl_1.JetUPort",
        /**
         * PortType
         */
        "jet.universe.webservice.wsdl_1.JetUPortType",
        /**
         * PortTypeMessageReference
         */
        "jet.universe.webservice.wsdl_1.JetUPortTypeMessageReference",
        /**
         * Service
         */
        "jet.universe.webservice.wsdl_1.JetUService11",
        /*
         * end definitions
         */
        /**
         * ChartLineNodePattern
         */
        "jet.report.chart.JetRptChartLineNodePattern",
        /**
         * For RenderDefault
         */
        "jet.report.mode.renderer.JetRptDefaultRender",
        /**
         *
         * For GoogleMap
         */
        "jet.report.gmap.JetRptGMap",
        /**
         *
         * For GoogleMap Marker
         */
        "jet.report.gmap.JetRptGMarker",
        /**
         *
         * For Slider Control
         */
        "jet.report.JetRptSliderCtrl",
        /**
         * For KeywordArgExp
         */
        "jet.report.mode.actions.argExp.JetRptAtomicParamKwdArgExp",
        /**
         * for cusSendMessageAction
         */
        "jet.report.mode.actions.cusAct.JetRptCusSendMessageAction",
        /**
         * for cusSendMessageActionParam
         */
        "jet.report.mode.actions.cusAct.JetRptCusSendMessageActionParam",
        /**
         * for JRMessageToActionItem
         */
        "jet.report.JetRptMsgToActionItem",
        /**
         * for cusSEtProperty Action
         */
        "jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyAction",
        /**
         * for cusSetPropertyActionParam
         */
        "jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyActionParam",
        /**
         * for ColumnArgExp
         */
        "jet.report.mode.actions.argExp.JetRptAtomicParamColumnArgExp",
        /**
         *
         * For ChartValueE2ATable
         */
        "jet.report.chart.JetRptChartShowValueEToATable",
        /**
         *
         * For ChartValueE2AEntry
         */
        "jet.report.chart.JetRptChartShowValueEToAEntry",
         /**
         *
         * For SummarySpecFunDateTime
         */
        "jet.universe.summary.JetUSpecFuncDateTime",
         /**
         *
         * For SummarySpecFunNum
         */
        "jet.universe.summary.JetUSpecFuncNum",
         /**
         *
         * For SummarySpecFuncString
         */
        "jet.universe.summary.JetUSpecFuncString",
        /**
         *
         * For SummarySpecFuncVALChanaGE
         */
        "jet.universe.summary.JetUSpecFuncValChan",
        /**
         *
         * For CHARTCONDTIONALCTRLPROP
         */
        "jet.report.chart.JetRptChartConditionCtrlProp",
        /**
         *
         * For CHARTSHVALEXPCTRLITEM
         */
        "jet.report.chart.JetRptChartShValExpCtrlItem",
        /**
         *
         * For CHARTSHVALEXPCTRLITEMS
         */
        "jet.report.chart.JetRptChartShValExpCtrlItems",
        /**
         *
         * For CHARTSHVALRANGECTRLITEM
         */
        "jet.report.chart.JetRptChartShValRangeCtrlItem",
        /**
         *
         * For CHARTSHVALRANGECTRLITEMS
         */
        "jet.report.chart.JetRptChartShValRangeCtrlItems",
        /**
         *
         * For CHARTSHVALFILLCOLORFUNC
         */
        "jet.report.chart.JetRptChartShValFillColorFunction",
        /**
         *
         * For CHARTSHOWVALUEFUNC
         */
        "jet.report.chart.JetRptChartShowValueFunc",
        /**
         *
         * For CHARTSHOWVALUEFUNCCONTANER
         */
        "jet.report.chart.JetRptChartShowValueFuncContainer",
        /**
         *
         * For CHARTORGNODE
         */
        "jet.report.chart.JetRptChartOrgNode",
        /**
         *
         * For CHARTORGLINE
         */
        "jet.report.chart.JetRptChartOrgLine",
        /**
         *
         * For BSONELEMENT
         */
        "jet.universe.mongodb.JetUBsonElement",
        /**
         *
         * For MONGOCOLLECTION
         */
        "jet.universe.mongodb.JetUMongoCollection",
        /**
         *
         * For MONGOCONNECTION
         */
        "jet.universe.mongodb.JetUMongoConnection",
        /**
         *
         * For MONGODATABASE
         */
        "jet.universe.mongodb.JetUMongoDatabase",
        /**
         *
         * For MONGOFIELD
         */
        "jet.universe.mongodb.JetUMongoField",
        /**
         *
         * For MongoSchema
         */
        "jet.universe.mongodb.JetUMongoSchema",
        /**
         *
         * For MONOGOTABLE
         */
        "jet.universe.mongodb.JetUMongoTable",
        /**
         *
         * For XMLATTRIBUTE
         */
        "jet.universe.xml.XMLAttribute",
        /**
         *
         * For XMLELEMENT
         */
        "jet.universe.xml.XMLElement",
        /**
         *
         * For XMLGLOBALATTRIBUTE
         */
        "jet.universe.xml.XMLGlobalAttribute",
        /**
         *
         * For XMLREFATTRIBUTE
         */
        "jet.universe.xml.XMLRefAttribute",
        /**
         *
         * For JetUPolicyComponent
         */
        "jet.universe.webservice.policy.JetUPolicyComponent",
        /**
         *
         * For MEMBERSECURITYENTRY
         */
        "jet.universe.businesslogic.MemberSecurityEntry",
        /**
         *
         * For MEMBERSECURITYITEM
         */
        "jet.universe.businesslogic.MemberSecurityItem",
        /**
         *
         * For AdvChart Body
         */
        "jet.report.vct.JetRptVCTBody",
        /**
         *
         * For AdvChart BOdys
         */
        "jet.report.vct.JetRptVCTBodys",
        /**
         *
         * For AdvChart Group
         */
        "jet.report.vct.JetRptVCTGroup",
        /**
         *
         * For AdvChart Object
         */
        "jet.report.vct.JetRptVCTObject",
        /**
         *
         * For AdvChart LegendPattern
         */
        "jet.report.vct.JetRptVCTLegendPattern",
        /**
         *
         * For AdvChart DispTypeBar
         */
        "jet.report.vct.disp.JetRptVCTDispTypeBar",
        /**
         *
         * For AdvChart DispTypeLine
         */
        "jet.report.vct.disp.JetRptVCTDispTypeLine",
        /**
         *
         * For AdvChart DispTypePie
         */
        "jet.report.vct.disp.JetRptVCTDispTypePie",
        /**
         *
         * For AdvChart DispTypeShape
         */
        "jet.report.vct.disp.JetRptVCTDispTypeShape",
        /**
         *
         * For AdvChart DispTypeText
         */
        "jet.report.vct.disp.JetRptVCTDispTypeText",
        /**
         *
         * For AdvChart DispTypeAuto
         */
        "jet.report.vct.disp.JetRptVCTDispTypeAuto",
        /**
         *
         * For AdvChart AxisDB
         */
        "jet.report.vct.header.JetRptVCTAxisDB",
        /**
         *
         * For AdvChart AxisHeader
         */
        "jet.report.vct.header.JetRptVCTAxisHeader",
        /**
         *
         * For AdvChart DBHeader
         */
        "jet.report.vct.header.JetRptVCTDBHeader",
        /**
         *
         * For AdvChart HdAxisTitle
         */
        "jet.report.vct.header.JetRptVCTHdAxisTitle",
        /**
         *
         * For AdvChart HdDBTitle
         */
        "jet.report.vct.header.JetRptVCTHdDBTitle",
        /**
         *
         * For AdvChart Color LEGEND
         */
        "jet.report.vct.legend.JetRptVCTColorLegend",
        /**
         *
         * For AdvChart DataLabelLegend
         */
        "jet.report.vct.legend.JetRptVCTDataLabelLegend",
        /**
         *
         * For AdvChart ShapeLegend
         */
        "jet.report.vct.legend.JetRptVCTShapeLegend",
        /**
         *
         * For ADvChart SizeLegend
         */
        "jet.report.vct.legend.JetRptVCTSizeLegend",
        /**
         *
         * For AdvChart Slice LEgend
         */
        "jet.report.vct.legend.JetRptVCTSliceLegend",
         /**
         *
         * For AdvChart TEXT LEgend
         */
        "jet.report.vct.legend.JetRptVCTTextLegend",
        /**
         *
         * For AdvChart TEXT LEgend Pattern
         */
        "jet.report.vct.legend.JetRptVCTTextLegendPattern",
        /**
         *
         * For AdvChart  Filter
         */
        "jet.report.vct.JetRptVCTFilter",
         /**
         *
         * For AdvChart  Filters
         */
        "jet.report.vct.JetRptVCTFilters",
         /**
         *
         * For AdvChart  Sorter
         */
        "jet.report.vct.JetRptVCTSorter",
         /**
         *
         * For AdvChart  Sorters
         */
        "jet.report.vct.JetRptVCTSorters",
        /**
         *
         * For CT JetRptCTFormula
         */
        "jet.report.crosstabFormula.JetRptCTFormula",
        /**
         *
         * For CT JetRptCTFormulaClass
         */
        "jet.report.crosstabFormula.JetRptCTFormulaClass",
        /**
         *
         * For CT JetRptCTFormulaSet
         */
        "jet.report.crosstabFormula.JetRptCTFormulaSet",
        /**
         *
         * For Chart JetRptChartGroupRect
         */
        "jet.report.chart.JetRptChartGroupRect",
        /**
         *
         * For Chart JetRptChartGroupRectTitle
         */
        "jet.report.chart.JetRptChartGroupRectTitle",
        /**
         *
         * For Chart CHARTGRADIENTLEGEND
         */
        "jet.report.chart.JetRptChartGradientChartLegend",
        /**
         *
         * For Chart CONDITIONALLINKSET
         */
        "jet.report.conditionallink.JetRptConditionalLinkSet",
        /**
         *
         * For Chart CONDITIONALLINKLIST
         */
        "jet.report.conditionallink.JetRptConditionalLinkList",
        /**
         *
         * For Chart CONDITIONALLINKITEM
         */
        "jet.report.conditionallink.JetRptConditionalLinkItem",
        /**
         *
         * for JetRptByFieldDesc
         */
        "jet.report.byobject.JetRptByFieldDesc",
        /**
         *
         * for JetRptColorByObject
         */
        "jet.report.byobject.JetRptColorByObject",
        /**
         *
         * for JetRptLabelByObject
         */
        "jet.report.byobject.JetRptLabelByObject",
        /**
         *
         * for JetRptShapeByObject
         */
        "jet.report.byobject.JetRptShapeByObject",
        /**
         *
         * for JetRptSizeByObject
         */
        "jet.report.byobject.JetRptSizeByObject",
        /**
         *
         * for jetRptGeoArea
         */
        "jet.report.geomap.JetRptGeoArea",
        /**
         *
         * for jetRptGeoGroup
         */
        "jet.report.geomap.JetRptGeoGroup",
        /**
         *
         * for jetRptGeoMap
         */
        "jet.report.geomap.JetRptGeoMap",
        /**
         *
         * for jetRptGeoMarker
         */
        "jet.report.geomap.JetRptGeoMarker",
        /**
         *
         * for JetRptGeoMarkerShapeBy
         */
        "jet.report.geomap.JetRptGeoMarkerShapeBy",
        /**
         *
         * for JetRptChartAxisBehaviourFunction
         */
        "jet.report.chart.JetRptChartAxisBehaviourFunction",
        /**
         *
         * for  JetRptChartAxisFunctionContainer
         */
        "jet.report.chart.JetRptChartAxisFunctionContainer",
        /**
         *
         * for JetRptChartShValBehaviourFunction
         */
        "jet.report.chart.JetRptChartShValBehaviourFunction",
        /**
         *
         * for  JetRptQueryFlyFormula
         */
        "jet.report.onTheFlyFormula.JetRptQueryFlyFormula",
        /**
         *
         * for  JetRptFlyParameterSet
         */
        "jet.report.parameter.JetRptFlyParameterSet",
        /**
         *
         * for  JetRptCusCustomizeCtrlAction
         */
        "jet.report.mode.actions.cusAct.JetRptCusCustomizeCtrlAction",
        /**
         * JSON INSTANCE CLASS
         */
        "jet.universe.businesslogic.impl.UnifiedBusinessView",
        "jet.universe.businesslogic.impl.UpgradedUnifiedBusinessView",
        "jet.universe.JetUInformationBusEntry",
        "jet.universe.JetUInformationBusItem",
        "jet.universe.JetUJsonConnection",
        "jet.universe.JetUJsonField",
        "jet.universe.JetUJsonTable",
        "jet.universe.JetUSynonym",
        /**
         * UPortTypeFaultMessageReference
         */
         "jet.universe.webservice.wsdl_1.JetUPortTypeFaultMessageReference",
        /**
         * JetRptChartAxisLinkFunction
         */
         "jet.report.chart.JetRptChartAxisLinkFunction",
        /**
         * JetRptChartShValLinkFunction
         */
         "jet.report.chart.JetRptChartShValLinkFunction"
    };
    /**
     * Runs once, when the JVM initializes this class, so both tables are full before any static
     * method below can read them. ClassTag and ClassName are parallel arrays: entry i of one pairs
     * with entry i of the other, and both line up with the CLASS_ID constants. For example, index
     * 243 holds "RenderHidden" and jet.report.mode.renderer.JetRptHiddenRenderer, which matches
     * CLASS_ID_RENDERHIDDEN = 243, even though that constant is declared among the 160s. A new
     * type must add its tag and its class name at the same position in both arrays and take that
     * position as its id.
     */
    static
    {
        // The bound comes from ClassTag alone. Each array has 499 entries, indices 0 to 498, and
        // the last is CLASS_ID_CHARTSHOWVALUELINKFUNC = 498. If ClassName were shorter,
        // ClassName[i] would throw ArrayIndexOutOfBoundsException inside this initializer, and the
        // whole class would fail to load. If ClassName were longer, its extra names would never be
        // mapped.
        for (int i = 0; i < ClassTag.length; i ++)
        {
            // Hashtable.put replaces the old value, so a tag that appears twice keeps the class
            // name at its higher index. A null entry in either array would throw
            // NullPointerException here, because Hashtable accepts no null keys or values.
            SEDU.put(ClassTag[i], ClassName[i]);
            // Some class names are shared by two tags, and for those the reverse table keeps the
            // later tag. "jet.report.JetRptTextField" sits at index 8 ("Label") and index 9
            // ("TextField"), so getClassTagByClassName returns "TextField" for it. The seven
            // JetRptSection* names are listed at 206 to 212 for the Section tags and again at 270
            // to 276 for the Banded tags. For example, "jet.report.JetRptSectionFooter" maps back
            // to "BandedFooter", not "SectionFooter". Going the other way, both "Label" and
            // "TextField" still resolve to JetRptTextField.
            containsKey.put(ClassName[i], ClassTag[i]);
        }
    }

    /**
     * Get class name by class tag
     * @param classTag for class tag.
     * @return String, for class name.
     */
    public static String getClassNameByClassTag(String classTag)
    {
        // A null classTag throws NullPointerException here. The containsKey test followed by get
        // is consistent, because the table is not modified after class initialization.
        if (!SEDU.containsKey(classTag))
        {
            // The log call runs only when JRLog.isError(2) is true, so the argument array below is
            // built only then. The return value is the same whichever way the check goes.
            if (JRLog.isError(2))
            {
                // The tag is passed wrapped in an Object[]. The name lookup further down passes
                // className on its own.
                JRLog.error(2, 2200011, new Object[]{classTag});
            }
            // An unknown tag comes back unchanged; for example, "Foo" returns "Foo". The result is
            // a real class name only when isDefinedClassTag(classTag) is true. Passing a class
            // name by mistake, such as "jet.report.JetRptLine", also returns the same text and
            // logs an error.
            return classTag;
        }

        // Reached only when the tag is present. The table holds no null values, so the result here
        // is never null. "Label" and "TextField" both give "jet.report.JetRptTextField".
        return SEDU.get(classTag);
    }

    /**
     * Get class tag by class name
     * @param className for class name.
     * @return String, for class tag.
     */
    public static String getClassTagByClassName(String className)
    {
        // A null className throws NullPointerException here, before any logging.
        if (!containsKey.containsKey(className))
        {
            // startsWith is evaluated first, so for names beginning with "jet.lc" JRLog.isError is
            // never called and nothing is logged. Those names still fall through to the unchanged
            // return below.
            if (!className.startsWith("jet.lc") &&  JRLog.isError(2))
                JRLog.error(2, 2200010, className);

            // An unknown name comes back unchanged, so the result may be a fully qualified class
            // name rather than a tag. isDefinedClassName tells the two cases apart.
            return className;
        }

        // For a name shared by two tags, this returns the tag with the higher index, as described
        // in the static block.
        return containsKey.get(className);
    }

    /**
     * Check if there is a define class tag.
     * @param classTag for class tag.
     * @return boolean, true if there is a defined class tag.
     */
    public static boolean isDefinedClassTag(String classTag)
    {
        // No logging, unlike getClassNameByClassTag, so this is the quiet way to test a tag before
        // looking it up. A null tag throws NullPointerException. For example, "Input" and
        // "RenderHidden" return true, and a class name such as "jet.report.JetRptLine" returns
        // false.
        return SEDU.containsKey(classTag);
    }

    /**
     * Check if there is a defined class name.
     * @param className for class name.
     * @return boolean, true if there is a defined class name.
     */
    public static boolean isDefinedClassName(String className)
    {
        // No logging, unlike getClassTagByClassName. A null name throws NullPointerException.
        // Names beginning with "jet.lc" are not in the table unless listed in ClassName, so they
        // return false.
        return containsKey.containsKey(className);
    }

}
