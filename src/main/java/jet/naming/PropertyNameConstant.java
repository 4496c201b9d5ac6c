/*
 * Republishes int property identifiers from PropertyNames as upper-case constants, so callers can
 * name a property through this class, and turns an identifier back into a name through
 * getNameByID. Each field takes its value straight from one PropertyNames field whose name,
 * upper-cased, mostly gives the constant's name, and no value is computed here. The fields are set
 * once when the class initializes, and getNameByID passes its argument on without keeping
 * anything, so there is no shared mutable state and no required call order.
 */
package jet.naming;

/**
 * Every member is static, and since no constructor is declared Java supplies a public no-argument
 * one; an instance would carry no state of its own, so members are reached through the class name.
 * Entries follow ascending, case-sensitive character order of the PropertyNames name, capitals
 * before lower case; keeping that order makes a duplicate or an existing entry easy to find before
 * adding one.
 */
public class PropertyNameConstant
{
	/**
	 * Secondary Y axis entries, named AXISY2 plus the upper-cased rest of the PropertyNames name.
	 * Each right-hand side must name an existing PropertyNames field with the exact spelling, so
	 * renaming or removing that field stops this line from compiling, which keeps the two classes
	 * in step. If the PropertyNames field is a compile-time constant, its number is copied into
	 * this class and into callers when they are compiled, so changing it there means rebuilding
	 * every user of these constants.
	 */
	public final static int AXISY2GRADIENTSTARTY = PropertyNames.AxisY2GradientStartY;
	public final static int AXISY2GRADIENTSTYLE = PropertyNames.AxisY2GradientStyle;
	/**
	 * The eight GRIDPEN suffixes here (COLOR, ENDCAPS, LINEJOINT, OUTLINED, STYLE, THICKNESS,
	 * TRANSPARENCY, VARIABLEDDASH) recur for LABELTEXTPEN, PEN and TICKMARKPEN on both axes, so a
	 * change to one pen set has several twins to check.
	 */
	public final static int AXISY2GRIDPENCOLOR = PropertyNames.AxisY2GridPenColor;
	public final static int AXISY2GRIDPENENDCAPS = PropertyNames.AxisY2GridPenEndCaps;
	public final static int AXISY2GRIDPENLINEJOINT = PropertyNames.AxisY2GridPenLineJoint;
	public final static int AXISY2GRIDPENOUTLINED = PropertyNames.AxisY2GridPenOutlined;
	public final static int AXISY2GRIDPENSTYLE = PropertyNames.AxisY2GridPenStyle;
	public final static int AXISY2GRIDPENTHICKNESS = PropertyNames.AxisY2GridPenThickness;
	public final static int AXISY2GRIDPENTRANSPARENCY = PropertyNames.AxisY2GridPenTransparency;
	/**
	 * The VariabledDash spelling is copied from PropertyNames as is; the constant's name follows
	 * the field it reads, and correcting one side alone would break compilation.
	 */
	public final static int AXISY2GRIDPENVARIABLEDDASH = PropertyNames.AxisY2GridPenVariabledDash;
	/**
	 * From GRADIENTSTARTY to USELABELSTARTVALUE the AXISY2 entries and the AXISY entries further
	 * down carry the same suffixes in the same order, eighty on each side. A property added to one
	 * axis therefore has a matching slot in the other group at the same relative position.
	 */
	public final static int AXISY2INCREMENT = PropertyNames.AxisY2Increment;
	public final static int AXISY2ISBESTEFFORT = PropertyNames.AxisY2IsBestEffort;
	public final static int AXISY2LABELAXISGAP = PropertyNames.AxisY2LabelAxisGap;
	public final static int AXISY2LABELEVERYNTICKMARKS = PropertyNames.AxisY2LabelEveryNTickMarks;
	public final static int AXISY2LABELSTARTVALUE = PropertyNames.AxisY2LabelStartValue;
	/**
	 * The LABELTEXTFONT entries are separate identifiers from the AXISYFONTFACE and AXISYFONTSIZE
	 * family below. Each reads its own PropertyNames field, so setting one does not stand in for
	 * the other.
	 */
	public final static int AXISY2LABELTEXTFONTNAME = PropertyNames.AxisY2LabelTextFontName;
	public final static int AXISY2LABELTEXTFONTSIZE = PropertyNames.AxisY2LabelTextFontSize;
	public final static int AXISY2LABELTEXTFONTSTYLE = PropertyNames.AxisY2LabelTextFontStyle;
	/**
	 * The LABELTEXTPATTERN entries carry the gradient and texture sub-properties (colors, start
	 * and end X and Y, style) under their own identifiers, so each part of a label fill is
	 * addressed separately rather than as one combined value.
	 */
	public final static int AXISY2LABELTEXTPATTERNCOLOR = PropertyNames.AxisY2LabelTextPatternColor;
	public final static int AXISY2LABELTEXTPATTERNGRADIENTENDCOLOR = PropertyNames.AxisY2LabelTextPatternGradientEndColor;
	public final static int AXISY2LABELTEXTPATTERNGRADIENTENDX = PropertyNames.AxisY2LabelTextPatternGradientEndX;
	public final static int AXISY2LABELTEXTPATTERNGRADIENTENDY = PropertyNames.AxisY2LabelTextPatternGradientEndY;
	public final static int AXISY2LABELTEXTPATTERNGRADIENTSTARTCOLOR = PropertyNames.AxisY2LabelTextPatternGradientStartColor;
	public final static int AXISY2LABELTEXTPATTERNGRADIENTSTARTX = PropertyNames.AxisY2LabelTextPatternGradientStartX;
	public final static int AXISY2LABELTEXTPATTERNGRADIENTSTARTY = PropertyNames.AxisY2LabelTextPatternGradientStartY;
	public final static int AXISY2LABELTEXTPATTERNGRADIENTSTYLE = PropertyNames.AxisY2LabelTextPatternGradientStyle;
	public final static int AXISY2LABELTEXTPATTERNTEXTUREBACKCOLOR = PropertyNames.AxisY2LabelTextPatternTextureBackColor;
	public final static int AXISY2LABELTEXTPATTERNTEXTUREFORECOLOR = PropertyNames.AxisY2LabelTextPatternTextureForeColor;
	public final static int AXISY2LABELTEXTPATTERNTEXTURESTYLE = PropertyNames.AxisY2LabelTextPatternTextureStyle;
	public final static int AXISY2LABELTEXTPATTERNTRANSPARENCY = PropertyNames.AxisY2LabelTextPatternTransparency;
	public final static int AXISY2LABELTEXTPATTERNTYPE = PropertyNames.AxisY2LabelTextPatternType;
	public final static int AXISY2LABELTEXTPENCOLOR = PropertyNames.AxisY2LabelTextPenColor;
	public final static int AXISY2LABELTEXTPENENDCAPS = PropertyNames.AxisY2LabelTextPenEndCaps;
	public final static int AXISY2LABELTEXTPENLINEJOINT = PropertyNames.AxisY2LabelTextPenLineJoint;
	public final static int AXISY2LABELTEXTPENOUTLINED = PropertyNames.AxisY2LabelTextPenOutlined;
	public final static int AXISY2LABELTEXTPENSTYLE = PropertyNames.AxisY2LabelTextPenStyle;
	public final static int AXISY2LABELTEXTPENTHICKNESS = PropertyNames.AxisY2LabelTextPenThickness;
	public final static int AXISY2LABELTEXTPENTRANSPARENCY = PropertyNames.AxisY2LabelTextPenTransparency;
	public final static int AXISY2LABELTEXTPENVARIABLEDDASH = PropertyNames.AxisY2LabelTextPenVariabledDash;
	/**
	 * ROTATION, SHEARING and the two SPECIALEFFECT entries follow the LABELTEXTPEN set because of
	 * the character order of their PropertyNames names, not because they belong to the pen.
	 */
	public final static int AXISY2LABELTEXTROTATION = PropertyNames.AxisY2LabelTextRotation;
	public final static int AXISY2LABELTEXTSHEARING = PropertyNames.AxisY2LabelTextShearing;
	public final static int AXISY2LABELTEXTSPECIALEFFECT1 = PropertyNames.AxisY2LabelTextSpecialEffect1;
	public final static int AXISY2LABELTEXTSPECIALEFFECT2 = PropertyNames.AxisY2LabelTextSpecialEffect2;
	public final static int AXISY2LABELTEXTSTRIKETHROUGH = PropertyNames.AxisY2LabelTextStrikethrough;
	public final static int AXISY2LABELTEXTUNDERLINE = PropertyNames.AxisY2LabelTextUnderline;
	public final static int AXISY2LABELTEXTWORDWRAP = PropertyNames.AxisY2LabelTextWordWrap;
	public final static int AXISY2LABELWIDTH = PropertyNames.AxisY2LabelWidth;
	/**
	 * MAXVALUE comes before MINVALUE, and MINVALUE before MINORTICKMARKLENGTH, because capital V
	 * sorts before lower-case o in the PropertyNames names, so "MinValue" precedes
	 * "MinorTickMarkLength".
	 */
	public final static int AXISY2MAXVALUE = PropertyNames.AxisY2MaxValue;
	public final static int AXISY2MINVALUE = PropertyNames.AxisY2MinValue;
	public final static int AXISY2MINORTICKMARKLENGTH = PropertyNames.AxisY2MinorTickMarkLength;
	public final static int AXISY2MINORTICKMARKTYPE = PropertyNames.AxisY2MinorTickMarkType;
	public final static int AXISY2NUMOFLABELS = PropertyNames.AxisY2NumOfLabels;
	public final static int AXISY2NUMOFTICKMARKS = PropertyNames.AxisY2NumOfTickMarks;
	public final static int AXISY2PENCOLOR = PropertyNames.AxisY2PenColor;
	public final static int AXISY2PENENDCAPS = PropertyNames.AxisY2PenEndCaps;
	public final static int AXISY2PENLINEJOINT = PropertyNames.AxisY2PenLineJoint;
	/**
	 * PENOUTLINE and PENOUTLINED are two distinct constants that read two distinct PropertyNames
	 * fields; neither is an alias of the other, and merging them would change which identifier a
	 * caller receives.
	 */
	public final static int AXISY2PENOUTLINE = PropertyNames.AxisY2PenOutline;
	public final static int AXISY2PENOUTLINED = PropertyNames.AxisY2PenOutlined;
	public final static int AXISY2PENSTYLE = PropertyNames.AxisY2PenStyle;
	public final static int AXISY2PENTHICKNESS = PropertyNames.AxisY2PenThickness;
	public final static int AXISY2PENTRANSPARENCY = PropertyNames.AxisY2PenTransparency;
	public final static int AXISY2PENVARIABLEDDASH = PropertyNames.AxisY2PenVariabledDash;
	public final static int AXISY2PLACEMENT = PropertyNames.AxisY2Placement;
	/**
	 * SHOWGRID and SHOWTICKMARKLABELS are identifiers like the rest; this class holds only the
	 * numbers, never the true or false setting those properties may carry.
	 */
	public final static int AXISY2SHOWGRID = PropertyNames.AxisY2ShowGrid;
	public final static int AXISY2SHOWTICKMARKLABELS = PropertyNames.AxisY2ShowTickMarkLabels;
	public final static int AXISY2TEXTUREBACKCOLOR = PropertyNames.AxisY2TextureBackColor;
	public final static int AXISY2TEXTUREFORECOLOR = PropertyNames.AxisY2TextureForeColor;
	public final static int AXISY2TEXTURESTYLE = PropertyNames.AxisY2TextureStyle;
	public final static int AXISY2TICKMARKLENGTH = PropertyNames.AxisY2TickMarkLength;
	public final static int AXISY2TICKMARKPENCOLOR = PropertyNames.AxisY2TickMarkPenColor;
	public final static int AXISY2TICKMARKPENENDCAPS = PropertyNames.AxisY2TickMarkPenEndCaps;
	public final static int AXISY2TICKMARKPENLINEJOINT = PropertyNames.AxisY2TickMarkPenLineJoint;
	public final static int AXISY2TICKMARKPENOUTLINED = PropertyNames.AxisY2TickMarkPenOutlined;
	public final static int AXISY2TICKMARKPENSTYLE = PropertyNames.AxisY2TickMarkPenStyle;
	public final static int AXISY2TICKMARKPENTHICKNESS = PropertyNames.AxisY2TickMarkPenThickness;
	public final static int AXISY2TICKMARKPENTRANSPARENCY = PropertyNames.AxisY2TickMarkPenTransparency;
	public final static int AXISY2TICKMARKPENVARIABLEDDASH = PropertyNames.AxisY2TickMarkPenVariabledDash;
	/**
	 * TICKMARKTYPE here and MINORTICKMARKTYPE above are separate identifiers, one each for the
	 * major and minor tick mark type.
	 */
	public final static int AXISY2TICKMARKTYPE = PropertyNames.AxisY2TickMarkType;
	public final static int AXISY2TRANSPARENCY = PropertyNames.AxisY2Transparency;
	/**
	 * USELABELSTARTVALUE ends the secondary-axis group; it and LABELSTARTVALUE above are separate
	 * identifiers, and this class does not link them.
	 */
	public final static int AXISY2USELABELSTARTVALUE = PropertyNames.AxisY2UseLabelStartValue;
	
