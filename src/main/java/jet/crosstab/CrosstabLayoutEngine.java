/*
 * Drives crosstab layout in three calls. init copies report properties into the shared
 * CrosstabVariables and parses the template, buildBlocks builds the layout blocks, and blockSplit
 * splits them into a DSCrossTab. ctps and the space manager arrive through setters and must be set
 * before init, which uses both. layoutInfo and logicMode are also read during init. One CTCCUtil
 * instance is shared by the template objects and the split manager and holds the record given to
 * init.
 */
package jet.crosstab;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetVector;
import jet.crosstab.layout.CTBlockBuilder;
import jet.crosstab.layout.CTBlockManager;
import jet.crosstab.layout.CTCCUtil;
import jet.crosstab.layout.CTSpaceManager;
import jet.crosstab.layout.CTSplitManager;
import jet.crosstab.layout.CTTemplateObjects;
import jet.crosstab.layout.CrosstabVariables;
import jet.crosstab.layout.util.CTRuntimeTools;
import jet.dataengine.api.DSException;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSCrossTab;
import jet.report.JetRptCTCrossTab;
import jet.rptengine.componentLayoutInfo.CrosstabLayoutInfo;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.JRInterruptedException;

public class CrosstabLayoutEngine
{
    private CTSpaceManager spaceManager = null;
    private CrosstabVariables ctps = null;
    private CTBlockManager blockManager = null;
    private CTBlockBuilder blockBuilder = null;
    private CTSplitManager splitManager = null;
    
    private CTCCUtil ccUtil = new CTCCUtil();
    private CrosstabDataResult cursorResult = null;
    private CTTemplateObjects templateObjects = null;
    
    private boolean prepare = false;
    // runtime crosstab layout info
    private boolean logicMode = false;
    private CrosstabLayoutInfo layoutInfo = null;
    
    public CrosstabLayoutEngine()
    {
    }
    
    /**
     * Only the cursor result is kept; ctps and the space manager still have to be supplied through
     * setCtps and setSpace.
     */
    public CrosstabLayoutEngine(ExecuteEnv env, CrosstabDataResult cursorResult, CTCrossTabDef def, JRecord record)
    {
        this.cursorResult = cursorResult;
        
    }
    
    public void init(ExecuteEnv env, JCrossTabCreater creater, JRecord record)
    {
        // ctps is dereferenced at once, so setCtps must come before init.
        ctps.setEnv(env);
        ctps.setRptCrosstab(creater.getRptCrossTab());
        ctps.setLayoutInfo(layoutInfo);
        // applyProperties reads the report crosstab stored on the line above, so it must follow
        // setRptCrosstab.
        applyProperties();
        // The template objects receive the space manager here, so setSpace must have been called
        // before init.
        templateObjects = new CTTemplateObjects(creater, this.spaceManager, ccUtil);
        templateObjects.setCtCrossTabDef(creater);
        templateObjects.parseTemplate();
        ccUtil.setRecord(record);

        if(templateObjects.hasDimensionColorSetting())
        	ctps.setDimensionColorSetting(templateObjects.getDimensionColorSetting());
        
        CTRuntimeTools.setResolution(env.getResolution());
    }
    
    private void applyProperties()
    {
        JetRptCTCrossTab rptCrosstab = ctps.getRptCrosstab();
        // The block gap is set only when the position property equals 2; otherwise ctps keeps the
        // gap it already had.
        if(ccUtil.getIntPropertyByName("position", rptCrosstab) == 2)
            ctps.setBlockGap(CTRuntimeTools.adjustWH(ccUtil.getIntPropertyByName("BlockGap", rptCrosstab)));
        ctps.setRepeatColumnHeader(ccUtil.getBooleanPropertyByName("RepeatRowHeader", rptCrosstab));
        ctps.setAvoidOrphanHeader(ccUtil.getBooleanPropertyByName("AvoidOrphanHeader", rptCrosstab));
        ctps.setVerticalLayout(ccUtil.getBooleanPropertyByName("VerticalLayout", rptCrosstab));
        ctps.setSuppressColumnHeader(ccUtil.getBooleanPropertyByName("SuppressColumnHeader", rptCrosstab));
        ctps.setSuppressRowHeader(ccUtil.getBooleanPropertyByName("SuppressRowHeader", rptCrosstab));
        ctps.setUseTableStyle(ccUtil.getBooleanPropertyByName("isTableStyle", rptCrosstab));
        // crosstab outside aggregate title
        ctps.setOutsideAggregateTitle(ccUtil.getBooleanPropertyByName("isOutSideAggTitle", rptCrosstab));
        
        ctps.setHorizontalGap(CTRuntimeTools.adjustWH(ccUtil.getIntPropertyByName("HorizontalGap", rptCrosstab)));
        ctps.setVerticalGap(CTRuntimeTools.adjustWH(ccUtil.getIntPropertyByName("VerticalGap", rptCrosstab)));
        ctps.setColumnTotalOnLeft(ccUtil.getBooleanPropertyByName("ColumnTotalOnLeft", rptCrosstab));
        ctps.setRowTotalOnTop(ccUtil.getBooleanPropertyByName("RowTotalOnTop", rptCrosstab));

        ctps.setRepeatAggregate(ccUtil.getBooleanPropertyByName("repeatAgg", rptCrosstab));
        
        // Line colors are read only when the flag property exists and is true. The direction and
        // pattern list are then cast to JetNumber and JetVector without null checks, so those
        // properties must exist too.
        if( (JetBoolean) rptCrosstab.getPropertyByName("EnableAlternativeLineColor") != null)
        {
            if(((JetBoolean) rptCrosstab.getPropertyByName("EnableAlternativeLineColor")).get()){
                ctps.setEnableAlternativeLineColor(true);
                int direction = ((JetNumber) rptCrosstab.getPropertyByName("AlternativeLineColorDirection")).get();
                Vector colorPatternList =((JetVector) rptCrosstab.getPropertyByName("AlternativeLineColorPatternList")).get();
                ctps.setLineColorDirection(direction);
                ctps.setLineColorList(colorPatternList);
            }
        }

        // Block sizes and current block indexes come from the report only in logic mode, so
        // setLogicMode must be called before init to affect them.
        if(logicMode){
            ctps.setRowPerBlock(rptCrosstab.itemsPerRowBlock.get());
            ctps.setColPerBlock(rptCrosstab.itemsPerColBlock.get());
            ctps.setRowBlockIndex(rptCrosstab.currentRowBlockIndex.get());
            ctps.setColBlockIndex(rptCrosstab.currentColBlockIndex.get());
        }
    }
    
