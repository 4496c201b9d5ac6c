package jet.api;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;

/**
 * Indexes a cross-tab's children by depth and aggregate index so they can be found by position.
 */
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
		int n = children.size();
		// The first pass sizes the arrays from header DB fields and aggregate infos only. Text
		// fields and aggregate fields must fit inside those sizes.
		while(--n >= 0)
		{
			Object child = children.elementAt(n);
			if(child instanceof JetRptCTHdDBField)
			{
				int depth = ((JetRptCTHdDBField)child).depth.get();
				if(((JetRptCTHdDBField)child).isXheader.get())
					ylevel = ylevel < depth ? depth : ylevel;
				else
					xlevel = xlevel < depth ? depth : xlevel;
			}
			else if(child instanceof JetRptCTAggInfo)
			{
				int idx = ((JetRptCTAggInfo)child).index.get();
				aggLength = aggLength < idx ? idx : aggLength;
			}
		}

		// With no header DB fields or aggregate infos, the arrays are zero-length.
		aggInfo = new JetRptCTAggInfo[aggLength];
		aggs = new JetRptCTAggField[xlevel][ylevel][aggLength];
		rowField = new JetRptCTHdDBField[xlevel];
		colField = new JetRptCTHdDBField[ylevel];
		rowText = new JetRptCTHdTextField[xlevel];
		colText = new JetRptCTHdTextField[ylevel];

		// Walks backward, so when two children claim the same slot, the one earlier in the
		// children list is written last and wins.
		n = children.size();
		while(--n >= 0)
		{
			Object child = children.elementAt(n);
			if(child instanceof JetRptCTHdDBField)
			{
				int depth = ((JetRptCTHdDBField)child).depth.get();
				if(((JetRptCTHdDBField)child).isXheader.get())
					rowField[depth] = (JetRptCTHdDBField)child;
				else
					colField[depth] = (JetRptCTHdDBField)child;
			}
			else if(child instanceof JetRptCTHdTextField)
			{
				int depth = ((JetRptCTHdTextField)child).depth.get();
				if(((JetRptCTHdTextField)child).isXheader.get())
					rowText[depth] = (JetRptCTHdTextField)child;
				else
					colText[depth] = (JetRptCTHdTextField)child;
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
