/*
 * Represents a report section: its label, bottom-line switch, five layout flags (new page,
 * underlay, cross page, suppress blank, fill whole page), branch index and background settings.
 * setEditable creates the design-time property objects. toPrimitive copies a named property into
 * plain bN/sN fields, plus a cF name and bF flag when the property has a runtime change-by source.
 * The getters return the plain value, or ask JRObjectResult to evaluate the cF name with the plain
 * value as the default. setInt, setPrimUnit and setChangeBy fill the same fields by name through
 * the static primPropIds table, and send names they don't handle to the superclass.
 */
package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.report.grpProps.JetGradientGroundProperties;
import jet.report.grpProps.JetImgGroundProperties;
import jet.report.grpProps.JetTextureGroundProperties;
import jet.report.table.JetRptNewTable;
import jet.upgrade.kit.V7XObjectUtil;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * The constructor picks the kind: the no-argument form makes a static section (sectionKind 1,
 * position "static"). The boolean form always sets sectionKind 2, even when isComp is false.
 * setEditable and toPrimitive branch on sectionKind, while getPrimProp, afterInit and writePrim
 * branch on isComp.
 */
public class JetRptSection extends JetRptDataContainer
{
	/**
	 * DEFH is used doubled: the constructors and setEditable pass DEFH * 2 = 30 through
	 * convertSize to get the starting height.
	 */
	public static final int DEFW = 64 ;
	public static final int DEFH = 15 ;

	public static final int CHARTDEFW = 8;
	public static final int CHARTDEFH = 17;

	/**
	 * Design-time property objects, created in setEditable and null before it; toPrimitive reads
	 * them only after checking one of them is non-null.
	 */
	public JetString   label ;
	public JetBoolean  botLine ;
	public JetBoolean  onNewPage ;
	public JetBoolean  underlay ;
	public JetBoolean  canCrossPage ;
	public JetBoolean  suppressBlankSection ;
	public JetBoolean  fillWholePage ;

	/**
	 * True when the matching cF name is set; the getters then evaluate that name through
	 * JRObjectResult instead of returning the plain bN value.
	 */
	public boolean     bFOnNewPage 		 = false ;
	public boolean     bFUnderlay 		 = false ;
	public boolean     bFCanCrossPage 		 = false ;
	public boolean     bFSuppressBlankSection = false ;
	public boolean     bFFillWholePage 		 = false ;
	//
	public String      cFOnNewPage ;
	public String      cFUnderlay ;
	public String      cFCanCrossPage ;
	public String      cFSuppressBlankSection ;
	public String      cFFillWholePage ;
	//
	public String	   sNLabel 			 = "" ;
	public boolean     bNShowBottomLine   = false ;
	public boolean     bNOnNewPage ;
	public boolean     bNUnderlay ;
	public boolean     bNCanCrossPage ;
	public boolean     bNSuppressBlankSection ;
	public boolean     bNFillWholePage ;

	// 1: static section, 2: component section
	private short sectionKind ;

	/**
	 * Guards getPrimProp so the map is built once per instance.
	 */
	private boolean primPropsReady = false ;
	private Hashtable primProps = new Hashtable() ;
	// property name -> property id
	private static Hashtable primPropIds = new Hashtable() ;

	//
	public JetRptSection( )
	{
		// Runs first so branchIdx, mergeToNextPanel and the background properties exist before
		// anything else touches them.
		initProperties () ;
		iNHeight = convertSize(DEFH * 2);
		// Static sections count three more primitive properties; the component constructor adds
		// two.
		primProSize += 3 ;
		sectionKind = 1 ;
		position.set("static");
	}
	
	boolean isComp = false;
	public JetRptSection( boolean isComp )
	{
		initProperties () ;
		this.isComp = isComp;
		iNHeight = convertSize(DEFH * 2);
		primProSize += 2 ;
		sectionKind = 2 ;
	}

