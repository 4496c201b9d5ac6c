/*
 * Turns raw chart data blocks into per-series value lists for a one-dimensional chart, and from
 * them derives the matrices, ranges, sums and legend labels that rendering reads. initDataSeries
 * builds the series from dataBlock and then runs one of two builders: formatValues, which applies
 * log, stacking and sign handling to a [series][category] matrix, or buildStringValues for string
 * data. calculateMinMax, the percent helpers and getValue read that formatted matrix, while the
 * sum, hint and neighbour helpers read the raw series. setChartConditions loads show-value
 * conditions and initCondition expands them per cell, in that order, before getSubCondition and
 * the conditional legends can return anything. The legend methods share displayLabelIndex, which
 * each filtering pass resets and refills with the indexes of empty series.
 */
package chart.data;

import chart.ChartLegendLabel;
import chart.ChartPlatform;
import chart.ChartShowValueCondition;
import chart.ChartShowValueInfo;
import chart.ChartShowValueSubCondition;
import chart.util.ChartMath;
import chart.util.ChartRenderTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Every matrix held here is indexed [series][category], with series counted across all blocks of
 * dataBlock.
 */
public class Chart1DDataSet extends ChartDataSet {
    /**
     * Fixed fractions between 0 and 1 that the fake-data builders use as [category][series] scale
     * factors into the min..max range; with four rows and four columns they cover at most four
     * categories and four series.
     */
    static final float fakeData[][] = {
        {0.54f, 0.75f, 0.85f, 0.75f},
        {0.92f, 0.6f, 0.7f, 0.6f},
        {0.68f, 0.87f, 0.37f, 0.67f},
        {0.38f, 0.77f, 0.27f, 0.87f},
    };

    /**
     * Range stored by calculateMinMax; both bounds restart at 0 on every pass, so the range always
     * contains zero.
     */
    double min, max;
    /**
     * Display values per [series][category] after formatValues has applied log, stacking or sign
     * handling; not built on the string path.
     */
    Number formatedValues[][];
    /**
     * Untransformed values per [series][category], copied row by row in formatValues before any
     * transform runs.
     */
    Number originValues[][];
    ChartShowValueCondition[] showValueConditions; // 每个显示值对应的动态图例条件

    // 获取图例时记录值全为0的序列下标
    private Vector displayLabelIndex;
    /**
     * When true, conditions(i) treats a series whose values are all null or zero as empty, which
     * keeps it out of some legends and records its index in displayLabelIndex.
     */
    public boolean filterNullValue=false;
    // 为了统一动态图例(符合条件的), 预先保存每个单元格的子条件
    ChartShowValueSubCondition[][] conditions;
    /**
     * Line sub-conditions per [series][category], filled together with conditions by
     * initCondition.
     */
    ChartShowValueSubCondition[][] lineconditions;

    /**
     * String values per [series][category], built only when valueSqlType is not 0.
     */
    String[][] formatedStringV;
    /**
     * Copied from the model in initDataSeries; 0 selects the numeric path and any other value
     * selects the string path.
     */
    int valueSqlType;

    /**
     * 1-D数据集对象构造函数
     */
    public Chart1DDataSet(ChartDataSetModel model, ChartDataSetInfo datasetInfo) {
        // Leaves dataBlock to the superclass; initDataSeries calls dataBlock.size(), so it must be
        // set before that call.
        super(model, datasetInfo);
    }

    /**
     * 1-D数据集对象构造函数
     * @param model 对应的模型
     * @param dataBlock 数据
     * @param datasetInfo 对应的数据集对象信息
     */
    public Chart1DDataSet(ChartDataSetModel model, List dataBlock, ChartDataSetInfo datasetInfo) {
        super(model, datasetInfo);
        // Each element is one block: a list of columns, one per model series, each holding one
        // entry per category, which is the shape initDataSeries reads.
        this.dataBlock = dataBlock;
    }

    /**
     * 初始化数据集对应的数据序列
     */
    public void initDataSeries() {
        // Rebuilt on each call, so earlier series are dropped. Each block yields one
        // Chart1DDataSeries per model series, giving blocks × seriesCount series in block order;
        // with 2 blocks and 3 series, list index 4 is series 1 of block 1.
        serieses= new ArrayList();

        ChartValueMap chartMap = model.getValueMap();
        int rowNum = model.getCategoryCount();
        int colNum = model.getSeriesCount();
        // Raw cells go through the value map as numbers when this is 0 and as strings otherwise;
        // the same switch later picks formatValues or buildStringValues.
        valueSqlType=model.getValueSqlType();
        for (int g = 0; g < dataBlock.size(); g++) {
            List curData= (List)dataBlock.get(g);
            for(int i=0;i<colNum;i++){
                Chart1DDataSeries series = new Chart1DDataSeries();
                List columnData=(List)curData.get(i);
                for(int j=0;j<rowNum;j++){
                    if(valueSqlType==0){
                        series.addValue(chartMap.getValue(columnData.get(j)));
                    }else{
                        series.addValue(chartMap.getValueForString(columnData.get(j)));
                    }
                }
                serieses.add(series);
            }
        }
        // Only one of the two matrices is built here, so numeric readers such as getValue and
        // calculateMinMax rely on valueSqlType being 0.
        if(valueSqlType==0){
            formatedValues=formatValues();
        }else{
            formatedStringV=buildStringValues();
        }
    }

    /**
     * Copies each series' string values into a [series][category] matrix; returns null when there
     * are no series.
     */
    private String[][] buildStringValues() {
        int categoryCount = getCategorySize();
        int seriesCount = getSeriesSize();
        String stringVaules[][] = null;
        if (seriesCount > 0) {
            stringVaules = new String[seriesCount][categoryCount];
            for (int i = 0; i < seriesCount; i++) {
                Chart1DDataSeries series = (Chart1DDataSeries) serieses.get(i);
                for (int j = 0; j < categoryCount; j++) {
                    stringVaules[i][j] = series.getStringVaule(j);
                }
            }
        }
        return stringVaules;
    }