	//start of YAxis, YAxis
	public final static int AXISYBACKGROUNDTRANSPARENCY = PropertyNames.AxisYBackgroundTransparency;
	/**
	 * Primary Y axis entries begin here, named AXISY plus the upper-cased rest of the
	 * PropertyNames name. Before GRADIENTSTARTY this group has entries of its own
	 * (BACKGROUNDTRANSPARENCY, COLOR, FILLPATTERN, the FONT family, the first gradient values)
	 * that have no AXISY2 counterpart in the group above.
	 */
	public final static int AXISYCOLOR = PropertyNames.AxisYColor;
	public final static int AXISYFILLPATTERN = PropertyNames.AxisYFillPattern;
	public final static int AXISYFONTFACE = PropertyNames.AxisYFontFace;
	public final static int AXISYFONTPENCOLOR = PropertyNames.AxisYFontPenColor;
	public final static int AXISYFONTPENENDCAPS = PropertyNames.AxisYFontPenEndCaps;
	public final static int AXISYFONTPENLINEJOINT = PropertyNames.AxisYFontPenLineJoint;
	/**
	 * FONTPENOUTLINE is read from a field spelled Outline, unlike the Outlined spelling of the
	 * grid, label text and tick mark pens; the right-hand side must keep each field's exact name.
	 */
	public final static int AXISYFONTPENOUTLINE = PropertyNames.AxisYFontPenOutline;
	public final static int AXISYFONTPENSTYLE = PropertyNames.AxisYFontPenStyle;
	public final static int AXISYFONTPENTRANSPARENCY = PropertyNames.AxisYFontPenTransparency;
	public final static int AXISYFONTPENVARIABLEDDASH = PropertyNames.AxisYFontPenVariabledDash;
	public final static int AXISYFONTROTATION = PropertyNames.AxisYFontRotation;
	public final static int AXISYFONTSHEARING = PropertyNames.AxisYFontShearing;
	public final static int AXISYFONTSIZE = PropertyNames.AxisYFontSize;
	public final static int AXISYFONTSPECIALEFFECT1 = PropertyNames.AxisYFontSpecialEffect1;
	public final static int AXISYFONTSPECIALEFFECT2 = PropertyNames.AxisYFontSpecialEffect2;
	/**
	 * The PropertyNames field here is spelled StrikeThrough with a capital T, while the label text
	 * field is spelled Strikethrough; upper-casing erases that difference, which is harmless only
	 * because the prefixes AXISYFONT and AXISYLABELTEXT still keep the two constants apart.
	 */
	public final static int AXISYFONTSTRIKETHROUGH = PropertyNames.AxisYFontStrikeThrough;
	public final static int AXISYFONTSTYLE = PropertyNames.AxisYFontStyle;
	public final static int AXISYFONTUNDERLINE = PropertyNames.AxisYFontUnderline;
	/**
	 * The AXISYGRADIENT entries address the axis gradient itself, which is separate from the
	 * LABELTEXTPATTERNGRADIENT entries that address label text fill.
	 */
	public final static int AXISYGRADIENTENDCOLOR = PropertyNames.AxisYGradientEndColor;
	public final static int AXISYGRADIENTENDX = PropertyNames.AxisYGradientEndX;
	public final static int AXISYGRADIENTENDY = PropertyNames.AxisYGradientEndY;
	public final static int AXISYGRADIENTSTARTCOLOR = PropertyNames.AxisYGradientStartColor;
	public final static int AXISYGRADIENTSTARTX = PropertyNames.AxisYGradientStartX;
	/**
	 * The run that matches the AXISY2 group one for one begins at GRADIENTSTARTY; any entry added
	 * within this run should be mirrored there to keep the two lists aligned.
	 */
	public final static int AXISYGRADIENTSTARTY = PropertyNames.AxisYGradientStartY;
	public final static int AXISYGRADIENTSTYLE = PropertyNames.AxisYGradientStyle;
	public final static int AXISYGRIDPENCOLOR = PropertyNames.AxisYGridPenColor;
	public final static int AXISYGRIDPENENDCAPS = PropertyNames.AxisYGridPenEndCaps;
	public final static int AXISYGRIDPENLINEJOINT = PropertyNames.AxisYGridPenLineJoint;
	public final static int AXISYGRIDPENOUTLINED = PropertyNames.AxisYGridPenOutlined;
	public final static int AXISYGRIDPENSTYLE = PropertyNames.AxisYGridPenStyle;
	public final static int AXISYGRIDPENTHICKNESS = PropertyNames.AxisYGridPenThickness;
	public final static int AXISYGRIDPENTRANSPARENCY = PropertyNames.AxisYGridPenTransparency;
	public final static int AXISYGRIDPENVARIABLEDDASH = PropertyNames.AxisYGridPenVariabledDash;
	public final static int AXISYINCREMENT = PropertyNames.AxisYIncrement;
	public final static int AXISYISBESTEFFORT = PropertyNames.AxisYIsBestEffort;
	public final static int AXISYLABELAXISGAP = PropertyNames.AxisYLabelAxisGap;
	public final static int AXISYLABELEVERYNTICKMARKS = PropertyNames.AxisYLabelEveryNTickMarks;
	public final static int AXISYLABELSTARTVALUE = PropertyNames.AxisYLabelStartValue;
	/**
	 * Label text font entries for the primary axis; as with the secondary axis, they are separate
	 * from the AXISYFONT family above.
	 */
	public final static int AXISYLABELTEXTFONTNAME = PropertyNames.AxisYLabelTextFontName;
	public final static int AXISYLABELTEXTFONTSIZE = PropertyNames.AxisYLabelTextFontSize;
	public final static int AXISYLABELTEXTFONTSTYLE = PropertyNames.AxisYLabelTextFontStyle;
	public final static int AXISYLABELTEXTPATTERNCOLOR = PropertyNames.AxisYLabelTextPatternColor;
	public final static int AXISYLABELTEXTPATTERNGRADIENTENDCOLOR = PropertyNames.AxisYLabelTextPatternGradientEndColor;
	public final static int AXISYLABELTEXTPATTERNGRADIENTENDX = PropertyNames.AxisYLabelTextPatternGradientEndX;
	public final static int AXISYLABELTEXTPATTERNGRADIENTENDY = PropertyNames.AxisYLabelTextPatternGradientEndY;
	public final static int AXISYLABELTEXTPATTERNGRADIENTSTARTCOLOR = PropertyNames.AxisYLabelTextPatternGradientStartColor;
	public final static int AXISYLABELTEXTPATTERNGRADIENTSTARTX = PropertyNames.AxisYLabelTextPatternGradientStartX;
	public final static int AXISYLABELTEXTPATTERNGRADIENTSTARTY = PropertyNames.AxisYLabelTextPatternGradientStartY;
	public final static int AXISYLABELTEXTPATTERNGRADIENTSTYLE = PropertyNames.AxisYLabelTextPatternGradientStyle;
	public final static int AXISYLABELTEXTPATTERNTEXTUREBACKCOLOR = PropertyNames.AxisYLabelTextPatternTextureBackColor;
	public final static int AXISYLABELTEXTPATTERNTEXTUREFORECOLOR = PropertyNames.AxisYLabelTextPatternTextureForeColor;
	public final static int AXISYLABELTEXTPATTERNTEXTURESTYLE = PropertyNames.AxisYLabelTextPatternTextureStyle;
	public final static int AXISYLABELTEXTPATTERNTRANSPARENCY = PropertyNames.AxisYLabelTextPatternTransparency;
	public final static int AXISYLABELTEXTPATTERNTYPE = PropertyNames.AxisYLabelTextPatternType;
	/**
	 * The LABELTEXTPEN set repeats the same eight pen suffixes, again in PropertyNames name order.
	 */
	public final static int AXISYLABELTEXTPENCOLOR = PropertyNames.AxisYLabelTextPenColor;
	public final static int AXISYLABELTEXTPENENDCAPS = PropertyNames.AxisYLabelTextPenEndCaps;
	public final static int AXISYLABELTEXTPENLINEJOINT = PropertyNames.AxisYLabelTextPenLineJoint;
	public final static int AXISYLABELTEXTPENOUTLINED = PropertyNames.AxisYLabelTextPenOutlined;
	public final static int AXISYLABELTEXTPENSTYLE = PropertyNames.AxisYLabelTextPenStyle;
	public final static int AXISYLABELTEXTPENTHICKNESS = PropertyNames.AxisYLabelTextPenThickness;
	public final static int AXISYLABELTEXTPENTRANSPARENCY = PropertyNames.AxisYLabelTextPenTransparency;
	public final static int AXISYLABELTEXTPENVARIABLEDDASH = PropertyNames.AxisYLabelTextPenVariabledDash;
	public final static int AXISYLABELTEXTROTATION = PropertyNames.AxisYLabelTextRotation;
	public final static int AXISYLABELTEXTSHEARING = PropertyNames.AxisYLabelTextShearing;
	public final static int AXISYLABELTEXTSPECIALEFFECT1 = PropertyNames.AxisYLabelTextSpecialEffect1;
	public final static int AXISYLABELTEXTSPECIALEFFECT2 = PropertyNames.AxisYLabelTextSpecialEffect2;
	public final static int AXISYLABELTEXTSTRIKETHROUGH = PropertyNames.AxisYLabelTextStrikethrough;
	public final static int AXISYLABELTEXTUNDERLINE = PropertyNames.AxisYLabelTextUnderline;
	public final static int AXISYLABELTEXTWORDWRAP = PropertyNames.AxisYLabelTextWordWrap;
	public final static int AXISYLABELWIDTH = PropertyNames.AxisYLabelWidth;
	public final static int AXISYMAXVALUE = PropertyNames.AxisYMaxValue;
	public final static int AXISYMINVALUE = PropertyNames.AxisYMinValue;
	public final static int AXISYMINORTICKMARKLENGTH = PropertyNames.AxisYMinorTickMarkLength;
	public final static int AXISYMINORTICKMARKTYPE = PropertyNames.AxisYMinorTickMarkType;
	/**
	 * NUMOFLABELS and NUMOFTICKMARKS are stored identifiers only; this class does not check any
	 * count or range.
	 */
	public final static int AXISYNUMOFLABELS = PropertyNames.AxisYNumOfLabels;
	public final static int AXISYNUMOFTICKMARKS = PropertyNames.AxisYNumOfTickMarks;
	public final static int AXISYPENCOLOR = PropertyNames.AxisYPenColor;
	public final static int AXISYPENENDCAPS = PropertyNames.AxisYPenEndCaps;
	public final static int AXISYPENLINEJOINT = PropertyNames.AxisYPenLineJoint;
	/**
	 * As on the secondary axis, PENOUTLINE and PENOUTLINED read two separate PropertyNames fields
	 * and both must stay.
	 */
	public final static int AXISYPENOUTLINE = PropertyNames.AxisYPenOutline;
	public final static int AXISYPENOUTLINED = PropertyNames.AxisYPenOutlined;
	public final static int AXISYPENSTYLE = PropertyNames.AxisYPenStyle;
	public final static int AXISYPENTHICKNESS = PropertyNames.AxisYPenThickness;
	public final static int AXISYPENTRANSPARENCY = PropertyNames.AxisYPenTransparency;
	public final static int AXISYPENVARIABLEDDASH = PropertyNames.AxisYPenVariabledDash;
	public final static int AXISYPLACEMENT = PropertyNames.AxisYPlacement;
	public final static int AXISYSHOWGRID = PropertyNames.AxisYShowGrid;
	public final static int AXISYSHOWTICKMARKLABELS = PropertyNames.AxisYShowTickMarkLabels;
	public final static int AXISYTEXTUREBACKCOLOR = PropertyNames.AxisYTextureBackColor;
	public final static int AXISYTEXTUREFORECOLOR = PropertyNames.AxisYTextureForeColor;
	public final static int AXISYTEXTURESTYLE = PropertyNames.AxisYTextureStyle;
	public final static int AXISYTICKMARKLENGTH = PropertyNames.AxisYTickMarkLength;
	public final static int AXISYTICKMARKPENCOLOR = PropertyNames.AxisYTickMarkPenColor;
	public final static int AXISYTICKMARKPENENDCAPS = PropertyNames.AxisYTickMarkPenEndCaps;
	public final static int AXISYTICKMARKPENLINEJOINT = PropertyNames.AxisYTickMarkPenLineJoint;
	public final static int AXISYTICKMARKPENOUTLINED = PropertyNames.AxisYTickMarkPenOutlined;
	public final static int AXISYTICKMARKPENSTYLE = PropertyNames.AxisYTickMarkPenStyle;
	public final static int AXISYTICKMARKPENTHICKNESS = PropertyNames.AxisYTickMarkPenThickness;
	public final static int AXISYTICKMARKPENTRANSPARENCY = PropertyNames.AxisYTickMarkPenTransparency;
	public final static int AXISYTICKMARKPENVARIABLEDDASH = PropertyNames.AxisYTickMarkPenVariabledDash;
	public final static int AXISYTICKMARKTYPE = PropertyNames.AxisYTickMarkType;
	public final static int AXISYTRANSPARENCY = PropertyNames.AxisYTransparency;
	/**
	 * USELABELSTARTVALUE closes the AXISY run, and it is the last counterpart of the final AXISY2
	 * entry.
	 */
	public final static int AXISYUSELABELSTARTVALUE = PropertyNames.AxisYUseLabelStartValue;