	/**
	 * The first call takes the superclass map and adds Label (111) and ShowBottomLine (12). When
	 * isComp is true it stops there, so the layout ids 13–17 are left out for component sections.
	 * Later calls return the same map.
	 */
	public Hashtable getPrimProp()
	{
		if ( !primPropsReady )
		{
			primPropsReady = true;
			primProps = super.getPrimProp () ;
			//
			primProps.put( "Label", new Integer( 111 ) ) ;
			primProps.put( "ShowBottomLine", new Integer( 12 ) ) ;
			if ( isComp ) return primProps ;
			//
			primProps.put( "OnNewPage", new Integer( 13 ) ) ;
			primProps.put( "Underlay", new Integer( 14 ) ) ;
			primProps.put( "CanCrossPage", new Integer( 15 ) ) ;
			primProps.put( "SuppressBlankSection", new Integer( 16 ) ) ;
			primProps.put( "FillWholePage", new Integer( 17 ) ) ;
		}
		return primProps ;
	}

	/**
	 * Both kinds get a label set to the instance prefix, and both lock the label and bottom line
	 * against changes by other objects. Only static sections (sectionKind 1) get the five layout
	 * booleans.
	 */
	public void setEditable( )
	{
		super.setEditable () ;
		
		label = new JetString( this, "Label" ) ;
		botLine = new JetBoolean( this, "ShowBottomLine", false ) ;

		if ( sectionKind == 1 )
		{
			height.setUnitValue( convertSize( DEFH * 2 ) ) ;
			
			onNewPage = new JetBoolean( this, "OnNewPage", false ) ;
			underlay = new JetBoolean( this, "Underlay", false ) ;	
			canCrossPage = new JetBoolean( this, "CanCrossPage", false ) ;			
			suppressBlankSection = new JetBoolean( this, "SuppressBlankSection", false ) ;
			
			fillWholePage = new JetBoolean( this, "FillWholePage", false ) ;
			label.setCanChangeByOthers(false);
			label.set( getInstancePrefix() );
			
			// Underlay is the one layout flag not marked transient here.
			onNewPage.setTransient(true);
			canCrossPage.setTransient(true);
			suppressBlankSection.setTransient(true);
			fillWholePage.setTransient(true);
						
			botLine.setCanChangeByOthers(false);
		}
		else
		{
			height.setUnitValue( convertSize( DEFH * 2 ) ) ;
			
			label.setCanChangeByOthers(false);
			label.set( getInstancePrefix() );
			botLine.setCanChangeByOthers(false);
		}
	}

