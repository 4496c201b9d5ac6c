/*
 * Stores how the nodes of a line are drawn as plain fields with accessors and no further logic.
 * The border and each of the normal, low and high fills have a static color or transparency, plus
 * a group of three fields: a flag that a formula drives the value, an int code for the kind of
 * change, and the formula text. Nothing here ties a group together: setting the flag checks
 * neither the formula nor the type, so the code that draws the node must decide what a flag
 * without a formula means. Flags with boxed setters turn null into false, and every field starts
 * at its Java default.
 */
package chart.properties;

import java.awt.Color;

/**
 * The properties of the nodes of a line: the shape, the border and the fills of the node in its
 * normal, low and high state. A fill or border whose value a formula changes keeps the formula
 * and the kind of change beside the static value.
 */
public class ChartNodeProperties
{
	/**
	 * borderClr and the fill colors start null until set; a reader must handle a node with no
	 * color.
	 */
	private Color borderClr;
	private float borderClrTrans;
	/**
	 * borderStringColor and borderStringTrans keep the border color and transparency as text, each
	 * with its own change type; they are separate from borderClr and borderClrTrans, and setting
	 * one never updates the other.
	 */
	private String borderStringColor;
	private int borderStringColorChangebyT;
	private String borderStringTrans;
	private int borderStringTransChangebyT;
	private int borderStyle;
	private int borderThickness;
	/**
	 * cusHFill, cusLFill and cusNFill start false; their boxed setters keep a null as false.
	 */
	private boolean cusHFill;
	private boolean cusLFill;
	private boolean cusNFill;
	/**
	 * With cusNFillIsChangeby these two fields form the formula group of cusNFill; the int starts
	 * at 0 and the formula at null.
	 */
	private int cusNFillChangebyType;
	private String cusNFillFormulaN;
	private Color hFillClr;
	private Color highLightNodeClr;
	private Color lFillClr;
	private Color nFillClr;
	/**
	 * A float; nFillClrTrans has only this float setter, while the border transparency also has an
	 * int one.
	 */
	private float nFillClrTrans;
	/**
	 * shapeHeight, shapeStyle and shapeWidth are stored without any range check; a zero or
	 * negative size is kept as given.
	 */
	private int shapeHeight;
	private int shapeStyle;
	private int shapeWidth;
	/**
	 * showHighLightNode and highLightNodeClr are separate values; setting the color does not
	 * switch the flag on.
	 */
	private boolean showHighLightNode;
	private boolean cusNFillIsChangeby;
	/**
	 * The three borderClr fields are the formula group of borderClr, and the three borderClrTrans
	 * fields that of borderClrTrans; the static values stay as set.
	 */
	private int borderClrChangebyType;
	private String borderClrFormulaN;
	private boolean borderClrIsChangeby;
	private int borderClrTransChangebyType;
	private String borderClrTransFormulaN;
	private boolean borderClrTransIsChangeby;
	/**
	 * The cusHFill and cusLFill groups below match the cusNFill group above: a flag, a change type
	 * and a formula.
	 */
	private int cusHFillChangebyType;
	private String cusHFillFormulaN;
	private boolean cusHFillIsChangeby;
	private int cusLFillChangebyType;
	private String cusLFillFormulaN;
	private boolean cusLFillIsChangeby;
	/**
	 * The hFillClr, lFillClr and nFillClr groups belong to the high, low and normal fill colors,
	 * and each fill's transparency has its own group beside it.
	 */
	private int hFillClrChangebyType;
	private String hFillClrFormulaN;
	private boolean hFillClrIsChangeby;
	/**
	 * hFillClrTrans and lFillClrTrans hold the transparency of the high and low fills as floats,
	 * starting at 0.
	 */
	private float hFillClrTrans;
	private int hFillClrTransChangebyType;
	private String hFillClrTransFormulaN;
	private boolean hFillClrTransIsChangeby;
	private int lFillClrChangebyType;
	private String lFillClrFormulaN;
	private boolean lFillClrIsChangeby;
	private float lFillClrTrans;
	private int lFillClrTransChangebyType;
	private String lFillClrTransFormulaN;
	private boolean lFillClrTransIsChangeby;
	private int nFillClrChangebyType;
	private String nFillClrFormulaN;
	private boolean nFillClrIsChangeby;
	private int nFillClrTransChangebyType;
	private String nFillClrTransFormulaN;
	private boolean nFillClrTransIsChangeby;

