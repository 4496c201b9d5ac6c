/*
 * Collects several invalid entities into one exception, each tagged with a problem kind, and
 * renders them together as a single message. Callers create it empty, call addInvalidEntity once
 * per problem, then throw it; getMessage walks the map and joins one localized text per entity.
 */
package jet.universe.exception;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

public class InvalidEntityException extends Exception implements QueryEngineException {
	
	public final static short CANNOT_BE_FOUND = 1;
	public final static short INVALID_FORMULA = 2;
	public final static short INVALID_DBFIELD = 3;
	public final static short INVALID_BLNODE = 4;

	//key: mapping name of entiity;  value: problem type of that entity;
	private Hashtable invalidEntities = null;	
	
	
	public InvalidEntityException(){
		
	}
	
	/**
	 * The map is created on the first add, so it stays null until then; adding the same name again
	 * replaces its earlier kind, keeping one entry per entity.
	 */
	public void addInvalidEntity(String mappingName, short shType){
		if (invalidEntities == null)
			invalidEntities = new Hashtable(1);
		invalidEntities.put(mappingName, new Integer(shType));
	}
	
	/**
	 * Returns the live map, or null if nothing was added.
	 */
	public Hashtable getInvalidEntities(){
		return invalidEntities;
	}
	
	public String getMessage(){
		String strReturn = ""; //$NON-NLS-1$
		if (invalidEntities == null)
			return strReturn;
		
		// Hashtable key order is not defined, so entities can appear in a different order from how
		// they were added.
		for (Enumeration e = invalidEntities.keys(); e.hasMoreElements();){
			String mappingName = (String)e.nextElement();
			short type = ((Integer)invalidEntities.get(mappingName)).shortValue();
			
			if (type == this.CANNOT_BE_FOUND){
				strReturn += JResource.getMessage("CAT_75", mappingName); //$NON-NLS-1$
			}else if (type == this.INVALID_FORMULA){
				strReturn += JResource.getMessage("CAT_74", mappingName); //$NON-NLS-1$
			}else if (type == this.INVALID_DBFIELD){
				strReturn += JResource.getMessage("CAT_76", mappingName); //$NON-NLS-1$
			}else if (type == this.INVALID_BLNODE){
				strReturn += JResource.getMessage("CAT_113", mappingName); //$NON-NLS-1$
			}
			
			// Entries are joined by a semicolon and newline and the last ends with a period, so
			// two entities give "A-text;\nB-text."; a kind outside the four constants adds no text
			// but still gets a separator.
			if (e.hasMoreElements())
				strReturn += ";\n"; //$NON-NLS-1$
			else
				strReturn += "."; //$NON-NLS-1$
		}
		return strReturn;
	}
	
	public String toString(){
		return getMessage();
	}

}