	/**
	 * One declaration with many comma-separated declarators, so every name below shares public
	 * final static int; changing the type or modifiers here changes them all at once. Initializers
	 * run in the order written when the class initializes. The list keeps character order of the
	 * PropertyNames names: for example, __ISMODIFYWIDTH sits between ZIPRESULT and ACTION because
	 * the underscore falls between capital Z and lower-case a, and X_BY follows the XYWALL entries
	 * because Y sorts before the underscore.
	 */
	public final static int 
			HORIZONTALALIGNMENT = PropertyNames.HorizontalAlignment,
			VERTICALALIGNMENT = PropertyNames.VerticalAlignment,
			VERTICALBORDERSPACING = PropertyNames.VerticalBorderSpacing,
			VERTICALGAP = PropertyNames.VerticalGap,
			VERTICALLAYOUT = PropertyNames.VerticalLayout,
			VERTICALMARGIN = PropertyNames.VerticalMargin,
			VIEW = PropertyNames.View,
			WALLBORDERPENCOLOR = PropertyNames.WallBorderPenColor,
			WALLBORDERPENENDCAPS = PropertyNames.WallBorderPenEndCaps,
			WALLBORDERPENLINEJOINT = PropertyNames.WallBorderPenLineJoint,
			WALLBORDERPENOUTLINED = PropertyNames.WallBorderPenOutlined,
			WALLBORDERPENSTYLE = PropertyNames.WallBorderPenStyle,
			WALLBORDERPENTHICKNESS = PropertyNames.WallBorderPenThickness,
			WALLBORDERPENTRANSPARENCY = PropertyNames.WallBorderPenTransparency,
			WALLBORDERPENVARIABLEDDASH = PropertyNames.WallBorderPenVariabledDash,
			WALLBOUNDFILLCOLOR = PropertyNames.WallBoundFillColor,
			WALLBOUNDFILLGRADIENTENDCOLOR = PropertyNames.WallBoundFillGradientEndColor,
			WALLBOUNDFILLGRADIENTENDX = PropertyNames.WallBoundFillGradientEndX,
			WALLBOUNDFILLGRADIENTENDY = PropertyNames.WallBoundFillGradientEndY,
			WALLBOUNDFILLGRADIENTSTARTCOLOR = PropertyNames.WallBoundFillGradientStartColor,
			WALLBOUNDFILLGRADIENTSTARTX = PropertyNames.WallBoundFillGradientStartX,
			WALLBOUNDFILLGRADIENTSTARTY = PropertyNames.WallBoundFillGradientStartY,
			WALLBOUNDFILLGRADIENTSTYLE = PropertyNames.WallBoundFillGradientStyle,
			WALLBOUNDFILLPATTERN = PropertyNames.WallBoundFillPattern,
			WALLBOUNDFILLPATTERNCOLOR = PropertyNames.WallBoundFillPatternColor,
			WALLBOUNDFILLPATTERNGRADIENTENDCOLOR = PropertyNames.WallBoundFillPatternGradientEndColor,
			WALLBOUNDFILLPATTERNGRADIENTENDX = PropertyNames.WallBoundFillPatternGradientEndX,
			WALLBOUNDFILLPATTERNGRADIENTENDY = PropertyNames.WallBoundFillPatternGradientEndY,
			WALLBOUNDFILLPATTERNGRADIENTSTARTCOLOR = PropertyNames.WallBoundFillPatternGradientStartColor,
			WALLBOUNDFILLPATTERNGRADIENTSTARTX = PropertyNames.WallBoundFillPatternGradientStartX,
			WALLBOUNDFILLPATTERNGRADIENTSTARTY = PropertyNames.WallBoundFillPatternGradientStartY,
			WALLBOUNDFILLPATTERNGRADIENTSTYLE = PropertyNames.WallBoundFillPatternGradientStyle,
			WALLBOUNDFILLPATTERNTEXTUREBACKCOLOR = PropertyNames.WallBoundFillPatternTextureBackColor,
			WALLBOUNDFILLPATTERNTEXTUREFORECOLOR = PropertyNames.WallBoundFillPatternTextureForeColor,
			WALLBOUNDFILLPATTERNTEXTURESTYLE = PropertyNames.WallBoundFillPatternTextureStyle,
			WALLBOUNDFILLPATTERNTRANSPARENCY = PropertyNames.WallBoundFillPatternTransparency,
			WALLBOUNDFILLPATTERNTYPE = PropertyNames.WallBoundFillPatternType,
			WALLBOUNDFILLTEXTUREBACKCOLOR = PropertyNames.WallBoundFillTextureBackColor,
			WALLBOUNDFILLTEXTUREFORECOLOR = PropertyNames.WallBoundFillTextureForeColor,
			WALLBOUNDFILLTEXTURESTYLE = PropertyNames.WallBoundFillTextureStyle,
			WALLBOUNDFILLTRANSPARENCY = PropertyNames.WallBoundFillTransparency,
			WALLFILLPATTERNCOLOR = PropertyNames.WallFillPatternColor,
			WALLFILLPATTERNGRADIENTENDCOLOR = PropertyNames.WallFillPatternGradientEndColor,
			WALLFILLPATTERNGRADIENTENDX = PropertyNames.WallFillPatternGradientEndX,
			WALLFILLPATTERNGRADIENTENDY = PropertyNames.WallFillPatternGradientEndY,
			WALLFILLPATTERNGRADIENTSTARTCOLOR = PropertyNames.WallFillPatternGradientStartColor,
			WALLFILLPATTERNGRADIENTSTARTX = PropertyNames.WallFillPatternGradientStartX,
			WALLFILLPATTERNGRADIENTSTARTY = PropertyNames.WallFillPatternGradientStartY,
			WALLFILLPATTERNGRADIENTSTYLE = PropertyNames.WallFillPatternGradientStyle,
			WALLFILLPATTERNIMAGEFILE = PropertyNames.WallFillPatternImageFile,
			WALLFILLPATTERNIMAGEHEIGHT = PropertyNames.WallFillPatternImageHeight,
			WALLFILLPATTERNIMAGELAYOUT = PropertyNames.WallFillPatternImageLayout,
			WALLFILLPATTERNIMAGEWIDTH = PropertyNames.WallFillPatternImageWidth,
			WALLFILLPATTERNIMAGEX = PropertyNames.WallFillPatternImageX,
			WALLFILLPATTERNIMAGEY = PropertyNames.WallFillPatternImageY,
			WALLFILLPATTERNTEXTUREBACKCOLOR = PropertyNames.WallFillPatternTextureBackColor,
			WALLFILLPATTERNTEXTUREFORECOLOR = PropertyNames.WallFillPatternTextureForeColor,
			WALLFILLPATTERNTEXTURESTYLE = PropertyNames.WallFillPatternTextureStyle,
			WALLFILLPATTERNTRANSPARENCY = PropertyNames.WallFillPatternTransparency,
			WALLFILLPATTERNTYPE = PropertyNames.WallFillPatternType,
			WEBSTYLEGROUP = PropertyNames.WebStyleGroup,
			WEBSTYLENAME = PropertyNames.WebStyleName,
			WEBVALUE = PropertyNames.WebValue,
			WIDTH = PropertyNames.Width,
			WIDTH_BY = PropertyNames.Width_by,
			FU_WORDWRAP = PropertyNames.WordWrap,
			X = PropertyNames.X,
			XDEPTH = PropertyNames.XDepth,
			XHYPERLINK = PropertyNames.XHyperLink,
			XMAXVALUE = PropertyNames.XMaxValue,
			XMINVALUE = PropertyNames.XMinValue,
			XYWALLBACKGROUNDCOLOR = PropertyNames.XYWallBackgroundColor,
			XYWALLBACKGROUNDTRANSPARENCY = PropertyNames.XYWallBackgroundTransparency,
			XYWALLFILLPATTERN = PropertyNames.XYWallFillPattern,
			XYWALLGRADIENTENDCOLOR = PropertyNames.XYWallGradientEndColor,
			XYWALLGRADIENTENDX = PropertyNames.XYWallGradientEndX,
			XYWALLGRADIENTENDY = PropertyNames.XYWallGradientEndY,
			XYWALLGRADIENTSTARTCOLOR = PropertyNames.XYWallGradientStartColor,
			XYWALLGRADIENTSTARTX = PropertyNames.XYWallGradientStartX,
			XYWALLGRADIENTSTARTY = PropertyNames.XYWallGradientStartY,
			XYWALLGRADIENTSTYLE = PropertyNames.XYWallGradientStyle,
			XYWALLTEXTUREBACKCOLOR = PropertyNames.XYWallTextureBackColor,
			XYWALLTEXTUREFORECOLOR = PropertyNames.XYWallTextureForeColor,
			XYWALLTEXTURESTYLE = PropertyNames.XYWallTextureStyle,
			X_BY = PropertyNames.X_by,
			Y = PropertyNames.Y,
			Y1MAXVALUE = PropertyNames.Y1MaxValue,
			Y1MINVALUE = PropertyNames.Y1MinValue,
			Y2MAXVALUE = PropertyNames.Y2MaxValue,
			Y2MINVALUE = PropertyNames.Y2MinValue,
			YDEPTH = PropertyNames.YDepth,
			YZWALLBACKGROUNDCOLOR = PropertyNames.YZWallBackgroundColor,
			YZWALLBACKGROUNDTRANSPARENCY = PropertyNames.YZWallBackgroundTransparency,
			YZWALLFILLPATTERN = PropertyNames.YZWallFillPattern,
			YZWALLGRADIENTENDCOLOR = PropertyNames.YZWallGradientEndColor,
			YZWALLGRADIENTENDX = PropertyNames.YZWallGradientEndX,
			YZWALLGRADIENTENDY = PropertyNames.YZWallGradientEndY,
			YZWALLGRADIENTSTARTCOLOR = PropertyNames.YZWallGradientStartColor,
			YZWALLGRADIENTSTARTX = PropertyNames.YZWallGradientStartX,
			YZWALLGRADIENTSTARTY = PropertyNames.YZWallGradientStartY,
			YZWALLGRADIENTSTYLE = PropertyNames.YZWallGradientStyle,
			YZWALLTEXTUREBACKCOLOR = PropertyNames.YZWallTextureBackColor,
			YZWALLTEXTUREFORECOLOR = PropertyNames.YZWallTextureForeColor,
			YZWALLTEXTURESTYLE = PropertyNames.YZWallTextureStyle,
			Y_BY = PropertyNames.Y_by,
			ZHYPERLINK = PropertyNames.ZHyperLink,
			ZIPRESULT = PropertyNames.ZipResult,
			__ISMODIFYWIDTH = PropertyNames.__isModifyWidth,
			ACTION = PropertyNames.action,
			ADDITIONALMAPPINGNAMES = PropertyNames.additionalMappingNames,
			FL_ALIGNMENT = PropertyNames.alignment,
			ATOMICID = PropertyNames.atomicID,	
			ATOMICSRC = PropertyNames.atomicSrc,
			ATTLABEL = PropertyNames.attLabel,
			FL_AUTOFIT = PropertyNames.autoFit,
			FL_BACKGROUND = PropertyNames.background,
			BLNAME = PropertyNames.blName,
			BORDER$MINUS$BOTTOM$MINUS$COLOR = PropertyNames.border_bottom_color,
			BORDER$MINUS$BOTTOM$MINUS$WIDTH = PropertyNames.border_bottom_width,
			BORDER$MINUS$COLLAPSE = PropertyNames.border_collapse,
			BORDER$MINUS$LEFT$MINUS$COLOR = PropertyNames.border_left_color,
			BORDER$MINUS$LEFT$MINUS$WIDTH = PropertyNames.border_left_width,
			BORDER$MINUS$RIGHT$MINUS$COLOR = PropertyNames.border_right_color,
			BORDER$MINUS$RIGHT$MINUS$WIDTH = PropertyNames.border_right_width,
			BORDER$MINUS$TOP$MINUS$COLOR = PropertyNames.border_top_color,
			BORDER$MINUS$TOP$MINUS$WIDTH = PropertyNames.border_top_width,
			CANEXPANDDATA = PropertyNames.canExpandData,
			CELLID = PropertyNames.cellID,
			FL_CLASS = PropertyNames.class$Attr,
			CLEAR = PropertyNames.clear,
			COLNUM = PropertyNames.colNum,
			FL_COLUMNNUMBER = PropertyNames.columnNumber,
			FL_COLUMNWIDTH = PropertyNames.columnWidth,
			CONDITION = PropertyNames.condition,
			CURREPORTID = PropertyNames.curReportId,
			CURRENTBLOCKINDEX = PropertyNames.currentBlockIndex,
			CURRENTCOLBLOCKINDEX = PropertyNames.currentColBlockIndex,
			CURRENTPAGEINDEX = PropertyNames.currentPageIndex,
			CURRENTRENDER = PropertyNames.currentRender,
			CURRENTROWBLOCKINDEX = PropertyNames.currentRowBlockIndex,
			DATAINHERIT = PropertyNames.dataInherit,
			DATASET = PropertyNames.dataSet,
			DESCRIPTION = PropertyNames.description,
			DISPLAY = PropertyNames.display,
			FL_DISPLAYIMAGE = PropertyNames.displayImage,
			FL_DISPLAYVALUE = PropertyNames.displayValue,
			DOT3 = PropertyNames.dot3,
			DSNAME = PropertyNames.dsName,
			ENABLED = PropertyNames.enabled,
			EVENT = PropertyNames.event,
			FLOAT = PropertyNames.float$Attr,
			FL_FONTBOLD = PropertyNames.fontBold,
			FL_FONTFACE = PropertyNames.fontFace,
			FL_FONTITALIC = PropertyNames.fontItalic,
			FL_FONTSIZE = PropertyNames.fontSize,
			FL_FOREGROUND = PropertyNames.foreground,
			FORMULANAME = PropertyNames.formulaName,
			GRIDHEIGHT = PropertyNames.gridHeight,
			GRIDWIDTH = PropertyNames.gridWidth,
			GROUPID = PropertyNames.groupID,	
			HIDE = PropertyNames.hide,
			FL_ID = PropertyNames.id,
			IGNORECASE = PropertyNames.ignoreCase,
			ISEXPANDDATA = PropertyNames.isExpandData,
			ISOUTSIDEAGGTITLE = PropertyNames.isOutSideAggTitle,
			ISTABLESTYLE = PropertyNames.isTableStyle,
			ITEMID = PropertyNames.itemID,
			ITEMSPERBLOCK = PropertyNames.itemsPerBlock,
			ITEMSPERCOLBLOCK = PropertyNames.itemsPerColBlock,
			ITEMSPERROWBLOCK = PropertyNames.itemsPerRowBlock,
			JOINNAMES = PropertyNames.joinNames,
			KEY = PropertyNames.key,
			MAJOR = PropertyNames.major,
			MARGIN$MINUS$BOTTOM = PropertyNames.margin_bottom,
			MARGIN$MINUS$LEFT = PropertyNames.margin_left,
			MARGIN$MINUS$RIGHT = PropertyNames.margin_right,
			MARGIN$MINUS$TOP = PropertyNames.margin_top,
			MINOR = PropertyNames.minor,
			FL_NAME = PropertyNames.name,
			NATIONALLANGUAGESUPPORT = PropertyNames.nationalLanguageSupport,
			ONDEMANDQUERYNAME = PropertyNames.onDemandQueryName,
			ONBLUR = PropertyNames.onblur,
			ONCHANGE = PropertyNames.onchange,
			ONCLICK = PropertyNames.onclick,
			ONDBLCLICK = PropertyNames.ondblclick,
			ONFOCUS = PropertyNames.onfocus,
			ONKEYDOWN = PropertyNames.onkeydown,
			ONKEYPRESS = PropertyNames.onkeypress,
			ONKEYUP = PropertyNames.onkeyup,
			ONMOUSEDOWN = PropertyNames.onmousedown,
			ONMOUSEMOVE = PropertyNames.onmousemove,
			ONMOUSEOUT = PropertyNames.onmouseout,
			ONMOUSEOVER = PropertyNames.onmouseover,
			ONMOUSEUP = PropertyNames.onmouseup,
			ONSELECT = PropertyNames.onselect,
			FL_OPERATOR = PropertyNames.operator,
			ORIGINAL = PropertyNames.original,
			PADDING$MINUS$BOTTOM = PropertyNames.padding_bottom,
			PADDING$MINUS$LEFT = PropertyNames.padding_left,
			PADDING$MINUS$RIGHT = PropertyNames.padding_right,
			PADDING$MINUS$TOP = PropertyNames.padding_top,
			PAGEBREAK = PropertyNames.pageBreak,
			PAGEMODE = PropertyNames.pageMode,
			PAGEREFERENCE = PropertyNames.pageReference,
			FL_PARAMNAME = PropertyNames.paramName,
			PARAMTYPE = PropertyNames.paramType,
			FL_PARAMETERNAME = PropertyNames.parameterName,
			FL_PARAMETERVALUE = PropertyNames.parameterValue,
			FL_POSITION = PropertyNames.position,
			PROPERTYNAME = PropertyNames.propertyName,
			PROPERTYVALUE = PropertyNames.propertyValue,
			FL_QUERYNAME = PropertyNames.queryName,	
			RTITLE = PropertyNames.rTitle,
			REFATTRIBUTENAME = PropertyNames.refAttributeName,
			REFMODE = PropertyNames.refMode,
			REFNAME = PropertyNames.refName,
			REFOBJECT = PropertyNames.refObject,
			FL_REPEAT = PropertyNames.repeat,
			REPEATAGG = PropertyNames.repeatAgg,
			REPEATCONTENT = PropertyNames.repeatContent,
			REPORTSET = PropertyNames.reportSet,
			RESETPAGENUM = PropertyNames.resetPageNum,
			RESTRICT = PropertyNames.restrict,
			ROW = PropertyNames.row,
			ROWHEIGHT = PropertyNames.rowHeight,
			ROWNUM = PropertyNames.rowNum,
			FL_ROWNUMBER = PropertyNames.rowNumber,
			SORTTYPE = PropertyNames.sortType,
			STARTX = PropertyNames.startX,
			STARTY = PropertyNames.startY,
			STATUS = PropertyNames.status,
			SUBACTIONTYPE = PropertyNames.subActionType,
			TABLECELLID = PropertyNames.tableCellId,
			TABULARCELLNAMES = PropertyNames.tabularCellNames,
			TARGET = PropertyNames.target,
			TOOLTIPTEXT = PropertyNames.toolTipText,
			TOPNINFO = PropertyNames.topNInfo,
			TPLNAME = PropertyNames.tplName,
			FL_TYPE = PropertyNames.type,
			FL_URL = PropertyNames.url,
			FL_USEMAP = PropertyNames.useMap,
			FL_VALUE = PropertyNames.value,
			VISIBLE = PropertyNames.visible,
			FL_WORDWRAP = PropertyNames.wordWrap,
			XINDEX = PropertyNames.xIndex,
			YINDEX = PropertyNames.yIndex,
			Z$MINUS$ORDER = PropertyNames.z_order;

	/**
	 * Works in the opposite direction to the constants: it takes an int identifier, such as one of
	 * the values above, and returns the name that PropertyNames.getDefinitionName gives for it.
	 * What happens for an int that matches no property is decided entirely by that method.
	 * Declaring this static method final stops a subclass from hiding it with a method of the same
	 * signature, which matters because the class itself is not final.
	 */
	public final static String getNameByID( int id )
	{
		// Each call is passed straight through with no caching or checks, so the result and any
		// exception come only from PropertyNames.
		return PropertyNames.getDefinitionName( id );
	}
}
