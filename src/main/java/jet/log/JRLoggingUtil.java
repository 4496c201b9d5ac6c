package jet.log;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLoggerReg;

import org.apache.log4j.MDC;
import org.apache.log4j.NDC;

public class JRLoggingUtil
{
  public static String ORG_KEY = "OrgName";	
  
  public static String getNDC()
  {
    return NDC.get();
  }
  /**
   * The stack is cleared first, so afterwards the thread's NDC holds only str.
   */
  public static void setNDC(String str)
  {
    NDC.clear();
    NDC.push(str);
  }
  
  public static void clearNDC()
  {
    NDC.clear();
  }

  /**
   * Reads log configuration from given user defined file
   * @param filename
   * @return result of JRLoggerReg.setLogName
   */
  public static boolean configLog(String filename){
      return JRLoggerReg.setLogName(filename,false);
  }

	/**
	 * Reads log configuration from the given file
	 * @param filename
	 * @return result of JRLoggerReg.setLogName
	 */
	public static boolean configLog(String filename, boolean flag){
		  return JRLoggerReg.setLogName(filename,flag);
	}
	
  /**
   * Reads log configuration without a user defined file
   * @return result of JRLoggerReg.setLogName
   */
  public static boolean configLog(){
      // Passes a null file name, and through configLog(String) a false flag.
      return configLog(null);
  }

  /**
   * Unlike clearNDC, which empties the stack, this drops the calling thread's NDC storage
   * altogether.
   */
  public static void removeNDC()
  {
    NDC.remove();
  }

  /**
   * Both overloads write the same ORG_KEY entry, and clearMDC removes only that key.
   */
  public static void setMDCManager(ResourceStore resStore)
  {
	  MDC.put(ORG_KEY, resStore);	  
  }
  
  public static void setMDCManager(Object object)
  {
	  MDC.put(ORG_KEY, object);
  }
  
  public static void clearMDC()
  {
	 MDC.remove(ORG_KEY);  
  }

}
