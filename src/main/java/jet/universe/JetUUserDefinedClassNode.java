/*
 * Keeps a user-defined class from the universe tree as a .jcls file, written by ReportLoader into
 * the universe's disk store. It can also rename the class. ChangeName loads the class's object
 * info, swaps the name and saves under the new name. saveClass builds the target file from the
 * current name, and getPath supplies the default directory from getUnvPath. A shared static map
 * gives the node's two properties their positions.
 */
package jet.universe;

import java.io.File;
import java.util.HashMap;

import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;

/**
 *
 * <p>Description: Class User Defined Class Node Item in UBO Tree</p>
 */
public class JetUUserDefinedClassNode extends JetUClassTreeNode
{
	public JetUUserDefinedClassNode()
	{
	}

	public JetUUserDefinedClassNode(String strName, String strDesc)
	{
		super(strName,strDesc);
	}

	/**
	 * Saves under the new name first and deletes the old file at getFullJetcFile() only if that
	 * succeeds; if the save fails, the old name and file are kept.
	 */
	public boolean ChangeName(String strName,StringBuffer error)
	{
		// Built before setName, so this path names the file under the old name.
		File fileOldClass=new File(getFullJetcFile());
		// The class is read from the old file, if not yet, before the name changes.
		if(getObjectInfo(error)==null)
			return false;
		String strOldName=getName();
		setName(strName);
		boolean bSuc=saveClass(error);
		// On success the old file is deleted only when the new path differs, so saving under an
		// unchanged name keeps the file just written; the delete result then becomes the return
		// value.
		if(!bSuc)
			setName(strOldName);
		else if(!fileOldClass.equals(new File(getFullJetcFile())))
			bSuc=fileOldClass.delete();
		return bSuc;
	}

	public boolean saveClass(StringBuffer error)
	{
		return this.saveClass(getPath(),error);
	}

	public boolean saveClass(String jetcFilePath,StringBuffer error)
	{
		boolean bRet = true;
		// The CAT_94 message is appended at the start of every call, whatever the outcome.
		error=error.append(JResource.getMessage("CAT_94"));

		ObjectInfo objInfo = getObjectInfo(error);

		if(objInfo == null)
 			bRet = false;
		else
		{
			// The file is named after the current name inside jetcFilePath, e.g. directory
			// "/u/cls" and name "Order" give "/u/cls/Order.jcls".
			File tempFile = new File(jetcFilePath,getName() + ".jcls");
			if(tempFile == null)
			{
				error.append(JResource.getMessage("CAT_21", jetcFilePath));
				bRet = false;
			}
			else if(objInfo == null)
			{
				error.append(JResource.getMessage("CAT_22", getName()));
				bRet = false;
			}
			else
			{
				String jetcFile = tempFile.getPath();

				try{
					// A write failure appends its message and returns false at once, skipping the
					// bRet path.
					ReportLoader.save(getUniverse().getResourceStore().getDiskStore(), objInfo.getObject(), getName(), jetcFile);
				}
				catch(WriteFailureException e)
				{
					error.append(e.getMessage());
					return false;
				}
			}
		}
		return bRet;
	}

    /**
     * Package-private save to getPath() that returns true only after a successful write; a null
     * path or missing object info returns false without writing.
     */
    boolean saveNewClass(StringBuffer error)
    {
    	boolean bRet = false;
        ObjectInfo objInfo = getObjectInfo(error);

        String path = getPath();
        if (path != null && objInfo != null)
        {
			try{
				// Path and file name are joined directly, so path must already end with a
				// separator.
				String strFileName = path+getName() + ".jcls";
				ReportLoader.save(getUniverse().getResourceStore().getDiskStore(), objInfo.getObject(), getName(), strFileName);
				bRet = true;
			}
			catch(WriteFailureException e)
			{
				error.append(e.getMessage());
			}
        }
        return bRet;
    }

	/**
	 * The cached objInfo is replaced only when the instance differs from the one it holds; passing
	 * the same instance keeps the existing info.
	 */
	public void setInstance(JetObject instance)
	{
		if (objInfo != null)
		{
			if (objInfo.getObject() != instance)
				objInfo = new ObjectInfo(instance, null);
		}
		else
			objInfo = new ObjectInfo(instance, null);
	}

	public String getPath()
	{
		return getUnvPath();
	}

	public String toString()
	{
		return "User Class :"+super.toString();
	}

	 public String getInstancePrefix()
	 {
 		return "UserDefinedClassNode";
	 }

	 /**
	  * Property-name-to-index map, shared by every instance through getIndecialMap.
	  */
	 private static final java.util.HashMap nameIdx = new java.util.HashMap(2);
	 static
	 {
		nameIdx.put("Description",new Integer(0));
		nameIdx.put("Name",new Integer(1));
	 }

	 public HashMap getIndecialMap()
	 {
	 	return JetUUserDefinedClassNode.nameIdx;
	 }
}
