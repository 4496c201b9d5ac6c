/*
 * Returns the pages of a main communicator and then of each communicator reached through its link
 * tree, one at a time and numbered from 1, through getPage. hasMoreElements drives the walk: when
 * the current communicator runs out of pages it takes the next CommNode from the TreeIterater and
 * calls initComm, which resets the page counter. When newPLS is set, initComm also builds
 * plsMapTab, shifting each communicator's PageACL page numbers by the page count of the
 * communicators before it, so that all pages share one numbering.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import jet.JRStopEngineException;
import jet.security.PageACL;
import jet.util.IntVector;
import jet.util.TreeIterater;

/**
 * Define the class that used to handle enumeration of all communicator.
 */
public class CommEnumeration implements Enumeration {
    /**
     * Next page number to fetch from comm, starting at 1; once it exceeds curTotal the current
     * communicator is used up.
     */
    int curPageNum;
    int curTotal;
    
    int curComm = 1;
    
    /**
     * Communicator whose pages are being returned; initComm replaces it as the walk moves on.
     */
    Communicator comm;
    
    Communicator mainComm;
    
    /**
     * Walks the link tree through CommNode children, starting from mainComm.
     */
    TreeIterater iter;
    
    private boolean newPLS = false;
    /**
     * Maps each PageACL key to its page numbers across all communicators visited so far; initComm
     * creates it only when newPLS is set.
     */
    private Hashtable plsMapTab;
    // add value merged by each communicator
    private int addValueForMembers = 0;
    
    public CommEnumeration(Communicator mainComm, boolean isNewReport) {
    	this.mainComm = mainComm;
    	// Must be set before initComm so that the main communicator's pages also go into
    	// plsMapTab.
    	this.setNewPLS(isNewReport);
    	iter = new TreeIterater(new CommNode(mainComm), false, false);
    	initComm(mainComm);
    }
    
