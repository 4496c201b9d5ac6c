/*
 * Answers which record indexes a user may see, from the per-user, per-group and per-role index
 * lists that PLSProcessor.load builds.
 */
package jet.dataengine.api.group.pls;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.groupengine.group.Key;
import jet.dataengine.groupengine.group.Sort;
import jet.dataengine.groupengine.group.SortBlock;
import jet.dataengine.util.DSLog;
import jet.security.AncestorPrinciple;
import jet.util.IntVector;

public class PLSObj
{

	HashMap user,grp,role;
	
	private static DSLog LOG=DSLog.getDSLog(PLSObj.class.getName());
	
	PLSObj(HashMap user,HashMap grp,HashMap role)
	{
		this.user=user;
		this.grp=grp;
		this.role=role;
	}

	/**
	 * Merges the user's own list with those of every group and role that AncestorPrinciple
	 * reports, inserting each index into a Sort, then reads the blocks from first to last into the
	 * result. Names with no list are skipped; when nothing is found the root stays null and an
	 * empty vector is returned. The method is synchronized, so calls on one object run one at a
	 * time.
	 */
	public synchronized IntVector getRecordIndexs(SecurityData secData,String user)
	{	
		IntVector intVec=new IntVector();
		
		AncestorPrinciple ancestor=new AncestorPrinciple(secData, user);
		Vector groupList = ancestor.getGroupNameList();
		Vector roleList = ancestor.getRoleNameList();
		
		Sort sort = new Sort(new boolean[]{true});
		
		IntVector iv1=(IntVector)this.user.get(user);
		if (iv1!=null)
		{
			addToSort(iv1, sort);
		}
		
		if (groupList!=null)
		{
			Enumeration enu=groupList.elements();
			while(enu.hasMoreElements())
			{
				String groupName=(String)enu.nextElement();
				IntVector iv=(IntVector)this.grp.get(groupName);
				if (iv!=null)
				{
					addToSort(iv, sort);
				}
			}
		}
		
		if (roleList!=null)
		{
			Enumeration enu=roleList.elements();
			while(enu.hasMoreElements())
			{
				String roleName=(String)enu.nextElement();
				IntVector iv=(IntVector)this.role.get(roleName);
				if (iv!=null)
				{
					addToSort(iv, sort);
				}
			}
		}
		
		if (sort.getRoot() != null) 
		{
			SortBlock sortBlock = sort.getFirst();
			Key[] keys;
			
			while (sortBlock != null) {
				int length = sortBlock.length();
				keys = sortBlock.getKeys();
				for (int i=0;i<length;i++) {
					intVec.addElement(keys[i].getValue());
				}
				
				sortBlock = sortBlock.getNext();
			}
		}
		
		if(LOG.isDebugEnabled())
		{
			LOG.debug("To get record indexs, user= "+user+" record indexs="+intVec);
		}
		return intVec;
	}
	
	/**
	 * Inserts each index in turn; the Sort does the ordering.
	 */
	private void addToSort(IntVector iv,Sort sort)
	{
		for(int i=0;i<iv.size();i++)
		{
			sort.insert(new Key(iv.elementAt(i)));
		}
	}

}