    /**
     * Builds blockCount blocks of [category][series] values for bullet previews. The setp array
     * gives the lengths of three consecutive segments along the block axis of a work table, so
     * setp[0]+setp[1]+setp[2] must not exceed blockCount or the writes throw
     * ArrayIndexOutOfBoundsException.
     */
    static List createFakeDataForBullet(int seriesCount, int categoryCount,
                                        int blockCount, double min, double max, boolean forChart,int[] setp) {
        List dataBlock = new ArrayList();
        Random rand = new Random();
        int test[][][]=new int[categoryCount][seriesCount][blockCount];
        for (int i = 0; i < categoryCount; i++) {
            for (int j = 0; j < seriesCount; j++) {
                double otherStepRatio = 0;
                // min + (max - min) equals max, so every segment starts from (int) max.
                double baseStep=min + (max - min);
                // First segment: each step is the previous entry times 1.2, truncated; with max 10
                // and setp {3,1,1} the table starts 10, 12, 14.
                for(int k=0;k<setp[0];k++){
                	test[i][j][k]= (int) baseStep;
                	if(k>0){
                	test[i][j][k]= (int)(test[i][j][k-1]*1.2);
                	}
                }
                // With a non-empty first segment, the second segment repeats its last entry and
                // the third scales the entry at (int)(max*10) % setp[0] by (1 - max); in the
                // example that is index 100 % 3 = 1, so 12 × (1 - 10) = -108, giving 10, 12, 14,
                // 14, -108.
                if(setp[0]>=1){
                	for(int k=0;k<setp[1];k++){
                		test[i][j][k+setp[0]]=test[i][j][k-1+setp[0]]*1;
                	}
                	for(int k=0;k<setp[2];k++){
                		test[i][j][k+setp[0]+setp[1]]=(int) (test[i][j][((int)(max*10))%setp[0]]*(1-max));
                	}
                }else{
                	// With no first segment, the second segment starts at (int) max and grows by a
                	// factor of 1 + max per step, and the third holds baseStep × (max + max), that
                	// is 2·max² truncated; max 3 gives 18.
                	for(int k=0;k<setp[1];k++){
                		test[i][j][k]= (int) baseStep;
                		if(k>0){
                		test[i][j][k]= (int)(test[i][j][k-1]*(1+max));
                		}
                	}
                	for(int k=0;k<setp[2];k++){
                	test[i][j][k+setp[0]+setp[1]]= (int) (baseStep*(max+max));
                	}
                }
            }
        }
        // Only the forChart path reads the work table; otherwise values come from fakeData, which
        // limits categoryCount and seriesCount to four.
        for (int k = 0; k < blockCount; k++) {
            List cateList = new ArrayList();
            for (int i = 0; i < categoryCount; i++) {
                List seriesList = new ArrayList();
                for (int j = 0; j < seriesCount; j++) {
                    double offset = 0;

                    double y1;
                    if (forChart) {
                        y1 = min + test[i][j][k];
                    } else {
                        y1 = min +
                             fakeData[i][j] * (max - min);
                    }

                    // 当y的值比较大时，取整
                    if ( (max - min) > 5) {
                        seriesList.add(new Integer( (int) y1));
                    } else {
                        seriesList.add(new Double(y1));
                    }

                }
                cateList.add(seriesList);
            }
            dataBlock.add(cateList);
        }
        return dataBlock;
    }
    /**
     * Builds blockCount identical blocks, each a list over categories of lists over series, where
     * each value is min + fakeData[category][series] × (max - min); both forChart branches compute
     * the same value. categoryCount and seriesCount must not exceed four.
     */
    static List createFakeData(int seriesCount, int categoryCount,
                               int blockCount, double min, double max, boolean forChart) {
        List dataBlock = new ArrayList();
        Random rand = new Random();
        for (int k = 0; k < blockCount; k++) {
            List cateList = new ArrayList();
            for (int i = 0; i < categoryCount; i++) {
                List seriesList = new ArrayList();
                for (int j = 0; j < seriesCount; j++) {
                    double offset = 0;

                    double y1;
                    if (forChart) {
                        y1 = min +
                             fakeData[i][j] * (max - min);
                    } else {
                        y1 = min + fakeData[i][j] * (max - min);
                    }

                    // 当y的值比较大时，取整
                    if ( (max - min) > 5) {
                        // With min 0 and max 100 the fraction 0.54 gives Integer 54; with max 1
                        // the range is not above 5, so it stays Double 0.54.
                        seriesList.add(new Integer( (int) y1));
                    } else {
                        seriesList.add(new Double(y1));
                    }

                }
                cateList.add(seriesList);
            }
            dataBlock.add(cateList);
        }
        return dataBlock;
    }
    /**
     * 仅考虑单组百分比堆积图   计算所有序列的值占组的各自百分比的最小最大值
     * @return {最小百分比, 最大百分比}
     */
    public double[] calculatePercentMinMaxPercentOfCategory(){

        // Both bounds start at 0, so the result always spans zero: when every share is positive
        // the minimum stays 0.
        double[] percent = new double[2];

        // One series in a one-group model: every value is divided by the grand total of absolute
        // values over all categories; values 2, 3 and 5 give shares 0.2, 0.3 and 0.5 and the
        // result {0, 0.5}.
        if (model.isOneGroup && getSeriesSize()==1) { // 单组只画一个表序列
            double sum = 0;
            for(int i=0;i<getCategorySize();i++){
                sum =sum+ getAbsoluteValueSumOfCategory(i);
            }
            Number formatValue;
            for(int i=0;i<getSeriesSize();i++){
                for(int j=0;j<getCategorySize();j++){
                    // autoIndex keeps the scan inside the current scroll range, so the bounds
                    // describe only those categories.
                    if(autoIndex(j)){
                        formatValue =formatedValues[i][j];
                        // The sum comes from raw series values while the numerator is the
                        // formatted value, which may already be stacked or logged; a zero sum
                        // becomes 1 so the division stays finite.
                        sum=sum < Double.MIN_VALUE?1:sum;
                        if (formatValue != null) {
                            double m = formatValue.doubleValue() / sum;
                            percent[0] = percent[0] < m ? percent[0] : m;
                            percent[1] = percent[1] > m ? percent[1] : m;
                        }
                    }
                }
            }
        } else {
            // Otherwise each value is divided by the absolute sum of its own category, so values 1
            // and -3 in one category give 0.25 and -0.75.
            for (int i = 0; i < getSeriesSize(); i++) {
                for (int j = 0; j < getCategorySize(); j++) {
                    if(autoIndex(j)){
                        Number formatValue = formatedValues[i][j];
                        double sum = getAbsoluteValueSumOfCategory(j);
                        sum=sum < Double.MIN_VALUE?1:sum;
                        if (formatValue != null) {
                            double m = formatValue.doubleValue() / sum;
                            percent[0] = percent[0] < m ? percent[0] : m;
                            percent[1] = percent[1] > m ? percent[1] : m;
                        }
                    }
                }
            }
        }
        return percent;
    }

    /**
     * 在所有的同类对象中计算出它们的最大最小值
     */
    public void calculateMinMax() {
        // Reads formatedValues, so it needs the numeric path of initDataSeries. Because both
        // bounds start at 0, values 5 and 8 give min 0 and max 8.
        min = 0;
        max = 0;
        boolean isNull = true;
        for (int i = 0; i < getSeriesSize(); i++) {
            for (int j = 0; j < getCategorySize(); j++) {
                if(autoIndex(j)){
                    Number formatValue = formatedValues[i][j];
                    double sum = getAbsoluteValueSumOfCategory(j);
                    sum=sum < Double.MIN_VALUE?1:sum;
                    if (formatValue != null) {
                        isNull = false;
                        double m;
                        // For PERCENT_MINMAX each value becomes its share of the category's absolute
                        // sum; values 3 and -1 give 0.75 and -0.25. The sum is never negative, so
                        // the Double.MIN_VALUE check only replaces a zero sum with 1.
                        if (datasetInfo.minmaxType == ChartDataSetInfo.PERCENT_MINMAX) {
                            m = formatValue.doubleValue() / sum;
                        } else {
                            m = formatValue.doubleValue();
                        }

                        min = min < m ? min : m;
                        max = max > m ? max : m;
                    }
                }
            }
        }
        // noneData stays true when every visited cell is null or no category lies in the scroll
        // range.
        noneData = isNull;
    }

    /**
     * 获得max,min的值
     */
    public double getMin() {
        // Both getters return what the last calculateMinMax call stored, and 0 before it runs.
        return min;
    }
    public double getMax() {
        return max;
    }

    /**
     * Reads the formatted matrix, so the value may be a running total or a base-10 logarithm
     * rather than the raw cell.
     */
    public Number getValue(int i, int j) {
        return formatedValues[i][j];
    }

    public Number[][] getValues() {
        return formatedValues;
    }

    /**
     * Holds the copy taken in formatValues, which is made only when there is at least one series.
     */
    public Number[][] getOriginValues() {
        return originValues;
    }

    public String[][] getStringValues() {
        return formatedStringV;
    }


    /**
     * Reads the raw value straight from series i, bypassing every transform; returns null when
     * there are no series.
     */
    public Number getOriginValue(int i, int j) {
        if(getSeriesSize()>0){
            Chart1DDataSeries series = (Chart1DDataSeries) serieses.get(i);
            return series.getValue(j);
        }else{
            return null;
        }
    }

