/*
 * Treats its children as renderers and tracks one of them as current through a stored index.
 * Lookups by render type scan the children in order, skip entries that are not renderers and
 * return the first match, so a repeated type is found only at its earliest position. equalAs
 * compares the renderer count, the current renderer's type and each child against the other mode's
 * renderer of the same type. cloneThis deep-duplicates the mode, then gives each copied event its
 * own clone of the source event's action. The property index map is built once per class and
 * cached statically.
 */
package jet.report.mode;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.naming.PropertyNames;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;

public class JetRptMode extends JetRptContainer implements RptMode
{
	/**
	 * Stored as a numeric property named through PropertyNames, starting at 0, the first child.
	 */
	private JetNumber currentRenderIndex = new JetNumber(this,PropertyNames.getDefinitionName(PropertyNames.currentRender),0);
	
	
	@Override
	public RptRenderer getCurrentRender()
	{
		
		// Any index outside the children range, negatives included, yields null instead of
		// throwing. The child at a valid index is cast, so it must be a renderer.
		int selfIndex = this.currentRenderIndex.get();
		if (selfIndex >= 0 && selfIndex < getChildren().size())
			return (RptRenderer)this.getChildren().get(selfIndex);
		
		return null;
	}
	
	@Override
	public void setCurrentRendererAt(int index)
	{
	
		// There is no range check here; an out-of-range value only shows up later as a null from
		// getCurrentRender.
		this.currentRenderIndex.set(index);
	}

	@Override
	public int getCurrentRenderIndex()
	{
		return this.currentRenderIndex.intValue();
	}
	@Override
	public boolean canBeBrowse()
	{
		return false;
	}
	@Override
	public String getInstancePrefix()
	{
		return PropertyNames.getDefinitionName(PropertyNames.Mode);
	}
	
	/**
	 * Matches by render type, not by identity, so any renderer of the same type reports the same
	 * position.
	 */
	@Override
	public int positionOfRenderer(RptRenderer renderer)
	{
		Vector renders = getChildren();
		int count = renders.size();
		int renderType = renderer.getRenderType();
		for(int i = 0;i < count;i ++)
		{
			Object item = renders.get(i);
			if(!(item instanceof RptRenderer)) continue;
			if(renderType == ((RptRenderer)item).getRenderType())
			{
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public int getRenderPositionByType(int renderType)
	{
		Vector renders = getChildren();
		int count = renders.size();
		for(int i = 0;i < count;i ++)
		{
			Object item = renders.get(i);
			if(!(item instanceof RptRenderer)) continue;
			if(renderType == ((RptRenderer)item).getRenderType())
			{
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public RptRenderer getRenderByType(int renderType)
	{
		Vector renders = getChildren();
		int count = renders.size();
		for(int i = 0;i < count;i ++)
		{
			Object item = renders.get(i);
			if(!(item instanceof RptRenderer)) continue;
			if(renderType == ((RptRenderer)item).getRenderType())
			{
				return (RptRenderer)item;
			}
		}
		return null;
	}

	/**
	 * Needs at least one child, because get(0) on an empty children vector throws.
	 */
	protected RptRenderer getDefaultRender()
	{
		return (RptRenderer)this.getChildren().get(0);
	}
	
	@Override
	public boolean equalAs(RptMode mode)
	{
		int renderCount = getRenderCount();
		if(renderCount != mode.getRenderCount())
			return false;
		if(getDefaultRender().getRenderType() != this.getDefaultRender().getRenderType())
			return false;
		// Both modes must have a renderer at a valid current index, since a null here throws.
		if(getCurrentRender().getRenderType() != mode.getCurrentRender().getRenderType())
			return false;
		
		// Walks this mode's children by position but looks up the partner by type, so the two
		// modes may order their renderers differently, e.g. [table, chart] against [chart, table].
		for(int i = 0;i < renderCount;i ++)
		{
			RptRenderer render = (RptRenderer)this.getChildren().get(i);
			RptRenderer itemRender = mode.getRenderByType(render.getRenderType());
			if(itemRender == null) return false;
			
			if(!render.equalAs(itemRender))
				return false;
		}

		return true;
	}
	
	@Override
	public int getRenderCount()
	{
		return getChildren().size();
		
	}
	
	public RptMode cloneThis()
	{
		// The loops below pair source and copy by index, so deepDup must keep children and their
		// events in the same order and number.
		JetRptMode mode = (JetRptMode)this.deepDup();
		
		Vector srcRenderers = getChildren();
		Vector destRenderers = mode.getChildren();
		int renderCount = destRenderers.size();
		for(int i = 0;i < renderCount;i ++)
		{
			Vector srcEvents = ((RptRenderer)srcRenderers.get(i)).getSupportEvents();
			Vector destEvents = ((RptRenderer)destRenderers.get(i)).getSupportEvents();
			int eventSize = srcEvents.size();
			for(int j = 0;j < eventSize;j ++)
			{
				RptEventToActionItem srcEvent = (RptEventToActionItem)srcEvents.get(j);
				RptEventToActionItem destEvent = (RptEventToActionItem)destEvents.get(j);
				// Each copied event gets its own clone of the action, so the copy does not point
				// at the source's action objects.
				destEvent.setRefAction(srcEvent.getRefAction().cloneThis());
			}
			
		}
		return mode;
	}
	
	/**
	 * Shared by all instances and built on the first request.
	 */
	private static HashMap indecialMapCache = null;
	@Override
	public HashMap getIndecialMap()
	{
		if (null == indecialMapCache) {
			// The check is repeated under the class lock so that concurrent first calls build the
			// map only once.
			synchronized (getClass()) {
				if (null == indecialMapCache) {
					HashMap prevMap = new HashMap();
					HashMap tmpMap = super.getIndecialMap();
					prevMap.putAll(tmpMap);
					
					int count = tmpMap.size();
					// New keys take indices that continue after the parent's entries: if the
					// parent map has 12 entries, currentRender gets 12.
					prevMap.put("currentRender",		count ++);
					
					indecialMapCache = prevMap;
				}
			}
		}
		return indecialMapCache;
	}
}
