/*
 * Creates shape legend handles and caches one per pairing of display type and display type index.
 * Repeated requests therefore return the same handle and the shape map it has already built. Every
 * handle shares the manager's node map, cube view result and resource environment.
 */
package jet.va.legendLogicImpl;

import com.mirevo.resource.ResourceEnv;

import java.util.HashMap;

import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.va.legendLogic.ShapeLegendHandle;
import jet.va.legendLogic.ShapeLegendManager;
import jet.va.vctData.VCTCubeViewResult;

public class ShapeLegendManagerImpl implements ShapeLegendManager
{
   public ShapeLegendManagerImpl(HashMap blNodeMap, VCTCubeViewResult result, ResourceEnv env)
   {
	  this.blNodeMap = blNodeMap;
      cubeViewResult = result;
      resourceEnv = env;
      
      handles = new HashMap();
   }
   
   @Override
   public ShapeLegendHandle getShapeLegendHandle(short displayTypeIndex, JetRptVCTDisplayType displayTypeInfo)
   {
      int displayType = displayTypeInfo.getDisplayType();
      // The cache is keyed by display type and displayTypeIndex together.
      String key = displayType + "_" + displayTypeIndex;
      // A cached handle is returned even if displayTypeInfo now carries a different legend, since
      // only the key is compared.
      if(handles.containsKey(key))
         return (ShapeLegendHandle) handles.get(key);
      
      // Only the shape-typed legend of the display type is given to the new handle.
      JetRptVCTLegend legendProperty = displayTypeInfo.getTypedLegend(JetRptVCTLegend.LEGENDTYPE_SHAPE);
      ShapeLegendHandle handle = new ShapeLegendHandleImpl(legendProperty, cubeViewResult, resourceEnv, blNodeMap, displayTypeIndex);
      handles.put(key, handle);
      
      return handle;
   }
   
   private VCTCubeViewResult cubeViewResult;
   private ResourceEnv resourceEnv;
   private HashMap handles;
   private HashMap blNodeMap;
}
