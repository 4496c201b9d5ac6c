package jet.controls;

import com.mirevo.util.JRLog;

import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JResource;
import jet.convert.NodeInfo;
import jet.convert.PropInfo;
import jet.datastream.DSTemplatible;
import jet.formula.FormulaInfo;
import jet.log.JRLogger;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.objectLogic.OLEObjectLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.TreeIterater;

import toolkit.db.version2.CallTrace;

/**
 *  All the classes for the definition should be extended from this class.
 */
public abstract class JetObject implements jet.convert.NodeInfo{
    
// container from Property manager
private JetProperty[]	elements	= null;

// schema location containd in report
public String schemaLocation = null;

private JetContainable parent = null;

private Vector refObjects = null;

private String instName;

public static boolean	debug = false;
public static boolean   profiling = false;
static Frame		awtFrame = null;
protected Hashtable     properties;

private HashVector groupMap;		

/**
 * Set this object as editable.
 * @see #setEditable
 */
public boolean              bEditable = false;

/**
 * The template property.
 * @see #setTemplate
 * @see #getTemplate
 */
protected JetObject template;
public IntKeyHashtable propIDs = new IntKeyHashtable(10);
public static boolean UPDATENAME = false;


//用于保存重命名的关系式中的节点，
private Hashtable renamedNames = null;

public byte dupAlgorithm=0;

private static JRLogger logger = JRLogger.getLogger(JetObject.class.getName());

public JetContainable getParent(){
	return parent;
}

public void setParent(JetContainable pr)
{
	if( pr == null && instName != null )
	{
		String key = instKey();
		JetObject root = getRoot(this);
		if( root instanceof JetRootable )
		{
			if( root != this )
				((JetRootable)root).getNamingTable().remove(key);
		}
		else
			throw new Error(JResource.getMessage("ERROR_1") + 
				root.getClass().getName());
		
		instName = null;
		resetAfterInit();
	}
	parent = pr;
}
/**
 * Clears the after-init flag of this object and all of its descendants.
 */
private void resetAfterInit(){
	Vector[] dataList = new Vector[INITIAL_SIZE];
	int[] currentIndex = new int[INITIAL_SIZE];
	int droIndex = 0;
	int allocSize = INITIAL_SIZE;
	JetObject obj = this;
	Vector container;

	do {
	    // do JetObject staff
	    obj.bAfterInited = false;

	    if( obj instanceof JetContainable
	    		&& (container = ((JetContainable) obj).getChildren()).size() != 0 ) {
		    if (droIndex >= allocSize){// loop translate here, if
								    // necessary
				allocSize += INITIAL_SIZE;
				Vector[] tmp = new Vector[allocSize];
				int[] store = new int[allocSize];
				System.arraycopy(dataList, 0, tmp, 0, allocSize
						- INITIAL_SIZE);
				System.arraycopy(currentIndex, 0, store, 0, allocSize
						- INITIAL_SIZE);
				dataList = tmp;
				currentIndex = store;
			}
			dataList[droIndex] = container;
			currentIndex[droIndex++] = 1;
			obj = (JetObject) container.elementAt(0);
		} else {
			for (; droIndex > 0; droIndex--) {
				if (dataList[droIndex - 1].size() > currentIndex[droIndex - 1]) {
					obj = (JetObject)dataList[droIndex - 1].elementAt(currentIndex[droIndex - 1]++);
					break;
				}
			}
		}
	} while (droIndex > 0);
}

public void beforeRemoved(){
	JetObject root = getRoot(this);
	if( root instanceof JetRootable && root != this)	{		
		String key = instKey();
		Object obj = ((JetRootable)root).getNamingTable().remove(key);
		if( obj != null ) {		
			Hashtable namingCount = (((JetRootable)root).getNamingCount());
			key = namingKey();
			Integer namingCountObj = (Integer) namingCount.get(key);
			if( namingCountObj != null ){
				int cnt = namingCountObj.intValue();
				if( cnt >= 1 )
					namingCount.put(key, (cnt - 1));
				else
					namingCount.remove(key);
			}
		}
	}
}

/** when JetManager call add(), call this method */
public Object add(JetProperty p){
	if(p.parent != null && p.parent != this)
		p.parent.removeFromPropManager(p.name);
	p.parent = this;
	return appendToPropManager(p.name, p);
}

public Object addProperty(JetProperty p){
    p.parent = this;
	return appendToPropManager(p.name, p);
}
/** method reside only for JetManager's use, we must implement it */
public void remove( String name ){
	removeFromPropManager( name );
}

/** 
 * Handle an event (overrides ancestor method). 
 * A modification event (id -1000) is passed on to the parent once this object is initialized.
 * @param evt the event
 * @return the parent's result for a passed-on event, false otherwise
 */
public boolean handleEvent(Event evt){
	if( evt.id == -1000 && isAfterInit() && parent != null )
	{
		evt.target = this;
		return((JetObject)parent).handleEvent(evt);
	}

	return false;
}

public void toPrimitive(String type){}

/**
 * Set this object as editable.
 */
public void setEditable(){
    bEditable = true;
}


