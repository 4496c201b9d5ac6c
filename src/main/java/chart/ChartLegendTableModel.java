/*
 * Builds the text-and-icon labels a chart legend shows and adds them to the legend as child
 * components. createChildrenLabels is the entry point: it clears the legend, then either adds
 * gradient labels or gathers ChartLegendLabel entries from createLegendLabels. createLegendLabels
 * walks the data sets, assigns palette indexes and runs formatLegendLabels to pass each label's
 * text through a data filter. The entries become ChartLabel objects with their own cloned icons,
 * capped at the count from setMaxNumsOfLabel. When the build leaves canUseShowLabelPercent set,
 * which needs exactly one one-dimensional data set, addLegendLabelSurfix appends value and percent
 * text and adds a total label; dataSetModel, the flags and the running label counter are written
 * early in a build and read by its later steps.
 */
package chart;

import chart.data.Chart1DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartIcon;
import chart.properties.ChartGradientLabelProperty;
import chart.properties.ChartLegendColorByProperties;
import chart.properties.ChartLegendProperties;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Legend labels table model used to store the legend labels
 */

public class ChartLegendTableModel
{
	/* -----------------------------------------------------
	   Member Variable 
	   ----------------------------------------------------- */	
	
	/**
	 * Legend that owns the labels
	 */
	private ChartLegend legend;
	
	/**
	 * Legend properties
	 */
	private ChartLegendProperties legendProperties;
	
	/**
	 * Data Set Model;
	 */
	private ChartDataSetModel dataSetModel;
	
	/**
	 * Chart Platform
	 */
	private ChartPlatform chartPlatform;
	
	/**
	 * List of appendant labels that to be added to labels. 
	 */
	private List addLegendLabelSurfix;
	
	/**
	 * Labels to be displayed
	 */
	private ChartLabel[] labels; 
	
	/**
	 * Total value label
	 */
	private ChartLabel totalValueLabel;
	
	/**
	 * Maximum number of labels to display
	 */
	private int createGradientLabels;
	
	/**
	 * Number of legend labels created so far, used as the filter index offset.
	 */
	private int createLEDLegendLabels=0;
	
	/**
	 * Set by createLegendLabels and read afterwards by createChildrenLabels; it is true only when
	 * there is exactly one data set and no step cleared it (surface or type 13 data, a data set
	 * that is not Chart1DDataSet, a custom-fill label in a non-line chart, a custom-fill label
	 * followed by a plain one, or customised colour-by labels).
	 */
	boolean canUseShowLabelPercent;
	
	/**
	 * Overwritten for each data set in createLegendLabels, so after a build it reflects the last
	 * data set processed (primitive type 6).
	 */
	boolean isGuage;
	
	/**
	 * Like isGuage, reflects the last data set processed; when true, createChildrenLabels gives
	 * every icon a null colour and skips the line-icon handling.
	 */
	boolean isGuageBall;
	

	
	/* ------------------------------------------------------ 
	 *  Constructors
	 * ------------------------------------------------------ */

	/**
	 * Default Constructor
	 * @param legend Indicates which legend this object belongs to
	 */
	public ChartLegendTableModel(ChartLegend legend)
	{
		// The legend must be non-null; the platform is captured once here and used for palettes
		// and chart paper, while the data set model is fetched fresh on each createChildrenLabels
		// call.
		this.legend = legend;	
		this.chartPlatform = legend.getChartPlatform();
	}
	
	
	
	/**
	 * Accessor method for the attribute addLegendLabelSurfix
	 * @return List of addLegendLabelSurfix
	 */
	public List getSeriesLabels()
	{
		return addLegendLabelSurfix;
	}
	
	/**
	 * Set method for the attribute addLegendLabelSurfix
	 * @param addLegendLabelSurfix List of labels
	 */
	public void setSeriesLabels( List addLegendLabelSurfix )
	{
		this.addLegendLabelSurfix = addLegendLabelSurfix;
	}
	
	public ChartLabel[] getLabels()
	{
		return labels;
	}
	
	/**
	 * Get the total label
	 * @return
	 */
	public ChartLabel getTotalValueLabel()
	{
		return totalValueLabel;
	}
	
