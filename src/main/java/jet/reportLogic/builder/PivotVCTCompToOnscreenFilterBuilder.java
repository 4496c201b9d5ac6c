/*
 * Turns a DB header, legend pattern or axis DB of a VCT into an on-screen filter on that
 * component's BL column. The constructor accepts only those three types and requires the component
 * to belong to the given VCT. It also refuses when checkVCTFilter reports that a filter already
 * exists for the column. build queues two atomic actions in order: it removes the component from
 * the VCT, then inserts the filter with one dimension and one format.
 */
package jet.reportLogic.builder;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VAOnScreenFilterAction;
import jet.reportLogic.action.VCTObjectAction;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

public class PivotVCTCompToOnscreenFilterBuilder extends EditingVCTActionBuilder
{
	private JetUUniverse universe;
	private IReport report;
	
	private JetRptVCTObject vctObject;
	private JetObject pivotObject;
	
	private int objectType;
	private String blColumnName;
	
	public PivotVCTCompToOnscreenFilterBuilder(JetUUniverse universe, Object report,Object vctObject, 
											  JetObject object,int mode)
											throws ActionBuilderException
	{
		this.report = ((report == null) ? null : (IReport) report);
		if (!(vctObject instanceof JetRptVCTObject)) throw new ActionBuilderException("Unsupported " + vctObject);
		// No null check comes before this, so a null object falls through to the Unsupported
		// exception.
		setObjectType(object);
		JetRptVCTObject src = getvct(object);
		if (src == null || src != vctObject) throw new ActionBuilderException("not existed pivoting object " + object);
		this.vctObject = (JetRptVCTObject) vctObject;
		this.pivotObject = object;
		
		Vector blColumnNames = new Vector();blColumnNames.add(blColumnName);
		if(!checkVCTFilter(this.vctObject,blColumnNames))
			throw new ActionBuilderException("Existed filter.");
		
		this.universe = universe;
	}	

	@Override
	public Action build()
	{
		VCTObjectAction vctAction = new VCTObjectAction();
		vctAction.prepareToRemoveComponent(universe, vctObject, pivotObject, objectType);
		getAction().addAtomicAction(vctAction);
	
		VAOnScreenFilterAction vaAction = new VAOnScreenFilterAction();
		Vector dimensions = new Vector();dimensions.add(blColumnName);
		Vector formats = new Vector();
		String format = PropertyNames.getDefinitionName(PropertyNames.Format);
		// The component's own format is used when it is present and not blank; a missing or blank
		// one falls back to getFormat. Either way, formats holds exactly one entry to match the
		// single dimension.
		JetString f = (JetString) pivotObject.nameToProperty(format);
		if(f != null)
		{
			String fs = f.get();
			if(fs == null || fs.trim().equals(""))
				fs = getFormat(format);
			formats.add(fs);
		}
		else
			formats.add(getFormat(format));
		VCTOnScreenFilterInfo filter = new VCTOnScreenFilterInfo(dimensions,formats);
		vaAction.prepareToInsert(vctObject,filter,-1);
		getAction().addAtomicAction(vaAction);
	
		return getAction();
	}

	private String getFormat(String format)
	{
		String f = null;
		// Looks the column up as a resource entity in a scope built over the universe, the report
		// and the data set the VCT uses. If the entity's format is blank, the default format for
		// the entity's SQL data type is used instead.
		Scope scope = new Scope(universe, report, ObjectLogicFactory.
										  getDataContainerLogic().getUsedDataSet(vctObject));
		JetString fs = (JetString) scope.getResourceEntity(blColumnName,true).getProperties().get(format);
		if(fs != null) 
			f = fs.get();
		if(f == null || f.trim().equals(""))
			f = DataTypeUtils.getDefaultFormat
					(Scope.getDataSqlType(scope.getResourceEntity(blColumnName,true)));
		return f;
	}

	// type codes: 78 DB header, 82 legend pattern, 81 axis DB
	private void setObjectType(Object src)
	{
		if (src instanceof JetRptVCTDBHeader) 
		{
			objectType = 78;
			blColumnName = ((JetRptVCTDBHeader) src).getBlColumnName();
		}
		else if (src instanceof JetRptVCTLegendPattern)
		{
			objectType = 82;
			blColumnName = ((JetRptVCTLegendPattern) src).getBlColumnName();
		}
		else if (src instanceof JetRptVCTAxisDB)
		{
			objectType = 81;
			blColumnName = ((JetRptVCTAxisDB) src).getBlColumnName();
		}
		else throw new ActionBuilderException("Unsupported " + src);
	}
}
