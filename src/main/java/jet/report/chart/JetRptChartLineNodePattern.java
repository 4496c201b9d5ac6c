/*
 * Holds the node style of a line chart as editable report properties and turns them into a
 * ChartNodeProperties object for drawing. The constructor clears the inherited properties and
 * groups, then registers shape, size, fill, transparency, border and highlight properties on this
 * object. getIndecialMap gives each registered name a fixed index. getNodeProperties reads each
 * property, converts unit sizes to pixels, and passes along any change-by formula, taking it from
 * the BL or the object source according to its flag. The getters and setters act on the same
 * property objects, so any change appears in the next getNodeProperties call.
 */
package jet.report.chart;

import chart.properties.ChartNodeProperties;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;
import jet.util.ValueToUnit;

/**
 * 折线图上的节点样式对象
 *
 */
public class JetRptChartLineNodePattern extends JRObjectTemplate
{
    //- begin 节点属性

    /** 节点图形样式 (整数值, 默认为: 6) */
    private JetEnumeration shapeStyle;

    /** 节点图形宽度 (绝对单位值)  */
    private JetUnitNumber shapeWidth;

    /** 节点图形高度 (绝对单位值)  */
    private JetUnitNumber shapeHeight;

    /**
     * 是否启用指定的最高点填充颜色 (逻辑值, 默认为: false)
     */
    private JetBoolean customHighestFill;

    /**
     * 是否启用指定的最低点填充颜色 (逻辑值, 默认为: false)
     */
    private JetBoolean customLowestFill;

    /**
     * 是否启用指定的一般点填充颜色 (逻辑值, 默认为: true)
     */
    private JetBoolean customNormalFill;

    /**
     * 普通值填充透明度 (默认为 0)
     */
    private JetNumber normalFillTransparency;

    /**
     * 最低点填充透明度 (默认为 0)
     */
    private JetNumber lowestFillTransparency;

    /**
     * 最高点填充透明度 (默认为 0)
     */
    private JetNumber highestFillTransparency;

    /**
     * 最高点填充颜色 (默认为: 红色. 当未定义"启用指定的最高点填充颜色")
     */
    private JetColor highestFillColor;

    /**
     * 最低点填充颜色 (默认为: 绿色. 当未定义"启用指定的最低点填充颜色")
     */
    private JetColor lowestFillColor;

    /**
     * 一般点填充颜色 (默认为: null. 当定义"启用指定的一般点填充颜色"
     */
    private JetColor normalFillColor;

    /**
     * 边框的颜色 (默认为: 黑色)
     */
    private JetColor borderColor;


    /**
     * 节点边框透明度 (默认为: 0)
     */
    private JetNumber borderTransparency;

    /**
     * 节点边框样式 (整数值, 默认为: 0)
     * @see #setNodeBorderPenStyle(int)
     */
    private JetEnumeration borderStyle;

    /**
     * 节点边框宽度 (绝对单位值)
     * @see #setNodeBorderPenThicknessInUnit(int)
     */
    private JetUnitNumber borderThickness;

    /**
     * Whether highlighted nodes are shown; registered as ShowHighLightNode with default false, and
     * all its change-bys are disabled in the constructor.
     */
    private JetBoolean showHighLight;

    /**
     * Color of highlighted nodes; registered as HighLightNodeColor with default orange.
     */
    private JetColor highLightColor;
    //- end 节点属性

