/*
 * Holds MIME type strings for catalogs, reports and report parameters, plus two report file
 * extensions.
 */
package jet.cs;

public class MimeTypes {
   static public final String catMimeName = "application/x-jrcatalog";
   static public final String rptMimeName = "application/x-jrreport";
   static public final String rptParam = "application/x-jrrptparam";

   static public final String selfRptExt = ".clx";
   static public final String adhocRptExt = ".xpt";
}
