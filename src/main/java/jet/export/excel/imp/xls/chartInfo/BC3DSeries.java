/*
 * Series of a 3D bar or column chart that keeps a shape code, 1 by default, and turns it into an
 * Unknown1 record.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.BarColumn3DTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Unknown1;

class BC3DSeries extends Series1V implements BarColumn3DTypeSeriesInfo{
	
	private byte shape;
	
	BC3DSeries(String name,GlobalWorksheet writer) {
		super(name,writer);
		shape = 1;
	}

	public void setShape(byte shape_Flag) {
		shape = shape_Flag;
	}

	protected Unknown1 getUnknown1() {
		// A new record is built on every call; shapes 2 to 6 pick fixed values, e.g. 5 gives
		// 0x101, and any other shape, including 1, gives 0.
		Unknown1 unknown1 = null;
		switch(shape){
			case 2:
				unknown1 = new Unknown1((short)0x100);
				break;
			case 3:
				unknown1 = new Unknown1((short)0x200);
				break;
			case 4:
				unknown1 = new Unknown1((short)0x1);
				break;
			case 5:
				unknown1 = new Unknown1((short)0x101);
				break;
			case 6:
				unknown1 = new Unknown1((short)0x201);
				break;	
			default:
				unknown1 = new Unknown1((short)0);
		}
		return unknown1;
	}
}
