package jet.api;
import com.mirevo.security.api.Permissions;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.cs.jacl.SecurityData;
import jet.datasource.LoadUserDataSourceException;
import jet.rptservice.api.ISecurityProvider;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Group;
import jet.universe.businesslogic.impl.Hierarchy;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;
import toolkit.db.DataSourceInfo;
import toolkit.db.PsqlTable;

public class CatalogAPI extends API{
	protected static SecurityData secData;

   JetUUniverse cat;

   ISecurityProvider securityProvider = null;

   /**
    * Adds the tables referenced by a data element to the psql query of its on-demand query.
    */
   void addRefTables(DataElement element) {
      // Only an on-demand query gets tables added. Other query types leave the element unchanged.
      JetObject query = element.getBusinessLogic().getQuery();
      if (query instanceof JetUDemandQuery) {
         JetUDemandQuery demandQuery = (JetUDemandQuery) query;
         JetUDatabase database = demandQuery.getDatabase();
         RptPsqlQuery psqlQuery = demandQuery.getPsqlQuery();
         String refMappingName = element.getRefMappingName();
         JetUResourceEntity resource = database.getResourceByName(refMappingName);
         // An unknown mapping name adds nothing, but the psql query is still stored back below.
         if (resource != null) {
            if (resource instanceof JetUFormula) {
               // a formula may refer to several tables
               Vector refTables = RptPsqlTools.getRefTablesOfFormula(demandQuery.getUniverse(), (JetUFormula) resource);
               int count = refTables.size();
               for (int i = 0; i < count; i++) {
                  JetUTableView view = (JetUTableView) refTables.elementAt(i);
                  // Null entries are skipped. For a formula only its tables are added, never a
                  // field.
                  if (view != null) {
                     addRefTable(demandQuery, view, null);
                  }
               }
            } else if (resource instanceof JetUField) {
               JetUTableView view = ((JetUField) resource).getTable();
               addRefTable(demandQuery, view, refMappingName);
            }
         }
         // Stores back the psql query that addRefTable extended through getPsqlQuery.
         demandQuery.setPsqlQuery(psqlQuery);
      }
   }

   /**
    * Adds a table to the psql query of the query if not yet there, and the named field of it if given.
    */
   void addRefTable(JetUDemandQuery query, JetUTableView view, String fieldName) {
      RptPsqlQuery psqlQuery = query.getPsqlQuery();
      PsqlTable table = RptPsqlTools.UTableToPsqlTable(view, false);
      Vector psqlTables = psqlQuery.getPsqlTables();
      // Tables are compared by mapping name, so a table already in the query is not added twice.
      Vector mappingNames = new Vector<>();
      for (int i = 0; i < psqlTables.size(); i++) {
         mappingNames.add(((PsqlTable) psqlTables.get(i)).getMappingName());
      }
      if (!mappingNames.contains(table.getMappingName())) {
         psqlQuery.addPsqlTable(table);
      }
      // The field is added only when the view has a field with that resource name, compared
      // ignoring case. Its mapping name is set to the given name.
      if (fieldName != null) {
         Vector fields = view.getFields();
         for (int i = 0; i < fields.size(); i++) {
            if (fieldName.equalsIgnoreCase(((JetUField) fields.elementAt(i)).getResourceName())) {
               psqlQuery.addUFieldByName(fieldName).setMappingName(fieldName);
            }
         }
      }
   }
   
   /**
    * Insert a business view group into an exist business view or group
    * @param handle, String, The handle of business view or group in which the dimension will be inserted
    * @param info, a BVGroupInfo object which define the BusinessLogic Dimension object
    * @return String, the handle of inserted group. If the handle is invalid, a null string will be returned.
    * @throws DesignerErrorException while the group name already exists or is illegal.
    */
   public String insertBusinessViewGroup(String handle, BVGroupInfo info) throws DesignerErrorException {
     clearMsg();
     // Makes this catalog the current universe before any lookup or creation below.
     JetUUniverse.setUniverse(cat);

     String retVal = null;
     // An unknown handle or a target that is not a category sets an error and returns null without
     // throwing. Only name problems throw.
     JetObject tempObject = (JetObject) handles.get(handle);
     if (tempObject != null && tempObject instanceof CategoryInfo) {
       try {
         Dimension I = createDimension(info);
         ((CategoryInfo) tempObject).addGroup((Group) I);
         retVal = I.getQualifyName();
         // Registered under its qualified name so later calls can address the new group by handle.
         handles.put(retVal, I);
         notifyReference(I,0);
       } 
       catch (BLDupleNameException e) {
         setError("insertBLDimension(" + retVal + "," + info + "\"):Invalid category info: name already exists.");
         throw new DesignerErrorException(e);
       } 
       catch (BLIlegalNameException e) {
         setError("insertBLDimension(" + retVal + "," + info + "\"):Invalid category info: illegal Name.");
         throw new DesignerErrorException(e);
       }
     } else {
       setError("insertDimension(" + handle + "," + info + "\")Invalid handle.");
     }
     
     return retVal;
   }
   