	/**
	 * Must be called before createChildrenLabels: the cap is an int field that starts at 0, so
	 * without it no ordinary labels are created.
	 */
	public void setMaxNumsOfLabel( int pre)
	{
		createGradientLabels = pre;
	}
	
	
	/**
	 * Create all the children.
	 */
	public void createChildrenLabels( )
	{
		// Stored in the field because createLegendLabels and formatLegendLabels read it; those
		// package-level methods depend on this assignment having run first.
		dataSetModel = legend.getChartPlatform().getDataSetModel();
		
		//Remove all labels first
		for(int i=legend.getComponentCount()-1; i>=0; i--)
		{	
			// Removing from the last index down keeps the remaining indexes valid while the legend
			// shrinks.
			legend.remove(i);
		}
		
		// Gradient labels replace the ordinary labels only when the property yields at least one;
		// an empty list falls through to the normal path below.
		if ( legend.getProperties().getColorByProperty( ).getUseGradientLabel( ) )
		{
			List labels = createGradientLabels( legend.getProperties( ) );
			// The array is emptied so getLabels reports no ordinary labels while gradient labels
			// are shown.
			this.labels = new ChartLabel[0];
			if ( labels != null && labels.size( ) > 0 )
			{
				for ( int i = 0; i < labels.size( ); i++ )
				{
					legend.add( (ChartComponent) labels.get( i ) );
				}
				return;
			}
		}
		
		//create legend labels
		List labels = createLegendLabels();
			
		// The shown count is the smaller of the gathered labels and the cap, e.g. 8 labels with a
		// cap of 5 gives 5; labels past the cap are dropped.
		int count = labels.size() > createGradientLabels?createGradientLabels:labels.size();
		this.labels = new ChartLabel[count]; 
		ChartIcon icon = null;
		
		//Create icons and text labels
		for( int i=0; i<this.labels.length; i++ )
		{
			// Each label gets its own clone of the style icon, so the colour and flag changes
			// below do not leak into the shared style or into other labels.
			icon = (ChartIcon)legend.getProperties().getLabelStyle().getIcon().clone();
			icon.setIsLineIcon( false );
			icon.setIsNodeMark( false );

			this.labels[i] = new ChartLabel( ((ChartLegendLabel)labels.get(i)).getLabelText());
		
			ChartFillPattern[] patterns = chartPlatform.getProperties().getPatterns();
	
			if ( isGuageBall )
			{
				icon.setColor( null );
			}
			else
			{
				// utilize current color for the specified object, 
				// if the specified property is not set.
				if( ((ChartLegendLabel)labels.get(i)).isCustomFill() )
				{
					icon.setColor( ((ChartLegendLabel)labels.get(i)).getFillPattern() );
					icon.setUseCondition( true );
				}
				else if ( ((ChartLegendLabel)labels.get(i)).getFillPattern() == null )
				{
					// With no fill, the palette colour is picked by the label's index modulo the
					// palette size, so index 7 with 5 patterns uses pattern 2 and colours repeat.
					icon.setColor( patterns[ ((ChartLegendLabel)labels.get(i)).getIndex() % patterns.length ] );
				}
				else
				{
					icon.setColor( ((ChartLegendLabel)labels.get(i)).getFillPattern() );
				}
			
				// Line-series labels also get the palette colour for their line, even when their
				// fill came from a custom pattern.
				if( ((ChartLegendLabel)labels.get(i)).getIsLineLegend() )
				{
					icon.setIsLineSeriesIcon( true );
					icon.setLineColor( patterns[ ((ChartLegendLabel)labels.get(i)).getIndex() % patterns.length ] );
				}
			}
			
			this.labels[i].setIcon( icon );
		
		}
		
		boolean isShowLine = legend.getProperties( ).isShowLineForLineChart( );
		boolean isInheritNode = legend.getProperties( ).getInheritShapeFromNode( );
		Vector lineSizeInfo = chartPlatform.getChartCoordinatePaper().getLineChartSizeInfo( );
		// Line and node-mark rendering is switched on only for icons marked as line-series icons
		// above, and only when the chart paper reports line size info.
		if ( lineSizeInfo != null && ( isShowLine || isInheritNode ) )
		{
			// line styles of the graph, currently not applied to the legend
			legend.getChartPlatform( )
					.getChartCoordinatePaper( ).getProperties( )
					.getGraphProperties( ).getLineStyles( );
			legend.getChartPlatform( ).getProperties( )
					.getBindedLineStyles( );
			int index = 0;

			int[][] nodeSize = new int[lineSizeInfo.size( )][2];
			for ( int i = 0; i < nodeSize.length; i++ )
			{
				// Each element of the size info must be an int array, otherwise this cast throws.
				nodeSize[i] = (int[]) lineSizeInfo.get( i );
			}
			
			// use icons in labels
			for ( int i = 0; i < this.labels.length; i++ )
			{
				if ( this.labels[i].getIcon( ) != null
						&& this.labels[i].getIcon( ).getIsLineSeriesIcon( ) )
				{
					if ( isShowLine )
					{
						this.labels[i].getIcon( ).setIsLineIcon( true );
					}
					if ( isInheritNode )
					{
						this.labels[i].getIcon( ).setIsNodeMark( true );
					}
				}

			}

		}
		
		for ( int i = 0; i < this.labels.length; i++)
		{
			// The legend index follows the order of addition; the total label added later takes
			// the next index, labels.length.
			this.labels[i].setLegendIndex( i );
			legend.add( this.labels[i] );
		}
		
		if ( canUseShowLabelPercent )
		{
			// A true flag implies the single data set was checked to be a Chart1DDataSet in
			// createLegendLabels, which this cast relies on.
			addLegendLabelSurfix( (Chart1DDataSet) dataSetModel.getChartDataSet(0) );
		}
		
		
	}
	/**
	 * Create surface legendlabel list.
	 * @return
	 */
	List createSurfaceLegendLabels()
	{
		List labels = new ArrayList();
		List propertyLabels = chartPlatform.getSurfaceLegendLabels();
		for ( int i=0; i<propertyLabels.size(); i++ )
		{
			// Surface labels are created without custom fill, so createLegendLabels assigns them
			// palette indexes.
			labels.add(new ChartLegendLabel(propertyLabels.get(i),false));
		}
		return labels;
	}
	
	
	/**
	 * Create all the icons and text labels to display in the legend.
	 */
	List createLegendLabels()
	{
		// The customised colour-by path is taken only when both the label list and the fill list
		// exist; it bypasses every data set, filter and scroll offset below.
		if( legend.getProperties().getUseColorByLegend() && legend.getProperties().getColorByProperty().isCutomized() && legend.getProperties().getColorByProperty().getCustomizedLabels() != null && legend.getProperties().getColorByProperty().getIconFillPatterns() != null )
		{
			canUseShowLabelPercent = false;
			List labels = createColorByLegendLabels();
			legend.setLegendLabelNum( labels.size( ) );
			return labels;
		}
		List labels = null;
		labels = new ArrayList();
		List orgLabelList;
		List dataSets = this.dataSetModel.getChartDataSets();
		canUseShowLabelPercent = dataSets.size()==1;
		int index = 0;
		
		List otherLabels = null;
		int size = dataSets.size();
		// Motion charts use only the first data set for legend entries.
		if ( dataSetModel.getMotionChartGroupNames( ) != null )
		{
			size = 1;
		}
		// Reset before the loop so the offset handed to the filters starts at zero on every build.
		createLEDLegendLabels = 0;
		ChartLegendLabel prevLegendLabel = null;
		for ( int i = 0; i < size; i++)
		{
			otherLabels = new ArrayList();
			ChartDataSet dataSet = (ChartDataSet)dataSets.get(i);			
			boolean isAutoIndex;
			// Auto indexing is turned off for a one-group bar chart that is not turned on XZ and
			// does not vary colour by value; then plain labels in a 1D data set all keep the same
			// index and so the same palette colour.
			if ( legend.getChartPlatform().getProperties() != null 
					&& legend.getChartPlatform().getProperties().getChartPaperProperties() != null
					&& dataSet.getChartDataSetModel().isOneGroupForBar() 
					&& dataSet.getChartDataSetModel().isTurnedXZ()== false
					&& legend.getChartPlatform().getProperties().getChartPaperProperties().getGraphProperties().isVaryColorbyValues() == false )

			{
				isAutoIndex = false;
			}
			else
			{
				isAutoIndex = true;
			}
			
			int primtype = ChartTypeInfo.getPrimType(dataSet.
					getChartDataSetInfo().getChartType());
			int subtype = ChartTypeInfo.getSubType(dataSet.
					getChartDataSetInfo().getChartType());
			boolean isSurface = primtype == 7;
			isGuageBall = primtype == 6 && subtype == 512;
			isGuage = primtype == 6;
			boolean isRadar = primtype == 4;

			if( isSurface )
			{
				orgLabelList = createSurfaceLegendLabels(); 
				canUseShowLabelPercent = false;
			}
			else if (primtype == 13)
			{
				orgLabelList = createLEDLegendLabels();
				canUseShowLabelPercent = false;
			}
			else
			{
				// Other chart types take their labels from the data set; those labels are changed
				// in place below.
				orgLabelList = dataSet.getLegnedLabels();
			}
			
			// For these data sets every label that is not custom-filled gets a consecutive index,
			// whatever isAutoIndex says, so palette colours advance one per label.
			if( !( dataSet instanceof Chart1DDataSet ) )
			{
				canUseShowLabelPercent = false;
				// 3D bar charts use the 3D effect fill
				boolean is3dFill = false;
				if( ( dataSet instanceof Chart3DDataSet )
					&& ( primtype == 9 )
					&& this.chartPlatform.getChartCoordinatePaper().getProperties().getGraphProperties().
					isUse3DEffect() )
				{
					is3dFill = true;
				}
				
				for ( int j = 0; j < orgLabelList.size(); j++ )
				{
					ChartLegendLabel label = (ChartLegendLabel) orgLabelList.get( j );
					if ( !label.isCustomFill( ) )
					{
						label.setIndex( index );
						if(is3dFill)
						{
							ChartFillPattern[] patterns = this.chartPlatform
									.getProperties( ).getPatterns( );
							// The 3D effect fill uses the same palette entry the index would
							// select, e.g. index 6 with 4 patterns wraps to pattern 2.
							label.setFillPattern( ChartGraphicsUtil.get3DEffectFill( patterns[index%patterns.length] ) );
						}
						index++;
					}
					otherLabels.add( label );
				}
			}
			else
			{
				for(int j=0; j<orgLabelList.size(); j++)
				{
					ChartLegendLabel labelNow =  (ChartLegendLabel) orgLabelList.get( j );
					
					// prevLegendLabel is declared outside the data set loop, so this check also
					// spans the boundary between consecutive data sets.
					if ( prevLegendLabel != null )
					{
						if ( prevLegendLabel.isCustomFill( )
								&& !labelNow.isCustomFill( ) )
						{
							canUseShowLabelPercent = false;
						}
					}
					// For primitive type 2 every label is a line legend; a plain label advances
					// the index by one, while a custom-filled label that follows another label
					// advances it by the series count only when it carries lastFlag, so a block of
					// custom labels shares one index.
					if( primtype == 2 )
					{
						labelNow.setIsLineLegend( true );
						labelNow.setIndex( index );
						if ( ( labelNow.isCustomFill( ) ) && (prevLegendLabel != null) )
						{
							if ( labelNow.isCustomFill( ) )
							{
								if ( labelNow.lastFlag( ) )
								{
									index += dataSetModel.getSeriesCount( );
								}
							}
						}
						else
						{
							index++;
						}
					}
					else if ( !labelNow.isCustomFill( ) )
					{
						labelNow.setIndex( index );

						if( isAutoIndex )
						{
							index++;
						}
					}
					else
					{
						// Custom-filled labels in non-line charts keep their own fill, and their
						// presence turns off value and percent suffixes.
						canUseShowLabelPercent = false;						
					}
										
					otherLabels.add(labelNow);
					prevLegendLabel = labelNow;
				}
				
			}
			
			// formatLegendLabels runs before the counter is increased, so the filter index for
			// this data set's labels starts after all labels of earlier data sets; with 4 labels
			// in the first set, the second set's labels get indexes 4, 5 and so on.
			formatLegendLabels( otherLabels, dataSet,isGuageBall,isRadar);
			if ( otherLabels != null )
			{
				createLEDLegendLabels+=otherLabels.size( );
			}

			labels.addAll(otherLabels); 
		}

		legend.setLegendLabelNum( labels.size( ) );
		// With scrolling on, only labels from the start position onward are returned; the start
		// must be below size minus one, so with 10 labels a start of 3 returns 7 labels and a
		// start of 9 or more returns an empty list.
		if(legend.getProperties().getIsScroll() && legend.getChartPlatform().getLegendLabelStart()>0 )
		{
			if(legend.getChartPlatform().getLegendLabelStart()<labels.size()-1)
			{
				List subLabels = new Vector( );
				for ( int i = legend.getChartPlatform( )
						.getLegendLabelStart( ); i < labels.size( ); i++ )
				{
					subLabels.add( labels.get( i ) );
				}
				return subLabels;
			}
			return new Vector();
		}
		return labels;	
	}
	
