package jet.lc.io;

import com.mirevo.resstore.ResourceStore;

import java.io.IOException;
import java.util.List;

import jet.controls.JetObject;
import jet.jetc.JetObjBinaryWriter;
import jet.lc.LCDataSource;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.universe.JetUUniverse;

/**
 * Binary writer for an LCObject. Before writing, it refreshes the parameter controls,
 * removes unreferenced data sets, regroups the modes, compiles the conditional formatting
 * formulas and resets the version number.
 */
public class LCObjectWriter extends JetObjBinaryWriter{

	
	LCObjectWriter(LCObject toSavedObj) {
		super(toSavedObj);
	}
	
	/**
	 * @param args args[0] is the universe (required), args[1] the optional resource store.
	 */
	@Override
	public void beforeWriting( Object ...args ) {
		super.beforeWriting( args );
		// A universe in args[0] is required, and anything else throws IllegalArgumentException. A
		// non-null args[1] that is not a ResourceStore fails the cast.
		if( args!=null && args.length>=1 && args[0] instanceof JetUUniverse ) {
			JetUUniverse univ = (JetUUniverse) args[0];
			ResourceStore rstore = args.length<=1 ? null : (ResourceStore)args[1];
			LCLogicFactory.getLCObjectLogic().refreshParamCtrlsInConfiguration( univ, (LCObject)toSavedObj );
			BasicComponentLogic basicComp = LCLogicFactory.getBasicComponentLogic();
			LCDataSource ds = ((LCObject)toSavedObj).getContent().getDataSource();
			
			// The index advances only when the data set is kept; after a removal the same index is
			// read again, so the next data set must have shifted into slot i. len shrinks to
			// match.
			for ( int i = 0, len=ds.getDataSetsCount(); i < len; ) {
				JetObject dataBox = (JetObject)ds.getDataSetAt(i);
				List refers = dataBox.getRefObjects();//remove data sets that no object refers to
				if ( refers == null || refers.size() ==0 ) {
					basicComp.remove( dataBox );
					len--;
				}
				else{
					i++;
				}
			}

			LCLogicFactory.getModeRendererLogic().regroupModeContainer( ((LCObject)toSavedObj).getModeContainer() );
			
			try {
				((LCObject)toSavedObj).getConditionalFormattingManager().compileCfFormula( univ, rstore );
			} catch (IOException e) {
			}
			
			LCLogicFactory.getLCObjectLogic().getRefreshObjectList((LCObject)toSavedObj);
			// This runs last, after every other change has been made before the write.
			LCVersionNumber.resetVersionNumber((LCObject)toSavedObj);
		}
		else{
			throw new IllegalArgumentException( "Argument lost: didn't set Universe" );
		}
	}

}
