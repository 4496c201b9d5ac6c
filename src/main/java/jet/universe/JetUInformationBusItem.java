/*
 * Stores an information-bus item as a type, a name and two parallel vectors of keys and values,
 * and converts them to and from a list of Ibus pairs.
 */
package jet.universe;

import java.util.ArrayList;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetUInformationBusItem extends JetUDBTreeNode
{
	public JetNumber type = new JetNumber(this, "Type");//$NON-NLS-1$
	public JetString iBusName = new JetString(this, "IBusName");//$NON-NLS-1$
	public JetVector keys = new JetVector(this, "Keys");//$NON-NLS-1$
	public JetVector values = new JetVector(this, "Values");//$NON-NLS-1$
	
	public ArrayList<Ibus> getIbusList()
	{
		Vector<String> vkeys = keys.get();
		Vector<String> vvalues = values.get();
		ArrayList<Ibus> ret = new ArrayList<Ibus>();
		int size = vkeys.size();
		// The count comes from keys, so values must hold at least as many entries.
		for (int i = 0; i < size; i++)
		{
			ret.add(new Ibus(vkeys.get(i), vvalues.get(i)));
		}
		return ret;
	}

	public void setIbusList(ArrayList<Ibus> ibus)
	{
		// Both vectors are cleared before refilling, so the keys and values stay paired by index.
		keys.clear();
		values.clear();
		int size = ibus.size();
		for (int i = 0; i < size; i++)
		{
			keys.add(ibus.get(i).key);
			values.add((String)ibus.get(i).value);
		}
	}

	public String getInstancePrefix()
	{
		return "UInformationBusItem";//$NON-NLS-1$
	}
}