	/**
	 * Does nothing, not even a superclass call, until setEditable has created the kind's marker
	 * property: fillWholePage for static sections, botLine for component sections. Names missing
	 * from primPropIds go to the superclass. For the layout ids, the property's runtime change-by
	 * name sets the cF field and the bF flag. A non-null name is then registered through
	 * addPrimByF with the property id.
	 */
	public void toPrimitive( String name )
	{
		boolean hasPanelProp = false ;
		if ( sectionKind == 1 )
		{
			if ( ( fillWholePage != null ) ) hasPanelProp = true ;
		}
		else
		{
			if ( ( botLine != null ) ) hasPanelProp = true ;
		}
		//
		if ( hasPanelProp )
		{
			String cFObj = null ;
			int propId = 0 ;

			Integer propIdInt = ( Integer )primPropIds.get( name ) ;
			if ( propIdInt == null )
			{
				super.toPrimitive( name ) ;
				return ;
			}
			else propId = propIdInt.intValue() ;
			//
			switch( propId )
			{
				case 111:
					sNLabel = label.get() ;
					break;
					
				case 12:
					bNShowBottomLine = botLine.get() ;
					break;
					
				case 13:
					bNOnNewPage = onNewPage.get() ;
					cFOnNewPage = (String)onNewPage.getRuntimeChangeBy() ;
					bFOnNewPage = ( cFOnNewPage != null ) ;
					if ( bFOnNewPage )
						cFObj = cFOnNewPage ;
					break;

				case 14:
					bNUnderlay = underlay.get() ;
					cFUnderlay = (String)underlay.getRuntimeChangeBy() ;
					bFUnderlay = ( cFUnderlay != null ) ;
					if ( bFUnderlay )
						cFObj = cFUnderlay ;
					break;

				case 15:
					bNCanCrossPage = canCrossPage.get() ;
					cFCanCrossPage = (String)canCrossPage.getRuntimeChangeBy() ;
					bFCanCrossPage = ( cFCanCrossPage != null ) ;
					if ( bFCanCrossPage )
						cFObj = cFCanCrossPage ;
					break;

				case 16:
					bNSuppressBlankSection = suppressBlankSection.get() ;
					cFSuppressBlankSection = (String)suppressBlankSection.getRuntimeChangeBy() ;
					bFSuppressBlankSection = ( cFSuppressBlankSection != null ) ;
					if ( bFSuppressBlankSection )
						cFObj = cFSuppressBlankSection ;
					break;

				case 17:
					bNFillWholePage = fillWholePage.get() ;
					cFFillWholePage = (String)fillWholePage.getRuntimeChangeBy() ;
					bFFillWholePage = ( cFFillWholePage != null ) ;
					if ( bFFillWholePage )
						cFObj = cFFillWholePage ;
					break;
			}
			if ( cFObj != null ) addPrimByF( cFObj, propId );
		}
	}

	/**
	 * Reads only the value copied by toPrimitive or setPrimUnit; dsFactory is not consulted.
	 */
	public String getLabel( JRObjectResult dsFactory )
	{
		return sNLabel ;
	}

	public boolean getShowBottomLine( JRObjectResult dsFactory )
	{
		return bNShowBottomLine ;
	}

	/**
	 * Example: if bFOnNewPage is false, bNOnNewPage is returned as is. Otherwise
	 * dsFactory.getBoolean(cFOnNewPage, bNOnNewPage) evaluates the runtime name, with the plain
	 * value as its default. The four getters below follow the same pattern.
	 */
	public boolean getOnNewPage( JRObjectResult dsFactory )
	{
		if ( ! bFOnNewPage ) return bNOnNewPage ;
		return dsFactory.getBoolean( cFOnNewPage, bNOnNewPage ) ;
	}

	public boolean getUnderlay( JRObjectResult dsFactory )
	{
		if ( ! bFUnderlay ) return bNUnderlay ;
		return dsFactory.getBoolean( cFUnderlay, bNUnderlay ) ;
	}

	public boolean getCanCrossPage( JRObjectResult dsFactory )
	{
		if ( ! bFCanCrossPage ) return bNCanCrossPage ;
		return dsFactory.getBoolean( cFCanCrossPage, bNCanCrossPage ) ;
	}

	public boolean getSuppressBlankSection( JRObjectResult dsFactory )
	{
		if ( ! bFSuppressBlankSection ) return bNSuppressBlankSection ;
		return dsFactory.getBoolean( cFSuppressBlankSection, bNSuppressBlankSection ) ;
	}

	/**
	 * Changes only the plain value; if bFFillWholePage is set, the runtime name still decides the
	 * result of getFillWholePage.
	 */
	public void setFillWholePage( boolean fillWholePage )
	{
		bNFillWholePage = fillWholePage;
	}
	public boolean getFillWholePage( JRObjectResult dsFactory )
	{
		if ( ! bFFillWholePage ) return bNFillWholePage ;
		return dsFactory.getBoolean( cFFillWholePage, bNFillWholePage ) ;
	}

	/**
	 * These overloads also pass a Record, so the runtime name is evaluated against that record.
	 */
	public boolean getOnNewPage( JRObjectResult dsFactory, Record r )
	{
		if ( ! bFOnNewPage ) return bNOnNewPage ;
		return dsFactory.getBoolean( cFOnNewPage, r, bNOnNewPage ) ;
	}

