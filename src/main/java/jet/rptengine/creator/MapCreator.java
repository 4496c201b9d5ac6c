/*
 * Builds the runtime result of a map component: a DSMap holding its background image, labels,
 * polylines and one DSArea per data group. init must run first; it records the fetch layout
 * manager, builds the table-of-contents node and, when a group query is available, fetches the
 * group tree through fetchGroupTree, which also swaps in the data container's resource info.
 * doLayout then evaluates page-level formulas into pageRecord, and loads the image, which fixes
 * the zoom factors. Only after that are labels, polylines and area shapes scaled by those factors.
 * stateCode, currentRecord, pageRecord and the saved resource info are shared between these steps,
 * and doLayout restores the saved resource info before it returns the map.
 */
package jet.rptengine.creator;

import com.mirevo.dataservice.map.MapTools;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMapTextField;
import jet.datastream.DSPolyLine;
import jet.datastream.DSSubStream;
import jet.datastream.ImgInfo;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptDBField;
import jet.report.JetRptMap;
import jet.report.JetRptPolyLine;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptTextField;
import jet.report.link.NormalLinkValue;
import jet.report.link.ToReportValue;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.BitmapReader;
import jet.util.ImagePropertiable;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

/**
 * Creator for a single JetRptMap template; it keeps its own ExecuteEnv and its own flow layout
 * manager, and reads data through the layout manager passed to init.
 */
public class MapCreator extends jet.rptengine.creator.ContainerCreator
{
	/**
	 * Child environment built from the caller's environment and this template; all data access,
	 * recycling, formula lookup and link handling go through it.
	 */
	private ExecuteEnv execEnv;
	private JetRptMap mapTemplate;
	/**
	 * Layout manager given to init; it supplies the current record when the map has no query of
	 * its own, and it is handed to every label and area text the creator builds.
	 */
	private LayoutManager fetchManager;
	/**
	 * Group tree fetched in init; null when no group query is available, in which case doLayout
	 * skips formulas, parameters and areas entirely.
	 */
	private Group mapGroup;
	/**
	 * Record that map values are read from; it is taken from the fetch manager, replaced by the
	 * first available record of the map's own query, then by pageRecord, and moved to each area's
	 * record by setAreaCompValues.
	 */
	private JRecord currentRecord;
	/**
	 * Same object as currentRecord unless the map has its own query and page-level formulas; in
	 * that case it is a RecordWithoutBuffer with one extra column per formula.
	 */
	private JRecord pageRecord; // for page formulas
	/**
	 * Formula object that carries the system variables; page-level formulas run against it with
	 * pageRecord bound as its record.
	 */
	private JavaFormula pageFormula;
	/**
	 * True when the map fetches its own query instead of sharing the enclosing one; this decides
	 * how currentRecord is obtained, whether column descriptors are cloned and whether areas get a
	 * group path index.
	 */
	private boolean hasQueryForSelf = false;
	private boolean hasGroupQuery = false;
	/**
	 * Set by prepareFormulas when the map has page-level formulas; fetchGroupRecord then merges
	 * every group record into pageRecord.
	 */
	private boolean hasPageFormulas = false;

	/**
	 * Resource info that was current before fetchGroupTree replaced it; doLayout puts it back at
	 * the end of layout.
	 */
	private IDCResourceInfo userInfo = null;

	MapCreator( JetRptMap mapTemplate, ExecuteEnv execEnv )
	{
		// The child environment is bound to this template, and the engine reference is copied over
		// from the caller's environment.
		this.execEnv = new ExecuteEnv( execEnv, mapTemplate );
		this.execEnv.setRptEngine( execEnv.getEngine() );
		this.mapTemplate = mapTemplate;
		// The map's own position later comes from this manager's space manager.
		this.layoutManager = new BasicFlowLayoutManager();
	}

	public JRObjectTemplate getTemplate()
	{
		return mapTemplate;
	}

	/**
	 * Must be called before doLayout, because doLayout reads mapGroup, fetchManager and the
	 * resource info switched here. The group tree is fetched only when a group query can be
	 * obtained for the template.
	 */
	public final void init( LayoutManager mgr ) throws JRStopEngineException,
			JRScheduleException
	{
		stateCode = 3;
		this.fetchManager = mgr;
		execEnv.createTOCNode( mgr, layoutManager, mapTemplate );

		hasGroupQuery = execEnv.canGetGroupQuery( mapTemplate );
		if ( JRLog.isTrace( 5 ) )
		{
			JRLog.trace( 5, 5300063, new Object[]{ new Boolean( hasGroupQuery )} );
		}
		if ( hasGroupQuery )
		{
			mapGroup = fetchGroupTree( );
		} else
		{
			mapGroup = null;
		}
		if ( JRLog.isTrace( 5 ) )
		{
			JRLog.trace( 5, 5300064, new Object[]{ mapGroup} );
		}
	}

	// fetch the group tree for map
	private Group fetchGroupTree( ) throws JRScheduleException,
			JRStopEngineException
	{
		// subLinks stays null unless the map has a sublink child; a null container also makes the
		// last argument to fetch true.
		JSubLinkContainer subLinks = null;
		IDataResultInfo drInfo = null;

		// check if request self-query
		hasQueryForSelf = execEnv.canGetQueryForSelf( mapTemplate );
		if ( JRLog.isTrace( 5 ) )
		{
			JRLog.trace( 5, 5300065, new Object[]{ new Boolean( hasQueryForSelf )} );
		}
		if ( hasQueryForSelf )
		{ // fetch query for self
			// retrieve sublinks(if any) for Map
			Vector v = mapTemplate.getChildren( );
			int childNum = v.size( );
			JetRptSubLink link;
			// Only the first JetRptSubLink child is used; the loop stops as soon as that one is
			// initialized against currentRecord.
			for ( int j = 0; j < childNum; j++ )
			{
				Object obj = v.get( j );
				if ( obj instanceof JetRptSubLink )
				{
					link = (JetRptSubLink) obj;
					subLinks = new JSubLinkContainer( mapTemplate );
					execEnv.initialSubLinks( subLinks, link, currentRecord );
					break;
				}
			}
			drInfo = execEnv.fetch( mapTemplate,
					false,
					subLinks,
					false,
					subLinks == null );

		} else
		{
			// Without its own query, the map reads the enclosing data result through the fetch
			// manager and adopts the fetch manager's current record.
			drInfo = execEnv.getDataResultInfo( mapTemplate,
					false,
					null,
					fetchManager );
			this.currentRecord = fetchManager.getCurrentRecord( );
		}

		Group mapGroup = drInfo.getGroupTree( );

		// register iterate info
		execEnv.registerIterateInfo( mapTemplate, isIterateLastTime( ) );

		// set new LayoutContext
		userInfo = execEnv.getCurDCResourceInfo( );
		// The previous resource info is kept in userInfo before this switch, so the map lays out
		// under its own data container and doLayout can restore the caller's.
		execEnv.setCurDCResourceInfo( drInfo.getDCResourceInfo( ) );

		return mapGroup;
	}

