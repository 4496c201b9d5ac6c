/*
 * Shows a drill-down report viewer in its own frame, inside a gray paint board with separate
 * horizontal and vertical scroll bars. The constructor only stores the communicator, data stream,
 * page and member name. initViewer, reached through getDrillDownViwer, builds the viewer, sizes it
 * from the stream's page area, assembles the sheet panel, shows the frame and starts a timer that
 * fires once. Bar movements go through Scroller to the painter's scrolls call. ViewerLayout
 * decides which bars are visible and where the viewer sits. The timer callback and the layout
 * share viewerSize, isFinished and the bar values.
 */
package jet.swingviewer;

import guitools.toolkit.TPaintBoard;
import guitools.toolkit.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.Timer;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.thinviewer.JReportDrillDownViewer;
import jet.thinviewer.viewerSizeChangedListener;

public class DrillDownView extends JFrame implements viewerSizeChangedListener{

  private static final int VERTICAL = 1;
  private static final int VALUE_3 = 3;
  private static final int VALUE_4 = 4;
    
  /**
   * Margin kept around the viewer on each side; it is added twice to every scroll maximum and
   * content-fit test.
   */
  int HGAP = 5, VGAP = 5;

  protected ImageIcon titleImage = null;
  Communicator  communicator ;
  private DataStream   dataStream ;
  private String       groupBy;
  Timer timer = null;

  JPanel sheet;
  JScrollBar vsb = new JScrollBar(VERTICAL), 
    hsb = new JScrollBar(JScrollBar.HORIZONTAL);
  DSPage dspage;

  protected JReportDrillDownViewer drillDownViewer;
  TPaintBoard painter = new TPaintBoard();

  boolean bInApplet = false;
  /**
   * Written by the timer from the engine state and set true at the end of every layout pass; while
   * true, the layout reloads viewerSize from the viewer's real size.
   */
  boolean isFinished = false;
  Scroller scroller;
  
   /**
    * First set from raw page-area units divided by 10, then replaced by the viewer's pixel size in
    * the timer callback and in layout.
    */
   Dimension viewerSize;
   
   //-----------------------------------------------------------------------------------------
   public DrillDownView( final Communicator communicator, DataStream interDataStream, 
                                  DSPage page, String selectMemberName, boolean bInBrowser ){ 	   
   	   // The member name becomes the frame title. No viewer exists yet, so the layout, scroll and
   	   // timer code, which all dereference drillDownViewer, may run only after initViewer.
   	   super( selectMemberName );
   	   this.communicator            = communicator;
   	   this.dataStream              = interDataStream;
   	   this.dspage                  = page;
   	   this.groupBy                 = selectMemberName;
   	   this.bInApplet               = bInBrowser;
   	   setBounds(20, 20, 800, 400);
   	   
   	   Container container = getContentPane();
	   container.setLayout( new BorderLayout() );    
   }
   //------------------------------------------------------------------------------------------
    public void setViewer( JReportDrillDownViewer viewer ) {
  	     // A viewer set here is replaced when getDrillDownViwer runs initViewer.
  	     drillDownViewer = viewer;
         viewer.setLocation(HGAP, VGAP);
    }
   