	public boolean getUnderlay( JRObjectResult dsFactory, Record r )
	{
		if ( ! bFUnderlay ) return bNUnderlay ;
		return dsFactory.getBoolean( cFUnderlay, r, bNUnderlay ) ;
	}

	public boolean getCanCrossPage( JRObjectResult dsFactory, Record r )
	{
		if ( ! bFCanCrossPage ) return bNCanCrossPage ;
		return dsFactory.getBoolean( cFCanCrossPage, r, bNCanCrossPage ) ;
	}

	public boolean getSuppressBlankSection( JRObjectResult dsFactory, Record r )
	{
		if ( ! bFSuppressBlankSection ) return bNSuppressBlankSection ;
		return dsFactory.getBoolean( cFSuppressBlankSection, r, bNSuppressBlankSection ) ;
	}

	public boolean getFillWholePage( JRObjectResult dsFactory, Record r )
	{
		if ( ! bFFillWholePage ) return bNFillWholePage ;
		return dsFactory.getBoolean( cFFillWholePage, r, bNFillWholePage ) ;
	}

	/**
	 * Any nonzero v counts as true; for example, "Underlay" with v = 2 maps to id 14 and sets
	 * bNUnderlay to true. Label (111) has no case here, so it goes to the superclass, as do names
	 * missing from primPropIds.
	 */
	public void setInt( String name, int cataId, int v )
	{
		boolean bSuccess = false ;
		int propId = 0 ;
		Integer propIdInt = ( Integer )primPropIds.get( name ) ;
		if ( propIdInt != null ) propId = propIdInt.intValue() ;
		else
		{
			super.setInt( name, cataId, v ) ;
		}
		switch( propId )
		{
			case 12:
				bNShowBottomLine = ( v != 0 ) ; bSuccess = true ;
				break;
				
			case 13:
				bNOnNewPage = ( v != 0 ) ; bSuccess = true ;
				break;
				
			case 14:
				bNUnderlay = ( v != 0 ) ; bSuccess = true ;
				break;
				
			case 15:
				bNCanCrossPage = ( v != 0 ) ; bSuccess = true ;
				break;
				
			case 16:
				bNSuppressBlankSection = ( v != 0 ) ; bSuccess = true ;
				break;
				
			case 17:
				bNFillWholePage = ( v != 0 ) ;bSuccess = true ;
				break;
				
		}
		if ( ! bSuccess ) super.setInt( name, cataId, v ) ;
	}

	//
	public void setPrimUnit( String name, String s )
	{
		boolean bSuccess = false ;
		int propId = 0 ;
		Integer propIdInt = ( Integer )primPropIds.get( name ) ;
		if ( propIdInt != null ) propId = propIdInt.intValue() ;
		else
		{
			super.setPrimUnit( name, s ) ;
		}
		switch( propId )
		{
			case 111:
				sNLabel = s ; bSuccess = true ;
				break;
		}
		if ( ! bSuccess ) super.setPrimUnit( name, s ) ;
	}

	//
	public void setChangeBy( String name, String s )
	{
		boolean bSuccess = false ;
		int propId = 0 ;
		Integer propIdInt = ( Integer )primPropIds.get( name ) ;
		if ( propIdInt != null ) propId = propIdInt.intValue() ;
		else
		{
			super.setChangeBy( name, s ) ;
		}
		switch( propId )
		{
			case 13:
				bFOnNewPage = true ;
				cFOnNewPage = s ;
				bSuccess = true ;
				break;
			case 14:
				bFUnderlay = true ;
				cFUnderlay = s ;
				bSuccess = true ;
				break;
			case 15:
				bFCanCrossPage = true ;
				cFCanCrossPage = s ;
				bSuccess = true ;
				break;
			case 16:
				bFSuppressBlankSection = true ;
				cFSuppressBlankSection = s ;
				bSuccess = true ;
				break;
			case 17:
				bFFillWholePage = true ;
				cFFillWholePage = s ;
				bSuccess = true ;
				break;
		}
		if ( ! bSuccess ) super.setChangeBy( name, s ) ;
		else addPrimByF( s, propId ) ;
	}