    /**
     * 根据Filter处理数值
     */
    public Number[][] formatValues() {
        // Builds the display matrix from the raw series values through one of six pipelines,
        // chosen by log scale, value type and min/max type.
        boolean isLogScale = false;
        // 百分比类型时使用百分比过滤器，并关闭对数刻度
        if (datasetInfo.minmaxType == ChartDataSetInfo.PERCENT_MINMAX) {
            filter = ChartRenderTools.constructPercentFilter(filter, false);
            filter.setLogScale(false);
            // The new percent filter is handed back to the model under the axis this data set
            // uses, primary or secondary.
            if (datasetInfo.getAxisInfo() == ChartDataSetInfo.RELY_PRIMARY_Y_AXIS) {
                model.setPrimFilter(filter);
            } else {
                model.setSecFilter(filter);
            }
        }
        if (filter != null) {
            // isLogScale is read only after init, and in percent mode after log scale has been
            // switched off.
            filter.init();
            isLogScale = filter.isLogScale();
        }
        // isStack is true for ABSOLUTE_VALUE data; stackMinMax is true for every min/max type
        // other than NORMAL_MINMAX, PERCENT_MINMAX included.
        boolean isStack = (datasetInfo.valueType == ChartDataSetInfo.ABSOLUTE_VALUE);
        boolean stackMinMax = (datasetInfo.minmaxType != ChartDataSetInfo.NORMAL_MINMAX);
        int rowNum = getCategorySize();
        int colNum = getSeriesSize();

        Number values[][] = null;
        if (colNum > 0) {
            values = new Number[colNum][rowNum];
            for (int i = 0; i < colNum; i++) {
                Chart1DDataSeries series = (Chart1DDataSeries) serieses.get(i);
                for (int j = 0; j < rowNum; j++) {
                    values[i][j] = series.getValue(j);
                }
            }
            // Each row is cloned, so the in-place transforms on values leave originValues holding
            // the raw cells.
            originValues = new Number[colNum][];
            for (int i = 0; i < colNum; i++) {
                originValues[i] = values[i].clone();
            }

            if (isLogScale) {
                if (isStack) {
                    // Non-positive cells have no logarithm, so they are nulled and marked, the
                    // rest are accumulated and logged, and the marked cells are reset to null
                    // because accumulation fills a null with the running total.
                    if (stackMinMax) {
                        boolean mark[][] = new boolean[colNum][rowNum];
                        addValue(values, mark);
                        accumulateSeries(values);
                        logTransform(values);
                        clearMarked(values, mark);
                        recreateNegativeDoubles(values);
                    } else {
                        // Without stacking, non-positive cells are dropped for good before the
                        // logarithms are taken.
                        removeNonPositive(values);
                        logTransform(values);
                        recreateNegativeDoubles(values);
                    }
                } else {
                    if (stackMinMax) {
                        boolean mark[][] = new boolean[colNum][rowNum];
                        addValue(values, mark);
                        accumulateSeries(values);
                        logTransform(values);
                        clearMarked(values, mark);
                    } else {
                        removeNonPositive(values);
                        logTransform(values);
                    }
                }
            } else {
                // On a linear scale absolute values are stacked as they are, negatives included.
                if (isStack) {
                    recreateNegativeDoubles(values);
                    if (stackMinMax) {
                        accumulateSeries(values);
                    }
                } else {
                    // Positive and negative values are stacked separately. Category values 3, -2,
                    // 4 across series 0 to 2: positives 3, null, 4 stack to 3, 3, 7; negatives
                    // null, -2, null stack to null, -2, -2; clearing the marked cell gives 3,
                    // null, 7, and restoring puts -2 back, ending at 3, -2, 7.
                    if (stackMinMax) {
                        Number positiveValues[][] = new Number[colNum][rowNum];
                        Number negativeValues[][] = new Number[colNum][rowNum];
                        boolean mark[][] = new boolean[colNum][rowNum];
                        splitPositiveNegative(values, positiveValues,
                                              negativeValues, mark);
                        accumulateSeries(positiveValues);
                        accumulateSeries(negativeValues);
                        clearMarked(positiveValues, mark);
                        values = restoreNegativeValues(positiveValues,
                            negativeValues, mark);
                    }
                }
            }
        }
        return values;
    }

    /**
     * Puts the stacked negative value back into each cell that was negative originally and was
     * left null by clearMarked. Mutates and returns positiveValues.
     */
    private Number[][] restoreNegativeValues(Number[][] positiveValues,
            Number[][] negativeValues, boolean[][] mark) {
        int colNum = mark.length;
        int rowNum = mark[0].length;

        for (int i = 0; i < colNum; i++) {
            for (int j = 0; j < rowNum; j++) {
                if (positiveValues[i][j] == null && mark[i][j]) {
                    positiveValues[i][j] = negativeValues[i][j];
                }
            }
        }
        return positiveValues;
    }

    /**
     * Splits cells by sign into the two matrices and marks the negatives; zero counts as positive,
     * and null cells stay null in both.
     */
    private void splitPositiveNegative(Number[][] values,
                                       Number[][] positiveValues,
                                       Number[][] negativeValues, boolean[][] mark) {
        int colNum = values.length;
        int rowNum = values[0].length;

        for (int i = 0; i < colNum; i++) {
            for (int j = 0; j < rowNum; j++) {
                if (values[i][j] != null) {
                    if (values[i][j].doubleValue() < 0) {
                        negativeValues[i][j] = values[i][j];
                        mark[i][j] = true;
                    } else {
                        positiveValues[i][j] = values[i][j];
                    }
                }
            }
        }
    }

    /**
     * Nulls every zero or negative cell without recording it, so a later accumulation may fill the
     * gap with a running total.
     */
    private void removeNonPositive(Number[][] values) {
        int colNum = values.length;
        int rowNum = values[0].length;

        for (int i = 0; i < colNum; i++) {
            for (int j = 0; j < rowNum; j++) {
                if (values[i][j] != null) {
                    if (values[i][j].doubleValue() <= 0) {
                        values[i][j] = null;
                    }
                }
            }
        }
    }

    /**
     * Nulls the same cells as removeNonPositive, but marks each one so clearMarked can null it
     * again after accumulateSeries has filled it.
     */
    private void addValue(Number[][] values, boolean[][] mark) {
        int colNum = values.length;
        int rowNum = values[0].length;

        for (int i = 0; i < colNum; i++) {
            for (int j = 0; j < rowNum; j++) {
                if (values[i][j] != null) {
                    if (values[i][j].doubleValue() <= 0) {
                        values[i][j] = null;
                        mark[i][j] = true;
                    }
                }
            }
        }
    }

    /**
     * Sets every marked cell back to null, whatever accumulation or the log step wrote there.
     */
    private void clearMarked(Number[][] values, boolean[][] mark) {
        int colNum = values.length;
        int rowNum = values[0].length;

        for (int i = 0; i < colNum; i++) {
            for (int j = 0; j < rowNum; j++) {
                if (mark[i][j]) {
                    values[i][j] = null;
                }
            }
        }
    }

    /**
     * Replaces each negative cell with a new Double of the same value; zero, positive and null
     * cells are left as they are.
     */
    private void recreateNegativeDoubles(Number[][] values) {
        int colNum = values.length;
        int rowNum = values[0].length;

        for (int i = 0; i < colNum; i++) {
            for (int j = 0; j < rowNum; j++) {
                if (values[i][j] != null) {
                    if (values[i][j].doubleValue() < 0) {
                        values[i][j] = new Double(values[i][j].doubleValue());
                    }
                }
            }
        }
    }

