/*
 * Builds size legend handles for a cube view result and caches one per edge. The constructor sizes
 * an int array for each of edges 0 and 1 from the number of entries in that edge's measure map
 * table, and reads the display type scope. These arrays are passed, as the same instances, to
 * every handle it creates.
 */
package jet.va.legendLogicImpl;

import java.util.HashMap;

import jet.report.vct.JetRptVCTDisplayType;
import jet.va.base.Template_dataInfoMap;
import jet.va.legendLogic.SizeLegendHandle;
import jet.va.legendLogic.SizeLegendManager;
import jet.va.vctData.VCTCubeViewResult;

public class SizeLegendManagerImpl implements SizeLegendManager
{
   public SizeLegendManagerImpl(VCTCubeViewResult result, HashMap nMap)
   {
      this.cubeViewResult = result;
      this.nodeMap = nMap;
      initSizes();
   }
   
   /**
    * With a null result nothing is computed: both arrays stay null and the scope stays 0.
    */
   private void initSizes()
   {
      if(null != this.cubeViewResult)
      {
         Template_dataInfoMap objinfomap = this.cubeViewResult.getTemplate_DataInfoTable();
         HashMap measureMapEdge0 = objinfomap.getEdge_MapInfo((short)0)[0].getMeasureMapTable();
         HashMap measureMapEdge1 = objinfomap.getEdge_MapInfo((short)1)[0].getMeasureMapTable();
         
         // A missing or empty measure map gives a null array for that edge rather than one of
         // length zero.
         if(null==measureMapEdge0 || 0==measureMapEdge0.size())
         {
            this.edge0Sizes = null;
         }
         else
         {
            this.edge0Sizes = new int[measureMapEdge0.size()];
         }

         if(null==measureMapEdge1 || 0==measureMapEdge1.size())
         {
            this.edge1Sizes = null;
         }
         else
         {
            this.edge1Sizes = new int[measureMapEdge1.size()];
         }
         
         this.displayTypeScope = objinfomap.getDisplayTypeScope();
      }
   }
   
   @Override
   public SizeLegendHandle getSizeLegendHandle(short edge, JetRptVCTDisplayType dsplTypeProperty, short type)
   {
      SizeLegendHandle handle = null;
      
      // The cache is created on first request.
      if(null == handlesByScope)
      {
         handlesByScope = new HashMap();
      }
      
      // The cache key is the edge alone, autoboxed to Short. The display type property and type
      // only affect the first handle made for an edge; later calls with other values still return
      // that first handle.
      handle = (SizeLegendHandle) handlesByScope.get(edge);
      
      if(null == handle)
      {
         handle = new SizeLegendHandleImpl(edge, dsplTypeProperty, type, this.cubeViewResult, this.nodeMap, this.displayTypeScope, this.edge0Sizes, this.edge1Sizes);
         this.handlesByScope.put(edge, handle);
      }
      
      return handle;
   }
   
   private VCTCubeViewResult cubeViewResult;
   private HashMap nodeMap;
   private HashMap handlesByScope;
   
   private int[] edge1Sizes;
   private int[] edge0Sizes;
   private int displayTypeScope = 0;
}