    /**
     * Constructor.
     * @param mainComm communicator
     */
    public CommEnumeration(Communicator mainComm) {
    	this.mainComm = mainComm;
    	iter = new TreeIterater(new CommNode(mainComm), false, false);
    	initComm(mainComm);
    }
    /**
     * Becomes true once the first PageACL table is merged; until then the pages of communicators
     * without an ACL wait in pageNumVector.
     */
    private boolean merged = false;
    private IntVector pageNumVector;
    /**
     * Initialize communicator
     * @param comm the Communicator
     */
    private void initComm(Communicator comm){
    	this.comm = comm;
    	curPageNum = 1;
    	
    	curTotal = comm.getPageNum();
    	if( newPLS)
    	{
        	if( null == plsMapTab )
        		plsMapTab = new Hashtable();
        	PageACL pgACL = comm.getPageACL();
        	if( null != pgACL )
        	{
            	Hashtable plsTab = pgACL.getPLSTable();
            	if( merged )
            	{
            		mergePLSTable(plsMapTab, plsTab, this.addValueForMembers);
            	}
            	else
            	{
            		if( null == pageNumVector )
            			mergePLSTable(plsMapTab, plsTab, this.addValueForMembers);
            		else
            		{
            			// Example: a first communicator with no ACL and 3 pages leaves
            			// pageNumVector [1,2,3] and an offset of 3; a second with K -> [1,2]
            			// shifts to [4,5], and with the waiting pages in front K maps to
            			// [1,2,3,4,5].
            			mergePLSTable(plsMapTab, this.pageNumVector, plsTab, this.addValueForMembers);
            			pageNumVector = null;
            		}
            		merged = true;
            	}
        	}
        	else
        	{
            	// A communicator with no ACL has its pages added under every key: they are
            	// appended to all keys once a table exists, or else held in pageNumVector until
            	// one appears.
            	if( merged )
            		mergePLSTable(plsMapTab, curTotal, this.addValueForMembers);
            	else
            	{
            		if( null == pageNumVector )
            			pageNumVector = new IntVector();
            		mergeTotalCountTolastComm(this.pageNumVector, curTotal, this.addValueForMembers);
            	}
        	}
        	// Offset for the next communicator: the total pages of all communicators initialized
        	// so far.
        	this.addValueForMembers += curTotal;
    	}
    	
    	if( JRLog.isTrace(6) )
    		JRLog.trace(6, "in initComm of CommEnumeration, total page Number is: " + curTotal);
    }
    public void mergePLSTable(Hashtable dest, Hashtable src, int i_addValue)
    {
    	if( null == dest )
    		dest = new Hashtable();
    	Enumeration keys = src.keys();
    	while( keys.hasMoreElements())
    	{
    		Object key = keys.nextElement();
    		// The array from src is shifted in place, so the PageACL's own table is changed too.
    		int []pgNums = (int [])src.get(key);
    		if( 0 != i_addValue )
    			addValueForMembers(pgNums, i_addValue);
    		if( dest.containsKey(key))
    		{
    			int [] destIntArray = (int []) dest.get(key);
    			int [] newInts = mergeIntArray(destIntArray, pgNums);
    			dest.remove(key);
    			dest.put(key, newInts);
    		}
    		else
    		{
    			dest.put(key, pgNums);
    		}
    	}
    }
    /**
     * Returns a new array holding a followed by b; for example [1,2] and [4] give [1,2,4].
     */
    public int[] mergeIntArray(int [] a, int [] b)
    {
    	int len = a.length + b.length;
    	int [] dest = new int[len];
    	System.arraycopy(a, 0, dest, 0, a.length);
    	System.arraycopy(b, 0, dest, a.length, b.length);
    	return dest;
    }
    public void addValueForMembers(int [] a, int add)
    {
    	for( int i = 0,nSize = a.length; i != nSize; i++)
    		a[i] += add;
    }
    /**
     * Appends i_addValue+1 through i_addValue+total; with an offset of 3 and 2 pages it adds 4 and
     * 5.
     */
    public void mergeTotalCountTolastComm(IntVector pgNumVector, int total, int i_addValue)
    {
    	if( null == pgNumVector )
    		pgNumVector = new IntVector();
    	int nMemCuts = total;
    	int k = 1; // add by one;
    	while( k <= nMemCuts )
    	{
    		pgNumVector.addElement(i_addValue + k);
    		k++;
    	}
    }
    /**
     * Gives every key already in dest the pages i_addValue+1 through i_addValue+total; keys that
     * are not yet present get nothing.
     */
    public void mergePLSTable(Hashtable dest, int total, int i_addValue)
    {
    	int nMemCuts = total;
    	int k = 1;
    	int []a = new int [nMemCuts];
    	// add by one;
    	while( k <= nMemCuts )
    	{
    		a[k - 1] = i_addValue + k;
    		k++;
    	}
    	Enumeration keys = dest.keys();
    	int i = 0;
    	while( keys.hasMoreElements() )
    	{
    		Object key = keys.nextElement();
    		int []pgNums = (int [])dest.get(key);
    		int []newInts = mergeIntArray(pgNums, a);
    		i++;
    		dest.remove(key);
    		dest.put(key, newInts);
    	}
    }
    /**
     * Each src key's pages are shifted, then placed after all waiting page numbers; put replaces
     * any earlier entry for that key.
     */
    public void mergePLSTable(Hashtable dest, IntVector pgNumVector, Hashtable src, int i_addValue)
    {
    	Enumeration keys = src.keys();
    	int nMemCuts = pgNumVector.size();
    	int a[] = pgNumVector.getAllElements();
    	if( null == dest )
    		dest = new Hashtable();
    	while( keys.hasMoreElements() )
    	{
    		Object key = keys.nextElement();
    		int []pgNums = (int [])src.get(key);
    		addValueForMembers(pgNums, i_addValue);
    		int []newInts = mergeIntArray(a, pgNums);
    		dest.put(key, newInts);
    	}
    }
    /**
     * @return the merged pls map table
     */
    public Hashtable getPLSMapTab()
    {
    	return this.plsMapTab;
    }
    /**
     * @see java.util.Enumeration#hasMoreElements()
     */
    public boolean hasMoreElements(){
    	// Recurses, so communicators with zero pages are skipped until one has pages or the tree
    	// is finished.
    	if(curPageNum <= curTotal)
    		return true;
    	
    	CommNode cn = (CommNode)iter.next();
    	if(cn == null)
    		return false;
    	else{
       		initComm(cn.getComm());
    		return hasMoreElements();
    	}
 	
    }
    
    /**
     * @see java.util.Enumeration#nextElement()
     */
    public Object nextElement() throws NoSuchElementException{
    	// Moves to the next communicator if needed; a cancelled engine run is logged and then
    	// reported as NoSuchElementException.
    	if(curPageNum > curTotal)
    		if(!hasMoreElements())
    			throw new NoSuchElementException();
    	Object obj = null;
		try {
	    	obj = comm.getPage(curPageNum++);
		} catch (JRStopEngineException e) {
			if(JRLog.isError( 2 ))
				JRLog.error(2, e);
			throw new NoSuchElementException("The task has been cancelled.");
		}
    	return obj;
    }
    
    /**
     * @return Returns the comm.
     */
    public Communicator getCurrentCommunicator() {
        return comm;
    }
    /**
     * @param newPLS The newPLS to set.
     */
    public void setNewPLS(boolean newPLS) {
    	this.newPLS = newPLS;
    }

	/**
	 * @return the newPLS
	 */
	public boolean isNewPLS() {
		return newPLS;
	}
}
