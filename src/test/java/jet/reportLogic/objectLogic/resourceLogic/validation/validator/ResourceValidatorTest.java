/*
 * Checks that ResourceValidator returns an error for a name the scope already lists as bad. The
 * scope gets "Good" in its first list and "Bad" in its second, under the BL_QUALIFY_NAME kind, and
 * the context asks about both names.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.validator;

import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import com.mirevo.validation.NoError;

import jet.icontrols.QueryInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ResourceNamesInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.context.CommonResourceValidationContext;

import org.junit.Test;

public class ResourceValidatorTest {

	/** A display column already known as invalid fails validation even when no name is unknown. */
	@Test
	public void reportsCachedInvalidDisplayColumn() {
		ScopeInfo scopeInfo = new ScopeInfo(null, (QueryInfo) null, null, null);
		scopeInfo.updateResourceNames(Arrays.asList("Good"), Arrays.asList("Bad"), ScopeInfo.BL_QUALIFY_NAME);
		ResourceNamesInfo info = new ResourceNamesInfo(ResourceNamesInfo.RESOURCE_NAME_TYPE_BL_QULIFY_NAME);
		info.addResourceName("Good");
		info.addResourceName("Bad");
		// Any result other than NoError passes, so the test does not pin which error comes back.
		assertFalse(new ResourceValidator().check(new CommonResourceValidationContext(Arrays.asList(info), scopeInfo)) instanceof NoError);
	}
}
