/*
 * Adds picture accessors to ObjectTemplatePropInfo: X and Y as integer properties, an optional
 * embedded image resource, and a path read from the PictureName property. setProperties wraps each
 * appearance string in a JPropValueInfoImpl, using the typed form for entries that are flagged as
 * enabled.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.icontrols.PropValueInfo;
import jet.util.image.ImageResource;

public class PictureInfo extends ObjectTemplatePropInfo {
	
	/**
	 * 是否导入了图片
	 */
	private boolean imageEmbed = false;
	
	private ImageResource embedImageResource = null;
	
	public void setX( int x ) {
		setPropertyValue("X", Integer.valueOf( x ), String
				.valueOf(x));
	}
	public int getX() {
		return readIntProperty("X");
	}
	public void setY( int y ) {
		setPropertyValue("Y", Integer.valueOf( y ), String
				.valueOf(y));
	}
	public int getY() {
		return readIntProperty("Y");
	}
	public int getWight() {
		return super.getWidth();
	}
	
	public boolean isImageEmbed() {
		return imageEmbed;
	}

	
	/**
	 * @param embedImageResource
	 */
	public void setEmbedImageResource(ImageResource embedImageResource) {
		// Setting a non-null resource turns imageEmbed on, and null turns it off, so the two
		// fields stay in step.
		this.embedImageResource = embedImageResource;
		this.imageEmbed = (embedImageResource!=null);
	}
	public ImageResource getEmbedImageResource() {
		return this.embedImageResource;
	}
	
	/**
	 * 图片路径；
	 * 
	 * @return 0-值,1-Boolean标志,2-值的类型,3-资源类型
	 */
	public Object[] getImagePath(){
		// A value type of -1 yields three elements (text, FALSE, -1) with no index 3. Any other
		// type yields four: the value object, TRUE, the type and the resource type.
		PropValueInfo info = getPropertyValue("PictureName");
		if(info==null){
			return null;
		}
		if(info.getValueType() == -1){
			return new Object[]{info.toUnitString(),Boolean.FALSE,Integer.valueOf(-1)};
		}else{
			return new Object[] { info.getValueObj(),
					Boolean.TRUE, Integer.valueOf(info.getValueType()), info.getResourceType() };
		}
		
	}	
	
	//----------------------------------------------------------------------------------	
	private int readIntProperty( String name ){
		// Returns -1 for a missing property or a non -1 value type, so these cases cannot be told
		// apart from a stored -1. Non-numeric text throws NumberFormatException.
		PropValueInfo info = getPropertyValue(name);
		if(info==null)
			return -1;
		if(info.getValueType() == -1){
			return Integer.parseInt(info.toUnitString());
		}else{
			return -1;
		}
	}
	public void setProperties( Hashtable appearance,
			Hashtable enableProps, Hashtable types ){
		if( appearance != null ) {
			Hashtable hs = new Hashtable( appearance.size() );
			Iterator iter = appearance.entrySet().iterator();
			while( iter.hasNext() ) {
				Map.Entry entry = ( Map.Entry )iter.next();
				String key = ( String )entry.getKey();
				String val = ( String )entry.getValue();
				
				// Enabled entries use their type from types, or 0 if it is absent. All other
				// entries store the string as both value and text. Keys and values must be
				// Strings.
				Boolean enabled = enableProps==null?null:(Boolean)enableProps.get(key);
				Integer type = types==null?null:(Integer)types.get(key);
				if(enabled!=null && enabled.booleanValue()){
					if(type==null){
						hs.put( key, new JPropValueInfoImpl(0, ( short )0, val ) );
					}else{
						hs.put( key, new JPropValueInfoImpl(type.intValue(), ( short )0, val ) );
					}
				}else{
					hs.put( key, new JPropValueInfoImpl( val, val ) );
				}
			}
			super.setPropertyValues( hs );
		}else
			super.setPropertyValues( new Hashtable() );
	}
	
	public void setPropertyValue( String key, String val ,boolean changed, int type) {
		// An unchanged value is stored as both value and text, while a changed one goes through
		// setPropertyChangedBy with the given type.
		if(!changed){
			super.setPropertyValue(key, val, val);
		}else{
			super.setPropertyChangedBy(key, val, type, (short)0);
		}
	}
	
	//----------------------------------------------------------------------------------	
	public void setProperty_VF( String key, Object val ) {
		super.setProperty( key, val );
	}

}