   public String insertBLHierarchy(String handle,BLHierarchyInfo info) throws DesignerErrorException {
        clearMsg();
        JetUUniverse.setUniverse(cat);

        String retVal = null;
        JetObject tempObject = (JetObject) handles.get(handle);
        // Hierarchies go only into a business logic. Any other target sets an error and returns
        // null.
        if (tempObject != null && tempObject instanceof BusinessLogic) {
            try {
                Hierarchy I = createHierarchy(info);
                ((BusinessLogic)tempObject).getHierarchyContainer().addHierarchy(I);
                retVal = I.getQualifyName();
                handles.put(retVal, I);
                notifyReference(I,0);
            } 
            catch (BLDupleNameException e) {
              setError("insertBLHierarchy(" + retVal + "," + info + "\"):Invalid Hierarchy info: name already exists.");
              throw new DesignerErrorException(e);
            } 
            catch (BLIlegalNameException e) {
              setError("insertBLHierarchy(" + retVal + "," + info + "\"):Invalid Hierarchy info: illegal Name.");
              throw new DesignerErrorException(e);
            }
        } else {
            setError("insertBLHierarchy(" + handle + "," + info + "\")Invalid handle.");
        }
        return retVal;
   }   
   
   /**
    * setName may reject the name, which is passed on to the caller as a name exception.
    */
   private Hierarchy createHierarchy(BLHierarchyInfo info) throws BLDupleNameException,BLIlegalNameException{
       Hierarchy l =new Hierarchy();
         l.setDescription(info.getDescription());
       l.setName(info.getName());
       l.setDimensions(info.getDimensionQualifyNames());
       return l;
   }
   
   /**
    * One-shot flag passed between recursive calls of createHandles. It is set just before
    * recursing into a JetUQuery child, so the nested call also registers that query's
    * computed-column fields, and it is cleared there.
    */
   boolean isquery = false;

   @Override
   protected void createHandles(JetContainable entity, String strHandle) {
     Vector children = entity.getChildren();
     String separator = strHandle + '.';
     
     Vector fields = null;
     
     // 将CmpCol添加为handle 基于UQuery
     if(isquery){
		fields = ((JetUQuery)entity).getFields();
		// Computed-column fields are put before the children, so a child with the same instance
		// name replaces the field's entry.
		for( int n = fields.size()-1 ; n>=0 ; n-- ){
        	JetObject obj = (JetObject)fields.elementAt(n);
        	if (obj instanceof JetUCompColQueryField){
            	String strHandle1 = separator + obj.getInstName();
            	handles.put(strHandle1 , obj);
       		}
       	} 
        isquery = false;
     }
     
     for( int i = children.size()-1 ; i>=0 ; i-- ){
        JetObject obj = (JetObject)children.elementAt(i);
        String strHandle1 = separator + obj.getInstName();
        handles.put(strHandle1 , obj);
      
        if(obj instanceof JetContainable){
        	if(obj instanceof JetUQuery) isquery = true;
            createHandles((JetContainable)obj, strHandle1);
        }
     }
   } 
   
	public boolean updateUDS(String uds_name) {
      // Uses the default data source name. That name may be null, which is handled like an empty
      // name.
      return updateUDS(getDefaultDataSourceName(),uds_name);
   }
   
