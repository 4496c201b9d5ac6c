/*
 * Interface for deny lists keyed by a qualify type and a qualify type value, with methods to
 * register, look up and test for them and to write, read and clear them. The two negative
 * constants stand in place of a list index to mark a registered null or empty deny list.
 */
package jet.datastream.exportInfo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashSet;

import jet.JRStopEngineException;

public interface SecurityExportInfo {

	public static final int NULL_DENY_LIST = -1;
	public static final int EMPTY_DENY_LIST = -2;
	
	//对于控件使用 QualifyType 和 QualifyTypeValue来区分
	public HashSet getDenyListByQualify(int qualifyType,int qualifyTypeValue);
	
	public boolean registerDenyListByQualify(int qualifyType,int qualifyTypeValue,HashSet denyList);
	
	public boolean hasSecurityControl(int qualifyType, int qualifyValue);
	
	public void write(DataOutput dos) throws IOException;

	public void read(DataInput dis,int version) throws IOException,JRStopEngineException ;
	
	public void clear();
}
