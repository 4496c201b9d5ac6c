/*
 * Moves PLS data between group trees and stored result sets. applyAndSave runs PLSTool on a group
 * tree and writes the resulting result set to a stream. load reads a result set from input and a
 * disk store into user, group and role maps of record indexes for PLSObj. getGroupByValueList
 * checks its inputs and hands paging work to PLSTool.
 */
package jet.dataengine.api.group.pls;

import com.mirevo.resstore.DiskStore;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.group.PLSTool;
import jet.dataengine.util.DSLog;
import jet.universe.resultfile.ResultSetTool;
import jet.util.IntVector;

public class PLSProcessor
{
	private static DSLog LOG=DSLog.getDSLog(PLSProcessor.class.getName());
	
	/**
	 * Same as the three-argument form with no extra FML.
	 */
	public static synchronized void applyAndSave(DataOutputStream output,JGroupTreePLS gplsTree) throws DSException
	{
		PLSProcessor.applyAndSave(output, gplsTree,null);
	}
	
	
	public static synchronized PLSObj load(DataInput input,DiskStore diskStore) throws DSException
	{
		
		HashMap user=new HashMap();
		HashMap grp=new HashMap();
		HashMap role=new HashMap();
		
			try
			{
				ResultSet rs=ResultSetTool.loadResultSet(input, diskStore);
				ResultSetMetaData rsmd=rs.getMetaData();		
				int cols=rsmd.getColumnCount();
	
				// These are kept across rows, so a row without one of these columns reuses the
				// previous row's value.
				int cate = -1;
				String name = null;
				IntVector recordIndex=null;
				
				while (rs.next())
				{	
					// Each column is read by its SQL type: INTEGER gives the category, VARCHAR the
					// name, and an INTEGER array the indexes; any other type fails with 4154.
					for (int i=1;i<=cols;i++)
					{
						switch (rsmd.getColumnType(i))
						{
						case Types.INTEGER:
							cate = rs.getInt(i);
							break;
						case Types.VARCHAR:
							name = rs.getString(i);
							break;
						case Types.ARRAY:
					        if(rs.getArray(i).getBaseType()==java.sql.Types.INTEGER)
					        {
					        		int arraymat[] =  (int[])rs.getArray(i).getArray();
					        		recordIndex=new IntVector();
					        		// unknow holds the last index added; e.g. [2,-1,6,9] yields
					        		// 2,3,4,5,6,9.
					        		int unknow=-1;
					        		boolean between=false;
					        		// a -1 entry stands for the run of indexes between its neighbours
					        		for(int j=0;j<arraymat.length;j++)
					        		{
					        			if(between)
					        			{ 
					        				while(unknow<arraymat[j]-1)
					            			{
					            				unknow=unknow+1;
					            				recordIndex.addElement(unknow);
					            			}
					        				between=false;
					        			}
					            		if(arraymat[j]==-1)
					            			between=true;	
					            		if(!between)
					            		{
					            			recordIndex.addElement(arraymat[j]); 
					            			unknow=arraymat[j];
					            		}
					        		}	
					        }
					        else
					        {
					        		// Arrays of any other base type fail with 4153.
					        		throw new DSException(4153,new Integer[]{new Integer(rs.getArray(i).getBaseType())});
					        }
							
							break;
						default:
							throw new DSException(4154, new Integer[]{new Integer(rsmd.getColumnType(i))});
						
						}
					}
				
					// Category 0 files the list under a user, 1 under a group and 2 under a role;
					// other values are dropped, and a repeated name replaces the earlier list.
					switch (cate)
					{
						case 0:
							user.put(name, recordIndex);
							
							if(LOG.isDebugEnabled())
							{
								LOG.debug("when load PLS data, user name="+name+" record indexs="+recordIndex);
							}
							break;
						case 1:
							grp.put(name, recordIndex);
							
							if(LOG.isDebugEnabled())
							{
								LOG.debug("when load PLS data, group name="+name+" record indexs="+recordIndex);
							}
							
							break;
						case 2:
							role.put(name, recordIndex);
							
							if(LOG.isDebugEnabled())
							{
								LOG.debug("when load PLS data, role name="+name+" record indexs="+recordIndex);
							}
							
							break;
						default:
					}
				}
			}
			catch (IOException e)
			{
				// I/O and SQL failures are both wrapped as 4155.
				throw new DSException(4155, e);
			}
			catch (SQLException e)
			{
				throw new DSException(4155, e);
			}
			
		 return new PLSObj(user,grp,role);
	}
	
	/**
	 * Static synchronized methods share the class lock, so applyAndSave and load run one at a
	 * time.
	 */
	public static synchronized void applyAndSave(DataOutputStream output,JGroupTreePLS gplsTree,String extraFML) throws DSException
	{
		ResultSet rs=new PLSTool(gplsTree).apply(extraFML);
		
		try
		{
			// Write failures of either kind become 4156.
			ResultSetTool.writeResultSet(output, rs);
		}
		catch (IOException e)
		{
			throw new DSException(4156,e);
		}
		catch (SQLException e)
		{
			throw new DSException(4156,e);
		}
	} 
	
	/**
	 * Unlike the others this is not synchronized; it rejects a null tree or user with 4162 and a
	 * null or blank FML with 4163 before building the paged PLSTool.
	 */
	public static ArrayList getGroupByValueList(JGroupTreePLS gplsTree,int pageCurrentRowNum,int maxRowNumInPage,String extraFML,SecurityData user) throws DSException
	{
		if(gplsTree==null || user==null)
		{
			throw new DSException(4162);
		}
		
		if(extraFML==null || extraFML.trim().length()==0)
		{
			throw new DSException(4163);
		}
		
		PLSTool plsTool=new PLSTool(gplsTree,pageCurrentRowNum,maxRowNumInPage,extraFML,user);
		return plsTool.getGroupByValueList();
	}
	
}
