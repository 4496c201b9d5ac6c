/*
 * Loads icon images from one fixed resource directory through the inherited getImage.
 */
package jet.export.util;

import java.awt.Image;

import javax.swing.ImageIcon;

import jet.Resource;

/**
 * Provides icon image resource access.
 */
public class ResourceTool extends Resource
{
	private static final String RESOURCE_DIR = "resource/JWImages";
	
	public static ImageIcon getIcon(String resourceName)
	{
		// A null or blank name returns null before any lookup.
		if(resourceName == null || resourceName.trim().length() == 0)
			return null;
		
		Image image = getImage(resourceName,RESOURCE_DIR);
		return new ImageIcon(image);
	}
}
//end class ResourceTool