    /**
     * 构造函数
     */
    public JetRptChartLineNodePattern()
    {
        // 清空外观属性
        removePropertiesAndGroups();

        // 节点属性
        shapeStyle = new JetEnumeration(this, "LineNodeStyle", 59);
        // Default shape style is 6, as the field comment states; getShapeStyle and
        // getNodeProperties read it back through intValue.
        shapeStyle.set(new Integer(6));

        shapeWidth = new JetUnitNumber(this, "LineNodeWidth");
        shapeWidth.set(10);

        shapeHeight = new JetUnitNumber(this, "LineNodeHeight");
        shapeHeight.set(10);
        // Width, height and, further down, border thickness accept no change-by from BL, format
        // templates or other sources, so getNodeProperties passes only their unit values converted
        // to pixels and no formula.
        shapeWidth.setCanChangeByBL(false);
        shapeWidth.setCanChangeByFmtt(false);
        shapeWidth.setCanChangeByOthers(false);
        shapeHeight.setCanChangeByBL(false);
        shapeHeight.setCanChangeByFmtt(false);
        shapeHeight.setCanChangeByOthers(false);

        customHighestFill = new JetBoolean(this, "CusHighestPointFillColor", false);

        customLowestFill = new JetBoolean(this, "CusLowestPointFillColor", false);

        customNormalFill = new JetBoolean(this, "CusNormalPointFillColor", true);

        // 三种填充透明度共用同一个属性
        JetNumber number = new JetNumber(this, "NormalFillColorTransparency",
                0);
        // All three fill transparency fields point to one JetNumber, so setting it through any of
        // the three getters changes the other two as well, and getIndecialMap holds a single
        // NormalFillColorTransparency entry for all of them.
        normalFillTransparency = highestFillTransparency = lowestFillTransparency = number;

        // Fill colors default to red for the highest point, green for the lowest and null for
        // normal points; the border color below defaults to black and is built with the same
        // fourth argument, true.
        highestFillColor = new JetColor(this, "HighestPointFillColor",
                Color.RED, true);

        lowestFillColor = new JetColor(this, "LowestPointFillColor",
                Color.GREEN, true);

        normalFillColor = new JetColor(this, "NormalPointFillColor",
                null, true);

        borderColor = new JetColor(this, "LineNodeBorderPenColor",
                Color.BLACK, true);

        borderTransparency = new JetNumber(this, "LineNodeBorderPenTransparency",
                0);

        borderThickness = new JetUnitNumber(this, "LineNodeBorderPenThickness");
        borderThickness.set(1);
        borderThickness.setCanChangeByBL(false);
        borderThickness.setCanChangeByFmtt(false);
        borderThickness.setCanChangeByOthers(false);

        borderStyle = new JetEnumeration(this, "LineNodeBorderPenStyle", 18);
        borderStyle.set(new Integer(0));



        // Highlight color and flag are built without the fourth constructor argument used by the
        // other colors, and all their change-bys are turned off, so getNodeProperties copies only
        // their plain values.
        highLightColor=new JetColor(this, "HighLightNodeColor"
        ,Color.orange);
        showHighLight=new JetBoolean(this,"ShowHighLightNode"
        ,false);
        highLightColor.enableAllChangeBys(false);
        showHighLight.enableAllChangeBys(false);
    }

    /**
     * 返回对象类型名. 可以在子类中覆盖此方法，以加长前缀
     * @return 扩展的类型
     */
    public String getInstancePrefix()
    {
        return "ChartLineNodePattern";
    }

    /**
     * 取得本对象的对象类型. 该对象类型根据包 jet.report
     * 中所提供的对象类型而定
     * @see JRObjectTemplate#getObjectType()
     */
    public int getObjectType()
    {
        return 76;
    }

    /**
     * 是否出现在导航树中
     * @return false
     */
    public boolean canBeBrowse()
    {
        return false;
    }

