/*
 * Gives every property a fixed int id and turns an id back into its stored name through one
 * private table. Each constant equals the position of its name in definitionNames, so the
 * constants and the table must keep the same order and length. Ids run from 0 (__isModifyWidth) to
 * 676 (ZipResult), 677 names in all, listed alphabetically without regard to case.
 * getDefinitionName is the only reader of the table and checks the id against its bounds first.
 * The ids are compile-time constants that other classes copy in when they are compiled, so
 * inserting a name shifts every later id and requires both lists, and every class using them, to
 * be rebuilt together.
 */
package jet.naming;

/**
 * The int id of every property name of the report and catalog objects. Each id is the index of its
 * name in the name table, and getDefinitionName(int) gives back the name that report and catalog
 * files store. The names are the constants' own, except where Java cannot spell them: a CSS name
 * such as "border-top-color" is written border_top_color, and "class" and "float" are written
 * class$Attr and float$Attr.
 */
public class PropertyNames
{
	/**
	 * Id 0 is an ordinary property, not a "none" value: getDefinitionName(0) gives
	 * "__isModifyWidth", and null comes back only for ids outside 0 to 676. The leading
	 * underscores are part of the stored name.
	 */
	public final static int __isModifyWidth = 0;
	/**
	 * The order ignores case: "Accesskey" (1) sorts before "AConstValue" (2) because "accesskey"
	 * comes before "aconstvalue", although raw char codes would put "AC" first. A constant and its
	 * table entry always move together.
	 */
	public final static int Accesskey = 1;
	public final static int AConstValue = 2;
	public final static int AConstValueType = 3;
	public final static int action = 4;
	public final static int additionalMappingNames = 5;
	public final static int alignment = 6;
	public final static int Alt = 7;
	public final static int AnchorDispValue = 8;
	public final static int ApplyToAll = 9;
	public final static int ApplyToInsts = 10;
	public final static int Archive = 11;
	public final static int ARefValue = 12;
	public final static int ArgScope = 13;
	public final static int ArtificialDataType = 14;
	public final static int atomicID = 15;
	public final static int atomicSrc = 16;
	public final static int attLabel = 17;
	public final static int AutoConnector = 18;
	public final static int AutoFit = 19;
	/**
	 * AutoFit (19) and autoFit (20) differ only in case and are separate properties with separate
	 * stored names; the same holds for Background/background, FontFace/fontFace,
	 * Foreground/foreground, Name/name, Type/type, Usemap/useMap and WordWrap/wordWrap. In each
	 * such pair the name with a capital first letter has the lower id.
	 */
	public final static int autoFit = 20;
	public final static int AutoSize = 21;
	public final static int Autowarp = 22;
	/**
	 * The AxisY2 run starts here at 23 and ends at AxisY2UseLabelStartValue (102). Each of its 80
	 * names has an AxisY twin exactly 104 higher in the same order: AxisY2PenColor 76 pairs with
	 * AxisYPenColor 180, and AxisY2TickMarkType 100 pairs with AxisYTickMarkType 204.
	 */
	public final static int AxisY2GradientStartY = 23;
	public final static int AxisY2GradientStyle = 24;
	/**
	 * Grid pen properties take eight suffixes in a fixed order, here 25 to 32: Color, EndCaps,
	 * LineJoint, Outlined, Style, Thickness, Transparency and VariabledDash. The label text pen
	 * (54 to 61), tick mark pen (92 to 99) and wall border pen (573 to 580) use the same eight in
	 * the same order.
	 */
	public final static int AxisY2GridPenColor = 25;
	public final static int AxisY2GridPenEndCaps = 26;
	public final static int AxisY2GridPenLineJoint = 27;
	public final static int AxisY2GridPenOutlined = 28;
	public final static int AxisY2GridPenStyle = 29;
	public final static int AxisY2GridPenThickness = 30;
	public final static int AxisY2GridPenTransparency = 31;
	public final static int AxisY2GridPenVariabledDash = 32;
	public final static int AxisY2Increment = 33;
	public final static int AxisY2IsBestEffort = 34;
	public final static int AxisY2LabelAxisGap = 35;
	public final static int AxisY2LabelEveryNTickMarks = 36;
	public final static int AxisY2LabelStartValue = 37;
	public final static int AxisY2LabelTextFontName = 38;
	public final static int AxisY2LabelTextFontSize = 39;
	public final static int AxisY2LabelTextFontStyle = 40;
	/**
	 * The label text pattern group, 41 to 53, uses thirteen suffixes: Color; GradientEnd Color, X
	 * and Y; GradientStart Color, X and Y; GradientStyle; Texture BackColor, ForeColor and Style;
	 * Transparency; and Type. WallBoundFillPattern (590 to 602) repeats the same thirteen in the
	 * same order.
	 */
	public final static int AxisY2LabelTextPatternColor = 41;
	public final static int AxisY2LabelTextPatternGradientEndColor = 42;
	public final static int AxisY2LabelTextPatternGradientEndX = 43;
	public final static int AxisY2LabelTextPatternGradientEndY = 44;
	public final static int AxisY2LabelTextPatternGradientStartColor = 45;
	public final static int AxisY2LabelTextPatternGradientStartX = 46;
	public final static int AxisY2LabelTextPatternGradientStartY = 47;
	public final static int AxisY2LabelTextPatternGradientStyle = 48;
	public final static int AxisY2LabelTextPatternTextureBackColor = 49;
	public final static int AxisY2LabelTextPatternTextureForeColor = 50;
	public final static int AxisY2LabelTextPatternTextureStyle = 51;
	public final static int AxisY2LabelTextPatternTransparency = 52;
	public final static int AxisY2LabelTextPatternType = 53;
	public final static int AxisY2LabelTextPenColor = 54;
	public final static int AxisY2LabelTextPenEndCaps = 55;
	public final static int AxisY2LabelTextPenLineJoint = 56;
	public final static int AxisY2LabelTextPenOutlined = 57;
	public final static int AxisY2LabelTextPenStyle = 58;
	public final static int AxisY2LabelTextPenThickness = 59;
	public final static int AxisY2LabelTextPenTransparency = 60;
	public final static int AxisY2LabelTextPenVariabledDash = 61;
	public final static int AxisY2LabelTextRotation = 62;
	public final static int AxisY2LabelTextShearing = 63;
	public final static int AxisY2LabelTextSpecialEffect1 = 64;
	public final static int AxisY2LabelTextSpecialEffect2 = 65;
	public final static int AxisY2LabelTextStrikethrough = 66;
	public final static int AxisY2LabelTextUnderline = 67;
	public final static int AxisY2LabelTextWordWrap = 68;
	public final static int AxisY2LabelWidth = 69;
	public final static int AxisY2MaxValue = 70;
	/**
	 * AxisY2MinorTickMarkLength (71) and AxisY2MinorTickMarkType (72) sit between AxisY2MaxValue
	 * (70) and AxisY2MinValue (73), because "minor" sorts before "minv".
	 */
	public final static int AxisY2MinorTickMarkLength = 71;
	public final static int AxisY2MinorTickMarkType = 72;
	public final static int AxisY2MinValue = 73;
	public final static int AxisY2NumOfLabels = 74;
	public final static int AxisY2NumOfTickMarks = 75;
	public final static int AxisY2PenColor = 76;
	public final static int AxisY2PenEndCaps = 77;
	public final static int AxisY2PenLineJoint = 78;
	/**
	 * AxisY2PenOutline (79) and AxisY2PenOutlined (80) are two ids whose names differ by one
	 * letter, so the axis pen has nine suffixes, one more than the grid, label text and tick mark
	 * pens. AxisYPenOutline (183) and AxisYPenOutlined (184) form the same pair.
	 */
	public final static int AxisY2PenOutline = 79;
	public final static int AxisY2PenOutlined = 80;
	public final static int AxisY2PenStyle = 81;
	public final static int AxisY2PenThickness = 82;
	public final static int AxisY2PenTransparency = 83;
	public final static int AxisY2PenVariabledDash = 84;
	public final static int AxisY2Placement = 85;
	public final static int AxisY2ShowGrid = 86;
	public final static int AxisY2ShowTickMarkLabels = 87;
	public final static int AxisY2TextureBackColor = 88;
	public final static int AxisY2TextureForeColor = 89;
	public final static int AxisY2TextureStyle = 90;
	/**
	 * AxisY2TickMarkLength (91) comes before the tick mark pen at 92 to 99, and AxisY2TickMarkType
	 * (100) after it, since "Length" sorts before "Pen", which sorts before "Type".
	 */
	public final static int AxisY2TickMarkLength = 91;
	public final static int AxisY2TickMarkPenColor = 92;
	public final static int AxisY2TickMarkPenEndCaps = 93;
	public final static int AxisY2TickMarkPenLineJoint = 94;
	public final static int AxisY2TickMarkPenOutlined = 95;
	public final static int AxisY2TickMarkPenStyle = 96;
	public final static int AxisY2TickMarkPenThickness = 97;
	public final static int AxisY2TickMarkPenTransparency = 98;
	public final static int AxisY2TickMarkPenVariabledDash = 99;
	public final static int AxisY2TickMarkType = 100;
	public final static int AxisY2Transparency = 101;
	public final static int AxisY2UseLabelStartValue = 102;
	/**
	 * Ids 103 to 126 are AxisY names with no AxisY2 twin. From AxisYGradientStartY (127) on, the
	 * AxisY names repeat the AxisY2 list of 23 to 102 one for one.
	 */
	public final static int AxisYBackgroundTransparency = 103;
	public final static int AxisYColor = 104;
	public final static int AxisYFillPattern = 105;
	public final static int AxisYFontFace = 106;
	/**
	 * The font pen group, 107 to 113, has seven suffixes: it uses Outline instead of Outlined and
	 * has no Thickness, so its positions do not line up with the other pen groups.
	 */
	public final static int AxisYFontPenColor = 107;
	public final static int AxisYFontPenEndCaps = 108;
	public final static int AxisYFontPenLineJoint = 109;
	public final static int AxisYFontPenOutline = 110;
	public final static int AxisYFontPenStyle = 111;
	public final static int AxisYFontPenTransparency = 112;
	public final static int AxisYFontPenVariabledDash = 113;
	public final static int AxisYFontRotation = 114;
	public final static int AxisYFontShearing = 115;
	public final static int AxisYFontSize = 116;
	public final static int AxisYFontSpecialEffect1 = 117;
	public final static int AxisYFontSpecialEffect2 = 118;
	public final static int AxisYFontStrikeThrough = 119;
	public final static int AxisYFontStyle = 120;
	public final static int AxisYFontUnderline = 121;
	public final static int AxisYGradientEndColor = 122;
	public final static int AxisYGradientEndX = 123;
	public final static int AxisYGradientEndY = 124;
	public final static int AxisYGradientStartColor = 125;
	public final static int AxisYGradientStartX = 126;
	public final static int AxisYGradientStartY = 127;
	public final static int AxisYGradientStyle = 128;
	public final static int AxisYGridPenColor = 129;
	public final static int AxisYGridPenEndCaps = 130;
	public final static int AxisYGridPenLineJoint = 131;
	public final static int AxisYGridPenOutlined = 132;
	public final static int AxisYGridPenStyle = 133;
	public final static int AxisYGridPenThickness = 134;
	public final static int AxisYGridPenTransparency = 135;
	public final static int AxisYGridPenVariabledDash = 136;
	public final static int AxisYIncrement = 137;
	public final static int AxisYIsBestEffort = 138;
	public final static int AxisYLabelAxisGap = 139;
	public final static int AxisYLabelEveryNTickMarks = 140;
	public final static int AxisYLabelStartValue = 141;
	public final static int AxisYLabelTextFontName = 142;
	public final static int AxisYLabelTextFontSize = 143;
	public final static int AxisYLabelTextFontStyle = 144;
	public final static int AxisYLabelTextPatternColor = 145;
	public final static int AxisYLabelTextPatternGradientEndColor = 146;
	public final static int AxisYLabelTextPatternGradientEndX = 147;
	public final static int AxisYLabelTextPatternGradientEndY = 148;
	public final static int AxisYLabelTextPatternGradientStartColor = 149;
	public final static int AxisYLabelTextPatternGradientStartX = 150;
	public final static int AxisYLabelTextPatternGradientStartY = 151;
	public final static int AxisYLabelTextPatternGradientStyle = 152;
	public final static int AxisYLabelTextPatternTextureBackColor = 153;
	public final static int AxisYLabelTextPatternTextureForeColor = 154;
	public final static int AxisYLabelTextPatternTextureStyle = 155;
	public final static int AxisYLabelTextPatternTransparency = 156;
	public final static int AxisYLabelTextPatternType = 157;
	public final static int AxisYLabelTextPenColor = 158;
	public final static int AxisYLabelTextPenEndCaps = 159;
	public final static int AxisYLabelTextPenLineJoint = 160;
	public final static int AxisYLabelTextPenOutlined = 161;
	public final static int AxisYLabelTextPenStyle = 162;
	public final static int AxisYLabelTextPenThickness = 163;
	public final static int AxisYLabelTextPenTransparency = 164;
	public final static int AxisYLabelTextPenVariabledDash = 165;
	public final static int AxisYLabelTextRotation = 166;
	public final static int AxisYLabelTextShearing = 167;
	public final static int AxisYLabelTextSpecialEffect1 = 168;
	public final static int AxisYLabelTextSpecialEffect2 = 169;
	public final static int AxisYLabelTextStrikethrough = 170;
	public final static int AxisYLabelTextUnderline = 171;
	public final static int AxisYLabelTextWordWrap = 172;
	public final static int AxisYLabelWidth = 173;
	public final static int AxisYMaxValue = 174;
	public final static int AxisYMinorTickMarkLength = 175;
	public final static int AxisYMinorTickMarkType = 176;
	public final static int AxisYMinValue = 177;
	public final static int AxisYNumOfLabels = 178;
	public final static int AxisYNumOfTickMarks = 179;
	public final static int AxisYPenColor = 180;
	public final static int AxisYPenEndCaps = 181;
	public final static int AxisYPenLineJoint = 182;
	public final static int AxisYPenOutline = 183;
	public final static int AxisYPenOutlined = 184;
	public final static int AxisYPenStyle = 185;
	public final static int AxisYPenThickness = 186;
	public final static int AxisYPenTransparency = 187;
	public final static int AxisYPenVariabledDash = 188;
	public final static int AxisYPlacement = 189;
	public final static int AxisYShowGrid = 190;
	public final static int AxisYShowTickMarkLabels = 191;
	public final static int AxisYTextureBackColor = 192;
	public final static int AxisYTextureForeColor = 193;
	public final static int AxisYTextureStyle = 194;
	public final static int AxisYTickMarkLength = 195;
	public final static int AxisYTickMarkPenColor = 196;
	public final static int AxisYTickMarkPenEndCaps = 197;
	public final static int AxisYTickMarkPenLineJoint = 198;
	public final static int AxisYTickMarkPenOutlined = 199;
	public final static int AxisYTickMarkPenStyle = 200;
	public final static int AxisYTickMarkPenThickness = 201;
	public final static int AxisYTickMarkPenTransparency = 202;
	public final static int AxisYTickMarkPenVariabledDash = 203;
	public final static int AxisYTickMarkType = 204;
	public final static int AxisYTransparency = 205;
	/**
	 * AxisYUseLabelStartValue (206) ends the AxisY run, 104 above its twin at 102.
	 */
	public final static int AxisYUseLabelStartValue = 206;
	public final static int Background = 207;
	public final static int background = 208;
	public final static int BarHeight = 209;
	public final static int BasedOnSpecified = 210;
	public final static int BLColumnName = 211;
	public final static int blName = 212;
	public final static int Bold = 213;
	/**
	 * The nine border CSS names, 214 to 222, are stored with hyphens, so getDefinitionName(221)
	 * gives "border-top-color" even though the constant is border_top_color. They sort before
	 * BorderColor (223) because the hyphen sorts below every letter.
	 */
	public final static int border_bottom_color = 214;
	public final static int border_bottom_width = 215;
	public final static int border_collapse = 216;
	public final static int border_left_color = 217;
	public final static int border_left_width = 218;
	public final static int border_right_color = 219;
	public final static int border_right_width = 220;
	public final static int border_top_color = 221;
	public final static int border_top_width = 222;
	public final static int BorderColor = 223;
	public final static int BorderWidth = 224;
	public final static int BottomLine = 225;
	public final static int BranchIdx = 226;
	public final static int BreakBy = 227;
	public final static int BuildNumber = 228;
	public final static int CacheValue = 229;
	public final static int canExpandData = 230;
	public final static int CaseSensitive = 231;
	public final static int CatalogName = 232;
	public final static int cellID = 233;
	public final static int CharactorWidth = 234;
	/**
	 * Check_Condition (235) keeps its underscore in the stored name. Only the border, margin,
	 * padding and z_order constants turn underscores into hyphens.
	 */
	public final static int Check_Condition = 235;
	public final static int Checked = 236;
	public final static int CheckEnable = 237;
	/**
	 * "class" is a Java keyword, so id 238 is spelled class$Attr, while its stored name is plain
	 * "class". The $ is a legal identifier character and appears in no stored name.
	 */
	public final static int class$Attr = 238;
	public final static int ClassID = 239;
	public final static int clear = 240;
	public final static int ClickPriority = 241;
	public final static int CodeBase = 242;
	public final static int colNum = 243;
	public final static int ColumnName = 244;
	public final static int columnNumber = 245;
	public final static int columnWidth = 246;
	public final static int CompressIfNoRecord = 247;
	public final static int condition = 248;
	public final static int ConstantName = 249;
	public final static int Constrain_Proportion = 250;
	public final static int Content = 251;
	public final static int Currency = 252;
	public final static int currentBlockIndex = 253;
	public final static int currentColBlockIndex = 254;
	public final static int currentPageIndex = 255;
	public final static int currentRender = 256;
	public final static int currentRowBlockIndex = 257;
	public final static int curReportId = 258;
	public final static int CusActionApplyTo = 259;
	public final static int CusActionHandler = 260;
	public final static int CusActionScope = 261;
	public final static int dataInherit = 262;
	public final static int DataMappingFile = 263;
	public final static int DataResourceType = 264;
	public final static int dataSet = 265;
	public final static int DataSource = 266;
	public final static int DataType = 267;
	public final static int Declare = 268;
	public final static int DefaultImagePath = 269;
	public final static int DefaultName = 270;
	public final static int DefaultRotate = 271;
	public final static int Depth = 272;
	public final static int description = 273;
	public final static int DetailCols = 274;
	public final static int DetailFields = 275;
	public final static int DetailJoin = 276;
	public final static int DetailReport = 277;
	public final static int DetailTargetComponent = 278;
	public final static int Dir = 279;
	public final static int DirectRef = 280;
	public final static int Disabled = 281;
	public final static int display = 282;
	public final static int displayImage = 283;
	public final static int DisplayName = 284;
	public final static int DisplayNull = 285;
	public final static int displayValue = 286;
	public final static int DispTextInfo = 287;
	public final static int dot3 = 288;
	public final static int DrillToDetail = 289;
	public final static int dsName = 290;
	public final static int enabled = 291;
	public final static int event = 292;
	public final static int Exp1 = 293;
	public final static int Exp2 = 294;
	public final static int Exp3 = 295;
	/**
	 * Ten export switches take consecutive ids 296 to 305, from ExportToApplet to ExportToXML, in
	 * alphabetical order of the target name.
	 */
	public final static int ExportToApplet = 296;
	public final static int ExportToCSV = 297;
	public final static int ExportToDHTML = 298;
	public final static int ExportToHTML = 299;
	public final static int ExportToPDF = 300;
	public final static int ExportToPostScript = 301;
	public final static int ExportToRTF = 302;
	public final static int ExportToText = 303;
	public final static int ExportToXLS = 304;
	public final static int ExportToXML = 305;
	public final static int ExternalAccessKey = 306;
	public final static int ExternalCSSClassValue = 307;
	public final static int ExternalDir = 308;
	public final static int ExternalID = 309;
	public final static int ExternalStyle = 310;
	public final static int ExternalTabIndex = 311;
	public final static int ExternalTitle = 312;
	public final static int FieldType = 313;
	public final static int FilterExpUseType = 314;
	public final static int FilterName = 315;
	public final static int FilterValue = 316;
	/**
	 * "float" is also a Java keyword, so id 317 is spelled float$Attr and stored as "float"; it
	 * sorts after FilterValue and before fontBold.
	 */
	public final static int float$Attr = 317;
	/**
	 * Font properties come in two spellings: fontBold (318) and fontItalic (321) exist only in
	 * lower camel case, while FontFace/fontFace (319, 320) and FontSize/fontSize (322, 323) exist
	 * in both.
	 */
	public final static int fontBold = 318;
	public final static int FontFace = 319;
	public final static int fontFace = 320;
	public final static int fontItalic = 321;
	public final static int FontSize = 322;
	public final static int fontSize = 323;
	public final static int ForAxisType = 324;
	public final static int Foreground = 325;
	public final static int foreground = 326;
	public final static int Format = 327;
	public final static int formulaName = 328;
	public final static int FromURL = 329;
	public final static int Function = 330;
	public final static int GotoDetail = 331;
	public final static int gridHeight = 332;
	public final static int gridWidth = 333;
	public final static int GroupBy = 334;
	public final static int groupID = 335;
	public final static int GroupOrder = 336;
	public final static int GroupType = 337;
	public final static int Height = 338;
	public final static int hide = 339;
	public final static int Horizontal = 340;
	public final static int HorizontalAlignment = 341;
	public final static int HRDisplay = 342;
	public final static int HrefLang = 343;
	public final static int HSpace = 344;
	public final static int IconHeight = 345;
	public final static int IconRadio = 346;
	public final static int IconWidth = 347;
	public final static int id = 348;
	public final static int ignoreCase = 349;
	/**
	 * Image_Display_Height (350) and Image_Display_Width (351) are stored with their underscores,
	 * so getDefinitionName(350) gives "Image_Display_Height". They sort before ImagePathVector
	 * (352) because the underscore falls below the lowercase letters.
	 */
	public final static int Image_Display_Height = 350;
	public final static int Image_Display_Width = 351;
	public final static int ImagePathVector = 352;
	public final static int ImageRotateVector = 353;
	public final static int ImgBtnType = 354;
	/**
	 * The four Indentation ids, 355 to 358, are ordered by their last word ignoring case: hang,
	 * Left, line, Right.
	 */
	public final static int Indentation_hang = 355;
	public final static int Indentation_Left = 356;
	public final static int Indentation_line = 357;
	public final static int Indentation_Right = 358;
	public final static int Index = 359;
	public final static int Invisible = 360;
	public final static int IsChangeBy = 361;
	public final static int isExpandData = 362;
	public final static int IsMVSpecial = 363;
	public final static int isOutSideAggTitle = 364;
	public final static int IsQualifyName = 365;
	public final static int isTableStyle = 366;
	public final static int IsXHeader = 367;
	public final static int Italic = 368;
	public final static int itemID = 369;
	public final static int itemsPerBlock = 370;
	public final static int itemsPerColBlock = 371;
	public final static int itemsPerRowBlock = 372;
	public final static int joinNames = 373;
	public final static int key = 374;
	public final static int Lang = 375;
	public final static int LayoutPolicy = 376;
	public final static int LeftLine = 377;
	public final static int Length = 378;
	public final static int Link = 379;
	public final static int LinkDefTargetCompInst = 380;
	public final static int LinkTargetCompCondition = 381;
	public final static int LinkTargetComponent = 382;
	public final static int LinkURLTargetFrame = 383;
	public final static int ListName = 384;
	public final static int Location = 385;
	public final static int LogicOperator = 386;
	public final static int LongDesc = 387;
	public final static int major = 388;
	/**
	 * margin_bottom to margin_top (389 to 392) are stored as "margin-bottom" to "margin-top", with
	 * hyphens like the border names.
	 */
	public final static int margin_bottom = 389;
	public final static int margin_left = 390;
	public final static int margin_right = 391;
	public final static int margin_top = 392;
	public final static int Maxlength = 393;
	public final static int MaxScalingRatio = 394;
	public final static int MaxValueVector = 395;
	public final static int MaxWidth = 396;
	public final static int MediaType = 397;
	public final static int Message = 398;
	public final static int MessageExCondition = 399;
	public final static int MessageID = 400;
	public final static int minor = 401;
	public final static int MinValueVector = 402;
	public final static int Mode = 403;
	public final static int Multiple = 404;
	/**
	 * Name (405), name (406) and Name_ (407) are three different stored names; the trailing
	 * underscore of Name_ is kept, so getDefinitionName(407) gives "Name_".
	 */
	public final static int Name = 405;
	public final static int name = 406;
	public final static int Name_ = 407;
	public final static int NameVector = 408;
	public final static int NarrowWidth = 409;
	public final static int nationalLanguageSupport = 410;
	public final static int NeedTopN = 411;
	public final static int NoPageBreak = 412;
	public final static int NullAble = 413;
	public final static int NumberLines = 414;
	/**
	 * The event handler names from onblur (415) to onselect (434) are stored entirely in lower
	 * case, except onDemandQueryName (419) and the five OnParameterValueChange names (429 to 433),
	 * which keep their capitals.
	 */
	public final static int onblur = 415;
	public final static int onchange = 416;
	public final static int onclick = 417;
	public final static int ondblclick = 418;
	public final static int onDemandQueryName = 419;
	public final static int onfocus = 420;
	public final static int onkeydown = 421;
	public final static int onkeypress = 422;
	public final static int onkeyup = 423;
	public final static int onmousedown = 424;
	public final static int onmousemove = 425;
	public final static int onmouseout = 426;
	public final static int onmouseover = 427;
	public final static int onmouseup = 428;
	public final static int OnParameterValueChange = 429;
	public final static int OnParameterValueChangeBLName = 430;
	public final static int OnParameterValueChangeDataResourceType = 431;
	public final static int OnParameterValueChangeDSName = 432;
	public final static int OnParameterValueChangeQueryName = 433;
	public final static int onselect = 434;
	public final static int operator = 435;
	public final static int Orientation = 436;
	public final static int original = 437;
	public final static int Original_Size = 438;
	/**
	 * padding_bottom to padding_top (439 to 442) are also stored with hyphens; for example,
	 * getDefinitionName(442) gives "padding-top".
	 */
	public final static int padding_bottom = 439;
	public final static int padding_left = 440;
	public final static int padding_right = 441;
	public final static int padding_top = 442;
	public final static int pageBreak = 443;
	public final static int pageMode = 444;
	public final static int pageReference = 445;
	/**
	 * Parameter names come in case pairs and short forms: ParameterName 447 and parameterName 448,
	 * ParameterValue 449 and parameterValue 450, and ParamName 451 and paramName 452. paramType
	 * 453 and ParamValue 454 stand alone.
	 */
	public final static int Parameter = 446;
	public final static int ParameterName = 447;
	public final static int parameterName = 448;
	public final static int ParameterValue = 449;
	public final static int parameterValue = 450;
	public final static int ParamName = 451;
	public final static int paramName = 452;
	public final static int paramType = 453;
	public final static int ParamValue = 454;
	public final static int PatternColor = 455;
	public final static int PatternStyle = 456;
	public final static int PopUpNewWindow = 457;
	public final static int position = 458;
	public final static int Precision = 459;
	public final static int propertyName = 460;
	public final static int propertyValue = 461;
	public final static int QualifyName = 462;
	public final static int queryName = 463;
	public final static int QuietZone = 464;
	public final static int Ratio = 465;
	public final static int ReadOnly = 466;
	public final static int RecordLocation = 467;
	public final static int refAttributeName = 468;
	public final static int Refer = 469;
	public final static int ReferIndex = 470;
	public final static int refMode = 471;
	public final static int refName = 472;
	public final static int refObject = 473;
	public final static int RelationOperator = 474;
	public final static int RelativeField = 475;
	public final static int repeat = 476;
	public final static int repeatAgg = 477;
	public final static int repeatContent = 478;
	public final static int reportSet = 479;
	public final static int resetPageNum = 480;
	public final static int restrict = 481;
	public final static int RightLine = 482;
	public final static int row = 483;
	public final static int rowHeight = 484;
	public final static int rowNum = 485;
	public final static int rowNumber = 486;
	public final static int rTitle = 487;
	public final static int RuntimeCategory = 488;
	public final static int RuntimeColumnName = 489;
	public final static int RunTimeInstName = 490;
	public final static int RuntimeSeries = 491;
	public final static int RuntimeValue = 492;
	public final static int Scale = 493;
	public final static int ScaleMode = 494;
	public final static int ScalingMode = 495;
	public final static int Selected = 496;
	public final static int SelectedValue = 497;
	public final static int SelectedValues = 498;
	public final static int SelectN = 499;
	public final static int SelectStartPosition = 500;
	public final static int SelectType = 501;
	public final static int ServicePack = 502;
	public final static int Shadow = 503;
	public final static int ShadowColor = 504;
	public final static int ShowValueDisp = 505;
	public final static int ShowValueName = 506;
	public final static int ShowValueType = 507;
	public final static int Size = 508;
	public final static int SortName = 509;
	public final static int SortOrder = 510;
	public final static int sortType = 511;
	public final static int SortValue = 512;
	/**
	 * Spacing_After to Spacing_type (513 to 516) keep their underscores in the stored names and
	 * sort by the word after it: After, Before, line, type.
	 */
	public final static int Spacing_After = 513;
	public final static int Spacing_Before = 514;
	public final static int Spacing_line = 515;
	public final static int Spacing_type = 516;
	public final static int SpecialFunc = 517;
	public final static int Src = 518;
	public final static int StandBy = 519;
	public final static int startX = 520;
	public final static int startY = 521;
	public final static int status = 522;
	public final static int StrikeOut = 523;
	public final static int StyleNodeName = 524;
	public final static int StyleNodeType = 525;
	public final static int StyleNodeValue = 526;
	public final static int subActionType = 527;
	public final static int Supplement = 528;
	public final static int Suppressed = 529;
	public final static int SuppressedIfNoRecords = 530;
	public final static int SuppressedIfNull = 531;
	public final static int SuppressEmpty = 532;
	public final static int Symbology = 533;
	/**
	 * The four TAB_ ids, 534 to 537, keep their underscore and sort before TabIndex (538), because
	 * the underscore falls below "i".
	 */
	public final static int TAB_Alignment = 534;
	public final static int TAB_defaultStop = 535;
	public final static int TAB_Leader = 536;
	public final static int TAB_StopPosition = 537;
	public final static int TabIndex = 538;
	public final static int tableCellId = 539;
	public final static int tabularCellNames = 540;
	public final static int target = 541;
	public final static int Text = 542;
	public final static int TextFieldType = 543;
	public final static int Title = 544;
	public final static int TOCAnchor = 545;
	public final static int toolTipText = 546;
	public final static int TopLine = 547;
	public final static int TopN = 548;
	public final static int topNInfo = 549;
	public final static int tplName = 550;
	public final static int Transparency = 551;
	/**
	 * Type (552) and type (553) are separate ids; only the case of the first letter tells their
	 * stored names apart.
	 */
	public final static int Type = 552;
	public final static int type = 553;
	public final static int Underline = 554;
	public final static int url = 555;
	public final static int UseDefault = 556;
	public final static int UseDefaultMessage = 557;
	/**
	 * Usemap (558) and useMap (559) differ in the case of two letters and remain distinct stored
	 * names.
	 */
	public final static int Usemap = 558;
	public final static int useMap = 559;
	public final static int UseRuntimeSelected = 560;
	public final static int value = 561;
	public final static int ValueFromDB = 562;
	public final static int ValueString = 563;
	public final static int VerticalAlignment = 564;
	public final static int VerticalAutoSize = 565;
	public final static int VerticalBorderSpacing = 566;
	public final static int VerticalGap = 567;
	public final static int VerticalLayout = 568;
	public final static int VerticalMargin = 569;
	public final static int View = 570;
	public final static int visible = 571;
	public final static int VSpace = 572;
	public final static int WallBorderPenColor = 573;
	public final static int WallBorderPenEndCaps = 574;
	public final static int WallBorderPenLineJoint = 575;
	public final static int WallBorderPenOutlined = 576;
	public final static int WallBorderPenStyle = 577;
	public final static int WallBorderPenThickness = 578;
	public final static int WallBorderPenTransparency = 579;
	public final static int WallBorderPenVariabledDash = 580;
	/**
	 * Two WallBoundFill groups sit side by side. Ids 581 to 588 and 603 to 606 hold fill fields
	 * directly on WallBoundFill, while 589 is WallBoundFillPattern itself and 590 to 602 carry its
	 * thirteen pattern suffixes.
	 */
	public final static int WallBoundFillColor = 581;
	public final static int WallBoundFillGradientEndColor = 582;
	public final static int WallBoundFillGradientEndX = 583;
	public final static int WallBoundFillGradientEndY = 584;
	public final static int WallBoundFillGradientStartColor = 585;
	public final static int WallBoundFillGradientStartX = 586;
	public final static int WallBoundFillGradientStartY = 587;
	public final static int WallBoundFillGradientStyle = 588;
	public final static int WallBoundFillPattern = 589;
	public final static int WallBoundFillPatternColor = 590;
	public final static int WallBoundFillPatternGradientEndColor = 591;
	public final static int WallBoundFillPatternGradientEndX = 592;
	public final static int WallBoundFillPatternGradientEndY = 593;
	public final static int WallBoundFillPatternGradientStartColor = 594;
	public final static int WallBoundFillPatternGradientStartX = 595;
	public final static int WallBoundFillPatternGradientStartY = 596;
	public final static int WallBoundFillPatternGradientStyle = 597;
	public final static int WallBoundFillPatternTextureBackColor = 598;
	public final static int WallBoundFillPatternTextureForeColor = 599;
	public final static int WallBoundFillPatternTextureStyle = 600;
	public final static int WallBoundFillPatternTransparency = 601;
	public final static int WallBoundFillPatternType = 602;
	public final static int WallBoundFillTextureBackColor = 603;
	public final static int WallBoundFillTextureForeColor = 604;
	public final static int WallBoundFillTextureStyle = 605;
	public final static int WallBoundFillTransparency = 606;
	/**
	 * WallFillPattern (607 to 625) has the thirteen pattern suffixes plus six image fields,
	 * ImageFile to ImageY at 615 to 620, which sit between GradientStyle and TextureBackColor in
	 * the order.
	 */
	public final static int WallFillPatternColor = 607;
	public final static int WallFillPatternGradientEndColor = 608;
	public final static int WallFillPatternGradientEndX = 609;
	public final static int WallFillPatternGradientEndY = 610;
	public final static int WallFillPatternGradientStartColor = 611;
	public final static int WallFillPatternGradientStartX = 612;
	public final static int WallFillPatternGradientStartY = 613;
	public final static int WallFillPatternGradientStyle = 614;
	public final static int WallFillPatternImageFile = 615;
	public final static int WallFillPatternImageHeight = 616;
	public final static int WallFillPatternImageLayout = 617;
	public final static int WallFillPatternImageWidth = 618;
	public final static int WallFillPatternImageX = 619;
	public final static int WallFillPatternImageY = 620;
	public final static int WallFillPatternTextureBackColor = 621;
	public final static int WallFillPatternTextureForeColor = 622;
	public final static int WallFillPatternTextureStyle = 623;
	public final static int WallFillPatternTransparency = 624;
	public final static int WallFillPatternType = 625;
	public final static int WebStyleGroup = 626;
	public final static int WebStyleName = 627;
	public final static int WebValue = 628;
	public final static int Width = 629;
	public final static int Width_by = 630;
	public final static int WordWrap = 631;
	public final static int wordWrap = 632;
	public final static int X = 633;
	/**
	 * X_by (634), Y_by (658) and Width_by (630) keep their underscores in the stored names.
	 */
	public final static int X_by = 634;
	public final static int XDepth = 635;
	public final static int XHyperLink = 636;
	public final static int xIndex = 637;
	public final static int XMaxValue = 638;
	public final static int XMinValue = 639;
	/**
	 * XYWall (640 to 652) and YZWall (661 to 673) have the same thirteen suffixes in the same
	 * order, so each YZWall id is its XYWall twin plus 21: XYWallGradientStyle is 649 and
	 * YZWallGradientStyle is 670.
	 */
	public final static int XYWallBackgroundColor = 640;
	public final static int XYWallBackgroundTransparency = 641;
	public final static int XYWallFillPattern = 642;
	public final static int XYWallGradientEndColor = 643;
	public final static int XYWallGradientEndX = 644;
	public final static int XYWallGradientEndY = 645;
	public final static int XYWallGradientStartColor = 646;
	public final static int XYWallGradientStartX = 647;
	public final static int XYWallGradientStartY = 648;
	public final static int XYWallGradientStyle = 649;
	public final static int XYWallTextureBackColor = 650;
	public final static int XYWallTextureForeColor = 651;
	public final static int XYWallTextureStyle = 652;
	public final static int Y = 653;
	/**
	 * Y1MaxValue to Y2MinValue (654 to 657) sort by the digit after Y, so the Y1 pair comes before
	 * the Y2 pair, with Max before Min in each.
	 */
	public final static int Y1MaxValue = 654;
	public final static int Y1MinValue = 655;
	public final static int Y2MaxValue = 656;
	public final static int Y2MinValue = 657;
	public final static int Y_by = 658;
	public final static int YDepth = 659;
	public final static int yIndex = 660;
	public final static int YZWallBackgroundColor = 661;
	public final static int YZWallBackgroundTransparency = 662;
	public final static int YZWallFillPattern = 663;
	public final static int YZWallGradientEndColor = 664;
	public final static int YZWallGradientEndX = 665;
	public final static int YZWallGradientEndY = 666;
	public final static int YZWallGradientStartColor = 667;
	public final static int YZWallGradientStartX = 668;
	public final static int YZWallGradientStartY = 669;
	public final static int YZWallGradientStyle = 670;
	public final static int YZWallTextureBackColor = 671;
	public final static int YZWallTextureForeColor = 672;
	public final static int YZWallTextureStyle = 673;
	/**
	 * z_order (674) is stored as "z-order", the last of the constants whose underscore becomes a
	 * hyphen.
	 */
	public final static int z_order = 674;
	public final static int ZHyperLink = 675;
	/**
	 * ZipResult (676) is the highest id, so the table must hold exactly 677 names, one more than
	 * the highest id.
	 */
	public final static int ZipResult = 676;

