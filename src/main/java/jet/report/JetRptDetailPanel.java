/*
 * Describes the detail section of a report, whose tile and cache settings live in two forms: the
 * JetBoolean controls used while editing and the plain bN* booleans that the getters return. The
 * constructor creates only the data-binding controls. setEditable must run before the tile and
 * cache controls exist. toPrimitive copies an edited control into its boolean, and setInt sets the
 * booleans from integers keyed by property name. getIndecialMap and getPropGrpsDesc extend the
 * parent's tables and keep the result in static caches shared by every instance.
 */
package jet.report;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.util.HashVector;

/**
 * JetRptDetailPanel
 */
public class JetRptDetailPanel extends JetRptSection
{
	/**
	 * These stay null until setEditable calls initTileFields, so code that reads them must run
	 * after editing has been enabled.
	 */
	public JetBoolean  tileDetail;
	public JetBoolean  tileHorizontal;
	public JetBoolean  cache;

	/**
	 * Plain values read by the getters; their defaults (false, true, false) match the defaults
	 * given to the controls in initTileFields.
	 */
	public boolean bNTileDetailSection = false;
	public boolean bNTileHorizontal = true;
	public boolean bNCache;

	/**
	 * Guards the one-time fill of primProps; after the first getPrimProp call, primProps refers to
	 * the table the parent returned, not the empty Hashtable created here.
	 */
	private boolean primPropsInitialized = false;

	private Hashtable primProps = new Hashtable();

	public JetRptDetailPanel()
	{
		super();
		initDataFields();
		iNHeight = convertSize( 60 );
		setObjectType( 519 );
	}

	/**
	 * Maps the three property names this class handles to the ids used by the switches in
	 * toPrimitive and setInt; the same name-id pairs are added to primProps.
	 */
	private static Hashtable propIds = new Hashtable();
	static
	{
		propIds.put("TileDetailSection", Integer.valueOf(19) );
		propIds.put("TileHorizontal", Integer.valueOf(18) );
		propIds.put("CacheSection", Integer.valueOf(148)  );
	}

	public Hashtable getPrimProp()
	{
		if(!primPropsInitialized)
		{
			primPropsInitialized = true;
			// The three entries are put into the table the parent returned, and that table is kept
			// for later calls.
			primProps = super.getPrimProp();
			primProps.put("TileDetailSection", Integer.valueOf(19) );
			primProps.put("TileHorizontal", Integer.valueOf(18) );
			primProps.put("CacheSection", Integer.valueOf(148) );
		}
		return primProps;
	}

	public void setEditable()
	{
		super.setEditable();
		initTileFields();
	}

	public void toPrimitive(String propName)
	{
		// cache is created only by initTileFields, so before setEditable this returns at once, and
		// even inherited property names are not passed to the parent.
		if( cache == null ) return;

		// A name outside propIds belongs to the parent and is handed up unchanged.
		Integer nID = (Integer) propIds.get(propName);
		if(nID == null)
		{
			super.toPrimitive(propName);
			return;
		}
		switch(nID.intValue())
		{
			case 18:
				bNTileHorizontal = tileHorizontal.get();
				break;
			case 19:
				bNTileDetailSection = tileDetail.get();
				break;
			case 148:
				bNCache = cache.get();
				break;
		}
	}

	public String getInstancePrefix()
	{
		return "DetailPanel";
	}

	public String getPrefix()
	{
		return JResource.getMessage("DetailPanel");
	}

	public boolean getTileDetailSection(JRObjectResult objRes)
	{
		return bNTileDetailSection;
	}

	public boolean getTileHorizontal(JRObjectResult objRes)
	{
		return bNTileHorizontal;
	}

	public boolean getCacheSection(JRObjectResult objRes)
	{
		return bNCache;
	}

	/**
	 * Any nonzero nV counts as true, so nV = 2 on "TileHorizontal" sets bNTileHorizontal to true
	 * and nV = 0 sets it to false.
	 */
	public void setInt( String pn, int nV, int ve )
	{
		boolean fit = false;
		int pid = 0;
		Integer nID = (Integer) propIds.get(pn);
		if (nID != null)
			pid = nID.intValue();
		else
		{
			super.setInt( pn, nV, ve );
		}
		// pid stays 0 for names not in propIds, so no case matches and fit stays false.
		switch(pid)
		{
			case 18:
				bNTileHorizontal = nV != 0;
				fit = true;
				break;

			case 19:
				bNTileDetailSection = nV != 0;
				fit = true;
				break;

			case 148:
				bNCache = nV != 0;
				fit = true;
				break;
		}
		// Names not handled by a case fall through to the parent.
		if(!fit) super.setInt( pn, nV, ve );
	}

