/*
 * Holds a crosstab's structure: top and left header columns and labels, aggregate infos and a
 * table of cross sums. The full constructor stores the given collections as they are, and each
 * getter returns the held object. Changes a caller makes through a getter therefore show up in
 * this instance.
 */
package jet.report;

import java.util.Hashtable;
import java.util.Vector;

public class CrosstabArchitecture {
	Vector		topHeaderCols = new Vector();
	Vector		topHeaderLbls = new Vector();
	Vector		leftHeaderCols= new Vector();
	Vector		leftHeaderLbls= new Vector();
	Vector		aggInfos = new Vector();
	Hashtable	crossSums = new Hashtable();
	
	public CrosstabArchitecture(){
		
	}
	public CrosstabArchitecture(Vector topHeaderCols,Vector topHeaderLbls,Vector leftHeaderCols,Vector leftHeaderLbls,Vector aggInfos,Hashtable crossSums){
		this.topHeaderCols	= topHeaderCols;
		this.topHeaderLbls	= topHeaderLbls;
		this.leftHeaderCols	= leftHeaderCols;
		this.leftHeaderLbls	= leftHeaderLbls;
		this.aggInfos		= aggInfos;
		this.crossSums		= crossSums;
	}
	
	public Vector getTopHeaderCols(){
		return topHeaderCols;
	}
	
	public Vector getTopHeaderLbls(){
		return topHeaderLbls;
	}
	
	public Vector getLeftHeaderCols(){
		return leftHeaderCols;
	}
	
	public Vector getLeftHeaderLbls(){
		return leftHeaderLbls;
	}
	
	public Vector getAggInfos(){
		return aggInfos;
	}
	
	public Hashtable getCrossSums(){
		return crossSums;
	}
}