    /**
     * 取得对象属性索引哈希表
     * @return 属性索引哈希表
     */
    private static HashMap indecialMap = null;
    /**
     * Builds the name-to-index map once per class, under a lock on the runtime class, and shares
     * it among all instances. Indexes run from 0 to 15 in the listed order, e.g. LineNodeStyle is
     * 0 and ShowHighLightNode is 15. No entries come from the parent class, which matches the
     * constructor clearing the inherited properties.
     */
    public HashMap getIndecialMap()
    {
        if (indecialMap == null ) {
            synchronized (getClass()) {
                // The second check inside the lock stops a thread that waited on the lock from
                // building the map a second time.
                if ( indecialMap == null ) {
                    HashMap map = new HashMap();

                    int index = 0;
                    map.put("LineNodeStyle", index++);
                    map.put("LineNodeWidth", index++);
                    map.put("LineNodeHeight", index++);
                    map.put("CusHighestPointFillColor", index++);
                    map.put("CusLowestPointFillColor", index++);
                    map.put("CusNormalPointFillColor", index++);
                    map.put("HighestPointFillColor", index++);
                    map.put("LowestPointFillColor", index++);
                    map.put("NormalPointFillColor", index++);
                    map.put("NormalFillColorTransparency", index++);
                    map.put("LineNodeBorderPenColor", index++);
                    map.put("LineNodeBorderPenTransparency", index++);
                    map.put("LineNodeBorderPenThickness", index++);
                    map.put("LineNodeBorderPenStyle", index++);
                    map.put("HighLightNodeColor", index++);
                    map.put("ShowHighLightNode", index++);
                    // The map is assigned to the shared field only after all 16 entries have been
                    // put into it.
                    indecialMap = map;
                }
            }
        }
        return indecialMap;
    }

