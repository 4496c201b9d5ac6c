/*
 * Holds a fixed table of lower-case property names, in which a name's position in PROPERTY_NAMES
 * is its numeric id, and a public int constant for each position. getPropertyName goes from id to
 * name by a bounds-checked array read and returns null outside the table. getPropertyID goes the
 * other way through a Hashtable. That table is built from the same array on the first call and
 * kept in a static field afterwards, and the argument is lowered first so mixed-case input
 * matches. Both directions read one array, so the constants, the array order and the lookup
 * results agree only while each constant equals the position of its name.
 */
package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * PropertyKeyWord: maps lower-case property names to their numeric ids and back.
 */

public class PropertyKeyWord
{
	private static final int UNUSED = 2;	
	
	
	/**
	 * Ordered name table: the position of an entry is its id, so getPropertyName reads a name by
	 * index and initPropertyIds stores each entry under its index. Entries are written in lower
	 * case and run in character order, so a hyphen, which sorts below every letter, puts
	 * "font-size" just before "fontbold". Lookups go through a Hashtable and do not depend on that
	 * order, but the ids do. Inserting or removing an entry shifts every later index, and every
	 * later PROPERTY_ constant would then have to move with it. An entry appended after the last
	 * one leaves all existing ids unchanged.
	 */
	private static final String[] PROPERTY_NAMES = new String[]{"abbr", "accesskey", "alt", "altcontenttype", "alternativelinecolordirection",
			"anchordispvalue", "anglex", "angley", "anglez", "antialiasing", "arcangle", "archive", "autoexpands",
			"autofit", "autosize", "avoidorphanheader", "axis", "axisxgridpencolor", "axisxgridpenendcaps",
			"axisxgridpenlinejoint", "axisxgridpenoutlined", "axisxgridpenstyle", "axisxgridpenthickness",
			"axisxgridpentransparency", "axisxgridpenvariableddash", "axisxincrement", "axisxisbesteffort",
			"axisxlabelaxisgap", "axisxlabeleveryntickmarks", "axisxlabelfontautomaticorientation",
			"axisxlabelposition", "axisxlabelstartvalue", "axisxlabeltextfontname", "axisxlabeltextfontsize",
			"axisxlabeltextfontstyle", "axisxlabeltextpatterncolor", "axisxlabeltextpatterngradientendcolor",
			"axisxlabeltextpatterngradientendx", "axisxlabeltextpatterngradientendy",
			"axisxlabeltextpatterngradientstartcolor", "axisxlabeltextpatterngradientstartx",
			"axisxlabeltextpatterngradientstarty", "axisxlabeltextpatterngradientstyle",
			"axisxlabeltextpatterntexturebackcolor", "axisxlabeltextpatterntextureforecolor",
			"axisxlabeltextpatterntexturestyle", "axisxlabeltextpatterntransparency", "axisxlabeltextpatterntype",
			"axisxlabeltextpencolor", "axisxlabeltextpenendcaps", "axisxlabeltextpenlinejoint",
			"axisxlabeltextpenoutlined", "axisxlabeltextpenstyle", "axisxlabeltextpenthickness",
			"axisxlabeltextpentransparency", "axisxlabeltextpenvariableddash", "axisxlabeltextrotation",
			"axisxlabeltextshearing", "axisxlabeltextspecialeffect1", "axisxlabeltextspecialeffect2",
			"axisxlabeltextstrikethrough", "axisxlabeltextunderline", "axisxlabeltextwordwrap", "axisxmaxvalue",
			"axisxminortickmarklength", "axisxminortickmarktype", "axisxminvalue", "axisxnumoflabels",
			"axisxnumoftickmarks", "axisxpencolor", "axisxpenendcaps", "axisxpenlinejoint", "axisxpenoutlined",
			"axisxpenstyle", "axisxpenthickness", "axisxpentransparency", "axisxpenvariableddash", "axisxplacement",
			"axisxshowgrid", "axisxshowlabeltips", "axisxshowpercent", "axisxshowtickmarklabels", "axisxtickmarklength",
			"axisxtickmarkpencolor", "axisxtickmarkpenendcaps", "axisxtickmarkpenlinejoint", "axisxtickmarkpenoutlined",
			"axisxtickmarkpenstyle", "axisxtickmarkpenthickness", "axisxtickmarkpentransparency",
			"axisxtickmarkpenvariableddash", "axisxtickmarktype", "axisxuselabelstartvalue", "axisy2gridpencolor",
			"axisy2gridpenendcaps", "axisy2gridpenlinejoint", "axisy2gridpenoutlined", "axisy2gridpenstyle",
			"axisy2gridpenthickness", "axisy2gridpentransparency", "axisy2gridpenvariableddash", "axisy2increment",
			"axisy2isbesteffort", "axisy2labelaxisgap", "axisy2labeleveryntickmarks",
			"axisy2labelfontautomaticorientation", "axisy2labelposition", "axisy2labelstartvalue",
			"axisy2labeltextfontname", "axisy2labeltextfontsize", "axisy2labeltextfontstyle",
			"axisy2labeltextpatterncolor", "axisy2labeltextpatterngradientendcolor",
			"axisy2labeltextpatterngradientendx", "axisy2labeltextpatterngradientendy",
			"axisy2labeltextpatterngradientstartcolor", "axisy2labeltextpatterngradientstartx",
			"axisy2labeltextpatterngradientstarty", "axisy2labeltextpatterngradientstyle",
			"axisy2labeltextpatterntexturebackcolor", "axisy2labeltextpatterntextureforecolor",
			"axisy2labeltextpatterntexturestyle", "axisy2labeltextpatterntransparency", "axisy2labeltextpatterntype",
			"axisy2labeltextpencolor", "axisy2labeltextpenendcaps", "axisy2labeltextpenlinejoint",
			"axisy2labeltextpenoutlined", "axisy2labeltextpenstyle", "axisy2labeltextpenthickness",
			"axisy2labeltextpentransparency", "axisy2labeltextpenvariableddash", "axisy2labeltextrotation",
			"axisy2labeltextshearing", "axisy2labeltextspecialeffect1", "axisy2labeltextspecialeffect2",
			"axisy2labeltextstrikethrough", "axisy2labeltextunderline", "axisy2labeltextwordwrap", "axisy2maxvalue",
			"axisy2minortickmarklength", "axisy2minortickmarktype", "axisy2minvalue", "axisy2numoflabels",
			"axisy2numoftickmarks", "axisy2pencolor", "axisy2penendcaps", "axisy2penlinejoint", "axisy2penoutlined",
			"axisy2penstyle", "axisy2penthickness", "axisy2pentransparency", "axisy2penvariableddash",
			"axisy2placement", "axisy2showgrid", "axisy2showlabeltips", "axisy2showpercent", "axisy2showtickmarklabels",
			"axisy2tickmarklength", "axisy2tickmarkpencolor", "axisy2tickmarkpenendcaps", "axisy2tickmarkpenlinejoint",
			"axisy2tickmarkpenoutlined", "axisy2tickmarkpenstyle", "axisy2tickmarkpenthickness",
			"axisy2tickmarkpentransparency", "axisy2tickmarkpenvariableddash", "axisy2tickmarktype",
			"axisy2uselabelstartvalue", "axisygridpencolor", "axisygridpenendcaps", "axisygridpenlinejoint",
			"axisygridpenoutlined", "axisygridpenstyle", "axisygridpenthickness", "axisygridpentransparency",
			"axisygridpenvariableddash", "axisyincrement", "axisyisbesteffort", "axisylabelaxisgap",
			"axisylabeleveryntickmarks", "axisylabelfontautomaticorientation", "axisylabelposition",
			"axisylabelstartvalue", "axisylabeltextfontname", "axisylabeltextfontsize", "axisylabeltextfontstyle",
			"axisylabeltextpatterncolor", "axisylabeltextpatterngradientendcolor", "axisylabeltextpatterngradientendx",
			"axisylabeltextpatterngradientendy", "axisylabeltextpatterngradientstartcolor",
			"axisylabeltextpatterngradientstartx", "axisylabeltextpatterngradientstarty",
			"axisylabeltextpatterngradientstyle", "axisylabeltextpatterntexturebackcolor",
			"axisylabeltextpatterntextureforecolor", "axisylabeltextpatterntexturestyle",
			"axisylabeltextpatterntransparency", "axisylabeltextpatterntype", "axisylabeltextpencolor",
			"axisylabeltextpenendcaps", "axisylabeltextpenlinejoint", "axisylabeltextpenoutlined",
			"axisylabeltextpenstyle", "axisylabeltextpenthickness", "axisylabeltextpentransparency",
			"axisylabeltextpenvariableddash", "axisylabeltextrotation", "axisylabeltextshearing",
			"axisylabeltextspecialeffect1", "axisylabeltextspecialeffect2", "axisylabeltextstrikethrough",
			"axisylabeltextunderline", "axisylabeltextwordwrap", "axisymaxvalue", "axisyminortickmarklength",
			"axisyminortickmarktype", "axisyminvalue", "axisynumoflabels", "axisynumoftickmarks", "axisypencolor",
			"axisypenendcaps", "axisypenlinejoint", "axisypenoutlined", "axisypenstyle", "axisypenthickness",
			"axisypentransparency", "axisypenvariableddash", "axisyplacement", "axisyshowgrid", "axisyshowlabeltips",
			"axisyshowpercent", "axisyshowtickmarklabels", "axisytickmarklength", "axisytickmarkpencolor",
			"axisytickmarkpenendcaps", "axisytickmarkpenlinejoint", "axisytickmarkpenoutlined", "axisytickmarkpenstyle",
			"axisytickmarkpenthickness", "axisytickmarkpentransparency", "axisytickmarkpenvariableddash",
			"axisytickmarktype", "axisyuselabelstartvalue", "axiszgridpencolor", "axiszgridpenendcaps",
			"axiszgridpenlinejoint", "axiszgridpenoutlined", "axiszgridpenstyle", "axiszgridpenthickness",
			"axiszgridpentransparency", "axiszgridpenvariableddash", "axiszisbesteffort", "axiszlabelaxisgap",
			"axiszlabeleveryntickmarks", "axiszlabelfontautomaticorientation", "axiszlabelposition",
			"axiszlabeltextfontname", "axiszlabeltextfontsize", "axiszlabeltextfontstyle", "axiszlabeltextpatterncolor",
			"axiszlabeltextpatterngradientendcolor", "axiszlabeltextpatterngradientendx",
			"axiszlabeltextpatterngradientendy", "axiszlabeltextpatterngradientstartcolor",
			"axiszlabeltextpatterngradientstartx", "axiszlabeltextpatterngradientstarty",
			"axiszlabeltextpatterngradientstyle", "axiszlabeltextpatterntexturebackcolor",
			"axiszlabeltextpatterntextureforecolor", "axiszlabeltextpatterntexturestyle",
			"axiszlabeltextpatterntransparency", "axiszlabeltextpatterntype", "axiszlabeltextpencolor",
			"axiszlabeltextpenendcaps", "axiszlabeltextpenlinejoint", "axiszlabeltextpenoutlined",
			"axiszlabeltextpenstyle", "axiszlabeltextpenthickness", "axiszlabeltextpentransparency",
			"axiszlabeltextpenvariableddash", "axiszlabeltextrotation", "axiszlabeltextshearing",
			"axiszlabeltextspecialeffect1", "axiszlabeltextspecialeffect2", "axiszlabeltextstrikethrough",
			"axiszlabeltextunderline", "axiszlabeltextwordwrap", "axiszminortickmarklength", "axiszminortickmarktype",
			"axisznumoflabels", "axiszpencolor", "axiszpenendcaps", "axiszpenlinejoint", "axiszpenoutlined",
			"axiszpenstyle", "axiszpenthickness", "axiszpentransparency", "axiszpenvariableddash", "axiszplacement",
			"axiszshowgrid", "axiszshowlabeltips", "axiszshowtickmarklabels", "axisztickmarklength",
			"axisztickmarkpencolor", "axisztickmarkpenendcaps", "axisztickmarkpenlinejoint", "axisztickmarkpenoutlined",
			"axisztickmarkpenstyle", "axisztickmarkpenthickness", "axisztickmarkpentransparency",
			"axisztickmarkpenvariableddash", "axisztickmarktype", "background", "background-color", "bardepth",
			"bardepthdirection", "bargap", "barstyle", "barwidth", "bindcolumn", "blockgap", "bold",
			"border-bottom-style", "border-left-style", "border-right-style", "border-style", "border-top-style",
			"bordercolor", "borderjoint", "borderstyle", "borderwidth", "bottomattachcol", "bottomattachposx",
			"bottomattachposy", "bottomattachrow", "bottomline", "bottommargin", "boundaryvalue", "bulletdata", "cache",
			"cachesection", "cachevalue", "cancrosspage", "canexpanddata", "categoryendoffset", "categorystartoffset",
			"cdnheight", "cdnused", "cdnwidth", "checked", "classid", "codebase", "color", "columnindex",
			"columnnumber", "columntotalonleft", "columnwidths", "comparativemeasurecolorlist",
			"comparativemeasurewidth", "content", "contour", "contourpencolor", "contourpenendcaps",
			"contourpenlinejoint", "contourpenoutlined", "contourpenstyle", "contourpenthickness",
			"contourpentransparency", "contourpenvariableddash", "cornerfactor", "currentblockindex",
			"currentcolblockindex", "currentrowblockindex", "datamappingfile", "declare", "detailtargetframe", "dir",
			"disabled", "displayas", "displayimage", "displaynull", "displayvalue", "embedded",
			"enablealternativelinecolor", "enabled", "enablehyperlinkonexcel", "enablehyperlinkonhtml",
			"enablehyperlinkonpdf", "execclassname", "expanddata", "exporttoapplet", "exporttocsv", "exporttodhtml",
			"exporttohtml", "exporttopdf", "exporttopostscript", "exporttortf", "exporttotext", "exporttoxls",
			"exporttoxml", "externalaccesskey", "externalcssclassvalue", "externaldir", "externalid", "externalstyle",
			"externaltabindex", "externaltitle", "featuremeasurecolor", "featuremeasurewidth", "fieldtype",
			"fillthreshold", "fillthreshold2", "filltransparent", "fillwholepage", "filterable", "floorborderpencolor",
			"floorborderpenendcaps", "floorborderpenlinejoint", "floorborderpenoutlined", "floorborderpenstyle",
			"floorborderpenthickness", "floorborderpentransparency", "floorborderpenvariableddash",
			"floorboundfillpatterncolor", "floorboundfillpatterngradientendcolor", "floorboundfillpatterngradientendx",
			"floorboundfillpatterngradientendy", "floorboundfillpatterngradientstartcolor",
			"floorboundfillpatterngradientstartx", "floorboundfillpatterngradientstarty",
			"floorboundfillpatterngradientstyle", "floorboundfillpatterntexturebackcolor",
			"floorboundfillpatterntextureforecolor", "floorboundfillpatterntexturestyle",
			"floorboundfillpatterntransparency", "floorboundfillpatterntype", "floorfillpatterncolor",
			"floorfillpatterngradientendcolor", "floorfillpatterngradientendx", "floorfillpatterngradientendy",
			"floorfillpatterngradientstartcolor", "floorfillpatterngradientstartx", "floorfillpatterngradientstarty",
			"floorfillpatterngradientstyle", "floorfillpatternimageheight", "floorfillpatternimagelayout",
			"floorfillpatternimagewidth", "floorfillpatternimagex", "floorfillpatternimagey",
			"floorfillpatterntexturebackcolor", "floorfillpatterntextureforecolor", "floorfillpatterntexturestyle",
			"floorfillpatterntransparency", "floorfillpatterntype", "font-size", "fontbold", "fontface", "fontitalic",
			"fontsize", "foreground", "formaction", "format", "formid", "formmethod", "formname", "formtarget",
			"gaugealertcolor", "gaugealertgradientendcolor", "gaugealertgradientendx", "gaugealertgradientendy",
			"gaugealertgradientstartcolor", "gaugealertgradientstartx", "gaugealertgradientstarty",
			"gaugealertgradientstyle", "gaugealerttransparency", "gaugealerttype", "gaugealertvaluemax",
			"gaugealertvaluemin", "gaugebarlayout", "gaugebarpencolor", "gaugebarpenendcaps", "gaugebarpenlinejoint",
			"gaugebarpenoutlined", "gaugebarpenstyle", "gaugebarpenthickness", "gaugebarpentransparency",
			"gaugebarpenvariableddash", "gaugedialcurveisfill", "gaugedialcurvestyle", "gaugediallinearrowstyle",
			"gaugediallinestyle", "gaugedialouterinnergap", "gaugedialstartangle", "gaugedialstopangle",
			"gaugeerrorcolor", "gaugeerrorgradientendcolor", "gaugeerrorgradientendx", "gaugeerrorgradientendy",
			"gaugeerrorgradientstartcolor", "gaugeerrorgradientstartx", "gaugeerrorgradientstarty",
			"gaugeerrorgradientstyle", "gaugeerrortransparency", "gaugeerrortype", "gaugeerrorvaluemax",
			"gaugeerrorvaluemin", "gaugenormalcolor", "gaugenormalgradientendcolor", "gaugenormalgradientendx",
			"gaugenormalgradientendy", "gaugenormalgradientstartcolor", "gaugenormalgradientstartx",
			"gaugenormalgradientstarty", "gaugenormalgradientstyle", "gaugenormaltransparency", "gaugenormaltype",
			"gaugenormalvaluemax", "gaugenormalvaluemin", "gotodetail", "graphposition", "groupvalueformat",
			"hasborder", "hbarheight", "headers", "height", "hinttextfontname", "hinttextfontsize", "hinttextfontstyle",
			"hinttextpatterncolor", "hinttextpatterngradientendcolor", "hinttextpatterngradientendx",
			"hinttextpatterngradientendy", "hinttextpatterngradientstartcolor", "hinttextpatterngradientstartx",
			"hinttextpatterngradientstarty", "hinttextpatterngradientstyle", "hinttextpatterntexturebackcolor",
			"hinttextpatterntextureforecolor", "hinttextpatterntexturestyle", "hinttextpatterntransparency",
			"hinttextpatterntype", "hinttextpencolor", "hinttextpenendcaps", "hinttextpenlinejoint",
			"hinttextpenoutlined", "hinttextpenstyle", "hinttextpenthickness", "hinttextpentransparency",
			"hinttextpenvariableddash", "hinttextrotation", "hinttextshearing", "hinttextspecialeffect1",
			"hinttextspecialeffect2", "hinttextstrikethrough", "hinttextunderline", "hinttextwordwrap", "horizontal",
			"horizontalalignment", "horizontalautosize", "horizontalgap", "horizontalmargin", "hreflang", "hspace",
			"htmlstyle", "hyperlink", "hyperlinktarget", "iconalignment", "iconborderpencolor", "iconborderpenendcaps",
			"iconborderpenlinejoint", "iconborderpenoutlined", "iconborderpenstyle", "iconborderpenthickness",
			"iconborderpentransparency", "iconborderpenvariableddash", "iconfillpatterncolor",
			"iconfillpatterngradientendcolor", "iconfillpatterngradientendx", "iconfillpatterngradientendy",
			"iconfillpatterngradientstartcolor", "iconfillpatterngradientstartx", "iconfillpatterngradientstarty",
			"iconfillpatterngradientstyle", "iconfillpatternimagefile", "iconfillpatternimageheight",
			"iconfillpatternimagelayout", "iconfillpatternimagewidth", "iconfillpatternimagex", "iconfillpatternimagey",
			"iconfillpatterntexturebackcolor", "iconfillpatterntextureforecolor", "iconfillpatterntexturestyle",
			"iconfillpatterntransparency", "iconfillpatterntype", "iconheight", "iconstyle", "icontextgap", "iconwidth",
			"imagesource", "interactive", "invisible", "isexpanddata", "ishorizontal", "isoutsideaggtitle",
			"isshowtitle", "istablestyle", "italic", "itemsperblock", "itemspercolblock", "itemsperrowblock",
			"joiningmerge", "label", "labelbackgroundborderpencolor", "labelbackgroundborderpenendcaps",
			"labelbackgroundborderpenlinejoint", "labelbackgroundborderpenoutlined", "labelbackgroundborderpenstyle",
			"labelbackgroundborderpenthickness", "labelbackgroundborderpentransparency",
			"labelbackgroundborderpenvariableddash", "labelbackgroundborderstyle", "labelbackgroundbottom",
			"labelbackgroundfillpatterncolor", "labelbackgroundfillpatterngradientendcolor",
			"labelbackgroundfillpatterngradientendx", "labelbackgroundfillpatterngradientendy",
			"labelbackgroundfillpatterngradientstartcolor", "labelbackgroundfillpatterngradientstartx",
			"labelbackgroundfillpatterngradientstarty", "labelbackgroundfillpatterngradientstyle",
			"labelbackgroundfillpatternimagefile", "labelbackgroundfillpatternimageheight",
			"labelbackgroundfillpatternimagelayout", "labelbackgroundfillpatternimagewidth",
			"labelbackgroundfillpatternimagex", "labelbackgroundfillpatternimagey",
			"labelbackgroundfillpatterntexturebackcolor", "labelbackgroundfillpatterntextureforecolor",
			"labelbackgroundfillpatterntexturestyle", "labelbackgroundfillpatterntransparency",
			"labelbackgroundfillpatterntype", "labelbackgroundleft", "labelbackgroundright", "labelbackgroundtop",
			"labelfiltersource", "labelhspacing", "labeltextfontname", "labeltextfontsize", "labeltextfontstyle",
			"labeltextpatterncolor", "labeltextpatterngradientendcolor", "labeltextpatterngradientendx",
			"labeltextpatterngradientendy", "labeltextpatterngradientstartcolor", "labeltextpatterngradientstartx",
			"labeltextpatterngradientstarty", "labeltextpatterngradientstyle", "labeltextpatterntexturebackcolor",
			"labeltextpatterntextureforecolor", "labeltextpatterntexturestyle", "labeltextpatterntransparency",
			"labeltextpatterntype", "labeltextpencolor", "labeltextpenendcaps", "labeltextpenlinejoint",
			"labeltextpenoutlined", "labeltextpenstyle", "labeltextpenthickness", "labeltextpentransparency",
			"labeltextpenvariableddash", "labeltextrotation", "labeltextshearing", "labeltextspecialeffect1",
			"labeltextspecialeffect2", "labeltextstrikethrough", "labeltextunderline", "labeltextwordwrap",
			"labelvspacing", "lang", "leftline", "leftmargin", "legendbackgroundborderpencolor",
			"legendbackgroundborderpenendcaps", "legendbackgroundborderpenlinejoint",
			"legendbackgroundborderpenoutlined", "legendbackgroundborderpenstyle", "legendbackgroundborderpenthickness",
			"legendbackgroundborderpentransparency", "legendbackgroundborderpenvariableddash",
			"legendbackgroundborderstyle", "legendbackgroundbottom", "legendbackgroundfillpatterncolor",
			"legendbackgroundfillpatterngradientendcolor", "legendbackgroundfillpatterngradientendx",
			"legendbackgroundfillpatterngradientendy", "legendbackgroundfillpatterngradientstartcolor",
			"legendbackgroundfillpatterngradientstartx", "legendbackgroundfillpatterngradientstarty",
			"legendbackgroundfillpatterngradientstyle", "legendbackgroundfillpatternimagefile",
			"legendbackgroundfillpatternimageheight", "legendbackgroundfillpatternimagelayout",
			"legendbackgroundfillpatternimagewidth", "legendbackgroundfillpatternimagex",
			"legendbackgroundfillpatternimagey", "legendbackgroundfillpatterntexturebackcolor",
			"legendbackgroundfillpatterntextureforecolor", "legendbackgroundfillpatterntexturestyle",
			"legendbackgroundfillpatterntransparency", "legendbackgroundfillpatterntype", "legendbackgroundleft",
			"legendbackgroundright", "legendbackgroundtop", "linecolor", "linenodeborderpencolor",
			"linenodeborderpenendcaps", "linenodeborderpenlinejoint", "linenodeborderpenoutlined",
			"linenodeborderpenstyle", "linenodeborderpenthickness", "linenodeborderpentransparency",
			"linenodeborderpenvariableddash", "linenodefillcolor", "linenodefillcolortransparency", "linenodeheight",
			"linenodestyle", "linenodewidth", "linestyle", "linestylelist", "linethickness", "linewidth", "logiccolumn",
			"longdesc", "maxpagenum", "maxscalingratio", "maxwidth", "meanlinecolor", "meanlinenodestyle",
			"meanlinetype", "mergetonextpanel", "minleafdistance", "minleveldistance", "name",
			"numbersliderunitincrement", "onblur", "onchange", "onclick", "ondblclick", "onfocus", "onkeydown",
			"onkeypress", "onkeyup", "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup",
			"onnewpage", "onnewsheet", "original", "padding", "padding-bottom", "padding-left", "padding-right",
			"padding-top", "paperbackgroundborderpencolor", "paperbackgroundborderpenendcaps",
			"paperbackgroundborderpenlinejoint", "paperbackgroundborderpenoutlined", "paperbackgroundborderpenstyle",
			"paperbackgroundborderpenthickness", "paperbackgroundborderpentransparency",
			"paperbackgroundborderpenvariableddash", "paperbackgroundborderstyle", "paperbackgroundbottom",
			"paperbackgroundfillpatterncolor", "paperbackgroundfillpatterngradientendcolor",
			"paperbackgroundfillpatterngradientendx", "paperbackgroundfillpatterngradientendy",
			"paperbackgroundfillpatterngradientstartcolor", "paperbackgroundfillpatterngradientstartx",
			"paperbackgroundfillpatterngradientstarty", "paperbackgroundfillpatterngradientstyle",
			"paperbackgroundfillpatternimagefile", "paperbackgroundfillpatternimageheight",
			"paperbackgroundfillpatternimagelayout", "paperbackgroundfillpatternimagewidth",
			"paperbackgroundfillpatternimagex", "paperbackgroundfillpatternimagey",
			"paperbackgroundfillpatterntexturebackcolor", "paperbackgroundfillpatterntextureforecolor",
			"paperbackgroundfillpatterntexturestyle", "paperbackgroundfillpatterntransparency",
			"paperbackgroundfillpatterntype", "paperbackgroundleft", "paperbackgroundright", "paperbackgroundtop",
			"pattern", "patterncolor", "patternlist", "patternstyle", "perspective", "picturename", "pieanglex",
			"pieangley", "piedoughnutpercent", "piegap", "pieslimlegpatterncolor", "placement",
			"platformbackgroundborderpencolor", "platformbackgroundborderpenendcaps",
			"platformbackgroundborderpenlinejoint", "platformbackgroundborderpenlinejointradius",
			"platformbackgroundborderpenoutlined", "platformbackgroundborderpenstyle",
			"platformbackgroundborderpenthickness", "platformbackgroundborderpentransparency",
			"platformbackgroundborderpenvariableddash", "platformbackgroundborderstyle", "platformbackgroundbottom",
			"platformbackgroundfillpatterncolor", "platformbackgroundfillpatterngradientendcolor",
			"platformbackgroundfillpatterngradientendx", "platformbackgroundfillpatterngradientendy",
			"platformbackgroundfillpatterngradientstartcolor", "platformbackgroundfillpatterngradientstartx",
			"platformbackgroundfillpatterngradientstarty", "platformbackgroundfillpatterngradientstyle",
			"platformbackgroundfillpatternimagefile", "platformbackgroundfillpatternimageheight",
			"platformbackgroundfillpatternimagelayout", "platformbackgroundfillpatternimagewidth",
			"platformbackgroundfillpatternimagex", "platformbackgroundfillpatternimagey",
			"platformbackgroundfillpatterntexturebackcolor", "platformbackgroundfillpatterntextureforecolor",
			"platformbackgroundfillpatterntexturestyle", "platformbackgroundfillpatterntransparency",
			"platformbackgroundfillpatterntype", "platformbackgroundleft", "platformbackgroundright",
			"platformbackgroundtop", "position", "postfix", "qualitativerangescolorlist", "qualitativerangeswidth",
			"radararrowstyle", "radarfilltransparence", "radarisfill", "radarisshowcolumnname", "radiusrange",
			"recordlocation", "recperpage", "removeblankrow", "repeat", "repeatagg", "repeatcontent",
			"repeatheaderforexcel", "repeatheaderfortxt", "repeatheaderforxml", "repeatindetailpanel",
			"repeatrowheader", "reversecategory", "reverselabels", "reversepaintingorder", "reverseseries", "rightline",
			"rightmargin", "rootlabel", "rotate", "rotation", "rotationmode", "roundjointradius", "rowindex",
			"rownumber", "rowtotalontop", "scalex", "scaley", "scalez", "scalingmode", "scope", "sectionexplodegap",
			"selectioncolor", "seriesendoffset", "seriesstartoffset", "seriesvalueencoding", "shadow", "shadowcolor",
			"shadowcontents", "sheetname", "showaxisx", "showaxisy", "showaxisy2", "showaxisz", "showborder",
			"showbottomline", "showcategoryandseries", "showcolumns", "showfloor", "showlegend", "showmeanline",
			"showpercent", "showpiename", "showscrollbar", "showthresholdline", "showthresholdline2", "showtips",
			"showvalues", "showwall", "size", "sliderbarcolor", "sortable", "sortcategory", "sortseries",
			"specialfeaturemeasuretype", "standby", "startangle", "stockdownbarcolor", "stocklinecolor",
			"stockupbarcolor", "strikeout", "style", "subplacement", "summary", "suppressaggreate",
			"suppressblanksection", "suppresscolumnheader", "suppressed", "suppressedifnorecords", "suppressedifnull",
			"suppressempty", "suppressinlastpage", "suppressrowheader", "suppresszerolabel", "swapgroup", "tabindex",
			"target", "text", "text-align", "textalignment", "thresholdlinecolor", "thresholdlinecolor2",
			"thresholdlinestyle", "thresholdvalue", "thresholdvalue2", "tiledetailsection", "title", "titlebackground",
			"titlebold", "titlefontface", "titlefontsize", "titleforeground", "titlehorizontalalignment", "titleitalic",
			"titlemapname", "titletext", "titleunderline", "tobottom", "tocanchor", "tooltiptext", "topattachcol",
			"topattachposx", "topattachposy", "topattachrow", "topline", "topmargin", "totalvaluetext", "transferstyle",
			"transwhiletohtml", "truncate", "type", "underlay", "underline", "url", "use3deffect", "usedepth",
			"usedropline", "usemap", "value", "valuedelimiter", "valuelabelpositionlist", "valuelabeltype",
			"varycolorbyvalues", "vbarwidth", "verticalalignment", "verticalautosize", "verticalgap", "verticalmargin",
			"visible", "vspace", "wallborderpencolor", "wallborderpenendcaps", "wallborderpenlinejoint",
			"wallborderpenoutlined", "wallborderpenstyle", "wallborderpenthickness", "wallborderpentransparency",
			"wallborderpenvariableddash", "wallboundfillpatterncolor", "wallboundfillpatterngradientendcolor",
			"wallboundfillpatterngradientendx", "wallboundfillpatterngradientendy",
			"wallboundfillpatterngradientstartcolor", "wallboundfillpatterngradientstartx",
			"wallboundfillpatterngradientstarty", "wallboundfillpatterngradientstyle",
			"wallboundfillpatterntexturebackcolor", "wallboundfillpatterntextureforecolor",
			"wallboundfillpatterntexturestyle", "wallboundfillpatterntransparency", "wallboundfillpatterntype",
			"wallfillpatterncolor", "wallfillpatterngradientendcolor", "wallfillpatterngradientendx",
			"wallfillpatterngradientendy", "wallfillpatterngradientstartcolor", "wallfillpatterngradientstartx",
			"wallfillpatterngradientstarty", "wallfillpatterngradientstyle", "wallfillpatternimageheight",
			"wallfillpatternimagelayout", "wallfillpatternimagewidth", "wallfillpatternimagex", "wallfillpatternimagey",
			"wallfillpatterntexturebackcolor", "wallfillpatterntextureforecolor", "wallfillpatterntexturestyle",
			"wallfillpatterntransparency", "wallfillpatterntype", "width", "wordwrap", "x", "xhyperlink",
			"xhyperlinktarget", "y", "zhyperlink", "zhyperlinktarget"};
	