	/**
	 * The stored names, indexed by id.
	 */
	private final static String[] definitionNames = new String[] {
		"__isModifyWidth",
		"Accesskey",
		"AConstValue",
		"AConstValueType",
		"action",
		"additionalMappingNames",
		"alignment",
		"Alt",
		"AnchorDispValue",
		"ApplyToAll",
		"ApplyToInsts",
		"Archive",
		"ARefValue",
		"ArgScope",
		"ArtificialDataType",
		"atomicID",
		"atomicSrc",
		"attLabel",
		"AutoConnector",
		"AutoFit",
		"autoFit",
		"AutoSize",
		"Autowarp",
		"AxisY2GradientStartY",
		"AxisY2GradientStyle",
		"AxisY2GridPenColor",
		"AxisY2GridPenEndCaps",
		"AxisY2GridPenLineJoint",
		"AxisY2GridPenOutlined",
		"AxisY2GridPenStyle",
		"AxisY2GridPenThickness",
		"AxisY2GridPenTransparency",
		"AxisY2GridPenVariabledDash",
		"AxisY2Increment",
		"AxisY2IsBestEffort",
		"AxisY2LabelAxisGap",
		"AxisY2LabelEveryNTickMarks",
		"AxisY2LabelStartValue",
		"AxisY2LabelTextFontName",
		"AxisY2LabelTextFontSize",
		"AxisY2LabelTextFontStyle",
		"AxisY2LabelTextPatternColor",
		"AxisY2LabelTextPatternGradientEndColor",
		"AxisY2LabelTextPatternGradientEndX",
		"AxisY2LabelTextPatternGradientEndY",
		"AxisY2LabelTextPatternGradientStartColor",
		"AxisY2LabelTextPatternGradientStartX",
		"AxisY2LabelTextPatternGradientStartY",
		"AxisY2LabelTextPatternGradientStyle",
		"AxisY2LabelTextPatternTextureBackColor",
		"AxisY2LabelTextPatternTextureForeColor",
		"AxisY2LabelTextPatternTextureStyle",
		"AxisY2LabelTextPatternTransparency",
		"AxisY2LabelTextPatternType",
		"AxisY2LabelTextPenColor",
		"AxisY2LabelTextPenEndCaps",
		"AxisY2LabelTextPenLineJoint",
		"AxisY2LabelTextPenOutlined",
		"AxisY2LabelTextPenStyle",
		"AxisY2LabelTextPenThickness",
		"AxisY2LabelTextPenTransparency",
		"AxisY2LabelTextPenVariabledDash",
		"AxisY2LabelTextRotation",
		"AxisY2LabelTextShearing",
		"AxisY2LabelTextSpecialEffect1",
		"AxisY2LabelTextSpecialEffect2",
		"AxisY2LabelTextStrikethrough",
		"AxisY2LabelTextUnderline",
		"AxisY2LabelTextWordWrap",
		"AxisY2LabelWidth",
		"AxisY2MaxValue",
		"AxisY2MinorTickMarkLength",
		"AxisY2MinorTickMarkType",
		"AxisY2MinValue",
		"AxisY2NumOfLabels",
		"AxisY2NumOfTickMarks",
		"AxisY2PenColor",
		"AxisY2PenEndCaps",
		"AxisY2PenLineJoint",
		"AxisY2PenOutline",
		"AxisY2PenOutlined",
		"AxisY2PenStyle",
		"AxisY2PenThickness",
		"AxisY2PenTransparency",
		"AxisY2PenVariabledDash",
		"AxisY2Placement",
		"AxisY2ShowGrid",
		"AxisY2ShowTickMarkLabels",
		"AxisY2TextureBackColor",
		"AxisY2TextureForeColor",
		"AxisY2TextureStyle",
		"AxisY2TickMarkLength",
		"AxisY2TickMarkPenColor",
		"AxisY2TickMarkPenEndCaps",
		"AxisY2TickMarkPenLineJoint",
		"AxisY2TickMarkPenOutlined",
		"AxisY2TickMarkPenStyle",
		"AxisY2TickMarkPenThickness",
		"AxisY2TickMarkPenTransparency",
		"AxisY2TickMarkPenVariabledDash",
		"AxisY2TickMarkType",
		"AxisY2Transparency",
		"AxisY2UseLabelStartValue",
		"AxisYBackgroundTransparency",
		"AxisYColor",
		"AxisYFillPattern",
		"AxisYFontFace",
		"AxisYFontPenColor",
		"AxisYFontPenEndCaps",
		"AxisYFontPenLineJoint",
		"AxisYFontPenOutline",
		"AxisYFontPenStyle",
		"AxisYFontPenTransparency",
		"AxisYFontPenVariabledDash",
		"AxisYFontRotation",
		"AxisYFontShearing",
		"AxisYFontSize",
		"AxisYFontSpecialEffect1",
		"AxisYFontSpecialEffect2",
		"AxisYFontStrikeThrough",
		"AxisYFontStyle",
		"AxisYFontUnderline",
		"AxisYGradientEndColor",
		"AxisYGradientEndX",
		"AxisYGradientEndY",
		"AxisYGradientStartColor",
		"AxisYGradientStartX",
		"AxisYGradientStartY",
		"AxisYGradientStyle",
		"AxisYGridPenColor",
		"AxisYGridPenEndCaps",
		"AxisYGridPenLineJoint",
		"AxisYGridPenOutlined",
		"AxisYGridPenStyle",
		"AxisYGridPenThickness",
		"AxisYGridPenTransparency",
		"AxisYGridPenVariabledDash",
		"AxisYIncrement",
		"AxisYIsBestEffort",
		"AxisYLabelAxisGap",
		"AxisYLabelEveryNTickMarks",
		"AxisYLabelStartValue",
		"AxisYLabelTextFontName",
		"AxisYLabelTextFontSize",
		"AxisYLabelTextFontStyle",
		"AxisYLabelTextPatternColor",
		"AxisYLabelTextPatternGradientEndColor",
		"AxisYLabelTextPatternGradientEndX",
		"AxisYLabelTextPatternGradientEndY",
		"AxisYLabelTextPatternGradientStartColor",
		"AxisYLabelTextPatternGradientStartX",
		"AxisYLabelTextPatternGradientStartY",
		"AxisYLabelTextPatternGradientStyle",
		"AxisYLabelTextPatternTextureBackColor",
		"AxisYLabelTextPatternTextureForeColor",
		"AxisYLabelTextPatternTextureStyle",
		"AxisYLabelTextPatternTransparency",
		"AxisYLabelTextPatternType",
		"AxisYLabelTextPenColor",
		"AxisYLabelTextPenEndCaps",
		"AxisYLabelTextPenLineJoint",
		"AxisYLabelTextPenOutlined",
		"AxisYLabelTextPenStyle",
		"AxisYLabelTextPenThickness",
		"AxisYLabelTextPenTransparency",
		"AxisYLabelTextPenVariabledDash",
		"AxisYLabelTextRotation",
		"AxisYLabelTextShearing",
		"AxisYLabelTextSpecialEffect1",
		"AxisYLabelTextSpecialEffect2",
		"AxisYLabelTextStrikethrough",
		"AxisYLabelTextUnderline",
		"AxisYLabelTextWordWrap",
		"AxisYLabelWidth",
		"AxisYMaxValue",
		"AxisYMinorTickMarkLength",
		"AxisYMinorTickMarkType",
		"AxisYMinValue",
		"AxisYNumOfLabels",
		"AxisYNumOfTickMarks",
		"AxisYPenColor",
		"AxisYPenEndCaps",
		"AxisYPenLineJoint",
		"AxisYPenOutline",
		"AxisYPenOutlined",
		"AxisYPenStyle",
		"AxisYPenThickness",
		"AxisYPenTransparency",
		"AxisYPenVariabledDash",
		"AxisYPlacement",
		"AxisYShowGrid",
		"AxisYShowTickMarkLabels",
		"AxisYTextureBackColor",
		"AxisYTextureForeColor",
		"AxisYTextureStyle",
		"AxisYTickMarkLength",
		"AxisYTickMarkPenColor",
		"AxisYTickMarkPenEndCaps",
		"AxisYTickMarkPenLineJoint",
		"AxisYTickMarkPenOutlined",
		"AxisYTickMarkPenStyle",
		"AxisYTickMarkPenThickness",
		"AxisYTickMarkPenTransparency",
		"AxisYTickMarkPenVariabledDash",
		"AxisYTickMarkType",
		"AxisYTransparency",
		"AxisYUseLabelStartValue",
		"Background",
		"background",
		"BarHeight",
		"BasedOnSpecified",
		"BLColumnName",
		"blName",
		"Bold",
		"border-bottom-color",
		"border-bottom-width",
		"border-collapse",
		"border-left-color",
		"border-left-width",
		"border-right-color",
		"border-right-width",
		"border-top-color",
		"border-top-width",
		"BorderColor",
		"BorderWidth",
		"BottomLine",
		"BranchIdx",
		"BreakBy",
		"BuildNumber",
		"CacheValue",
		"canExpandData",
		"CaseSensitive",
		"CatalogName",
		"cellID",
		"CharactorWidth",
		"Check_Condition",
		"Checked",
		"CheckEnable",
		"class",
		"ClassID",
		"clear",
		"ClickPriority",
		"CodeBase",
		"colNum",
		"ColumnName",
		"columnNumber",
		"columnWidth",
		"CompressIfNoRecord",
		"condition",
		"ConstantName",
		"Constrain_Proportion",
		"Content",
		"Currency",
		"currentBlockIndex",
		"currentColBlockIndex",
		"currentPageIndex",
		"currentRender",
		"currentRowBlockIndex",
		"curReportId",
		"CusActionApplyTo",
		"CusActionHandler",
		"CusActionScope",
		"dataInherit",
		"DataMappingFile",
		"DataResourceType",
		"dataSet",
		"DataSource",
		"DataType",
		"Declare",
		"DefaultImagePath",
		"DefaultName",
		"DefaultRotate",
		"Depth",
		"description",
		"DetailCols",
		"DetailFields",
		"DetailJoin",
		"DetailReport",
		"DetailTargetComponent",
		"Dir",
		"DirectRef",
		"Disabled",
		"display",
		"displayImage",
		"DisplayName",
		"DisplayNull",
		"displayValue",
		"DispTextInfo",
		"dot3",
		"DrillToDetail",
		"dsName",
		"enabled",
		"event",
		"Exp1",
		"Exp2",
		"Exp3",
		"ExportToApplet",
		"ExportToCSV",
		"ExportToDHTML",
		"ExportToHTML",
		"ExportToPDF",
		"ExportToPostScript",
		"ExportToRTF",
		"ExportToText",
		"ExportToXLS",
		"ExportToXML",
		"ExternalAccessKey",
		"ExternalCSSClassValue",
		"ExternalDir",
		"ExternalID",
		"ExternalStyle",
		"ExternalTabIndex",
		"ExternalTitle",
		"FieldType",
		"FilterExpUseType",
		"FilterName",
		"FilterValue",
		"float",
		"fontBold",
		"FontFace",
		"fontFace",
		"fontItalic",
		"FontSize",
		"fontSize",
		"ForAxisType",
		"Foreground",
		"foreground",
		"Format",
		"formulaName",
		"FromURL",
		"Function",
		"GotoDetail",
		"gridHeight",
		"gridWidth",
		"GroupBy",
		"groupID",
		"GroupOrder",
		"GroupType",
		"Height",
		"hide",
		"Horizontal",
		"HorizontalAlignment",
		"HRDisplay",
		"HrefLang",
		"HSpace",
		"IconHeight",
		"IconRadio",
		"IconWidth",
		"id",
		"ignoreCase",
		"Image_Display_Height",
		"Image_Display_Width",
		"ImagePathVector",
		"ImageRotateVector",
		"ImgBtnType",
		"Indentation_hang",
		"Indentation_Left",
		"Indentation_line",
		"Indentation_Right",
		"Index",
		"Invisible",
		"IsChangeBy",
		"isExpandData",
		"IsMVSpecial",
		"isOutSideAggTitle",
		"IsQualifyName",
		"isTableStyle",
		"IsXHeader",
		"Italic",
		"itemID",
		"itemsPerBlock",
		"itemsPerColBlock",
		"itemsPerRowBlock",
		"joinNames",
		"key",
		"Lang",
		"LayoutPolicy",
		"LeftLine",
		"Length",
		"Link",
		"LinkDefTargetCompInst",
		"LinkTargetCompCondition",
		"LinkTargetComponent",
		"LinkURLTargetFrame",
		"ListName",
		"Location",
		"LogicOperator",
		"LongDesc",
		"major",
		"margin-bottom",
		"margin-left",
		"margin-right",
		"margin-top",
		"Maxlength",
		"MaxScalingRatio",
		"MaxValueVector",
		"MaxWidth",
		"MediaType",
		"Message",
		"MessageExCondition",
		"MessageID",
		"minor",
		"MinValueVector",
		"Mode",
		"Multiple",
		"Name",
		"name",
		"Name_",
		"NameVector",
		"NarrowWidth",
		"nationalLanguageSupport",
		"NeedTopN",
		"NoPageBreak",
		"NullAble",
		"NumberLines",
		"onblur",
		"onchange",
		"onclick",
		"ondblclick",
		"onDemandQueryName",
		"onfocus",
		"onkeydown",
		"onkeypress",
		"onkeyup",
		"onmousedown",
		"onmousemove",
		"onmouseout",
		"onmouseover",
		"onmouseup",
		"OnParameterValueChange",
		"OnParameterValueChangeBLName",
		"OnParameterValueChangeDataResourceType",
		"OnParameterValueChangeDSName",
		"OnParameterValueChangeQueryName",
		"onselect",
		"operator",
		"Orientation",
		"original",
		"Original_Size",
		"padding-bottom",
		"padding-left",
		"padding-right",
		"padding-top",
		"pageBreak",
		"pageMode",
		"pageReference",
		"Parameter",
		"ParameterName",
		"parameterName",
		"ParameterValue",
		"parameterValue",
		"ParamName",
		"paramName",
		"paramType",
		"ParamValue",
		"PatternColor",
		"PatternStyle",
		"PopUpNewWindow",
		"position",
		"Precision",
		"propertyName",
		"propertyValue",
		"QualifyName",
		"queryName",
		"QuietZone",
		"Ratio",
		"ReadOnly",
		"RecordLocation",
		"refAttributeName",
		"Refer",
		"ReferIndex",
		"refMode",
		"refName",
		"refObject",
		"RelationOperator",
		"RelativeField",
		"repeat",
		"repeatAgg",
		"repeatContent",
		"reportSet",
		"resetPageNum",
		"restrict",
		"RightLine",
		"row",
		"rowHeight",
		"rowNum",
		"rowNumber",
		"rTitle",
		"RuntimeCategory",
		"RuntimeColumnName",
		"RunTimeInstName",
		"RuntimeSeries",
		"RuntimeValue",
		"Scale",
		"ScaleMode",
		"ScalingMode",
		"Selected",
		"SelectedValue",
		"SelectedValues",
		"SelectN",
		"SelectStartPosition",
		"SelectType",
		"ServicePack",
		"Shadow",
		"ShadowColor",
		"ShowValueDisp",
		"ShowValueName",
		"ShowValueType",
		"Size",
		"SortName",
		"SortOrder",
		"sortType",
		"SortValue",
		"Spacing_After",
		"Spacing_Before",
		"Spacing_line",
		"Spacing_type",
		"SpecialFunc",
		"Src",
		"StandBy",
		"startX",
		"startY",
		"status",
		"StrikeOut",
		"StyleNodeName",
		"StyleNodeType",
		"StyleNodeValue",
		"subActionType",
		"Supplement",
		"Suppressed",
		"SuppressedIfNoRecords",
		"SuppressedIfNull",
		"SuppressEmpty",
		"Symbology",
		"TAB_Alignment",
		"TAB_defaultStop",
		"TAB_Leader",
		"TAB_StopPosition",
		"TabIndex",
		"tableCellId",
		"tabularCellNames",
		"target",
		"Text",
		"TextFieldType",
		"Title",
		"TOCAnchor",
		"toolTipText",
		"TopLine",
		"TopN",
		"topNInfo",
		"tplName",
		"Transparency",
		"Type",
		"type",
		"Underline",
		"url",
		"UseDefault",
		"UseDefaultMessage",
		"Usemap",
		"useMap",
		"UseRuntimeSelected",
		"value",
		"ValueFromDB",
		"ValueString",
		"VerticalAlignment",
		"VerticalAutoSize",
		"VerticalBorderSpacing",
		"VerticalGap",
		"VerticalLayout",
		"VerticalMargin",
		"View",
		"visible",
		"VSpace",
		"WallBorderPenColor",
		"WallBorderPenEndCaps",
		"WallBorderPenLineJoint",
		"WallBorderPenOutlined",
		"WallBorderPenStyle",
		"WallBorderPenThickness",
		"WallBorderPenTransparency",
		"WallBorderPenVariabledDash",
		"WallBoundFillColor",
		"WallBoundFillGradientEndColor",
		"WallBoundFillGradientEndX",
		"WallBoundFillGradientEndY",
		"WallBoundFillGradientStartColor",
		"WallBoundFillGradientStartX",
		"WallBoundFillGradientStartY",
		"WallBoundFillGradientStyle",
		"WallBoundFillPattern",
		"WallBoundFillPatternColor",
		"WallBoundFillPatternGradientEndColor",
		"WallBoundFillPatternGradientEndX",
		"WallBoundFillPatternGradientEndY",
		"WallBoundFillPatternGradientStartColor",
		"WallBoundFillPatternGradientStartX",
		"WallBoundFillPatternGradientStartY",
		"WallBoundFillPatternGradientStyle",
		"WallBoundFillPatternTextureBackColor",
		"WallBoundFillPatternTextureForeColor",
		"WallBoundFillPatternTextureStyle",
		"WallBoundFillPatternTransparency",
		"WallBoundFillPatternType",
		"WallBoundFillTextureBackColor",
		"WallBoundFillTextureForeColor",
		"WallBoundFillTextureStyle",
		"WallBoundFillTransparency",
		"WallFillPatternColor",
		"WallFillPatternGradientEndColor",
		"WallFillPatternGradientEndX",
		"WallFillPatternGradientEndY",
		"WallFillPatternGradientStartColor",
		"WallFillPatternGradientStartX",
		"WallFillPatternGradientStartY",
		"WallFillPatternGradientStyle",
		"WallFillPatternImageFile",
		"WallFillPatternImageHeight",
		"WallFillPatternImageLayout",
		"WallFillPatternImageWidth",
		"WallFillPatternImageX",
		"WallFillPatternImageY",
		"WallFillPatternTextureBackColor",
		"WallFillPatternTextureForeColor",
		"WallFillPatternTextureStyle",
		"WallFillPatternTransparency",
		"WallFillPatternType",
		"WebStyleGroup",
		"WebStyleName",
		"WebValue",
		"Width",
		"Width_by",
		"WordWrap",
		"wordWrap",
		"X",
		"X_by",
		"XDepth",
		"XHyperLink",
		"xIndex",
		"XMaxValue",
		"XMinValue",
		"XYWallBackgroundColor",
		"XYWallBackgroundTransparency",
		"XYWallFillPattern",
		"XYWallGradientEndColor",
		"XYWallGradientEndX",
		"XYWallGradientEndY",
		"XYWallGradientStartColor",
		"XYWallGradientStartX",
		"XYWallGradientStartY",
		"XYWallGradientStyle",
		"XYWallTextureBackColor",
		"XYWallTextureForeColor",
		"XYWallTextureStyle",
		"Y",
		"Y1MaxValue",
		"Y1MinValue",
		"Y2MaxValue",
		"Y2MinValue",
		"Y_by",
		"YDepth",
		"yIndex",
		"YZWallBackgroundColor",
		"YZWallBackgroundTransparency",
		"YZWallFillPattern",
		"YZWallGradientEndColor",
		"YZWallGradientEndX",
		"YZWallGradientEndY",
		"YZWallGradientStartColor",
		"YZWallGradientStartX",
		"YZWallGradientStartY",
		"YZWallGradientStyle",
		"YZWallTextureBackColor",
		"YZWallTextureForeColor",
		"YZWallTextureStyle",
		"z-order",
		"ZHyperLink",
		"ZipResult"
	};

	/**
	 * Returns the stored name of a property id, or null for an id that names no property.
	 */
	public final static String getDefinitionName( int id )
	{
		// Rejects negative ids and ids at or past the table length, so getDefinitionName(-1) and
		// getDefinitionName(677) both give null rather than throwing.
		if ( id < 0 || id >= definitionNames.length )
			return null;
		// Any id from 0 to 676 indexes the table directly; getDefinitionName(214) gives
		// "border-bottom-color", the hyphenated form of the constant border_bottom_color.
		return definitionNames[id];
	}
}