	/**
	 * Body objects attached above and below this section; each one records this section as its
	 * parent.
	 */
	Vector vTopBodys   = new Vector();
	Vector vBottomBodys = new Vector();

	// add body object
	public void addTopBodyObject(JetRptBodyObject object)
	{
		// remove from other section
		JetRptSection section = object.getParent();
		if(section!=null)
			section.removeTopBodyObject(object);
		// 
		vTopBodys.addElement(object);
		object.setParent(this);
	}
	
	// remove body object
	public JetRptBodyObject removeTopBodyObject(JetRptBodyObject object)
	{
		if(vTopBodys.contains(object))
		{
			object.setParent(null);
			vTopBodys.removeElement(object);
			return object;
		}
		return object;
	}

	public Vector getTopBodyObjects()
	{
		return vTopBodys;
	}

	// add body object
	public void addBottomBodyObject(JetRptBodyObject object)
	{
		// Detaches only from the previous parent's bottom list.
		JetRptSection section = object.getParent();
		if(section!=null)
			section.removeBottomBodyObject(object);
		//
		vBottomBodys.addElement(object);
		object.setParent(this);
	}
	
	// remove body object
	public JetRptBodyObject removeBottomBodyObject(JetRptBodyObject object)
	{
		if(vBottomBodys.contains(object))
		{
			object.setParent(null);
			vBottomBodys.removeElement(object);
			return object;
		}
		return null;
	}

	public Vector getBottomBodyObjects()
	{
		return vBottomBodys;
	}
	
	/**
	 * Runs after the superclass init and adjusts edit flags by where the section sits. A
	 * non-component section directly inside a JetRptBreakContainer is handled in two ways. A tiled
	 * object of type 519, cast to JetRptDetailPanel, unlocks tiling and the height or width along
	 * the panel's orientation, and locks four layout flags. Any other such section is stretched to
	 * the page height (horizontal) or page width instead.
	 */
	public void afterInit()
	{
		super.afterInit();
		//  for new table cell detail section 
		JetObject root = JetObject.getRoot(this);
		// Compares the exact class, so a subclass of JetRptReportPanel falls to the else branch.
		if( root.getClass() == JetRptReportPanel.class)
		{
			JetRptReportPanel rptPanel=(JetRptReportPanel) root;
			boolean horizontal = rptPanel.bNHorizontal;
			
			JetContainable parentContains = this.getParent();
			if(!this.isComp && ((parentContains instanceof JetRptBreakContainer )) )
			{
				if(this.getObjectType()==519 && ((JetRptDetailPanel)this).bNTileDetailSection)
				{
					if(bEditable)
						((JetRptDetailPanel)this).tileHorizontal.setEditFlag(1);
					
					if(horizontal)
					{
						if(bEditable)
							this.height.setEditFlag(1);
					}
					else
					{
						if(bEditable)
							this.width.setEditFlag(1);
					}
					//
					if(bEditable)
					{
						// suppressBlankSection is not among the flags locked here.
						this.onNewPage.setEditFlag(0);
						this.underlay.setEditFlag(0);
						this.canCrossPage.setEditFlag(0);
						this.fillWholePage.setEditFlag(0);
					}

				}
				else
				{
					if(horizontal)
					{
						this.iNHeight = V7XObjectUtil.getPage(rptPanel).getUnitPageHeight();
					}
					else
					{
						this.iNWidth  = V7XObjectUtil.getPage(rptPanel).getUnitPageWidth();
					}
					if(this instanceof JetRptDetailPanel)
						if(bEditable)
							((JetRptDetailPanel)this).tileHorizontal.setEditFlag(0);					
				}
			}
		}
		else if( root != null)
		{
			JetObject parent = (JetObject) this.getParent();
			while( parent != null && !(parent instanceof JetRptSectionObject))
			{	 
				parent = (JetObject) parent.getParent();							
			}
			if( parent != null && parent instanceof JetRptSectionObject)
			{
				JetContainable parentContains = this.getParent();
				if(!this.isComp && ((parentContains instanceof JetRptBreakContainer )) )
				{
					if(this.getObjectType()==519 && ((JetRptDetailPanel)this).bNTileDetailSection)
					{
						if(bEditable)
							((JetRptDetailPanel)this).tileHorizontal.setEditFlag(1);
						
						//
						if(bEditable)
						{
							this.onNewPage.setEditFlag(0);
							this.underlay.setEditFlag(0);
							this.canCrossPage.setEditFlag(0);
							this.fillWholePage.setEditFlag(0);
						}
					}
					else
					{
						if(this instanceof JetRptDetailPanel)
							if(bEditable)
								((JetRptDetailPanel)this).tileHorizontal.setEditFlag(0);					
					}					
				}				
			}
		}
	}
	