    /**
     * Turns each category column into running totals across series, in series order. A null after
     * the first non-null takes the current total, and leading nulls stay null until a value
     * appears: 2, null, 3 becomes 2, 2, 5, and null, 4, 1 becomes null, 4, 5. Like the other
     * helpers it reads values[0], so there must be at least one series.
     */
    private void accumulateSeries(Number[][] values) {
        int colNum = values.length;
        int rowNum = values[0].length;

        for (int j = 0; j < rowNum; j++) {
            Number accumulatedValue = values[0][j];

            for (int i = 1; i < colNum; i++) {
                if (accumulatedValue != null) {
                    if (values[i][j] != null) {
                        values[i][j] = new Double(values[i][j].doubleValue() +
                                                  accumulatedValue.doubleValue());
                        accumulatedValue = values[i][j];
                    } else {
                        values[i][j] = accumulatedValue;
                    }
                } else {
                    if (values[i][j] != null) {
                        accumulatedValue = values[i][j];
                    }
                }
            }
        }
    }

    /**
     * Replaces every non-null cell with its base-10 logarithm from ChartMath.log10, boxed as
     * Double; in formatValues a non-positive filter always runs before this.
     */
    private void logTransform(Number[][] values) {
        int colNum = values.length;
        int rowNum = values[0].length;

        for (int i = 0; i < colNum; i++) {
            for (int j = 0; j < rowNum; j++) {
                if (values[i][j] != null) {
                    values[i][j] = new Double(ChartMath.log10(values[i][j]).
                                              doubleValue());
                }
            }
        }
    }

    /**
     * 得到第index个分类上所有序列的值之和
     * @param index int 分类序号
     * @return double
     */
    public double getSumOfCategory(int index) {
        // Adds the raw values of every series at this category, skipping nulls; values 3 and -1
        // give 2 here and 4 in the absolute version below.
        double sum = 0;
        for (int i = 0; i < serieses.size(); i++) {
            Chart1DDataSeries series = (Chart1DDataSeries) serieses.get(i);
            Number value = series.getValue(index);
            if (value != null) {
                sum = sum + value.doubleValue();
            }
        }
        return sum;
    }
    /**
     * 得到第index个分类上所有序列的值的绝对值之和
     * @param index int 分类序号
     * @return double
     */
    public double getAbsoluteValueSumOfCategory(int index) {
        double sum = 0;
        for (int i = 0; i < serieses.size(); i++) {
            Chart1DDataSeries series = (Chart1DDataSeries) serieses.get(i);
            Number value = series.getValue(index);
            if (value != null) {
                sum = sum + Math.abs(value.doubleValue());
            }
        }
        return sum;
    }

    public double getAbsoluteValueSum() {
        // Absolute sum over every series and every category of the raw values, skipping nulls.
        double sum = 0;
        for (int i = 0; i < serieses.size(); i++) {
            for (int j = 0; j < getCategorySize(); j++) {
                Chart1DDataSeries series = (Chart1DDataSeries) serieses.get(i);
                Number value = series.getValue(j);
                if (value != null) {
                    sum = sum + Math.abs(value.doubleValue());
                }
            }
        }
        return sum;
    }
    /**
     * 得到第i组序列数组对象中值之和
     * @param index int 表示第几组
     * @return double
     */
    public double getSumOfSeries(int index) {
        // Delegates to the series, so the result comes from raw values rather than the formatted
        // matrix.
        Chart1DDataSeries series = (Chart1DDataSeries) serieses.get(index);
        return series.getSum();
    }
    /**
     * 得到第i组序列数组对象中值(绝对值)之和
     * @param index int 表示第几组
     * @return double
     */
    public double getAbsoluteValueSumOfSeries(int index) {
        Chart1DDataSeries series = (Chart1DDataSeries) serieses.get(index);
        return series.getAbsoluteValueSum();
    }

    /**
     * 得到数据集的对应元素的序列标签
     * @return List
     */
    public List getLegendSeriesLabels() {
        // Three layouts: a single-group bar with one data set lists category names; a one-group
        // model of the listed kinds lists valuesName; otherwise the primary chart type chooses
        // between series names and category names.
        List labels = new ArrayList();
        int primType = ChartTypeInfo.getPrimType(datasetInfo.getChartType());
        boolean oneGroup = model.isOneGroup;
        if(model.isOneGroupForBar()&&!model.isTurnedXZ()&&model.datasets.size()==1){
            // 单组时图例为所有的分类名
            for (int i = 0; i < getCategorySize(); i++) {
                labels.add(model.getCategoryName(i));
            }
        }
        else if(oneGroup&&(primType==2 || primType==3 ||primType==5||primType==6 ||
        		model.datasets.size()>1||((primType==0||primType==1)&&model.getYcnt()>1))){
            // Reached for one-group models whose primary type is 2, 3, 5 or 6, or that have
            // several data sets, or whose type is 0 or 1 with getYcnt above 1; when valuesName is
            // null the list stays empty.
            if(valuesName!=null){
                int subType = ChartTypeInfo.getSubType(datasetInfo.getChartType());
                int effect = ChartTypeInfo.getEffect(datasetInfo.getChartType());

                // Only the plain variant of type 0 (sub type and effect both 0) filters:
                // displayLabelIndex is reset, then each name whose series conditions(j) reports as
                // empty is left out and its index recorded.
                if (primType == 0 && subType == 0 && effect == 0) {
                    if(displayLabelIndex!=null){
                        displayLabelIndex=null;
                    }
                    for (int j = 0; j < valuesName.length; j++) {
                        // 值全为0的序列不进图例，记录其下标
                        if (!conditions(j)) {
                            labels.add(valuesName[j]);
                        } else {
                            if(displayLabelIndex==null){
                                displayLabelIndex= new Vector();
                            }
                            displayLabelIndex.add(new Integer(j));
                        }
                    }
                }else{

                    for (int i = 0; i < valuesName.length; i++) {
                        labels.add(valuesName[i]);
                    }
                }
            }
        }else{
            // Type 0 filters as above; types 4 and 11 list category names; type 7 yields an empty
            // list; any other type lists series names.
            switch (primType) {
            case 0: {
                int subType = ChartTypeInfo.getSubType(datasetInfo.getChartType());
                int effect = ChartTypeInfo.getEffect(datasetInfo.getChartType());

                if (subType == 0 && effect == 0) {
                	if(displayLabelIndex!=null){
                		displayLabelIndex=null;
                	}
                    for (int i = 0; i < serieses.size(); i++) {
                        if (!conditions(i)) {
                        	// i % seriesCount maps series from later blocks back onto the model's
                        	// names: with 3 model series, list index 4 takes name 1.
                        	labels.add(model.getSeriesName(i % model.getSeriesCount()));
                        } else {
                        	if(displayLabelIndex==null){
                        		displayLabelIndex= new Vector();
                        	}
                        	displayLabelIndex.add(new Integer(i));
                        }
                    }
                } else {
                    for (int i = 0; i < serieses.size(); i++) {
                    	labels.add(model.getSeriesName(i % model.getSeriesCount()));
                    }
                }
                break;
            }
            case 4:
                for (int i = 0; i < getCategorySize(); i++) {
                    labels.add(model.getCategoryName(i));
                }
                break;
            case 7:
                break;
            case 11: {
                for (int i = 0; i < getCategorySize(); i++) {
                    labels.add(model.getCategoryName(i));
                }
               break;
           }
           default:
               for (int i = 0; i < serieses.size(); i++) {
            	   labels.add(model.getSeriesName(i % model.getSeriesCount()));
               }
            }
        }
        return labels;
    }

