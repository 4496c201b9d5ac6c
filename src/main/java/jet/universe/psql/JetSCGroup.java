package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetSet;

/**
<b>This class represents a sub group of search condition, and its operation logic conjunction.</b>

<p>A number of JetPsqlAndCondition compose a JetSet, this is a structural class without any
real usage otherwise.
*/
public class JetSCGroup extends JetSet
{
	public JetSCGroup()
	{
	}

	public JetSCGroup(Vector grp)
	{
		this();
		addGroup(grp);
	}

	public void addGroup(Vector grp)
	{
		int sz = grp.size();
		JetPsqlAndCondition jac;
		String []rec = null;
		for(int i = 0; i < sz; i++)
		{
			rec = (String [])grp.elementAt(i);
			// Each record must be a String array of at least four elements, laid out as left,
			// operator, right, logic. Logic is passed first. getGroup writes the same layout back.
			jac = new JetPsqlAndCondition(rec[3],rec[0],rec[1],rec[2]);
			add(jac, -1);
		}
	}

	public JetObject add(JetObject child, int pos)
	{
		// Returns the child so that calls can be chained.
		super.add(child, pos);
		return child;
	}

	public Vector getGroup()
	{
		// Returns null, not an empty vector, when there are no AND-condition children. Other child
		// types are skipped.
		Vector ret = null;
		JetObject child;
		Vector children = getChildren();
		String []rec = null;
		int sz = children.size();
		for(int i = 0; i < sz; i++)
		{
			child = (JetObject)children.elementAt(i);
			if(child instanceof JetPsqlAndCondition)
			{
				rec = new String[4];
				rec[3] = ((JetPsqlAndCondition)child).logic.get();
				rec[0] = ((JetPsqlAndCondition)child).left.get();
				rec[1] = ((JetPsqlAndCondition)child).operator.get();
				rec[2] = ((JetPsqlAndCondition)child).right.get();
				if(ret == null)
					ret = new Vector();
				ret.addElement(rec);
			}
		}
		return ret;
	}

	public String getInstancePrefix()
	{
		return "SCGroup";
	}
}
