/*
 * Creates Designer workbenches for one path and universe name, all sharing one DesignerUserInfo.
 * It also keeps a table of locks keyed by string, used to check whether an entry is locked at all
 * or locked by a given user. The constructor runs Env.checkEnv(null) before it stores the user
 * info.
 */
package jet.api;

import java.util.Hashtable;

import jet.Env;
import jet.jetc.ReadFailureException;
import jet.universe.exception.UniverseFileException;

/**   
 * Factory for Designer
 */

public class DesignerFactory
{
	String path ;
	String name ;
	
	/**
	 * Maps a lock key to a UserData value whose uID names the user holding the lock.
	 */
	Hashtable lockList = new Hashtable() ;
    Hashtable userList = new Hashtable() ;
    
    DesignerUserInfo userInfo ;
	/**
	 * Construct a DesignerFactory, init settings here.
	 * @param path the path
	 * @param name the universe name
	 * @param userinfo the DesignerUserInfo
	 */
	public DesignerFactory(String path, String name, DesignerUserInfo userinfo) throws DesignerErrorException {
		
		this.path = path ;
		this.name = name ;
		
		Env.checkEnv(null) ;
		
		this.userInfo = userinfo ;
	}
	
	public Designer getWorkBench(String user) throws DesignerErrorException
	{		
		Designer manager = null ;
		
		try {	
    	    // Each call builds a new Designer and links it back to this factory. Read and universe
    	    // file failures are wrapped in DesignerErrorException.
    	    manager = new Designer(DesignerFactory.this.path, DesignerFactory.this.name, userInfo) ;
    	    manager.setUserID(user) ;

    	    manager.setFactory(this) ;
	    } catch (ReadFailureException re) {
	        throw new DesignerErrorException(re) ;
	    } catch (UniverseFileException ufe) {
	        throw new DesignerErrorException(ufe) ;
	    }
	    
	    return manager ;
		
	}
		
	boolean isLock(String umail)//check lock
	{
		// Unlike the two-argument form, a null key here throws NullPointerException from
		// Hashtable.get.
		return lockList.get(umail) != null ;
	}
	
	boolean isLock(String umail, String user)//is locked by self
	{
		if(umail != null)
		{
			UserData ud = (UserData)lockList.get(umail) ;
			// A key counts as locked by this user only when an entry exists and its uID equals
			// user; a null user gives false.
			return ud != null && ud.uID.equals(user) ;
		}
		else
			return false ;
	}

    private String userKey(DesignerUserInfo u)
    {
       	return null;
    }
}
