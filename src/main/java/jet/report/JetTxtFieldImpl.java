/*
 * Turns RTF field destinations into Field objects. An instruction starting with "JetField_" is
 * matched by RTFID against the report fields in the first element of objs, and any other
 * instruction becomes a NormalField built from the instruction and result text. newField reuses an
 * existing Field when one is supplied and otherwise creates a NormalField from plain strings.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.textobj.ChrObj;
import jet.textobj.DLLBufable;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.FieldImpl;
import jet.textobj.NormalField;
import jet.textobj.RtfDest;
import jet.util.CharBuf;

public class JetTxtFieldImpl implements FieldImpl {

	public Field parseFieldDest(FieldDest fr, RtfDest dest, Vector objs) {
		DLLBufable f = (DLLBufable) fr.getObjValue("fldinst");
		String fn = ((ChrObj) f.getHead()).getText().toString().trim();

		if (fn.startsWith("JetField_")) {
			// The numeric id comes from the instruction text through JetRptField.getJetRtfId and
			// is compared with each field's RTFID property.
			int id = JetRptField.getJetRtfId(fn);
			if (objs != null) {
				Vector flds = (Vector) objs.elementAt(0);
				for (int i = 0; i < flds.size(); i++) {
					JetRptField orgVf = (JetRptField) flds.elementAt(i);
					// setRtf is applied to every field scanned up to and including the match, not
					// only to the returned one.
					orgVf.setRtf(dest);
					if (id == ((JetNumber) orgVf.nameToProperty("RTFID")).get())
						return orgVf;
				}
				// A "JetField_" instruction with no matching field is an error; when objs is null,
				// it falls through to a NormalField instead.
				throw new RuntimeException(
					"cannot find JetRptField for TxtField instruction:" + fn);
			}
		}

		return new NormalField(
			(ChrObj) ((DLLBufable) fr.getObjValue("fldinst")).getHead(),
			(ChrObj) ((DLLBufable) fr.getObjValue("fldrslt")).getHead(),
			dest);

	}

	public Field newField(String fi, String fr, RtfDest rd, Vector orgFields) {
		// The first original element is reused only when it is a Field; it is re-bound to rd
		// rather than copied.
		if (orgFields == null || orgFields.size() == 0 || !(orgFields.elementAt(0) instanceof Field))
			return new NormalField(
				ChrObj.newChrObj(null, new CharBuf(fi)),
				ChrObj.newChrObj(null, new CharBuf(fr)),
				rd);
		else {
			Field ret = (Field) orgFields.elementAt(0);
			ret.setRtf(rd);
			return ret;
		}
	}

}