	/**
	 * Plain flags with no logic here; they stay false until a caller sets them.
	 */
	private boolean recycled;
	public void setRecycled(boolean recycled)
	{
		this.recycled = recycled;
	}
	public boolean canBeRecycled()
	{
		return recycled;
	}
	
	private boolean refreshed;
	public void setRefreshed(boolean value)
	{
		this.refreshed = value;
	}
	public boolean isRefreshed()
	{
		return refreshed;
	}
	
	public JetRptDataSourceProperty dataSource;
	public JetNumber currentBlockIndex;
	public JetNumber itemsPerBlock;
	public JetVector bindingBackgroundColor;
	public JetBoolean removeBlankRow;
	/**
	 * Static, so the first instance to ask builds the map and every later instance of this class
	 * reuses it.
	 */
	private static HashMap indecialMapCache = null;
	
	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null)
		{
			// The null check is repeated under the lock so that two threads arriving together
			// build the map only once.
			synchronized (getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap indecialMap = new HashMap();
					HashMap superIndecialMap = super.getIndecialMap();
					indecialMap.putAll(superIndecialMap);

					// New indices continue after the parent's entries; with 10 parent entries,
					// DataSource gets 10, TileDetailSection 11 and so on, up to
					// BindingBackgroundColor at 17.
					int i = superIndecialMap.size();
					indecialMap.put("DataSource", Integer.valueOf(i++));
					indecialMap.put("TileDetailSection", Integer.valueOf(i++));
					indecialMap.put("CacheSection", Integer.valueOf(i++));
					indecialMap.put("currentBlockIndex", Integer.valueOf(i++));
					indecialMap.put("RemoveBlankRow", Integer.valueOf(i++));
					indecialMap.put("TileHorizontal", Integer.valueOf(i++));
					indecialMap.put("itemsPerBlock", Integer.valueOf(i++));
					indecialMap.put("BindingBackgroundColor", Integer.valueOf(i++));
					
					indecialMapCache = indecialMap;
				}
			}
		}		
		return indecialMapCache;
	}

	/**
	 * currentBlockIndex starts at 0 and itemsPerBlock at -1. Only dataSource is marked transient
	 * here.
	 */
	private void initDataFields()
	{
		dataSource = new JetRptDataSourceProperty(this, "DataSource");
		currentBlockIndex = new JetNumber(this, "currentBlockIndex", 0);
		itemsPerBlock = new JetNumber(this, "itemsPerBlock", -1);
		bindingBackgroundColor = new JetVector(this, "BindingBackgroundColor");
		removeBlankRow = new JetBoolean(this, "RemoveBlankRow", false);
		dataSource.setTransient(true);
	}

	private void initTileFields()
	{
		tileDetail = new JetBoolean( this, "TileDetailSection", false );
		tileHorizontal = new JetBoolean( this, "TileHorizontal", true );
		cache = new JetBoolean( this, "CacheSection", false);

		tileDetail.setCanChangeByOthers( false );
		tileDetail.setEditFlag( 1 );
		tileHorizontal.setCanChangeByOthers( false );
		tileHorizontal.setEditFlag( 0 );
		cache.setCanChangeByOthers( false );

		// Resets the height control to the same converted 60 that the constructor stores in
		// iNHeight.
		height.setUnitValue( convertSize( 60 ) );
		tileDetail.setTransient(true);
		tileHorizontal.setTransient(true);
		cache.setTransient(true);

	}

	private static HashVector propGrpsDescCache = null;
	/**
	 * Returns null unless the object is editable. The first editable call copies the parent's
	 * groups through duplicatePropGrpsDesc and edits the "Others" list, and every later call
	 * returns that same static result.
	 */
	public HashVector getPropGrpsDesc()
	{
		if (bEditable)
		{
			if (propGrpsDescCache != null) return propGrpsDescCache;
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(propGrpsDescCache == null)
			{
				propGrpsDescCache = new HashVector();
			}
			List lstProp = (List) propGrpsDescCache.get("Others");
			lstProp.add("TileDetailSection");
			lstProp.add("TileHorizontal");
			lstProp.add("CacheSection");
			// Places RemoveBlankRow right after ExportToXLS; if ExportToXLS is absent, indexOf
			// gives -1, so it is inserted at position 0.
			lstProp.add(lstProp.indexOf("ExportToXLS") + 1, "RemoveBlankRow");
			lstProp.add("currentBlockIndex");
			lstProp.add("itemsPerBlock");
			lstProp.remove("MergeToNextPanel");

			return propGrpsDescCache;
		}
		return null;
	}
}
