/*
 * Builds the axis set for a chart area that holds exactly one chart type, and hands both to the
 * plot area before writing. Callers supply an X axis (category, value or date), a Y value axis and
 * titles through the setters; prepareWriting reads those fields and may replace them, so it must
 * run after the setters. It picks one X axis the chart type supports, preferring one the caller
 * supplied, and creates hidden placeholder axes where the type needs one and none was given. It
 * gives each axis a fixed id and links each axis to the axis it crosses, copying crossing settings
 * between paired axes. It then passes the axes to plotArea and gives the chart type the matching
 * ids in the same order.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.api.chart.DateAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

public class SingleChartArea extends ChartArea {
    /**
     * Only one of these three X-axis candidates is used by prepareWriting; the check order is
     * category, then value, then date.
     */
    private CategoryAxis categoryAxis;
    private ValueAxis valueAxis;
    private DateAxis dateAxis;

    private Title xAxisTitle;
    /**
     * Y value axis; prepareWriting ignores it when the chart type has no Y value axis, and creates
     * a hidden one when the type has one but none was set.
     */
    private ValueAxis yAxis;
    private Title yAxisTitle;
    /**
     * Never null, enforced by the constructor; every support query and the written type come from
     * it.
     */
    private CommonChartType chartType;

    public SingleChartArea(CommonChartType chartType){
        if(chartType==null)
            throw new NullPointerException("The parameter chartType can not be null.");
        this.chartType = chartType;
    }

    protected void prepareWriting() {
        super.prepareWriting();

        // The two vectors grow in step, so the id at position i belongs to the axis at position i;
        // entries are added in X, Y, series order.
        Vector allAxes = new Vector(3);
        Vector axesIds = new Vector(3);

        // The series axis comes from the 3D chart type, not from a field here; a placeholder made
        // below lives only in this local and the axes array.
        SeriesAxis zAxis = null;
        if((chartType instanceof Common3DChartType) && ((Common3DChartType)chartType).getZAxis()!=null){
            zAxis = ((Common3DChartType)chartType).getZAxis();
        }
        // -1 means the role is absent. Ids are fixed per role: 0 category, 1 value X, 2 date, 3 Y,
        // 4 series. At most one of the first three ends up set.
        int catAxisId = -1;
        int valAxisId = -1;
        int dateAxisId = -1;
        int yAxisId = -1;
        int seriesAxisId = -1;

        // A caller-supplied axis the type supports wins. Example: a stock chart (category and date
        // X axes) with only dateAxis set fails the first test because categoryAxis is null and the
        // second because value X is unsupported, so the date axis gets id 2.
        if(chartType.supportsXCategoryAxis() && categoryAxis!=null)
            catAxisId=0;
        else if(chartType.supportsXValueAxis() && valueAxis!=null)
            valAxisId=1;
        else if (chartType.supportsXDateAxis() && dateAxis!=null)
            dateAxisId=2;
        else{
            // No usable supplied axis: a hidden axis of the first supported kind is created. If
            // the type supports none of the three, the chart gets no X axis.
            if(chartType.supportsXCategoryAxis()){
                catAxisId=0;
                categoryAxis = new CategoryAxis();
                categoryAxis.setVisible(false);
            }else if(chartType.supportsXValueAxis()){
                valAxisId=1;
                valueAxis = new ValueAxis();
                valueAxis.setVisible(false);
            }else if (chartType.supportsXDateAxis()){
                dateAxisId=2;
                dateAxis = new DateAxis();
                dateAxis.setVisible(false);
            }
        }

        if(chartType.supportsYValueAxis()){
            yAxisId=3;
            if(yAxis==null){
                yAxis = new ValueAxis();
                yAxis.setVisible(false);
            }
        }

        if(chartType.supportsZSeriesAxis()){
            seriesAxisId=4;
            if(zAxis==null){
                zAxis = new SeriesAxis();
                zAxis.setVisible(false);
            }
        }

        //category axis
        if(catAxisId>=0){
            if(xAxisTitle!=null)
                categoryAxis.setTitle(xAxisTitle);
            categoryAxis.setId(catAxisId);
            // The X axis crosses the Y axis when there is one, otherwise the series axis.
            if(yAxisId>=0){
                categoryAxis.setCrossAxisId(yAxisId);
                // A cross position is applied only when greater than zero. Otherwise, if the max
                // flag was set, the Y axis crosses setting becomes 2 when the flag is true and 3
                // when it is false.
                if(categoryAxis.getYAxisCrossPosition()>0)
                    yAxis.setCrossesAt(categoryAxis.getYAxisCrossPosition());
                else if(categoryAxis.getIsYAxisCrossMaxSet()){
                    yAxis.setCrosses(categoryAxis.getIsYAxisCrossMax()?(byte)2:(byte)3);
                }
                if(categoryAxis.getIsYAxisOnTickMark())
                    yAxis.setCrossBetween((byte) 2);
            }else if(seriesAxisId>=0){
                categoryAxis.setCrossAxisId(seriesAxisId);
            }
            // Radar charts only: hide category labels when the chart asks for that. A default
            // major gridline is added only if a visible Y axis exists, so a hidden placeholder Y
            // axis adds none.
            if(chartType instanceof RadarChartType){
                if(!((RadarChartType)chartType).getIsShowCategoryLabel()){
                    categoryAxis.setTickMarkLabel((byte) 0);
                }
                if(yAxis!=null && yAxis.isVisible() && categoryAxis.getMajorGridLine()==null){
                    categoryAxis.setMajorGridLine(new LineStyle());
                }
            }
            allAxes.add(categoryAxis);
            axesIds.add((Integer)catAxisId);
        }else if(valAxisId>=0){
            if(xAxisTitle!=null)
                valueAxis.setTitle(xAxisTitle);
            valueAxis.setId(valAxisId);
            if(yAxisId>=0){
                valueAxis.setCrossAxisId(yAxisId);
                // Unlike the category path, this uses an explicit "position set" flag rather than
                // a greater-than-zero test, and has no on-tick-mark step.
                if(valueAxis.getCatAxisCrossPositionSet())
                    yAxis.setCrossesAt(valueAxis.getCatAxisCrossPosition());
                else if(valueAxis.getIsXAxisCrossMaxSet())
                    yAxis.setCrosses(valueAxis.getIsXAxisCrossMax()?(byte)2:(byte)3);
            }else if(seriesAxisId>=0){
                valueAxis.setCrossAxisId(seriesAxisId);
            }
            allAxes.add(valueAxis);
            axesIds.add((Integer)valAxisId);
        }else if(dateAxisId>=0){
            if(xAxisTitle!=null)
                dateAxis.setTitle(xAxisTitle);
            dateAxis.setId(dateAxisId);
            if(yAxisId>=0){
                dateAxis.setCrossAxisId(yAxisId);
                if(dateAxis.getIsYAxisCrossPositionSet())
                    yAxis.setCrossesAt(dateAxis.getYAxisCrossPosition());
                else if(dateAxis.getIsYAxisCrossMaxSet()){
                    yAxis.setCrosses(dateAxis.getIsYAxisCrossMax()?(byte)2:(byte)3);
                }
                if(dateAxis.getIsYAxisOnTickMark())
                    yAxis.setCrossBetween((byte) 2);
            }else if(seriesAxisId>=0){
                dateAxis.setCrossAxisId(seriesAxisId);
            }
            allAxes.add(dateAxis);
            axesIds.add((Integer)dateAxisId);
        }

        //value axis
        if(yAxisId>=0){
            if(yAxisTitle!=null)
                yAxis.setTitle(yAxisTitle);
            yAxis.setId(yAxisId);
            if(catAxisId>=0){
                yAxis.setCrossAxisId(catAxisId);
                if(yAxis.getCatAxisCrossPositionSet())
                    categoryAxis.setCrossesAt(yAxis.getCatAxisCrossPosition());
                else if(yAxis.getIsXAxisCrossMaxSet())
                    categoryAxis.setCrosses(yAxis.getIsXAxisCrossMax()?(byte)2:(byte)3);
            }else if(valAxisId>=0){
                yAxis.setCrossAxisId(valAxisId);
                if(yAxis.getCatAxisCrossPositionSet())
                    valueAxis.setCrossesAt(yAxis.getCatAxisCrossPosition());
                else if(yAxis.getIsXAxisCrossMaxSet())
                    valueAxis.setCrosses(yAxis.getIsXAxisCrossMax()?(byte)2:(byte)3);
            }else if(dateAxisId>=0){
                yAxis.setCrossAxisId(dateAxisId);
                if(yAxis.getCatAxisCrossPositionSet())
                    dateAxis.setCrossesAt(yAxis.getCatAxisCrossPosition());
                else if(yAxis.getIsXAxisCrossMaxSet())
                    dateAxis.setCrosses(yAxis.getIsXAxisCrossMax()?(byte)2:(byte)3);
            }else if(seriesAxisId>=0){
                yAxis.setCrossAxisId(seriesAxisId);
            }
            allAxes.add(yAxis);
            axesIds.add((Integer)yAxisId);
        }

        //series axis
        if(seriesAxisId>=0){
            // The series-axis title is read from the 3D chart type, since this class has no
            // z-title field.
            if((chartType instanceof Common3DChartType) && ((Common3DChartType)chartType).getZAxisTitle()!=null)
                zAxis.setTitle(((Common3DChartType)chartType).getZAxisTitle());
            zAxis.setId(seriesAxisId);
            // The series axis crosses the X axis if there is one, otherwise the Y axis.
            if(catAxisId>=0){
                zAxis.setCrossAxisId(catAxisId);
            }else if(valAxisId>=0){
                zAxis.setCrossAxisId(valAxisId);
            }else if(dateAxisId>=0){
                zAxis.setCrossAxisId(dateAxisId);
            }else if(yAxisId>=0){
                zAxis.setCrossAxisId(yAxisId);
            }
            allAxes.add(zAxis);
            axesIds.add((Integer)seriesAxisId);
        }

        // Every element added above is an Axis, so the cast does not fail.
        Axis[] axes = new Axis[allAxes.size()];
        for (int j = 0; j < allAxes.size(); j++)
            axes[j] = (Axis)allAxes.get(j);
        plotArea.setAxes(axes);

        plotArea.setChartTypes(new ChartType[]{chartType});

        int[] axesIdsInt = new int[axesIds.size()];
        for(int k=0;k<axesIdsInt.length;k++)
            axesIdsInt[k] = (Integer)axesIds.get(k);
        // Ids are in the same order as the axes. For example, a category chart with a Y axis gives
        // [0, 3]; a 3D one with a series axis gives [0, 3, 4].
        chartType.setAxisIds(axesIdsInt);
    }

    /**
     * Each setter casts the API interface to its implementation class, so any other implementation
     * throws ClassCastException.
     */
    public void setXAxisInfo(CatAxisInfo xAxisInfo) {
        categoryAxis = (CategoryAxis)xAxisInfo;
    }

    public void setXAxisInfo(ValAxisInfo xAxisInfo) {
        valueAxis = (ValueAxis)xAxisInfo;
    }

    public void setXAxisTitle(TitleInfo title) {
        xAxisTitle = (Title)title;
    }

    public void setYAxisInfo(ValAxisInfo yAxisInfo) {
        yAxis = (ValueAxis) yAxisInfo;
    }

    public void setYAxisTitle(TitleInfo title) {
        yAxisTitle = (Title)title;
    }

    /**
     * Writes nothing for chart types that are not 3D.
     */
    void write3DProps(XMLStreamWriter xmlWriter, NoneRelsPart part) throws XlsxDocumentException {
        if(chartType instanceof Common3DChartType)
            ((Common3DChartType)chartType).write3DProps(xmlWriter, part);
    }

    public TypeInfo[] getTypeList() {
        return new TypeInfo[]{chartType};
    }

    /**
     * A single chart type is never a combination.
     */
    public boolean isComboChart() {
        return false;
    }

    public boolean supportCategoryXAxis() {
        if(chartType.supportsXCategoryAxis())
            return true;
        else
            return false;
    }

    public boolean supportValueYAxis() {
        return chartType.supportsYValueAxis();
    }

    public boolean supportValueXAxis() {
        if(chartType.supportsXValueAxis())
            return true;
        else
            return false;
    }

    public TitleInfo getYAxisTitle() {
        return yAxisTitle;
    }

    public TitleInfo getXAxisTitle() {
        return xAxisTitle;
    }

	public void setXAxisInfo(DateAxisInfo xAxisInfo) {
		this.dateAxis = (DateAxis) xAxisInfo;
	}

	public boolean supportDateXAxis() {
		return chartType.supportsXDateAxis();
	}
}