   /**
    * Syncs each user data source named uds_name (ignoring case) with the columns its class reports
    * now: it adds new columns and drops the ones that are gone. Returns true if at least one match
    * was refreshed. A load failure or an unloadable class only sets the error.
    */
   public boolean updateUDS(String datasourcename,String uds_name) {
   	  String dataSourceUname;
      boolean flag = false;
      
      // A null name becomes the empty string, which passes the "NULL" check below.
      if( datasourcename==null )
      {
         dataSourceUname = "";
      }
      else
      {
         dataSourceUname = resolveDataSourceName(datasourcename);	
      }
      
      // Only the literal string "NULL" is treated as a missing data source here.
      if(!dataSourceUname.equals("NULL"))
      {
          JetUDatabase database = cat.getDatabase(dataSourceUname);
          Vector tableVect = database.getDataSources();
          JetUUserDataSource tb = null;
          boolean findTb = false;
          ColumnInfo rightFd = null;
          String rightMappingName = null;
          boolean fdExist = false;
          boolean fdInSelect = false;
         
          // The loop does not stop at the first match, so every source with that name is refreshed
          // and can set an error.
          for(int i=0;i<tableVect.size();i++)
          {
             tb = (JetUUserDataSource)tableVect.get(i);
             if(tb.getUDSName().equalsIgnoreCase(uds_name))
             {
                findTb = true;
                String className = tb.getUDSClassName();
                String parms = tb.getParameter();
                if(checkClass(className)){
                	DataSourceInfo udi = new DataSourceInfo(uds_name,className,parms,new JRUDSHostVariableContainerAPI(cat));

                	try{
            			udi.initialize();
                        Vector columnsRight = udi.getColumns();
                        Vector columns = tb.getColumns();
                        // add the columns that are new in the data source
                        for(int j=0;j<columnsRight.size();j++){
                        	fdInSelect = false;
                            rightFd = (ColumnInfo)columnsRight.get(j);
                            // Names are compared ignoring case, so a column whose name only
                            // changed case is kept and not added again.
                            for(int k=0;k<columns.size();k++){
                            	if(((JetUUDSField)columns.get(k)).getFldName().equalsIgnoreCase(rightFd.getName())){
                            		fdInSelect = true;
                            		break;
                            	}
                            }
                            
                            if(!fdInSelect){
                            	rightMappingName = tb.getMappingName(rightFd.strName);
                            	tb.addColumn(new JetUUDSField(rightMappingName,"",ColumnInfoTree.strRoot,rightFd));
                            }
                        }
                        
                        // remove the columns that are gone from the data source
                        columns = tb.getColumns();
                        // Columns added above come from columnsRight, so this pass never drops
                        // them.
                        for(int j=0;j<columns.size();j++){
                        	fdExist = false;
                            JetUUDSField fdTemp = (JetUUDSField)columns.get(j);
                            for(int k=0;k<columnsRight.size();k++){
                            	rightFd = (ColumnInfo)columnsRight.get(k);
                            	if(rightFd.getName().equalsIgnoreCase(fdTemp.getFldName())){
                            		fdExist = true;
                            		break;
                            	}
                            }
                            
                            if(!fdExist){
                            	columns.remove(j); 
                            	// Steps back after a removal so the element shifted into index j
                            	// is still checked.
                            	j--;
                            }
                        }
                        notifyReference(tb,2);
                        flag = true;
                	}catch(LoadUserDataSourceException ex){
                		setError("updateUDS(\""+datasourcename+"\",\""+uds_name+"\"):"+ex.getMessage());
                	}
                }else{
                	setError("updateUDS(\""+datasourcename+"\",\""+uds_name+"\"):can not load class "+className+".");
                }
             }
          }
          if(!findTb){
          	setError("updateUDS(\""+datasourcename+"\",\""+uds_name+"\"): UserDataSource "+uds_name+" is not exist in "
          			+ "DataSource "+datasourcename+".");
          }
      } else {
      	setError("updateUDS(\""+datasourcename+"\",\""+uds_name+"\"): DataSource "+datasourcename+" does not exist in current catalog.");
      }

      return flag;
   }
   
   /**
    * Tells whether userName may see the node, as judged by the member security entry of its
    * business logic. entry stays null here, so without secData the node is reported as not
    * visible.
    */
   boolean hasPermission(String userName,BLNode node ){
   	   boolean visible = false ;
       MemberSecurityEntry memberSecurityEntry = node.getBusinessLogic().getMemberSecurityEntry();
       MemberSecurityEntry entry = null;  
       if(securityProvider != null){
       }
       if ((secData != null) || (entry != null)){
       	 visible = memberSecurityEntry.checkPermission_visible(secData,userName,node.getBLQualifyName(), entry);
       }
   	   return visible;
   }
   