	/**
	 * Builds one custom-filled label per customised text, pairing entries by position and stopping
	 * at the shorter of the text and fill lists, so 5 texts and 3 fills give 3 labels.
	 */
	private List createColorByLegendLabels( )
	{
		List labels = new ArrayList( );
		ChartLegendColorByProperties prop = legend.getProperties( )
				.getColorByProperty( );
		List customLabels = prop.getCustomizedLabels( );
		ChartDataFilter filter = legend.getProperties( ).getLegendFilter( );
		if ( filter != null )
		{
			List list = new Vector( );
			for ( int i = 0; i < customLabels.size( ); i++ )
			{
				// The legend filter receives each text with its position, and its result replaces
				// the text before pairing.
				Object obj = filter.filter( customLabels.get( i ), i );
				list.add( obj );
			}
			customLabels = list;
		}
		List fillPatterns = prop.getIconFillPatterns( );

		if ( prop.getCustomizedLabels( ) != null
				&& prop.getIconFillPatterns( ) != null )
		{
			for ( int i = 0; i < customLabels.size( ) && i < fillPatterns.size( ); i++ )
			{
				ChartLegendLabel label = new ChartLegendLabel( customLabels.get( i ), true);
				label.setFillPattern( (ChartFillPattern) fillPatterns.get( i ) );
				labels.add( label );
			}
		}
		return labels;
	}
	
