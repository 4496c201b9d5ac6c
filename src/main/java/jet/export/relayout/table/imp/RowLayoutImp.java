/*
 * Lays out one exported table row as a list of rectangle cells, each holding content cells that
 * place report objects relative to that rectangle. produceCells picks one of two passes over the
 * inherited cells list: a plain pass that clips every object to its own cell, or an expanding pass
 * that lets an object, or text that overflows its padding, spill into neighbouring blank cells,
 * which are joined by clearing the borders between them. The expanding pass collects each cell's
 * objects into an ExpandInfo that indexes them by left and right edge and records how far each one
 * sticks out. findLeftSpace and getRightNearObj then find how much room is free beside an object.
 * Results are read back through size and getRectCell.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Tool;
import jet.export.util.ExportingInfo;

class RowLayoutImp extends RowContainerImp implements RowLayout
{
	private List rectCells = new ArrayList( );
	private Tool tool;
	private ExportingInfo exportInfo;
	/**
	 * Rectangle being filled by buildExpandCells; mergeLeftBlanks and mergeRightBlanks clear its
	 * border, so it must be set before they run.
	 */
	private RectCellImp currentRect;

	public RowLayoutImp( ExportingInfo exportingInfo,
			Tool tool )
	{
		this.exportInfo = exportingInfo;
		this.tool = tool;
	}

	/**
	 * True selects the pass that lets objects spill into adjacent blank cells; false clips each
	 * object to its own cell. Both passes append to rectCells, so calling this twice adds the
	 * cells again.
	 */
	public void produceCells( boolean expand )
	{
		if ( expand )
			buildExpandCells( );
		else
			buildCells( );
	}

	public int size( )
	{
		return rectCells.size( );
	}

	/*
	 * ContentCell:坐标是相对于rectCell
	 */
	private void buildCells( )
	{
		// Each valid cell spans 0..width by 0..height in its own coordinates; each visible child
		// is clipped to that box, and children lying fully outside it are skipped.
		for ( int j = 0; j < cells.size( ); j++ )
		{
			CellWrapper cw = (CellWrapper) cells.get( j );
			if ( !cw.isValid( ) )
				continue;
			int rcX = 0;
			int rcR = rcX + cw.getWidth( );
			int rcY = 0;
			int rcB = rcY + cw.getHeight( );
			RectCellImp rci = cw.createRectInfo( );
			rectCells.add( rci );
			List cObjs = cw.getChildren( );
			for ( int i = 0; i < cObjs.size( ); i++ )
			{
				JRObjectResult obj = (JRObjectResult) cObjs.get( i );
				if ( !( obj instanceof JRVisiableResult ) )
					continue;
				JRVisiableResult ds = (JRVisiableResult) obj;
				// For field objects (type bit 0x100) that are not text fields, the render is
				// fetched here and the result is not kept.
				if ( ( obj.getObjectType( ) & 0x100 ) == 0x100 )
				{
					if ( !exportInfo.isTextField( (DSField) obj ) )
						exportInfo.getRender(
								(DSField) obj );
				}
				int dsX = ds.getX( );
				int dsY = ds.getY( );
				int dsR = dsX + ds.getWidth( );
				int dsB = dsY + ds.getHeight( );
				if ( dsX >= rcR || dsR <= rcX || dsY >= rcB || dsB <= rcY )
					continue;
				int cellX = dsX;
				int cellY = dsY;
				int contentX = 0;
				int contentY = 0;
				int cellWidth = ds.getWidth( );
				int cellHeight = ds.getHeight( );
				// Clipping example: dsX -10 and width 50 in a cell 30 wide gives cellX 0,
				// cellWidth 40 and contentX -10; then dsR 40 > 30 trims cellWidth to 30.
				if ( dsX < rcX )
				{
					cellX = 0;
					cellWidth += dsX;
					contentX = dsX;
				}
				if ( dsR > rcR )
				{
					cellWidth -= dsR - rcR;
				}
				if ( dsY < rcY )
				{
					cellY = 0;
					cellHeight += dsY;
					contentY = dsY;
				}
				if ( dsB > rcB )
				{
					cellHeight -= dsB - rcB;
				}
				ContentCellImp cci = new ContentCellImp( cellX,
						cellY,
						contentX,
						contentY,
						cellWidth,
						cellHeight,
						obj );
				cci.setIsExpand( false );
				rci.addCell( cci );
			}
		}
	}

	private List nullCells = new ArrayList( );

	/*
	 * 左边span back,右边span forward
	 */
	private void buildExpandCells( )
	{
		for ( int j = 0; j < cells.size( ); j++ )
		{
			CellWrapper cw = (CellWrapper) cells.get( j );
			if ( !cw.isValid( ) )
				continue;
			// Blank cells get no rectangle yet; they are held back so that neighbours can absorb
			// them, and are added after the loop.
			if ( cw.isNull( ) )
			{
				nullCells.add( cw );
				continue;
			}

			ExpandInfo expandInfo = createExpandInfo( cw );

			// Created before any merge call, because the merge methods clear this rectangle's
			// borders.
			currentRect = cw.createRectInfo( );
			// A merged cell never spills: objects lying wholly left of 0 or right of the cell
			// width are dropped, each width is cut by the parts sticking out, and objects starting
			// below the cell are skipped.
			if ( expandInfo.isMerged )
			{
				expandInfo.removeLeftObj( 0 );
				expandInfo.removeRightObj( cw.getWidth( ) );
				int cwH = cw.getHeight( );
				for ( int i = 0; i < expandInfo.size( ); i++ )
				{
					ExpandObj eo = expandInfo.get( i );
					JRVisiableResult obj = eo.getDSObj( );
					int w = obj.getWidth( );
					if ( eo.getLeftExp( ) > 0 )
						w -= eo.getLeftExp( );
					if ( eo.getRightExp( ) > 0 )
						w -= eo.getRightExp( );
					int dsY = obj.getY( );
					if ( dsY >= cwH )
						continue;
					int d = dsY + obj.getHeight( ) - cwH;
					int h;
					if ( d > 0 )
						h = obj.getHeight( ) - d;
					else
						h = obj.getHeight( );
					// A negative x or y becomes a content offset: the cell starts at 0 and the
					// content is shifted by the negative amount, which also shortens the height.
					ContentCellImp cci = new ContentCellImp( Math.max( obj.getX( ), 0 ),
							Math.max( dsY, 0 ),
							Math.min( obj.getX( ), 0 ),
							Math.min( dsY, 0 ),
							w,
							h + Math.min( dsY, 0 ),
							obj );
					currentRect.addCell( cci );
				}

				rectCells.add( currentRect );
				continue;
			}

			// lm and rm are the widths of blank cells actually joined on each side. Each merge
			// takes whole cells until the requested width is reached, so they may exceed
			// expandInfo.left or expandInfo.right.
			int lm = 0;
			int rm = 0;
			if ( expandInfo.left > 0 )
			{
				lm = mergeLeftBlanks( j, expandInfo.left );
			}
			if ( expandInfo.right > 0 )
			{
				rm = mergeRightBlanks( j, expandInfo.right );
			}
			// With the row now extended by lm on the left and rm on the right, objects ending
			// before -lm or starting after width + rm are discarded.
			expandInfo.removeLeftObj( -lm );
			expandInfo.removeRightObj( cw.getWidth( ) + rm );

			for ( int i = 0; i < expandInfo.size( ); i++ )
			{
				ExpandObj eo = expandInfo.get( i );
				JRVisiableResult obj = eo.getDSObj( );
				DSField ds = null;
				boolean isExpand = false;
				int x = 0;
				int contentX = 0;
				int y = 0;
				int contentY = 0;
				int w = obj.getWidth( );
				y = obj.getY( );
				int ctx = 0;
				int h = obj.getHeight( );

				// The object already reaches the left edge (leftExp = -x >= 0). With blanks merged
				// it may spill into them. If it sticks out further than lm it is clipped at -lm;
				// for example, leftExp 30 and lm 20 give x -20, contentX -10 and a width cut by
				// 10. Otherwise it is widened by its left text overflow, limited to the blank room
				// lm - leftExp.
				if ( eo.getLeftExp( ) >= 0 )
				{
					if ( lm > 0 )
					{
						isExpand = true;
						if ( eo.getLeftExp( ) > lm )
						{
							w -= eo.getLeftExp( ) - lm;
							x = 0 - lm;
							contentX = lm - eo.getLeftExp( );
						}
						else
						{
							ctx = 0;
							int lc = eo.getLeftContentExp( );
							if ( lc > 0 )
							{
								if ( lc + eo.getLeftExp( ) < lm )
									ctx = lc;
								else
									ctx = lm - eo.getLeftExp( );
							}
							x = -ctx - eo.getLeftExp( );
							contentX = ctx;
							w += ctx;
						}
					}
					else
					{
						// No blank room: clip at the cell's left edge and shift the content left
						// by leftExp.
						x = 0;
						w -= eo.getLeftExp( );
						contentX = -eo.getLeftExp( );
					}
				}
				else
				{
					// The object starts inside the cell; only text needing more left room than its
					// padding gives (lc) can move its start leftward.
					x = obj.getX( );
					contentX = 0;
					int lc =  eo.getLeftContentExp( );
					if ( lc > 0 )
					{
						SpaceInfo si = expandInfo.findLeftSpace( eo, i );
						int d = si.space;
						// A neighbour touches it or lies nearer than the cell edge: extend by at
						// most the free gap, capped at lc.
						if ( si.hasObject )
						{
							if ( d > lc )
								d = lc;
							contentX = d;
							x -= d;
							w += d;
						}
						else
						{
							// Open space runs up to the cell edge. If that space is short of lc,
							// further blank cells on the left are merged for the rest, and only
							// the part lm covers is added.
							if ( d >= lc )
							{
								contentX = lc;
								x = d - lc;
							}
							else
							{
								int temp = lc - d;
								if ( temp > lm )
								{
									int mx = mergeLeftBlanks( j, temp );
									if ( mx > lm )
										lm = mx;
								}
								if ( lm > 0 )
									isExpand = true;
								if ( temp > lm )
									temp -= lm;
								else
									temp = 0;
								contentX = lc - temp;
								x -= contentX;
							}
							w += contentX;
						}
					}
				}
				// Mirror of the left side for objects reaching past the right edge: clip the
				// excess when rm is shorter, otherwise grow by the right text overflow up to the
				// rm boundary; with no blanks merged, clip at the edge.
				int r = 0;
				if ( eo.getRightExp( ) > 0 )
				{
					if ( rm > 0 )
					{
						isExpand = true;
						if ( rm < eo.getRightExp( ) )
							w -= eo.getRightExp( ) - rm;
						else
						{
							if ( eo.getRightContentExp( ) > 0 )
							{
								r = eo.getRightContentExp( );
								if ( r + eo.getRightExp( ) > rm )
									w += rm - eo.getRightExp( );
								else
									w += r;
							}
						}
					}
					else
						w -= eo.getRightExp( );
				}
				else
				{
					// The object ends inside the cell but its text overflows right by r. The loop
					// walks left-edge groups from its right edge rightwards. The first group
					// holding an object that overlaps it vertically limits growth to the gap,
					// capped at r. A group already r or more away ends the search with no blocker.
					r = eo.getRightContentExp( );
					if ( r > 0 )
					{
						List nos = expandInfo.getRightNearObj( eo.getRightX( ) );
						int d = 0;
						if ( nos != null )
						{
							boolean isFind = false;
							int y1 = eo.getY( );
							int y2 = eo.getDSObj( ).getHeight( ) + y1;
							while ( nos != null )
							{
								for ( int i1 = 0; i1 < nos.size( ); i1++ )
								{
									ExpandObj eo1 = (ExpandObj) nos.get( i1 );
									int eoY1 = eo1.getY( );
									int eoY2 = eoY1
											+ eo1.getDSObj( ).getHeight( );
									if ( eoY1 <= y2 && eoY2 >= y1 )
									{
										isFind = true;
										d = eo1.getX( ) - eo.getRightX( );
										break;
									}
								}
								if ( isFind )
								{
									if ( d > r )
										d = r;
									break;
								}
								else
								{
									ExpandObj eo1 = (ExpandObj) nos.get( 0 );
									int d1 = eo1.getX( ) - eo.getRightX( );
									if ( d1 >= r )
									{
										nos = null;
										d = r;
										break;
									}
									else
										nos = expandInfo.getRightNearObj( eo1.getX( ) + 1 );
								}
							}
						}
						// No blocker: use the room left inside the cell first, then merge right
						// blank cells for the remainder. For example, r 30 with 10 of room adds 10
						// and asks for 20 more, of which at most rm is added.
						if ( nos == null )//表示右边不存在要遮挡的对象
						{
							int c = cw.getWidth( ) - eo.getRightX( );
							if ( c < r )
							{
								w += c;
								int temp = r - c;
								if ( temp > rm )
								{
									int mx = mergeRightBlanks( j, temp );
									if ( mx > rm )
										rm = mx;
								}
								if ( rm > 0 )
									isExpand = true;
								if ( temp <= rm )
									w += temp;
								else
									w += rm;
							}
							else
								w += r;
						}
						else
						{
							w += d;
						}
					}
				}

				// Vertically the object is clipped to the cell: a negative y becomes a content
				// offset, and the height runs from max(y, 0) to min(y + height, cell height).
				if ( eo.getY( ) < 0 )
				{
					y = 0;
					contentY = eo.getY( );
				}
				else
				{
					y = eo.getY( );
					contentY = 0;
				}
				int top = eo.getY( ) > 0 ? eo.getY( ) : 0;
				int H = cw.getHeight( ) > ( eo.getY( ) + h ) ? eo.getY( ) + h
						: cw.getHeight( );
				ContentCellImp cci = new ContentCellImp( x,
						y,
						contentX,
						contentY,
						w,
						H - top,
						obj );
				cci.setIsExpand( isExpand );
				currentRect.addCell( cci );
			}

			rectCells.add( currentRect );
		}
		// Held-back blank cells become plain rectangles. Each is inserted at index 0, so they come
		// before the others and end up in reverse of their row order.
		for ( int i = 0; i < nullCells.size( ); i++ )
		{
			CellWrapper cw = (CellWrapper) nullCells.get( i );
			currentRect = cw.createRectInfo( );
			rectCells.add( 0, currentRect );
		}
	}

	/**
	 * Walks left from start over consecutive valid blank cells, clearing the border between each
	 * joined pair. It stops at a merged or non-blank cell, or once the total width reaches
	 * defaultMerge. Returns the width gathered, which is zero when no blank cell adjoins.
	 */
	private int mergeLeftBlanks( int start, int defaultMerge )
	{
		int blankWidth = 0;
		CellWrapper cw = null;
		for ( int i = start - 1; i >= 0; i-- )
		{
			cw = (CellWrapper) cells.get( i );
			if ( cw.isMerged( ) )
				break;
			if ( cw.isValid( ) && cw.isNull( ) )
			{
				blankWidth += cw.getWidth( );
				cw.setNoRightBorder( );
				if ( i + 1 == start )
					currentRect.setNoLeftBorder( );
				cw = (CellWrapper) cells.get( i + 1 );
				cw.setNoLeftBorder( );
			}
			else
				break;
			if ( blankWidth >= defaultMerge )
				break;
		}
		return blankWidth;
	}

	/**
	 * Right-hand mirror of mergeLeftBlanks.
	 */
	private int mergeRightBlanks( int start, int defaultMerge )
	{
		int blankWidth = 0;
		CellWrapper cw = null;
		for ( int i = start + 1; i < cells.size( ); i++ )
		{
			cw = (CellWrapper) cells.get( i );
			if ( cw.isMerged( ) )
				break;
			if ( cw.isValid( ) && cw.isNull( ) )
			{
				blankWidth += cw.getWidth( );
				cw.setNoLeftBorder( );
				if ( i - 1 == start )
					currentRect.setNoRightBorder( );
				cw = (CellWrapper) cells.get( i - 1 );
				cw.setNoRightBorder( );
			}
			else
				break;
			if ( blankWidth >= defaultMerge )
				break;
		}
		return blankWidth;
	}

	/**
	 * Collects the exported objects that overlap the cell vertically. leftExp and rightExp are how
	 * far each one sticks out past the left and right edge, negative when inside. In a merged
	 * cell, objects without horizontal overlap are skipped. In other cells, a text field whose
	 * render reports exactly one line also records how much more room its text needs: left padding
	 * minus the line's start, and the render's right overflow plus right padding.
	 */
	private ExpandInfo createExpandInfo( CellWrapper cw )
	{
		ExpandInfo ei = new ExpandInfo( );
		ei.setIsMerged( cw.isMerged( ) );
		List cObjs = cw.getChildren( );
		DSField field = null;
		boolean isT = false;
		int cObjSize = cObjs.size( );
		int rcX = 0;
		int rcY = 0;
		int rcR = cw.getWidth( );
		int rcB = cw.getHeight( );
		for ( int i = 0; i < cObjSize; i++ )
		{
			JRObjectResult obj = (JRObjectResult) cObjs.get( i );
			isT = false;
			if ( !tool.isExport( obj ) )
				continue;
			JRVisiableResult ds = (JRVisiableResult) obj;
			int objType = obj.getObjectType( );
			if ( ( objType & 0x100 ) == 0x100 )
			{
				if ( !exportInfo.isTextField( (DSField) ds ) )
				{
					exportInfo.getRender(
							(DSField) obj );
					isT = false;
				}
				else
					isT = true;
			}
			int dsX = ds.getX( );
			int dsY = ds.getY( );
			int dsR = dsX + ds.getWidth( );
			int dsB = dsY + ds.getHeight( );
			if ( dsY >= rcB || dsB <= rcY )
				continue;
			int leftExp = rcX - dsX;
			int rightExp = dsR - rcR;
			ExpandObj eo = null;
			if ( cw.isMerged( ) )
			{
				if ( dsX >= rcR || dsR <= rcX )
				{
					continue;
				}
				eo = new ExpandObj( dsX, dsY, ds );
			}
			else
			{
				eo = new ExpandObj( dsX, dsY, ds );
				if ( isT && ( objType & 0x100 ) == 0x100 )
				{
					field = (DSField) obj;
					Render render = exportInfo.getRender(
							field );
					if ( render instanceof RenderText )
					{
						RenderText rt = (RenderText) render;
						int[][] pos = rt.getEveryLinePos( );
						if ( pos != null && pos.length == 1 )
						{
							int d = tool.getLeftPadding( field );
							if ( pos[0][0] < d )
							{
								eo.setLeftContentExp( d - pos[0][0] );
							}
							d = render.getRightOverflow( ) + tool.getRightPadding( field );
							if ( d > 0 )
								eo.setRightContentExp( d);
						}
					}

				}
			}
			eo.setLeftExp( leftExp );
			eo.setRightExp( rightExp );
			ei.addObj( eo );
		}
		return ei;
	}

	/**
	 * One object of a cell, with its position when captured and how far it and its text reach
	 * beyond each cell edge.
	 */
	class ExpandObj
	{

		private int leftExp = 0;
		private int rightExp = 0;
		private int leftContentExp = 0;
		private int rightContentExp = 0;
		private JRVisiableResult dsObj;
		private int x;
		private int y;

		ExpandObj( int x, int y, JRVisiableResult dsObj )
		{
			this.x = x;
			this.y = y;
			this.dsObj = dsObj;
		}

		int getX( )
		{
			return x;
		}

		int getRightX( )
		{
			return x + dsObj.getWidth( );
		}

		int getY( )
		{
			return y;
		}

		void setLeftExp( int exp )
		{
			this.leftExp = exp;
		}

		void setRightExp( int exp )
		{
			this.rightExp = exp;
		}

		void setLeftContentExp( int exp )
		{
			this.leftContentExp = exp;
		}

		void setRightContentExp( int exp )
		{
			this.rightContentExp = exp;
		}

		int getLeftExp( )
		{
			return leftExp;
		}

		int getRightExp( )
		{
			return rightExp;
		}

		int getLeftContentExp( )
		{
			return leftContentExp;
		}

		int getRightContentExp( )
		{
			return rightContentExp;
		}

		JRVisiableResult getDSObj( )
		{
			return dsObj;
		}
	}

	class SpaceInfo
	{

		int space;
		boolean hasObject = false;
	}

	/**
	 * Objects of one cell, indexed by sorted distinct left and right edges; left and right hold
	 * the widest spill needed on each side.
	 */
	class ExpandInfo
	{

		int left = 0;
		int right = 0;
		private List expandObjs = new ArrayList( );
		private Vector leftXs = new Vector( );
		private Vector rightXs = new Vector( );
		private Hashtable leftObjMap = new Hashtable( );
		private Hashtable rightObjMap = new Hashtable( );
		boolean isMerged;

		void addObj( ExpandObj eo )
		{
			// Text overflow only counts for a side the object already reaches, so an object lying
			// inside the cell adds nothing to left or right.
			int l = eo.getLeftExp( );
			int r = eo.getRightExp( );
			if ( l >= 0 )
				l += eo.getLeftContentExp( );
			if ( l > left )
				left = l;
			if ( r >= 0 )
				r += eo.getRightContentExp( );
			if ( r > right )
				right = r;
			Integer x = eo.getX( );
			// Insertion keeps leftXs ascending, which getRightNearObj relies on.
			if ( !leftXs.contains( x ) )
			{
				int i = 0;
				for ( ; i < leftXs.size( ); i++ )
				{
					Integer node = (Integer) leftXs.get( i );
					if ( x.intValue( ) < node.intValue( ) )
						break;
				}
				leftXs.insertElementAt( x, i );
			}

			x = eo.getRightX( );
			if ( !rightXs.contains( x ) )
			{
				int i = 0;
				for ( ; i < rightXs.size( ); i++ )
				{
					Integer node = (Integer) rightXs.get( i );
					if ( x.intValue( ) < node.intValue( ) )
						break;
				}
				rightXs.insertElementAt( x, i );
			}

			x = eo.getX( );
			List xList = (List) leftObjMap.get( x );
			if ( xList == null )
			{
				xList = new ArrayList( );
				leftObjMap.put( x, xList );
			}
			xList.add( eo );

			x = eo.getRightX( );
			xList = (List) rightObjMap.get( x );
			if ( xList == null )
			{
				xList = new ArrayList( );
				rightObjMap.put( x, xList );
			}
			xList.add( eo );
			expandObjs.add( eo );
		}

		/**
		 * Finds the free room to the left of obj, starting from its distance to the cell edge.
		 * Other objects count only if they share its vertical band: their tops and bottoms are
		 * both within 120 of obj's, or one's top or bottom lies inside the other's span at least
		 * 120 from the matching edge. A banded object reaching obj's left edge gives space 0 and
		 * clears both facing text overflows. Otherwise the nearest gap wins, further reduced by
		 * those neighbours' own right text overflow but never below 0.
		 */
		SpaceInfo findLeftSpace( ExpandObj obj, int index )
		{
			JRVisiableResult MR = obj.getDSObj( );
			int w = MR.getX( );
			int L = MR.getX( );
			int T = MR.getY( );
			int R = L + MR.getWidth( );
			int B = T + MR.getHeight( );
			final int THRESHOLD = 120;
			ArrayList v = new ArrayList( );
			boolean dis = false;
			for ( int i = 0; i < expandObjs.size( ); i++ )
			{
				if ( i == index )
					continue;
				ExpandObj eo = (ExpandObj) expandObjs.get( i );
				JRVisiableResult node = eo.getDSObj( );
				int l = node.getX( );
				int r = l + node.getWidth( );
				int t = node.getY( );
				int b = t + node.getHeight( );
				int top = Math.abs( t - T );
				int bottom = Math.abs( B - b );
				if ( ( top <= THRESHOLD && bottom <= THRESHOLD )
						|| ( t >= T + THRESHOLD && t <= B )
						|| ( b <= B - THRESHOLD && b >= T )
						|| ( T >= t + THRESHOLD && T <= b )
						|| ( B <= b - THRESHOLD && B >= t ) )
				{
					if ( l < L )
					{
						if ( r >= L )
						{
							dis = true;
							w = 0;
							eo.setRightContentExp( 0 );
							obj.setLeftContentExp( 0 );
						}
						else
							v.add( eo );
					}
				}
			}
			if ( !dis )
			{
				for ( int j = 0; j < v.size( ); j++ )
				{
					ExpandObj eo = (ExpandObj) v.get( j );
					JRVisiableResult node = eo.getDSObj( );
					int d = L - ( node.getX( ) + node.getWidth( ) );
					if ( d < w )
					{
						w = d;
						dis = true;
					}
					if ( eo.getRightContentExp( ) <= 0 )
					{
						v.remove( j );
						j--;
					}
				}

				if ( v.size( ) > 0 )
				{
					for ( int j = 0; j < v.size( ); j++ )
					{
						ExpandObj eo = (ExpandObj) v.get( j );
						JRVisiableResult node = eo.getDSObj( );
						int r = eo.getRightContentExp( );
						int d = L
								- ( node.getX( ) + node.getWidth( ) + r );
						if ( d < 0 )
							d = 0;
						if ( d >= w )
						{
							v.remove( j );
							j--;
						}
						else
						{
							w = d;
						}
					}
				}
			}
				SpaceInfo si = new SpaceInfo( );
				si.space = w;
				si.hasObject = dis;
			return si;

	}

		void setIsMerged( boolean isMerged )
		{
			this.isMerged = isMerged;
		}

		int size( )
		{
			return this.expandObjs.size( );
		}

		ExpandObj get( int index )
		{
			return (ExpandObj) expandObjs.get( index );
		}

		/**
		 * Drops objects whose right edge lies left of rx; for example, rx -20 removes one ending
		 * at -25.
		 */
		void removeLeftObj( int rx )
		{
			for ( int i = rightXs.size( ) - 1; i >= 0; i-- )
			{
				Integer x = (Integer) rightXs.get( i );
				if ( x.intValue( ) < rx )
				{
					rightXs.remove( i );
					List xList = (List) rightObjMap.remove( x );
					for ( int j = 0; j < xList.size( ); j++ )
						expandObjs.remove( xList.get( j ) );
				}
			}
		}

		/**
		 * Drops objects whose left edge lies right of lx.
		 */
		void removeRightObj( int lx )
		{
			for ( int i = leftXs.size( ) - 1; i >= 0; i-- )
			{
				Integer x = (Integer) leftXs.get( i );
				if ( x.intValue( ) > lx )
				{
					leftXs.remove( i );
					List xList = (List) leftObjMap.remove( x );
					for ( int j = 0; j < xList.size( ); j++ )
						expandObjs.remove( xList.get( j ) );
				}
			}
		}

		/**
		 * Returns the objects sharing the smallest left edge at or right of x, or null when there
		 * are none.
		 */
		List getRightNearObj( int x )
		{
			for ( int i = 0; i < leftXs.size( ); i++ )
			{
				Integer n = (Integer) leftXs.get( i );
				if ( n.intValue( ) >= x )
					return (List) leftObjMap.get(
							n );
			}
			return null;
		}
	}

	public RectCellImp getRectCell( int i )
	{
		return (RectCellImp) rectCells.get( i );
	}
	
	public int getY()
	{
		return rowy;
	}
	
	public int getWidth()
	{
		return roww;
	}
	
	/**
	 * Clears the inherited state first, then releases both lists.
	 */
	public void clear()
	{
		super.clear();
		if ( rectCells != null )
		{
			rectCells.clear( );
			rectCells = null;
		}
		nullCells = null;
	}

	/**
	 * Places one object inside a rectangle cell. cellX and cellY position the visible box.
	 * contentX and contentY offset the content relative to that box and are negative when clipped
	 * on that side. expand marks boxes that spill into merged blank cells.
	 */
	class ContentCellImp implements ContentCell
	{

		private int cellX;
		private int cellY;
		private int contentX;
		private int contentY;
		private int width;
		private int height;
		private JRObjectResult simpleObject;
		private RectCell parent;
		private boolean expand;

		ContentCellImp( int sX, int sY, int cX, int cY, int w, int h,
				JRObjectResult sobj )
		{
			cellX = sX;
			cellY = sY;
			contentX = cX;
			contentY = cY;
			width = w;
			height = h;
			simpleObject = sobj;
		}

		public int getContentX( )
		{
			return contentX;
		}

		public JRObjectResult getSimpleObject( )
		{
			return simpleObject;
		}

		public int getX( )
		{
			return cellX;
		}

		public int getY( )
		{
			return cellY;
		}

		public int getWidth( )
		{
			return width;
		}

		public int getHeight( )
		{
			return height;
		}

		public int getContentY( )
		{
			return contentY;
		}

		public boolean isExpand( )
		{
			return expand;
		}

		void setIsExpand( boolean t )
		{
			this.expand = t;
		}

		public RectCell getParent( )
		{
			return parent;
		}

		public void setParent( RectCell p )
		{
			this.parent = p;
		}

	}
}