   /**
    * Returns the business view or the business logic of a queriable.
    */
   private static JBusinessLogic getQueriableBusinessLogic(JetUQueriable queriable,boolean isBV){
        JBusinessLogic dbase = null;
        if(queriable != null){
        	// Any other queriable type, or null, gives null. isBV picks the business view over the
        	// business logic.
        	if( queriable instanceof JetUQuery ){
        		dbase = isBV ? ((JetUQuery) queriable).getBV():((JetUQuery) queriable).getBL();
      		}else if( queriable instanceof JetUProcedure ){
       			dbase = isBV ? ((JetUProcedure) queriable).getBV():((JetUProcedure) queriable).getBL();
     		}else if( queriable instanceof JetUFileQuery ){
       			dbase = isBV ? ((JetUFileQuery) queriable).getBV():((JetUFileQuery) queriable).getBL();
     		}else if( queriable instanceof JetUUserDataSource ){
       			dbase = isBV ? ((JetUUserDataSource) queriable).getBV():((JetUUserDataSource) queriable).getBL();
     		}
        }
        return dbase;
   }
   
   public String[] getBLCategoryHandles( String handle,String UserName ) {
        clearMsg();

        String name[] = new String[0];
        JetObject tempObject = (JetObject)handles.get(handle);

        if( tempObject!=null ) {
            if( tempObject instanceof CategoryInfo ) {
                BLNode[] bNode = ((BLContainer)tempObject).getBLChildren();
                // Sized for every child and trimmed below to the ones kept. For example, 5
                // children of which 2 have the type and are visible give a 2-element result.
                name = new String[bNode.length];

                int nodeNumber = 0;
                for(int n=0 ; n<bNode.length ;n++){
                    if( bNode[n].getElementType()==3 && hasPermission(UserName,bNode[n] )){
                    	name[nodeNumber] =  ((JetObject)bNode[n]).getQualifyName();
                    	nodeNumber++;
                    }
                }
                String [] name1 = new String[nodeNumber];
                System.arraycopy(name,0,name1,0,nodeNumber);
                return name1;
            } else {
                setError("getBLCategoryHandles(" + handle + ","+UserName+"): invalid handle " + handle);
            }
        } else {
            setError("getBLCategoryHandles(" + handle + ","+UserName+"): invalid handle " + handle);
        }
        // An unknown handle or a handle of the wrong type sets an error and yields an empty array,
        // not null.
        return name;   
   }
   
   public String[] getBLDetailHandles( String handle ,String UserName) {
        clearMsg();

        String name[] = new String[0];
        JetObject tempObject = (JetObject)handles.get(handle);

        if( tempObject!=null ) {
            // Accepts a dimension as well as a category, unlike the other handle getters here.
            if( tempObject instanceof CategoryInfo ||
                    tempObject instanceof DimensionInfo ) {
                BLNode[] bNode = ((BLContainer)tempObject).getBLChildren();
                name = new String[bNode.length];

                int nodeNumber = 0;
                for(int n=0 ; n<bNode.length ;n++)
                {
               		if( bNode[n].getElementType()==7 && hasPermission(UserName,bNode[n] ) ){
               			name[nodeNumber] = ((JetObject)bNode[n]).getQualifyName();
                   		nodeNumber++;
               		}
                }
              
                String [] name1 = new String[nodeNumber];
                System.arraycopy(name,0,name1,0,nodeNumber);
                return name1;
            } else {
                setError("getBLDetailHandles(" + handle + "): invalid handle " + handle);
            }
        } else {
            setError("getBLDetailHandles(" + handle + "): invalid handle " + handle);
        }
        return name;
   }
   
   public String[] getBLMeasureHandles( String handle ,String UserName) {
        clearMsg();

        String name[] = new String[0];
        JetObject tempObject = (JetObject)handles.get(handle);

        if( tempObject!=null ) {
            if( tempObject instanceof CategoryInfo ) {
                BLNode[] bNode = ((BLContainer)tempObject).getBLChildren();
                name = new String[bNode.length];

                int nodeNumber = 0;
                for(int n=0 ; n<bNode.length ;n++){
                    if( bNode[n].getElementType()==5 && hasPermission(UserName,bNode[n] )){
                    	name[nodeNumber] = ((JetObject)bNode[n]).getQualifyName();
                    	nodeNumber++;
                    }
                }
                
                String [] name1 = new String[nodeNumber];
                System.arraycopy(name,0,name1,0,nodeNumber);
                return name1;
            } else {
                setError("getBLMeasureHandles(" + handle + "): invalid handle " + handle);
            }
        } else {
            setError("getBLMeasureHandles(" + handle + "): invalid handle " + handle);
        }
        return name;
   }

