/*
 * Parses a report-link definition from JSON with LinkDef.parse and walks the result. It reads the
 * link type and target report, then a condition list whose expressions nest an operator over atom
 * operands, then a parameter expression whose right atom is typed as a parameter resource. Text
 * that is not a JSON object must make parse throw JSONException.
 */
package com.mirevo.web.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mirevo.web.util.json.JSONException;

import java.util.List;

import org.junit.Test;

public class LinkDefTest {

	@Test
	public void readsReportLinkWithConditionsAndParameters() throws Exception {
		// conditionExpression is an AND whose only child is an EQ of two atoms, one bound by
		// instName and one by condRef.
		LinkDef def = LinkDef.parse("{\"type\":0,\"linkedReportName\":\"/rpt/sales.cls\",\"linkedSheetName\":\"Sheet1\","
				+ "\"linkedConditions\":[{\"linkedComponentNames\":[\"Table1\"],\"conditionExpression\":{\"op\":\"AND\","
				+ "\"expressions\":[{\"op\":\"EQ\",\"expressions\":[{\"atom\":{\"mappingName\":\"Region\",\"instName\":\"R\"}},"
				+ "{\"atom\":{\"mappingName\":\"Area\",\"condRef\":\"AreaRef\"}}]}]}}],"
				+ "\"parameterExpression\":{\"expressions\":[{\"op\":\"EQ\",\"expressions\":[{\"atom\":{\"mappingName\":\"P\"}},"
				+ "{\"atom\":{\"resourceType\":8,\"dispName\":\"pYear\"}}]}]}}");
		assertEquals(0, def.getType());
		assertFalse(def.isResourcePath());
		// Only the file name is compared, so the check does not rest on the directory part of the
		// stored name.
		assertEquals("sales.cls", com.mirevo.web.util.FileUtil.getFileName(def.getLinkedReportName()));
		LinkConditionDef cond = (LinkConditionDef) def.getLinkedContditions().iterator().next();
		assertEquals("Table1", cond.getLinkedComponentNames().iterator().next());
		Expression cmp = (Expression) cond.getConditionExpression().getExpressions().get(0);
		// The operator is stored by its name, EQ, and OperatorMapper turns that name into the
		// symbol =.
		assertEquals("=", OperatorMapper.getOpByName(cmp.getOP()));
		List operands = cmp.getExpressions();
		assertEquals("R", ((Expression) operands.get(0)).getAtom().getInstName());
		assertEquals("AreaRef", ((Expression) operands.get(1)).getAtom().getCondRef());
		Expression param = (Expression) def.getParameterExpression().getExpressions().get(0);
		// The numeric resourceType in the JSON must match the PARAMETER type's int value.
		assertEquals(ResourceTypes.PARAMETER.intType(), ((Expression) param.getExpressions().get(1)).getAtom().getResourceType());
		// The JSON has no default linked component, so the getter returns null.
		assertNull(def.getDefaultLinkedComponent());
	}

	@Test
	public void textThatIsNoJsonObjectIsRefused() {
		try {
			LinkDef.parse("/rpt/sales.cls");
			fail("a path is no link definition");
		} catch (JSONException e) {
			// expected
		}
	}
}
