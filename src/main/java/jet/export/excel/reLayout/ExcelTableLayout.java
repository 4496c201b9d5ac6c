/*
 * Lays out report tables for native Excel export on top of BaseTableLayout. It extends the base
 * spans to pictures and to objects of type code 71, which reach as far as their index plus their
 * RowNumber or ColumnNumber property. Summary and sub-report questions go to the ExcelFormular
 * passed in. Chart placement is reported as column index, row index, ColumnNumber and RowNumber.
 * Every collected table is laid out in one pass the first time layout is called, after which the
 * collected tables are dropped.
 */
package jet.export.excel.reLayout;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.relayout.table.exp.ExcelTable;

public class ExcelTableLayout extends BaseTableLayout implements ExcelTable
   {
   private ExcelFormular formular;
   /**
    * Stays true until the first layout call has laid out every collected table.
    */
   private boolean layoutPending = true;
   private ExcelCache cache;
   private int rowOffset;
   private int colOffset;

   public ExcelTableLayout(ExcelFormular formular, boolean nonOverlay, ExcelCache cache)
      {
      this.formular = formular;
      this.cache = cache;
      }

   @Override
   public Object[][] getTableObject(DSTableObject table, ExcelInfo info) throws JRStopEngineException
      {
      return super.getTableObject(table, info);
      }

   /**
    * Lays out every template collected in tableCellPsTable, then clears and nulls both inherited
    * tables. The null check therefore makes any second pass a no-op.
    */
   private void layout()
      {
      if (tableCellPsTable != null)
         {
         Enumeration templates = tableCellPsTable.keys();
         while (templates.hasMoreElements())
            {
            Object template = templates.nextElement();
            Integer cellColCount = (Integer)tableCellColCountTable.remove(template);
            // Print states are read with get, not remove, while the key enumeration is open. The
            // table is cleared as a whole afterwards.
            Hashtable printStates = (Hashtable)tableCellPsTable.get(template);
            layoutTable(template, cellColCount, printStates);
            }
         tableCellPsTable.clear();
         tableCellPsTable = null;
         tableCellColCountTable = null;
         }
      }

   @Override
   public void free()
      {
      }

   /**
    * For a paragraph with exactly one child, a field uses getFieldSp. A picture or a type-71 child
    * reaches index plus count: row index 2 with RowNumber 3 gives span 5 when horz is true. Any
    * other paragraph spans one cell.
    */
   @Override
   protected int getParagraphSp(DSParagraph paragraph, boolean horz)
      {
      int span = 1;
      List children = paragraph.getChildren();
      if (children.size() == 1)
         {
         JRObjectResult node = (JRObjectResult)children.get(0);
         int nodeType = node.getObjectType();
         if (node instanceof DSField)
            {
            DSField field = (DSField)node;
            span = getFieldSp(field, horz);
            }
         else
            if (node instanceof DSPicture || nodeType == 71)
               {
               if (horz)
                  {
                  span = getRowIndex(node) + getRowNumber(node);
                  }
               else
                  {
                  span = getColumnIndex(node) + getColumnNumber(node);
                  }
               }
         }
      return span;
      }

   /**
    * Applies the same span rules to the node itself. Paragraphs (type code 262178) are handed to
    * getParagraphSp, and all other nodes span one cell.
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
         if (node instanceof DSPicture || nodeType == 71)
            {
            if (horz)
               {
               span = getRowIndex(node) + getRowNumber(node);
               }
            else
               {
               span = getColumnIndex(node) + getColumnNumber(node);
               }
            }
         else
            if (nodeType == 262178) // Paragraph
               {
               DSParagraph paragraph = (DSParagraph)node;
               span = getParagraphSp(paragraph, horz);
               }
      return span;
      }

   /**
    * Reads the RowNumber property as a Number and narrows it to short, so values outside the short
    * range wrap.
    */
   private int getRowNumber(JRObjectResult node)
      {
      Number num = (Number)node.getPropertyByName("RowNumber").getObject();
      return num.shortValue();
      }

   private int getColumnNumber(JRObjectResult node)
      {
      Number num = (Number)node.getPropertyByName("ColumnNumber").getObject();
      return num.shortValue();
      }

   /**
    * The template argument is ignored. The first call lays out all pending tables, and later calls
    * do nothing.
    */
   @Override
   protected void layout(DSTemplatible template)
      {
      if (layoutPending)
         {
         layout();
         layoutPending = false;
         }
      }

   @Override
   protected boolean hasSummary(JRObjectResult node)
      {
      return formular.hasSubSummary(node);
      }

   /**
    * Only DSGroup nodes have sub-report sums requested from the formular. Other nodes are ignored.
    */
   @Override
   protected void getSubRSum(JRObjectResult node)
      {
      if (node instanceof DSGroup)
         {
         formular.getSubReportSum((DSGroup)node);
         }
      }

   @Override
   protected int[] getChartIndex(JRObjectResult chart)
      {
      int[] indexs = new int[4];
      indexs[0] = getColumnIndex(chart);
      indexs[1] = getRowIndex(chart);
      indexs[2] = getColumnNumber(chart);
      indexs[3] = getRowNumber(chart);
      return indexs;
      }

   /**
    * Only DSDBField nodes are passed to the formular. Any other node returns false.
    */
   @Override
   protected boolean treatSubSummary(JRObjectResult node, int type, int index, int subIndex, String distinctName)
      throws JRStopEngineException
      {
      if (node instanceof DSDBField)
         {
         return formular.treatSubSummary((DSDBField)node, type, index, subIndex, distinctName);
         }
      return false;
      }
   }
