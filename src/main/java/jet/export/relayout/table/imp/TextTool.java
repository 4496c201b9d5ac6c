/*
 * Decides for each table row whether the text export compresses it, from the RepeatHeaderForTxt
 * property of the row's template, which is read once per template and cached.
 */
package jet.export.relayout.table.imp;

import java.util.Hashtable;

import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.export.util.ExportingInfo;
import jet.util.Propertiable;

 public class TextTool extends BaseTool {
  private Hashtable repeatCache = new Hashtable();
  public TextTool(ExportingInfo info) {
	  super(info);
  }

  public boolean isCompressRow(DSTableRow row){
	  // While the inherited isBegin flag is set, no row is compressed.
	  if(isBegin)
		  return false;//For the first body-template

	  DSTemplatible dst = row.getTemplate();
	  // Keyed by template so the property is read once per template; a null template would make
	  // Hashtable throw.
	  Boolean boolcache = (Boolean)repeatCache.get(dst);
	  if(boolcache == null) {
		  Propertiable pp = row.getPropertyByName("RepeatHeaderForTxt");
		  if(pp != null)
			  boolcache = (Boolean)pp.getObject();
		  else
			  boolcache = Boolean.FALSE;

		  repeatCache.put(dst, boolcache);
	  }
	  // Rows are compressed unless the property is true; a missing property counts as false.
	  return !(boolcache.booleanValue());
  }
 }