	/**
	 * PROPERTY_ABBR is 0 because "abbr" is element 0 of PROPERTY_NAMES. getPropertyName(0) returns
	 * "abbr", and getPropertyID("ABBR") lowers its argument to "abbr" and returns 0. These are
	 * compile-time constants, so Java copies their values into every class that uses them. After
	 * any renumbering, those classes must be recompiled or they keep using the old numbers.
	 */
	public static final int PROPERTY_ABBR = 0;
	public static final int PROPERTY_ACCESSKEY = 1;
	public static final int PROPERTY_ALT = 2;
	/**
	 * "altcontenttype" (3) sorts after "alt" (2) because a shorter name that is a prefix of a
	 * longer one comes first; "alternativelinecolordirection" (4) follows because 'c' sorts below
	 * 'e'.
	 */
	public static final int PROPERTY_ALTCONTENTTYPE = 3;
	public static final int PROPERTY_ALTERNATIVELINECOLORDIRECTION = 4;
	public static final int PROPERTY_ANCHORDISPVALUE = 5;
	public static final int PROPERTY_ANGLEX = 6;
	public static final int PROPERTY_ANGLEY = 7;
	public static final int PROPERTY_ANGLEZ = 8;
	public static final int PROPERTY_ANTIALIASING = 9;
	public static final int PROPERTY_ARCANGLE = 10;
	public static final int PROPERTY_ARCHIVE = 11;
	public static final int PROPERTY_AUTOEXPANDS = 12;
	public static final int PROPERTY_AUTOFIT = 13;
	public static final int PROPERTY_AUTOSIZE = 14;
	public static final int PROPERTY_AVOIDORPHANHEADER = 15;
	/**
	 * PROPERTY_AXIS (16) is the bare name "axis". It is a prefix of all the axis names, so it
	 * sorts before them and closes the run of plain 'a' names just ahead of the X axis block.
	 */
	public static final int PROPERTY_AXIS = 16;
	/**
	 * The X axis block runs from 17 to 92, which is 76 ids. It opens with an eight-entry pen run:
	 * colour, end caps, line joint, outlined, style, thickness, transparency and variable dash.
	 * The same eight-entry run appears again for axis pens, tick mark pens, label text pens,
	 * contour, gauge bar, icon border and the various background borders. Within any such run, the
	 * offset from the colour entry selects the same field; for example variable dash is colour +
	 * 7, here 17 + 7 = 24.
	 */
	public static final int PROPERTY_AXISXGRIDPENCOLOR = 17;
	public static final int PROPERTY_AXISXGRIDPENENDCAPS = 18;
	public static final int PROPERTY_AXISXGRIDPENLINEJOINT = 19;
	public static final int PROPERTY_AXISXGRIDPENOUTLINED = 20;
	public static final int PROPERTY_AXISXGRIDPENSTYLE = 21;
	public static final int PROPERTY_AXISXGRIDPENTHICKNESS = 22;
	public static final int PROPERTY_AXISXGRIDPENTRANSPARENCY = 23;
	public static final int PROPERTY_AXISXGRIDPENVARIABLEDDASH = 24;
	/**
	 * Increment (25) and best effort (26) sit between the grid pens and the label entries only
	 * because of character order: "axisxi..." sorts after "axisxg..." and before "axisxl...".
	 */
	public static final int PROPERTY_AXISXINCREMENT = 25;
	public static final int PROPERTY_AXISXISBESTEFFORT = 26;
	public static final int PROPERTY_AXISXLABELAXISGAP = 27;
	public static final int PROPERTY_AXISXLABELEVERYNTICKMARKS = 28;
	public static final int PROPERTY_AXISXLABELFONTAUTOMATICORIENTATION = 29;
	public static final int PROPERTY_AXISXLABELPOSITION = 30;
	public static final int PROPERTY_AXISXLABELSTARTVALUE = 31;
	/**
	 * Label text entries 32 to 62 form a 31-id run: three font entries (name, size, style), a
	 * thirteen-entry pattern run, an eight-entry pen run and seven text entries (rotation,
	 * shearing, two special effects, strikethrough, underline and word wrap). The same 31-entry
	 * shape recurs for the Y2 axis at 108–138, the Y axis at 184–214, the Z axis at 258–288, hint
	 * text at 527–557 and label text at 648–678.
	 */
	public static final int PROPERTY_AXISXLABELTEXTFONTNAME = 32;
	public static final int PROPERTY_AXISXLABELTEXTFONTSIZE = 33;
	public static final int PROPERTY_AXISXLABELTEXTFONTSTYLE = 34;
	/**
	 * Pattern run 35 to 47: colour, then seven gradient entries (end colour, end x, end y, start
	 * colour, start x, start y, style), three texture entries (back colour, fore colour, style),
	 * transparency and type. That gives 1 + 7 + 3 + 1 + 1 = 13. The same thirteen-entry shape is
	 * used for the floor and wall bound fills (425–437 and 1000–1012).
	 */
	public static final int PROPERTY_AXISXLABELTEXTPATTERNCOLOR = 35;
	public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTENDCOLOR = 36;
	public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTENDX = 37;
	public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTENDY = 38;
	public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTARTCOLOR = 39;
	public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTARTX = 40;
	public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTARTY = 41;
	public static final int PROPERTY_AXISXLABELTEXTPATTERNGRADIENTSTYLE = 42;
	public static final int PROPERTY_AXISXLABELTEXTPATTERNTEXTUREBACKCOLOR = 43;
	public static final int PROPERTY_AXISXLABELTEXTPATTERNTEXTUREFORECOLOR = 44;
	public static final int PROPERTY_AXISXLABELTEXTPATTERNTEXTURESTYLE = 45;
	public static final int PROPERTY_AXISXLABELTEXTPATTERNTRANSPARENCY = 46;
	public static final int PROPERTY_AXISXLABELTEXTPATTERNTYPE = 47;
	/**
	 * The label text pen run starts here at 48, immediately after pattern type 47, and ends at 55.
	 * This is the same eight-field order as the grid pens at 17–24.
	 */
	public static final int PROPERTY_AXISXLABELTEXTPENCOLOR = 48;
	public static final int PROPERTY_AXISXLABELTEXTPENENDCAPS = 49;
	public static final int PROPERTY_AXISXLABELTEXTPENLINEJOINT = 50;
	public static final int PROPERTY_AXISXLABELTEXTPENOUTLINED = 51;
	public static final int PROPERTY_AXISXLABELTEXTPENSTYLE = 52;
	public static final int PROPERTY_AXISXLABELTEXTPENTHICKNESS = 53;
	public static final int PROPERTY_AXISXLABELTEXTPENTRANSPARENCY = 54;
	public static final int PROPERTY_AXISXLABELTEXTPENVARIABLEDDASH = 55;
	public static final int PROPERTY_AXISXLABELTEXTROTATION = 56;
	public static final int PROPERTY_AXISXLABELTEXTSHEARING = 57;
	public static final int PROPERTY_AXISXLABELTEXTSPECIALEFFECT1 = 58;
	public static final int PROPERTY_AXISXLABELTEXTSPECIALEFFECT2 = 59;
	public static final int PROPERTY_AXISXLABELTEXTSTRIKETHROUGH = 60;
	public static final int PROPERTY_AXISXLABELTEXTUNDERLINE = 61;
	public static final int PROPERTY_AXISXLABELTEXTWORDWRAP = 62;
	/**
	 * The maximum and minimum values are not adjacent. "axisxmaxvalue" is 63 and "axisxminvalue"
	 * is 66 because the two minor tick mark names (64, 65) sort between them: "mino" comes after
	 * "maxv" and before "minv".
	 */
	public static final int PROPERTY_AXISXMAXVALUE = 63;
	public static final int PROPERTY_AXISXMINORTICKMARKLENGTH = 64;
	public static final int PROPERTY_AXISXMINORTICKMARKTYPE = 65;
	public static final int PROPERTY_AXISXMINVALUE = 66;
	public static final int PROPERTY_AXISXNUMOFLABELS = 67;
	public static final int PROPERTY_AXISXNUMOFTICKMARKS = 68;
	/**
	 * Axis line pen run 69 to 76, with the same eight-field order as the grid pens. Placement (77)
	 * follows because "axisxpl" sorts after "axisxpe".
	 */
	public static final int PROPERTY_AXISXPENCOLOR = 69;
	public static final int PROPERTY_AXISXPENENDCAPS = 70;
	public static final int PROPERTY_AXISXPENLINEJOINT = 71;
	public static final int PROPERTY_AXISXPENOUTLINED = 72;
	public static final int PROPERTY_AXISXPENSTYLE = 73;
	public static final int PROPERTY_AXISXPENTHICKNESS = 74;
	public static final int PROPERTY_AXISXPENTRANSPARENCY = 75;
	public static final int PROPERTY_AXISXPENVARIABLEDDASH = 76;
	public static final int PROPERTY_AXISXPLACEMENT = 77;
	public static final int PROPERTY_AXISXSHOWGRID = 78;
	public static final int PROPERTY_AXISXSHOWLABELTIPS = 79;
	public static final int PROPERTY_AXISXSHOWPERCENT = 80;
	public static final int PROPERTY_AXISXSHOWTICKMARKLABELS = 81;
	public static final int PROPERTY_AXISXTICKMARKLENGTH = 82;
	/**
	 * Tick mark pen run 83 to 90, followed by tick mark type 91. Uselabelstartvalue (92) is the
	 * last X entry.
	 */
	public static final int PROPERTY_AXISXTICKMARKPENCOLOR = 83;
	public static final int PROPERTY_AXISXTICKMARKPENENDCAPS = 84;
	public static final int PROPERTY_AXISXTICKMARKPENLINEJOINT = 85;
	public static final int PROPERTY_AXISXTICKMARKPENOUTLINED = 86;
	public static final int PROPERTY_AXISXTICKMARKPENSTYLE = 87;
	public static final int PROPERTY_AXISXTICKMARKPENTHICKNESS = 88;
	public static final int PROPERTY_AXISXTICKMARKPENTRANSPARENCY = 89;
	public static final int PROPERTY_AXISXTICKMARKPENVARIABLEDDASH = 90;
	public static final int PROPERTY_AXISXTICKMARKTYPE = 91;
	public static final int PROPERTY_AXISXUSELABELSTARTVALUE = 92;
	/**
	 * The Y2 block (93–168) comes before the primary Y axis because the character '2' sorts below
	 * any letter, so "axisy2..." precedes "axisyg...". It has exactly the X layout shifted by 76.
	 * For example, the X label text font name is 32, and 32 + 76 = 108 is the Y2 label text font
	 * name.
	 */
	public static final int PROPERTY_AXISY2GRIDPENCOLOR = 93;
	public static final int PROPERTY_AXISY2GRIDPENENDCAPS = 94;
	public static final int PROPERTY_AXISY2GRIDPENLINEJOINT = 95;
	public static final int PROPERTY_AXISY2GRIDPENOUTLINED = 96;
	public static final int PROPERTY_AXISY2GRIDPENSTYLE = 97;
	public static final int PROPERTY_AXISY2GRIDPENTHICKNESS = 98;
	public static final int PROPERTY_AXISY2GRIDPENTRANSPARENCY = 99;
	public static final int PROPERTY_AXISY2GRIDPENVARIABLEDDASH = 100;
	public static final int PROPERTY_AXISY2INCREMENT = 101;
	public static final int PROPERTY_AXISY2ISBESTEFFORT = 102;
	public static final int PROPERTY_AXISY2LABELAXISGAP = 103;
	public static final int PROPERTY_AXISY2LABELEVERYNTICKMARKS = 104;
	public static final int PROPERTY_AXISY2LABELFONTAUTOMATICORIENTATION = 105;
	public static final int PROPERTY_AXISY2LABELPOSITION = 106;
	public static final int PROPERTY_AXISY2LABELSTARTVALUE = 107;
	public static final int PROPERTY_AXISY2LABELTEXTFONTNAME = 108;
	public static final int PROPERTY_AXISY2LABELTEXTFONTSIZE = 109;
	public static final int PROPERTY_AXISY2LABELTEXTFONTSTYLE = 110;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNCOLOR = 111;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTENDCOLOR = 112;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTENDX = 113;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTENDY = 114;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTARTCOLOR = 115;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTARTX = 116;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTARTY = 117;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNGRADIENTSTYLE = 118;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNTEXTUREBACKCOLOR = 119;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNTEXTUREFORECOLOR = 120;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNTEXTURESTYLE = 121;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNTRANSPARENCY = 122;
	public static final int PROPERTY_AXISY2LABELTEXTPATTERNTYPE = 123;
	public static final int PROPERTY_AXISY2LABELTEXTPENCOLOR = 124;
	public static final int PROPERTY_AXISY2LABELTEXTPENENDCAPS = 125;
	public static final int PROPERTY_AXISY2LABELTEXTPENLINEJOINT = 126;
	public static final int PROPERTY_AXISY2LABELTEXTPENOUTLINED = 127;
	public static final int PROPERTY_AXISY2LABELTEXTPENSTYLE = 128;
	public static final int PROPERTY_AXISY2LABELTEXTPENTHICKNESS = 129;
	public static final int PROPERTY_AXISY2LABELTEXTPENTRANSPARENCY = 130;
	public static final int PROPERTY_AXISY2LABELTEXTPENVARIABLEDDASH = 131;
	public static final int PROPERTY_AXISY2LABELTEXTROTATION = 132;
	public static final int PROPERTY_AXISY2LABELTEXTSHEARING = 133;
	public static final int PROPERTY_AXISY2LABELTEXTSPECIALEFFECT1 = 134;
	public static final int PROPERTY_AXISY2LABELTEXTSPECIALEFFECT2 = 135;
	public static final int PROPERTY_AXISY2LABELTEXTSTRIKETHROUGH = 136;
	public static final int PROPERTY_AXISY2LABELTEXTUNDERLINE = 137;
	public static final int PROPERTY_AXISY2LABELTEXTWORDWRAP = 138;
	/**
	 * Y2 maximum value 139 = X maximum value 63 + 76. The same fixed offset holds for every member
	 * of the X and Y2 blocks.
	 */
	public static final int PROPERTY_AXISY2MAXVALUE = 139;
	public static final int PROPERTY_AXISY2MINORTICKMARKLENGTH = 140;
	public static final int PROPERTY_AXISY2MINORTICKMARKTYPE = 141;
	public static final int PROPERTY_AXISY2MINVALUE = 142;
	public static final int PROPERTY_AXISY2NUMOFLABELS = 143;
	public static final int PROPERTY_AXISY2NUMOFTICKMARKS = 144;
	public static final int PROPERTY_AXISY2PENCOLOR = 145;
	public static final int PROPERTY_AXISY2PENENDCAPS = 146;
	public static final int PROPERTY_AXISY2PENLINEJOINT = 147;
	public static final int PROPERTY_AXISY2PENOUTLINED = 148;
	public static final int PROPERTY_AXISY2PENSTYLE = 149;
	public static final int PROPERTY_AXISY2PENTHICKNESS = 150;
	public static final int PROPERTY_AXISY2PENTRANSPARENCY = 151;
	public static final int PROPERTY_AXISY2PENVARIABLEDDASH = 152;
	public static final int PROPERTY_AXISY2PLACEMENT = 153;
	public static final int PROPERTY_AXISY2SHOWGRID = 154;
	public static final int PROPERTY_AXISY2SHOWLABELTIPS = 155;
	public static final int PROPERTY_AXISY2SHOWPERCENT = 156;
	public static final int PROPERTY_AXISY2SHOWTICKMARKLABELS = 157;
	public static final int PROPERTY_AXISY2TICKMARKLENGTH = 158;
	public static final int PROPERTY_AXISY2TICKMARKPENCOLOR = 159;
	public static final int PROPERTY_AXISY2TICKMARKPENENDCAPS = 160;
	public static final int PROPERTY_AXISY2TICKMARKPENLINEJOINT = 161;
	public static final int PROPERTY_AXISY2TICKMARKPENOUTLINED = 162;
	public static final int PROPERTY_AXISY2TICKMARKPENSTYLE = 163;
	public static final int PROPERTY_AXISY2TICKMARKPENTHICKNESS = 164;
	public static final int PROPERTY_AXISY2TICKMARKPENTRANSPARENCY = 165;
	public static final int PROPERTY_AXISY2TICKMARKPENVARIABLEDDASH = 166;
	public static final int PROPERTY_AXISY2TICKMARKTYPE = 167;
	public static final int PROPERTY_AXISY2USELABELSTARTVALUE = 168;
	/**
	 * The primary Y block runs from 169 to 244 and repeats the X layout shifted by 152, so the X
	 * grid pen colour 17 becomes 169 and the X tick mark type 91 becomes 243.
	 */
	public static final int PROPERTY_AXISYGRIDPENCOLOR = 169;
	public static final int PROPERTY_AXISYGRIDPENENDCAPS = 170;
	public static final int PROPERTY_AXISYGRIDPENLINEJOINT = 171;
	public static final int PROPERTY_AXISYGRIDPENOUTLINED = 172;
	public static final int PROPERTY_AXISYGRIDPENSTYLE = 173;
	public static final int PROPERTY_AXISYGRIDPENTHICKNESS = 174;
	public static final int PROPERTY_AXISYGRIDPENTRANSPARENCY = 175;
	public static final int PROPERTY_AXISYGRIDPENVARIABLEDDASH = 176;
	public static final int PROPERTY_AXISYINCREMENT = 177;
	public static final int PROPERTY_AXISYISBESTEFFORT = 178;
	public static final int PROPERTY_AXISYLABELAXISGAP = 179;
	public static final int PROPERTY_AXISYLABELEVERYNTICKMARKS = 180;
	public static final int PROPERTY_AXISYLABELFONTAUTOMATICORIENTATION = 181;
	public static final int PROPERTY_AXISYLABELPOSITION = 182;
	public static final int PROPERTY_AXISYLABELSTARTVALUE = 183;
	public static final int PROPERTY_AXISYLABELTEXTFONTNAME = 184;
	public static final int PROPERTY_AXISYLABELTEXTFONTSIZE = 185;
	public static final int PROPERTY_AXISYLABELTEXTFONTSTYLE = 186;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNCOLOR = 187;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTENDCOLOR = 188;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTENDX = 189;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTENDY = 190;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTARTCOLOR = 191;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTARTX = 192;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTARTY = 193;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNGRADIENTSTYLE = 194;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNTEXTUREBACKCOLOR = 195;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNTEXTUREFORECOLOR = 196;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNTEXTURESTYLE = 197;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNTRANSPARENCY = 198;
	public static final int PROPERTY_AXISYLABELTEXTPATTERNTYPE = 199;
	public static final int PROPERTY_AXISYLABELTEXTPENCOLOR = 200;
	public static final int PROPERTY_AXISYLABELTEXTPENENDCAPS = 201;
	public static final int PROPERTY_AXISYLABELTEXTPENLINEJOINT = 202;
	public static final int PROPERTY_AXISYLABELTEXTPENOUTLINED = 203;
	public static final int PROPERTY_AXISYLABELTEXTPENSTYLE = 204;
	public static final int PROPERTY_AXISYLABELTEXTPENTHICKNESS = 205;
	public static final int PROPERTY_AXISYLABELTEXTPENTRANSPARENCY = 206;
	public static final int PROPERTY_AXISYLABELTEXTPENVARIABLEDDASH = 207;
	public static final int PROPERTY_AXISYLABELTEXTROTATION = 208;
	public static final int PROPERTY_AXISYLABELTEXTSHEARING = 209;
	public static final int PROPERTY_AXISYLABELTEXTSPECIALEFFECT1 = 210;
	public static final int PROPERTY_AXISYLABELTEXTSPECIALEFFECT2 = 211;
	public static final int PROPERTY_AXISYLABELTEXTSTRIKETHROUGH = 212;
	public static final int PROPERTY_AXISYLABELTEXTUNDERLINE = 213;
	public static final int PROPERTY_AXISYLABELTEXTWORDWRAP = 214;
	/**
	 * Y maximum value 215 = 63 + 152, with the minor tick mark pair at 216–217 and the minimum
	 * value at 218, the same gap pattern as on X.
	 */
	public static final int PROPERTY_AXISYMAXVALUE = 215;
	public static final int PROPERTY_AXISYMINORTICKMARKLENGTH = 216;
	public static final int PROPERTY_AXISYMINORTICKMARKTYPE = 217;
	public static final int PROPERTY_AXISYMINVALUE = 218;
	public static final int PROPERTY_AXISYNUMOFLABELS = 219;
	public static final int PROPERTY_AXISYNUMOFTICKMARKS = 220;
	public static final int PROPERTY_AXISYPENCOLOR = 221;
	public static final int PROPERTY_AXISYPENENDCAPS = 222;
	public static final int PROPERTY_AXISYPENLINEJOINT = 223;
	public static final int PROPERTY_AXISYPENOUTLINED = 224;
	public static final int PROPERTY_AXISYPENSTYLE = 225;
	public static final int PROPERTY_AXISYPENTHICKNESS = 226;
	public static final int PROPERTY_AXISYPENTRANSPARENCY = 227;
	public static final int PROPERTY_AXISYPENVARIABLEDDASH = 228;
	public static final int PROPERTY_AXISYPLACEMENT = 229;
	public static final int PROPERTY_AXISYSHOWGRID = 230;
	public static final int PROPERTY_AXISYSHOWLABELTIPS = 231;
	public static final int PROPERTY_AXISYSHOWPERCENT = 232;
	public static final int PROPERTY_AXISYSHOWTICKMARKLABELS = 233;
	public static final int PROPERTY_AXISYTICKMARKLENGTH = 234;
	public static final int PROPERTY_AXISYTICKMARKPENCOLOR = 235;
	public static final int PROPERTY_AXISYTICKMARKPENENDCAPS = 236;
	public static final int PROPERTY_AXISYTICKMARKPENLINEJOINT = 237;
	public static final int PROPERTY_AXISYTICKMARKPENOUTLINED = 238;
	public static final int PROPERTY_AXISYTICKMARKPENSTYLE = 239;
	public static final int PROPERTY_AXISYTICKMARKPENTHICKNESS = 240;
	public static final int PROPERTY_AXISYTICKMARKPENTRANSPARENCY = 241;
	public static final int PROPERTY_AXISYTICKMARKPENVARIABLEDDASH = 242;
	public static final int PROPERTY_AXISYTICKMARKTYPE = 243;
	public static final int PROPERTY_AXISYUSELABELSTARTVALUE = 244;
	/**
	 * The Z block (245–313) holds 69 ids instead of 76. It has no entries for increment, label
	 * start value, maximum value, minimum value, number of tick marks, show percent or use label
	 * start value. Because of that, Z ids cannot be derived from X ids by a single offset.
	 */
	public static final int PROPERTY_AXISZGRIDPENCOLOR = 245;
	public static final int PROPERTY_AXISZGRIDPENENDCAPS = 246;
	public static final int PROPERTY_AXISZGRIDPENLINEJOINT = 247;
	public static final int PROPERTY_AXISZGRIDPENOUTLINED = 248;
	public static final int PROPERTY_AXISZGRIDPENSTYLE = 249;
	public static final int PROPERTY_AXISZGRIDPENTHICKNESS = 250;
	public static final int PROPERTY_AXISZGRIDPENTRANSPARENCY = 251;
	public static final int PROPERTY_AXISZGRIDPENVARIABLEDDASH = 252;
	/**
	 * Without an increment entry, best effort follows the grid pens directly at 253. Adding the
	 * grid-pen offset 228 to X's best effort (26) gives 254, which is Z's label axis gap, not its
	 * best effort.
	 */
	public static final int PROPERTY_AXISZISBESTEFFORT = 253;
	public static final int PROPERTY_AXISZLABELAXISGAP = 254;
	public static final int PROPERTY_AXISZLABELEVERYNTICKMARKS = 255;
	public static final int PROPERTY_AXISZLABELFONTAUTOMATICORIENTATION = 256;
	public static final int PROPERTY_AXISZLABELPOSITION = 257;
	public static final int PROPERTY_AXISZLABELTEXTFONTNAME = 258;
	public static final int PROPERTY_AXISZLABELTEXTFONTSIZE = 259;
	public static final int PROPERTY_AXISZLABELTEXTFONTSTYLE = 260;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNCOLOR = 261;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTENDCOLOR = 262;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTENDX = 263;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTENDY = 264;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTARTCOLOR = 265;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTARTX = 266;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTARTY = 267;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNGRADIENTSTYLE = 268;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNTEXTUREBACKCOLOR = 269;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNTEXTUREFORECOLOR = 270;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNTEXTURESTYLE = 271;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNTRANSPARENCY = 272;
	public static final int PROPERTY_AXISZLABELTEXTPATTERNTYPE = 273;
	public static final int PROPERTY_AXISZLABELTEXTPENCOLOR = 274;
	public static final int PROPERTY_AXISZLABELTEXTPENENDCAPS = 275;
	public static final int PROPERTY_AXISZLABELTEXTPENLINEJOINT = 276;
	public static final int PROPERTY_AXISZLABELTEXTPENOUTLINED = 277;
	public static final int PROPERTY_AXISZLABELTEXTPENSTYLE = 278;
	public static final int PROPERTY_AXISZLABELTEXTPENTHICKNESS = 279;
	public static final int PROPERTY_AXISZLABELTEXTPENTRANSPARENCY = 280;
	public static final int PROPERTY_AXISZLABELTEXTPENVARIABLEDDASH = 281;
	public static final int PROPERTY_AXISZLABELTEXTROTATION = 282;
	public static final int PROPERTY_AXISZLABELTEXTSHEARING = 283;
	public static final int PROPERTY_AXISZLABELTEXTSPECIALEFFECT1 = 284;
	public static final int PROPERTY_AXISZLABELTEXTSPECIALEFFECT2 = 285;
	public static final int PROPERTY_AXISZLABELTEXTSTRIKETHROUGH = 286;
	public static final int PROPERTY_AXISZLABELTEXTUNDERLINE = 287;
	public static final int PROPERTY_AXISZLABELTEXTWORDWRAP = 288;
	/**
	 * Minor tick mark length and type (289, 290) follow the label text run directly, because Z has
	 * no maximum value entry. Number of labels (291) follows because Z has no minimum value entry.
	 */
	public static final int PROPERTY_AXISZMINORTICKMARKLENGTH = 289;
	public static final int PROPERTY_AXISZMINORTICKMARKTYPE = 290;
	public static final int PROPERTY_AXISZNUMOFLABELS = 291;
	public static final int PROPERTY_AXISZPENCOLOR = 292;
	public static final int PROPERTY_AXISZPENENDCAPS = 293;
	public static final int PROPERTY_AXISZPENLINEJOINT = 294;
	public static final int PROPERTY_AXISZPENOUTLINED = 295;
	public static final int PROPERTY_AXISZPENSTYLE = 296;
	public static final int PROPERTY_AXISZPENTHICKNESS = 297;
	public static final int PROPERTY_AXISZPENTRANSPARENCY = 298;
	public static final int PROPERTY_AXISZPENVARIABLEDDASH = 299;
	public static final int PROPERTY_AXISZPLACEMENT = 300;
	public static final int PROPERTY_AXISZSHOWGRID = 301;
	public static final int PROPERTY_AXISZSHOWLABELTIPS = 302;
	/**
	 * Z show tick mark labels is 303, right after show label tips 302, because Z has no show
	 * percent entry.
	 */
	public static final int PROPERTY_AXISZSHOWTICKMARKLABELS = 303;
	public static final int PROPERTY_AXISZTICKMARKLENGTH = 304;
	public static final int PROPERTY_AXISZTICKMARKPENCOLOR = 305;
	public static final int PROPERTY_AXISZTICKMARKPENENDCAPS = 306;
	public static final int PROPERTY_AXISZTICKMARKPENLINEJOINT = 307;
	public static final int PROPERTY_AXISZTICKMARKPENOUTLINED = 308;
	public static final int PROPERTY_AXISZTICKMARKPENSTYLE = 309;
	public static final int PROPERTY_AXISZTICKMARKPENTHICKNESS = 310;
	public static final int PROPERTY_AXISZTICKMARKPENTRANSPARENCY = 311;
	public static final int PROPERTY_AXISZTICKMARKPENVARIABLEDDASH = 312;
	/**
	 * Z tick mark type (313) is the last axis entry; non-axis names start at 314.
	 */
	public static final int PROPERTY_AXISZTICKMARKTYPE = 313;
	/**
	 * "background" (314) is the first name after the axis blocks. It is a prefix of
	 * "background-color", so it sorts first.
	 */
	public static final int PROPERTY_BACKGROUND = 314;
	/**
	 * Java identifiers cannot contain '-', so each hyphen in a stored name is spelled $MINUS$ in
	 * the constant name. "background-color" therefore becomes PROPERTY_BACKGROUND$MINUS$COLOR.
	 */
	public static final int PROPERTY_BACKGROUND$MINUS$COLOR = 315;
	public static final int PROPERTY_BARDEPTH = 316;
	public static final int PROPERTY_BARDEPTHDIRECTION = 317;
	public static final int PROPERTY_BARGAP = 318;
	public static final int PROPERTY_BARSTYLE = 319;
	public static final int PROPERTY_BARWIDTH = 320;
	public static final int PROPERTY_BINDCOLUMN = 321;
	public static final int PROPERTY_BLOCKGAP = 322;
	public static final int PROPERTY_BOLD = 323;
	/**
	 * The hyphenated border names (324–328) sort before "bordercolor" (329) because '-' sorts
	 * below letters. Among them, "border-style" (327) falls between "border-right-style" and
	 * "border-top-style" by its first differing letter. "border-style" and "borderstyle" (331) are
	 * separate names with separate ids, and getPropertyID does not treat them as equal.
	 */
	public static final int PROPERTY_BORDER$MINUS$BOTTOM$MINUS$STYLE = 324;
	public static final int PROPERTY_BORDER$MINUS$LEFT$MINUS$STYLE = 325;
	public static final int PROPERTY_BORDER$MINUS$RIGHT$MINUS$STYLE = 326;
	public static final int PROPERTY_BORDER$MINUS$STYLE = 327;
	public static final int PROPERTY_BORDER$MINUS$TOP$MINUS$STYLE = 328;
	public static final int PROPERTY_BORDERCOLOR = 329;
	public static final int PROPERTY_BORDERJOINT = 330;
	public static final int PROPERTY_BORDERSTYLE = 331;
	public static final int PROPERTY_BORDERWIDTH = 332;
	/**
	 * The bottom attach entries run column, pos x, pos y, row (333–336). The top attach entries at
	 * 962–965 use the same four-entry order.
	 */
	public static final int PROPERTY_BOTTOMATTACHCOL = 333;
	public static final int PROPERTY_BOTTOMATTACHPOSX = 334;
	public static final int PROPERTY_BOTTOMATTACHPOSY = 335;
	public static final int PROPERTY_BOTTOMATTACHROW = 336;
	public static final int PROPERTY_BOTTOMLINE = 337;
	public static final int PROPERTY_BOTTOMMARGIN = 338;
	public static final int PROPERTY_BOUNDARYVALUE = 339;
	/**
	 * Single ids for the "b" and "c" names follow in plain character order up to the contour run.
	 * No grouping other than alphabetical order decides their values.
	 */
	public static final int PROPERTY_BULLETDATA = 340;
	public static final int PROPERTY_CACHE = 341;
	public static final int PROPERTY_CACHESECTION = 342;
	public static final int PROPERTY_CACHEVALUE = 343;
	public static final int PROPERTY_CANCROSSPAGE = 344;
	public static final int PROPERTY_CANEXPANDDATA = 345;
	public static final int PROPERTY_CATEGORYENDOFFSET = 346;
	public static final int PROPERTY_CATEGORYSTARTOFFSET = 347;
	public static final int PROPERTY_CDNHEIGHT = 348;
	public static final int PROPERTY_CDNUSED = 349;
	public static final int PROPERTY_CDNWIDTH = 350;
	public static final int PROPERTY_CHECKED = 351;
	public static final int PROPERTY_CLASSID = 352;
	public static final int PROPERTY_CODEBASE = 353;
	public static final int PROPERTY_COLOR = 354;
	public static final int PROPERTY_COLUMNINDEX = 355;
	public static final int PROPERTY_COLUMNNUMBER = 356;
	public static final int PROPERTY_COLUMNTOTALONLEFT = 357;
	public static final int PROPERTY_COLUMNWIDTHS = 358;
	public static final int PROPERTY_COMPARATIVEMEASURECOLORLIST = 359;
	public static final int PROPERTY_COMPARATIVEMEASUREWIDTH = 360;
	public static final int PROPERTY_CONTENT = 361;
	/**
	 * "contour" (362) precedes its pen run 363–370 because the bare name is a prefix of every
	 * contour pen name.
	 */
	public static final int PROPERTY_CONTOUR = 362;
	public static final int PROPERTY_CONTOURPENCOLOR = 363;
	public static final int PROPERTY_CONTOURPENENDCAPS = 364;
	public static final int PROPERTY_CONTOURPENLINEJOINT = 365;
	public static final int PROPERTY_CONTOURPENOUTLINED = 366;
	public static final int PROPERTY_CONTOURPENSTYLE = 367;
	public static final int PROPERTY_CONTOURPENTHICKNESS = 368;
	public static final int PROPERTY_CONTOURPENTRANSPARENCY = 369;
	public static final int PROPERTY_CONTOURPENVARIABLEDDASH = 370;
	public static final int PROPERTY_CORNERFACTOR = 371;
	/**
	 * The block index entries run current, current column, current row (372–374). They match the
	 * items-per entries at 609–611 in order, though they sit far apart because the names start
	 * differently.
	 */
	public static final int PROPERTY_CURRENTBLOCKINDEX = 372;
	public static final int PROPERTY_CURRENTCOLBLOCKINDEX = 373;
	public static final int PROPERTY_CURRENTROWBLOCKINDEX = 374;
	public static final int PROPERTY_DATAMAPPINGFILE = 375;
	public static final int PROPERTY_DECLARE = 376;
	public static final int PROPERTY_DETAILTARGETFRAME = 377;
	public static final int PROPERTY_DIR = 378;
	public static final int PROPERTY_DISABLED = 379;
	public static final int PROPERTY_DISPLAYAS = 380;
	public static final int PROPERTY_DISPLAYIMAGE = 381;
	public static final int PROPERTY_DISPLAYNULL = 382;
	public static final int PROPERTY_DISPLAYVALUE = 383;
	/**
	 * "embedded" (384) comes before the enable entries because "em" sorts below "en".
	 */
	public static final int PROPERTY_EMBEDDED = 384;
	public static final int PROPERTY_ENABLEALTERNATIVELINECOLOR = 385;
	/**
	 * "enabled" (386) falls between "enablealternativelinecolor" (385) and the hyperlink enable
	 * names (387–389) because 'd' sorts between 'a' and 'h'.
	 */
	public static final int PROPERTY_ENABLED = 386;
	public static final int PROPERTY_ENABLEHYPERLINKONEXCEL = 387;
	public static final int PROPERTY_ENABLEHYPERLINKONHTML = 388;
	public static final int PROPERTY_ENABLEHYPERLINKONPDF = 389;
	public static final int PROPERTY_EXECCLASSNAME = 390;
	public static final int PROPERTY_EXPANDDATA = 391;
	/**
	 * The export run 392–401 holds ten ids in character order of their suffixes, from applet
	 * through xml.
	 */
	public static final int PROPERTY_EXPORTTOAPPLET = 392;
	public static final int PROPERTY_EXPORTTOCSV = 393;
	public static final int PROPERTY_EXPORTTODHTML = 394;
	public static final int PROPERTY_EXPORTTOHTML = 395;
	public static final int PROPERTY_EXPORTTOPDF = 396;
	public static final int PROPERTY_EXPORTTOPOSTSCRIPT = 397;
	public static final int PROPERTY_EXPORTTORTF = 398;
	public static final int PROPERTY_EXPORTTOTEXT = 399;
	public static final int PROPERTY_EXPORTTOXLS = 400;
	public static final int PROPERTY_EXPORTTOXML = 401;
	/**
	 * The external entries 402–408 sort by suffix (access key, css class value, dir, id, style,
	 * tab index, title). They are distinct from the unprefixed names such as "dir" (378), "style"
	 * (923), "tabindex" (937) and "title" (948).
	 */
	public static final int PROPERTY_EXTERNALACCESSKEY = 402;
	public static final int PROPERTY_EXTERNALCSSCLASSVALUE = 403;
	public static final int PROPERTY_EXTERNALDIR = 404;
	public static final int PROPERTY_EXTERNALID = 405;
	public static final int PROPERTY_EXTERNALSTYLE = 406;
	public static final int PROPERTY_EXTERNALTABINDEX = 407;
	public static final int PROPERTY_EXTERNALTITLE = 408;
	public static final int PROPERTY_FEATUREMEASURECOLOR = 409;
	public static final int PROPERTY_FEATUREMEASUREWIDTH = 410;
	public static final int PROPERTY_FIELDTYPE = 411;
	public static final int PROPERTY_FILLTHRESHOLD = 412;
	/**
	 * "fillthreshold2" (413) follows "fillthreshold" (412) directly because the bare name is its
	 * prefix. The same pairing holds for the show threshold line, threshold line colour and
	 * threshold value pairs further down.
	 */
	public static final int PROPERTY_FILLTHRESHOLD2 = 413;
	public static final int PROPERTY_FILLTRANSPARENT = 414;
	public static final int PROPERTY_FILLWHOLEPAGE = 415;
	public static final int PROPERTY_FILTERABLE = 416;
	/**
	 * The floor border pen run (417–424) has the usual eight fields. The wall border pens at
	 * 992–999 repeat it, offset by 575.
	 */
	public static final int PROPERTY_FLOORBORDERPENCOLOR = 417;
	public static final int PROPERTY_FLOORBORDERPENENDCAPS = 418;
	public static final int PROPERTY_FLOORBORDERPENLINEJOINT = 419;
	public static final int PROPERTY_FLOORBORDERPENOUTLINED = 420;
	public static final int PROPERTY_FLOORBORDERPENSTYLE = 421;
	public static final int PROPERTY_FLOORBORDERPENTHICKNESS = 422;
	public static final int PROPERTY_FLOORBORDERPENTRANSPARENCY = 423;
	public static final int PROPERTY_FLOORBORDERPENVARIABLEDDASH = 424;
	/**
	 * The floor bound fill (425–437) is a thirteen-entry pattern run with no image fields. It
	 * sorts before "floorfill..." because 'b' precedes 'f'.
	 */
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNCOLOR = 425;
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTENDCOLOR = 426;
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTENDX = 427;
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTENDY = 428;
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTARTCOLOR = 429;
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTARTX = 430;
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTARTY = 431;
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNGRADIENTSTYLE = 432;
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNTEXTUREBACKCOLOR = 433;
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNTEXTUREFORECOLOR = 434;
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNTEXTURESTYLE = 435;
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNTRANSPARENCY = 436;
	public static final int PROPERTY_FLOORBOUNDFILLPATTERNTYPE = 437;
	/**
	 * The floor fill (438–455) has 18 entries: the thirteen pattern fields plus five image entries
	 * (height, layout, width, x, y) placed between gradient style and texture back colour. Unlike
	 * the icon and background fills, it has no image file entry.
	 */
	public static final int PROPERTY_FLOORFILLPATTERNCOLOR = 438;
	public static final int PROPERTY_FLOORFILLPATTERNGRADIENTENDCOLOR = 439;
	public static final int PROPERTY_FLOORFILLPATTERNGRADIENTENDX = 440;
	public static final int PROPERTY_FLOORFILLPATTERNGRADIENTENDY = 441;
	public static final int PROPERTY_FLOORFILLPATTERNGRADIENTSTARTCOLOR = 442;
	public static final int PROPERTY_FLOORFILLPATTERNGRADIENTSTARTX = 443;
	public static final int PROPERTY_FLOORFILLPATTERNGRADIENTSTARTY = 444;
	public static final int PROPERTY_FLOORFILLPATTERNGRADIENTSTYLE = 445;
	public static final int PROPERTY_FLOORFILLPATTERNIMAGEHEIGHT = 446;
	public static final int PROPERTY_FLOORFILLPATTERNIMAGELAYOUT = 447;
	public static final int PROPERTY_FLOORFILLPATTERNIMAGEWIDTH = 448;
	public static final int PROPERTY_FLOORFILLPATTERNIMAGEX = 449;
	public static final int PROPERTY_FLOORFILLPATTERNIMAGEY = 450;
	public static final int PROPERTY_FLOORFILLPATTERNTEXTUREBACKCOLOR = 451;
	public static final int PROPERTY_FLOORFILLPATTERNTEXTUREFORECOLOR = 452;
	public static final int PROPERTY_FLOORFILLPATTERNTEXTURESTYLE = 453;
	public static final int PROPERTY_FLOORFILLPATTERNTRANSPARENCY = 454;
	public static final int PROPERTY_FLOORFILLPATTERNTYPE = 455;
	/**
	 * "font-size" (456) and "fontsize" (460) are separate entries. The hyphen puts "font-size"
	 * ahead of "fontbold", and getPropertyID returns a different id for each spelling.
	 */
	public static final int PROPERTY_FONT$MINUS$SIZE = 456;
	public static final int PROPERTY_FONTBOLD = 457;
	public static final int PROPERTY_FONTFACE = 458;
	public static final int PROPERTY_FONTITALIC = 459;
	public static final int PROPERTY_FONTSIZE = 460;
	public static final int PROPERTY_FOREGROUND = 461;
	public static final int PROPERTY_FORMACTION = 462;
	public static final int PROPERTY_FORMAT = 463;
	public static final int PROPERTY_FORMID = 464;
	public static final int PROPERTY_FORMMETHOD = 465;
	public static final int PROPERTY_FORMNAME = 466;
	public static final int PROPERTY_FORMTARGET = 467;
	/**
	 * Gauge alert entries 468–479 form a twelve-entry run: colour, seven gradient fields,
	 * transparency, type, maximum value and minimum value. Gauge error (496–507) and gauge normal
	 * (508–519) have the same layout, so maximum value is always colour + 10: 478, 506 and 518.
	 */
	public static final int PROPERTY_GAUGEALERTCOLOR = 468;
	public static final int PROPERTY_GAUGEALERTGRADIENTENDCOLOR = 469;
	public static final int PROPERTY_GAUGEALERTGRADIENTENDX = 470;
	public static final int PROPERTY_GAUGEALERTGRADIENTENDY = 471;
	public static final int PROPERTY_GAUGEALERTGRADIENTSTARTCOLOR = 472;
	public static final int PROPERTY_GAUGEALERTGRADIENTSTARTX = 473;
	public static final int PROPERTY_GAUGEALERTGRADIENTSTARTY = 474;
	public static final int PROPERTY_GAUGEALERTGRADIENTSTYLE = 475;
	public static final int PROPERTY_GAUGEALERTTRANSPARENCY = 476;
	public static final int PROPERTY_GAUGEALERTTYPE = 477;
	public static final int PROPERTY_GAUGEALERTVALUEMAX = 478;
	public static final int PROPERTY_GAUGEALERTVALUEMIN = 479;
	/**
	 * Gauge bar layout (480) precedes the gauge bar pen run (481–488) because "layout" sorts
	 * before "pen".
	 */
	public static final int PROPERTY_GAUGEBARLAYOUT = 480;
	public static final int PROPERTY_GAUGEBARPENCOLOR = 481;
	public static final int PROPERTY_GAUGEBARPENENDCAPS = 482;
	public static final int PROPERTY_GAUGEBARPENLINEJOINT = 483;
	public static final int PROPERTY_GAUGEBARPENOUTLINED = 484;
	public static final int PROPERTY_GAUGEBARPENSTYLE = 485;
	public static final int PROPERTY_GAUGEBARPENTHICKNESS = 486;
	public static final int PROPERTY_GAUGEBARPENTRANSPARENCY = 487;
	public static final int PROPERTY_GAUGEBARPENVARIABLEDDASH = 488;
	/**
	 * The gauge dial entries (489–495) fall between bar and error because "dial" sorts between
	 * "bar" and "error". "startangle" and "stopangle" here are separate from the plain
	 * "startangle" at 918.
	 */
	public static final int PROPERTY_GAUGEDIALCURVEISFILL = 489;
	public static final int PROPERTY_GAUGEDIALCURVESTYLE = 490;
	public static final int PROPERTY_GAUGEDIALLINEARROWSTYLE = 491;
	public static final int PROPERTY_GAUGEDIALLINESTYLE = 492;
	public static final int PROPERTY_GAUGEDIALOUTERINNERGAP = 493;
	public static final int PROPERTY_GAUGEDIALSTARTANGLE = 494;
	public static final int PROPERTY_GAUGEDIALSTOPANGLE = 495;
	public static final int PROPERTY_GAUGEERRORCOLOR = 496;
	public static final int PROPERTY_GAUGEERRORGRADIENTENDCOLOR = 497;
	public static final int PROPERTY_GAUGEERRORGRADIENTENDX = 498;
	public static final int PROPERTY_GAUGEERRORGRADIENTENDY = 499;
	public static final int PROPERTY_GAUGEERRORGRADIENTSTARTCOLOR = 500;
	public static final int PROPERTY_GAUGEERRORGRADIENTSTARTX = 501;
	public static final int PROPERTY_GAUGEERRORGRADIENTSTARTY = 502;
	public static final int PROPERTY_GAUGEERRORGRADIENTSTYLE = 503;
	public static final int PROPERTY_GAUGEERRORTRANSPARENCY = 504;
	public static final int PROPERTY_GAUGEERRORTYPE = 505;
	public static final int PROPERTY_GAUGEERRORVALUEMAX = 506;
	public static final int PROPERTY_GAUGEERRORVALUEMIN = 507;
	public static final int PROPERTY_GAUGENORMALCOLOR = 508;
	public static final int PROPERTY_GAUGENORMALGRADIENTENDCOLOR = 509;
	public static final int PROPERTY_GAUGENORMALGRADIENTENDX = 510;
	public static final int PROPERTY_GAUGENORMALGRADIENTENDY = 511;
	public static final int PROPERTY_GAUGENORMALGRADIENTSTARTCOLOR = 512;
	public static final int PROPERTY_GAUGENORMALGRADIENTSTARTX = 513;
	public static final int PROPERTY_GAUGENORMALGRADIENTSTARTY = 514;
	public static final int PROPERTY_GAUGENORMALGRADIENTSTYLE = 515;
	public static final int PROPERTY_GAUGENORMALTRANSPARENCY = 516;
	public static final int PROPERTY_GAUGENORMALTYPE = 517;
	public static final int PROPERTY_GAUGENORMALVALUEMAX = 518;
	public static final int PROPERTY_GAUGENORMALVALUEMIN = 519;
	public static final int PROPERTY_GOTODETAIL = 520;
	public static final int PROPERTY_GRAPHPOSITION = 521;
	public static final int PROPERTY_GROUPVALUEFORMAT = 522;
	/**
	 * "hasborder" (523) and "showborder" (896) are separate names, each with its own id.
	 */
	public static final int PROPERTY_HASBORDER = 523;
	public static final int PROPERTY_HBARHEIGHT = 524;
	public static final int PROPERTY_HEADERS = 525;
	public static final int PROPERTY_HEIGHT = 526;
	/**
	 * The hint text run (527–557) has the same 31-entry text shape as the axis label text runs,
	 * with font entries first, then pattern, pen and text effects.
	 */
	public static final int PROPERTY_HINTTEXTFONTNAME = 527;
	public static final int PROPERTY_HINTTEXTFONTSIZE = 528;
	public static final int PROPERTY_HINTTEXTFONTSTYLE = 529;
	public static final int PROPERTY_HINTTEXTPATTERNCOLOR = 530;
	public static final int PROPERTY_HINTTEXTPATTERNGRADIENTENDCOLOR = 531;
	public static final int PROPERTY_HINTTEXTPATTERNGRADIENTENDX = 532;
	public static final int PROPERTY_HINTTEXTPATTERNGRADIENTENDY = 533;
	public static final int PROPERTY_HINTTEXTPATTERNGRADIENTSTARTCOLOR = 534;
	public static final int PROPERTY_HINTTEXTPATTERNGRADIENTSTARTX = 535;
	public static final int PROPERTY_HINTTEXTPATTERNGRADIENTSTARTY = 536;
	public static final int PROPERTY_HINTTEXTPATTERNGRADIENTSTYLE = 537;
	public static final int PROPERTY_HINTTEXTPATTERNTEXTUREBACKCOLOR = 538;
	public static final int PROPERTY_HINTTEXTPATTERNTEXTUREFORECOLOR = 539;
	public static final int PROPERTY_HINTTEXTPATTERNTEXTURESTYLE = 540;
	public static final int PROPERTY_HINTTEXTPATTERNTRANSPARENCY = 541;
	public static final int PROPERTY_HINTTEXTPATTERNTYPE = 542;
	public static final int PROPERTY_HINTTEXTPENCOLOR = 543;
	public static final int PROPERTY_HINTTEXTPENENDCAPS = 544;
	public static final int PROPERTY_HINTTEXTPENLINEJOINT = 545;
	public static final int PROPERTY_HINTTEXTPENOUTLINED = 546;
	public static final int PROPERTY_HINTTEXTPENSTYLE = 547;
	public static final int PROPERTY_HINTTEXTPENTHICKNESS = 548;
	public static final int PROPERTY_HINTTEXTPENTRANSPARENCY = 549;
	public static final int PROPERTY_HINTTEXTPENVARIABLEDDASH = 550;
	public static final int PROPERTY_HINTTEXTROTATION = 551;
	public static final int PROPERTY_HINTTEXTSHEARING = 552;
	public static final int PROPERTY_HINTTEXTSPECIALEFFECT1 = 553;
	public static final int PROPERTY_HINTTEXTSPECIALEFFECT2 = 554;
	public static final int PROPERTY_HINTTEXTSTRIKETHROUGH = 555;
	public static final int PROPERTY_HINTTEXTUNDERLINE = 556;
	public static final int PROPERTY_HINTTEXTWORDWRAP = 557;
	/**
	 * "horizontal" (558) heads the horizontal entries because it is a prefix of each.
	 * "ishorizontal" (604) is a different name, sorted under 'i'.
	 */
	public static final int PROPERTY_HORIZONTAL = 558;
	public static final int PROPERTY_HORIZONTALALIGNMENT = 559;
	public static final int PROPERTY_HORIZONTALAUTOSIZE = 560;
	public static final int PROPERTY_HORIZONTALGAP = 561;
	public static final int PROPERTY_HORIZONTALMARGIN = 562;
	public static final int PROPERTY_HREFLANG = 563;
	public static final int PROPERTY_HSPACE = 564;
	public static final int PROPERTY_HTMLSTYLE = 565;
	/**
	 * The hyperlink pair (566, 567) has counterparts for x at 1034–1035 and for z at 1037–1038. No
	 * y-prefixed hyperlink name is in the table.
	 */
	public static final int PROPERTY_HYPERLINK = 566;
	public static final int PROPERTY_HYPERLINKTARGET = 567;
	public static final int PROPERTY_ICONALIGNMENT = 568;
	/**
	 * The icon border pen run is 569–576. The icon fill (577–595) has 19 entries: the thirteen
	 * pattern fields plus six image fields, including image file at 585, inserted after gradient
	 * style.
	 */
	public static final int PROPERTY_ICONBORDERPENCOLOR = 569;
	public static final int PROPERTY_ICONBORDERPENENDCAPS = 570;
	public static final int PROPERTY_ICONBORDERPENLINEJOINT = 571;
	public static final int PROPERTY_ICONBORDERPENOUTLINED = 572;
	public static final int PROPERTY_ICONBORDERPENSTYLE = 573;
	public static final int PROPERTY_ICONBORDERPENTHICKNESS = 574;
	public static final int PROPERTY_ICONBORDERPENTRANSPARENCY = 575;
	public static final int PROPERTY_ICONBORDERPENVARIABLEDDASH = 576;
	public static final int PROPERTY_ICONFILLPATTERNCOLOR = 577;
	public static final int PROPERTY_ICONFILLPATTERNGRADIENTENDCOLOR = 578;
	public static final int PROPERTY_ICONFILLPATTERNGRADIENTENDX = 579;
	public static final int PROPERTY_ICONFILLPATTERNGRADIENTENDY = 580;
	public static final int PROPERTY_ICONFILLPATTERNGRADIENTSTARTCOLOR = 581;
	public static final int PROPERTY_ICONFILLPATTERNGRADIENTSTARTX = 582;
	public static final int PROPERTY_ICONFILLPATTERNGRADIENTSTARTY = 583;
	public static final int PROPERTY_ICONFILLPATTERNGRADIENTSTYLE = 584;
	public static final int PROPERTY_ICONFILLPATTERNIMAGEFILE = 585;
	public static final int PROPERTY_ICONFILLPATTERNIMAGEHEIGHT = 586;
	public static final int PROPERTY_ICONFILLPATTERNIMAGELAYOUT = 587;
	public static final int PROPERTY_ICONFILLPATTERNIMAGEWIDTH = 588;
	public static final int PROPERTY_ICONFILLPATTERNIMAGEX = 589;
	public static final int PROPERTY_ICONFILLPATTERNIMAGEY = 590;
	public static final int PROPERTY_ICONFILLPATTERNTEXTUREBACKCOLOR = 591;
	public static final int PROPERTY_ICONFILLPATTERNTEXTUREFORECOLOR = 592;
	public static final int PROPERTY_ICONFILLPATTERNTEXTURESTYLE = 593;
	public static final int PROPERTY_ICONFILLPATTERNTRANSPARENCY = 594;
	public static final int PROPERTY_ICONFILLPATTERNTYPE = 595;
	/**
	 * The icon size and style entries (596–599) follow the fill run because "iconh", "icons",
	 * "icont" and "iconw" all sort after "iconf".
	 */
	public static final int PROPERTY_ICONHEIGHT = 596;
	public static final int PROPERTY_ICONSTYLE = 597;
	public static final int PROPERTY_ICONTEXTGAP = 598;
	public static final int PROPERTY_ICONWIDTH = 599;
	public static final int PROPERTY_IMAGESOURCE = 600;
	public static final int PROPERTY_INTERACTIVE = 601;
	/**
	 * "invisible" (602) and "visible" (990) are unrelated entries with independent ids. Neither
	 * lookup method links them.
	 */
	public static final int PROPERTY_INVISIBLE = 602;
	public static final int PROPERTY_ISEXPANDDATA = 603;
	public static final int PROPERTY_ISHORIZONTAL = 604;
	public static final int PROPERTY_ISOUTSIDEAGGTITLE = 605;
	public static final int PROPERTY_ISSHOWTITLE = 606;
	public static final int PROPERTY_ISTABLESTYLE = 607;
	public static final int PROPERTY_ITALIC = 608;
	/**
	 * The items-per entries run block, column block, row block (609–611).
	 */
	public static final int PROPERTY_ITEMSPERBLOCK = 609;
	public static final int PROPERTY_ITEMSPERCOLBLOCK = 610;
	public static final int PROPERTY_ITEMSPERROWBLOCK = 611;
	public static final int PROPERTY_JOININGMERGE = 612;
	/**
	 * "label" (613) is a prefix of every label name and so precedes them all.
	 */
	public static final int PROPERTY_LABEL = 613;
	/**
	 * The label background block (614–645) holds 32 ids: an eight-entry border pen run, border
	 * style, bottom, a 19-entry fill run, then left, right and top. The side entries are split
	 * around the fill run only by character order. Legend (683–714) and paper (767–798)
	 * backgrounds repeat this layout exactly.
	 */
	public static final int PROPERTY_LABELBACKGROUNDBORDERPENCOLOR = 614;
	public static final int PROPERTY_LABELBACKGROUNDBORDERPENENDCAPS = 615;
	public static final int PROPERTY_LABELBACKGROUNDBORDERPENLINEJOINT = 616;
	public static final int PROPERTY_LABELBACKGROUNDBORDERPENOUTLINED = 617;
	public static final int PROPERTY_LABELBACKGROUNDBORDERPENSTYLE = 618;
	public static final int PROPERTY_LABELBACKGROUNDBORDERPENTHICKNESS = 619;
	public static final int PROPERTY_LABELBACKGROUNDBORDERPENTRANSPARENCY = 620;
	public static final int PROPERTY_LABELBACKGROUNDBORDERPENVARIABLEDDASH = 621;
	public static final int PROPERTY_LABELBACKGROUNDBORDERSTYLE = 622;
	public static final int PROPERTY_LABELBACKGROUNDBOTTOM = 623;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNCOLOR = 624;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTENDCOLOR = 625;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTENDX = 626;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTENDY = 627;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR = 628;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTARTX = 629;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTARTY = 630;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNGRADIENTSTYLE = 631;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEFILE = 632;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEHEIGHT = 633;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGELAYOUT = 634;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEWIDTH = 635;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEX = 636;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNIMAGEY = 637;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR = 638;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNTEXTUREFORECOLOR = 639;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNTEXTURESTYLE = 640;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNTRANSPARENCY = 641;
	public static final int PROPERTY_LABELBACKGROUNDFILLPATTERNTYPE = 642;
	public static final int PROPERTY_LABELBACKGROUNDLEFT = 643;
	public static final int PROPERTY_LABELBACKGROUNDRIGHT = 644;
	public static final int PROPERTY_LABELBACKGROUNDTOP = 645;
	/**
	 * Label filter source (646) and label h-spacing (647) sit between the background block and the
	 * label text run, and label v-spacing (679) follows that run. This is purely the order of "f",
	 * "h", "t" and "v".
	 */
	public static final int PROPERTY_LABELFILTERSOURCE = 646;
	public static final int PROPERTY_LABELHSPACING = 647;
	/**
	 * The label text run is 648–678, the same 31-entry shape as the hint text run, offset by 121
	 * (hint text font name 527 + 121 = 648).
	 */
	public static final int PROPERTY_LABELTEXTFONTNAME = 648;
	public static final int PROPERTY_LABELTEXTFONTSIZE = 649;
	public static final int PROPERTY_LABELTEXTFONTSTYLE = 650;
	public static final int PROPERTY_LABELTEXTPATTERNCOLOR = 651;
	public static final int PROPERTY_LABELTEXTPATTERNGRADIENTENDCOLOR = 652;
	public static final int PROPERTY_LABELTEXTPATTERNGRADIENTENDX = 653;
	public static final int PROPERTY_LABELTEXTPATTERNGRADIENTENDY = 654;
	public static final int PROPERTY_LABELTEXTPATTERNGRADIENTSTARTCOLOR = 655;
	public static final int PROPERTY_LABELTEXTPATTERNGRADIENTSTARTX = 656;
	public static final int PROPERTY_LABELTEXTPATTERNGRADIENTSTARTY = 657;
	public static final int PROPERTY_LABELTEXTPATTERNGRADIENTSTYLE = 658;
	public static final int PROPERTY_LABELTEXTPATTERNTEXTUREBACKCOLOR = 659;
	public static final int PROPERTY_LABELTEXTPATTERNTEXTUREFORECOLOR = 660;
	public static final int PROPERTY_LABELTEXTPATTERNTEXTURESTYLE = 661;
	public static final int PROPERTY_LABELTEXTPATTERNTRANSPARENCY = 662;
	public static final int PROPERTY_LABELTEXTPATTERNTYPE = 663;
	public static final int PROPERTY_LABELTEXTPENCOLOR = 664;
	public static final int PROPERTY_LABELTEXTPENENDCAPS = 665;
	public static final int PROPERTY_LABELTEXTPENLINEJOINT = 666;
	public static final int PROPERTY_LABELTEXTPENOUTLINED = 667;
	public static final int PROPERTY_LABELTEXTPENSTYLE = 668;
	public static final int PROPERTY_LABELTEXTPENTHICKNESS = 669;
	public static final int PROPERTY_LABELTEXTPENTRANSPARENCY = 670;
	public static final int PROPERTY_LABELTEXTPENVARIABLEDDASH = 671;
	public static final int PROPERTY_LABELTEXTROTATION = 672;
	public static final int PROPERTY_LABELTEXTSHEARING = 673;
	public static final int PROPERTY_LABELTEXTSPECIALEFFECT1 = 674;
	public static final int PROPERTY_LABELTEXTSPECIALEFFECT2 = 675;
	public static final int PROPERTY_LABELTEXTSTRIKETHROUGH = 676;
	public static final int PROPERTY_LABELTEXTUNDERLINE = 677;
	public static final int PROPERTY_LABELTEXTWORDWRAP = 678;
	public static final int PROPERTY_LABELVSPACING = 679;
	public static final int PROPERTY_LANG = 680;
	public static final int PROPERTY_LEFTLINE = 681;
	public static final int PROPERTY_LEFTMARGIN = 682;
	/**
	 * The legend background block (683–714) repeats the label background layout offset by 69. The
	 * label background top is 645 and the legend background top is 645 + 69 = 714.
	 */
	public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENCOLOR = 683;
	public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENENDCAPS = 684;
	public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENLINEJOINT = 685;
	public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENOUTLINED = 686;
	public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENSTYLE = 687;
	public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENTHICKNESS = 688;
	public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENTRANSPARENCY = 689;
	public static final int PROPERTY_LEGENDBACKGROUNDBORDERPENVARIABLEDDASH = 690;
	public static final int PROPERTY_LEGENDBACKGROUNDBORDERSTYLE = 691;
	public static final int PROPERTY_LEGENDBACKGROUNDBOTTOM = 692;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNCOLOR = 693;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTENDCOLOR = 694;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTENDX = 695;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTENDY = 696;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR = 697;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTARTX = 698;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTARTY = 699;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNGRADIENTSTYLE = 700;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEFILE = 701;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEHEIGHT = 702;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGELAYOUT = 703;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEWIDTH = 704;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEX = 705;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNIMAGEY = 706;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR = 707;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNTEXTUREFORECOLOR = 708;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNTEXTURESTYLE = 709;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNTRANSPARENCY = 710;
	public static final int PROPERTY_LEGENDBACKGROUNDFILLPATTERNTYPE = 711;
	public static final int PROPERTY_LEGENDBACKGROUNDLEFT = 712;
	public static final int PROPERTY_LEGENDBACKGROUNDRIGHT = 713;
	public static final int PROPERTY_LEGENDBACKGROUNDTOP = 714;
	/**
	 * "linecolor" (715) sorts before the line node entries because "linec" precedes "linen". The
	 * line style, thickness and width entries (729–732) come after them because "lines", "linet"
	 * and "linew" follow "linen".
	 */
	public static final int PROPERTY_LINECOLOR = 715;
	/**
	 * Line node entries 716–728: an eight-entry border pen run, fill colour, fill colour
	 * transparency, then height, style and width.
	 */
	public static final int PROPERTY_LINENODEBORDERPENCOLOR = 716;
	public static final int PROPERTY_LINENODEBORDERPENENDCAPS = 717;
	public static final int PROPERTY_LINENODEBORDERPENLINEJOINT = 718;
	public static final int PROPERTY_LINENODEBORDERPENOUTLINED = 719;
	public static final int PROPERTY_LINENODEBORDERPENSTYLE = 720;
	public static final int PROPERTY_LINENODEBORDERPENTHICKNESS = 721;
	public static final int PROPERTY_LINENODEBORDERPENTRANSPARENCY = 722;
	public static final int PROPERTY_LINENODEBORDERPENVARIABLEDDASH = 723;
	public static final int PROPERTY_LINENODEFILLCOLOR = 724;
	public static final int PROPERTY_LINENODEFILLCOLORTRANSPARENCY = 725;
	public static final int PROPERTY_LINENODEHEIGHT = 726;
	public static final int PROPERTY_LINENODESTYLE = 727;
	public static final int PROPERTY_LINENODEWIDTH = 728;
	public static final int PROPERTY_LINESTYLE = 729;
	public static final int PROPERTY_LINESTYLELIST = 730;
	public static final int PROPERTY_LINETHICKNESS = 731;
	public static final int PROPERTY_LINEWIDTH = 732;
	public static final int PROPERTY_LOGICCOLUMN = 733;
	public static final int PROPERTY_LONGDESC = 734;
	public static final int PROPERTY_MAXPAGENUM = 735;
	public static final int PROPERTY_MAXSCALINGRATIO = 736;
	public static final int PROPERTY_MAXWIDTH = 737;
	public static final int PROPERTY_MEANLINECOLOR = 738;
	public static final int PROPERTY_MEANLINENODESTYLE = 739;
	public static final int PROPERTY_MEANLINETYPE = 740;
	public static final int PROPERTY_MERGETONEXTPANEL = 741;
	public static final int PROPERTY_MINLEAFDISTANCE = 742;
	public static final int PROPERTY_MINLEVELDISTANCE = 743;
	public static final int PROPERTY_NAME = 744;
	public static final int PROPERTY_NUMBERSLIDERUNITINCREMENT = 745;
	/**
	 * The event-name entries run 746–760 in character order, from blur through the new page and
	 * new sheet entries.
	 */
	public static final int PROPERTY_ONBLUR = 746;
	public static final int PROPERTY_ONCHANGE = 747;
	public static final int PROPERTY_ONCLICK = 748;
	public static final int PROPERTY_ONDBLCLICK = 749;
	public static final int PROPERTY_ONFOCUS = 750;
	public static final int PROPERTY_ONKEYDOWN = 751;
	public static final int PROPERTY_ONKEYPRESS = 752;
	public static final int PROPERTY_ONKEYUP = 753;
	public static final int PROPERTY_ONMOUSEDOWN = 754;
	public static final int PROPERTY_ONMOUSEMOVE = 755;
	public static final int PROPERTY_ONMOUSEOUT = 756;
	public static final int PROPERTY_ONMOUSEOVER = 757;
	public static final int PROPERTY_ONMOUSEUP = 758;
	public static final int PROPERTY_ONNEWPAGE = 759;
	public static final int PROPERTY_ONNEWSHEET = 760;
	public static final int PROPERTY_ORIGINAL = 761;
	/**
	 * "padding" (762) precedes its four hyphenated sides (763–766), which run bottom, left, right
	 * and top in character order, not in any layout order.
	 */
	public static final int PROPERTY_PADDING = 762;
	public static final int PROPERTY_PADDING$MINUS$BOTTOM = 763;
	public static final int PROPERTY_PADDING$MINUS$LEFT = 764;
	public static final int PROPERTY_PADDING$MINUS$RIGHT = 765;
	public static final int PROPERTY_PADDING$MINUS$TOP = 766;
	/**
	 * The paper background block (767–798) repeats the label and legend background layout. Its top
	 * is 714 + 84 = 798, and its border pen colour is 683 + 84 = 767.
	 */
	public static final int PROPERTY_PAPERBACKGROUNDBORDERPENCOLOR = 767;
	public static final int PROPERTY_PAPERBACKGROUNDBORDERPENENDCAPS = 768;
	public static final int PROPERTY_PAPERBACKGROUNDBORDERPENLINEJOINT = 769;
	public static final int PROPERTY_PAPERBACKGROUNDBORDERPENOUTLINED = 770;
	public static final int PROPERTY_PAPERBACKGROUNDBORDERPENSTYLE = 771;
	public static final int PROPERTY_PAPERBACKGROUNDBORDERPENTHICKNESS = 772;
	public static final int PROPERTY_PAPERBACKGROUNDBORDERPENTRANSPARENCY = 773;
	public static final int PROPERTY_PAPERBACKGROUNDBORDERPENVARIABLEDDASH = 774;
	public static final int PROPERTY_PAPERBACKGROUNDBORDERSTYLE = 775;
	public static final int PROPERTY_PAPERBACKGROUNDBOTTOM = 776;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNCOLOR = 777;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTENDCOLOR = 778;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTENDX = 779;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTENDY = 780;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR = 781;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTARTX = 782;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTARTY = 783;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNGRADIENTSTYLE = 784;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEFILE = 785;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEHEIGHT = 786;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGELAYOUT = 787;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEWIDTH = 788;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEX = 789;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNIMAGEY = 790;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR = 791;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNTEXTUREFORECOLOR = 792;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNTEXTURESTYLE = 793;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNTRANSPARENCY = 794;
	public static final int PROPERTY_PAPERBACKGROUNDFILLPATTERNTYPE = 795;
	public static final int PROPERTY_PAPERBACKGROUNDLEFT = 796;
	public static final int PROPERTY_PAPERBACKGROUNDRIGHT = 797;
	public static final int PROPERTY_PAPERBACKGROUNDTOP = 798;
	/**
	 * "pattern" (799) heads the pattern colour, list and style entries (800–802). These are
	 * independent of the per-component pattern runs elsewhere.
	 */
	public static final int PROPERTY_PATTERN = 799;
	public static final int PROPERTY_PATTERNCOLOR = 800;
	public static final int PROPERTY_PATTERNLIST = 801;
	public static final int PROPERTY_PATTERNSTYLE = 802;
	public static final int PROPERTY_PERSPECTIVE = 803;
	public static final int PROPERTY_PICTURENAME = 804;
	public static final int PROPERTY_PIEANGLEX = 805;
	public static final int PROPERTY_PIEANGLEY = 806;
	public static final int PROPERTY_PIEDOUGHNUTPERCENT = 807;
	public static final int PROPERTY_PIEGAP = 808;
	public static final int PROPERTY_PIESLIMLEGPATTERNCOLOR = 809;
	public static final int PROPERTY_PLACEMENT = 810;
	/**
	 * The platform background block (811–843) holds 33 ids, one more than the other backgrounds,
	 * because "platformbackgroundborderpenlinejointradius" (814) sorts right after the line joint
	 * entry it extends. Every later platform entry is therefore one further from the block start
	 * than its paper counterpart: paper outlined is 767 + 3 = 770, but platform outlined is 811 +
	 * 4 = 815.
	 */
	public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENCOLOR = 811;
	public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENENDCAPS = 812;
	public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENLINEJOINT = 813;
	public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENLINEJOINTRADIUS = 814;
	public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENOUTLINED = 815;
	public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENSTYLE = 816;
	public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENTHICKNESS = 817;
	public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENTRANSPARENCY = 818;
	public static final int PROPERTY_PLATFORMBACKGROUNDBORDERPENVARIABLEDDASH = 819;
	public static final int PROPERTY_PLATFORMBACKGROUNDBORDERSTYLE = 820;
	public static final int PROPERTY_PLATFORMBACKGROUNDBOTTOM = 821;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNCOLOR = 822;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTENDCOLOR = 823;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTENDX = 824;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTENDY = 825;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTARTCOLOR = 826;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTARTX = 827;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTARTY = 828;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNGRADIENTSTYLE = 829;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEFILE = 830;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEHEIGHT = 831;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGELAYOUT = 832;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEWIDTH = 833;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEX = 834;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNIMAGEY = 835;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTEXTUREBACKCOLOR = 836;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTEXTUREFORECOLOR = 837;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTEXTURESTYLE = 838;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTRANSPARENCY = 839;
	public static final int PROPERTY_PLATFORMBACKGROUNDFILLPATTERNTYPE = 840;
	public static final int PROPERTY_PLATFORMBACKGROUNDLEFT = 841;
	public static final int PROPERTY_PLATFORMBACKGROUNDRIGHT = 842;
	public static final int PROPERTY_PLATFORMBACKGROUNDTOP = 843;
	public static final int PROPERTY_POSITION = 844;
	public static final int PROPERTY_POSTFIX = 845;
	public static final int PROPERTY_QUALITATIVERANGESCOLORLIST = 846;
	public static final int PROPERTY_QUALITATIVERANGESWIDTH = 847;
	public static final int PROPERTY_RADARARROWSTYLE = 848;
	public static final int PROPERTY_RADARFILLTRANSPARENCE = 849;
	public static final int PROPERTY_RADARISFILL = 850;
	public static final int PROPERTY_RADARISSHOWCOLUMNNAME = 851;
	public static final int PROPERTY_RADIUSRANGE = 852;
	public static final int PROPERTY_RECORDLOCATION = 853;
	public static final int PROPERTY_RECPERPAGE = 854;
	public static final int PROPERTY_REMOVEBLANKROW = 855;
	/**
	 * "repeat" (856) is a prefix of the repeat entries that follow (857–863). Its id is separate
	 * from any of them.
	 */
	public static final int PROPERTY_REPEAT = 856;
	public static final int PROPERTY_REPEATAGG = 857;
	public static final int PROPERTY_REPEATCONTENT = 858;
	public static final int PROPERTY_REPEATHEADERFOREXCEL = 859;
	public static final int PROPERTY_REPEATHEADERFORTXT = 860;
	public static final int PROPERTY_REPEATHEADERFORXML = 861;
	public static final int PROPERTY_REPEATINDETAILPANEL = 862;
	public static final int PROPERTY_REPEATROWHEADER = 863;
	/**
	 * The reverse entries (864–867) run category, labels, painting order and series in character
	 * order.
	 */
	public static final int PROPERTY_REVERSECATEGORY = 864;
	public static final int PROPERTY_REVERSELABELS = 865;
	public static final int PROPERTY_REVERSEPAINTINGORDER = 866;
	public static final int PROPERTY_REVERSESERIES = 867;
	public static final int PROPERTY_RIGHTLINE = 868;
	public static final int PROPERTY_RIGHTMARGIN = 869;
	public static final int PROPERTY_ROOTLABEL = 870;
	public static final int PROPERTY_ROTATE = 871;
	public static final int PROPERTY_ROTATION = 872;
	public static final int PROPERTY_ROTATIONMODE = 873;
	public static final int PROPERTY_ROUNDJOINTRADIUS = 874;
	public static final int PROPERTY_ROWINDEX = 875;
	public static final int PROPERTY_ROWNUMBER = 876;
	public static final int PROPERTY_ROWTOTALONTOP = 877;
	/**
	 * The scale x, y, z entries (878–880) sit consecutively, like the angle x, y, z entries at
	 * 6–8.
	 */
	public static final int PROPERTY_SCALEX = 878;
	public static final int PROPERTY_SCALEY = 879;
	public static final int PROPERTY_SCALEZ = 880;
	public static final int PROPERTY_SCALINGMODE = 881;
	public static final int PROPERTY_SCOPE = 882;
	public static final int PROPERTY_SECTIONEXPLODEGAP = 883;
	public static final int PROPERTY_SELECTIONCOLOR = 884;
	public static final int PROPERTY_SERIESENDOFFSET = 885;
	public static final int PROPERTY_SERIESSTARTOFFSET = 886;
	public static final int PROPERTY_SERIESVALUEENCODING = 887;
	public static final int PROPERTY_SHADOW = 888;
	public static final int PROPERTY_SHADOWCOLOR = 889;
	public static final int PROPERTY_SHADOWCONTENTS = 890;
	public static final int PROPERTY_SHEETNAME = 891;
	/**
	 * The show entries run 892–910. The show axis entries for x, y, y2 and z are at 892–895, with
	 * y2 after y because the bare "showaxisy" is a prefix of "showaxisy2".
	 */
	public static final int PROPERTY_SHOWAXISX = 892;
	public static final int PROPERTY_SHOWAXISY = 893;
	public static final int PROPERTY_SHOWAXISY2 = 894;
	public static final int PROPERTY_SHOWAXISZ = 895;
	public static final int PROPERTY_SHOWBORDER = 896;
	public static final int PROPERTY_SHOWBOTTOMLINE = 897;
	public static final int PROPERTY_SHOWCATEGORYANDSERIES = 898;
	public static final int PROPERTY_SHOWCOLUMNS = 899;
	public static final int PROPERTY_SHOWFLOOR = 900;
	public static final int PROPERTY_SHOWLEGEND = 901;
	public static final int PROPERTY_SHOWMEANLINE = 902;
	public static final int PROPERTY_SHOWPERCENT = 903;
	public static final int PROPERTY_SHOWPIENAME = 904;
	public static final int PROPERTY_SHOWSCROLLBAR = 905;
	public static final int PROPERTY_SHOWTHRESHOLDLINE = 906;
	public static final int PROPERTY_SHOWTHRESHOLDLINE2 = 907;
	public static final int PROPERTY_SHOWTIPS = 908;
	public static final int PROPERTY_SHOWVALUES = 909;
	public static final int PROPERTY_SHOWWALL = 910;
	public static final int PROPERTY_SIZE = 911;
	public static final int PROPERTY_SLIDERBARCOLOR = 912;
	public static final int PROPERTY_SORTABLE = 913;
	public static final int PROPERTY_SORTCATEGORY = 914;
	public static final int PROPERTY_SORTSERIES = 915;
	public static final int PROPERTY_SPECIALFEATUREMEASURETYPE = 916;
	public static final int PROPERTY_STANDBY = 917;
	public static final int PROPERTY_STARTANGLE = 918;
	public static final int PROPERTY_STOCKDOWNBARCOLOR = 919;
	public static final int PROPERTY_STOCKLINECOLOR = 920;
	public static final int PROPERTY_STOCKUPBARCOLOR = 921;
	public static final int PROPERTY_STRIKEOUT = 922;
	/**
	 * "style" (923) is separate from "htmlstyle" (565), "borderstyle" (331) and "externalstyle"
	 * (406). getPropertyID matches whole names only.
	 */
	public static final int PROPERTY_STYLE = 923;
	public static final int PROPERTY_SUBPLACEMENT = 924;
	public static final int PROPERTY_SUMMARY = 925;
	/**
	 * The suppress entries run 926–935 in character order. "suppressed" (929) precedes its longer
	 * forms "suppressedifnorecords" and "suppressedifnull".
	 */
	public static final int PROPERTY_SUPPRESSAGGREATE = 926;
	public static final int PROPERTY_SUPPRESSBLANKSECTION = 927;
	public static final int PROPERTY_SUPPRESSCOLUMNHEADER = 928;
	public static final int PROPERTY_SUPPRESSED = 929;
	public static final int PROPERTY_SUPPRESSEDIFNORECORDS = 930;
	public static final int PROPERTY_SUPPRESSEDIFNULL = 931;
	public static final int PROPERTY_SUPPRESSEMPTY = 932;
	public static final int PROPERTY_SUPPRESSINLASTPAGE = 933;
	public static final int PROPERTY_SUPPRESSROWHEADER = 934;
	public static final int PROPERTY_SUPPRESSZEROLABEL = 935;
	public static final int PROPERTY_SWAPGROUP = 936;
	public static final int PROPERTY_TABINDEX = 937;
	public static final int PROPERTY_TARGET = 938;
	/**
	 * "text" (939), "text-align" (940) and "textalignment" (941) are three distinct names. The
	 * hyphen places "text-align" before "textalignment".
	 */
	public static final int PROPERTY_TEXT = 939;
	public static final int PROPERTY_TEXT$MINUS$ALIGN = 940;
	public static final int PROPERTY_TEXTALIGNMENT = 941;
	public static final int PROPERTY_THRESHOLDLINECOLOR = 942;
	public static final int PROPERTY_THRESHOLDLINECOLOR2 = 943;
	public static final int PROPERTY_THRESHOLDLINESTYLE = 944;
	public static final int PROPERTY_THRESHOLDVALUE = 945;
	public static final int PROPERTY_THRESHOLDVALUE2 = 946;
	public static final int PROPERTY_TILEDETAILSECTION = 947;
	/**
	 * "title" (948) is a prefix of the title entries 949–958, which follow in character order.
	 */
	public static final int PROPERTY_TITLE = 948;
	public static final int PROPERTY_TITLEBACKGROUND = 949;
	public static final int PROPERTY_TITLEBOLD = 950;
	public static final int PROPERTY_TITLEFONTFACE = 951;
	public static final int PROPERTY_TITLEFONTSIZE = 952;
	public static final int PROPERTY_TITLEFOREGROUND = 953;
	public static final int PROPERTY_TITLEHORIZONTALALIGNMENT = 954;
	public static final int PROPERTY_TITLEITALIC = 955;
	public static final int PROPERTY_TITLEMAPNAME = 956;
	public static final int PROPERTY_TITLETEXT = 957;
	public static final int PROPERTY_TITLEUNDERLINE = 958;
	public static final int PROPERTY_TOBOTTOM = 959;
	public static final int PROPERTY_TOCANCHOR = 960;
	public static final int PROPERTY_TOOLTIPTEXT = 961;
	public static final int PROPERTY_TOPATTACHCOL = 962;
	public static final int PROPERTY_TOPATTACHPOSX = 963;
	public static final int PROPERTY_TOPATTACHPOSY = 964;
	public static final int PROPERTY_TOPATTACHROW = 965;
	public static final int PROPERTY_TOPLINE = 966;
	public static final int PROPERTY_TOPMARGIN = 967;
	public static final int PROPERTY_TOTALVALUETEXT = 968;
	public static final int PROPERTY_TRANSFERSTYLE = 969;
	public static final int PROPERTY_TRANSWHILETOHTML = 970;
	public static final int PROPERTY_TRUNCATE = 971;
	public static final int PROPERTY_TYPE = 972;
	public static final int PROPERTY_UNDERLAY = 973;
	public static final int PROPERTY_UNDERLINE = 974;
	public static final int PROPERTY_URL = 975;
	public static final int PROPERTY_USE3DEFFECT = 976;
	public static final int PROPERTY_USEDEPTH = 977;
	public static final int PROPERTY_USEDROPLINE = 978;
	public static final int PROPERTY_USEMAP = 979;
	/**
	 * "value" (980) precedes the value delimiter and value label entries (981–983) because the
	 * bare name is their prefix.
	 */
	public static final int PROPERTY_VALUE = 980;
	public static final int PROPERTY_VALUEDELIMITER = 981;
	public static final int PROPERTY_VALUELABELPOSITIONLIST = 982;
	public static final int PROPERTY_VALUELABELTYPE = 983;
	public static final int PROPERTY_VARYCOLORBYVALUES = 984;
	public static final int PROPERTY_VBARWIDTH = 985;
	public static final int PROPERTY_VERTICALALIGNMENT = 986;
	public static final int PROPERTY_VERTICALAUTOSIZE = 987;
	public static final int PROPERTY_VERTICALGAP = 988;
	public static final int PROPERTY_VERTICALMARGIN = 989;
	public static final int PROPERTY_VISIBLE = 990;
	public static final int PROPERTY_VSPACE = 991;
	/**
	 * The wall border, wall bound fill and wall fill runs (992–1030) repeat the floor runs at
	 * 417–455 shifted by 575. For example, floor fill type 455 + 575 = 1030, which is wall fill
	 * type.
	 */
	public static final int PROPERTY_WALLBORDERPENCOLOR = 992;
	public static final int PROPERTY_WALLBORDERPENENDCAPS = 993;
	public static final int PROPERTY_WALLBORDERPENLINEJOINT = 994;
	public static final int PROPERTY_WALLBORDERPENOUTLINED = 995;
	public static final int PROPERTY_WALLBORDERPENSTYLE = 996;
	public static final int PROPERTY_WALLBORDERPENTHICKNESS = 997;
	public static final int PROPERTY_WALLBORDERPENTRANSPARENCY = 998;
	public static final int PROPERTY_WALLBORDERPENVARIABLEDDASH = 999;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNCOLOR = 1000;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTENDCOLOR = 1001;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTENDX = 1002;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTENDY = 1003;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTARTCOLOR = 1004;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTARTX = 1005;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTARTY = 1006;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNGRADIENTSTYLE = 1007;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNTEXTUREBACKCOLOR = 1008;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNTEXTUREFORECOLOR = 1009;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNTEXTURESTYLE = 1010;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNTRANSPARENCY = 1011;
	public static final int PROPERTY_WALLBOUNDFILLPATTERNTYPE = 1012;
	public static final int PROPERTY_WALLFILLPATTERNCOLOR = 1013;
	public static final int PROPERTY_WALLFILLPATTERNGRADIENTENDCOLOR = 1014;
	public static final int PROPERTY_WALLFILLPATTERNGRADIENTENDX = 1015;
	public static final int PROPERTY_WALLFILLPATTERNGRADIENTENDY = 1016;
	public static final int PROPERTY_WALLFILLPATTERNGRADIENTSTARTCOLOR = 1017;
	public static final int PROPERTY_WALLFILLPATTERNGRADIENTSTARTX = 1018;
	public static final int PROPERTY_WALLFILLPATTERNGRADIENTSTARTY = 1019;
	public static final int PROPERTY_WALLFILLPATTERNGRADIENTSTYLE = 1020;
	public static final int PROPERTY_WALLFILLPATTERNIMAGEHEIGHT = 1021;
	public static final int PROPERTY_WALLFILLPATTERNIMAGELAYOUT = 1022;
	public static final int PROPERTY_WALLFILLPATTERNIMAGEWIDTH = 1023;
	public static final int PROPERTY_WALLFILLPATTERNIMAGEX = 1024;
	public static final int PROPERTY_WALLFILLPATTERNIMAGEY = 1025;
	public static final int PROPERTY_WALLFILLPATTERNTEXTUREBACKCOLOR = 1026;
	public static final int PROPERTY_WALLFILLPATTERNTEXTUREFORECOLOR = 1027;
	public static final int PROPERTY_WALLFILLPATTERNTEXTURESTYLE = 1028;
	public static final int PROPERTY_WALLFILLPATTERNTRANSPARENCY = 1029;
	public static final int PROPERTY_WALLFILLPATTERNTYPE = 1030;
	public static final int PROPERTY_WIDTH = 1031;
	public static final int PROPERTY_WORDWRAP = 1032;
	/**
	 * "x" (1033) and "y" (1036) are single-letter names. Each precedes its hyperlink pair because
	 * the bare letter is their prefix.
	 */
	public static final int PROPERTY_X = 1033;
	public static final int PROPERTY_XHYPERLINK = 1034;
	public static final int PROPERTY_XHYPERLINKTARGET = 1035;
	public static final int PROPERTY_Y = 1036;
	public static final int PROPERTY_ZHYPERLINK = 1037;
	/**
	 * 1038 is the highest id. As long as each constant equals its name's position, a name appended
	 * after "zhyperlinktarget" would get the next id and change no existing one.
	 */
	public static final int PROPERTY_ZHYPERLINKTARGET = 1038;