    /**
     * 获取本对象描述节点的属性对象
     *
     * @return 描述节点的属性对象
     */
    protected ChartNodeProperties getNodeProperties(boolean itIsEffectByBL)
    {
        // Builds a new properties object on each call from the current values. For each property
        // that supports change-by, isSetAnyChangeBy decides whether a formula is passed on: if
        // itIsEffectByBL is true, the change-by type is 1 and the BL formula is used; otherwise
        // the type is 2 and the object formula is used.
        ChartNodeProperties properties = new ChartNodeProperties();
        properties.setShapeStyle(shapeStyle.intValue());

        // Sizes are stored in units and converted to pixels here, so the properties object
        // receives pixel values.
        properties.setShapeWidth(ValueToUnit
                .convertUnitToPixel(shapeWidth.getUnit()));
        properties.setShapeHeight(ValueToUnit
                .convertUnitToPixel(shapeHeight.getUnit()));

        properties.setLFillClr( lowestFillColor.get() );
        // For the three fill colors the is-changeby flag is always written, false included. For
        // the custom flags, transparencies and border color below, it is written only when a
        // change-by exists, and otherwise keeps the value a new ChartNodeProperties holds.
        boolean bChangeBy = lowestFillColor.isSetAnyChangeBy();
        properties.setLFillClrIsChangeby( bChangeBy );
        if ( bChangeBy )
        {
            properties.setLFillClrChangebyType( itIsEffectByBL ? 1 : 2 );
            // Example: with a change-by set and itIsEffectByBL false, type 2 and the result of
            // getChangeByObject cast to String are stored as the lowest fill formula.
            properties.setLFillClrFormulaN( (String)( itIsEffectByBL ?
                    lowestFillColor.getChangeByBL() : lowestFillColor.getChangeByObject() ) );
        }


        properties.setCusLFill( customLowestFill.booleanValue() );
        bChangeBy = customLowestFill.isSetAnyChangeBy();
        if ( bChangeBy )
        {
            properties.setCusLFillIsChangeby( bChangeBy );
            properties.setCusLFillChangebyType( itIsEffectByBL ? 1 : 2 );
            properties.setCusLFillFormulaN( (String)( itIsEffectByBL ?
                    customLowestFill.getChangeByBL() : customLowestFill.getChangeByObject() ) );
        }

        // Because the three transparency fields share one property, the lowest, normal and highest
        // transparencies always receive the same value and the same formula.
        properties.setLFillClrTrans( lowestFillTransparency.floatValue() );
        bChangeBy = lowestFillTransparency.isSetAnyChangeBy();
        if ( bChangeBy )
        {
            properties.setLFillClrTransIsChangeby( bChangeBy );
            properties.setLFillClrTransChangebyType( itIsEffectByBL ? 1 : 2 );
            properties.setLFillClrTransFormulaN( (String)( itIsEffectByBL ?
                    lowestFillTransparency.getChangeByBL() : lowestFillTransparency.getChangeByObject() ) );
        }



        properties.setNFillClr( normalFillColor.get() );
        bChangeBy = normalFillColor.isSetAnyChangeBy();
        properties.setNFillClrIsChangeby( bChangeBy );
        if ( bChangeBy )
        {
            properties.setNFillClrChangebyType( itIsEffectByBL ? 1 : 2 );
            properties.setNFillClrFormulaN( (String)( itIsEffectByBL ?
                    normalFillColor.getChangeByBL() : normalFillColor.getChangeByObject() ) );
        }


        properties.setCusNFill( customNormalFill.booleanValue() );
        bChangeBy = customNormalFill.isSetAnyChangeBy();
        if ( bChangeBy )
        {
            properties.setCusNFillIsChangeby( bChangeBy );
            properties.setCusNFillChangebyType( itIsEffectByBL ? 1 : 2 );
            properties.setCusNFillFormulaN( (String)( itIsEffectByBL ?
                    customNormalFill.getChangeByBL() : customNormalFill.getChangeByObject() ) );
        }

        properties.setNFillClrTrans( normalFillTransparency.floatValue() );
        bChangeBy = normalFillTransparency.isSetAnyChangeBy();
        if ( bChangeBy )
        {
            properties.setNFillClrTransIsChangeby( bChangeBy );
            properties.setNFillClrTransChangebyType( itIsEffectByBL ? 1 : 2 );
            properties.setNFillClrTransFormulaN( (String)( itIsEffectByBL ?
                    normalFillTransparency.getChangeByBL() : normalFillTransparency.getChangeByObject() ) );
        }



        properties.setHFillClr( highestFillColor.get() );
        bChangeBy = highestFillColor.isSetAnyChangeBy();
        properties.setHFillClrIsChangeby( bChangeBy );
        if ( bChangeBy )
        {
            properties.setHFillClrChangebyType( itIsEffectByBL ? 1 : 2 );
            properties.setHFillClrFormulaN( (String)( itIsEffectByBL ?
                    highestFillColor.getChangeByBL() : highestFillColor.getChangeByObject() ) );
        }


        properties.setCusHFill( customHighestFill.booleanValue() );
        bChangeBy = customHighestFill.isSetAnyChangeBy();
        if ( bChangeBy )
        {
            properties.setCusHFillIsChangeby( bChangeBy );
            properties.setCusHFillChangebyType( itIsEffectByBL ? 1 : 2 );
            properties.setCusHFillFormulaN( (String)( itIsEffectByBL ?
                    customHighestFill.getChangeByBL() : customHighestFill.getChangeByObject() ) );
        }

        properties.setHFillClrTrans( highestFillTransparency.floatValue() );
        bChangeBy = highestFillTransparency.isSetAnyChangeBy();
        if ( bChangeBy )
        {
            properties.setHFillClrTransIsChangeby( bChangeBy );
            properties.setHFillClrTransChangebyType( itIsEffectByBL ? 1 : 2 );
            properties.setHFillClrTransFormulaN( (String)( itIsEffectByBL ?
                    highestFillTransparency.getChangeByBL() : highestFillTransparency.getChangeByObject() ) );
        }




        // Border color and transparency follow the same change-by pattern; border style and
        // thickness carry no formula.
        properties.setBorderClr( borderColor.get() );
        bChangeBy = borderColor.isSetAnyChangeBy();
        if ( bChangeBy )
        {
            properties.setBorderClrIsChangeby( bChangeBy );
            properties.setBorderClrChangebyType( itIsEffectByBL ? 1 : 2 );
            properties.setBorderClrFormulaN( (String)( itIsEffectByBL ?
                    borderColor.getChangeByBL() : borderColor.getChangeByObject() ) );
        }

        properties.setBorderClrTrans( borderTransparency.floatValue() );
        bChangeBy = borderTransparency.isSetAnyChangeBy();
        if ( bChangeBy )
        {
            properties.setBorderClrTransIsChangeby( bChangeBy );
            properties.setBorderClrTransChangebyType( itIsEffectByBL ? 1 : 2 );
            properties.setBorderClrTransFormulaN( (String)( itIsEffectByBL ?
                    borderTransparency.getChangeByBL() : borderTransparency.getChangeByObject() ) );
        }


        properties.setBorderStyle(borderStyle.intValue());

        properties.setBorderThickness(ValueToUnit.convertUnitToPixel(borderThickness
                .getUnit()));

        // Highlight values are copied without formulas, since the constructor disables their
        // change-bys.
        properties.setHighLightNodeClr(highLightColor.get());

        properties.setShowHighLightNode(showHighLight.booleanValue());
        return properties;
    }