   public String[] getBLViewHandles(String datasourcename,String udsName){
        clearMsg();
        JetUUniverse.setUniverse(cat);
        JetUDatabase dbase = getDatabase(datasourcename, cat);

        // An unknown data source sets an error and yields an empty array rather than null.
        if( dbase==null ) {
            setError("getBLViewHandles(\"" + datasourcename + "\")Invalid data source name.");
            return new String[] {};
        }

		Vector WVector = collectBusinessLogics(dbase,udsName,Permissions.P_VISIBLE);
       
        String name[] = new String[WVector.size()];
        for(int i=0 ; i<name.length ; i++)
            name[i] = ((JetObject)WVector.get(i)).getQualifyName();
            
        return name;
   }
   
   public String[] getBusinessViewHandles(String datasourcename,String udsName){
        clearMsg();
        JetUUniverse.setUniverse(cat);
        JetUDatabase dbase = getDatabase(datasourcename, cat);

        if( dbase==null ) {
            setError("getBLViewHandles(\"" + datasourcename + "\","+"\""+udsName+"\")Invalid data source name.");
            return new String[] {};
        }

		Vector WVector = collectBusinessViews(dbase,udsName,Permissions.P_VISIBLE,true);
       
        String name[] = new String[WVector.size()];
        for(int i=0 ; i<name.length ; i++)
            name[i] = ((JetObject)WVector.get(i)).getQualifyName();
            
        return name;
   }
   
   public String getBusinessLogicHandle(String datasourcename,String queryName,boolean isBV, String UserName){
   		 clearMsg();
   		 JetUUniverse.setUniverse(cat);
   		 JetUDatabase dbase = getDatabase(datasourcename, cat);

        if( dbase==null ) {
            setError("getBusinessLogicHandle(\"" + datasourcename + ","+queryName+","+isBV+","+UserName+"\")Invalid data source name.");
            return null;
        }
        
   		// Returns null if the query or its business view or logic is missing, or the user may not
   		// see it. Every such path sets an error first.
   		JetUQueriable queriable = dbase.getQueriableByResourceName(queryName);
		 if(queriable != null ){
		 	JBusinessLogic  businessLogic = getQueriableBusinessLogic(queriable,isBV);
		 	if( businessLogic != null){
		 		if(hasPermission(UserName,businessLogic )){
		 			return ((JetObject)businessLogic).getQualifyName();
		 		}else{
		 			 setError("getBusinessLogicHandle(\"" + datasourcename + ","+queryName+","+isBV+","+UserName+"\")Invalid UserId.");
		 		}
		 	}
       }
		 setError("getBusinessLogicHandle(\"" + datasourcename + ","+queryName+","+isBV+","+UserName+"\")Invalid query name.");
		
        return null;
   	
   }
   
   public String[] getBLViewHandles(String datasourcename,int businessLogicType,String parentSQLName) {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        JetUDatabase dbase = getDatabase(datasourcename, cat);

        if( dbase==null ) {
            setError("getBLViewHandles(\"" + datasourcename + "," +businessLogicType+"\")Invalid data source name.");
            return new String[] {};
        }

		Vector vector = collectBusinessLogicsByType(dbase,businessLogicType,parentSQLName,Permissions.P_VISIBLE);
       
        String []name = new String[vector.size()];
        for(int i=0 ; i<name.length ; i++)
            name[i] = ((JetObject)vector.get(i)).getQualifyName();
        
        return name;
   }

   public String[] getBLViewNames(String datasourcename,int businessLogicType,String parentSQLName) {
        clearMsg();
        JetUUniverse.setUniverse(cat);
        JetUDatabase dbase = getDatabase(datasourcename, cat);

        if( dbase==null ) {
            setError("getBLViewNames(\"" + datasourcename + ", " +businessLogicType+"\")Invalid data source name.");
            return new String[] {};
        }
        Vector vector = collectBusinessLogicsByType(dbase,businessLogicType,parentSQLName,Permissions.P_VISIBLE);
       
        String name[] = new String[vector.size()];
        for(int i=0 ; i<name.length ; i++)
            name[i] = ((JBusinessLogic)vector.get(i)).getName();
            
        return name;
   }

