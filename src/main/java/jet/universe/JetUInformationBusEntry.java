/*
 * Keeps information-bus items as children, identified by the pair of type and name. Adding an item
 * first removes every existing item with the same pair. A lookup returns the first matching item,
 * or null.
 */
package jet.universe;

import java.util.Iterator;

public class JetUInformationBusEntry extends JetUResourceContainer
{
	
	public static final int USER = 1;
	public static final int ORG = 2;
	public static final int GLOBAL = 3;
	
	public static final String STRGLOBAL = "Global";//$NON-NLS-1$
	
	public void addIbusItem(JetUInformationBusItem newIbus)
	{
		int type = newIbus.type.get();
		String name = newIbus.iBusName.get();
		// Walks backwards so removals do not shift indices not yet visited; every child is cast to
		// JetUInformationBusItem.
		for (int i = children.size() - 1; i >= 0; i--)
		{
			Object o = children.get(i);
			JetUInformationBusItem ibus = (JetUInformationBusItem)o;
			if (ibus.type.get() == type
					&& ibus.iBusName.get().equals(name))
			{
				children.remove(i);
			}
		}
		add(newIbus);
	}
	public JetUInformationBusItem getIbusItem(int type, String iBusName)
	{
		for (Iterator i = getChildren().iterator(); i.hasNext(); )
		{
			JetUInformationBusItem ibus = (JetUInformationBusItem)i.next();
			if (ibus.type.get() == type
					&& ibus.iBusName.get().equals(iBusName))
			{
				return ibus;
			}
		}
		return null;
	}
	public String getInstancePrefix()
	{
		return "UInformationBusEntry";//$NON-NLS-1$
	}
}
