/*
 * Keeps nested report result objects as children and paints its own render with zoom, optional
 * rotation and off-screen buffering for barcodes. Children are held in a vector. add, remove and
 * removeAll keep each child's parent link in step with membership. The stream methods write a
 * count followed by each child, and propLength sums the same bytes. Property lookups can be
 * redirected to a based-map text field from the template. A property driven by a formula,
 * expression or BL value is resolved against component-level values of the parent area or a cell
 * of the given system record. Link and record getters delegate to the parent, which must be a
 * DSArea.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/** The DataStream Label is a data stream object that contain rendable content
 * such as a String, Matrix, Graphic, or Image.
 */
public class DSAreaLabel extends DSLabel implements DSContainable
{
    /**
     * Chooses the rotated branch in paint; when false, barcode renders take the buffered path and
     * every other render paints straight onto the given graphics.
     */
    private boolean rotatedPaint = false;
    /** The embedded data stream objects. */
    Vector children = new Vector(10);
    //----------------------------------------------------------------------
    public DSAreaLabel()
    {
        super();
    }
    
    /** Embed a data stream object (result). */
    public void add( JRObjectResult result)
    {
        // A null result is ignored; membership is not checked, so the same result can be added
        // more than once.
        if( result == null)
            return;
        children.addElement( result);
        // The parent link is set together with insertion so list and child stay paired; remove and
        // removeAll clear it again.
        result.setParent( this);
    }
    /** Embed a data stream object (result). */
    public void remove( JRObjectResult result)
    {
        // indexOf compares with equals and only the first match is removed; a result not held here
        // is left untouched, parent included.
        int idx = children.indexOf( result);
        if( idx >= 0) {
            children.removeElementAt( idx);
            result.setParent( null);
        }
    }
    
    //save current report's zoom setting
    private double scaleX = 1.0,scaleY = 1.0;
    
    /**
     * Stores the report's zoom factors, which paint applies to the graphics before the render
     * draws its content; both start at 1.0, meaning no scaling.
     */
    public void setZoom(double zoomXFactor,double zoomYFactor){
        this.scaleX = zoomXFactor;
        this.scaleY = zoomYFactor;        	
    }
    
    //support Barcode and TextField rotate display
    public void paint( Graphics graphics)
    {
        // The paint flag is set on the render for the duration of the call and reset at the end,
        // so the render can tell it is being drawn through this field.
        Render render = getRender();
        render.setPaintCalledByField(true);
        
        //barcode support rotation display
        double rotation = render.getRotation();
        // Rotated path: background and border are drawn into an off-screen image when the toolkit
        // returns one, rotated by the render's angle around its rotation point. The rotation is
        // undone before the image is copied to the target at 0,0.
        if(rotatedPaint){
            // support grapdb filed and textfield render rotatation is true
            BufferedImage bImage = RenderGraphicsToolkit.convertGraphicsToGraphics2D(graphics, this.getBounds());
            Graphics gra_bfield = null;
            if(bImage != null){
            	gra_bfield = bImage.getGraphics();
            }
			else {
				// Without an image, the rotation acts on the target graphics itself, so the
				// content painted below through the same object is drawn rotated too.
				gra_bfield = graphics;
			}
            ((Graphics2D)gra_bfield).rotate(rotation, render.getRotationX(), render.getRotationY());
                    
            // Paint the background & border first.
            render.paintFieldBackground( gra_bfield);
            render.paintFieldBorder( gra_bfield);
            
            Graphics2D graphics2D = (Graphics2D)graphics;
            //save current report's zoom setting
            graphics2D.scale( scaleX,scaleY);
            // Content is painted on the original graphics after scaling; for example, zoom 1.5 by
            // 2.0 makes a 10 by 10 unit area cover 15 by 20 units.
            render.paint( graphics2D);
                    
            ((Graphics2D)gra_bfield).rotate(-rotation, render.getRotationX(), render.getRotationY());
            
            if(bImage != null){
            	graphics.drawImage(bImage,0,0,null);
            }
        }       
        // barcode painted without rotation
        else if(render instanceof RenderBarCode && !rotatedPaint){
        	// Barcode path: a zero or negative width falls back to a 1 by 1 rectangle so the
        	// off-screen image has at least one pixel; otherwise the label's own bounds size the
        	// buffer.
        	Rectangle bounds = new Rectangle(0, 0, 1, 1);
            if (getWidth() <= 0)
            {
            	bounds.setBounds(0, 0, 1, 1);
            }
            else
            {
            	bounds = this.getBounds();
            }
            BufferedImage bImage = RenderGraphicsToolkit.convertGraphicsToGraphics2D(graphics, bounds);
            Graphics gra_bfield = null;
            if(bImage != null){
            	gra_bfield = bImage.getGraphics();
            }
			else {
				gra_bfield = graphics;
			}                        
         // Paint the background & border first.
            render.paintFieldBackground( gra_bfield);
            render.paintFieldBorder( gra_bfield);
            
            Graphics2D graphics2D = (Graphics2D)graphics;
            //save current report's zoom setting .
            graphics2D.scale( scaleX,scaleY);

            render.paint( graphics2D);
            
            if(bImage != null){
            	// The buffer holding background and border is copied onto the target at its origin
            	// after the content has been painted.
            	graphics.drawImage(bImage,0,0,null);
            }
        	
        }
        else
        {        
            // Paint the background & border first.
            render.paintFieldBackground( graphics);
            // Plain path: background, border and content all go to the same graphics, with the
            // zoom applied only before the content.
            render.paintFieldBorder( graphics);
            
            Graphics2D graphics2D = (Graphics2D)graphics;
            //save current report's zoom setting
            graphics2D.scale( scaleX,scaleY);
            render.paint( graphics2D);
        }
        render.setPaintCalledByField(false);
    }
    
