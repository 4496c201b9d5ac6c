/*
 * Checks that a sort's field name exists in the current data set, returning a
 * MappingNameNotFoundError for the missing name and NoError otherwise. The field name is trimmed
 * and upper-cased, then looked up in the resource-name list for query data sets or the BL-name
 * list for others; a null name passes in both cases. handleValidationError throws
 * MappingNameNotFoundException for that error and ignores any other.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.io.Serializable;
import java.util.List;

import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;

public class SortInfoCommonDataMatchValidator
extends Validator
implements Serializable {
    @Override
    protected ValidationError check(ValidationContext vc) {
        // Callers must supply a SortInfoMatchValidationContext; any other context type fails the
        // cast.
        SortInfoMatchValidationContext sivc = (SortInfoMatchValidationContext)vc;
        DataSetInfo dataSetInfo = sivc.getDataSetInfo();
        SortInfo sortInfo = sivc.getSortInfo();
        List allResourceNames = dataSetInfo.getAllResourceNames();
        List allBlNames = dataSetInfo.getAllBlNames();
        String propValExpId = null;
        if (dataSetInfo.isQueryInfo()) {
            String fieldTitle = sortInfo.getFieldName();
            if (fieldTitle != null) {
                fieldTitle = fieldTitle.trim().toUpperCase();
                // In query mode an empty name passes, e.g. "  " trims to ""; in the BL branch
                // below an empty name must itself appear in the BL list.
                if (!(fieldTitle.equals("") || allResourceNames.contains(fieldTitle))) {
                    return new MappingNameNotFoundError(fieldTitle);
                }
            }
        } else {
            String fieldTitle = sortInfo.getFieldName();
            if (fieldTitle != null) {
                fieldTitle = fieldTitle.trim().toUpperCase();
                if (fieldTitle != null && !allBlNames.contains(fieldTitle.trim().toUpperCase())) {
                    return new MappingNameNotFoundError(fieldTitle);
                }
            }
        }
        return NoError.getInstance();
    }

    @Override
    protected void handleValidationError(ValidationError ve) throws ValidationException {
        if (ve instanceof MappingNameNotFoundError) {
            throw new MappingNameNotFoundException();
        }
    }

    /**
     * This non-static inner class is distinct from the geo validator's error of the same name, so
     * instanceof checks do not match across the two.
     */
    public class MappingNameNotFoundError
    extends ValidationError {
        private String lostMappingName;

        public MappingNameNotFoundError(String lostMappingName) {
            this.lostMappingName = lostMappingName;
            this.errorMessage = String.valueOf(lostMappingName) + " not found.";
        }

        public final String getLostMappingName() {
            return this.lostMappingName;
        }
    }

    public class MappingNameNotFoundException
    extends ValidationException {
        private static final long serialVersionUID = 4090169497960543407L;
    }
}