	/**
	 * same section, or same parent with a different object type
	 * @param sibling
	 */
	public boolean isSibling(JetRptSection sibling)
	{
		boolean sibling_ = false;
		//
		if(this == sibling)
			sibling_ = true;
		else if(getParent() == sibling.getParent() && this.getObjectType()!= sibling.getObjectType())
		{
			// detail section could not support sub detail section
			if( this.getObjectType()!= 519
					&& sibling.getObjectType()!= 519 )
			{				
				sibling_=true;
			}	
			else if( this.getObjectType()== 519 )
			{
				sibling_=true;
			}
		}
		return sibling_;
	}
	
	/**
	 * walks up from parent.getParent() looking for ancestor.getParent()
	 * @param ancestor
	 */
	public boolean isDescendant(JetRptSection ancestor)
	{
		boolean descendant = false;
		//
		JetRptObject parent = (JetRptObject)this.getParent();
		JetRptObject ancestorParent = (JetRptObject)ancestor.getParent();

		JetObject temp = (JetObject)parent.getParent();
		while ( !(temp == null || ( temp instanceof JetRptSectionObject && temp instanceof JetRptNewTable )) )
		{
			temp = (JetObject)temp.getParent();
			descendant = temp == ancestorParent ;
			if ( descendant ) break ;
		} 
		return descendant;
	}

	/**
	 * True when any child has a RowIndex property whose value is not -1; no children gives false.
	 * Every child must be a JetRptObject, because of the cast.
	 */
	public boolean isDefined()
	{
		int rowIndex=-1;
		//
		boolean	bDefined =false;
		Vector contains =  this.getChildren();
		int containsSize = contains.size();
		for (int i=0; i<containsSize;i++)
		{
			Object component = contains.get(i);
			
			if(((JetRptObject)component).nameToProperty("RowIndex")!=null &&  ((JetNumber)((JetRptObject)component).nameToProperty("RowIndex")).intValue() != rowIndex)
			{
				bDefined=true;
				break;
			}			
		}
		//
		return bDefined;
	}
	//
	private static HashMap indecialMapCache = null;
	private static HashVector propGrpsDescCache = null ;

	static
	{
		primPropIds.put( "Label", new Integer( 111 ) ) ;
		primPropIds.put( "ShowBottomLine", new Integer( 12 ) ) ;
		primPropIds.put( "OnNewPage", new Integer( 13 ) ) ;
		primPropIds.put( "Underlay", new Integer( 14 ) ) ;
		primPropIds.put( "CanCrossPage", new Integer( 15 ) ) ;
		primPropIds.put( "SuppressBlankSection", new Integer( 16 ) ) ;
		primPropIds.put( "FillWholePage", new Integer( 17 ) ) ;		
	}


