/*
 * Groups SpecifieldDesc entries under a name for the others, with a keepOthers flag that defaults
 * to false. clone copies the whole list of entries, and toString reports the flag.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Vector;

public class SpecifieldOption implements Cloneable {
	
	private String otherName;
	private Vector specifieldDescs;
	private boolean keepOthers;
	
	/**
	 * Leaves specifieldDescs null; clone turns that into an empty Vector.
	 */
	public SpecifieldOption(String otherName) {
		this(otherName, null);
	}
	
	public SpecifieldOption(String otherName, Vector specifieldDescs) {
		this.otherName = otherName;
		this.specifieldDescs = specifieldDescs;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}
	
	public String getOtherName() {
		return otherName;
	}
	
	public void setSpecifieldDescs(Vector specifieldDescs) {
		this.specifieldDescs = specifieldDescs;
	}
	
	public Vector getSpecifieldDescs() {
		return specifieldDescs;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean keepOthers) {
		this.keepOthers = keepOthers;
	}
	
	/**
	 * Each SpecifieldDesc is cloned in turn, so the copy shares neither the list nor the operand
	 * lists with the original. Every element must be a SpecifieldDesc, or the cast throws
	 * ClassCastException.
	 */
	public Object clone(){
		SpecifieldOption so = null;
		try{
			so = (SpecifieldOption)super.clone();
			if(this.specifieldDescs!=null)
			{
				Vector v_desc = new Vector(this.specifieldDescs.size());
				for(int i=0; i<this.specifieldDescs.size(); i++)
				{
					SpecifieldDesc sd = (SpecifieldDesc)this.specifieldDescs.get(i);
					SpecifieldDesc clone = (SpecifieldDesc)sd.clone();
					v_desc.add(clone);
				}
				so.setSpecifieldDescs(v_desc);
			}
			else{
				so.setSpecifieldDescs(new Vector());
			}
		}
		catch (CloneNotSupportedException clone) {
			if(JRLog.isTrace(7)) JRLog.trace(7, clone);
		}
		return so;
	}
	
	/**
	 * Example: with keepOthers true and otherName "Rest", output starts "Keep Others in Rest";
	 * with false it starts "Not keep others," and the name is left out.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		if(this.keepOthers)
			sb.append("Keep Others in ").append(this.otherName);
		else
			sb.append("Not keep others,");
		sb.append(" Description : ").append(this.specifieldDescs);
		return sb.toString();
	}
}
