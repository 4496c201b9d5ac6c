/*
 * Keeps per-export state: Render objects reused across fields that share a template, a
 * per-template answer to whether a field is text, the temporary folder and files obtained from the
 * DiskStore, and a FontToolkit that answers font lookups and follows container begin and end
 * calls. clear() empties the caches and deletes every temporary file and the folder through the
 * DiskStore, after which the folder is created again on next use. The format string names the
 * temporary folder and files.
 */
package jet.export.util;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.ExportAuxInfo;
import jet.util.Propertiable;
import jet.util.nls.INLSMap;

/**
 * 导出时缓存类，用于在导出时缓存Render和临时文件夹等。
 */
public class ExportCache implements Cache
{
    /**
     * Keyed by DSTemplatible; grows up to maxRenderCacheSize and never evicts.
     */
    private Map canBeCatch = new HashMap(); //用于存放那些缓存的Render
    private static final int MIN_RENDER_CACHE_SIZE = 20;
    private int maxRenderCacheSize = 110;
    private String format;
    private File tempFolder;
    /**
     * Files returned by getNextTemporaryFile, deleted in clear.
     */
    private List tempFiles = new ArrayList();
    /**
     * Maps a template to the Boolean computed by isTextField for the first field seen with it.
     */
    private Hashtable inlsMaps = new Hashtable();
    private boolean oneHeaderFooter = false;
    private DiskStore diskStore;
    private FontToolkit fontToolkit;
    /**
     * @param info
     * @param format name of the export format, "export" if empty
     */
    public ExportCache(ExportAuxInfo info, String format)
    {
        super();
		if (format == null || format.trim().length() == 0){
			this.format = "export";   
		}else{
			this.format = format;
		}
        // info must be non-null; its DiskStore backs every temporary file and folder operation
        // here.
        diskStore = info.getDiskStore();
        fontToolkit = new FontToolkit();
    }

    /**
     * 设置缓存Render个数。
     *
     * @param maxCacheSize
     */
    public void setMaxCacheSizeOfRender(int maxCacheSize)
    {
        // Values below 20, including zero and negatives, are raised to 20; a smaller limit does
        // not remove renders already cached.
        if (maxCacheSize < MIN_RENDER_CACHE_SIZE)
        {
            this.maxRenderCacheSize = MIN_RENDER_CACHE_SIZE; //最小为20
        }
        else
        {
            this.maxRenderCacheSize = maxCacheSize;
        }
    }

    /**
     * <p>得到目前缓存的Render个数</p>
     *
     * @return int
     */
    public int getCachedRenderNumber()
    {
        return canBeCatch.size();
    }

    public Render getRender(DSField field)
    {
        DSTemplatible template = field.getTemplate();
        // Fields with the same template share one Render; a hit is refreshed for the current field
        // with updateRender instead of creating a new one.
        Render render = (Render) canBeCatch.get(template);

        if (render == null)
        {
            render = field.getRender();

            //如果未超过最大缓存数并且可cache，才将其放进cache中
            if ((canBeCatch.size() < maxRenderCacheSize) && render.canBeCatch())
            {
                canBeCatch.put(template, render);
            }

        }
        else
        {
            render.updateRender(field);
        }

        return render;
    }

    public void clear()
    {
        if (canBeCatch != null)
        {
            canBeCatch.clear();
        }

        // Each tracked file is deleted before the folder, and tempFolder is reset so
        // getTemporaryPath makes a fresh one.
        if (tempFiles != null)
        {
            for (int i = 0; i < tempFiles.size(); i++)
            {
                delete(((File) tempFiles.get(i)));
            }

            tempFiles.clear();
        }

        if (inlsMaps != null)
        {
            inlsMaps.clear();
        }

        if (tempFolder != null)
        {
            delete(tempFolder);
            tempFolder = null;
        }
        if(fontToolkit != null){
        	fontToolkit.clear();
        }
    }

    /**
     * Creates the folder on first call and returns the same File until clear.
     */
    public File getTemporaryPath() throws OutOfSpaceException, IOException
    {
        if (tempFolder == null)
        {
            tempFolder = diskStore.createTempFolder(format);
        }

        return tempFolder;
    }
    