	/**
	 * Id-to-name lookup by array position, with no table needed. It is package-private, so only
	 * classes in the same package can call it. For example, getPropertyName(PROPERTY_AXIS) reads
	 * element 16 and returns "axis", and getPropertyName(PROPERTY_AXISXINCREMENT) returns
	 * "axisxincrement".
	 */
	static final String getPropertyName(int index)
	{
		// Both bounds are checked, so a negative or too-large id returns null instead of throwing
		// ArrayIndexOutOfBoundsException. This includes the -1 that getPropertyID returns for an
		// unknown name, so passing an unknown name through both methods yields null.
		if (index >= 0 && index < PROPERTY_NAMES.length)
        	return PROPERTY_NAMES[index];
        
		// Null is the only not-found result, so callers must check for it before using the string.
		return null;
	}

	// Lazily built reverse lookup from property name to its index.
	private static Hashtable propertyIds = null;
	/**
	 * Builds the name-to-id map by walking PROPERTY_NAMES once and storing each name with its
	 * index boxed as an Integer. The only caller shown is getPropertyID, which calls it when the
	 * field is still null. The field is assigned a new empty table first and filled afterwards,
	 * and any earlier table is replaced, not extended.
	 */
	private static final void initPropertyIds()
	{
		// The initial capacity is taken from the array length, so it follows any change in the
		// number of names without a separate constant.
		propertyIds = new Hashtable(PROPERTY_NAMES.length);

		// Names are stored in index order. If a name ever appeared twice in the array, put would
		// replace the earlier mapping, and getPropertyID would return the later index.
		for (int i = 0; i<PROPERTY_NAMES.length; i++)
		{
			// The id is boxed because Hashtable holds only objects. Only intValue is read back
			// later, so whether Integer.valueOf returns a cached instance does not matter.
			propertyIds.put(PROPERTY_NAMES[i], Integer.valueOf(i));
		}
	}

	/**
	 * Case-insensitive name-to-id lookup that returns -1 for names not in the table. For example,
	 * "AxisXIncrement" is lowered to "axisxincrement", found at index 25 and returned as 25, which
	 * equals PROPERTY_AXISXINCREMENT. No trimming is done, so " axis" with a leading space returns
	 * -1. A null name throws NullPointerException at toLowerCase, even on the first call, after
	 * the table has been built.
	 */
	static final int getPropertyID(String name)
	{
		// The first call builds the map; every later call reuses it.
		if (propertyIds == null)
		{
			initPropertyIds();
		}
		// The stored keys are the lower-case array strings, so lowering the argument is what makes
		// "ABBR" and "abbr" both match. The cast is needed because the raw Hashtable returns
		// Object.
		Integer id = (Integer)propertyIds.get(name.toLowerCase());
		// Hashtable.get returns null for an absent key. That case maps to -1, which cannot be
		// mistaken for a real id because ids start at 0.
		if (id == null)
			return -1;
		else
			return id.intValue();
    }
}