	public Color getBorderClr()
	{
		return borderClr;
	}

	public void setBorderClr(Color borderClr)
	{
		this.borderClr = borderClr;
	}

	public float getBorderClrTrans()
	{
		return borderClrTrans;
	}

	/**
	 * The int is widened to float, so 50 and 50f store the same value; the scale of the
	 * transparency is not fixed here.
	 */
	public void setBorderClrTrans(int borderClrTrans)
	{
		this.borderClrTrans = borderClrTrans;
	}

	public void setBorderClrTrans(float borderClrTrans)
	{
		this.borderClrTrans = borderClrTrans;
	}

	public String getBorderStringColor()
	{
		return borderStringColor;
	}

	public void setBorderStringColor(String borderStringColor)
	{
		this.borderStringColor = borderStringColor;
	}

	public int getBorderStringColorChangebyT()
	{
		return borderStringColorChangebyT;
	}

	public void setBorderStringColorChangebyT(int borderStringColorChangebyT)
	{
		this.borderStringColorChangebyT = borderStringColorChangebyT;
	}

	public String getBorderStringTrans()
	{
		return borderStringTrans;
	}

	public void setBorderStringTrans(String borderStringTrans)
	{
		this.borderStringTrans = borderStringTrans;
	}

	public int getBorderStringTransChangebyT()
	{
		return borderStringTransChangebyT;
	}

	public void setBorderStringTransChangebyT(int borderStringTransChangebyT)
	{
		this.borderStringTransChangebyT = borderStringTransChangebyT;
	}

	public int getBorderStyle()
	{
		return borderStyle;
	}

	public void setBorderStyle(int borderStyle)
	{
		this.borderStyle = borderStyle;
	}

	public int getBorderThickness()
	{
		return borderThickness;
	}

	public void setBorderThickness(int borderThickness)
	{
		this.borderThickness = borderThickness;
	}

	public boolean getCusHFill()
	{
		return cusHFill;
	}

	/**
	 * Java picks this overload for a Boolean argument and the primitive one for a boolean, so a
	 * null from boxed data ends up as false.
	 */
	public void setCusHFill(Boolean cusHFill)
	{
		this.cusHFill = cusHFill != null && cusHFill.booleanValue();
	}

	public void setCusHFill(boolean cusHFill)
	{
		this.cusHFill = cusHFill;
	}

	public boolean getCusLFill()
	{
		return cusLFill;
	}

	public void setCusLFill(Boolean cusLFill)
	{
		this.cusLFill = cusLFill != null && cusLFill.booleanValue();
	}

	public void setCusLFill(boolean cusLFill)
	{
		this.cusLFill = cusLFill;
	}

	public boolean getCusNFill()
	{
		return cusNFill;
	}

	public void setCusNFill(Boolean cusNFill)
	{
		this.cusNFill = cusNFill != null && cusNFill.booleanValue();
	}

	public void setCusNFill(boolean cusNFill)
	{
		this.cusNFill = cusNFill;
	}

	public int getCusNFillChangebyType()
	{
		return cusNFillChangebyType;
	}

	public void setCusNFillChangebyType(int cusNFillChangebyType)
	{
		this.cusNFillChangebyType = cusNFillChangebyType;
	}

	public String getCusNFillFormulaN()
	{
		return cusNFillFormulaN;
	}

