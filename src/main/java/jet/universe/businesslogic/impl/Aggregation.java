/*
 * Builds aggregation measure nodes: the constructor marks each node with element type 5, copyAgg
 * produces a standalone duplicate, and the generic copy inherited from Measure is refused with
 * UnsupportedFunctionException. Property-editor grouping comes from one static table that all
 * instances share.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.controls.JetObject;
import jet.exception.UnsupportedFunctionException;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

public class Aggregation extends Measure implements AggregationInfo
{
	public Aggregation()
	{
		super();
		setElementType(5);
	}


	public AggregationInfo copyAgg()
	{
		Aggregation ret = new Aggregation();
		// A customized aggregation carries its formula as a child, so a fresh JetUFormula is
		// filled and attached to keep the copy from sharing the source's formula object.
		copyProperties(ret, this);
		if(isCustomized())
		{
			JetUFormula formula = new JetUFormula();
			JetObject.copyProperties(formula, getJetUFormula());
			formula.setResourceName(getJetUFormula().getResourceName());
			ret.add(formula);
		}
		return (AggregationInfo)ret;

	}

	public String getInstancePrefix()
	{
		return "Aggregation";
	}
	public MeasureInfo copy()
	{
		throw new UnsupportedFunctionException();
	}

	/**
	 * One "General" group listing eight property names; every instance returns this same object.
	 */
	private static final HashVector grpDesc;
	static
	{
		grpDesc= new HashVector(1);
		String grpName = null;
		Vector grpItems= null;
		grpName = "General";
		grpItems = new Vector(8);
		grpItems.add("AggregationFunction");
		grpItems.add("Description");
		grpItems.add("Prompt");
		grpItems.add("RefMappingName");
		grpItems.add("DisplayName");
		grpItems.add("DataMappingFile");
		grpItems.add("IsCustomized");
		grpItems.add("CustomizedContents");
		grpDesc.put(grpName, grpItems);
	}
	public HashVector getPropGrpsDesc()
	{
		return grpDesc;
	}

}