    public void removeAll()
    {
        // Walks from the end so that removing an element never shifts an index still to be
        // visited; each removed child has its parent cleared.
        for( int i = children.size() - 1; i >= 0; i--) {
            JRObjectResult dsobj = (JRObjectResult)children.elementAt( i);
            children.removeElementAt( i);
            dsobj.setParent( null);
        }
    }
    
    public Vector getChildren()
    {
        // Returns the live vector, not a copy, so changes made through it skip the parent
        // bookkeeping of add and remove.
        return children;
    }
    
    //----------------------------------------------------------------------
    protected void readProperties( DataInput in, final DSDataStreamable dts) throws IOException, JRStopEngineException
    {
        // Base properties are read first; streams with a version below 0x40110 carry no child
        // list, while version 0 is read as if it had one.
        super.readProperties( in, dts);
        int ver = ((VersionControlable)in).getVersion();
        if( ver < 0x40110 && ver != 0)
            return;
        
        int size = in.readInt();
        for( int i = 0; i < size; i++) {
            int clsid = in.readInt();
            // Each child is preceded by an int class id, from which DSPage builds a result of the
            // matching type with this label's locale and time zone before the child reads its own
            // data.
            JRObjectResult child = DSPage.createJRObjectResult( clsid,locale,timezone);
            child.read( in, dts);
            // add links each child back to this label as it is read.
            add( child);
        }
    }
    protected void writeProperties( DataOutput out) throws IOException
    {
        super.writeProperties( out);
        
        // Writes the child count and then each child in list order, which is the order
        // readProperties restores.
        int size = children.size();
        out.writeInt( size);
        for( int i = 0; i < size; i++) {
            JRObjectResult child = (JRObjectResult)children.elementAt( i);
            child.write( out);
        }
    }
    
    protected int propLength()
    {
        // Must equal the bytes writeProperties emits: the base length plus 4 for the child count
        // plus each child's length; for example, two children of 30 and 42 bytes add 4 + 72 = 76.
        int _len = super.propLength();
        
        //count write size
        _len += 4;
        
        int size = children.size();
        for( int i = 0; i < size; i++) {
            JRObjectResult child = (JRObjectResult)children.elementAt( i);
            _len += child.length();
        }
        
        return _len;
    }
    
