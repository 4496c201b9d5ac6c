/*
 * Converts a business-logic tree into a business view. Each direct child is rebuilt by convert,
 * which creates fresh view-side objects, copies properties with JetObject.copyProperties, and
 * recurses into category and hierarchy-container children. Filters and type-6 nodes are passed
 * through as the same instances, and unknown types become null. The two entry points differ in
 * their target class, and only convertBusinessLogic copies the name.
 */
package jet.universe.businesslogic.impl;

import jet.controls.JetObject;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyContainer;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;

public class BusinessLogicToBusinessView
{
	/**
	 * 解析所有子节点
	 * @param bl BusinessLogic
	 * @return BusinessView
	 */
	public static UpgradedUnifiedBusinessView unifyBusinessLogic(JBusinessLogic bl)
	{
		UpgradedUnifiedBusinessView uubv = new UpgradedUnifiedBusinessView();
		BLNode[] children = bl.getBLChildren();
		BLNode[] bvChildren = new BLNode[children.length];
		// Children are added in source order. A duplicate-name exception from addChild is ignored,
		// and the loop continues with the next child.
		for (int i = 0; i < children.length; i++)
		{
			bvChildren[i] = convert(children[i]);
			try
			{
				uubv.addChild(bvChildren[i]);
			}
			catch (BLDupleNameException e)
			{
			}
		}
		try
		{
			// Only the display name is carried over here. The view keeps its own default name.
			uubv.setDisplayName(bl.getDisplayName());
		}
		catch (BLDupleNameException e)
		{
		}
		catch (BLIlegalNameException e)
		{
		}
		return uubv;
	}
	
	/**
	 * 解析所有子节点
	 * @param bl BusinessLogic
	 * @return BusinessView
	 */
	public static JBusinessView convertBusinessLogic(JBusinessLogic bl)
	{
		BusinessView bv = new BusinessView();
		BLNode[] children = bl.getBLChildren();
		BLNode[] bvChildren = new BLNode[children.length];
		for (int i = 0; i < children.length; i++)
		{
			bvChildren[i] = convert(children[i]);
			try
			{
				bv.addChild(bvChildren[i]);
			}
			catch (BLDupleNameException e)
			{
			}
		}
		try
		{
			bv.setName(bl.getName());
			bv.setDisplayName(bl.getDisplayName());
		}
		catch (BLDupleNameException e)
		{
		}
		catch (BLIlegalNameException e)
		{
		}
		return bv;
	}

	private static BLNode convert(BLNode node)
	{
		int type = node.getElementType();
		// Types map to view types as follows: 3 gives Category, 4 gives Group, 5 gives
		// Aggregation, 7 gives Detail, 9 gives Hierarchy and 15 gives HierarchyContainerImpl.
		switch (type)
		{
			case 3: { // category
				BLNode[] cateChildren = ((Category) node).getBLChildren();
				Category cate = convertCategory((Category) node);
				// Each source child is converted recursively and added to the new category, so
				// nested categories are rebuilt to any depth.
				for (int i = 0; i < cateChildren.length; i++)
				{
					cate.add((JetObject) BusinessLogicToBusinessView.convert(cateChildren[i]));
				}
				return cate;
			}
			case 4:{ // dimension
				Group group = convertDimension((Dimension) node);
				return group;
			}
			case 5: { // measure
				Aggregation agg = convertMeasure((Measure) node);
				return agg;
			}
			case 7: { // detail info
				return convertDetailInfo((DetailInfo) node);
			}
			case 9:{ // hierarchy
				return convertHierarchy((Hierarchy) node);
			}
			case 15:{ // hierarchy container
				HierarchyContainerImpl hc = convertHierarchyContainer((HierarchyContainerImpl) node);
				BLNode[] hierChildren = ((HierarchyContainer) node).getBLChildren();
				for (int i = 0; i < hierChildren.length; i++)
				{
					try
					{
						// Each converted child is cast to Hierarchy, so this expects a container's
						// children to be hierarchies. Duplicate names are ignored.
						hc.addHierarchy((Hierarchy) convert(hierChildren[i]));
					}
					catch (BLDupleNameException e)
					{
					}
				}
				return hc;
			}
			// These node types are returned unchanged, so the view and the source logic share the
			// same instances.
			case 6:
			case 16:
			case 17:
				return node;
			default:
				return null;
		}
	}

	private static HierarchyContainerImpl convertHierarchyContainer(HierarchyContainerImpl src)
	{
		HierarchyContainerImpl ret = new HierarchyContainerImpl();
		JetObject.copyProperties(ret, src);
		return ret;
	}

	private static Hierarchy convertHierarchy(Hierarchy src)
	{
		Hierarchy ret = new Hierarchy();
		JetObject.copyProperties(ret, src);
		return ret;
	}

	private static Category convertCategory(Category node)
	{
		Category category = new Category();
		JetObject.copyProperties(category, node);
		return category;
	}
	
	private static Group convertDimension(Dimension dim)
	{
		Group group = new Group();
		JetObject.copyProperties(group, dim);
		return group;
	}
	
	private static Aggregation convertMeasure(Measure measuer)
	{
		Aggregation agg = new Aggregation();
		JetObject.copyProperties(agg, measuer);
		return agg;
	}
	
	private static Detail convertDetailInfo(DetailInfo info)
	{
		Detail detail = new Detail();
		JetObject.copyProperties(detail, info);
		return detail;
	}
}
