/*
 * Property value with type code 12 for an image list. set ignores its input, and both image
 * getters return the inherited value cast to a List.
 */
package jet.datastream;

import jet.util.ImageListPropertiable;

class ImgListPropertyValue
    extends PropertyValue
    implements ImageListPropertiable
{
    protected java.util.List strValue = null;

    protected ImgListPropertyValue()
    {
        super(12);
    }

    public void set(java.lang.String propertyValue)
    {
    }

    public java.util.List get()
    {
        return strValue;
    }

    public boolean isEmbed() { return true; }
    /**
     * catalogID is not used.
     */
    public java.util.List getImageResourcesByID(java.lang.String catalogID) { return (java.util.List)value; }
    public java.util.List getEmbedImageResources() { return (java.util.List)value; }
}