	/**
	 * Get the final label of the legend item. It considerd two modes of source data, 
	 * and executes corresponding label filter or filter.
	 * @param labels
	 * @param dataSet
	 * @param isGaugeBall
	 * @param isRadar
	 */
	void formatLegendLabels( List labels, ChartDataSet dataSet, boolean isGaugeBall, boolean isRadar )
	{	
		// Two modes exist: label mode clones the model's series or category filter chosen by chart
		// type, while the other mode applies the legend's own filter directly.
		ChartDataFilter filter = null;
		boolean labelMode;
		// Gauge ball and radar charts always use the legend's own filter, whatever the label
		// filter source says.
		if( isGaugeBall|| isRadar)
		{
			labelMode = false;
		}
		else
		{
			labelMode = legend.getProperties( ).getLabelFilterSource( ) == 0;
		}
		
		if ( labelMode )
		{
			int primtype = ChartTypeInfo.getPrimType(dataSet.
					getChartDataSetInfo().getChartType());
			int subtype = ChartTypeInfo.getSubType(dataSet.
					getChartDataSetInfo().getChartType());
			int effectType = ChartTypeInfo.getEffect(dataSet.
					getChartDataSetInfo().getChartType());
			switch( primtype )
			{
				case 0 :
				case 1 :
					if( subtype == 0 
						&& effectType == 0
						&& !dataSetModel.isOneGroup() )
					{
						filter = dataSetModel.getSeriesFilter();
						// The chosen filter is told whether it is filtering series or category
						// names before it is applied; this flag is set on the model's filter
						// itself, before the clone below.
						if(filter!=null)
						{
							filter.setUsedSeries( true );
						}
					}
					else if(dataSetModel.isOneGroupForBar()
							&& !dataSetModel.isSwapedGroups()
							&& dataSetModel.getData()!=null
							&& dataSetModel.getData().size()==1) 
					{
						filter = dataSetModel.getCategoryFilter();
						if(filter!=null){
							filter.setUsedCategory( true );
						}
					}
					else
					{
						if( !dataSetModel.isOneGroup() )
						{
							if( dataSetModel.isSwapGroup() )
							{
								filter = dataSetModel.getCategoryFilter();
								if(filter!=null){
									filter.setUsedCategory( true );
								}
							}
							else
							{
								filter = dataSetModel.getSeriesFilter();
								if(filter!=null){
									filter.setUsedSeries( true );
								}
							}
						}
					}
					break;
				case 2 :
				case 3 :
					if( !dataSetModel.isOneGroup() )
					{
						if( dataSetModel.isSwapGroup() )
						{
							filter = dataSetModel.getCategoryFilter();
							if(filter!=null){
								filter.setUsedCategory( true );
							}
						}
						else
						{
							filter = dataSetModel.getSeriesFilter();
							if(filter!=null){
								filter.setUsedSeries( true );
							}
						}
					}
					break;
				case 5 :
					filter = dataSetModel.getSeriesFilter();
					if(filter!=null){
						filter.setUsedSeries( true );
					}
					break;
				case 6 :
					if( !dataSetModel.isOneGroup() )
					{
						filter = dataSetModel.getSeriesFilter();
						if(filter!=null){
							filter.setUsedSeries( true );
						}
					}
					else
					{
						filter = dataSetModel.getCategoryFilter();
					}
					break;
				case 7 : 
					// Type 7 and unlisted types get a fresh default filter instead of one from the
					// data set model.
					filter = new ChartDataFilter();
					break;
				case 8 :
					if( !dataSetModel.isOneGroup() )
					{
						filter = dataSetModel.getSeriesFilter();
						if(filter!=null){
							filter.setUsedSeries( true );
						}	
					}
					else
					{
						filter = dataSetModel.getCategoryFilter();
					}					
					break;
				case 9 :
					if( !dataSetModel.isOneGroup() )
					{
						filter = dataSetModel.getSeriesFilter();
						if(filter!=null){
							filter.setUsedSeries( true );
						}		
					}
					else
					{
						filter = dataSetModel.getCategoryFilter();
					}					
					break;
				case 11 :
					filter = dataSetModel.getCategoryFilter();
					if(filter!=null){
						filter.setUsedCategory( true );
					}		
					break;
				default:
					filter = new ChartDataFilter();
			}	

			if( filter != null )
			{
				// Cloning keeps the data mapping settings copied below from being written into the
				// model's filter.
				ChartDataFilter df = (ChartDataFilter) filter.clone( );
				// Mapping settings are copied only when the legend filter names a non-empty
				// mapping file.
				if( legend.getProperties().getLegendFilter( ) != null
					&& legend.getProperties().getLegendFilter( ).getDataMappingFile( ) != null
					&& !legend.getProperties().getLegendFilter( ).getDataMappingFile( ).equals("") ) 
				{
					df.setDataMappingFile( legend.getProperties().getLegendFilter().
							getDataMappingFile() );
					df.setDataMappingManager( legend.getProperties().getLegendFilter().getDataMappingManager() );
				}
				for( int i = 0; i < labels.size(); i++ )
				{
					// The index passed to the filter is offset by the labels of earlier data sets,
					// so indexes continue across data sets.
					String label = df.filter(((ChartLegendLabel)labels.get(i)).
							getLabel( ), i +createLEDLegendLabels);
					((ChartLegendLabel)labels.get(i)).setLabel( label );
				}
			}
		}
		else
		{
			// This filter belongs to the legend properties and is not cloned, so the series and
			// category flags set below stay on it after this call.
			ChartDataFilter userFilter = legend.getProperties().getLegendFilter();

			int primtype = ChartTypeInfo.getPrimType(dataSet.
					getChartDataSetInfo().getChartType());
			int subtype = ChartTypeInfo.getSubType(dataSet.
					getChartDataSetInfo().getChartType());
			int effectType = ChartTypeInfo.getEffect( dataSet
					.getChartDataSetInfo( )
					.getChartType( ) );
			switch(primtype)
			{
				case 0:
				case 1:
					if( subtype == 0 
							&& effectType == 0
							&& !dataSetModel.isOneGroup() )
					{
						if( userFilter != null)
						{
							userFilter.setUsedSeries( true );
						}
					}
					else if(dataSetModel.isOneGroupForBar()
							&& !dataSetModel.isSwapedGroups()
							&& dataSetModel.getData()!=null
							&& dataSetModel.getData().size()==1)
					{
						if( userFilter != null )
						{
							userFilter.setUsedCategory( true );
						}
					}
					else
					{
						if( !dataSetModel.isOneGroup() )
						{
							if(dataSetModel.isSwapGroup())
							{
								if( userFilter != null ){
									userFilter.setUsedCategory( true );
								}
							}
							else{
								if( userFilter != null ){
									userFilter.setUsedSeries( true );
								}
							}
						}
					}
					break;
				case 2 :
				case 3 :
					if( !dataSetModel.isOneGroup() )
					{
						if(dataSetModel.isSwapGroup())
						{
							if( userFilter != null ){
								userFilter.setUsedCategory( true );
							}
						}
						else{
							if( userFilter != null ){
								userFilter.setUsedSeries( true );
							}
						}
					}
					break;
				case 5 :
					if( userFilter != null )
					{
						userFilter.setUsedSeries( true );
					}
					break;
				case 8:
					if( !dataSetModel.isOneGroup() )
					{
						if( userFilter != null ){
							userFilter.setUsedSeries( true );
						}
					}
					break;
				case 6 :
					if( !dataSetModel.isOneGroup() )
					{
						if( userFilter != null ){
							userFilter.setUsedSeries( true );
						}
					}
					break;
				case 9 :
					if( !dataSetModel.isOneGroup() )
					{
						if( userFilter != null ){
							userFilter.setUsedSeries( true );
						}
					}
					break;
				case 11 :
					if( userFilter != null )
					{
						userFilter.setUsedCategory( true );
					}
					break;
			}
			
			
			
			// For radar charts the roles are the reverse of other types: a swapped group marks
			// series use, otherwise category use.
			if ( isRadar && userFilter != null )
			{
				if(dataSetModel.isSwapGroup())
				{
					userFilter.setUsedSeries( true );
				}else
				{
					userFilter.setUsedCategory( true );
				}
			}
			if( userFilter != null )
			{
				for( int i=0; i<labels.size(); i++ )
				{
					String label = userFilter.filter(((ChartLegendLabel)labels.get(i)).
							getLabel( ),i + createLEDLegendLabels);
					((ChartLegendLabel)labels.get(i)).setLabel( label );
				}
			}
		}
	}
	
	
	/**
	 * It attempts to carry out a filter to add a const surfix to existed labels. 
	 * One difference between this filter and 
	 * ChartDataFilter is that it can get original double value and calculate the percent 
	 * the predefined label.
	 * @param dataSet
	 */
	void addLegendLabelSurfix( Chart1DDataSet dataSet )
	{
		// Does nothing unless labels were built and the data set has at least one original value;
		// it also returns early when neither values nor percentages are to be shown.
		if( dataSet == null || this.labels == null )
		{
			return;
		}
		
		Number[][] values = dataSet.getOriginValues();
		if( values == null || values.length < 1 || values[0].length < 1 )
		{
			return;
		}
		
		boolean isShowingValues = legend.getProperties().isShowValues();
		boolean isShowingPercent = legend.getProperties().isShowPercent();
		
		if( !isShowingValues && !isShowingPercent )
		{
			return;
		}
		
		int labelIndex = 0;
		int valueIndex = 0;
		
		// When scrolling, values start at the first visible label so each sum stays aligned with
		// the label it describes.
		if(legend.getProperties().getIsScroll() )
		{
			valueIndex = legend.getChartPlatform().getLegendLabelStart();
		}
		ChartDataFilter valueFormat = legend.getProperties().getValueFormat();
		ChartDataFilter percentFormat = legend.getProperties().getPercentFormat();
		
		double total = 0.0d;
		double[] sum = null;
		
		// Sums are built in one of three ways: a one-group bar chart uses the first row directly,
		// types other than 4 and 11 sum each row, and types 4 and 11 sum each column; for values
		// {{1,2},{3,4}} row sums are 3 and 7, column sums 4 and 6; null entries count as 0.
		if(dataSet.getModle().isOneGroupForBar())
		{
			sum = new double[values[0].length];
			for( int i = 0; i < sum.length; i++ )
			{
				sum[i] = (values[0][i]==null)?0:values[0][i].doubleValue();
				total+=(values[0][i]==null)?0:values[0][i].doubleValue();
			}
		}else if(ChartTypeInfo.getPrimType(dataSet.
				getChartDataSetInfo().getChartType()) != 4
				&& ChartTypeInfo.getPrimType(dataSet.
						getChartDataSetInfo().getChartType()) != 11)
		{
			sum = new double[values.length];
			for( int i = 0; i < sum.length; i++ )
			{
				sum[i] = 0d;
				for( int j = 0; j < values[i].length; j++ )
				{
					sum[i] += (values[i][j]==null)?0:values[i][j].doubleValue();
					total += (values[i][j]==null)?0:values[i][j].doubleValue();
				}
			}
		}
		else
		{
			sum = new double[values[0].length];
			for( int i = 0; i < sum.length; i++ )
			{
				sum[i] = 0d;
				for( int j = 0; j < values.length; j++ )
				{
					sum[i] += (values[j][i]==null)?0:values[j][i].doubleValue();
					total += (values[j][i]==null)?0:values[j][i].doubleValue();
				}
			}
		}
		
		// Percentages divide by the sum of absolute sums, so sums 30 and -10 give 75.0% and
		// -25.0%, while the total label keeps the signed total of 20.
		double totalAbsolute = 0d;
		
		if( sum != null )
		{
			for( int i=0; i<sum.length; i++)
			{
				totalAbsolute+=Math.abs(sum[i]);
			}
		}
		
		// Stops at whichever runs out first, the sums from the start index or the shown labels.
		for( int i=valueIndex, j=0; i<sum.length && j<this.labels.length; i++,j++)
		{
			String surfix = ":";
			if( isShowingValues )
			{
				if( valueFormat != null )
				{
					Double value = new Double( sum[i] );
					surfix += "  " + valueFormat.filter( value );
				}
				else
				{
					if(sum[i] == Math.floor(sum[i])) 	
					{
						DecimalFormat df = new DecimalFormat("##,###.###"); 
						surfix += "  " + df.format( sum[i] );
					}
					else
					{	
						DecimalFormat df = new DecimalFormat("##,###.###"); 
						surfix += "  " + df.format( sum[i] );
					}
				}
			}
			if( isShowingPercent )
			{
				if( percentFormat != null )
				{
					if( totalAbsolute != 0d )
					{
						Double percent = new Double( sum[i]/totalAbsolute );
						surfix += "  " + percentFormat.filter( percent );
					}
					else
					{
						Double percent = new Double( 0d );
						surfix += "  " + percentFormat.filter( percent );
					}
				}
				else
				{
					// Without a percent format the raw double is concatenated, so 30 of 40 shows
					// as 75.0%; a zero absolute total shows 0.0%.
					surfix += "  " + ( totalAbsolute != 0d ? sum[i]/totalAbsolute*100 : 0d ) + "%";
				}				
			}
			
			// The suffix starts with a colon, so a label A with sum 1234.5 and no formats becomes
			// "A:  1,234.5".
			this.labels[j].setText(this.labels[j].getText()+surfix);
		}
		
		//total label
		String surfix = legend.getProperties( ).getCustomerTotalLabel( );
		// A custom total caption gets a colon appended; without one, the fixed text is used.
		surfix = surfix != null ? surfix + ": " : "TotalValue: ";
		if(isShowingValues)
		{
			if( valueFormat == null )
			{	
				DecimalFormat df = new DecimalFormat("##,###.###"); 
				surfix += "  " + df.format( total );
			}
			else
			{
				surfix += "  " + valueFormat.filter(new Double(total));
			}
		}
		if( isShowingPercent )
		{
			if( percentFormat == null )
			{
				// The total always shows 100%, or the formatted value 1, and is not derived from
				// the sums.
				surfix += "  100" + "%";
			}
			else
			{
				surfix += "  " + percentFormat.filter(new Double(1));
			}
		}
		
		totalValueLabel = new ChartLabel( surfix );
		// Placed after every ordinary label, as its index is the count of ordinary labels.
		totalValueLabel.setLegendIndex( this.labels.length );
		legend.add( totalValueLabel );
			
	}
	