    public JReportDrillDownViewer getDrillDownViwer()
    {
   	   	// Each call builds a new viewer from the stored page, group name and stream.
   	   	initViewer( dspage,groupBy,dataStream);
   	   	return drillDownViewer;
    }
    public void initViewer(DSPage page, String drillAreaName, DataStream ds) {
  
        // viewer with fixed insets and a shadowed border
   	   	drillDownViewer = new JReportDrillDownViewer(ds, drillAreaName){
            // The wider bottom and right insets (5 versus 1) leave room for the shadow painted
            // below.
            public Insets getInsets(){
              return new Insets(1, 1, 5, 5) ;
            }
          public void paint(Graphics g) {
			super.paint(g);

			Dimension d = getSize();

			// border
			g.setColor(Color.black);
			// The loop runs once with i = 0. For a 200x100 viewer it draws a rectangle at 0,0 of
			// size 194x94.
			for (int i = 0; i < 1; i++)
				g.drawRect(i, i, d.width - 4 - 2 * i - 2,
						 d.height - 4 - 2 * i - 2);

			// shadow
			g.setColor(Color.black);
			// Bottom shadow: a band 4 pixels tall from x = 3, starting at y = d.height - 5; for
			// height 100 that is rows 95 to 98.
			g.fillRect(3, d.height - 4 - 1, d.width - 3 - 1, 4);
			// Right shadow: a band 4 pixels wide starting at x = d.width - 5, running down from y
			// = 3.
			g.fillRect(d.width - 4 - 1, 3, 4, d.height - 3 - 1);

		}
       };
       
       drillDownViewer.setCurPage( page );        
       // The page area is in report units; it is converted to pixels at the communicator's
       // resolution to give the viewer its bounds.
       Rectangle pageArea = ds.getPageArea();
       // page content size
       drillDownViewer.setBounds(0, 0, Unit.convertUnitToPixel(pageArea.width, communicator.getResolution()),
               Unit.convertUnitToPixel(pageArea.height, communicator.getResolution()));
	   // This first estimate divides unconverted units by 10; the timer and the layout later
	   // replace it with the viewer's pixel size.
	   viewerSize = new Dimension(pageArea.width/10, pageArea.height/10);
       
       painter.add(drillDownViewer);
	   painter.setBackground(Color.gray);
	   // One Scroller listens to both bars, so moving either bar recomputes both offsets.
	   scroller = new Scroller();
	   hsb.addAdjustmentListener(scroller);
	   vsb.addAdjustmentListener(scroller);

	   // A new JPanel uses FlowLayout, so the BorderLayout constraints below do not place
	   // anything; ViewerLayout, installed below, sets the painter and bar bounds itself.
	   sheet = new JPanel();
	   sheet.add(painter, BorderLayout.CENTER);
	   sheet.add(vsb, BorderLayout.EAST);
	   sheet.add(hsb, BorderLayout.SOUTH);
	   sheet.setBackground(Color.gray);
	   // viewer
	   Rectangle viewerRect = drillDownViewer.getViewerArea();
       painter.add(drillDownViewer);
	   painter.setBackground(Color.gray);

       getContentPane().add(sheet);

 	   drillDownViewer.runThread();
       sheet.setBounds(5, 5, viewerRect.width , viewerRect.height );
	   // From here on every validation of the sheet runs ViewerLayout.layoutContainer.
	   sheet.setLayout(new ViewerLayout());
       sheet.setBounds(15,15,viewerRect.width, viewerRect.height);
	   // Showing the frame triggers the first layout pass; the timer then corrects the scroll
	   // maxima once the viewer has its real size.
	   this.show();
	   startTime();	   
    }
    /********************************************************************/
    public Communicator getCommunicator(){ return communicator ; };
    public void refresh(){
    	
    	int  resolution = communicator.getResolution() ;
    	DataStream ds;
    	try {
	         // Reads data stream 0 and converts its page area to pixels in a local rectangle. A
	         // JRStopEngineException is printed and the method returns.
	         ds = (DataStream)communicator.getDataStream(0);
	         Rectangle area = ds.getPageArea();          
      	  
	         area.x      = Unit.convertUnitToPixel( area.x, resolution );
	         area.y      = Unit.convertUnitToPixel( area.y, resolution );
	         area.width  = Unit.convertUnitToPixel( area.width, resolution );
	         area.height = Unit.convertUnitToPixel( area.height, resolution );                    
         } catch (JRStopEngineException e) {
            e.printStackTrace();
         }
  }
  
  public boolean setTitleImage( ImageIcon image )
  {
  	   // A null image leaves the icon unchanged and returns false.
  	   if( image != null )
  	   {
  		   	 titleImage = image;
  		   	 setIconImage( image.getImage());
  		   	 return true;
  	   }
  	   return false;
  }
   public void setCommunicator( Communicator cmtor )
   {
   	      communicator = cmtor; 
   }
   
   public void setDataStream( DataStream interDataStream )
   {
   	      // The stored stream and group name are read only by getDrillDownViwer on its next
   	      // initViewer.
   	      dataStream = interDataStream;
   }
   
