/*
 * Fills a chart's name, index and value vectors from the child groups of the execute environment's
 * current group. transportData binds the chart and its vectors, then collectGroups peeks the
 * children in order. With one grouping it builds a single row. With two, it builds one row per
 * outer group and uses processSubGroups for the inner groups. Each row is three parallel vectors:
 * names and indexes start with a header entry, and values hold Floats. finishGroups then pads
 * every two-level row to the full set of inner group values.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.groupengine.GroupEnd;
import jet.formula.ParamDesc;
import jet.rptengine.creator.ExecuteEnv;
import jet.udo.ChartInterface;
import jet.util.JRInterruptedException;

/**
 *
 * Collects data from the group results and converts it to the chart's input format
 */
class UDOChartTransfer
{
	/**
	 * Set by collectGroups: true when the chart has no usable second group name.
	 */
	public boolean isOneGroup=true;
	/**
	 * Row vectors taken from the chart; startNewGroup appends to all three, so row i lines up
	 * across them.
	 */
	private Vector groupNames;
	private Vector groupColors;
	private Vector groupValues;
	private ChartInterface chart;
	/**
	 * Inner group column name after any parameter substitution; processSubGroups looks up its cell
	 * index.
	 */
	private String secondGroupName;


	/**
	 * transport the data of execute env current group to the chart
	 * @param env
	 */
	public void transportData(ExecuteEnv env, ChartInterface chart)
	{
		// Must be set before collectGroups, because every helper appends through lastElement of
		// these vectors.
		this.chart = chart;
		groupNames = chart.getGroupNames();
		groupColors = chart.getGroupColors();
		groupValues = chart.getGroupValues();
		collectGroups(env);
	}


	/**
	 * collect the outer and inner group information
	 */
	private void collectGroups(ExecuteEnv env)
	{
		Group groups = env.getCurrentGroup();
		String oneGroupName = chart.getFirstGroupName();
		String twoGroupName = chart.getSecondGroupName();

		// A report parameter whose name equals the group name supplies the real column name,
		// upper-cased, in place of the chart's setting.
		ParamDesc param =env.getParameter(oneGroupName );
			if( param != null )
			{
				oneGroupName = param.getValue().toString().toUpperCase();
			}
			if( twoGroupName != null )
			{
				param = env.getParameter(twoGroupName);
				if( param != null )
					twoGroupName = param.getValue().toString().toUpperCase();
			}

		secondGroupName = twoGroupName;

		// A missing or empty second name, or the literal text "null" in any case, means a single
		// grouping.
		if(twoGroupName==null||twoGroupName.equals("")||twoGroupName.equalsIgnoreCase("null"))
				isOneGroup=true;
		else
		isOneGroup = false;

		JRecordModel recordModel  = groups.getDbBuffer().getRecordModel();

		SynRecord record = new SynRecord(groups.getDbBuffer(),null);

		JRecord gr = null;
		// An interruption is logged and rethrown; any other failure is only logged and leaves gr
		// null.
		try
		{
			gr = groups.getDbBuffer().createRecord();
		}
		catch( JRInterruptedException ie )
		{
			if( JRLog.isError( 2 ) )
				JRLog.error( 2, "get JRInterruptedException ", ie );
			throw ie;
		}
		catch(Exception e)
		{
			if( JRLog.isError( 2 ) )
				JRLog.error( 2, e );
		}

		DbValue tmpvalue = null;

		// A child group counts as the outer grouping when its group-by field has this same cell
		// index; the name text is not compared.
		int oneGroupFld = recordModel.indexOfCell(oneGroupName);


		record.waitForBreak(groups,false);


		int idx = 0;
		if(isOneGroup)
		{
			boolean initOnce = false;
			// Peeks children by increasing index until a GroupEnd; other objects are skipped but
			// still advance idx.
			while(true)
			{
				Object obj = groups.peekOut(idx);


				if(! initOnce)
				{
					initOnce = true;

					startNewGroup();
					addGroupIndex(0);
					addGroupName(oneGroupName);
				}

				if( obj instanceof Group )
				{
					Group g = (Group)obj;

					String name = g.getGroupByName();
					g.peekFirstAvailRecord(gr);
					gr.refresh(false);

					// Example: if the first two peeked objects match, with values East and West,
					// the row gets names [outer, East, West], indexes [0, 0, 1] and two values.
					if(recordModel.indexOfCell(name)==oneGroupFld)
					{
						tmpvalue = null;
						tmpvalue = g.getGroupName();
						addValue(gr);
						addGroupIndex(idx);
						addGroupName(tmpvalue.toString());
					}
				}
				else if(obj  instanceof GroupEnd)
					break;

				idx++;
			}
		}
		else
		{
			// Each matching outer group opens a row headed by its group value and peek index, and
			// processSubGroups fills the rest.
			while(true)
			{
				Object obj = groups.peekOut(idx);


				if( obj instanceof Group )
				{
					record.waitForBreak((Group)obj,false);

					Group g = (Group)obj;
					String name = g.getGroupByName();
					if( recordModel.indexOfCell(name)== oneGroupFld)
					{
						startNewGroup();
						g.peekFirstAvailRecord(gr);
						gr.refresh(true);
						tmpvalue = null;
						tmpvalue = g.getGroupName();
						addGroupName(tmpvalue.toString());
						addGroupIndex(idx);
						processSubGroups(g,record);
					}
				}
				else if(obj  instanceof GroupEnd)
					break;

				idx++;
			}

			// Rows so far hold only the inner values each outer group actually had, so they are
			// aligned here.
			finishGroups();
		}
	}

