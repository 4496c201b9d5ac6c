/*
 * Fills crosstab grid cells with colors chosen by dimension depth, using the color table held in
 * CrosstabVariables. dealWithLogic reads the grid and the table, then makes two passes over every
 * cell: first by Y depth, then by X depth. Where both depths have a color, the X-depth color is
 * the one that remains.
 */
package jet.crosstab.layout.plogic;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import jet.crosstab.layout.CTTemplateField;
import jet.datastream.CTGridInfo;

public class DimensionColor extends CTAbstractP
{
	private Hashtable dimensionColors = null;
	public void	dealWithLogic()
	{
		if( JRLog.isTrace(6))
			JRLog.trace(6, "Crosstab layout engine start apply dimension color setting");

		Vector gridInfos = crosstab.getGridInfos();
		this.dimensionColors = ctps.getDimensionColorSetting();
		
		applyYDepthColors( gridInfos );
		applyXDepthColors( gridInfos );
		
		if( JRLog.isTrace(6))
			JRLog.trace(6, "Crosstab layout engine end apply dimension color setting");
	}

	private void applyXDepthColors( Vector gridInfos )
	{
		int len  = gridInfos.size();

		for( int i=0; i<len; i++ )
		{
			Vector v = (Vector) gridInfos.elementAt(i);
			
			int len_v = v.size();
			for( int j=0; j < len_v; j++ )
			{
				CTGridInfo g0 = (CTGridInfo) v.elementAt(j);
				CTTemplateField position = g0.getPosition();
				
				if( isColorable( position ) )
				{
					int xDepth = position.getXDepth();
					
					// The key has -1 in the Y-depth slot, so it matches only table entries keyed
					// by X depth alone; a cell with no matching entry keeps its current fill.
					CTTemplateField field = new CTTemplateField( (short) 1, xDepth, -1, 0);
					
					Color color = (Color) this.dimensionColors.get( field );
					if( color != null )
						g0.fillColor = color;
					
				}
				
			}
			
		}
	}
	/**
	 * A cell is skipped when its position is null or its key is 0; any other position can take a
	 * color.
	 */
	private boolean isColorable( CTTemplateField position )
	{
		if( position == null )
			return false;
		else if( position.getKey() == 0 )
			return false;
		else
			return true;
	}
	private void applyYDepthColors( Vector gridInfos )
	{
		int len  = gridInfos.size();

		for( int i=0; i<len; i++ )
		{
			Vector v = (Vector) gridInfos.elementAt(i);
			
			int len_v = v.size();
			for( int j=0; j < len_v; j++ )
			{
				CTGridInfo g0 = (CTGridInfo) v.elementAt(j);
				CTTemplateField position = g0.getPosition();
				
				if( isColorable( position ) )
				{
					int yDepth = position.getYDepth();
					
					// The mirror of the X pass, with -1 in the X-depth slot.
					CTTemplateField field = new CTTemplateField( (short) 1, -1, yDepth, 0 );
					
					Color color = (Color) this.dimensionColors.get( field );
					
					if( color != null )
					{
						g0.fillColor = color;
					}
				}
				
			}
			
		}
			
	}
	
	/**
	 * Nothing is prepared here; the color table is read in dealWithLogic.
	 */
	public void init()
	{
	}
	
	

}