    /**
     * Shape and border getters return plain values: the style as an int and sizes in units, not
     * pixels.
     */
    public int getShapeStyle()
    {
        return shapeStyle.intValue();
    }

    public int getShapeWidthInUnit()
    {
        return shapeWidth.getUnit();
    }

    public int getShapeHeightInUnit()
    {
        return shapeHeight.getUnit();
    }

    /**
     * These getters return the property objects themselves, so callers can set values or change-by
     * formulas on them directly.
     */
    public JetBoolean getIsCustomizedHighestPointFillColorProperty()
    {
        return customHighestFill;
    }

    public JetBoolean getIsCustomizedLowestPointFillColorProperty()
    {
        return customLowestFill;
    }

    public JetBoolean getIsCustomizedNormalPointFillColorProperty()
    {
        return customNormalFill;
    }


    public JetNumber getNormalPointFillColorTransparencyProperty()
    {
        return normalFillTransparency;
    }

    /**
     * Returns the same object as the normal and lowest transparency getters.
     */
    public JetNumber getHighestPointFillColorTransparencyProperty()
    {
        return highestFillTransparency;
    }

    public JetNumber getLowestPointFillColorTransparencyProperty()
    {
        return lowestFillTransparency;
    }



    public JetColor getNormalPointFillColorProperty()
    {
        return normalFillColor;
    }

    public JetColor getHighestPointFillColorProperty()
    {
        return highestFillColor;
    }

    public JetColor getLowestPointFillColoryProperty()
    {
        return lowestFillColor;
    }

    public JetColor getNodeBorderPenColorProperty()
    {
        return borderColor;
    }

    public JetNumber getNodeBorderPenColorTransparencyProperty()
    {
        return borderTransparency;
    }

    public int getNodeBorderPenThicknessInUnit()
    {
        return borderThickness.getUnit();
    }

    public int getNodeBorderPenStyle()
    {
        return borderStyle.intValue();
    }

    /**
     * The int is boxed for the enumeration; getNodeProperties reads it back through intValue.
     */
    public void setShapeStyle(int shape)
    {
        shapeStyle.set(new Integer(shape));
    }

    /**
     * Width, height and thickness setters take unit values, which getNodeProperties converts to
     * pixels.
     */
    public void setShapeWidthInUnit(int width)
    {
        shapeWidth.setUnitValue(width);
    }

    public void setShapeHeightInUnit(int height)
    {
        shapeHeight.setUnitValue(height);
    }

    public void setNodeBorderPenStyle(int style)
    {
        borderStyle.set(new Integer(style));
    }
    public void setNodeBorderPenThicknessInUnit(int thickness)
    {
        borderThickness.setUnitValue(thickness);
    }
    /**
     * The highlight accessors read and write plain values, not the property objects.
     */
    public void sethLightNodeColor(Color color)
    {
        highLightColor.set(color);
    }
    public Color gethLightNodeColor()
    {
        return highLightColor.get();
    }
    public boolean isShowHLightNode()
    {
        return showHighLight.booleanValue();
    }
    public void setIsShowHLightNode(boolean show)
    {
        showHighLight.set(show);
    }

}