    /** Displays the content of the data stream field in an ascii format. */
    public void dump( PrintStream ps)
    {
        // Only the children are printed; the label's own content is not part of this dump.
        int size = children.size();
        for( int i = 0; i < size; i++) {
            JRObjectResult dso = (JRObjectResult) children.elementAt( i);
            dso.dump( ps);
        }
    }
    
    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }
    public Locale getLocale()
    {
        return this.locale;
    }
    
    public void setTimeZone( TimeZone timezone)
    {
        this.timezone = timezone;
    }
    
    public TimeZone getTimeZone()
    {
        return this.timezone;
    }

    public Object copyObject()
    {
        // A fresh label is filled in by dup, giving a copy whose children are copies too.
        return dup( new DSAreaLabel());
    }
    
    public DSAreaLabel dup( DSAreaLabel label)
    {
        super.dup( label);
        
        // Each child is copied with copyObject and added through add, so the copies point to the
        // new label while the originals keep this one.
        for( int i = 0; i < children.size(); i++)
            label.add( (JRObjectResult)((JRObjectResult)children.elementAt( i)).copyObject());
        
        label.locale = locale;
        label.timezone = timezone;
        return label;
    }
    
    public int getLinkCondition(){
        // The link and record getters delegate to the parent, which must be a DSArea; a null or
        // differently typed parent makes the cast or call fail.
        return ((DSArea)getParent()).getLinkCondition();
    }
    
    public int getLinkPage(){
        return ((DSArea)getParent()).getLinkPage();
    }
    public int getLinkComm(){
        return ((DSArea)getParent()).getLinkComm();
    }
    
    public Record getSynRecord(){
        return ((DSArea)getParent()).getSynRecord();
    }
    
    // get field or bean level property values
    public Propertiable getPropertyByName(String property, Record system){
    	Propertiable prop = null;
    	// UseDefault must hold a Boolean in the template; lookup is redirected to the based-map
    	// text field only when it is true and such a field exists.
    	boolean bUseDefault = ((Boolean)this.template.getPropertyByName("UseDefault").getObject()).booleanValue();
    	boolean bBaseOnName = (this.template.getBasedMapTextField()!=null ? true : false);
    	if (bUseDefault && bBaseOnName) {
    		// must not include X,Y,Width,Height in the condition bellow
    		if (!property.equals("X") && !property.equals("Y") && !property.equals("Width")
    			&& !property.equals("Height") && !property.equals("UseDefault")) 
    		{
    			// Geometry and the UseDefault flag itself stay with this label and are resolved by
    			// the superclass; every other property comes from the based-map text field.
    			Propertiable baseonTfP = null;
                baseonTfP = template.getBasedMapTextField().getPropertyByName(property);
                if (baseonTfP != null) {
	                boolean isExp = baseonTfP.isChangeByOther();//支持jsp表达式属性（新格式版） dynamic set property use jsp
	                boolean isFMT = baseonTfP.isChagneByFmtt();
	                boolean isLinkDS = baseonTfP.isChangeByBL();
            		 // A property driven by a formula, an expression or a BL value is resolved to
            		 // a field name; one that is none of these is returned from the based field as
            		 // it is.
            		 if ((isFMT || isExp || isLinkDS)) {
	                	Object unifiedObj = null;
	                	//如果存在多编码属性，则项分为如下情况:
					    //情况1:属性依赖于其他属性，且运行结果值为"Identifier",则主属性表达式值为字面量 "Identifier".
					    //情况2:属性依赖于Fmtt函数属性,取Unifiedohject.
					    //情况3:属性依赖于表达式EL属性,有数值的话,取数，没有的话,取Fmtt属性.
						if(isFMT) {
							unifiedObj = baseonTfP.getUnifiedObject();    					        	
						}								
						else  if(isExp) {
							unifiedObj = baseonTfP.getObject(); 				        	
						}
						else  {
							unifiedObj = baseonTfP.getChangeByBL(); 
						}          
                		
                        try {                        	
                        	// The resolved value is upper-cased to form the lookup key, so an
                        	// expression yielding amount is looked up as AMOUNT.
                        	String fieldName = unifiedObj.toString( ).toUpperCase();
    		                DSArea area = (DSArea)getParent();
    		                // Component-level values on the parent area take priority: when the
    		                // key is present, the property is built from them and returned at
    		                // once.
    		                if(area!=null && area.componentLevelValues!=null && area.componentLevelValues.size()>0){
    		                	if(area.componentLevelValues.containsKey(fieldName)) {
    		                		prop = initialCompLevelProperty(property, area, baseonTfP);
    		                		return prop;//此处如果有值了提前返回 
    		                	} 
    		                }      
    		                
    		                // A formula property without a system record is returned unresolved,
    		                // since there is no cell to read.
    		                if (isFMT && system == null){
                    			return baseonTfP;
                    		}
                    		 	
                            DbValue fieldData = null; 
                            // fieldData starts null, so the cell is fetched whenever a system
                            // record is given; with no record, initialProperty receives null.
                            if (fieldData == null && system != null) {
                    			fieldData = system.getCell( fieldName);
                    		}
                            
                           prop = initialProperty(property,fieldName,baseonTfP,fieldData);        
                        } 
                        catch (JRInterruptedException jrie) {
                            if( JRLog.isError( 2)) {
                                JRLog.error( 2, jrie );
                            }
                            // Interruptions are logged and rethrown so an engine stop still
                            // propagates; any other failure is logged and falls back to the based
                            // field's property.
                            throw jrie;
                        } catch (Exception e) {
                        	if( JRLog.isError( 2)) {
                                JRLog.error( 2, e );
                            }
					        prop = baseonTfP;
					     }
                         return prop;                         
                	}
                }
                // Reached for non-dynamic properties, and also when the based field lacks the
                // property, in which case null is returned.
                prop = baseonTfP;
    		}
    		else {
    			prop = super.getPropertyByName(property,system);//get TextField property value
    		}
    	}
	    else {
	    	// Without redirection the template's own property is used, following the same dynamic
	    	// resolution as the branch above.
	    	prop = this.template.getPropertyByName(property);
	    	if(prop != null){
	    		boolean isExp = prop.isChangeByOther();//支持jsp表达式属性（新格式版） dynamic set property use jsp
	    		boolean isFMT = prop.isChagneByFmtt();
	    		boolean isLinkDS = prop.isChangeByBL();    		
	    		if (isFMT || isExp || isLinkDS) {
	    			Object unifiedObj = null;
	            	//如果存在多编码属性，则项分为如下情况:
				    //情况1:属性依赖于其他属性，且运行结果值为"Identifier",则主属性表达式值为字面量 "Identifier".
				    //情况2:属性依赖于Fmtt函数属性,取Unifiedohject.
				    //情况3:属性依赖于表达式EL属性,有数值的话,取数，没有的话,取Fmtt属性.
	    			if(isFMT) {
	    				unifiedObj = prop.getUnifiedObject();    					        	
	    			}								
	    			else  if(isExp) {
	    				unifiedObj = prop.getObject(); 				        	
	    			}
	    			else  {
	    				unifiedObj = prop.getChangeByBL(); 
	    			}  
			        try {	  
			        	String fieldName = unifiedObj.toString( ).toUpperCase();	 
		                DSArea area = (DSArea)getParent();
		                if(area!=null && area.componentLevelValues!=null && area.componentLevelValues.size()>0){
		                	if(area.componentLevelValues.containsKey(fieldName)) {
		                		prop = initialCompLevelProperty(property, area, prop);
		                		return prop;
		                	} 
		                }
			            if(isFMT && system == null) {
					       return prop;
					    }
   					    DbValue fieldData = null;
					    if (fieldData == null && system != null) {
						    fieldData = system.getCell( fieldName);
					    }
					    prop = initialProperty(property,fieldName,prop,fieldData);
								
				    } 
				    catch( JRInterruptedException jrie) {
				        if( JRLog.isError( 2)) {
				        	JRLog.error( 2, jrie );				            
				        }
				        throw jrie;					            
					 }
				     catch( Exception e) {
					    // A failure here leaves prop holding the template property, because every
					    // reassignment happens only after its call returns.
					    if( JRLog.isError( 2)) {
				            JRLog.error( 2, e );
				        }
				     }
				}
	    		else {
	    			// Non-dynamic template properties are delegated to the superclass together
	    			// with the system record.
	    			prop = super.getPropertyByName(property,system);
	    		}
			}
	    	else if( JRLog.isTrace(6))
			{
				// property not found in template
				JRLog.trace( 6,
						6300148,
						new Object[]{ property} );
	    	}	    		
	    	
         }
    	return prop;
    }

    /**
     * Resolves the property from the component level values of the parent.
     */
    private Propertiable initialCompLevelProperty(String property,
			JRVisiableResult parent, Propertiable baseonTfP) {
    	// Starts from the given property, which is returned unchanged when the parent has no
    	// component-level value for the resolved name.
    	Propertiable prop = baseonTfP;
		// The field name is taken from the resolved value, picked as in getPropertyByName. A failure
		// on these lines is outside the try and propagates to the caller.
		Object unifiedObj = baseonTfP.isChagneByFmtt() ? baseonTfP.getUnifiedObject()
				: (baseonTfP.isChangeByOther() || !baseonTfP.isChangeByBL()) ? baseonTfP.getObject() : baseonTfP.getChangeByBL();
		String fieldName = unifiedObj.toString( ).toUpperCase();
		Hashtable comValues = parent.componentLevelValues;
	    try {
			if(comValues!=null && comValues.containsKey(fieldName)) {
					// The stored value is cast to DbValue and passed with the key to the parent's
					// initialProperty to build the result.
					Object fieldData = parent.getCompLevelValue(fieldName);
					prop = parent.initialProperty(property,fieldName,prop,(DbValue)fieldData);      	
			}
	    }
	    catch( JRInterruptedException jrie) {
	        if( JRLog.isError( 2)) {
	        	JRLog.error( 2, jrie );				            
	        }
	        throw jrie;					            
		 }
	     catch( Exception e) {
			    // Failures other than interruption are logged and leave the given property as the
			    // result.
			    if( JRLog.isError( 2)) {
		            JRLog.error( 2, e );
		        }
		     }
		  return prop;
	}

}
