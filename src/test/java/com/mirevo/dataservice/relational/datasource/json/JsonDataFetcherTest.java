/*
 * Writes a small JSON document to a temporary file and derives relation models from it. It then
 * types the price column as a double and has JsonDataFetcher read the same text under the German
 * locale. The setup chain runs from model creator to metadata with an instance source, then to
 * connection, transformation service and schema. Finally the model and its disk-store option go to
 * the fetcher, whose single relation is read row by row. A locale with a decimal comma must not
 * change how 1.5 and 2.25 are read.
 */
package com.mirevo.dataservice.relational.datasource.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jet.dataengine.api.datasource.xml.InstanceURIInfo;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.api.datasource.xml.XmlTransformationService;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.JetUXMLConnection;

import org.junit.Test;

/**
 * A JSON source as the JSON query engine reads it: the sample gives the relation models, and the
 * fetcher fills a relation per model from the document.
 */
public class JsonDataFetcherTest {

	@Test
	public void jsonNumberOfADoubleColumnIsReadAsWrittenInAGermanLocale() throws Exception {
		String text = "{\"items\":[{\"name\":\"pen\",\"price\":1.5},{\"name\":\"ink\",\"price\":2.25}]}";
		// The model creator takes a path, so the text is written to a file that is removed when
		// the JVM exits.
		File f = File.createTempFile("items", ".json");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		// The document itself is passed as the sample the models are derived from.
		ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(new SchemaURIInfo(f.getPath(), XMLModelSource.JSON_SAMPLE)));
		creator.process();
		MetadataContainerImpl metadata = (MetadataContainerImpl) creator.getMetadataContainer();
		// The instance source carries the zone and locale the data is read with, and it is set on
		// the metadata before the connection and transformation service are built from it.
		XMLInstanceSource instance = new XMLInstanceSource(new InstanceURIInfo(f.getPath()), "GMT");
		instance.setLocale(Locale.GERMANY);
		metadata.setInstanceSource(instance);
		JetUXMLConnection conn = new JetUXMLConnection("items", "");
		conn.add(metadata);
		TransformRelationSchema schema = new XmlTransformationService(conn).automaticTransfrom(metadata.getTreeList()[0], "items")
				.getTransformRelationSchema();
		TransformRelationModel model = (TransformRelationModel) schema.getRelationModel("items");
		// the price column is typed as a double, as a user may set it
		((TransformDataField) model.getDataField("price")).setDataType(Types.DOUBLE);
		// Options are keyed by the model object, the same instance passed to the fetcher, with a
		// disk store placed in the system temp directory.
		HashMap options = new HashMap();
		RelationOption option = new RelationOption();
		option.setDiskStore(new DefaultResourceStore(new File(System.getProperty("java.io.tmpdir"))).getDiskStore());
		options.put(model, option);

		// The fetcher reads a stream, not the file, and returns a map from each model to its
		// IRelationData.
		Map result = new JsonDataFetcher(new TransformRelationModel[] { model }, TimeZone.getTimeZone("GMT"), Locale.GERMANY, options)
				.getAllRelationData(new ByteArrayInputStream(text.getBytes("UTF-8")));

		// The new relation is positioned before its first row, so next() must come before any
		// read.
		ARelation items = ((IRelationData) result.get(model)).createRelation();
		assertTrue(items.next());
		assertEquals("pen", items.getString("name"));
		// A delta of 0 requires the exact double, and 1.5 and 2.25 are exactly representable, so
		// any difference in reading would show.
		assertEquals(1.5, items.getDouble("price"), 0);
		assertTrue(items.next());
		assertEquals(2.25, items.getDouble("price"), 0);
		assertFalse(items.next());
	}
}