    /**
     * 返回display:filter的序列名
     */
    public List getFilterLegendSeriesLabels() {
        // Same branching as getLegendSeriesLabels, but names come from the model's filtered
        // lookups; it also resets and refills displayLabelIndex.
        List labels = new ArrayList();
        int primType = ChartTypeInfo.getPrimType(datasetInfo.getChartType());
        boolean oneGroup = model.isOneGroup;

        if(model.isOneGroupForBar()&&!model.isTurnedXZ()&&model.datasets.size()==1){
            // 单组时图例为所有的分类名
            for (int i = 0; i < getCategorySize(); i++) {
                labels.add(model.getFilteredCategoryName(i));
            }
        }
        else if(oneGroup&&(primType==2 || primType==3 ||primType==5||primType==6 ||
        		model.datasets.size()>1||((primType==0||primType==1)&&model.getYcnt()>1))){
            if(valuesName!=null){
                int subType = ChartTypeInfo.getSubType(datasetInfo.getChartType());
                int effect = ChartTypeInfo.getEffect(datasetInfo.getChartType());

                if (primType == 0 && subType == 0 && effect == 0) {
                    if(displayLabelIndex!=null){
                        displayLabelIndex=null;
                    }
                    for (int j = 0; j < valuesName.length; j++) {
                        // 值全为0的序列不进图例，记录其下标
                        if (!conditions(j)) {
                            labels.add(valuesName[j]);
                        } else {
                            if(displayLabelIndex==null){
                                displayLabelIndex= new Vector();
                            }
                            displayLabelIndex.add(new Integer(j));
                        }
                    }
                }else{

                    for (int i = 0; i < valuesName.length; i++) {
                        labels.add(valuesName[i]);
                    }
                }
            }
        }else{
            switch (primType) {
            case 0: {
                int subType = ChartTypeInfo.getSubType(datasetInfo.getChartType());
                int effect = ChartTypeInfo.getEffect(datasetInfo.getChartType());

                if (subType == 0 && effect == 0) {
                	if(displayLabelIndex!=null){
                		displayLabelIndex=null;
                	}
                    for (int i = 0; i < serieses.size(); i++) {
                        if (!conditions(i)) {
                        	labels.add(model.getFilteredSeriesName(i % model.getSeriesCount()));
                        } else {
                        	if(displayLabelIndex==null){
                        		displayLabelIndex= new Vector();
                        	}
                        	displayLabelIndex.add(new Integer(i));
                        }
                    }
                } else {
                    for (int i = 0; i < serieses.size(); i++) {
                    	labels.add(model.getFilteredSeriesName(i % model.getSeriesCount()));
                    }
                }
                break;
            }
            case 4:
                for (int i = 0; i < getCategorySize(); i++) {
                    labels.add(model.getFilteredCategoryName(i));
                }
                break;
            case 7:
                break;
            case 11:{
                for (int i = 0; i < getCategorySize(); i++) {
                    labels.add(model.getFilteredCategoryName(i));
                }
                break;
            }

            default:
               for (int i = 0; i < serieses.size(); i++) {
            	   labels.add(model.getFilteredSeriesName(i % model.getSeriesCount()));
               }
            }
        }
        return labels;
    }

    /**
     * Returns true only when filterNullValue is on and every raw value of series i is null or
     * zero. It returns false at the first non-zero value, and also when there are no categories.
     * Values null, 0, 0 give true; 0, 2 gives false.
     */
    private boolean conditions(int i) {
        // 值全为0的序列不做动态图例
        boolean b = false;
        if (filterNullValue) {
            int categoryCount = getCategorySize();
            for (int j = 0; j < categoryCount; j++) {
                Number o = getOriginValue(i, j);
                if (o == null) {
                    b = true;
                } else {
                    if (o.floatValue() != 0f) {
                        return false;
                    }
                    b = true;
                }
            }
        }
        return b;
    }

    /**
     * 求每个序列的每个值的比例(算上了负数)
     * @return [i][j] 第i个序列j位置的值
     */
    public double[][] getPercentOfGroup() {
        // Divides each formatted value by the absolute sum of its series' raw values; series 1,
        // -1, 2 with no transform give 0.25, -0.25 and 0.5. Null cells stay 0.0 and a zero sum is
        // replaced by 1.
        int seriesNum = serieses.size();
        int categoryCount = model.getCategoryCount();
        double[][] result = new double[seriesNum][categoryCount];

        for (int i = 0; i < seriesNum; i++) {
            double sum = getAbsoluteValueSumOfSeries(i);
            sum=sum < Double.MIN_VALUE?1:sum;
            for (int j = 0; j < categoryCount; j++) {
                if (getValue(i, j) != null) {
                    result[i][j] = getValue(i, j).doubleValue() / sum;
                }
            }
        }
        return result;
    }

    /**
     * 外部得到显示HOT TEXT 的接口
     */
    public String getFormatedHintValue(int s, int c) {
        // Uses the raw series value, not the formatted one, and lets the model format it.
        Chart1DDataSeries series = (Chart1DDataSeries) serieses.get(s);
        Number value = series.getValue(c);
        return model.getFormatedHintValue(value);
    }

    /**
     * 返回值为空情况 [i][j],i为序列,j为分类
     */
    public boolean[][] isNullValue() {
        // Nullness is judged on numeric values when valueSqlType is 0 and on string values
        // otherwise.
        int seriesCount = getSeriesSize();
        int categoryCount = getCategorySize();
        boolean[][] isNull = new boolean[seriesCount][categoryCount];
        for (int i = 0; i < seriesCount; i++) {
            Chart1DDataSeries series = (Chart1DDataSeries) serieses.get(i);
            for (int j = 0; j < categoryCount; j++) {
                if(valueSqlType==0){
                    if (series.getValue(j) == null) { //为0是值
                        isNull[i][j] = true;
                    } else {
                        isNull[i][j] = false;
                    }
                }else{
                    if (series.getStringVaule(j) == null) {
                        isNull[i][j] = true;
                    } else {
                        isNull[i][j] = false;
                    }
                }

            }
        }
        return isNull;
    }

    /**
     * For each category, sums the non-null raw values and divides by the full series count, so a
     * null counts as zero: 2, null, 4 over three series gives 2. With a log-scale filter the mean
     * is replaced by its base-10 logarithm; with no series the mean stays 0 before that step.
     */
    public double[] getMeanValue(){
        int seriesNum=getSeriesSize();
        int categoryCount = getCategorySize();
        double[] mean = new double[categoryCount];
        boolean isLogScale = false;
        if (filter != null) {
            isLogScale = filter.isLogScale();
        }
        for(int i=0;i<categoryCount;i++){
            double tempSum=0;
            for(int j=0;j<seriesNum;j++){
                Chart1DDataSeries series = (Chart1DDataSeries) serieses.get(j);
                if(series.getValue(i)!=null){
                    tempSum=tempSum+series.getValue(i).doubleValue();
                }
            }
            if(seriesNum>0){
                mean[i]=tempSum/seriesNum;
            }
            if(isLogScale){
                mean[i]=ChartMath.log10(mean[i]);
            }
        }
        return mean;
    }
    /**
     * Keeps names start to end-1 of the given array, so start 2 and end 5 copy three names. A null
     * array leaves the current names in place; an end below start gives a negative array size, and
     * indexes beyond the source throw ArrayIndexOutOfBoundsException.
     */
    public void setValuesName(String[] valuesName, int start, int end) throws ArrayIndexOutOfBoundsException {
    	if(valuesName!=null){
    		int length=end-start;
    		this.valuesName=new String[length];
    		for(int i=0;i<length;i++){
    			this.valuesName[i]=valuesName[i+start];
    		}
    	}
    }
    /**
     * With one name, every series gets it. Otherwise series are shared out in equal runs of
     * seriesSize / names: 6 series and 3 names give runs of 2, so series 4 gets name 2. There must
     * be at least as many series as names, or the run length is 0 and the division throws
     * ArithmeticException.
     */
    public String getValuesName(int i) {
       if(valuesName.length==1){
           return valuesName[0];
       }else{
           int gap=getSeriesSize()/valuesName.length;
           return valuesName[i/gap];
       }
   }
    /**
     * Same layouts as getLegendSeriesLabels, but without the empty-series filter and without
     * touching displayLabelIndex. Only type 4 lists categories, type 7 stays empty, and every
     * other type, 0 and 11 included, lists series names.
     */
    public List getLegendSeriesAllLabels() {
        List labels = new ArrayList();
        int primType = ChartTypeInfo.getPrimType(datasetInfo.getChartType());
        boolean oneGroup = model.isOneGroup;
        if(model.isOneGroupForBar()&&!model.isTurnedXZ()&&model.datasets.size()==1){
            // 单组时图例为所有的分类名
            for (int i = 0; i < getCategorySize(); i++) {
                labels.add(model.getCategoryName(i));
            }
        }
        else if(oneGroup&&(primType==2 || primType==3 ||primType==5||primType==6 ||
        		model.datasets.size()>1||((primType==0||primType==1)&&model.getYcnt()>1))){
            if(valuesName!=null){
                for (int i = 0; i < valuesName.length; i++) {
                    labels.add(valuesName[i]);
                }
            }
        }else{
            switch (primType) {
            case 4: {
                for (int i = 0; i < getCategorySize(); i++) {
                    labels.add(model.getCategoryName(i));
                }
                break;
            }
            case 7:
                break;

            default:
               for (int i = 0; i < serieses.size(); i++) {
            	   labels.add(model.getSeriesName(i % model.getSeriesCount()));
               }
            }
        }
        return labels;
    }
    /**
     * Indexes of the series judged empty by the last legend pass that ran the filter; null when
     * that pass found none or no such pass has run.
     */
    public Vector getDispleyLabelIndex(){
        return displayLabelIndex;
    }
    /**
     * Always reports true, so this data set is always treated as conditional.
     */
    public boolean isChartConditionalDataSet() {
        return true;
    }