	/**
	 * Returns null without a result in two cases: a denied field under column-level security,
	 * which sets stateCode 0, or a map taller than its container that still fits the free page
	 * height outside a section, which sets stateCode 3. Otherwise it builds the full DSMap and
	 * sets stateCode 0.
	 */
	public JRVisiableResult doLayout( boolean bClsCheck ) throws UserException,
			DSException,
			JRStopEngineException,
			JRScheduleException
	{
		if ( execEnv.getDoCLS( mapTemplate ) )
		{
			if ( hasDeniedField( ) )
			{
				stateCode = 0;
				return null;
			}
		}

		int height = mapTemplate.iNHeight;
		int freeHeight = execEnv.getCommunicator( ).getCurPage( ).getAvailableHeight( );

		// Example: map height 500, container height 300, free page height 800 and no section
		// parent; the method returns null with stateCode 3 and produces no result this time.
		if ( height > layoutManager.spaceManager.getContainerHeight( )
				&& height < freeHeight && ! isInSection( ) )
		{
			stateCode = 3;
			return null;
		}

		// Result objects come from the recycler, keyed by object type, and are then bound to this
		// template and its index.
		DSMap map = (DSMap) execEnv.getRecycler( )
								   .recycleADSObject( mapTemplate.getObjectType( ) );
		map.setTemplate( mapTemplate );
		map.setTemplateIndex( (short) mapTemplate.getTemplateIndex( ) );
		if ( mapGroup != null )
		{
			// Blocks until the whole group tree is available, before any record is peeked from it.
			mapGroup.waitWholeReady( );
			// first do PageLevel formulas
			// and make sure pageRecord will be ready for further process
			if ( hasQueryForSelf )
			{
				// refresh currentRecord
				currentRecord = mapGroup.getDbBuffer( ).createRecord( );
				// When no record is available, the new record is positioned at 1 instead of being
				// refreshed.
				if ( mapGroup.peekFirstAvailRecord( currentRecord ) )
				{
					currentRecord.refresh( false );
				} else
				{
					currentRecord.setPosition( 1 );
				}
			}
			// pageFormula must be set before prepareFormulas, because setSystemVariables writes
			// into it.
			pageFormula = execEnv.getJavaFormula( mapTemplate );
			prepareFormulas( );
			// From here on, the image, labels, polylines and the TOC node read their values from
			// pageRecord, which carries the page-level formula results.
			currentRecord = pageRecord;

			// add parameter for Component Level Map
			addParameterValues( map, mapTemplate );
		}
		// loadMapImage must run before labels, polylines and areas, because it sets the zoom
		// factors they are scaled by.
		loadMapImage( map );
		addLabels( map, mapTemplate, currentRecord );
		addPolylines( map, mapTemplate, currentRecord );

		Vector groups = null;
		if ( mapGroup != null )
		{
			if ( mapGroup instanceof Group )
			{
				// When the map groups by the tree's own group-by field, the root is the single
				// group; otherwise each subgroup is a candidate for one area.
				if ( mapTemplate.groupBy.get( ).equals( mapGroup.getGroupByName( ) ) )
				{
					groups = new Vector( 1 );
					groups.add( mapGroup );
				} else
				{
					groups = mapGroup.getSubgroups( );
				}
			}

			// indexGroups returns an empty table in dataset mode; addAreas then matches groups by
			// group-by name instead.
			Hashtable groupHashtable = indexGroups( groups );

			int groupNumber = groups == null ? 0 : groups.size( );
			JetRptArea[] areas = mapTemplate.getAreas( false );

			// Areas are built only when there is at least one group and at least one area
			// template.
			if ( groups != null && groupNumber > 0 && areas.length > 0 )
			{
				addAreas( map, groups, groupHashtable );
			}
		}
		map.setWidth( mapTemplate.iNWidth );
		map.setHeight( mapTemplate.iNHeight );
		// The position comes from the layout manager's space manager, and the size comes from the
		// template.
		map.setX( layoutManager.spaceManager.getX( ) );
		map.setY( layoutManager.spaceManager.getY( ) );

		// update TableOfContents info
		execEnv.setTOCNodeInfo( layoutManager, map, currentRecord );

		// set rounding mode
		map.setRoundingMode( execEnv.getCurRoundingMode( ) );

		// reset Layout Context
		execEnv.setCurDCResourceInfo( userInfo );

		stateCode = 0;
		if ( JRLog.isTrace( 5 ) )
		{
			JRLog.trace( 5, 6300089, new Object[]{ map} );
		}
		return map;
	}

	/**
	 * Check if the map or one of its areas uses a field that is denied.
	 *
	 * @return true, if a denied field is used; otherwise, return false.
	 */
	private boolean hasDeniedField( )
	{
		// All fields are denied when deny-all is set. Otherwise DB fields are checked by runtime
		// column name, and areas by the columns their Name, BoundaryColor and FillColor properties
		// are bound to.
		boolean hasDenied = false;
		if ( execEnv.getIsDenyAll( ) ) // if deny all the fields
		{
			hasDenied = true;
		} else
		{
			Vector tmpVector = mapTemplate.getChildren( );
			String colName = null;
			for ( int i = 0; i < tmpVector.size( ); i++ )
			{
				JetObject jObject = (JetObject) tmpVector.elementAt( i );
				if ( jObject instanceof JetRptDBField )
				{
					colName = ( (JetRptDBField) jObject ).runtimeColumnName.get( );
					if ( execEnv.getDeniedFlds( ).contains( colName ) )
					{
						return true;
					}
				} else if ( jObject instanceof JetRptArea )
				{
					JetRptArea area = (JetRptArea) jObject;
					if ( area.name.isChangeByOther( ) )
					{
						colName = area.name.getChangeByObjectName( );
					}
					if ( colName != null )
					{
						if ( execEnv.getDeniedFlds( ).contains( colName ) )
						{
							return true;
						}
					}
					if ( area.boundaryColor.isChangeByOther( ) )
					{
						colName = area.boundaryColor.getChangeByObjectName( );
					}
					if ( colName != null )
					{
						if ( execEnv.getDeniedFlds( ).contains( colName ) )
						{
							return true;
						}
					}
					if ( area.fillColor.isChangeByOther( ) )
					{
						colName = area.fillColor.getChangeByObjectName( );
					}
					if ( colName != null )
					{
						if ( execEnv.getDeniedFlds( ).contains( colName ) )
						{
							return true;
						}
					}
				}
			}
		}
		return hasDenied;
	}

	/**
	 * Each map polyline gets a recycled DSPolyLine, styled from rec, whose Coordinates are scaled
	 * by the map's zoom factors; a null polyline array adds nothing.
	 */
	private void addPolylines( DSMap mapResult, JetRptMap mapTemplate,
			JRecord rec ) throws UserException
	{
		JetRptPolyLine[] polylines = mapTemplate.getMapPolyline( );
		JetRptPolyLine aPolyline;
		String sPoints;
		if ( polylines != null )
		{
			for ( int i = 0; i < polylines.length; i++ )
			{
				aPolyline = polylines[i];
				DSPolyLine polyLine = (DSPolyLine) execEnv.getRecycler( )
														  .recycleADSObject( aPolyline.getObjectType( ) );
				polyLine.setTemplate( aPolyline );
				polyLine.setTemplateIndex( (short) aPolyline.getTemplateIndex( ) );
				setPolylineStyle( aPolyline, polyLine, rec );

				// Coordinates is a comma-separated list of x,y pairs, which setPolygonPoints
				// parses.
				sPoints = (String) ( aPolyline.getPropertyByName( "Coordinates" ).getObject( ) );
				setPolygonPoints( polyLine,
						mapResult.getWZoom( ),
						mapResult.getHZoom( ),
						sPoints );
				mapResult.add( polyLine );
			}
		}
	}