	public void setCusNFillFormulaN(String cusNFillFormulaN)
	{
		this.cusNFillFormulaN = cusNFillFormulaN;
	}

	public Color getHFillClr()
	{
		return hFillClr;
	}

	public void setHFillClr(Color hFillClr)
	{
		this.hFillClr = hFillClr;
	}

	public Color getHighLightNodeClr()
	{
		return highLightNodeClr;
	}

	public void setHighLightNodeClr(Color highLightNodeClr)
	{
		this.highLightNodeClr = highLightNodeClr;
	}

	public Color getLFillClr()
	{
		return lFillClr;
	}

	public void setLFillClr(Color lFillClr)
	{
		this.lFillClr = lFillClr;
	}

	public Color getNFillClr()
	{
		return nFillClr;
	}

	public void setNFillClr(Color nFillClr)
	{
		this.nFillClr = nFillClr;
	}

	public float getNFillClrTrans()
	{
		return nFillClrTrans;
	}

	public void setNFillClrTrans(float nFillClrTrans)
	{
		this.nFillClrTrans = nFillClrTrans;
	}

	public int getShapeHeight()
	{
		return shapeHeight;
	}

	public void setShapeHeight(int shapeHeight)
	{
		this.shapeHeight = shapeHeight;
	}

	public int getShapeStyle()
	{
		return shapeStyle;
	}

	public void setShapeStyle(int shapeStyle)
	{
		this.shapeStyle = shapeStyle;
	}

	public int getShapeWidth()
	{
		return shapeWidth;
	}

	public void setShapeWidth(int shapeWidth)
	{
		this.shapeWidth = shapeWidth;
	}

	public boolean getShowHighLightNode()
	{
		return showHighLightNode;
	}

	public void setShowHighLightNode(Boolean showHighLightNode)
	{
		this.showHighLightNode = showHighLightNode != null && showHighLightNode.booleanValue();
	}

	public void setShowHighLightNode(boolean showHighLightNode)
	{
		this.showHighLightNode = showHighLightNode;
	}

	public boolean isCusNFillIsChangeby()
	{
		return cusNFillIsChangeby;
	}

	public void setCusNFillIsChangeby(boolean cusNFillIsChangeby)
	{
		this.cusNFillIsChangeby = cusNFillIsChangeby;
	}

	/**
	 * Each setter from here on stores one value of a group and nothing else; to drive a value by a
	 * formula the caller sets the flag, the type and the formula separately, and may do so in any
	 * order.
	 */
	public void setBorderClrChangebyType(int borderClrChangebyType)
	{
		this.borderClrChangebyType = borderClrChangebyType;
	}

	public void setBorderClrFormulaN(String borderClrFormulaN)
	{
		this.borderClrFormulaN = borderClrFormulaN;
	}

	public void setBorderClrIsChangeby(boolean borderClrIsChangeby)
	{
		this.borderClrIsChangeby = borderClrIsChangeby;
	}

	public void setBorderClrTransChangebyType(int borderClrTransChangebyType)
	{
		this.borderClrTransChangebyType = borderClrTransChangebyType;
	}

	public void setBorderClrTransFormulaN(String borderClrTransFormulaN)
	{
		this.borderClrTransFormulaN = borderClrTransFormulaN;
	}

	public void setBorderClrTransIsChangeby(boolean borderClrTransIsChangeby)
	{
		this.borderClrTransIsChangeby = borderClrTransIsChangeby;
	}

	public void setCusHFillChangebyType(int cusHFillChangebyType)
	{
		this.cusHFillChangebyType = cusHFillChangebyType;
	}

	public void setCusHFillFormulaN(String cusHFillFormulaN)
	{
		this.cusHFillFormulaN = cusHFillFormulaN;
	}

	public void setCusHFillIsChangeby(boolean cusHFillIsChangeby)
	{
		this.cusHFillIsChangeby = cusHFillIsChangeby;
	}

