/*
 * Fills a relation pool with one record, REGION North and CITY Oslo, writes a parameter CRD file
 * from it keyed on REGION then CITY, reads the file back, and checks that the region West finds no
 * row.
 */
package jet.dataservice.impl;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.EnvironmentPropertiesFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParameterCRDTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A region that no row has leaves no city: the result is empty. */
	@Test
	public void aValueThatMatchesNoRowGivesAnEmptyResult() throws Exception {
		RelationOption option = new RelationOption();
		// The disk store is rooted at the temporary folder of the test and is used again when the
		// file is read.
		option.setDiskStore(new DefaultResourceStore(tmp.getRoot()).getDiskStore());
		RelationPool pool = new RelationPool("", new RelationMetaData(new JAttribute[] {
				new Attribute("REGION", Types.VARCHAR, 0, 0, 20, 0, false),
				new Attribute("CITY", Types.VARCHAR, 0, 0, 20, 0, false) }), option);
		Record record = pool.createRecord();
		record.putString("North");
		record.putString("Oslo");
		pool.appendRecord(record);
		// Marks the pool complete before the CRD factory reads it.
		pool.appendFinished();
		List keys = new ArrayList();
		// Each key is a column name with a null second entry; REGION comes first, matching the
		// single value given to getResult.
		keys.add(new String[] { "REGION", null });
		keys.add(new String[] { "CITY", null });
		File file = tmp.newFile();
		// the engine's temporary folder is fixed at its first use in this JVM; an earlier test may have removed it
		new File(EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath()).mkdirs();
		ParameterCRDFactory.createParameterCRD(pool, keys, file);

		ParameterCRD crd = new ParameterCRD(new FileInputStream(file), option.getDiskStore());
		DbChar region = new DbChar(new DbColDesc("REGION", Types.VARCHAR, 20, 0, 1));
		region.set("West");
		// next() is false, so the lookup gave no row.
		assertFalse(crd.getResult(new DbValue[] { region }).next());
	}
}
