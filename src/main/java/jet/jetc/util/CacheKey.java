/*
 * Identifies one cached object by its source file, locale and style name, and builds the path of
 * the style's "_stl.xsd" file from ReportEnv.stylePath. ItemManager compares these keys with
 * equals when it looks up and removes entries.
 */
package jet.jetc.util;

import java.io.File;
import java.util.Locale;

import jet.ReportEnv;

class CacheKey {
  private File file = null;
  private Locale locale = null;
  private String styleName = null;
  private String stylePrefix = ReportEnv.stylePath;
  private File styleFile = null;

  public CacheKey(File file, Locale locale, String stylename) {
    this.file = file;
    this.locale = locale;
    this.styleName = stylename;

    styleFile = new File(stylePrefix + stylename + "_stl.xsd");
  }

  public boolean equals(Object obj){
    if(obj instanceof CacheKey){
      CacheKey ckKey = (CacheKey)obj;
      return  file.equals(ckKey.getFile()) &&
              locale.equals(ckKey.getLocale()) &&
              styleName.equals(ckKey.getStyleName());
    }
    else
      return false;
  }

  public File getFile(){
    return file;
  }

  public Locale getLocale(){
    return locale;
  }

  public File getStyleFile() {
    return styleFile;
  }

  public String getStyleName() {
    return styleName;
  }

  public String toString() {
    return file.toString();
  }

  /**
   * Hashing only the file keeps equal keys hashing equal, because equal keys share a file; keys
   * that differ only in locale or style share a hash. Both equals and hashCode call methods on
   * file, so a key needs a non-null file.
   */
  public int hashCode() {
    return file.hashCode();
  }
}
