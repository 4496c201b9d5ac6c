/*
 * Holds one where-clause resource of a universe database, kept either as raw SQL text or as
 * structured condition groups. In structured form each group Vector becomes a JetSCGroup child,
 * and the WherePortion text is regenerated from the groups through PsqlQuery. setWherePortion
 * drops the children and marks the resource unstructured. Validation pulls the mapping names out
 * of the text and asks a JetUQuery whether each one is valid. The parent is cast to JetUDatabase
 * for these lookups. Static tables give the six properties their indexes and list them in one
 * "General" property group.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetSCGroup;
import jet.util.HashVector;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

public class JetUWherePortion extends JetUResourceContainer
{
    private static JRLogger logger = JRLogger.getLogger(JetUWherePortion.class.getName());
    public JetBoolean structured = new JetBoolean(this, "Structured");
    public JetString wherePortion = new JetString(this, "WherePortion");
    public JetString queryName = new JetString(this, "QueryName");
    public JetString sourceName = new JetString(this, "DataSourceName");

    public JetUWherePortion()
    {
      addPG();
      // Every constructor sets the same edit flag on Structured after its own setup.
      structured.setEditFlag(0);
    }

    public JetUWherePortion(String strName, String strDescription, String strWherePortion)
    {
      super(strName,strDescription);
      addPG();
      wherePortion.set(strWherePortion);
      structured.setEditFlag(0);
    }

    private void addPG()
    {
	    String GName = "General";
    }

    /**
     * Goes through setGroups, which also sets Structured to true and derives the text from the
     * groups.
     */
    public JetUWherePortion(String strName, String strDescription, Vector vecGroups)
    {
      super(strName,strDescription);
      addPG();
      setGroups(vecGroups);
      structured.setEditFlag(0);
    }

    /**
     * A structured copy is rebuilt from the groups and an unstructured one from the text, and the
     * remaining properties are then copied onto the result.
     */
    public JetUWherePortion cloneEntity()
    {
        JetUWherePortion ret;
        if(isStructured())
        {
          Vector sourceGroupsVec = getGroups();
          Vector destGroupsVec = null;
          if (sourceGroupsVec != null)
          {
            int iSize = sourceGroupsVec.size();
            destGroupsVec = new Vector(iSize);
            for (int i = 0; i < iSize; i++)
            {
              // Each group Vector is cloned, so adding or removing conditions in the copy leaves
              // the original's groups unchanged; Vector.clone is shallow, so the condition objects
              // themselves are shared.
              Vector destChildGrp = (Vector) ((Vector) sourceGroupsVec.
                                              elementAt(i)).clone();
              destGroupsVec.addElement(destChildGrp);
            }
          }
          ret = new JetUWherePortion(getResourceName(), getDesc(), destGroupsVec);
        }
        else
        {
          ret = new JetUWherePortion(getResourceName(),getDesc(),getWherePortion());
        }
        JetObject.copyProperties(ret, this);
        return ret;
    }

    public void setGroups(Vector vecGroups)
    {
      // Existing children are removed first so repeated calls don't pile up groups. A null
      // vecGroups still marks the resource structured, with no children and the text from
      // getWherePortionString(null).
      removeall();
      structured.set(true);
      if(vecGroups != null)
      {
        int iSize = vecGroups.size();
        JetSCGroup jetSCGroup = null;
        for (int i = 0; i < iSize; i++)
        {
          jetSCGroup = new JetSCGroup( (Vector)vecGroups.elementAt(i));
          add(jetSCGroup, -1);
        }
      }

      wherePortion.set(getWherePortionString(vecGroups));
    }
    /**
     * Returns null when unstructured, or when no JetSCGroup child yields a non-null group.
     * Otherwise the groups come back in child order, and other children are skipped.
     */
    public Vector getGroups()
    {
      if(structured.get())
      {
        Vector vecGroups = null;
        Vector vecChildren = getChildren();
        int iSize = vecChildren.size();
        for(int i = 0; i < iSize; i++)
        {
            JetObject child = (JetObject)vecChildren.elementAt(i);
            if(child instanceof JetSCGroup)
            {
                Vector grp=((JetSCGroup)child).getGroup();
                if(grp != null)
                {
                    if(vecGroups == null)
                        vecGroups = new Vector();
                    vecGroups.addElement(grp);
                }
            }
        }
 		return vecGroups;
      }
      return null;
    }
    public void setWherePortion(String strWherePortion)
    {
      // The group children are cleared so they can't disagree with the new free-text clause.
      removeall();
      structured.set(false);
      wherePortion.set(strWherePortion);
    }
    public String getWherePortion()
    {
        return wherePortion.get();
    }
    public String getQueryName(){return queryName.get();};
    public void setQueryName(String strQueryName){queryName.set(strQueryName);};
    public String getSourceName(){return sourceName.get();};
    public void setSourceName(String source){sourceName.set(source);};
    public boolean isStructured()
    {
      return structured.get();
    }
    protected String getWherePortionString(Vector vecGroups)
    {
      return PsqlQuery.getStringOfWPGroups(vecGroups);
    }

    /**
     * The cast throws ClassCastException if this portion isn't attached under a JetUDatabase.
     */
    public JetUDatabase getDatabase()
    {
        return (JetUDatabase)getParent();
    }

    /**
     * True when no field referenced in the text is invalid; a null query yields an empty list and
     * so counts as valid.
     */
    public boolean isValidToQuery(JetUQuery query)
    {
        JetUDatabase udb = getDatabase();
        Vector vecFields = JetUWherePortion.checkIfWhereportionValidToQuery(udb, query, getWherePortion());
        return vecFields.isEmpty();
    }

    /**
     * Returns the mapping names from strWherePortion that the query rejects, in text order. A name
     * whose check throws a grammar, missing-formula-field or missing-entity exception is counted
     * as invalid, not propagated.
     */
    public static Vector checkIfWhereportionValidToQuery(JetUDatabase udb, JetUQuery query, String strWherePortion)
    {
        Vector vecInvalidField=new Vector();
        if (query != null)
        {
            Vector vecField = DbTools.getMappingNamesInRawSql(strWherePortion);

            int fieldNumber=vecField.size();
            String strField=null;
            boolean bIsValid=true;
            for(int i=0;i<fieldNumber;i++)
            {
                strField=(String)vecField.elementAt(i);
                try
                {
                    bIsValid = query.isFieldValidToQuery(udb.getUniverse(),strField,udb.getResourceName());
                    if (bIsValid == false)
                    {
                      vecInvalidField.addElement(strField);
                    }
                }
                catch(FormulaHasGrammarError e)
                {
                    vecInvalidField.addElement(strField);
                    JRLogger logger = JetUWherePortion.logger;
                }
                catch(CannotFindFrmlRefFld e)
                {
                    vecInvalidField.addElement(strField);
                    JRLogger logger = JetUWherePortion.logger;
                }
                catch(CannotFindEntity e)
                {
                    vecInvalidField.addElement(strField);
                    JRLogger logger = JetUWherePortion.logger;
                }
            }
        }
        return vecInvalidField;
    }

    public Vector getMappingFields()
    {
        String strWP = getWherePortion();
        // A null clause gives an empty Vector, not null.
        return strWP == null ? new Vector() : DbTools.getMappingNamesInRawSql(strWP);
    }

    public boolean isSimilar(JetUResourceContainer container)
    {
        // The class-name test comes first so the casts run only on a JetUWherePortion. Besides
        // name and text, this portion's fields must be valid for the query named in the other
        // container, looked up in this portion's database.
        return (getClass().getName().equals(container.getClass().getName())
           && name.equal(((JetUWherePortion)container).name)
           && wherePortion.equal(((JetUWherePortion)container).wherePortion)
           && isValidToQuery(getDatabase().GetQueryByResourceName(((JetUWherePortion)container).queryName.get()))
        );
    }

    public boolean isEqual(JetUResourceContainer container)
    {
        // Description and the Structured flag are not compared.
        return (getClass().getName().equals(container.getClass().getName())
           && name.equal(((JetUWherePortion)container).name)
           && wherePortion.equal(((JetUWherePortion)container).wherePortion)
           && queryName.equal(((JetUWherePortion)container).queryName)
           && sourceName.equal(((JetUWherePortion)container).sourceName));
    }

     public String getInstancePrefix()
     {
	    return "WherePortion";
     }

      public String toString()
      {
	    // Includes hashCode so distinct instances get distinct labels.
	    return "JetUWherePortion"+hashCode();
      }

    private static final java.util.HashMap nameIdx=new java.util.HashMap(6);
	private static final HashVector grpDesc;

	static{
		nameIdx.put("Description",new Integer(0));
		nameIdx.put("Structured",new Integer(1));
		nameIdx.put("Name",new Integer(2));
		nameIdx.put("DataSourceName",new Integer(3));
		nameIdx.put("QueryName",new Integer(4));
		nameIdx.put("WherePortion",new Integer(5));

		// One group, "General", lists all six properties in display order.
		grpDesc = new HashVector(1);

	    String grpName = null;
  		Vector grpItems = null;

  		grpName = "General";

		grpItems = new Vector(6);
		grpItems.add("Name");
    	grpItems.add("Description");
        grpItems.add("Structured");
        grpItems.add("DataSourceName");
        grpItems.add("QueryName");
		grpItems.add("WherePortion");

		grpDesc.put(grpName, grpItems);
	}

      public java.util.HashMap getIndecialMap()
      {
		return nameIdx;
      }

  	  public HashVector getPropGrpsDesc()
  	  {
  		return grpDesc;
  	  }
}