    /** close and release allocated resources */
    public void close() {};


public static boolean isNeedQuotes(int type){
	switch( type ){
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return true;
	}

	return false;
}


protected boolean bAfterInited = false;
private final static int INITIAL_SIZE = 10;

public final void afterInitInternal(){
	updateNameCount();
	registObject(instKey(), this, false);
}

/** Hook called once the object tree has been initialized. */
public void afterInit(){}

/**
 * 此方法返回是否已经运行过AfterInit()
 *
 * @return boolean
 */
public boolean isAfterInit() { return bAfterInited;}

public final String getQualifyName(){
	if( instName == null ) getInstName();
	return buildQualifyName(instName);
}

private String buildQualifyName(String name){
	if( parent == null ) return name;

	String result = name;

	for( Object o = parent; o != null; 
		o = (Object) ((JetObject) o).parent )
		result = ((JetObject) o).instName + "." + result;

	return result;
}

public String getInstName(){
	if( instName == null ){
		int i = 0;
		JetObject root = getRoot(this);
		Hashtable namingTable;
		String instPrefix = getInstancePrefix();
		if( root instanceof JetRootable ){
			if( root != this ){
				Hashtable namingCount = (((JetRootable)root).getNamingCount());				
				Integer namingCountObj = 
					(Integer) namingCount.get(namingKey());
				namingTable = ((JetRootable)root).getNamingTable();
				if( namingCountObj != null ) {
					i = namingCountObj.intValue() + 1;
					while( namingTable.get(instPrefix + i) != null ) ++i;
				}
				else if( namingTable.get(instPrefix) != null ){
					++i;
					while( namingTable.get(instPrefix + i) != null )
						++i;
				}
				namingCount.put(namingKey(),i);
			}
		}
		else if( !root.equals(this) || root.getParent() != null )
			throw new Error(JResource.getMessage("ERROR_1") + 
				root + " ," + this + ", " + getParent() +
				root.getClass().getName());
		
		if( i == 0 )
			instName = instPrefix;
		else
			instName = instPrefix + i;
	}

	return instName;
}

public String getInstancePrefix(){
	return getClass().getName().replace('.','_');
}

public String getPrefix(){
	return "";
}

private void updateNameCount(){
	if( instName != null ){
		JetObject root = getRoot(this);

		if( !(root instanceof JetRootable) )
			throw new Error(JResource.getMessage("ERROR_1") + 
				root.getClass().getName());

		Hashtable namingCount = ((JetRootable)root).getNamingCount();
		int cntFromName = getNameCount(instName);
		Integer namingCountObj = (Integer) namingCount.get(namingKey());
		int cnt = 0;
	
		if( namingCountObj != null )
			cnt = namingCountObj.intValue();
	
		if( cnt > cntFromName )
			cntFromName = cnt;

		int ttt = cntFromName;

		// name may not valid
		if( ttt >= 0 )
			namingCount.put(namingKey(), ttt);
	}
	else
		getInstName();
}

public static int getNameCount( String name ){
	int p;

	for( p = name.length() - 1; p >= 0; --p ){
		if( name.charAt(p) < '0' || name.charAt(p) > '9' )
			break;
	}

	// no trailing digits
	if( p == name.length() - 1 )
		return 0;

	String namePart = name.substring( p+1);

	// digits too long for a long count as the maximum
	try
	{
		long r = Long.parseLong( namePart );
		return (int)r;
	}
	catch(NumberFormatException e)
	{
		return Integer.MAX_VALUE;
	}
}

public final void setInstName(String name){
	if( instName != null && !UPDATENAME) {
		if(!instName.equals(name))
			rename( instName, name );
	}
	instName = name;
}

//-------------------------------------------------------------------

private String uniqueName(String dupName, Hashtable namingTable ,Hashtable objects){
	String pureName = null;
	int cntFromName = getNameCount(dupName);

	if( cntFromName > 0 ){
		String numPart = new String(cntFromName + "");
		pureName = dupName.substring(0, dupName.length() - numPart.length());
	}
	else
		pureName = dupName;

	int count = cntFromName + 1;
	
	while( namingTable.get(pureName + count) != null || objects.get( pureName + count) != null )
		count++;
	
	return pureName + count;
}

public final void rename(String oldName, String newName)
{
	JetObject root = getRoot(this);
	
	if( root instanceof JetRootable )
	{	
		Hashtable namingTable;

		if( root != this )
		{
			namingTable = ((JetRootable)root).getNamingTable();
			if( namingTable.get(newName) != null )
				throw new ArrayStoreException(
					JResource.getMessage("ERROR_4",newName));

			Object o = namingTable.remove(oldName);
			
			int cnt = getNameCount(oldName);
			if( cnt > 0 ){
				String cntStr = new String(cnt + "");
				int end = oldName.length() - cntStr.length();
				oldName = oldName.substring(0, end);
			}
	
			Hashtable namingCount = ((JetRootable)root).getNamingCount();
			Integer count = (Integer) namingCount.get(oldName);
			
			if( count != null ){
				cnt = count.intValue();
				if( cnt >= 1 )
					namingCount.put(oldName, (cnt - 1));
				else
					namingCount.remove(oldName);
			}
			
			if( o != null )
				namingTable.put(newName, o);
		}
	}
	else
		throw new Error(JResource.getMessage("ERROR_1") + 
			root.getClass().getName());
}

public void setParentDirectly(JetContainable pr){ parent = pr; }

public void setInstNameDirectly(String name){ instName = name; }

public String getInstNameDirectly(){ return instName; }

//-----------------------------------------------------------------------

public JetObject nameToObject(String name){
	if( name == null )
		return null;

	Object result = null;

	JetObject root = getRoot(this);

	int p = name.lastIndexOf('.');

	if (p>-1 && root.renamedNames!=null && root.renamedNames.containsKey(name))
		name = (String)root.renamedNames.get(name);

	if( root instanceof JetRootable ){
		Hashtable namingTable = ((JetRootable)root).getNamingTable();

		result = namingTable.get(name);

		// 有些地方的name没有加上'schemaName.'，这里为了找到对象，再用不带前缀的name查找
		if( result == null && p > -1 )
			result = namingTable.get(name.substring(p+1));
		// check self
		if( result == null && root == this && name.equals(getInstNameDirectly()))
			result = this;
	}else
		throw new Error(JResource.getMessage("ERROR_1") + 
			root.getClass().getName());

	return (JetObject) result;
}

public void registObject(String name, JetObject obj, boolean renameDupName){
	JetObject root = getRoot(this);

	Hashtable namingTable = null;

	if( root instanceof JetRootable ){
		if( root != obj ){
    		namingTable = ((JetRootable)root).getNamingTable();
    		if(renameDupName && namingTable.get(name) != null)
    		{
    			String dupName = uniqueName(name, namingTable, ((JetRootable)root).getNamingCount());
    			
    			if( obj instanceof DSTemplatible ){
    				DSTemplatible dst = (DSTemplatible)obj;
    				boolean isReportOwnDS = (((dst.getObjectType() & 0x200) == 0x200) );
    				if( isReportOwnDS ){
    					if (root.renamedNames==null)
    						root.renamedNames = new Hashtable();
    					root.renamedNames.put(obj.getQualifyName(), dupName);
    				}
    			}
    			obj.instName= dupName;
    			namingTable.put(dupName, obj);
   		    }
    		else
    			namingTable.put(name, obj);
    	}
	}else
		throw new Error(JResource.getMessage("ERROR_1") + 
			root.getClass().getName());
}

public static JetObject getRoot(final JetObject obj){
	Object result = obj;

	for( Object o = obj; o != null; ){
		result = o;
		o = (Object) ((JetObject) o).getParent();
	}

	return (JetObject) result;
}

/**
 * 从树上查找某个对象的相应的类型，如果找到的话，就返回
 * 那个对象，否则返回 null
 */
public static JetObject getAncestor(final JetObject obj, 
	final Class type){

	for( Object o = obj; o != null; ){
		if( type.isInstance(o) )
			return (JetObject) o;
		o = (Object) ((JetObject) o).getParent();
	}

	return null;
}

/** get the first inst of type */
public static JetObject getDescendant( final JetObject parent, final Class type ){
	Object o = null;
	TreeIterater iterator = new TreeIterater( parent, false, true );

	while( (o = iterator.next()) != null ){
		if( type.isInstance(o) )
			return (JetObject) o;
	}

	return null;
}

public static final void afterNewTree(JetObject obj)
{
	if( !obj.bAfterInited ){
		if( obj instanceof JetContainable ){
		    Vector children = ((JetContainable)obj).getChildren();

			for( int i = 0, s = children.size(); i < s; ++i)
				afterNewTree((JetObject)children.elementAt(i));								
		}
		obj.afterInit(); 
	} 
	obj.bAfterInited = true;
}

public void createNamingSystemB(){	createNamingSystem(true); }

public void createNamingSystem(){createNamingSystem(false);}

public void createNamingSystem(boolean dbSkip){
	Vector[] dataList = new Vector[INITIAL_SIZE];
	int[] currentIndex = new int[INITIAL_SIZE];
	int droIndex = 0;
	int allocSize = INITIAL_SIZE;
	JetObject obj = this;
	Vector container;

	// when renaming duplicates, a root container starts from an empty naming table
	if( this instanceof JetRootable && this instanceof JetContainable )
	   if( dbSkip )
		((JetRootable)this).getNamingTable().clear();

	do {
             registObject(obj.instKey(), 
	      obj, dbSkip);
		
	    if( obj instanceof JetContainable
	    		&& (container = ((JetContainable) obj).getChildren()).size() != 0 ) {
			if (droIndex >= allocSize){// loop translate here, if
									    // necessary
					allocSize += INITIAL_SIZE;
					Vector[] tmp = new Vector[allocSize];
					int[] store = new int[allocSize];
					System.arraycopy(dataList, 0, tmp, 0, allocSize
									- INITIAL_SIZE);
					System.arraycopy(currentIndex, 0, store, 0, allocSize
									- INITIAL_SIZE);
					dataList = tmp;
					currentIndex = store;
			}
			dataList[droIndex] = container;
			currentIndex[droIndex++] = 1;
			obj = (JetObject) container.elementAt(0);
		} else {
			for (; droIndex > 0; droIndex--)
				if (dataList[droIndex - 1].size() > currentIndex[droIndex - 1]) {
					obj = (JetObject)dataList[droIndex - 1].elementAt(currentIndex[droIndex - 1]++);
					break;
				}			    
		}
	} while (droIndex > 0);	
}

public boolean canBeBrowse() {
    return true;
}

// flag image
public Image getFlagImage(){ return null; }

// allocate and return a dup object,could call another overried method
public JetObject deepDup(){	return deepDup(false); }

/**
 * Deep alloc an identical object along with its name. 
 */
public JetObject deepDupWithName(){
 	return deepDup(false, true);
}

/**
 * Deep alloc an identical object.
 */
public JetObject deepDup(boolean bToTemplate){
    return deepDup(bToTemplate, false);
}

/**
 * Deep alloc an identical object.
 */
public JetObject deepDup(boolean bToTemplate, boolean reserveName)
{
    Hashtable o2ctable = new Hashtable();
    Hashtable c2otable = new Hashtable();
    JetObject result = deepDupWithoutCopyProperties(o2ctable, c2otable,
    	    bToTemplate, reserveName);

	copyProperties(this, o2ctable, c2otable, reserveName);
	return result;
}

public void copyAttributes(JetObject source){
	schemaLocation = source.schemaLocation;
}

public JetObject deepDupWithoutCopyProperties(Hashtable o2ctable, Hashtable c2otable, boolean bToTemplate){
	return deepDupWithoutCopyProperties(o2ctable, c2otable, bToTemplate, false);
}

/**
 * Deep alloc an identical object. No Properties are copied.
 * <p>If success, the duped object instance is returned, and 
 * all objects will be added to the hash table.
 */
public JetObject deepDupWithoutCopyProperties(Hashtable o2ctable, 
    Hashtable c2otable, boolean bToTemplate, boolean reserveName)
{
    JetObject jo = null;

	try
    {
        jo = (JetObject) this.getClass().newInstance();
		if(reserveName) jo.setInstName( getInstName() );
        jo.setEditable();
        if (bToTemplate)
            jo.setTemplate(getTemplate());
        o2ctable.put(this, jo);
        c2otable.put(jo, this);
        
        if (this instanceof JetContainable && !(this instanceof JetRptOLEObject))
        {
            Vector vc = ((JetContainable) this).getChildren();
            
            for (int i = 0; i < vc.size(); ++i) {
                JetObject j = 
					(JetObject)vc.elementAt(i);

				((JetContainable)jo).add
					(j.deepDupWithoutCopyProperties(o2ctable, c2otable, bToTemplate, reserveName));
            }
        }
		jo.copyAttributes(this);
    }
	catch (Exception e)
	{
		if(logger.isErrorEnabled()){logger.error("",e);}
    }

    return jo;
}

public JetObject dup()
{
    JetObject jo = null;
    
    try {
        jo = (JetObject) this.getClass().newInstance();
        jo.setEditable();
		jo.copyAttributes(this);
    }
	catch (Exception e)
	{
		if(logger.isErrorEnabled()){logger.error("",e);}
    }

    copyProperties(jo, this);

    return jo;
}

public static void copyProperties(JetObject o, Hashtable o2ctable,Hashtable c2otable)
{
	copyProperties(o, o2ctable, c2otable, false);
}

public static void copyProperties(JetObject o, Hashtable o2ctable,Hashtable c2otable, boolean reserveName)
{
    JetObject co = (JetObject) o2ctable.get(o);

	if (co == null) return;
		
    Hashtable op = o.getProperties();

    // OLE objects copy their parameters through the OLE object logic
    if (o instanceof JetRptOLEObject) {
        Iterator ti = op.entrySet().iterator();
        OLEObjectLogic oleObjLogic = ObjectLogicFactory.getOleObjectLogic();
        
		while(ti.hasNext()) {
			JetProperty jp = (JetProperty)((Map.Entry)ti.next()).getValue();
			oleObjLogic.setOLEObjectParameter((JetRptOLEObject)co, jp.getName(), jp.getCurrentValue());
			if (jp.isSetRuntimeChgBy()) {
				JetProperty olejp = ((JetRptOLEObject)co).nameToProperty(jp.getName());
				if (olejp!=null)
					olejp.setRuntimeChangeBy(jp.getRuntimeChangeBy());
			}
		}
        return;
    } else {
        Hashtable cp = co.getProperties();

        for (Enumeration e = cp.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            JetProperty oj = (JetProperty)op.get(key);
            JetProperty cj = (JetProperty)cp.get(key);

            cj.editorType = oj.editorType;
            
            if( cj instanceof JetReference ){
                JetReference jr = (JetReference) oj;
                JetReference cjr = (JetReference) cj;
	            try{
	                Object odj = jr.getValue();
	
	                if (odj != null) {
	                    Object cdj = o2ctable.get(odj);
	
	                    if (cdj == null) cdj = odj;
	
	                    cjr.setObject(cdj);
	                }
	            }catch( NullPointerException e1 ){
	            	if(JRLog.isTrace(6))
						JRLog.trace(6, 6200000, e1);
	            }
            } else if (cj instanceof JetReferences && reserveName) {
                JetReferences ori = (JetReferences) oj;
                JetReferences copy = (JetReferences) cj;
                String[] ss = ori.getRefNames();
                String unitStr = "";
                
                for (int i = 0; i < ss.length; i++) {
					unitStr += ss[i] + "\u0007";
                }
                
               	copy.set(unitStr.trim());	// trim drops the trailing delimiter

			} else if (cj instanceof FormulaInfo) {
                ((FormulaInfo)oj).copyTo((FormulaInfo)cj);
            } else {
				try{
					cj.setUnitValue(oj.toUnitString());
					
					if (oj instanceof JetColumnName) {
						((JetColumnName)cj).setDispName(((JetColumnName)oj).getDispName());
					}
				} catch(Exception e1) {
					if(JRLog.isTrace(6))
						JRLog.trace(6, 6200000, e1);
				}
            }
    		if(oj.isChangeByOther()){
    			cj.setChangeByObject(oj.getChangeByObject(),oj.getChangeByOtherType());
    		}
    		if(oj.isChagneByFmtt())
    			cj.setChangeByFmtt(oj.getChangeByFmtt());
    		if(oj.isChangeByBL()){
    			cj.setChangeByBL(oj.getChangeByBL(), oj.getChangeByBLType());
    		}
    		if(oj.isSetRuntimeChgBy()) {
    			cj.setRuntimeChangeBy(oj.getRuntimeChangeBy());
    		}
    		if (oj.isCurrentAutoValue() && cj.isEnableAutoValue()) {
    			cj.setAsAutoValue(true);
    		}
	    }
    }
    
    if (co instanceof JetContainable) {
        Vector vc = ((JetContainable) o).getChildren();

        for (int i = 0; i < vc.size(); i++)
            copyProperties((JetObject)(vc.elementAt(i)),o2ctable,c2otable, reserveName);
    }
}
/**
 * Copy properties, if source has a property, destination should have it too.
 */
public static void copyProperties(JetObject destination, JetObject source)
{
    Hashtable op = source.getProperties();
    Hashtable cp = destination.getProperties();

    // OLE objects copy their parameters through the OLE object logic
    if (source instanceof JetRptOLEObject) {
        Iterator ti = op.entrySet().iterator();
        OLEObjectLogic oleObjLogic = ObjectLogicFactory.getOleObjectLogic();    
        
        while(ti.hasNext()) {
			JetProperty jp = (JetProperty)((Map.Entry)ti.next()).getValue();
			oleObjLogic.setOLEObjectParameter((JetRptOLEObject)destination, jp.getName(), jp.getCurrentValue());
			if (jp.isSetRuntimeChgBy())	{
				JetProperty olejp = ((JetRptOLEObject)destination).nameToProperty(jp.getName());
				if (olejp!=null)
					olejp.setRuntimeChangeBy(jp.getRuntimeChangeBy());
			}
        }
     } else {
        for (Enumeration e = cp.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            JetProperty oj = (JetProperty)op.get(key);
            JetProperty cj = (JetProperty)cp.get(key);
            if (oj!=cj && oj != null){
                String s = oj.toUnitString();
                
                if(s==null||!s.equals(cj.toUnitString()))
	            if (cj instanceof JetReference) {
	                JetReference jr = (JetReference) oj;
	                JetReference cjr = (JetReference) cj;
	                try{
	                    cjr.setObject(jr.getValue());
	                }catch( NullPointerException e1 ){
		            	if(JRLog.isTrace(6))
							JRLog.trace(6, 6200000, e1);
	                }
	            } else if (cj instanceof FormulaInfo)
	                ((FormulaInfo)oj).copyTo((FormulaInfo)cj);
	            else{
					try{
						cj.setUnitValue(s);
						
						if(oj instanceof JetColumnName)
							((JetColumnName)cj).setDispName(((JetColumnName)oj).getDispName());
						
					} catch(Exception e1){
						if(JRLog.isTrace(6))
							JRLog.trace(6, 6200000, e1);
					}
	            }

	    		if(oj.isChangeByOther()){
	    			cj.setChangeByObject(oj.getChangeByObject(),oj.getChangeByOtherType());
	    		}
	    		if(oj.isChangeByBL()){
	    			cj.setChangeByBL(oj.getChangeByBL(), oj.getChangeByBLType());
	    		}
	    		if(oj.isChagneByFmtt())
	    			cj.setChangeByFmtt(oj.getChangeByFmtt());
	    		if(oj.isSetRuntimeChgBy()) {
	    			cj.setRuntimeChangeBy(oj.getRuntimeChangeBy());
	    		}
            }
        }//end for
     } //end if/else
}

/**
 * Method getPropertyGroup.
 * @param name
 * @return JetPropertyGroup
 */
public final JetPropertyGroup getPropertyGroup(String name)
{
	HashVector pgd = getPropertyGroups();
	
	if ((pgd == null) || (pgd.size() == 0)) return null;
	
	return (JetPropertyGroup)pgd.get(name);
}
/**
 * Returns the name of the first group holding a property of the given name.
 * @param propName the property name
 */
public final String getGroupNamebyPropName(String propName) {
	HashVector pgd = getPropertyGroups();
	
	if (null == pgd)
		return null;
	JetPropertyGroup group;
	Object key;
	
	for(Enumeration en = pgd.elements();en.hasMoreElements();) {
		key = en.nextElement();
		group = (JetPropertyGroup)pgd.get(key);
		if(null == group)
			continue;
		Vector vec = group.getProperties();
		
		for (int i = 0 ; i < vec.size() ; i++) {
			if (((JetProperty)vec.get(i)).getName().equals(propName))
				return group.getName();
		}
	}
	
	return null;
}
/**
 * Returns a copy of the property groups, or an empty vector if there are none.
 */
public final Vector getEditableProperties()
{
	HashVector pgd = getPropertyGroups();
	
	if (pgd == null)
		return new Vector();
	
	return pgd.clone();
}

public final Hashtable getDisEditJetPropByByGroup() {
	Hashtable disEditPro = new Hashtable(10,1.0f);
	Hashtable allPro = getProperties();
	Hashtable editProp = getEditalbeJetProp();

	for(Enumeration enumer = allPro.elements();enumer.hasMoreElements();) {
		JetProperty ojp =(JetProperty) enumer.nextElement();
		if (!editProp.contains(ojp)) {
			disEditPro.put(ojp.name, ojp);
		}
	}
		
	return disEditPro;
}

public final Hashtable getEditalbeJetProp() {

	Hashtable editProp = new Hashtable(10,1.0f);
	HashVector hvgd = getPropertyGroups();

	if ((hvgd == null) || (hvgd.size()<= 0)) 
		editProp = getProperties();
	else {
		JetPropertyGroup jpg = null;

		for(Enumeration enumer = hvgd.Elements();enumer.hasMoreElements();) {
			jpg = (JetPropertyGroup)enumer.nextElement();
			Vector jp = jpg.getProperties();

			for (int i = 0 ;i < jp.size();i++ ) {
				JetProperty ojp =(JetProperty)jp.elementAt(i);
				editProp.put(ojp.name,ojp);
			}
		}
	}

	return editProp;
}
public final void fullDestory(){
	if(this instanceof Containable){
		Vector vec = ((Containable)this).getChildren();
		Iterator iter = vec.listIterator();
		while(iter.hasNext()){
			((JetObject)iter.next()).fullDestory();
		}
        vec.clear();
	}
	beforeRemoved();
	destory();
    setParentDirectly(null);	
}

/**
 * Breaks the references held by this object's properties, groups and referencers.
 */
public void destory(){
	if( elements != null ){
		for( int i = 0; i < elements.length; ++i ){
			if( elements[i] != null ){
				if( elements[i] instanceof JetReference )
					((JetReference) elements[i]).set((String)null);
				else if( elements[i] instanceof JetReferences )
					((JetReferences) elements[i]).set((String)null);

				elements[i].parent = null;
				elements[i] = null;
			}
		}
		
		elements = null;
	}
	
	if( properties != null ){
		Iterator iter = new Vector(properties.keySet()).iterator();
		JetProperty o;

		while( iter.hasNext() ){
            o = (JetProperty) properties.remove(iter.next());		

			if( o != null ){
				if( o instanceof JetReference )
					((JetReference) o).set((String)null);
				else if( o instanceof JetReferences )
					((JetReferences) o).set((String)null);

				o.parent = null;
			}
		}
		
		properties = null;
	}
	
	if( groupMap != null ){
		groupMap.clear();
		groupMap = null;
	}

	if( propIDs != null )
		propIDs.clear();
	propIDs = null;
		
	// clean up
	if( renamedNames != null ){
		renamedNames.clear();
		renamedNames = null;
	}
	
	if (refObjects != null ) {
		int i = refObjects.size() ;
		while(--i >=0){
			((JetObject) refObjects.get(i)).removeReferenceTo(this);
		}
		refObjects.clear();
		refObjects = null;
	}
	if(template !=null &&template.getTemplate() == this)
		template.setTemplate( null);
		
}

private void removeReferenceTo(JetObject obj){
	
	if ( elements != null) {
		for(int i = 0;i<elements.length;i++){
			if ( elements[i] instanceof JetReference ) {
				if(((JetReference)elements[i]).getObject() == obj) {
					((JetReference)elements[i]).set((String)null);
					break;
				}
			} else if (elements[i] instanceof JetReferences && ((JetReferences)elements[i]).indexOf(obj) >= 0) {
				((JetReferences)elements[i]).removeReference(obj);
				break;
			}
		}
	}
		
	if ( properties != null ){
		Iterator values = properties.values().iterator();
		while(values.hasNext()){
			JetProperty element = (JetProperty)values.next();
			if ( element instanceof JetReference ) {
				if(((JetReference)element).getObject() == obj) {
					((JetReference)element).set((String)null);
					break;
				}
			} else if (element instanceof JetReferences && ((JetReferences)element).indexOf(obj) >= 0) {
				((JetReferences)element).removeReference(obj);
				break;				
			}
		}
	}
}

public void delete(){
	if( this instanceof Containable ){
		Vector vec = ((Containable)this).getChildren();
        vec.removeAllElements();
	}
	
	destory();
}

/**
 * Set the template property for the object.
 * @param	t	the template
 */
 public final void setTemplate(JetObject t) { template = t; }

/**
 * Get the template property of the object.
 * @return the template
 */
 public JetObject getTemplate(){ return template; }

public Vector getRefObjects() {
	return refObjects;
}

public void addReferencer(JetObject obj) {
	if (refObjects==null)
		refObjects = new Vector(5);
	refObjects.addElement(obj);
}

public void removeReferencer(JetObject obj) {

	if (refObjects != null)
		refObjects.removeElement(obj);
}
public void addPrimByF(String prim,int propIndex) {
		if (prim.equals("")) {
			try{
			propIDs.remove(propIndex);
			}catch(Exception E) {
				if(logger.isErrorEnabled()){logger.error("",E); }
			}
		} else {
			propIDs.put(propIndex,prim);
		}
}

public IntKeyHashtable getChangByF() {
		return propIDs;
}

public Vector getPrimByF() {
	return propIDs.elements();
}

