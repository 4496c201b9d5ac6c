package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.PagePanelAction;

/**
 * This class is used to create a page panel in Report.
 * <li>The <em>pageType</em> is one of PAGE_FRONTCOVER, PAGE_CONTENT, PAGE_BACKCOVER</li>
 * <li>enableHeader and enableFooter indicate whether to use page header and page footer or not</li>
 */
public class CreatePagePanelActionBuilder extends CreatingActionBuilder
{  
    /**
     * This static final integer identify the new created Page is the front cover
     */
    public static final int PAGE_FRONTCOVER = 0;
    
    /**
     * This static final integer identify the new created Page is for usual content
     */
    public static final int PAGE_CONTENT = 1;
    
    /**
     * This static final integer identify the new created Page is the back cover
     */
    public static final int PAGE_BACKCOVER = 2;
    
    /**
     * Not checked against the three PAGE_ constants; passed to the action as given.
     */
    private int pageType;
    
    /**
     * Holds enableHeader; secondFlag holds enableFooter, and build() passes them in that order.
     */
    private boolean firstFlag;
    
    private boolean secondFlag;

    /** 
     * This constructor leads to a page panel for common content.
     * @param enableHeader whether to use the page header
     * @param enableFooter whether to use the page footer
     */
    public  CreatePagePanelActionBuilder(boolean enableHeader,boolean enableFooter)
    {
       // Defaults to PAGE_CONTENT.
       this(PAGE_CONTENT,enableHeader,enableFooter);
    }
    /**
     * This constructor leads to a page panel of the specified type.
     * @param pageType     page type
     * @param enableHeader whether to use the page header
     * @param enableFooter whether to use the page footer
     */
    public  CreatePagePanelActionBuilder(int pageType,boolean enableHeader,boolean enableFooter)
    {
        this.pageType = pageType;
        this.firstFlag = enableHeader;
        this.secondFlag = enableFooter;
    }
   
    /**
     * Construct a <code>Action</code> set of creating the page panel.
     * 
     * @return <code>Action</code> set
     */
    public Action build()
    {
        PagePanelAction pagePanelAction = new PagePanelAction();
        pagePanelAction.prepareToCreate(this.pageType, this.firstFlag,this.secondFlag);
        getAction().addAtomicAction(pagePanelAction);

        return getAction();
    }
}
