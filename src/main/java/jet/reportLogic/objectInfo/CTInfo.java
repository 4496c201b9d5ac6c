/*
 * Serves as the base for crosstab info entries: each instance gets a random UUID, which also
 * supplies its hash code, and starts as new. Subclasses clear isNew for entries read from a report
 * and set isReplaced when such an entry changes. The static helper copies property objects between
 * tables.
 */
package jet.reportLogic.objectInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

import jet.controls.JetProperty;

public abstract class CTInfo 
{
        public static final String RENDERER_PROPERTY_NAME  = "RENDERER_PROPERTY_NAME";
        public static final String RENDERER_REFMODE_NAME   = "RENDERER_REFMODE_NAME";
	protected UUID uuid;
	protected boolean isNew;
        public CTInfo()
        {
                uuid=UUID.randomUUID();
                isNew =true;
        }
         @Override
         public int hashCode() 
         {
	        return  this.uuid.hashCode();
         }
	 protected boolean isReplaced =false;
         public final boolean isReplaced()
		{
			return this.isReplaced;
		}
		
        public final java.util.UUID getUuid()
		{
			return this.uuid;
		}
        public final boolean isNew()
		{
			return this.isNew;
		}
       /**
        * Copies the JetProperty objects themselves, not their values, so both tables share them; a
        * value that is not a JetProperty throws ClassCastException.
        */
       public static void copyAllJetProperties(Hashtable from,Hashtable to)
{
	if(to==null)
	{
		to=new Hashtable();
	}
	if(from==null)
	{
		return;
	}
	Enumeration keys=from.keys();
	JetProperty ppt=null;
	Object key=null;
	while(keys.hasMoreElements())
        {
		key=keys.nextElement();
               ppt=(JetProperty)(from.get(key));
                if(ppt==null)
                {
                        continue;
                }
                  
		to.put((String)key,ppt);
        }
}




}
