/*
 * Looks up client messages, errors, labels, dialog texts and images in the JC resource bundles.
 * Most lookups ask guitools.util.JDesgResource first and fall back to the inherited Resource
 * lookup on the same bundle only when that returns null. Debug texts and images go straight to
 * Resource.
 */
package jet;

import java.awt.Image;

public class JCliResource extends Resource {
	private static final String miscResource = "resource/JCMisc";
	private static final String messageResource = "resource/JCMessage";
	private static final String debugResource = "resource/JCDebug";
	private static final String imagesResource = "resource/JCImages";
	private static final String errorResource = "resource/JCError";
    private static final String dialogResource = "resource/JCDialog";
    private static final String dialogFolder  = "resource/dialog/";

    public static String getMessage(String key){
		String msg = guitools.util.JDesgResource.getResourceValue(key, messageResource, true);
		return (null != msg) ? msg : Resource.getMessage(key, messageResource);	
	};
	public static String getMessage(String key,Object value){
		String msg = guitools.util.JDesgResource.getResourceValue(key, messageResource, new Object[] {value},true);
		return (null != msg) ? msg : Resource.getMessage(key,new Object[]{value}, messageResource);
	};
	public static String getMessage(String key,Object[] values){
		String msg = guitools.util.JDesgResource.getResourceValue(key, messageResource, values,true);
		// The standard lookup runs even when the designer value is found, and its result is then
		// not used, unlike the two overloads above.
		String stdmsg = Resource.getMessage(key,values,messageResource);
		return (null != msg) ? msg : stdmsg;	
	};
	public static String getError(int key,Object[] values){
		String msg = guitools.util.JDesgResource.getResourceValue(String.valueOf(key), errorResource, values,true);
		return (null != msg) ? msg : Resource.getError(key,values,errorResource);
	};
	/**
	 * Returns the key unchanged; values are not used and no bundle is read.
	 */
	public static String getError(String key,Object[] values){
		return key;
	};
	public final static String getDebug(int key){
		return Resource.getDebug(key, debugResource);
	}
	public final static String getDebug(int key,Object value){
		// Debug texts with arguments go through Resource.getMessage with the key as a string, not
		// Resource.getDebug.
		return Resource.getMessage(String.valueOf(key),new Object[]{value}, debugResource);
	}
	public final static String getDebug(int key, Object[] values){
		return Resource.getMessage(String.valueOf(key),values, debugResource);
	}
    public static String getLabel(String key){
    	String msg = guitools.util.JDesgResource.getResourceValue(key, miscResource, true);
        return (null != msg) ? msg : Resource.getLabel(key, miscResource);		
	};
	public static String getDlgText(String dlg,String key){
		// The designer lookup uses the combined key dlg.key in the misc bundle, e.g. dialog "open"
		// and key "title" give "open.title".
		String msg = guitools.util.JDesgResource.getResourceValue(dlg+'.'+key,miscResource,true);
		return (null != msg) ? msg : Resource.getDlgText(dlg,key,miscResource);
	};
	public static Image getImage(String key){
		return Resource.getImage(key,imagesResource);
	};
	


}
