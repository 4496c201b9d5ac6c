/*
 * Builds a formula class from compiled class bytes, either passed in or read from a file path, and
 * hands them to the superclass under the formula name.
 */
package jet.report.onTheFlyFormula;

import java.io.File;
import java.io.FileInputStream;

import jet.report.formula.JetRptAbstractFormulaClass;

public class JetRptFlyFormulaClass extends JetRptAbstractFormulaClass {

  /**
  * @return String
  */
 public String getInstancePrefix() {
   return "FlyFormulaClass";
 }

  public JetRptFlyFormulaClass() {
    super();
  }

  public JetRptFlyFormulaClass(String formulaName, String clazzPath) {
    this();

    File f = new File(clazzPath);
    // The buffer is sized from the file length cast to int, and any failure while opening or
    // reading is rethrown as an Error carrying only the exception message.
    byte[] data = new byte[(int) f.length()];
    FileInputStream is = null;
    try {
      is = new FileInputStream(clazzPath);
      is.read(data);
      is.close();
      is = null;
    }
    catch (Exception ex) {
      throw new Error(ex.getMessage());
    }
    finally {
      if (is != null) {
        try {
          is.close();
        }

        catch (Throwable t) {
          is = null;
        }

        finally {
          is = null;
        }
      }
    }
    reinit(formulaName, data);
    data = null;
  }

  public JetRptFlyFormulaClass(String formulaName, byte[] bytes) {
    super(formulaName, bytes);
  }
}