    public File getNextTemporaryFile() throws IOException,OutOfSpaceException
    {
        if (tempFolder == null)
        {
            tempFolder = diskStore.createTempFolder(format);
        }
        // The file is created under the folder's name and recorded so clear can delete it.
        File tempFile = diskStore.createTempFile(tempFolder.getName(), format, null);
        tempFiles.add(tempFile);

        return tempFile;
    }
    
    public boolean hasContainer(DSParagraph paragraph)
    {
        List children = paragraph.getChildren();

        for (int i = 0; i < children.size(); i++)
        {
            int objectType = ((JRObjectResult) children.get(i)).getObjectType();

            // True on the first child with either of these two object types; a paragraph without
            // children gives false.
            if ((objectType == 262185) ||
                    (objectType == 262184))
            {
                return true;
            }
        }

        return false;
    }

    public boolean isTextField(DSField field)
    {
        DSTemplatible template = field.getTemplate();
        // The answer is cached per template, so the first field seen with a template decides it
        // for all later fields sharing it.
        Object isText = inlsMaps.get(template);

        if (isText != null)
        {
            return ((Boolean) isText).booleanValue();
        }

        Propertiable propertiable = field.getPropertyByName("renderType");

        if (propertiable != null)
        {
            int renderType = ((Integer) propertiable.getObject()).intValue();

            // renderType 0 or 4 counts as text and any other value does not; a field without the
            // property counts as text. The property value must be an Integer.
            if ((renderType == 0) ||
                    (renderType == 4))
            {
                inlsMaps.put(template, Boolean.TRUE);

                return true;
            }
            else
            {
                inlsMaps.put(template, Boolean.FALSE);

                return false;
            }
        }
        else
        {
            inlsMaps.put(template, Boolean.TRUE);

            return true;
        }
    }

    public void setIsOneHeaderFooter(boolean isOneHeaderFooter)
    {
        oneHeaderFooter = isOneHeaderFooter;
    }

    public boolean isOneHeaderFooter()
    {
        return oneHeaderFooter;
    }

    public void fileUpdated(File file) throws OutOfSpaceException, IOException
    {
        diskStore.fileUpdated(file);
    }
    
    public void delete(File file)
    {
        diskStore.delete(file);
    }

    public boolean isExport(JRObjectResult jr)
    {
    	// Exported unless the Invisible property is true.
    	return !CCUtil.getBooleanPropertyByName(jr, "Invisible");
    }

    public FontInfo getFontInfo(DSField dsField) {
    	 return fontToolkit.getFontInfo(dsField);
    }
    
    public FontInfo getFontInfo(DSParagraph paragraph) {
        return fontToolkit.getFontInfo(paragraph);
    }

    public FontInfo getFontInfo(DSParagraphText pText) {
        return fontToolkit.getFontInfo(pText);
    }
    
    public FontInfo getUdoFontInfo(JRVisiableResult udo) {
        return fontToolkit.getUdoFontInfo(udo);
    }
    
    public FontInfo getFontInfo(DSParameterForm parameterForm) {
        return fontToolkit.getFontInfo(parameterForm);
    }

    public FontInfo getFontInfo(JRVisiableResult jr){
        return fontToolkit.getFontInfo(jr);
    }

	/**
	 * Container begin and end calls are passed to the FontToolkit unchanged, for plain containers,
	 * bodies and subreports alike.
	 */
	public void handleContainerBegin(DSContainer container) {
		fontToolkit.handleContainerBegin(container);
	}

	public void handleContainerEnd(DSContainer container) {
		fontToolkit.handleContainerEnd(container);
	}
	
	protected INLSMap getCurrentINLSMap() {
		return fontToolkit.getCurrentINLSMap();
	}
	
	protected void setCurrentINLSMap(INLSMap inlsMap) {	
		fontToolkit.setCurrentINLSMap(inlsMap);
	}

	public void handleContainerBegin(DSBody body) {		
		fontToolkit.handleContainerBegin(body);
	}

	public void handleContainerEnd(DSBody body) {	
		fontToolkit.handleContainerEnd(body);
	}

	public void handleContainerBegin(DSSubReport dsSubReport) {	
		fontToolkit.handleContainerBegin(dsSubReport);
	}

	public void handleContainerEnd(DSSubReport dsSubReport) {
	 fontToolkit.handleContainerEnd(dsSubReport);
	}

	public String getFormat()
	{		
		return format;
	}
    
}