    public void buildBlocks() throws DSException
    {
        // The builder is created once and reused, so later calls rebuild blocks with the same
        // template objects.
        if(blockBuilder == null)
        {
            blockBuilder = new CTBlockBuilder(this);
            blockBuilder.setRptObjects(templateObjects);
        }
        blockBuilder.buildBlocks();
    }
    
    public DSCrossTab blockSplit()
    {
        DSCrossTab result = null;
        // Managers are created on the first call only, and blockBuilder must already exist, so
        // buildBlocks has to run first. With no built block a default CTSplitManager is used;
        // otherwise a block manager wraps the built block.
        if(this.blockManager == null)
        {
            if(blockBuilder.getBlock() == null)
            {
                this.splitManager = new CTSplitManager();
            }
            else
            {
                this.blockManager = new CTBlockManager(blockBuilder.getBlock());
                this.splitManager = new CTSplitManager(blockManager, spaceManager, ctps, ccUtil);
            }
        }
        
        try
        {
        	// These flags are pushed on every call, so changing prepare or logicMode between calls
        	// applies to the next split.
        	this.splitManager.setHasSpecialField(this.templateObjects.isHasSpecialField());
            this.splitManager.setPrepare(this.prepare);
            this.splitManager.setLogicMode(this.logicMode);
            result = this.splitManager.blockSplit();
        }catch(JRInterruptedException e){
			// An interrupt is rethrown so the generic catch below cannot swallow it. Any other
			// failure is logged, the split result is set to 0 and result stays null.
			throw e;
        }
        catch (Exception ex)
        {
			if(JRLog.isError(2)) {
				JRLog.error(2, "Crosstab split error.", ex);
			}
			splitManager.setSplitResult((short) 0);
        }
        
        // pass the ctf display names to DSCrossTab
        if (cursorResult != null && result != null)
            result.setCtfNames(cursorResult.getCTFMapDisplayNameWithRuntimeColName());
        
        // Returns null when the split failed or produced nothing; CTF display names are attached
        // only to a non-null result that has a cursor result.
        return result;
    }
    
    public CrosstabVariables getCtps()
    {
        return ctps;
    }

    public CTSpaceManager getSpace()
    {
        return spaceManager;
    }
    
    public void setSpace(CTSpaceManager ctSpaceManager)
    {
    	this.spaceManager = ctSpaceManager;
    }
    
    public void setCtps(CrosstabVariables ctps)
    {
        this.ctps = ctps;
    }
    
    public boolean needNewSpace()
    {
        // needNewSpace, isWidthBreak and isBreak always return false in this class.
        return false;
    }
    
    public boolean isWidthBreak()
    {
        return false;
    }
    
    public boolean isBreak()
    {
        return false;
    }
    
    public CTCCUtil getPUtil()
    {
        return ccUtil;
    }

    public CTSplitManager getSplitManager() {
        return splitManager;
    }

    public void setSplitManager(CTSplitManager splitManager) {
        this.splitManager = splitManager;
    }
    
    public boolean isPrepare() {
        return prepare;
    }

    public void setPrepare(boolean prepare) {
        this.prepare = prepare;
    }

    public boolean isLogicMode() {
        return logicMode;
    }

    public void setLogicMode(boolean logicMode) {
        this.logicMode = logicMode;
    }

    public void setLayoutInfo(CrosstabLayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public CrosstabDataResult getCursorResult() {
        return cursorResult;
    }
}