    public String[] getBLViewNames(String datasourcename, String udsName){
        clearMsg();

        JetUUniverse.setUniverse(cat);
        JetUDatabase dbase = getDatabase(datasourcename, cat);

        if( dbase==null ) {
            setError("getBLViewNames(\"" + datasourcename + ", "+udsName+"\")Invalid data source name.");
            return new String[] {};
        }

		Vector WVector = collectBusinessLogics(dbase,udsName,Permissions.P_VISIBLE);
        
        String name[] = new String[WVector.size()];
        for(int i=0 ; i<name.length ; i++)
            name[i] = ((JBusinessLogic)WVector.get(i)).getName();
            
        return name;
   }
   
   public String[] getBusinessNodeNames(String datasourcename, String ViewName, String UserName)
   {
   		 clearMsg();
   		 JetUUniverse.setUniverse(cat);
   		 JetUDatabase dbase = getDatabase(datasourcename, cat);
   		 String name[] = new String[0];
   		 
   		 if( dbase==null ) {
            setError("getBusinessNodeNames(\"" + datasourcename + ","+ViewName+"\")Invalid data source name.");
            return new String[0];
         }
         
         Vector vector = collectBusinessLogics(dbase,UserName,Permissions.P_VISIBLE);
         JBusinessLogic table = null;
         // Names are compared ignoring case, and the last match in the list wins.
         for (int i=0;i < vector.size();i++){
         	 if (((JBusinessLogic)vector.get(i)).getName().equalsIgnoreCase(ViewName)){
         	 	table =(JBusinessLogic)vector.get(i);
         	 }
         }
         
         // With no matching view the result stays an empty array.
         if(table != null){
      		BLNode nodes[] = table.getBLChildren();
      		name = new String[nodes.length];
      		int count = 0;
      		for (int n=0;n < name.length;n++){
      			if(hasPermission(UserName,nodes[n])){
      				name[count] = nodes[n].getName();
      				count++;
      			}
      		}
      		String nameTemp[] = new String[count];
      		System.arraycopy(name,0,nameTemp,0,count);
			name=nameTemp;
         }
         
   		return name;
   }
   
   public String[] getBLDimensionHandles( String handle,String UserName ) {
        clearMsg();

        String name[] = new String[0];
        JetObject tempObject = (JetObject)handles.get(handle);

        if( tempObject!=null ) {
            if( tempObject instanceof CategoryInfo ) {
                BLNode[] bNode = ((BLContainer)tempObject).getBLChildren();
                name = new String[bNode.length];

                int nodeNumber = 0;
                for(int n=0 ; n<bNode.length ;n++){
               		if( bNode[n].getElementType()==4 && hasPermission(UserName,bNode[n] ) ){
               			name[nodeNumber] =  ((JetObject)bNode[n]).getQualifyName();
               			nodeNumber++;
               		}
                }
                
                String [] name1 = new String[nodeNumber];
                System.arraycopy(name,0,name1,0,nodeNumber);
                return name1;
            } else {
                setError("getBLDimensionHandles(" + handle + "): invalid handle " + handle);
            }
        } else {
            setError("getBLDimensionHandles(" + handle + "): invalid handle " + handle);
        }
        return name;
   }
   
        /**
         * Walks up the parents to the nearest JetUDatabase and looks the mapping name up there.
         * Returns null when the element is not inside a database.
         */
        JetUResourceEntity getRefObj(DataElement de) {
            // find the database
            JetContainable c = de.getParent();
            while(c != null) {
                if(! (c instanceof JetUDatabase))
                    c = ((JetObject)c).getParent();
                else
                    break;
            }
            if(c == null)
                return null;
            JetUDatabase db = (JetUDatabase)c;
    
            // find the resource from the database
            return db.getResourceByName(de.getRefMappingName());
        }
   
   /**
    * Returns null when the handle is unknown.
    */
   public BLNodeInformation getBLNodeInformation(String  UserName_Vect){
       JetObject obit = (JetObject)handles.get(UserName_Vect);
       BLNodeInformation info = null;
       if( obit!=null ) {
       		return  createNodeInformation(obit);       
       }

       return info;
   }
 
}