	public void setBranchIdx(int branchIdx) {
		this.branchIdx.set(branchIdx);
	}
	
	public int getBranchIdx() {
		return branchIdx.get();
	}
	/**
	 * Built once from the superclass map, with new indexes continuing from its size. Example: with
	 * 20 superclass entries, MergeToNextPanel gets 20, SuppressBlankSection 21, and so on to
	 * BranchIdx 28, BackgroundType 29 and BGTransparency 30. The three background groups then add
	 * their "BG" entries. Reordering the puts changes every later index.
	 */
	public HashMap getIndecialMap() {
		if(indecialMapCache==null){
			synchronized(this.getClass()){
				if(indecialMapCache==null){
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					int nCount = superMap.size();
					map.put("MergeToNextPanel",nCount++);
					//super
					map.put("SuppressBlankSection",nCount++);
					map.put("ShowBottomLine",nCount++);
					map.put("Underlay",nCount++);
					map.put("FillWholePage",nCount++);
					map.put("CanCrossPage",nCount++);
					map.put("Label",nCount++);
					map.put("OnNewPage",nCount++);
					map.put("BranchIdx",nCount++);
					//
					map.put("BackgroundType",nCount++);
					map.put("BGTransparency",nCount++);
					//
					JetGradientGroundProperties.fillIndecialMap("BG",map);
					JetTextureGroundProperties.fillIndecialMap("BG",map);
					JetImgGroundProperties.fillIndecialMap("BG",map);					
					indecialMapCache=map;
				}
			}
		}
		return indecialMapCache; 
	}
	
	//
	public  JetNumber branchIdx;
	public  JetBoolean mergeToNextPanel;
	
	//
	private JetEnumeration backgroundType;
	private JetGradientGroundProperties gradientBg;
	private JetNumber backgroundTranspercent;
	private JetTextureGroundProperties textureBg;
	private JetImgGroundProperties imageBg;
	
	
	/**
	 * The three background groups share the "BG" prefix. Defaults are background type 0,
	 * transparency 0, a blue-to-red gradient and a white texture background.
	 */
	private void initProperties() {
		branchIdx = new JetNumber(this, "BranchIdx", -1);

		mergeToNextPanel = new JetBoolean( this, "MergeToNextPanel", false ) ;

		//
		backgroundType = new JetEnumeration(this, "BackgroundType",124);
		backgroundType.set(Integer.valueOf(0));
		//
		backgroundTranspercent = new JetNumber(this, "BGTransparency", 0);
		//
		gradientBg  = new JetGradientGroundProperties(this,"BG");
		gradientBg.startClr.set(Color.BLUE); gradientBg.endClr.set(Color.RED);
		//
		textureBg = new JetTextureGroundProperties(this,"BG");
		textureBg.background.set(Color.WHITE);
		//
		imageBg = new JetImgGroundProperties(this,"BG");
	}
	
	private void reserved(){}
	