   public void setGroupBy( String selectName )
   {
   	      groupBy = selectName;
   }
   public void setScrollPosition( int x, int y )
   {
   	  // JScrollBar clamps each value to its range and fires an adjustment event when the value
   	  // changes, so Scroller moves the painter.
   	  hsb.setValue( x );
   	  vsb.setValue( y );
   }
   /* viewerSizeChangedListener */
  public void viewerSizeChanged(Dimension siz){
    // The size argument is ignored; revalidating reruns ViewerLayout, which reads the viewer's
    // current size.
    invalidate();
    validate();
  }
  public void changeContentsSize(){
    // Caps each bar's maximum size at the viewer's extent, with 25 pixels of thickness.
    hsb.setMaximumSize( new Dimension( 
                (int)drillDownViewer.getSize().getWidth(),25 ));
    vsb.setMaximumSize( new Dimension( 
                 25, (int)drillDownViewer.getSize().getHeight()));    
  }
  /**
   * Same as setScrollPosition, then updates the bars' maximum sizes.
   */
  public void  scrolls( int x,  int y ){
  	  hsb.setValue( x );
   	  vsb.setValue( y );
   	  changeContentsSize();
  }
  public int[] getScrollPosition(){
  	// Index 0 holds the horizontal value and index 1 the vertical.
  	int[] pos = new int[2];
  	pos[0] = hsb.getValue();
  	pos[1] = vsb.getValue();
  	return pos;
  }
  private synchronized void startTime(){
  	timer = new Timer( 1000, new ActionListener(){
  		public void actionPerformed( ActionEvent e ){
  			// The engine state is refreshed on every fire, before the null check.
  			isFinished = communicator.isEngineFinished();
  			if( timer != null ){
  			    viewerSize = drillDownViewer.getSize();
  				// The range covers the content plus both gaps: a viewer 600 pixels high with VGAP
  				// 5 gives a maximum of 610.
  				vsb.setMaximum(viewerSize.height + 2 * VGAP);
				hsb.setMaximum(viewerSize.width + 2 * HGAP);
   				drillDownViewer.reload();
  				// Stopping the timer and clearing the field makes this block run only once.
  				timer.stop();
  				timer = null;
  			}
  		}
  	});
  	
  	timer.start();
  
  }
  // give scroll reaction to viewer
  class Scroller implements AdjustmentListener {

		public void adjustmentValueChanged(AdjustmentEvent e) {
			
			Dimension vs = drillDownViewer.getSize();

			Point offset = painter.getClientAreaOffsets();
			// The value is capped at the content extent. When a bar is hidden, the painter's
			// current client offset is negated, so that axis stays where it is. Example: bar value
			// 700 and width 600 give x = min(700, 610) = 610, then scrolls(-610, …).
			int x = hsb.isVisible() ? Math.min(hsb.getValue(), vs.width + 2
					* HGAP) : -offset.x;
			int y = vsb.isVisible() ? Math
					.min(vsb.getValue(), vs.height + 2 * VGAP)
					: -offset.y;
		    
		    painter.scrolls(-x, -y);
		}
	}
	
	class ViewerLayout implements LayoutManager {

		ViewerLayout() {
		}

