/*
 * Per-dataset record of a data driver name, the names of the parameters it uses, a flag marking
 * that parameter initialization has run, an RSD result set and a two-dimensional bind-info table.
 */
package jet.rptservice.engine.infocenter;

import java.util.Vector;

import jet.rptservice.pub.RSDResultSet;

public class DataSetInfo {
   private String dataDriver;
   /**
    * Created on the first addUsedParameter call; null means no names have been recorded.
    */
   private Vector usedParameters = null;
   private boolean initParam = false;
   private RSDResultSet rsdResultSet;
   private String[][] bindInfo = (String[][])null;

   public void setDataDriver(String dataDriver) {
      this.dataDriver = dataDriver;
   }

   public String getDataDriver() {
      return this.dataDriver;
   }

   public void setHasInitParam() {
      this.initParam = true;
   }

   public boolean hasInitParam() {
      return this.initParam;
   }

   /**
    * Returns false rather than failing when nothing has been recorded yet.
    */
   public boolean containsUsedParameter(String name) {
      return this.usedParameters != null && this.usedParameters.contains(name);
   }

   /**
    * Names are not checked for duplicates, so the same name can appear more than once.
    */
   public void addUsedParameter(String usedParam) {
      if (this.usedParameters == null) {
         this.usedParameters = new Vector();
      }

      this.usedParameters.addElement(usedParam);
   }

   /**
    * Shallow clone, so callers cannot change the internal list; null when nothing has been
    * recorded.
    */
   public Vector getUsedParameter() {
      return this.usedParameters == null ? null : (Vector)this.usedParameters.clone();
   }

   public void setRsdResultSet(RSDResultSet rsdResultSet) {
      this.rsdResultSet = rsdResultSet;
   }

   public RSDResultSet getRsdResultSet() {
      return this.rsdResultSet;
   }

   public void setBindInfo(String[][] bindInfo) {
      this.bindInfo = bindInfo;
   }

   public String[][] getBindInfo() {
      return this.bindInfo;
   }

   /**
    * Returns the flag and the list to their starting state, so the next addUsedParameter call
    * starts a fresh list.
    */
   public void resetInitUsedParameter() {
      this.initParam = false;
      if (this.usedParameters != null) {
         this.usedParameters.clear();
         this.usedParameters = null;
      }

   }
}