	/**
	 * Distinct inner group values in order of first appearance; finishGroups uses them as the
	 * shared columns.
	 */
	private Vector secondGroupValues = new Vector();

	/**
	 * collect the inner groups information
	 * @param group
	 */
	private void processSubGroups(Group group,SynRecord record)
	{
		int idx = 0;


		String s = null;
		JRecordModel recordModel  = group.getDbBuffer().getRecordModel();

		JRecord gr = null;
		try
		{
			gr = group.getDbBuffer().createRecord();
		}
		catch( JRInterruptedException ie )
		{
			if( JRLog.isError( 2 ) )
				JRLog.error( 2, "get JRInterruptedException ", ie );
			throw ie;
		}
		catch(Exception e)
		{
			if( JRLog.isError( 2 ) )
				JRLog.error( 2, e );

		}

		int fidx = recordModel.indexOfCell(secondGroupName);

		while(true)
		{
			Object obj = group.peekOut(idx);

			if( obj instanceof Group )
			{
				Group g = (Group)obj;
				record.waitForBreak(g,false);
				String name = g.getGroupByName();
				if( recordModel.indexOfCell(name)== fidx)
				{

					g.peekFirstAvailRecord(gr);
					gr.refresh(false);

					DbValue tmp_value = null;


					tmp_value = g.getGroupName();
					s = tmp_value.toString();

					// Duplicates are skipped here, but the row still records every match.
					if(! secondGroupValues.contains(s))
						secondGroupValues.addElement(s);

					addGroupName(s);
					addGroupIndex(idx);

					// The name at row position j pairs with the value at j-1, because position 0
					// is the header.
					addValue(gr);
				}
			}
			else if(obj  instanceof GroupEnd)
				break;

			idx++;
		}
	}


	/**
	 * Aligns the values, indexes and names of every outer group
	 * to the collected list of inner group values
	 */
	private void finishGroups()
	{
		int cnt1 = groupNames.size();
		int cnt2 = secondGroupValues.size();
		for(int i=0;i<cnt1;i++)
		{
			Vector values = (Vector) groupValues.elementAt(i);
			Vector names =(Vector) groupNames.elementAt(i);

			Vector nvs = new Vector(cnt2);

			// Columns with no matching inner group keep NaN.
			Float NAN = new Float(Float.NaN);
			for(int j=0;j<cnt2;j++)
				nvs.addElement(NAN);

			// Starts at 1 to skip the header. Example: columns [A, B, C], names [X, B, C] and
			// values [5, 7] give [NaN, 5, 7].
			for(int j=1;j<names.size();j++)
			{
				String v = (String) names.elementAt(j);
				for(int k=0;k<cnt2;k++)
					if(v.equals((String) secondGroupValues.elementAt(k)))
						nvs.setElementAt(values.elementAt(j-1),k);
			}

			groupValues.setElementAt(nvs,i);
		}


		// Index rows keep their header and then get column numbers 0 to cnt2-1 in place of the
		// peek indexes.
		for(int i=0;i<cnt1;i++)
		{
			Vector names = (Vector)groupColors.elementAt(i);
			Integer start = (Integer) names.firstElement();
			names.removeAllElements();
			names.addElement(start);


			for(int j=0;j<cnt2;j++)
				names.addElement(new Integer(j));

			groupColors.setElementAt(names,i);
		}


		// Name rows keep their header and then list every column, so each row ends up with cnt2 +
		// 1 names.
		for(int i=0;i<cnt1;i++)
		{
			Vector names = (Vector)groupNames.elementAt(i);
			String start = (String) names.firstElement();
			names.removeAllElements();
			names.addElement(start);


			for(int j=0;j<cnt2;j++)
				names.addElement( secondGroupValues.elementAt(j));

			groupNames.setElementAt(names,i);
		}

	}


	/**
	 * Add a empty line for new group to the group data Vector
	 */
	private void startNewGroup()
	{
		groupValues.addElement(new Vector());
		groupNames.addElement(new Vector());
		groupColors.addElement(new Vector());
	}


	/**
	 *	Add a new group name to group info Vector
	 * @param s	group name
	 */
	private void addGroupName(String s)
	{
		((Vector)groupNames.lastElement()).addElement(s);
	}


	/**
	 *	Add a new group index to group info Vector
	 * @param idx	group index
	 */
	private void addGroupIndex(int idx)
	{
		((Vector)groupColors.lastElement()).addElement(new Integer(idx));
	}

	/**
	 * Add the chart value cell of the record to group data Vector
	 * @param gr	record holding the value
	 */
	private void addValue(JRecord gr)
	{
		// The value cell must be a DbNumber; its float value is stored as a Float.
		Vector vector = (Vector)groupValues.lastElement();
		DbNumber tmp_value = (DbNumber) gr.getCell(chart.getValueName());
		vector.addElement(new Float(tmp_value.floatValue()));
	}


	/**
	 *  Add a  value to group data Vector
	 * @param value	value
	 */
	private void addIntValue(int value)
	{
		((Vector)groupValues.lastElement()).addElement(new Float(value));
	}


}