	/**
	 * Labels are created through JRObjectResultCreater with the fetch manager, and their box is
	 * then scaled by the map zoom. When rec is given, each component-level parameter name the
	 * label uses is copied from rec as a clone; names that rec has no cell for are skipped.
	 */
	private void addLabels( DSMap mapResult, JetRptMap mapTemplate, JRecord rec )
			throws UserException,
			DSException,
			JRStopEngineException,
			JRScheduleException
	{
		JetRptTextField[] labels = mapTemplate.getMapLabels( );
		DSMapTextField mapText;
		if ( labels != null )
		{
			for ( int i = 0; i < labels.length; i++ )
			{
				JetRptTextField label = labels[i];
				mapText = (DSMapTextField) JRObjectResultCreater.createJRObjectResult( execEnv,
						label,
						rec,
						mapResult,
						fetchManager,
						0 );
				mapText.setTemplate( label );
				mapText.setTemplateIndex( (short) label.getTemplateIndex( ) );
				scaleResult( mapText, mapResult.getWZoom( ), mapResult.getHZoom( ) );
				mapResult.add( mapText );

				// add parameter values
				if ( rec != null )
				{
					List paramValueNames = RunTimeTools.parseComponentProperty( label,
							execEnv );
					if ( paramValueNames != null )
					{
						int size = paramValueNames.size( );
						for ( int j = 0; j < size; j++ )
						{
							String name = (String) paramValueNames.get( j );
							DbValue cell = rec.getCell( name );
							DbValue value = cell == null ? null : (DbValue) cell.clone( );
							if ( value != null )
							{
								mapText.addCompLevelValue( name, value );
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Uses one of two modes, chosen by the template's isData flag. Without it, each area template
	 * is matched by its upper-cased Name to a group, and an area is built from that group's first
	 * record. With it, only the first area template is used, one area is built per group, and its
	 * coordinates are read from the record column named by Coordinates.
	 */
	private void addAreas( DSMap mapResult, Vector groups, Hashtable groupHashtable )
			throws UserException,
			DSException,
			JRStopEngineException,
			JRScheduleException
	{
		JRecord record;
		DSArea area;
		JetRptArea[] areas = mapTemplate.getAreas( false );
		String areaGroupNameStr;
		if ( !mapTemplate.isData.get( ) )
		{
			for ( int i = 0; i < areas.length; i++ )
			{
				JetRptArea mapArea = areas[i];

				areaGroupNameStr = mapArea.name.get( );
				if ( areaGroupNameStr == null )
				{ //Area can not be showed
					// A null Name stops the loop, so the area templates after it are not processed
					// either.
					break;
				}
				// Keys were upper-cased by indexGroups, so the name match ignores case; templates
				// with no matching group are skipped.
				Group group = (Group) groupHashtable.get( areaGroupNameStr.toUpperCase( ) );

				String sPoints = (String) ( mapArea.getPropertyByName( "Coordinates" ).getObject( ) );
				if ( group != null ) // check null in case data changed
				{
					record = fetchGroupRecord( group );
					area = createArea( mapArea,
							record,
							mapResult,
							fetchManager,
							false,
							group ,mapResult.getWZoom(),mapResult.getHZoom());
					mapResult.add( area );
					// Component values are set after createArea, so they see the record as
					// fetchGroupRecord returned it, already merged into pageRecord when page
					// formulas exist.
					setAreaCompValues( mapArea, area, record );
				}
			}
			groupHashtable.clear( );
		} else
		{ // if mapTemplate.isData.get()
			JetRptArea mapArea;
			mapArea = areas[0]; //exclusive DatasetValue for areas
			areaGroupNameStr = (String) ( mapArea.getPropertyByName( "Name" ).getObject( ) );
			Group subGroup;
			// Dataset mode proceeds only when the area template's Name equals, ignoring case, the
			// group-by name of the first group; otherwise no areas are added.
			if ( areaGroupNameStr.equalsIgnoreCase( ( (Group) groups.firstElement( ) ).getGroupByName( ) ) )
			{ //the Group Name is same as the areas's Group Name
				Object obj;
				for ( int i = 0; i < groups.size( ); i++ )
				{ //create areas for all the groups by record
					subGroup = (Group) groups.elementAt( i );
					// Follows the first child at each level; the loop exits only when a JRecord is
					// reached.
					for ( obj = subGroup.peek( 0 ); ; obj = ( (Group) obj ).peek( 0 ) )
					{ //only one record is enough
						if ( obj instanceof JRecord )
						{
							break;
						}
					}
					if ( obj instanceof JRecord )
					{
						record = (JRecord) obj;
						String sPoints = (String) ( mapArea.getPropertyByName( "Coordinates" ).getObject( ) );
						if ( sPoints != null && sPoints.length( ) > 0 )
						{
							area = createArea( mapArea,
									record,
									mapResult,
									fetchManager,
									true,
									subGroup,mapResult.getWZoom(),mapResult.getHZoom() );
							// Areas whose coordinate cell prints as null are built but not added,
							// and they get no field layout or component values.
							if ( !record.getCell( sPoints )
										.toString( )
										.equalsIgnoreCase( "null" ) )
							{
								mapResult.add( area );
								// set the location info for the areatext
								layoutFields( area );
								setAreaCompValues( mapArea, area, record );
							}
						}
					}
				}
				for ( obj = mapGroup.peek( 0 ); ; obj = ( (Group) obj ).peek( 0 ) )
				{ //only one record is enough
					if ( obj instanceof JRecord )
					{
						break;
					}
				}
			}
		}
	}

	/*
	 * set area component level value
	 */
	private void setAreaCompValues( JetRptArea template, DSArea area,
			JRecord record )
	{
		// currentRecord is left pointing at this area's record, or at pageRecord after merging;
		// doLayout later passes it to the TOC node.
		this.currentRecord = record; // use new fetched record
		if ( pageRecord != null )
		{ // merge pageRecord
			FormulaQueue queue = execEnv.getFormulaQueue( template );
			if ( queue != null )
			{
				Vector v = queue.getPageLevelFormular( );
				if ( v != null && v.size( ) > 0 )
				{
					// With page-level formulas, the area's values are taken from pageRecord after
					// this record's columns have been copied into it.
					this.currentRecord = mergePageRecord( this.currentRecord );
				}
			}
		}
		// Every column is cloned into a table keyed by name. A null column name is stored under
		// the key "null", and a later column with the same name replaces an earlier one.
		int num = currentRecord.columnCount( );
		Hashtable values = new Hashtable( );
		for ( int i = 0; i < num; i++ )
		{
			DbValue value = (DbValue) currentRecord.getCell( i ).clone( );
			if ( !hasQueryForSelf )
			{
				// Without its own query the descriptor is cloned as well, so the stored value does
				// not hold the record's descriptor object.
				DbColDesc colDesc = (DbColDesc) value.getColDesc( ).clone( );
				value.setColDesc( colDesc );
			}
			String colName = value.getColDesc( ).getColName( );
			if ( colName == null )
				colName = "null";
			values.put( colName, value );
		}
		area.setAllCompLevelValues( values );
	}

	/**
	 * Merge PageRecord
	 */
	private JRecord mergePageRecord( JRecord rec )
	{
		// Copies each column of rec into the pageRecord cell with the same descriptor and leaves
		// the formula columns untouched. It returns pageRecord itself, so every caller shares one
		// mutable record.
		DbColDesc colDesc = null;
		DbValue origV = null;
		// always use pageRecord for retrieving page-level formulas
		int num = rec.columnCount( );
		for ( int i = 0; i < num; i++ )
		{
			origV = rec.getCell( i );
			colDesc = origV.getColDesc( );
			if ( pageRecord.getCell( colDesc ) != null )
			{
				pageRecord.getCell( colDesc ).set( origV );
			}
		}
		return pageRecord;
	}

	private JRecord fetchGroupRecord( Group subGroup ) throws DSException
	{
		// With a buffer, a fresh record is filled from the group's first record and refreshed.
		// Without one, the first record at the group's branch index is used, or at index 0 when
		// the branch index is -1.
		JRecord record = null;		
		if ( subGroup.getDbBuffer( ) != null)
		{
			record = subGroup.getDbBuffer( ).createRecord( );
			subGroup.peekFirstRecord( record );
			record.refresh( false );
		}else
		{
			if (subGroup.getBranchIdx() != -1)
				record = subGroup.peekFirstRecord(subGroup.getBranchIdx());
			else
				record = subGroup.peekFirstRecord( 0 );
		}
		
		// With page formulas the returned object is pageRecord, holding this group's column
		// values.
		if ( hasPageFormulas )
			record = mergePageRecord( record );
		
		return record;
	}
	/*
	 * Create a DSArea instance and set/construct it's various properties.
	 */
	private DSArea createArea( JetRptArea mapArea, JRecord record,
			DSContainable parent, LayoutManager mgr, boolean bFromDatabase,
			Group subGroup ,float wZoom ,float hZoom ) throws UserException,
			DSException,
			JRStopEngineException,
			JRScheduleException
	{
		// The parent map's altContentType decides the area's alt text: 0 gives the group name, 2
		// the Alt property, and 1 the comma-joined group-level values of the area's DB texts.
		int altContentType = ( (JetRptMap) mapArea.getParent( ) ).altContentType.intValue( );
		JetRptAreaText aText = mapArea.getAreaText( );
		JetRptAreaDBText[] areaDBTexts = mapArea.getAllAreaDBTexts( );

		// The group name serves as the default area name, the label text and the last part of the
		// anchor.
		String groupName = subGroup.getGroupName( ).toString( );

		DSArea area = (DSArea) execEnv.getRecycler( )
										  .recycleADSObject( mapArea.getObjectType( ) );
		area.setTemplate( mapArea );
		area.setTemplateIndex( (short) mapArea.getTemplateIndex( ) );
		// The parent must be set before setAreaShape, which reads the zoom factors from the parent
		// DSMap.
		area.setParent( parent );

		// From the database, coordinates come from the record column named by Coordinates, and the
		// shape is left unset when that cell prints as null. Otherwise Coordinates holds the
		// literal list.
		if ( bFromDatabase )
		{ //the third parameter is "String sCoord"
			String sCoord = record.getCell( (String) ( mapArea.getPropertyByName( "Coordinates" ).getObject( ) ) )
					.toString( );
			if ( !sCoord.equalsIgnoreCase( "null" ) )
			{
				setAreaShape( area, true, sCoord );
			}
		} else
		{
			setAreaShape( area,
					false,
					(String) ( mapArea.getPropertyByName( "Coordinates" ).getObject( ) ) );
		}

		setAreaProperties( mapArea,
				area,
				record,
				groupName,
				altContentType );

		DSAreaDBField areaDBText;
		DSAreaLabel areaText;
		DbValue value;
		areaText = (DSAreaLabel) JRObjectResultCreater.createJRObjectResult( execEnv,
				aText,
				record,
				area,
				mgr,
				0 );
		if ( areaText != null )
		{
			// The area label always shows the group name, replacing any text the creator produced.
			areaText.setText( groupName );
			// support areatext autoconnector
			boolean bAutoConnector = ( (Boolean) ( ( RunTimeTools.getPropertyByNameWithDefault( aText,
					"AutoConnector",
					record ) ).getObject( ) ) ).booleanValue( );
			// With AutoConnector on, the label's first child is taken as a polyline, styled from
			// the record, scaled by the same zoom and added under the label.
			if ( bAutoConnector ){
				JetRptPolyLine aPolyline = (JetRptPolyLine) aText.getChildren( )
						.get( 0 );
				DSPolyLine polyLine = (DSPolyLine) execEnv.getRecycler( )
						.recycleADSObject( aPolyline.getObjectType( ) );
				polyLine.setTemplate( aPolyline );
				polyLine.setTemplateIndex( (short) aPolyline.getTemplateIndex( ) );
				setPolylineStyle( aPolyline, polyLine, record );
				String sPoints = (String) ( aPolyline.getPropertyByName( "Coordinates" ).getObject( ) );
				setPolygonPoints( polyLine, wZoom, hZoom, sPoints );
				areaText.add( polyLine );
			}
			scaleResult( areaText, wZoom, hZoom );
			area.add( areaText );
		}
		String alt = "";
		boolean hasMultipleDBText = altContentType == 1 ? true : false;

		for ( int i = 0; i < areaDBTexts.length; i++ )
		{
			areaDBText = (DSAreaDBField) JRObjectResultCreater.createJRObjectResult( execEnv,
					areaDBTexts[i],
					record,
					area,
					mgr,
					0 );
			if ( areaDBText != null )
			{
				// A DB text shows the group-level value for its column, not the record's cell
				// value.
				value = subGroup.getGroupLevelValue( ( areaDBTexts[i] ).runtimeColumnName.toUnitString( ) );
				areaDBText.setValue( value );
				// support areadbtext autoconnector
				boolean bAutoConnector = ( (Boolean) ( ( RunTimeTools.getPropertyByNameWithDefault( areaDBTexts[i],
						"AutoConnector",
						record ) ).getObject( ) ) ).booleanValue( );
				if ( bAutoConnector ){
					JetRptPolyLine aPolyline = (JetRptPolyLine) areaDBTexts[i].getChildren( )
							.get( 0 );
					DSPolyLine polyLine = (DSPolyLine) execEnv.getRecycler( )
							.recycleADSObject( aPolyline.getObjectType( ) );
					polyLine.setTemplate( aPolyline );
					polyLine.setTemplateIndex( (short) aPolyline.getTemplateIndex( ) );
					setPolylineStyle( aPolyline, polyLine, record );
					String sPoints = (String) ( aPolyline.getPropertyByName( "Coordinates" ).getObject( ) );
					setPolygonPoints( polyLine, wZoom, hZoom, sPoints );
					areaDBText.add( polyLine );
				}
				scaleResult( areaDBText, wZoom, hZoom );
				area.add( areaDBText );
				if ( hasMultipleDBText )
				{
					// Example: values 12 and 7 build "12,7," and the trailing comma is removed
					// below, giving alt "12,7".
					alt += value.toString( ) + ',';
				}
			}
		}
		if ( hasMultipleDBText )
		{
			if ( alt.endsWith( "," ) )
				alt = alt.substring( 0, alt.length( ) - 1 );
			area.setAlt( alt );
		}

		// Create anchor from the group path and assign it to DSArea
		String anchor = subGroup.getGroupName( ).toString( );
		// The anchor is the group path from the outermost named ancestor down to this group,
		// joined by the character with code 16; for groups A, B, C this gives A, char 16, B, char
		// 16, C.
		char APPEND_CHAR = 16;
		Group group = subGroup.getParent( );
		while ( group != null && group.getGroupName( ) != null )
		{
			anchor = group.getGroupName( ).toString( ) + APPEND_CHAR + anchor;
			group = group.getParent( );
		}
		area.setAnchor( anchor );

		// The contact info returned by one call is passed into the next and exposed by
		// getLastContactInfo.
		contactInfo = execEnv.triggerLinkReport( area,
				record,
				contactInfo );

		// add main column values of to-report links
		addLinkCompValues( mapArea, area, record );

		// set group path index
		if ( !hasQueryForSelf )
		{
			// A group path index is set only when the map shares the enclosing query.
			area.setGrouppathindex( subGroup.getGroupPath( true ) );
		}

		// The area template's page-level formulas run against pageRecord after each area is built,
		// so pageRecord holds their latest results.
		FormulaQueue queue = execEnv.getFormulaQueue( mapArea );
		if ( queue != null )
		{ //has formulas
			Vector v = queue.getPageLevelFormular( );
			if ( v != null && v.size( ) > 0 )
			{
				if ( pageRecord != null )
				{
					// update pageRecord
					updateRecord( 0, false, v );
				}
			}
		}
		return area;
	}

	private LinkContactInfo contactInfo = null;
	/**
	 * Returns the contact info from the most recent createArea call, or null before any area is
	 * built.
	 */
	public LinkContactInfo getLastContactInfo( )
	{
		return this.contactInfo;
	}

	private void addLinkCompValues( JRObjectTemplate template,
			DSArea areaResult, JRecord record )
	{
		// Acts only for DHTML output and for linkable templates carrying a JetLink. For normal
		// link types 0 and 2, every main column of every sublink in the target conditions is
		// copied, upper-cased, from the record into the area as a cloned value; columns missing
		// from the record are skipped.
		if ( !execEnv.isDHTML( ) )
			return;

		// first check if current object is linkable
		if ( !RunTimeTools.isLinkable( template ) )
			return;

		JetLink link = RunTimeTools.getLinkProperty( template );
		if ( link == null || ! ( link instanceof JetLink ) )
			return;

		NormalLinkValue nLink = RunTimeTools.getSimpleLinkValue( template ).getNormalLinkValue( );
		List conditions = null;
		if ( nLink != null )
		{
			int nlType = nLink.getNormalLinkType( );
			switch ( nlType )
			{
				case 0 :
				case 2 :
					// got main-sub connection parameters
					conditions = ( (ToReportValue) nLink ).getTargetConditions( );
					break;
			}
		}
		JetRptSubLink sublink;
		String columnName;
		int i, j, size;
		if ( conditions != null )
		{
			// process to-report links
			List subLinks;
			size = conditions.size( );
			for ( i = 0; i < size; i++ )
			{
				// retrieve sublinks
				JetRptSubLinkContainer container = (JetRptSubLinkContainer) conditions.get( i );
				subLinks = container.getSubLinks( );
				for ( j = 0; j < subLinks.size( ); j++ )
				{
					sublink = (JetRptSubLink) subLinks.get( j );
					columnName = sublink.sNMainColumn.toUpperCase( );
					DbValue dbValue = record.getCell( columnName );
					if ( dbValue != null )
					{
						areaResult.addCompLevelValue( columnName,
								(DbValue) dbValue.clone( ) );
					}
				}
			}
		}
	}

	private void setPolylineStyle( JetRptPolyLine template,
			DSPolyLine polyResult, Record rec )
	{
		// Properties are resolved against rec so that they can be data-bound. A null LineColor
		// makes the line transparent instead of setting a color.
		Color color = (Color) RunTimeTools.getPropertyByNameWithDefault( template,
				"LineColor",
				rec ).getObject( );
		if ( color != null )
		{
			polyResult.setLineColor( color.getRGB( ) );
			polyResult.setLineColorTrans( false );
		} else
		{
			polyResult.setLineColorTrans( true );
		}

		Integer intVal = (Integer) ( RunTimeTools.getPropertyByNameWithDefault( template,
				"LineStyle",
				rec ).getObject( ) );
		polyResult.setLineStyle( intVal );

		intVal = (Integer) ( RunTimeTools.getPropertyByNameWithDefault( template,
				"LineWidth",
				rec ).getObject( ) );
		polyResult.setLineWidth( intVal );
	}

	private void scaleResult( JRVisiableResult result, float wZoom, float hZoom )
			throws UserException
	{
		// Example: x 100 and width 250 with wZoom 1.5 give x 150 and width 375; each value is
		// rounded to the nearest integer.
		result.setX( Math.round( result.getX( ) * wZoom ) );
		result.setY( Math.round( result.getY( ) * hZoom ) );
		result.setWidth( Math.round( result.getWidth( ) * wZoom ) );
		result.setHeight( Math.round( result.getHeight( ) * hZoom ) );
	}

	private void setPolygonPoints( DSPolyLine polyline, float wZoom,
			float hZoom, String sPoints ) throws UserException
	{
		final int res = Unit.getResolution( );
		// Tokens are comma-separated integers taken as x,y pairs, and an odd trailing value is
		// ignored. Example: "10,20,30,40" with wZoom 2 and hZoom 0.5 gives the points (20,10) and
		// (60,20).
		StringTokenizer st = new StringTokenizer( sPoints, new String( "," ) );
		int intValues[] = new int[st.countTokens( )];
		int len = intValues.length;
		try
		{
			for ( int i = 0; i < len; i++ )
			{
				intValues[i] = Integer.parseInt( st.nextToken( ).trim( ) );
			}
		} catch ( NumberFormatException nfe )
		{
			if ( JRLog.isError( 2 ) )
			{
				JRLog.error( 2, nfe );
			}
		}
		int pointNumber = len / 2;
		int[][] polygon = new int[pointNumber][2];
		int x, y;
		for ( int i = 0; i < pointNumber; i++ )
		{
			x = Math.round( intValues[2 * i] * wZoom );
			y = Math.round( intValues[2 * i + 1] * hZoom );
			polygon[i][0] = x;
			polygon[i][1] = y;
		}
		polyline.setPolygon( polygon );
	}

	private Hashtable indexGroups( Vector groups )
	{
		// Keys are upper-cased group names, and a later group with the same key replaces an
		// earlier one. In dataset mode the table stays empty.
		Hashtable groupHashtable = new Hashtable( );
		int size = groups == null ? 0 : groups.size( );
		if ( !mapTemplate.isData.get( ) )
		{
			for ( int i = 0; i < size; i++ )
			{
				Group subGroup = (Group) groups.elementAt( i );
				groupHashtable.put( subGroup.getGroupName( )
						.toString( ).toUpperCase( ), subGroup );
			}
		}
		return groupHashtable;
	}

	private boolean isInSection( )
	{
		// True when the direct parent is a section or a section object; doLayout uses this in its
		// container-height check.
		JetContainable parent = mapTemplate.getParent( );
		if ( ! ( parent instanceof JetRptSectionObject )
				&& ! ( parent instanceof JetRptSection ) )
		{
			return false;
		}else
		{
			return true;
		}
	}

	/*load the map image. in this case it is a memory image
	 *Load the map image from database
	 */
	private void loadMapImage( DSMap mapResult ) throws JRScheduleException,
			JRStopEngineException
	{
		// Besides the image, this sets the map's name and value, its formula-driven position and
		// size, and finally the zoom factors used by every later scaling step.
		if ( mapGroup != null )
		{
			// FromDatabase marks the result as having a dataset. An empty ColumnName then returns
			// at once, so the name, image and zoom factors are not set in that case.
			if ( ( (Boolean) ( mapResult.getPropertyByName( "FromDatabase" ).getObject( ) ) ).booleanValue( ) )
			{
				mapResult.setHasDataset( );
				String columnName = (String) ( mapResult.getPropertyByName( "ColumnName" ).getObject( ) );
				if ( columnName.equals( "" ) )
					return;

				DbValue colValue = currentRecord.getCell( columnName );
				if ( colValue != null )
				{
					mapResult.setImageValue( (DbBinary) colValue );
				} else
				{
					DbBinary cellBinary = (DbBinary) ( currentRecord.getCell( columnName ) );
				}
			}

			if ( execEnv.isDHTML( ) )
			{
				// set groupTree location number
				int gtn = execEnv.getQueryId( mapTemplate );
				// The query id is mapped to an index within the map's data container and stored as
				// the group tree index.
				gtn = execEnv.getQueryIndex( execEnv.checkDataContainer( mapTemplate ), gtn );
				mapResult.setGroupTreeIDX( gtn );
			}
		}

		DbValue mapValue = mapGroup == null ? null : mapGroup.getGroupName( );
		String mapName = mapTemplate.name.get( );
		if ( mapValue != null )
		{
			// Example: template name Sales with group value East gives the name Sales_East and the
			// value East.
			mapName += "_" + mapValue;
			mapResult.setValue( mapValue.toString( ) );
		}
		mapResult.setName( mapName );
		// Each of x, y, width and height is replaced by its formula value only when the matching
		// bF flag is set.
		if ( mapTemplate.bFX )
		{
			mapResult.setX( mapTemplate.getX( mapResult, currentRecord ) );
		}
		if ( mapTemplate.bFY )
		{
			mapResult.setY( mapTemplate.getY( mapResult, currentRecord ) );
		}
		if ( mapTemplate.bFWidth )
		{
			mapResult.setWidth( mapTemplate.getWidth( mapResult, currentRecord ) );
		}
		if ( mapTemplate.bFHeight )
		{
			mapResult.setHeight( mapTemplate.getHeight( mapResult, currentRecord ) );
		}

		Image memoImg = null;
		// The canvas serves as the MediaTracker's component and creates bitmap images.
		Canvas canvas = new Canvas( );

		if ( mapTemplate.isData.get( ) )
		{ //	the flag of using DataSet value field

			String columnName = (String) mapResult.getPropertyByName( "ColumnName" )
					.getObject( );

			// In dataset mode the image bytes come from the named column of currentRecord, and the
			// detected type selects the decoder.
			if ( columnName != null && columnName.length( ) > 0 ) // skip if columnName is empty
			{
				DbBinary colBinaryValue = (DbBinary) ( currentRecord.getCell( columnName ) );
				if ( !colBinaryValue.isNull( ) ) //Null data
				{
					// create image from column value
					byte imageBytes[] = colBinaryValue.get( );
					int imageType = -1;
					if ( imageBytes != null && imageBytes.length > 0 )
					{ //detect type
						imageType = PictureFileFormatDetector.getPictureFileType( imageBytes );
					}

					MediaTracker mediaTrack = new MediaTracker( canvas );
					// Types 4, 0 and 3 are decoded directly by the AWT toolkit and type 1 by
					// BitmapReader. Any other detected type leaves memoImg null, so the fallback
					// image source below is used.
					if ( imageType == 4 )
					{
						memoImg = Toolkit.getDefaultToolkit( )
								.createImage( imageBytes );
						mapResult.setImageType( 4 );
					} else if ( imageType == 0 )
					{
						memoImg = Toolkit.getDefaultToolkit( )
								.createImage( imageBytes );
						mapResult.setImageType( 0 );
					} else if ( imageType == 3 )
					{
						memoImg = Toolkit.getDefaultToolkit( )
								.createImage( imageBytes );
						mapResult.setImageType( 3 );
					} else if ( imageType == 1 )
					{
						// Image Bitmap handling.
						ByteArrayInputStream fileInput = new ByteArrayInputStream( imageBytes );
						DataInputStream dataInput;
						dataInput = new DataInputStream( fileInput );
						BitmapReader bmpReader = BitmapReader.loadFromBMP( dataInput );
						if ( bmpReader != null )
						{
							memoImg = canvas.createImage( bmpReader.getMemImgSrc( ) );
						}
						mapResult.setImageType( 1 );
						try
						{
							fileInput.close( );
							dataInput.close( );
						} catch ( IOException e )
						{
							if ( JRLog.isError( 2 ) )
							{
								JRLog.error( 2, e );
							}
						}
					}
					// waitForID blocks until the image is loaded before the method continues; an
					// interrupt is only logged.
					if ( memoImg != null )
					{
						mediaTrack.addImage( memoImg, 0 );
						try
						{
							mediaTrack.waitForID( 0 );
						} catch ( InterruptedException e )
						{
							if ( JRLog.isError( 2 ) )
							{
								JRLog.error( 2, e );
							}
						}
					}
				}
			}
		}
		// Fallback when no dataset image was produced. ImageSource is loaded from the file path
		// when the layout info carries one, or else from the image resource integrated in the
		// report by scope id; load failures are logged and leave the image null.
		if ( memoImg == null )
		{
			Propertiable prop = mapResult.getPropertyByName( "ImageSource" );
			Image image = null;
			ImgInfo imgInfo = execEnv.getLayoutRunTimeInfo( ).getImgInfo( );
			ImageResource imageResource = null;
			if ( imgInfo.isWithPath( ) )
			{
				File mapFile = new File( imgInfo.getImgPath( ) );
				try
				{
					imageResource = execEnv.getLayoutRunTimeInfo( )
							.getResourceStore( )
							.getMemoryStore( )
							.loadImage( mapFile,
									( (ImagePropertiable) prop ).get( ) );
				} catch ( ResourceNotFoundException lie )
				{
					if ( JRLog.isError( 2 ) )
					{
						JRLog.error( 2, lie );
					}
				} catch ( ResourceLoadException lioe )
				{
					if ( JRLog.isError( 2 ) )
					{
						JRLog.error( 2, lioe );
					}
				}
			} else
			{ // use integrated image
				String imgScopeId = imgInfo.getImgScopeId( );
				imageResource = ( (ImagePropertiable) prop ).getImageResourceByID( imgScopeId );
			}
			image = imageResource == null ? null : imageResource.getImage( );

			MediaTracker mediaTrack = new MediaTracker( canvas );
			if ( image != null )
			{
				mediaTrack.addImage( image, 0 );
				try
				{
					mediaTrack.waitForID( 0 );
				} catch ( InterruptedException e )
				{
					if ( JRLog.isError( 2 ) )
					{
						JRLog.error( 2, e );
					}
				}
				mapResult.setDefaultImage( false );
				// The result takes the image type recorded on the loaded resource.
				mapResult.setImageType( imageResource.getImageType( ) );
			} else
			{ // no image available, use default map image
				mapResult.setImageType( 0 );
				mapResult.setDefaultImage( true );
				try
				{
					// The default image is generated from the template by MapTools; if that fails,
					// the error is logged and no default data is set.
					mapResult.setDefaultImageData( MapTools.createMapImage( mapTemplate ) );
				} catch ( IOException ioe )
				{
					if ( JRLog.isError( 2 ) )
					{
						JRLog.error( 2, ioe );
					}
				}
			}
		}
		// The zoom is the ratio of the result's current size to the template's actual size; for
		// example, a width of 600 over an actual width of 400 gives wZoom 1.5.
		int newHeight = mapResult.getHeight( );
		int newWidth = mapResult.getWidth( );
		float wZoom = 1.0f, hZoom = 1.0f;
		int originalWidth = mapTemplate.getActualWidth( );
		int originalHeight = mapTemplate.getActualHeight( );
		wZoom = newWidth / (float) ( originalWidth );
		hZoom = newHeight / (float) ( originalHeight );
		mapResult.setWZoom( wZoom );
		mapResult.setHZoom( hZoom );
	}

	private int[] parseCoordinates( String sCoords )
	{
		// Uses the same tokenizing as setPolygonPoints but returns the raw integers; entries from
		// a failing token onward stay 0.
		StringTokenizer st = new StringTokenizer( sCoords, new String( "," ) );
		int[] intValues = new int[st.countTokens( )];
		int len = intValues.length;
		try
		{
			for ( int i = 0; i < len; i++ )
			{
				intValues[i] = Integer.parseInt( st.nextToken( ).trim( ) );
			}
		} catch ( NumberFormatException nfe )
		{
			if ( JRLog.isError( 2 ) )
			{
				JRLog.error( 2, nfe );
			}
		}
		return intValues;
	}

	private void setAreaShape( DSArea areaResult, boolean bFromDatabase,
			String sCoord ) throws UserException
	{
		// Reads the zoom factors from the parent DSMap, so the parent must already be set, as
		// createArea does before calling this.
		JetRptArea area = (JetRptArea) areaResult.getTemplate( );
		DSMap parent = (DSMap) areaResult.getParent( );
		final int reso = Unit.getResolution( );
		final int PIXEL = Unit.convertPixelToUnit( 1, reso );
		final float wZoom = parent.getWZoom( );
		final float hZoom = parent.getHZoom( );
		// extra is one and a half pixels in layout units; it is added to the polygon width and
		// height.
		final int extra = PIXEL + PIXEL / 2;
		int[] intValues = parseCoordinates( sCoord );
		int len = intValues.length;
		int shapeType = area.type.intValue( );
		// For database coordinates the shape follows the value count: 3 values give type 2 (centre
		// and radius), 4 give type 1 (box), and any other count gives type 3 (polygon).
		if ( bFromDatabase )
		{
			// shape type from the number of coordinates
			if ( len == 3 )
			{
				shapeType = 2;
			} else if ( len == 4 )
			{
				shapeType = 1;
			} else
			{
				shapeType = 3;
			}
		}
		areaResult.setShapeType( shapeType );
		switch ( shapeType )
		{
			// Type 1 takes x, y, width and height, scaling each value; database values are then
			// converted from pixels to units. Example: 10,20,100,50 with wZoom 2 and hZoom 1 gives
			// x 20, y 20, width 200 and height 50.
			case 1 :
				for ( int j = 0; j < intValues.length / 2; j++ )
				{
					intValues[2 * j] = bFromDatabase ? Unit.convertPixelToUnit( Math.round( intValues[2 * j]
							* wZoom ), reso ) : Math.round( intValues[2 * j]
							* wZoom );
					intValues[2 * j + 1] = bFromDatabase ? Unit.convertPixelToUnit( Math.round( intValues[2 * j
							+ 1]
							* hZoom ), reso ) : Math.round( intValues[2 * j
							+ 1]
							* hZoom );
				}
				areaResult.setX( intValues[0] );
				areaResult.setY( intValues[1] );
				areaResult.setWidth( intValues[2] );
				areaResult.setHeight( intValues[3] );
				break;
			// Types 3 and 4 are polygons. The points are scaled, their bounding box becomes the
			// area's bounds, and the points are stored relative to its top-left corner. Example:
			// (10,10),(30,40) at zoom 1 gives x 10, y 10, points (0,0),(20,30), width 20 plus
			// extra and height 30 plus extra.
			case 3 :
			case 4 :
				int sLen = len / 2;
				int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
				int[][] intArrays = new int[sLen][2];
				for ( int j = 0; j < sLen; j++ )
				{
					int xUnit = bFromDatabase ? Unit.convertPixelToUnit( Math.round( intValues[2 * j]
							* wZoom ), reso ) : Math.round( intValues[2 * j]
							* wZoom );
					int yUnit = bFromDatabase ? Unit.convertPixelToUnit( Math.round( intValues[2 * j
							+ 1]
							* hZoom ), reso ) : Math.round( intValues[2 * j
							+ 1]
							* hZoom );
					intArrays[j][0] = xUnit;
					intArrays[j][1] = yUnit;
					minX = Math.min( minX, xUnit );
					minY = Math.min( minY, yUnit );
					maxX = Math.max( maxX, xUnit );
					maxY = Math.max( maxY, yUnit );
				}

				for ( int j = 0; j < sLen; j++ )
				{
					intArrays[j][0] -= minX;
					intArrays[j][1] -= minY;
				}

				areaResult.setPolygon( intArrays );
				areaResult.setX( minX );
				areaResult.setY( minY );
				areaResult.setWidth( maxX - minX + extra );
				areaResult.setHeight( maxY - minY + extra );

				// Type 4 also stores the template's CoordParts list.
				if ( shapeType == 4 )
				{
					areaResult.setCoordParts( parseCoordinates( (String) ( area.getPropertyByName( "CoordParts" ).getObject( ) ) ) );
				}

				break;
			// Type 2 is centre x, centre y and radius, and the radius scales by the smaller zoom.
			// Example: 50,60,10 with wZoom 2 and hZoom 1.5 gives radius 15, x 85, y 75 and a 30 by
			// 30 box.
			case 2 :
				float maxZoom = wZoom;
				if ( hZoom < wZoom )
				{
					maxZoom = hZoom;
				}
				int newX = bFromDatabase ? Unit.convertPixelToUnit( Math.round( intValues[0]
						* wZoom ), reso ) : Math.round( intValues[0] * wZoom );
				int newY = bFromDatabase ? Unit.convertPixelToUnit( Math.round( intValues[1]
						* hZoom ), reso ) : Math.round( intValues[1] * hZoom );
				int newRadius = bFromDatabase ? Unit.convertPixelToUnit( Math.round( intValues[2]
						* maxZoom ), reso )
						: Math.round( intValues[2] * maxZoom );
				int diameter = newRadius * 2;
				areaResult.setX( newX - newRadius );
				areaResult.setY( newY - newRadius );
				areaResult.setWidth( diameter );
				areaResult.setHeight( diameter );
				break;
		}
	}

	/*
	 * Layout the child fields of the DSArea to make it fit the area.
	 */
	private void layoutFields( DSArea area )
	{
		// Centres each child horizontally within the area's unit bounds, narrowing any field wider
		// than the area, then stacks the fields vertically. The block is centred vertically only
		// when all fields fit with a 5-pixel gap between them; otherwise the fields stack from the
		// top with no gap.
		final int reso = Unit.getResolution( );
		Rectangle rect = area.getUnitBounds( );
		Vector fields = area.getChildren( );
		if ( rect == null || fields == null || fields.size( ) <= 0 )
        {
            return;
        }
		int fieldNum = fields.size( );
		int fieldX = 0, fieldY = 0;
		int totalHeight = 0;
		int[] fieldHeights = new int[fieldNum];
		DSField dsField;
		int rectWidth = rect.width;
		int rectHeight = rect.height;
		for ( int i = 0; i < fieldNum; i++ )
		{ // calculate the total height of the child-fields and recaculate x
			dsField = (DSField) fields.elementAt( i );
			fieldX = dsField.getWidth( );
			fieldHeights[i] = dsField.getHeight( );
			totalHeight += fieldHeights[i];
			// Example: an area at x 50 with width 200 and a field of width 80 gives the field x 50
			// + 60 = 110.
			dsField.setX( ( rectWidth > fieldX ? ( rectWidth - fieldX ) / 2 : 0 ) + rect.x );
			if ( rectWidth < fieldX )
			{
				dsField.setWidth( rectWidth );
			}
		}
		int fieldGap = 0;
		boolean layout = false;
		final int FIELD_GAP = Unit.convertPixelToUnit( 5, reso );
		// Example: area height 100 and two fields of height 20 with gap G start at (100 - 40 - G)
		// / 2, and the second field starts 20 + G below the first.
		if ( rectHeight >= totalHeight + FIELD_GAP * ( fieldNum - 1 ) )
		{ // layout fields
			fieldGap = FIELD_GAP;
			fieldY = ( rectHeight - totalHeight - FIELD_GAP * ( fieldNum - 1 ) ) / 2;
			layout = true;
		}
		for ( int i = 0; i < fieldNum; i++ )
		{
			( (DSField) fields.elementAt( i ) ).setY( fieldY + rect.y );
			fieldY += fieldHeights[i] + ( layout ? fieldGap : 0 );
		}
	}

	// prepare for page-level formulas
	private void prepareFormulas( ) throws DSException,
			JRStopEngineException
	{
		// pageRecord is a separate record only when the map has its own query; otherwise it is the
		// same object as currentRecord, and formula results are written straight into it.
		if ( hasQueryForSelf )
		{
			pageRecord = buildPageRecord( );
		} else
		{
			pageRecord = currentRecord;
		}
		// The system variables are set before any page-level formula runs, so they are in place
		// when the formulas execute.
		setSystemVariables( );
		FormulaQueue queue = execEnv.getFormulaQueue( mapTemplate );
		if ( queue != null )
		{
			Vector v = queue.getPageLevelFormular( );
			if ( v != null && v.size( ) > 0 )
			{
				hasPageFormulas = true;
				if ( pageRecord != null )
				{
					// update pageRecord
					updateRecord( 0, false, v );
				}
			}
		}
	}

	private JRecord buildPageRecord( ) throws DSException
	{
		// Builds a record over currentRecord, extended by one column per distinct page-formula
		// name, keeping the first formula for a duplicate name and renaming its descriptor to that
		// name. The columns follow Hashtable key order, not formula order. Without a formula
		// queue, currentRecord itself is returned.
		FormulaQueue queue = execEnv.getFormulaQueue( mapTemplate );
		Vector pageFormulas = queue == null ? null : queue.getPageLevelFormular( );
		Hashtable hash = new Hashtable( );
		DbColDesc[] colDescs = null;
		if ( pageFormulas != null )
		{
			Vector v = new Vector( );
			int len = pageFormulas.size( );
			String newName;
			JetRptFormula formula;
			for ( int i = 0; i < len; i++ )
			{
				formula = (JetRptFormula) pageFormulas.elementAt( i );
				newName = formula.getName( );
				if ( (DbColDesc) hash.get( newName ) == null )
				{ // not a duplciate name
					v.addElement( formula );
					DbColDesc colDesc = formula.getColDesc( );
					colDesc.setColName( newName );
					hash.put( newName, colDesc );
				}
			}
			int count = 0;
			colDescs = new DbColDesc[hash.size( )];
			for ( Enumeration e = hash.keys( ); e.hasMoreElements( ); )
			{
				colDescs[count] = (DbColDesc) hash.get( e.nextElement( ) );
				count++;
			}
			return new RecordWithoutBuffer( currentRecord, colDescs );
		}
		return currentRecord;
	}

	// set system variable for page Formula
	private final void setSystemVariables( ) throws JRStopEngineException
	{
		// set user name
		pageFormula.__sys__USERNAME( )
				.set( execEnv.getSystemVariable( ).getUserName( ) );
		pageFormula.__sys__USERNAME( pageFormula.__sys__USERNAME( ) );

		// The fetch date and time are set only when the system variables carry a fetch date; both
		// are taken from the same value.
		if ( execEnv.getSystemVariable( ).getFetchDate( ) != null )
		{
			// in local timezone
			pageFormula.__sys__FETCHDATE( )
					.set( execEnv.getSystemVariable( )
							.getFetchDate( )
							.getTime( ) );
			pageFormula.__sys__FETCHDATE( pageFormula.__sys__FETCHDATE( ) );
			pageFormula.__sys__FETCHTIME( )
					.set( execEnv.getSystemVariable( )
							.getFetchDate( )
							.getTime( ) );
			pageFormula.__sys__FETCHTIME( pageFormula.__sys__FETCHTIME( ) );
		}

		// set modified date(report template)
		if ( execEnv.getSystemVariable( ).getModifiedDate( ) != null )
		{
			// in local timezone
			pageFormula.__sys__MODIFIEDDATE( )
					.set( execEnv.getSystemVariable( )
							.getModifiedDate( )
							.getTime( ) );
			pageFormula.__sys__MODIFIEDDATE( pageFormula.__sys__MODIFIEDDATE( ) );
			pageFormula.__sys__MODIFIEDTIME( )
					.set( execEnv.getSystemVariable( )
							.getModifiedDate( )
							.getTime( ) );
			pageFormula.__sys__MODIFIEDTIME( pageFormula.__sys__MODIFIEDTIME( ) );
		}

		// set print date & time
		DSSubStream stream = (DSSubStream) execEnv.getCommunicator( )
				.getDataStream( 0 );
		// in local timezone
		pageFormula.__sys__PRINTDATE( ).set( stream.getPrintDate( ).getTime( ) );
		pageFormula.__sys__PRINTDATE( pageFormula.__sys__PRINTDATE( ) );
		pageFormula.__sys__PRINTTIME( ).set( stream.getPrintDate( ).getTime( ) );
		pageFormula.__sys__PRINTTIME( pageFormula.__sys__PRINTTIME( ) );

		// set page number
		pageFormula.__sys__PAGENUMBER( )
				.set( execEnv.getCommunicator( ).getCurPageNum( ) );
		pageFormula.__sys__PAGENUMBER( pageFormula.__sys__PAGENUMBER( ) );

		return;
	}

	/**
	 * Runs the given page-level formulas against pageRecord while holding its lock, and returns
	 * pageRecord; nRecIdx is passed through as the location.
	 */
	JRecord updateRecord( int nRecIdx, boolean writeback, List formulas )
	{
		// pageLevel formula changing
		synchronized ( pageRecord )
		{
			execPageFormulas( formulas, nRecIdx );
		}
		return pageRecord;
	}

	// execute page formulas
	private void execPageFormulas( List formulas, int location )
	{
		// Binds pageRecord to pageFormula and sets the record-number variable to the count of
		// record indexes in mapGroup. It then runs each formula in order, skipping
		// next/previous-record formulas, all under pageFormula's lock; a null list does nothing.
		if ( formulas != null )
		{ // there is indeed formulas
			int size = formulas.size( );
			JetRptFormula formula;
			synchronized ( pageFormula )
			{
				pageFormula.setRecord( pageRecord );
				pageFormula.__sys__RECORDNUMBER( )
						.set( mapGroup.getRecordIndexs( ).size( ) );
				pageFormula.__sys__RECORDNUMBER( pageFormula.__sys__RECORDNUMBER( ) );
				for ( int i = 0; i < size; i++ )
				{
					formula = (JetRptFormula) formulas.get( i );
					// skip next/prev record formulas
					if ( !formula.isNextPrev( ) )
					{
						formula.exec( pageFormula );
					}
				}
			}
		}
	}

	private void addParameterValues( JRVisiableResult result,
			JRObjectTemplate template )
	{
		// Names in params[0] are read from the fetch manager's current record, and names in
		// params[1] from currentRecord. Names that checkParameterName reports as already retrieved
		// are skipped, and the cells are added without cloning.
		ArrayList[] params = RunTimeTools.parseChartComponentProperty( template,
				execEnv );
		// parameter name
		ArrayList paramValueNames = params[0];
		// parameter name: update map field as well
		ArrayList paramModifiedNames = params[1];

		String name;
		// parameter value
		for ( int i = 0; i < paramValueNames.size( ); i++ )
		{
			name = (String) paramValueNames.get( i );
			// need to add parameter if only not retrieved already
			if ( !RunTimeTools.checkParameterName( execEnv, name ) )
			{
				result.addCompLevelValue( name,
						fetchManager.getCurrentRecord( )
										.getCell( name ) );
			}
		}
		for ( int i = 0; i < paramModifiedNames.size( ); i++ )
		{
			name = (String) paramModifiedNames.get( i );
			// need to add parameter if only not retrieved already
			if ( !RunTimeTools.checkParameterName( execEnv, name ) )
			{
				result.addCompLevelValue( name,
						currentRecord.getCell( name ) );
			}
		}
	}

	private void setAreaProperties( JetRptArea map, DSArea area, Record record,
			String groupName, int altContentType )
	{
		// When Name is bound to another object, its value names a record column whose printed
		// value becomes the area name; otherwise the group name is used.
		Propertiable propName = map.getPropertyByName( "Name" );
		if ( propName.isChangeByOther( ) )
		{
			area.setName( record.getCell( (String) propName.getObject( ) )
					.toString( ) );
		} else
		{
			area.setName( groupName );
		}
		String value = "";
		// altContentType 1 leaves the alt empty here; createArea then replaces it with the joined
		// DB text values.
		if ( altContentType == 0 )
		{ //group name
			value = groupName;
		} else if ( altContentType == 2 )
		{ //custom text
			value = (String) ( ( RunTimeTools.getPropertyByNameWithDefault( map,
					"Alt",
					record ) ).getObject( ) );
		}
		area.setAlt( value );

		Color color = (Color) RunTimeTools.getPropertyByNameWithDefault( map,
				"FillColor",
				record ).getObject( );
		// A null color makes the fill transparent instead of setting it; the boundary color below
		// follows the same rule.
		if ( color != null )
		{
			area.setFillColor( color.getRGB( ) );
			area.setFillColorTrans( false );
		} else
		{
			area.setFillColorTrans( true );
		}

		color = (Color) RunTimeTools.getPropertyByNameWithDefault( map,
				"BoundaryColor",
				record ).getObject( );
		if ( color != null )
		{
			area.setBoundaryColor( color.getRGB( ) );
			area.setBoundaryColorTrans( false );
		} else
		{
			area.setBoundaryColorTrans( true );
		}

		Integer intVal;
		// The boundary style and width are resolved against the record, so they can be data-bound
		// like the colors.
		intVal = (Integer) ( RunTimeTools.getPropertyByNameWithDefault( map,
				"BoundaryStyle",
				record ).getObject( ) );
		area.setBoundaryStyle( intVal );
		intVal = (Integer) ( RunTimeTools.getPropertyByNameWithDefault( map,
				"BoundaryWidth",
				record ).getObject( ) );
		area.setBoundaryWidth( intVal );
	}
}