    /**
     * Does nothing when the platform has no show-value conditions. Otherwise the model's
     * show-value rows from getShowValueBeginIndex up to getShowValueEndIndex become conditions
     * stored from index 0, so entry j belongs to row begin + j.
     */
    public void setChartConditions(ChartPlatform chartPlatform) {
        if(chartPlatform.getShowValueConditions()!=null){
            int beginIndex=getShowValueBeginIndex();
            int endIndex=getShowValueEndIndex();
            showValueConditions= new ChartShowValueCondition[endIndex-beginIndex];
            int chartType=getChartDataSetInfo().getChartType();
            int axisType=getChartDataSetInfo().getAxisInfo();
            String[][] values=model.getAllShowValue();
            for(int i=beginIndex,j=0;i<endIndex;i++,j++){
                // Column 0 must hold an integer, or parseInt throws NumberFormatException; columns
                // 1 and 2 give the table name and the value.
                int way=Integer.parseInt(values[i][0]);
                String tableName=values[i][1];
                String value=values[i][2];
                ChartShowValueInfo valueInfo= new ChartShowValueInfo(way,chartType,axisType,value,tableName);
                ChartShowValueCondition condition=chartPlatform.getShowValueConditions().getShowValueCondition(valueInfo);
                // The stored entry is the platform's lookup result for this info, and it may be
                // null.
                if(condition==null || condition.getConditionType()==0){
                    showValueConditions[j]= chartPlatform.getShowValueConditions().getShowValueCondition(valueInfo);
                }else{
                    showValueConditions[j]= chartPlatform.getShowValueConditions().getShowValueCondition(valueInfo);
                }
            }
        }

    }

    protected void isSwapedGroup(){
        int seriesNum=getSeriesSize();
    }
    /**
     * Builds the per-cell sub-condition matrices from showValueConditions. When that array is
     * null, or all its entries are null, it returns early and leaves both matrices as they were.
     */
    public void initCondition() {
        if (showValueConditions != null) {
            boolean isNull = true;
            for (int i=0;i<showValueConditions.length;i++) {
                if(showValueConditions[i]!=null){
                    isNull=false;
                    break;
                }
            }
            if (isNull) {
                return;
            }
            int seriesCount = getSeriesSize();
            int categoryCount = getCategorySize();
            // 切换分组时按分类取条件
             if(model.canSwitchGroup()&&model.getCategoryNmae()==null&&showValueConditions.length>1){
                // Applies when the model can switch groups, has no category name and there are
                // several conditions. Condition i serves category i, and conditions beyond
                // categoryCount are ignored. For each series j, the first entry of its index list
                // picks the sub-condition. A condition without an index list is skipped entirely;
                // one without a line index list gets only fill sub-conditions.
                conditions = new ChartShowValueSubCondition[seriesCount][categoryCount];
                lineconditions = new ChartShowValueSubCondition[seriesCount][categoryCount];
                for(int i=0;i<showValueConditions.length&&i<categoryCount;i++){
                    if(showValueConditions[i]!=null){
                        List expressionIndexList = showValueConditions[i].getConditionIndexList();
                        if(expressionIndexList==null){
                            continue;
                        }
                        for (int j = 0; j < seriesCount; j++) {
                            conditions[j][i] = showValueConditions[i].getSubCondition(
                                    ((Integer) ((List) expressionIndexList.get(j)).get(0)).intValue());
                        }
                         List lineExpressionIndexList = showValueConditions[i].getLineConditionIndexList();
                         if(lineExpressionIndexList == null){
                             continue ;
                         }
                         for (int j = 0; j < seriesCount; j++) {
                             lineconditions[j][i] = showValueConditions[i].getLineSubCondition(
                                     ((Integer) ((List) lineExpressionIndexList.get(j)).get(0)).intValue());
                         }
                    }
                }
            } else {
                // Otherwise initCondition(i, j) fills every cell, and cells it cannot resolve stay
                // null.
                conditions = new ChartShowValueSubCondition[seriesCount][categoryCount];
                lineconditions = new ChartShowValueSubCondition[seriesCount][categoryCount];
                for (int i = 0; i < seriesCount; i++) {
                    for(int j=0;j<categoryCount;j++){
                        initCondition(i,j);
                    }
                }
            }
        }
    }

    /**
     * Resolves one cell. With more than one model series name, series i uses condition i / names
     * and index list i % names: with 3 names, series 7 uses condition 2 and list 1. With one name
     * or none, it uses condition i and list 0.
     */
    void initCondition(int i,int j){
        int seriesSize=model.getSeriesNames()==null?0:model.getSeriesNames().size();
        int conditionIndex = seriesSize<=1?i:i/seriesSize;
        if(conditionIndex < 0 || conditionIndex >= showValueConditions.length ){
            return ;
        }
        int seriesIndex=seriesSize<=1?0:i%seriesSize;
        int categoryIndex=j;
        ChartShowValueCondition aShowValueCondition =  showValueConditions[conditionIndex];
        if(aShowValueCondition == null){
            return ;
        }
        if(aShowValueCondition.getConditionIndexList()!=null){
            // This per-series list holds one sub-condition index per category; when it is shorter
            // than the category index, the cell stays null.
            List expressionIndexList=(List)aShowValueCondition.getConditionIndexList().get(seriesIndex);
            if (expressionIndexList.size() > categoryIndex) {
                conditions[i][j] = aShowValueCondition.getSubCondition(
                        ((Integer) expressionIndexList.get(categoryIndex)).intValue());
            }
        }

        if (aShowValueCondition.getLineConditionIndexList() != null) {
            List expressionIndexList = (List) aShowValueCondition.getLineConditionIndexList().
                    get(seriesIndex);
            if (expressionIndexList.size() > categoryIndex) {
                lineconditions[i][j] = aShowValueCondition.
                        getLineSubCondition(
                                ( (Integer) expressionIndexList.get(categoryIndex)).
                                intValue());
            }

        }

    }
    /**
     * Maps a series to its condition by dividing by the model series count, treated as 1 when
     * zero; with 4 series, series 9 maps to condition 2. The category index is not used, and an
     * out-of-range result gives null.
     */
    public ChartShowValueCondition getCondition(int seriesIndex, int categoryIndex) {
        if(showValueConditions==null){
            return null;
        }
        int conditionIndex = seriesIndex/(model.getSeriesCount()==0?1:model.getSeriesCount());
        if(conditionIndex < 0 || conditionIndex >= showValueConditions.length ){
            return null;
        }
        return showValueConditions[conditionIndex];
    }