	/**
	 * Non-editable objects get null. On the first editable call the superclass groups are
	 * duplicated and edited once, then cached statically. The Others, Geometry and Accessibility
	 * groups must exist, because they are read and changed without a null check.
	 */
	public HashVector getPropGrpsDesc() {
		if(bEditable)
		{
			if(propGrpsDescCache!=null)	return propGrpsDescCache ;
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc()) ;
			if (propGrpsDescCache == null )propGrpsDescCache = new HashVector();
			//
			List propList = (List)propGrpsDescCache.get("Others");
			//for STATIC_SECTION
			propList.add("Label");
			propList.add("OnNewPage");
			propList.add("Underlay");
			propList.add("CanCrossPage");
			propList.add("SuppressBlankSection");
			propList.add("FillWholePage");
			propList.add("ShowBottomLine");
			//for REPORT_DETAIL
			propList.add(propList.indexOf("ExportToXLS")+1, "MergeToNextPanel");
			//
			propList.remove("position");
			propList.remove("position");
			//
			List geometryList = (List)propGrpsDescCache.get("Geometry");
			geometryList.remove("X");
			geometryList.remove("Y");
			//
			propGrpsDescCache.remove("Excel");
			//
			String AccessibilityName="Accessibility";
			//
			List list = (List)propGrpsDescCache.get(AccessibilityName);
			list.add("ExternalID");
			list.add("ExternalStyle");
			list.add("Lang");
			//
			propGrpsDescCache.remove(AccessibilityName);
			propGrpsDescCache.put(AccessibilityName, list);
			return propGrpsDescCache ;
		}
		return null;
	}

	public int getBackgroundType() {
		return backgroundType.intValue();
	}

	public JetNumber getBackgroundTranpercentProperty() {
		return backgroundTranspercent;
	}

	public int getGradientStyle() {
		return gradientBg.style.intValue();
	}
	
	/**
	 * Returns a new array on each call that wraps the live start and end color properties; the
	 * gradient position and image section getters work the same way.
	 */
	public JetColor[] getGrandientColorProperties()
	{
		return new JetColor[]{gradientBg.startClr,gradientBg.endClr};
	}

	public JetNumber[] getGrandientPosProperties() {
		return new JetNumber[]{gradientBg.startX,gradientBg.startY,gradientBg.endX,gradientBg.endY};
	}

	public JetColor getTextureBackgroundProperty() {
		return textureBg.background;
	}
	
	public JetColor getTextureForegroundProperty() {
		return textureBg.foreground;
	}
	
	public int getTextureStyle() {
		return textureBg.style.intValue();
	}
	
	public JetImgProperty getBgImageProperty() {
		return imageBg.src;
	}

	public int getBgImageLayout() {
		return imageBg.layout.intValue();
	}
	
	public JetNumber[] getBackgroundImageSection() {
		return new JetNumber[]{imageBg.sectionX,imageBg.sectionY, imageBg.sectionWidth,imageBg.sectionHeight};
	}

	/**
	 * Each property's id comes from indexTbls. On first sight an id is taken from propsFlag and
	 * stored, so later writes reuse it. Example: if super returns 40 and the table is empty,
	 * ShowBottomLine gets 40, Underlay 41 (non-component only) and Label 42, and 43 is returned.
	 * ShowBottomLine and Label are always written without a runtime name.
	 */
	public short writePrim( short propsFlag, HashVector indexTbls, DataOutput raf, ImageProvider liblocator ) throws IOException
	{
		propsFlag = super.writePrim( propsFlag, indexTbls, raf, liblocator ) ;
		
		Short showBottomLineId = (Short)indexTbls.get("ShowBottomLine");
		if(showBottomLineId==null)
		{
			showBottomLineId=propsFlag++;
			indexTbls.put("ShowBottomLine", showBottomLineId);
		}
		WriterTool.writePrimBool(showBottomLineId,false,bNShowBottomLine,null,raf);
		if(!this.isComp){
			Short underlayId=(Short)indexTbls.get("Underlay");
			if(underlayId==null)
			{
				underlayId=propsFlag++;
				indexTbls.put("Underlay", underlayId);			
			}
			WriterTool.writePrimBool(underlayId, bFUnderlay, bNUnderlay, cFUnderlay, raf);
		}
		
		Short labelId= (Short)indexTbls.get("Label");
		if(labelId==null)
		{
			labelId=propsFlag++;
			indexTbls.put("Label", labelId);			
		}
		WriterTool.writePrimString(labelId, false, sNLabel, null, raf);
		
		return propsFlag ;
	}

	//
	// query components among the direct children
	protected Vector getQueryCompoents(Object context) {
		Vector result=new Vector();
		//
		Vector children = getChildren();
		//
		for(int i=0;i<children.size();i++){
			Object object = children.elementAt(i);
			if(object instanceof JetRptQueryComponent){
				result.addElement((JetRptQueryComponent)object);
			}
		}
		//
		return result;
	}

}
