/*
 * Lays out report tables for CSV export on top of BaseTableLayout, producing a two-dimensional
 * array for a table object. The summary, sub-report and chart hooks are stubbed to report nothing.
 * Spans come only from fields and from paragraphs holding one field. Each template is laid out
 * separately when layout is called for it, using the column count and print states held in the
 * inherited tables.
 */
package jet.export.excel.reLayout;

import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.api.DocumentException;
import jet.export.relayout.table.exp.CsvTable;

public class CSVTableLayout extends BaseTableLayout implements CsvTable
   {

   @Override
   public void register(DSTableObject tableObject)
   {
      // Registration goes ahead only when isNoRegister returns true for the template. A
      // DocumentException from the base registration is dropped, so the table simply stays
      // unregistered.
      if (isNoRegister(tableObject.getTemplate()))
      {
         try
         {
            super.register(tableObject);
         }
         catch (DocumentException e)
         {
         }
      }
   }
   
   /**
    * Passes no ExcelInfo to the base method. If the engine is stopped, null is returned instead of
    * data.
    */
   @Override
   public Object[][] getTableObject(DSTableObject table)
      {
      Object[][] data = null;
      try
      {
         data = getTableObject(table, null);
      }
      catch (JRStopEngineException e)
      {
      }
      
      return data;
      }

   /**
    * Fields take their span from getFieldSp, and paragraphs (type code 262178) take it from
    * getParagraphSp. Everything else spans one cell, including pictures, which get no extra span
    * here.
    */
   @Override
   protected int getObjSpan(int nodeType, JRObjectResult node, boolean horz)
      {
      int span = 1;
      if (node instanceof DSField)
         {
         DSField field = (DSField)node;
         span = getFieldSp(field, horz);
         }
      else
         if (nodeType == 262178) // Paragraph
            {
            DSParagraph paragraph = (DSParagraph)node;
            span = getParagraphSp(paragraph, horz);
            }
      return span;
      }

   @Override
   protected void layout(DSTemplatible template)
      {
      // A template that already has an entry in tableExpTable is not laid out again. Its column
      // count and print states are removed from the inherited tables as they are used.
      if (tableExpTable == null || !tableExpTable.containsKey(template))
         {
         Integer cellColCount = (Integer)tableCellColCountTable.remove(template);
         Hashtable printStates = (Hashtable)tableCellPsTable.remove(template);
         layoutTable(template, cellColCount, printStates);
         }
      }

   /**
    * CSV output carries no summaries, so this and the hooks below return fixed answers.
    */
   @Override
   protected boolean hasSummary(JRObjectResult node)
      {
      return false;
      }

   @Override
   protected void getSubRSum(JRObjectResult node)
      {

      }

   @Override
   protected int[] getChartIndex(JRObjectResult chart)
      {
      return null;
      }

   @Override
   protected boolean treatSubSummary(JRObjectResult node, int type, int ps, int ms, String address) throws JRStopEngineException
      {
      return false;
      }

   /**
    * Only a paragraph with exactly one child, and that child a DSField, gets more than one cell.
    * Its span is the field's row index plus one when horz is true, otherwise its column index plus
    * one. For example, row index 3 gives span 4.
    */
   @Override
   int getParagraphSp(DSParagraph paragraph, boolean horz)
      {
      int span = 1;
      List children = paragraph.getChildren();
      if (children.size() == 1)
         {
         JRObjectResult node = (JRObjectResult)children.get(0);
         node.getObjectType();
         if (node instanceof DSField)
            {
            DSField field = (DSField)node;
            if (horz)
               {
               span = getRowIndex(field) + 1;
               }
            else
               {
               span = getColumnIndex(field) + 1;
               }
            }
         }
      return span;
      }

   }
