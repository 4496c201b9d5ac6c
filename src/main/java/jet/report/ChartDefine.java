/*
 * Holds a chart's axis setup as x, y and z names plus grouping and 3D flags, and turns it to and
 * from one delimited string. toString writes the fields in a fixed order, and both parse methods
 * read them back by position. The owner reference is transient and never encoded, so a parsed
 * instance gets a null owner or keeps the target's existing one.
 */
package jet.report;

import java.io.Serializable;

public class ChartDefine implements Serializable {
	/**
	 * Also the split pattern in both parse methods, so it is read as a regular expression.
	 */
	public static String DELIM = "\007";
	public String      x;
	public String      y;
	public String      z;
	public boolean     xGroup = true;
	public boolean     zGroup = true;
	public boolean     b3D = false;
	public transient Object owner = null;
	
	public ChartDefine(){
	}
	
	public ChartDefine(String x,String y,String z, boolean xGroup,boolean zGroup,boolean b3D,Object owner){
		this.x = x;
		this.y = y;
		this.z = z;
		this.xGroup = xGroup;
		this.zGroup = zGroup;
		this.b3D = b3D;
		this.owner = owner;
	}

	public ChartDefine dup(){
		return new ChartDefine(x,y,z,xGroup,zGroup,b3D,owner);
	}
	
	/**
	 * The order is xGroup, b3D, x, y, then zGroup and z only when b3D is true. A null name is
	 * written as an empty string.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(xGroup).append(DELIM)
		  .append(b3D).append(DELIM)
		  .append(x == null?"":x).append(DELIM)
		  .append(y == null?"":y);
		if(b3D){
			sb.append(DELIM).append(zGroup).append(DELIM)
			  .append(z == null?"":z);
		}

		return sb.toString();
	}
	
	public static ChartDefine parse(String s){
		if(s == null || s.length() == 0) return null;
		// The -1 limit keeps trailing empty parts, so an empty y still yields four parts. Too few
		// parts throw inside the try and give null, and a flag other than "true" in any letter
		// case reads as false.
		String[] st = s.split(DELIM, -1);
		
		try{
			ChartDefine cd = new ChartDefine();
			cd.xGroup = new Boolean(st[0]).booleanValue();
			cd.b3D = new Boolean(st[1]).booleanValue();
			cd.x = st[2].trim();
			cd.y = st[3].trim();
			if(cd.b3D){
				cd.zGroup = new Boolean(st[4]).booleanValue();
				cd.z = st[5].trim();
			}
			return cd;
		}catch(Exception e){
			return null;
		}
	}
	public static boolean parse(String s,ChartDefine cd){
		if(s == null || s.length() == 0) return false;
		// Works like the other parse, but fills cd in place. A failure returns false with the
		// fields assigned before it already changed, and zGroup and z stay as they were when b3D
		// is false.
		String[] st = s.split(DELIM, -1);
		try{
			cd.xGroup = new Boolean(st[0]).booleanValue();
			cd.b3D = new Boolean(st[1]).booleanValue();
			cd.x = st[2].trim();
			cd.y = st[3].trim();
			if(cd.b3D){
				cd.zGroup = new Boolean(st[4]).booleanValue();
				cd.z = st[5].trim();
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}
}
