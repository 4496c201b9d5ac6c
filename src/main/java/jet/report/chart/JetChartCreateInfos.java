/*
 * Groups the inputs used to build a chart: a ChartDefinition, a JetRptDataSet, two Hashtables of
 * titles and other values, and an IExpression. It only stores references, with no copying or
 * checking, so the caller and this holder share the same objects.
 */
package jet.report.chart;

import chart.ChartDefinition;

import java.util.Hashtable;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.JetRptDataSet;

public class JetChartCreateInfos {

	private ChartDefinition chartDefinition;
	private JetRptDataSet dataset;
	
	private Hashtable titles;
	private Hashtable others;
	
	private IExpression expression;
	
	/**
	 * Leaves every field null until the setters are called.
	 */
	public JetChartCreateInfos(){		
	}
	
	/**
	 * Sets everything except the expression, which stays null until setExpression is called.
	 */
	public JetChartCreateInfos(ChartDefinition chartDefinition, JetRptDataSet dataset, 
			Hashtable titles, Hashtable others){
		this.dataset = dataset;
		this.chartDefinition = chartDefinition;
		this.titles = titles;
		this.others = others;
	}

	public JetRptDataSet getDataset() {
		return dataset;
	}

	public void setDataset(JetRptDataSet dataset) {
		this.dataset = dataset;
	}

	public ChartDefinition getChartDefinition() {
		return chartDefinition;
	}

	public void setChartDefinition(ChartDefinition chartDefinition) {
		this.chartDefinition = chartDefinition;
	}

	public Hashtable getOthers() {
		return others;
	}

	public void setOthers(Hashtable others) {
		this.others = others;
	}

	public Hashtable getTitles() {
		return titles;
	}

	public void setTitles(Hashtable titles) {
		this.titles = titles;
	}
	
	public IExpression getExpression(){
		return this.expression;
	}
	
	public void setExpression( IExpression exp ){
		this.expression = exp;
	}
}
