package jet.dataengine.api.schema.olap;

import java.util.List;
import java.util.TreeMap;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewOption;
import jet.dataengine.api.schema.olap.query.querycoremodel.SortInfo;
import jet.dataengine8.olap.query.querycoremodel.CubeViewImpl;
import jet.dataengine8.olap.query.querycoremodel.CubeViewModelImpl;

public class CubeViewFactory 
{

	/**
	 * Creates a cube view on the cube of the given instance.
	 * 
	 * @param cube
	 * @param option
	 * @return CubeView
	 * @throws DSException
	 */
	public static CubeView createCubeView( JCubeInstance cube,
										   CubeViewOption option ) throws DSException
	{
		// The view is built on cube.getCube(), so a DSException from that call reaches the caller.
		return new CubeViewImpl( cube.getCube(),
								 option );
	}


	/**
	 * Creates an empty cube view model.
	 * 
	 * @return CubeViewModel
	 */
	public static CubeViewModel createCubeViewModel()
	{
		return new CubeViewModelImpl();
	}


	/**
	 * Creates a sort info sorting by the values themselves.
	 * 
	 * @return SortInfo
	 */
	public static SortInfo createSortInfo( int pDirection )
	{
		// BySelf sorts on the values themselves, so the member and the value list stay null.
		return new SortInfo( SortInfo.BySelf,
							 pDirection, 
							 null, 
							 null );
	}

	
	/**
	 * Creates a sort info sorting by the given member.
	 * 
	 * @return SortInfo
	 */
	public static SortInfo createSortInfo( int pDirection, AggregationKey pMember )
	{
		// ByOther sorts on another member's values; the custom value list stays null.
		return new SortInfo( SortInfo.ByOther,
							 pDirection, 
							 pMember, 
							 null );
	}

	
	/**
	 * Creates a sort info sorting by the given member with the given map.
	 * 
	 * @return SortInfo
	 */
	public static SortInfo createSortInfo( int pDirection, AggregationKey pMember, TreeMap pMap )
	{
		// Same as the ByOther form, with the extra TreeMap passed through the five-argument
		// SortInfo constructor.
		return new SortInfo( SortInfo.ByOther,
							 pDirection, 
							 pMember, 
							 null, 
							 pMap );
	}

	
	/**
	 * Creates a sort info sorting by the given custom value list.
	 * 
	 * @return SortInfo
	 */
	public static SortInfo createSortInfo( int pDirection, List pValueList )
	{
		// ByCustom takes its order from pValueList, so no member is given.
		return new SortInfo( SortInfo.ByCustom,
							 pDirection, 
							 null, 
							 pValueList );
	}
	
}