	private String namingKey(){
			String key = getInstancePrefix();
			if( key == null || key.length() == 0 )
				key = getClass().getName();
				
			return key;
	}
		
	private String instKey(){
			return getInstName();
	}

	@Override
	public PropInfo getPropertyValue( String name ){
		return nameToProperty( name );
	}

	@Override
	public NodeInfo getParentNode(){
		return (parent instanceof NodeInfo) ? (NodeInfo)parent : null;
	}

	@Override
	public Vector getChildren(){
		return (this instanceof JetContainable) ? ((JetContainable)this).getChildren() : null;
	}

// Returns the name and index of the first group holding a property with the same name.
public Vector getPropertyGroupNameByProperty(JetProperty prop){
        HashVector pgd = getPropertyGroups();
        if (null == pgd)
                return null;

        Vector v = new Vector();
        
        for(int i = 0; i<pgd.size(); i++){
                JetPropertyGroup grp = (JetPropertyGroup)pgd.objAt(i);
                Vector vec = grp.getProperties();

                for (int j = 0 ; j < vec.size() ; j++) {
                        JetProperty p = ((JetProperty)vec.get(j));

                        if(prop.getName().equals(p.getName())){
                                v.add(grp.getName());
								v.add(Integer.valueOf(j));
								return v;	
                        }
                }
        }
        
        return null;    
}

/** no null */
public HashMap getIndecialMap(){
	return new HashMap();
}

public final boolean isInIndecialMap( final String name ){
	return getIndecialMap().get(name) != null;
}

protected final JetProperty appendToPropManager(String name, JetProperty jp){
	if( isInIndecialMap(name) ){
		if( elements == null )
			elements = new JetProperty[getIndecialMap().size()];

		Integer id = (Integer) getIndecialMap().get(name);

		if( id == null )
			return null;

		if( id.intValue() > elements.length ){
			if(JRLog.isError(1))
				JRLog.error(1, "F"+"Error On Definition-Level id=2");
			return null;
		}
		
		JetProperty old = elements[id.intValue()];
		elements[id.intValue()] = jp;
		return old;
	}
	else{
		if (properties == null)
			properties = new Hashtable(1, 1.0f);

	return (JetProperty) properties.put(name , jp);
    }
}

protected final void removeFromPropManager( String name ){
	if( isInIndecialMap(name) ){
		if( elements == null )
			return;

		Integer id = (Integer) getIndecialMap().get(name);
			
		if( id == null )
			return;
			
		if( id.intValue() > elements.length )
			return;
		
		if (elements[ id.intValue() ] == null) return;
		
		if( elements[id.intValue()] != null ){
			if( elements[id.intValue()] instanceof JetReference )
				((JetReference) elements[id.intValue()]).set((String)null);
			else if( elements[id.intValue()] instanceof JetReferences )
				((JetReferences) elements[id.intValue()]).set((String)null);
				
			elements[ id.intValue() ].parent = null;

			elements[ id.intValue() ] = null;
		}
	}
	else{
		if( properties == null )
			return;

		JetProperty jp = (JetProperty) properties.remove(name);

		if( jp != null ){
			if( jp instanceof JetReference )
				((JetReference) jp).set((String)null);
			else if( jp instanceof JetReferences )
				((JetReferences) jp).set((String)null);
			jp.parent = null;
		}
	}
}

/** return null for no option */
public HashVector	getPropGrpsDesc(){
	// return null will OK.
	return (bEditable) ? new HashVector() : null;
}

public final static HashVector duplicatePropGrpsDesc( final HashVector source )
{
	if( source == null )
		return null;
		
	HashVector hv = new HashVector(source.size());
	String key;
	
	for( Enumeration e = source.keys(); e.hasMoreElements(); ){
		key = (String) e.nextElement();

		hv.put(	key, (Vector) ((Vector)source.get(key)).clone() );
	}

	return hv;
}

public Hashtable getProperties(){
	Hashtable ht = new Hashtable(elements != null ? elements.length : 10);

	if( elements != null ){
		for( int i = 0; i < elements.length; ++i ){
			if( elements[i] != null )
				ht.put(elements[i].getName(), elements[i]);
		}
	}

	if( properties != null )
		ht.putAll(properties);

	return ht;
}

public JetProperty	nameToProperty( String key ){
	Object value;
	Integer id = (Integer)getIndecialMap().get(key);

	value = null;

	if( id != null && elements != null )
		value = elements[id.intValue()];

	if( value == null && properties != null )
		value = properties.get(key);
	
	return (JetProperty) value;
}

/**
 * Returns the names of all properties.
 */
@Override
public String[] getPropNames(){ 
	Vector v = new Vector();

	if( elements != null ){
		for( int i = 0; i < elements.length; ++i ){
			if( elements[i] != null )
				v.add(elements[i].getName());
		}
	}

	if( properties != null ){
		for( Iterator iter = properties.keySet().iterator();
			iter.hasNext(); )
			v.add(iter.next());
	}

	return (String[]) v.toArray(new String[0]);
}

// builds the property groups from the group description on first use
private synchronized void ensureGroupMap(){
	if( groupMap == null ){
		HashVector hv = getPropGrpsDesc();

		if( hv == null || hv.size() == 0 )
			groupMap = new HashVector();
		else{
			groupMap = new HashVector();

			List plist;JetPropertyGroup grp;JetProperty p;
			
			for( Enumeration e = hv.keys(); e.hasMoreElements(); ){
				String prop = (String) e.nextElement();
				plist = (List) hv.get(prop);

				if( plist == null || plist.size() == 0 )
					continue;
				
				grp = new JetPropertyGroup(prop);
				for( int i = 0; i < plist.size(); ++i ){
					p = nameToProperty((String) plist.get(i));

					if( p != null )
						grp.addProperty(p);
				}
				
				groupMap.put(prop, grp);
			}
		}
	}
}

public final void addPropertyGroup( String name ){
	ensureGroupMap();

	JetPropertyGroup grp = (JetPropertyGroup) groupMap.get(name);

	if( grp == null )
		groupMap.put(name, new JetPropertyGroup(name));
	else{
		groupMap.remove(name);
		groupMap.put(name, grp);
	}
}

public final void addPropertyGroupAt( String name, int index ){
	ensureGroupMap();

	JetPropertyGroup grp = (JetPropertyGroup) groupMap.get(name);

	if( grp == null )
		groupMap.putAt(name, new JetPropertyGroup(name), index);
	else{
		groupMap.remove(name);
		groupMap.putAt(name, grp, index);
	}
}

public void removePropertyGroup( String name ){
	ensureGroupMap();
	
	groupMap.remove(name);
}

public void addPropertyToGroup( String property, String group ){
	ensureGroupMap();

	JetPropertyGroup grp = getPropertyGroup(group);

	if( grp == null )
		return;

	JetProperty p = nameToProperty(property);

	if( p == null )
		throw new Error(JResource.getMessage("ERROR_3",property));
		
	if (grp.getProperties().contains(p))
		return;
	grp.addProperty(p);
}

public void removePropertyFromGroup( String group, String property ){
	ensureGroupMap();

	JetPropertyGroup grp = getPropertyGroup(group);

	if( grp != null ){
		JetProperty p = nameToProperty(property);
	
		if( p != null )
			grp.removeProperty(p);
	}
}

public HashVector getPropertyGroups(){
	if( groupMap == null ){
		HashVector dGList = getPropGrpsDesc();
		HashVector rlist = new HashVector();

		if( dGList == null || dGList.size() == 0 )
			return rlist;
		else{
			JetPropertyGroup grp;JetProperty p;
			List plist;

			for( Enumeration e = dGList.keys(); e.hasMoreElements(); ){
				String prop = (String) e.nextElement();

				plist = (List) dGList.get(prop);

				if( plist == null || plist.size() == 0 )
					continue;

				grp = new JetPropertyGroup(prop);
				for( int i = 0; i < plist.size(); ++i ){
					p = nameToProperty((String) plist.get(i));

					if( p != null )
						grp.addProperty(p);
				}
				
				rlist.put(prop, grp);
			}

			return rlist;
		}
	}
	else
		return groupMap;
}

/**
 * Detaches and drops all properties and property groups.
 */
public final void removePropertiesAndGroups(){
	if (elements != null) {
		for(int i = 0;i < elements.length;i++) {
			if(elements[i] != null)
				elements[i].parent = null;
		}
		
		elements = null;
	}
	
	if( properties != null ){
		for( Iterator iter = properties.values().iterator(); 
			iter.hasNext(); )
			((JetProperty) iter.next()).parent = null;

		properties.clear();
		properties = null;
	}
	
	if( groupMap != null ){
		groupMap.clear();
		groupMap = null;
	}
}
/**
 * 判断一个HashVector是否包括了某个组,不用遍历.
 * @param name
 * @return boolean
 */
public final boolean isIncludePropertyGroupDirectly(String name) {
	if (groupMap == null)
		return false;

	return groupMap.containsKey(name);
}

/**
 * Adds a group, or moves an existing one to the end, without building
 * the groups from the group description.
 * @param name the group name
 */
public final void addPropertyGroupDirectly(String name){
	if( groupMap == null ){
		groupMap = new HashVector();
	}

	JetPropertyGroup grp = (JetPropertyGroup) groupMap.get(name);

	if( grp == null )
		groupMap.put(name, new JetPropertyGroup(name));
	else{
		groupMap.remove(name);
		groupMap.put(name, grp);
	}	
}

/**
 * Adds a property to an existing group without building the groups
 * from the group description; a property already in the group is skipped.
 * @param name the property name
 * @param group the group name
 */
public final void addPropertytoGroupDirectly(String name, String group) {
	if( groupMap == null )
		return;

	JetPropertyGroup grp = (JetPropertyGroup) groupMap.get(group);

	if( grp == null )
		return;

	JetProperty p = nameToProperty(name);

	if( p == null )
		throw new Error(JResource.getMessage("ERROR_3",name));
		
	if (grp.getProperties().contains(p))
		return;

	grp.addProperty(p);
}

/**
 * @param fcl context list
 */
public void fillContextList(JetContextList fcl) {
}

private boolean jetCSerializable = true;

/**
 * @return skip Object (JetC-persistence).
 */
public boolean isJetCSerializable() {
	return jetCSerializable;
}

public final void setJetCSerializable(boolean canBeSerializable) {
	this.jetCSerializable = canBeSerializable;
	String msg = "You had set Object '"+getClass().getName()+'\''+'('+hashCode()+
		", inst="+getInstNameDirectly()+')'+(canBeSerializable?" skip ":" do ") + "JetC-persistence.";
	if(JRLog.isTrace(5))
		JRLog.trace(5, msg);
	else if(JRLog.isTrace(6))
		JRLog.trace(6, new CallTrace(msg));
}
}
