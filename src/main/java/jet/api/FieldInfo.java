/*
 * Indexes the children of a crosstab into arrays by axis, depth and index, so each piece can be
 * looked up by position. The constructor makes two passes over the same children. The first pass
 * finds the number of column header levels, row header levels and aggregate slots. The second pass
 * puts each child into its slot. Text fields and aggregate fields get one more level than the DB
 * header fields.
 */
package jet.api;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;

class FieldInfo
{
	JetRptCTAggInfo[] aggInfo;
	JetRptCTAggField[][][] aggs;
	JetRptCTHdDBField[] rowField;
	JetRptCTHdDBField[] colField;
	JetRptCTHdTextField[] rowText;
	JetRptCTHdTextField[] colText;

	FieldInfo(JetRptCTCrossTab ct)
	{
		int aggLength = 0;
		int xlevel = 0;
		int ylevel = 0;
		Vector children = ct.getChildren();
		// Children are walked from last to first; the order does not affect the sizes found in the
		// first pass.
		int n = children.size();
		// The first pass sizes the arrays from header DB fields and aggregate infos only. Text
		// fields and aggregate fields reach one level past the headers.
		while(--n >= 0)
		{
			Object child = children.elementAt(n);
			if(child instanceof JetRptCTHdDBField)
			{
				// A level count is the highest depth plus one, e.g. X headers at depths 0 and 1
				// give xlevel 2: two colField slots and three colText slots.
				int depth = ((JetRptCTHdDBField)child).depth.get();
				if(((JetRptCTHdDBField)child).isXheader.get())
					xlevel = xlevel < depth + 1 ? depth + 1 : xlevel;
				else
					ylevel = ylevel < depth + 1 ? depth + 1 : ylevel;
			}
			else if(child instanceof JetRptCTAggInfo)
			{
				int idx = ((JetRptCTAggInfo)child).index.get();
				aggLength = aggLength < idx + 1 ? idx + 1 : aggLength;
			}
		}

		aggInfo = new JetRptCTAggInfo[aggLength];
		// Indexed as [xdepth][ydepth][index]; aggregate and text depths must lie within 0..xlevel
		// and 0..ylevel.
		aggs = new JetRptCTAggField[xlevel + 1][ylevel + 1][aggLength];
		rowField = new JetRptCTHdDBField[ylevel];
		colField = new JetRptCTHdDBField[xlevel];
		rowText = new JetRptCTHdTextField[ylevel + 1];
		colText = new JetRptCTHdTextField[xlevel + 1];

		n = children.size();
		while(--n >= 0)
		{
			Object child = children.elementAt(n);
			if(child instanceof JetRptCTHdDBField)
			{
				int depth = ((JetRptCTHdDBField)child).depth.get();
				// Because the walk runs backwards, when two children share an axis and depth, the
				// one earlier in the children list is written last and is the one kept.
				if(((JetRptCTHdDBField)child).isXheader.get())
					colField[depth] = (JetRptCTHdDBField)child;
				else
					rowField[depth] = (JetRptCTHdDBField)child;
			}
			else if(child instanceof JetRptCTHdTextField)
			{
				int depth = ((JetRptCTHdTextField)child).depth.get();
				if(((JetRptCTHdTextField)child).isXheader.get())
					colText[depth] = (JetRptCTHdTextField)child;
				else
					rowText[depth] = (JetRptCTHdTextField)child;
			}
			else if(child instanceof JetRptCTAggInfo)
			{
				aggInfo[((JetRptCTAggInfo)child).index.get()] = (JetRptCTAggInfo)child;
			}
			else if(child instanceof JetRptCTAggField)
			{
				aggs[((JetRptCTAggField)child).xdepth.get()][((JetRptCTAggField)child).ydepth.get()][((JetRptCTAggField)child).index.get()] = (JetRptCTAggField)child;
			}
		}
	}
}