	/**
	 * Create labels for LED type.
	 * @return 
	 */
	List createLEDLegendLabels()
	{
		List labels = new ArrayList(); 
		List propertyLabels = chartPlatform.getLEDLegendLabels();
		// The fill array needs an entry for each label text, as fills are read by the same index.
		ChartFillPattern[] fills = chartPlatform.getLEDLegendFills();
		for ( int i=0; i<propertyLabels.size(); i++ )
		{
			// LED labels are custom-filled, so createLegendLabels skips indexing them and their
			// icons use these fills.
			ChartLegendLabel label = new ChartLegendLabel(propertyLabels.get(i),true);
			label.setFillPattern( fills[i] );
			labels.add(label);
		}
		return labels;
	}
	
	/**
	 * Returns an empty list when no gradient label properties exist; each label is initialised
	 * before it is returned so it is ready to add to the legend.
	 */
	List createGradientLabels( ChartLegendProperties legendProperties )
	{
		List labels = new Vector( );
		List gradientProperties = legendProperties.getColorByProperty( )
				.getGradientLabelsProperty( );
		if ( gradientProperties == null || gradientProperties.size( ) <= 0 )
			return labels;
		for ( int i = 0; i < gradientProperties.size( ); i++ )
		{
			ChartGradientLabelProperty labelProperty = (ChartGradientLabelProperty) gradientProperties.get( i );
			ChartGradientLabel label = new ChartGradientLabel( legendProperties, labelProperty );
			label.init( );
			labels.add( label );
		}
		return labels;
	}
}
