package chart.properties.control;

import chart.data.ChartTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * List of ChartValProperty entries, looked up by their ChartValInfo and fill type.
 */
public class ChartValProperties {
	List props = new ArrayList();

	public ChartValProperties() {

	}

	public List getChartValProperties() {
		return props;
	}

	public void setChartValProperties(List prop) {
		this.props = prop;
	}

	/**
	 * Please make sure that prop is not null, also the prop.getChartValInfo()
	 * is not null.
	 * 
	 * @param prop
	 */
	public void addValPropery(ChartValProperty prop) {
		// A null property or a null value info is dropped without error.
		if (prop == null || prop.getChartValInfo() == null )
			return;

		// A null list, left by setChartValProperties(null), is recreated here.
		if (props == null) {
			props = new ArrayList();
			props.add(prop);
			return;
		}

		if (props.size() == 0) {
			props.add(prop);
			return;
		}

		ChartValInfo valInfo = prop.getChartValInfo();

		// add only when no existing entry matches in both fill type and value info
		for (int i = 0; i < props.size(); i++) {
			ChartValProperty oldProp = (ChartValProperty) props.get(i);
			ChartValInfo oldInfo = oldProp.getChartValInfo();

			if (oldProp.getGraphFillType() == prop.getGraphFillType()
					&& oldInfo != null && oldInfo.compareTo(valInfo) == 0) {
				return;
			}
		}
		props.add(prop);
	}

	/**
	 * Returns the first entry whose info matches under compareTo, whatever its fill type. Entries
	 * with null info never match.
	 */
	public ChartValProperty getValProperty(ChartValInfo info) {
		if (info == null)
			return null;
		ChartValProperty valProp = null;
		if (props != null) {
			for (int i = 0; i < props.size(); i++) {
				ChartValProperty prop = (ChartValProperty) props.get(i);
				if (info.compareTo(prop.getChartValInfo()) == 0) {
					valProp = prop;
					return valProp;
				}
			}
		}
		return null;
	}

	/**
	 * Get the ChartValProperty by the ChartValInfo & graphfillType.
	 * 
	 * @param info
	 * @return ChartValProperty
	 */
	public ChartValProperty getValProperty(ChartValInfo info, int type) {
		if (info == null)
			return null;
		ChartValProperty valProp = null;
		if (props != null) {
			for (int i = 0; i < props.size(); i++) {
				ChartValProperty prop = (ChartValProperty) props.get(i);
				ChartValInfo tempInfo = prop.getChartValInfo();
				if (prop.getGraphFillType() == type && tempInfo != null
						&& tempInfo.compareTo(info) == 0) 
				{
					valProp = prop;	
					// primitive chart type 19 needs no display name check
					if (ChartTypeInfo.getPrimType( info.getChartType( ) )==19 )
					{
						return valProp;
					}
					
					// Unlike compareTo this check is case-sensitive. "Sales" against "SALES" is
					// skipped here and the search goes on.
					if ( info.getValueDisplayName().equals(tempInfo.getValueDisplayName()) )
					{
						return valProp;
					}
				}
			}
		}
		// Null when no entry passes every check, or when the list is null.
		return null;
	}
	
}
