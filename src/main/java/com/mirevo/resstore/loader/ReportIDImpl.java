/*
 * Cache key for a report. It is equal to another when the files match and the style group and
 * locale match, where null equals only null. Its hash uses the file alone.
 */
package com.mirevo.resstore.loader;

import java.io.File;
import java.util.Locale;

public class ReportIDImpl implements ReportID {

   public ReportIDImpl(File file, String styleGroup, Locale locale) {
      this.file = file;
      this.styleGroup = styleGroup;
      this.locale = locale;
   }

   // ReportID implementation ---------------------------------------------------------------------

   public File getFile() {
      return file;
   }

   public String getStyleGroup() {
      return styleGroup;
   }

    @Override
    public Locale getLocale() {
      return locale;
    }

    // Object overrides ----------------------------------------------------------------------------

   protected boolean equals(Object a, Object b) {
      return (a == null)? b == null: a.equals(b);
   }

   public boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (getClass().isInstance(o)) {
         ReportIDImpl that = (ReportIDImpl)o;

         // file is compared directly and must be non-null, while styleGroup and locale may be
         // null.
         return file.equals(that.file) && equals(styleGroup, that.styleGroup) && equals(locale, that.locale);
      }

      return false;
   }

   /**
    * Hashes only the file, so IDs differing just in style group or locale share a hash yet stay
    * unequal, which keeps the equals contract.
    */
   public int hasCode() {
      return file.hashCode();
   }

   @Override
   public int hashCode() {
      // Delegates to hasCode, so both give the same value.
      return hasCode();
   }

   public String toString() {
      StringBuilder sb = new StringBuilder("ReportID{");
      sb.append("file=").append(file).append(", ");
      sb.append("styleGroup=").append(styleGroup).append(", ");
      sb.append("locale=").append(locale);
      sb.append("}");

      return sb.toString();
   }

   // Private instance variables ------------------------------------------------------------------

   private final File file;
   private final String styleGroup;
   private final Locale locale;
}