    /**
     *  Returns the corresponding sub condition for a given cell;
     *  in the case where no sub condition corresponds, null is returned
     **/
    public ChartShowValueSubCondition getSubCondition(int seriesIndex, int categoryIndex) {
        // Returns null when initCondition has not built the matrix or the indexes fall outside it;
        // ArrayIndexOutOfBoundsException is a subclass, so the catch covers it.
        try{
            return conditions == null ? null : conditions[seriesIndex][categoryIndex];
        }catch(IndexOutOfBoundsException e){
            return null;
        }
    }
    public ChartShowValueSubCondition getLineSubCondition(int seriesIndex, int categoryIndex) {
        try{
            return lineconditions == null ? null : lineconditions[seriesIndex][categoryIndex];
        }catch(IndexOutOfBoundsException e){
            return null;
        }
    }
    public List getLegnedLabels() {
        // Realtime data sets always use the valuesName labels. Otherwise, by Java precedence, the
        // first test reads as (type 4 with getYcnt at most 1) or the single-group bar case; the
        // second matches the one-group test in getLegendSeriesLabels.
        if (isRealtime){
            return getNoneSeriesLegnedLabels();
        }
        List labelList = null;
        int primType = ChartTypeInfo.getPrimType(datasetInfo.getChartType());
        boolean oneGroup = model.isOneGroup;
        if (primType == 4 && model.getYcnt() <= 1 ||
            model.isOneGroupForBar()&&!model.isTurnedXZ()&&model.datasets.size()==1) {
            labelList = getOneGroupLegnedLabels();
        } else if (oneGroup && (primType == 2 || primType == 3 || primType == 5 || primType == 6 ||
        		model.datasets.size() > 1 || ( (primType == 0 || primType == 1) && model.getYcnt() > 1))) {
            labelList = getNoneSeriesLegnedLabels();
        } else {
            labelList = getSeriesGroupLegendLabels();
        }
        return labelList;
    }
    List getOneGroupLegnedLabels(){
        ArrayList  labelList= new ArrayList();
        int primType = ChartTypeInfo.getPrimType(getChartDataSetInfo().getChartType());
        int subType = ChartTypeInfo.getSubType(getChartDataSetInfo().getChartType());
        // Only the first condition is consulted, which after setChartConditions is the row at the
        // show-value begin index. Without it, or when it does not suit the chart type, each
        // category gets one plain label.
        if (showValueConditions != null&& showValueConditions[0] != null &&
            useConditionLegend(primType, subType, showValueConditions[0])) {
            addSubConditions(labelList, showValueConditions[0], 0);
        } else {
            for (int i = 0; i < getCategorySize(); i++) {
            	labelList.add(new ChartLegendLabel(model.getCategoryName(i), false));
            }
        }
        return labelList;
    }
    /**
     * Returns an empty list when valuesName is null. For the plain type 0 variant it refreshes
     * displayLabelIndex but still adds every name. Each name i is replaced by the entries of
     * condition i when that condition exists and suits the chart type, so a non-null
     * showValueConditions needs at least as many entries as valuesName.
     */
    List getNoneSeriesLegnedLabels(){
        ArrayList  labelList= new ArrayList();
        if (valuesName != null) {
            int subType = ChartTypeInfo.getSubType(datasetInfo.getChartType());
            int effect = ChartTypeInfo.getEffect(datasetInfo.getChartType());
            int primType = ChartTypeInfo.getPrimType(datasetInfo.getChartType());
            if (primType == 0 && subType == 0 && effect == 0) {
                if(displayLabelIndex!=null){
                    displayLabelIndex=null;
                }
                for (int i = 0; i < valuesName.length; i++) {
                    // 记录值全为0的序列下标
                    if (conditions(i)) {
                        if (displayLabelIndex == null) {
                            displayLabelIndex = new Vector();
                        }
                        displayLabelIndex.add(new Integer(i));
                    }
                }
            }
            for (int i = 0; i < valuesName.length; i++) {
                if (showValueConditions != null&&showValueConditions[i]!= null &&useConditionLegend(primType, subType,  showValueConditions[i])) {
                        addSubConditions(labelList, showValueConditions[i], i);
                } else {
                	labelList.add(new ChartLegendLabel(valuesName[i], false));
                }
            }
        }
        return labelList;
    }
    List getSeriesGroupLegendLabels(){
        ArrayList  labelList= new ArrayList();
        int primType = ChartTypeInfo.getPrimType(datasetInfo.getChartType());
        int subType = ChartTypeInfo.getSubType(getChartDataSetInfo().getChartType());
        switch (primType) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:{
            int effect = ChartTypeInfo.getEffect(datasetInfo.getChartType());

            // For types 0 to 4, the plain variant first refreshes displayLabelIndex. Each
            // valuesName entry then expands to its condition's entries when that applies,
            // otherwise to the category names (added once in total for type 4) or to all model
            // series names; 2 names and 3 series names without conditions give 6 labels.
            // valuesName must be non-null here.
            if (subType == 0 && effect == 0) {
                if(displayLabelIndex!=null){
                    displayLabelIndex=null;
                }
                for (int i = 0; i < serieses.size(); i++) {
                    if (conditions(i)) {
                        if(displayLabelIndex==null){
                            displayLabelIndex= new Vector();
                        }
                        displayLabelIndex.add(new Integer(i));
                    }
                }
            }
            boolean isAddCategories = false;
            for (int i = 0; i < valuesName.length; i++) {
                if (showValueConditions != null&&showValueConditions[i] != null &&useConditionLegend(primType, subType, showValueConditions[i])) {
                	addSubConditions(labelList, showValueConditions[i], i);
                }else if (primType == 4) {  // 分类名只添加一次
                    if (!isAddCategories) {
                        for (int j = 0; j < model.getCategoryNames().size(); j++) {
                        	labelList.add(new ChartLegendLabel(model.getCategoryNames().get( j),false));
                        }
                        isAddCategories = true;
                    }
                } else {
                    for (int j = 0; j < model.getSeriesNames().size(); j++) {
                    	labelList.add(new ChartLegendLabel(model.getSeriesNames().get(j),false));
                    }
                }
            }
        }break;
        case 7:
            break;
        case 11:{
            // Type 11 returns the one-group labels directly.
            return getOneGroupLegnedLabels();
        }
        default:
        	 // Any remaining type lists, for each name, every sub-condition of a condition whose
        	 // type is not 0, with its fill colour, or else all model series names.
        	 for (int i = 0; i < valuesName.length; i++) {
        		if (showValueConditions != null && showValueConditions[i] != null && showValueConditions[i].
                        getConditionType() != 0) {
        			List subConditions = showValueConditions[i].getSubConditons();
                    for (int j = 0; j < subConditions.size(); j++) {
                         ChartLegendLabel itemLabel = new ChartLegendLabel(((
                                 ChartShowValueSubCondition) subConditions.get(j)).getLegendText(),true);
                         itemLabel.setFillPattern(((
                                 ChartShowValueSubCondition) subConditions.get(j)).getFillColor());
                         labelList.add(itemLabel);
                    }
                } else {
                    for (int j = 0; j < model.getSeriesNames().size(); j++) {
                    	labelList.add(new ChartLegendLabel(model.getSeriesNames().get(
                                j),false));
                    }
                }

            }
        }
        return labelList;
    }
    public int getModleSeriesCount() {
        return model.getSeriesCount();
    }
    public ChartDataSetModel getModle(){
        return model;
    }

    /**
     * 判断当前的图例是否与动态图例匹配
     *
     * @param primType
     *            主类型
     * @param subType
     *            子类型
     * @param condition
     *            当前的动态图例类型
     * @return 是否使用动态图例
     */
    boolean useConditionLegend(int primType, int subType,
                               ChartShowValueCondition condition) {
        // Condition types 1, 4 and 5 apply to primary types 0, 1, 2 and 4. Type 2 applies to types
        // 0, 1 and 3, and only with sub type 512 or 768. A null condition or any other type gives
        // false.
        boolean use = false;
        if(condition!=null){
            switch (condition.getConditionType()) {
            case 1:
            case 4:
            case 5:
                if (primType == 0 ||
                    primType == 1 ||
                    primType == 4 ||
                    primType == 2) {
                    use = true;
                }
                break;
            case 2:
                if ((primType == 0 ||
                     primType == 1 ||
                     primType == 3) &&
                    (subType == 512 ||
                     subType == 768)) {
                    use = true;
                }

                break;

            default:
                break;
            }
        }
        return use;
    }

    /**
     * @param labelList
     * @param condition
     * @param seriesIndex
     *            序列下标
     */
    void addSubConditions(List labelList, ChartShowValueCondition condition, int seriesIndex) {
        // Type 1 lists the range-fill entries and flags the last one; types 4 and 5 list
        // sub-conditions by expression index; any other type lists all non-null sub-conditions
        // followed by an other entry.
        int type = condition.getConditionType();
        switch (type) {
        case 1:
        	List conditions = getRangeFillConditions(seriesIndex,
                    condition);
            for (int i = 0; conditions != null && i < conditions.size(); i++) {
            	ChartLegendLabel itemLabel =new ChartLegendLabel( ((ChartShowValueSubCondition)
                                 conditions.get(i)).getLegendText(),true);
            	itemLabel.setFillPattern(((ChartShowValueSubCondition)
                        conditions.get(i)).getFillColor());
            	if(i==conditions.size()-1){
            		itemLabel.setLastFlag(true);
            	}
                labelList.add(itemLabel);
            }
            break;
        case 4:
        case 5:
            List list = condition.getSubConditons();
            boolean hasDefault = false;
            String otherLegend = null;
            // An entry with expression index -2 is not shown; its legend text becomes otherLegend,
            // which later custom-label entries take as their label, so it must come before them.
            // Entries with other negative indexes are skipped, and only the list's last element
            // can carry the last flag, so no label is flagged when that element is skipped.
            for (int i = 0; list != null && i < list.size(); i++) {
                if (((ChartShowValueSubCondition) list.get(i)).getExpressionIndex() == -2) {
                    otherLegend = ((ChartShowValueSubCondition) list.get(i)).getLegendText();
                } else if (((ChartShowValueSubCondition) list.get(i)).
                           getExpressionIndex() >= 0) {
                	ChartLegendLabel itemLabel =new ChartLegendLabel(((ChartShowValueSubCondition)list.get(i)).getLegendText(),true);
                	itemLabel.setFillPattern(((ChartShowValueSubCondition)list.get(i)).getFillColor());
                	if(((ChartShowValueSubCondition)list.get(i)).getIsCustomLabel()){
                		itemLabel.setLabel(otherLegend);
                	}
                	if(i==list.size()-1){
                		itemLabel.setLastFlag(true);
                	}
                    labelList.add(itemLabel);
                }
            }
            // An extra label built from the condition's other label and other colour is appended
            // after the sub-condition labels.
            if (!hasDefault) {
            	ChartLegendLabel itemLabel = new ChartLegendLabel(condition.getOtherCusLabel(),true);
                itemLabel.setFillPattern(condition.getOtherColor());
                labelList.add(itemLabel);
            }
            break;
        default:
            List datas= new Vector();
            setMultipleSubConditions(seriesIndex * (model.getSeriesNames()==null?1:model.getSeriesNames().size()), condition, datas);
            // Labels in this case carry no last flag, unlike the other two cases.
            for (int i = 0; i < datas.size(); i++) {
            	ChartLegendLabel itemLabel =new ChartLegendLabel(((ChartShowValueSubCondition)datas.get(i)).getLegendText(),true);
                itemLabel.setFillPattern(((ChartShowValueSubCondition)datas.get(i)).getFillColor());
                labelList.add(itemLabel);
            }
            break;
        }

    }

    /**
     * Appends every non-null sub-condition to the given list, then a synthetic entry with
     * expression index -1 that carries the condition's other colour and other label.
     */
    void setMultipleSubConditions(int seriesIndex, ChartShowValueCondition valueCondition, List conditions) {
        List list = valueCondition.getSubConditons();
        for (int i = 0; list != null && i < list.size(); i++) {
            if(list.get(i)!=null){
                conditions.add(list.get(i));
            }
        }
        ChartShowValueSubCondition  condition = new ChartShowValueSubCondition();
        condition.setFillColor(valueCondition.getOtherColor());
        condition.setExpressionIndex(-1);
        condition.setLegendText(valueCondition.getOtherCusLabel());
        conditions.add(condition);
    }

 // 固定颜色阀值条件格式  获取分段颜色区间
    protected List getRangeFillConditions(int seriesIndex,ChartShowValueCondition valueconCondition) {
        // Returns null when the condition or its condition index list is null. Otherwise it
        // returns every sub-condition, nulls included, then a synthetic -1 entry whose legend text
        // is the other label, or an empty string when that is null. The sub-condition list itself
        // must be non-null.
        if(valueconCondition==null){
            return null;
        }
       List expressions = valueconCondition.getConditionIndexList();
       if (expressions == null) {
           return null;
       }
       Vector conditions = new Vector();

       List list = valueconCondition.getSubConditons();
       for (int i = 0; i < list.size(); i++) {
           conditions.add(list.get(i));
       }
       ChartShowValueSubCondition condition = new ChartShowValueSubCondition();
       condition.setFillColor(valueconCondition.getOtherColor());
       condition.setExpressionIndex(-1);
       condition.setLegendText(valueconCondition.getOtherCusLabel()==null?"":valueconCondition.getOtherCusLabel());
       conditions.add(condition);
       return conditions;
   }
    public String getStringValues(int i, int j) {
        // The matrix is built only on the string path of initDataSeries.
        return formatedStringV[i][j];
    }
    // 返回{前一个不为null的分类下标, 后一个不为null的分类下标}，没有时为-1
    public int[] getNotNullBeforeAndAfterIndex(int i ,int j){
        // Scans the raw values of series i outward from category j, skipping j itself; for values
        // 5, null, null, 7, j = 1 gives {0, 3} and j = 3 gives {0, -1}.
        int[] befAft = new int[2];
        befAft[0] = -1;
        befAft[1] = -1;
        for (int tk = j - 1; tk >= 0; tk--) {
            if (getOriginValue(i, tk) != null) {
                befAft[0] = tk;
                break;
            }
        }
        for (int tk = j + 1; tk < getCategorySize(); tk++) {
            if (getOriginValue(i, tk) != null) {
                befAft[1] = tk;
                break;
            }
        }
        return befAft;
    }

   	public boolean haveNextNotNullValue(int i, int j) {
		// True when any raw value after category j in series i is non-null; the scan stops at the
		// first such value.
		boolean have = false;
		for (int tk = j + 1; tk < getCategorySize(); tk++) {
			if (getOriginValue(i, tk) != null) {
				have = true;
				break;
			}
		}
		return have;
	}
    
    /**
     * 判断分类下标是否在当前滚动范围内；未设置滚动范围时判断是否为有效的分类下标。
     * @param index 分类下标
     * @return 是否处理该分类
     */
    boolean autoIndex(int index){
    	// A scroll range is half-open, so {2, 5} accepts categories 2, 3 and 4; an array of any
    	// length other than 2 rejects every index.
    	if(scrollIndex == null){
    		return (index >= 0 && index < getCategorySize());
    	}else{
	    	if((scrollIndex.length == 2) && 
					 (index >= scrollIndex[0] && index< scrollIndex[1]) ){
	    		return true;
	    	}
    	}
    	return false;
    }
}
