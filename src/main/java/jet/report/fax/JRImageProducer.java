/*
 * Page source for faxing: a page count and an image for each page index.
 */
package jet.report.fax;

import java.awt.Image;

public interface JRImageProducer {
    
    int getPageNumber();
    
    Image getImage(int page);
}