		public void addLayoutComponent(String s, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension preferredLayoutSize(Container target) {
			// Preferred and minimum sizes are the container's current size, so this layout never
			// asks to grow.
			return target.getSize();
		}

		public Dimension minimumLayoutSize(Container target) {
			return preferredLayoutSize(target);
		}

		public void layoutContainer(Container container) {
			Dimension size = container.getSize();
            if(isFinished){
                if( drillDownViewer.getSize().height!=67351)
                  viewerSize = drillDownViewer.getSize();
                else 
                  viewerSize = drillDownViewer.getSize();
            }
          	// After the first pass this is true, so every later pass takes viewerSize from the
          	// viewer itself.
          	isFinished = true;
			Point location;
			location = drillDownViewer.getLocation();
			// Bar thicknesses start at their preferred sizes and drop to 0 when a bar is hidden,
			// so the painter gets that space.
			int sbw = vsb.getPreferredSize().width, sbh = hsb.getPreferredSize().height;

			// Content needs the viewer size plus both gaps. Example: container 800x400, viewer
			// 600x700. Height 400 < 710, so the vertical bar shows, and since 800 ≥ 610 + sbw the
			// horizontal bar hides.
			if (size.width < viewerSize.width + 2 * HGAP
					|| size.height < viewerSize.height + 2 * VGAP) {
				if (size.width < viewerSize.width + 2 * HGAP) {
					if (!hsb.isVisible()) {
						// A bar that just appeared restarts that axis at the gap.
						location.x = HGAP;
						hsb.setVisible(true);
					}
					// Showing the horizontal bar takes sbh pixels of height; if the content still
					// fits vertically, the vertical bar is hidden.
					if (size.height >= viewerSize.height + 2 * VGAP + sbh) {
						
						sbw = 0;
						vsb.setVisible(false);
					} else if (!vsb.isVisible()) {
						location.y = VGAP;
						vsb.setVisible(true);
					}

				}
				if (size.height < viewerSize.height + 2 * VGAP) {
					if (!vsb.isVisible()) {
						location.y = VGAP;
						vsb.setVisible(true);
					}
					// The mirror check: the vertical bar takes sbw of width, and the horizontal
					// bar is hidden if the width still fits.
					if (size.width >= viewerSize.width + 2 * HGAP + sbw) {
						sbh = 0;
						hsb.setVisible(false);
					} else if (!hsb.isVisible()) {
						location.x = HGAP;
						hsb.setVisible(true);
					}
				}
			} else {
				// Everything fits, so both bars are hidden and the viewer is centered further
				// below.
				sbh = 0;
				sbw = 0;
				hsb.setVisible(false);
				vsb.setVisible(false);
			}

			// Client width and height left for the painter after reserving strips for the visible
			// bars; the bars sit along the right and bottom edges.
			int distance = size.width - sbw;
			int offset = size.height - sbh;
			
			hsb.setMaximumSize(new Dimension((int) drillDownViewer
					.getSize().getWidth(), 25));
			vsb.setMaximumSize(new Dimension(25,
					(int) drillDownViewer.getSize().getHeight()));

			painter.setBounds(0, 0, distance, offset);
			if (vsb.isVisible()) {
				// The value is capped so the view cannot scroll past the end. Example: content
				// 700, VGAP 5, sbh 0, container 400 gives a cap of 310; a value of 500 becomes
				// 310, so location.y = 5 - 310 = -305.
				int value = Math.min(vsb.getValue(),
						viewerSize.height + 2 * VGAP + sbh - size.height);
				location.y = VGAP - value;
				vsb.setBounds(distance, 0, sbw, offset);
				vsb.setValue(value);
				vsb.setMaximum(viewerSize.height + 2 * VGAP);
				// The thumb covers one painter height, a block scroll moves one screen, and a unit
				// scroll moves a tenth of a screen.
				vsb.setVisibleAmount(offset);
				vsb.setBlockIncrement(offset);
				vsb.setUnitIncrement(offset / 10);

			} else {
				// Centers vertically: container 400, viewer 300 and no bar give y = 50.
				location.y = ((size.height - viewerSize.height - sbh) / 2);
			}
			
			
			if (hsb.isVisible()) {
				int value = Math.min(hsb.getValue(),
						viewerSize.width + 2 * HGAP + sbw - size.width);
				location.x = HGAP - value;
				hsb.setBounds(0, offset, distance, sbh);
				hsb.setValue(value);
				hsb.setMaximum(viewerSize.width + 2 * HGAP);
				hsb.setVisibleAmount(distance);
				hsb.setBlockIncrement(distance);
				hsb.setUnitIncrement(distance / 10);
			} else {
				location.x = ((size.width - viewerSize.width - sbw) / 2);
			}
			
			
			// The painter scrolls only when the computed location differs from the viewer's, using
			// offsets relative to the gaps.
			if (!drillDownViewer.getLocation().equals(location)) {
				painter.scrolls(location.x - HGAP, location.y - VGAP);
			}
			
			
			painter.unlockUpdate();
			
		}
	}
    
}