	public void setCusLFillChangebyType(int cusLFillChangebyType)
	{
		this.cusLFillChangebyType = cusLFillChangebyType;
	}

	public void setCusLFillFormulaN(String cusLFillFormulaN)
	{
		this.cusLFillFormulaN = cusLFillFormulaN;
	}

	public void setCusLFillIsChangeby(boolean cusLFillIsChangeby)
	{
		this.cusLFillIsChangeby = cusLFillIsChangeby;
	}

	public void setHFillClrChangebyType(int hFillClrChangebyType)
	{
		this.hFillClrChangebyType = hFillClrChangebyType;
	}

	public void setHFillClrFormulaN(String hFillClrFormulaN)
	{
		this.hFillClrFormulaN = hFillClrFormulaN;
	}

	public void setHFillClrIsChangeby(boolean hFillClrIsChangeby)
	{
		this.hFillClrIsChangeby = hFillClrIsChangeby;
	}

	/**
	 * Unlike the border transparency this has no int overload, so an int argument is widened to
	 * float by the language.
	 */
	public void setHFillClrTrans(float hFillClrTrans)
	{
		this.hFillClrTrans = hFillClrTrans;
	}

	public void setHFillClrTransChangebyType(int hFillClrTransChangebyType)
	{
		this.hFillClrTransChangebyType = hFillClrTransChangebyType;
	}

	public void setHFillClrTransFormulaN(String hFillClrTransFormulaN)
	{
		this.hFillClrTransFormulaN = hFillClrTransFormulaN;
	}

	public void setHFillClrTransIsChangeby(boolean hFillClrTransIsChangeby)
	{
		this.hFillClrTransIsChangeby = hFillClrTransIsChangeby;
	}

	public void setLFillClrChangebyType(int lFillClrChangebyType)
	{
		this.lFillClrChangebyType = lFillClrChangebyType;
	}

	public void setLFillClrFormulaN(String lFillClrFormulaN)
	{
		this.lFillClrFormulaN = lFillClrFormulaN;
	}

	public void setLFillClrIsChangeby(boolean lFillClrIsChangeby)
	{
		this.lFillClrIsChangeby = lFillClrIsChangeby;
	}

	public void setLFillClrTrans(float lFillClrTrans)
	{
		this.lFillClrTrans = lFillClrTrans;
	}

	public void setLFillClrTransChangebyType(int lFillClrTransChangebyType)
	{
		this.lFillClrTransChangebyType = lFillClrTransChangebyType;
	}

	public void setLFillClrTransFormulaN(String lFillClrTransFormulaN)
	{
		this.lFillClrTransFormulaN = lFillClrTransFormulaN;
	}

	public void setLFillClrTransIsChangeby(boolean lFillClrTransIsChangeby)
	{
		this.lFillClrTransIsChangeby = lFillClrTransIsChangeby;
	}

	public void setNFillClrChangebyType(int nFillClrChangebyType)
	{
		this.nFillClrChangebyType = nFillClrChangebyType;
	}

	public void setNFillClrFormulaN(String nFillClrFormulaN)
	{
		this.nFillClrFormulaN = nFillClrFormulaN;
	}

	public void setNFillClrIsChangeby(boolean nFillClrIsChangeby)
	{
		this.nFillClrIsChangeby = nFillClrIsChangeby;
	}

	public void setNFillClrTransChangebyType(int nFillClrTransChangebyType)
	{
		this.nFillClrTransChangebyType = nFillClrTransChangebyType;
	}

	public void setNFillClrTransFormulaN(String nFillClrTransFormulaN)
	{
		this.nFillClrTransFormulaN = nFillClrTransFormulaN;
	}

	public void setNFillClrTransIsChangeby(boolean nFillClrTransIsChangeby)
	{
		this.nFillClrTransIsChangeby = nFillClrTransIsChangeby;
	}

}
