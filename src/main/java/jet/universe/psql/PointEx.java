/*
 * A java.awt.Point with a boolean flag, false by default, read through isRawReplce.
 */
package jet.universe.psql;

import java.awt.Point;

public class PointEx extends Point {
	boolean id=false;
	public PointEx(){
		
	}
	public PointEx(Point p){
		super(p);
	}
	public boolean isRawReplce(){
		return id;
	}
}
