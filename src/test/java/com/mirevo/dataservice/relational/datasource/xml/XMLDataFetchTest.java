/*
 * Writes a DTD and matching instance files and derives relation models from them through the model
 * creator and transformation service. XMLQueryExecutor then fills every model from the instance.
 * Each test walks the relations in document order and checks column values. The first test also
 * checks how child rows point at their parent through generated key columns. The second checks
 * that a document with no schema serves as its own model source.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.expression.executor.XMLQueryExecutor;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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
 * An XML source as the XML query engine reads it: the DTD gives the element tree, the
 * transformation service turns it into relation models, and one SAX pass over the instance
 * document fills a relation per model.
 */
public class XMLDataFetchTest {

	/**
	 * Writes the text to a temporary file that is deleted when the JVM exits, because the model
	 * creator and instance source take paths, not strings.
	 */
	private static File write(String suffix, String text) throws Exception {
		File f = File.createTempFile("orders", suffix);
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test
	public void documentBecomesOneRelationPerModel() throws Exception {
		// The repeated item element becomes its own relation, orders_order_item. The id child and
		// the required no attribute become columns of orders_order.
		File dtd = write(".dtd", "<!ELEMENT orders (order*)>\n<!ELEMENT order (id, item+)>\n"
				+ "<!ATTLIST order no CDATA #REQUIRED>\n<!ELEMENT id (#PCDATA)>\n<!ELEMENT item (#PCDATA)>\n");
		// There are two orders: A1 with items pen and ink, and B2 with pad. This gives two order
		// rows and three item rows.
		File xml = write(".xml", "<orders><order no=\"A1\"><id>7</id><item>pen</item><item>ink</item></order>"
				+ "<order no=\"B2\"><id>8</id><item>pad</item></order></orders>");

		ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(new SchemaURIInfo(dtd.getPath(), XMLModelSource.DTD)));
		creator.process();
		MetadataContainerImpl metadata = (MetadataContainerImpl) creator.getMetadataContainer();
		// The instance source names the document to read and a GMT zone, and setting it on the
		// metadata ties the data to the tree the models come from.
		XMLInstanceSource instance = new XMLInstanceSource(new InstanceURIInfo(xml.getPath()), "GMT");
		instance.setLocale(Locale.US);
		metadata.setInstanceSource(instance);
		JetUXMLConnection conn = new JetUXMLConnection("orders", "");
		conn.add(metadata);
		XmlTransformationService service = new XmlTransformationService(conn);
		// The relation models are named by element path joined with underscores, such as
		// orders_order and orders_order_item.
		TransformRelationSchema schema = service.automaticTransfrom(metadata.getTreeList()[0], "orders")
				.getTransformRelationSchema();

		// getRelationModels returns the interface type, and the executor is given a
		// TransformRelationModel array, so each model is cast.
		JRelationModel[] jmodels = schema.getRelationModels();
		TransformRelationModel[] models = new TransformRelationModel[jmodels.length];
		for (int i = 0; i < models.length; i++)
			models[i] = (TransformRelationModel) jmodels[i];
		HashMap options = new HashMap();
		// Every model gets its own RelationOption with a disk store in the system temp directory,
		// keyed by the model object.
		for (int i = 0; i < models.length; i++) {
			RelationOption option = new RelationOption();
			option.setDiskStore(new DefaultResourceStore(new File(System.getProperty("java.io.tmpdir"))).getDiskStore());
			options.put(models[i], option);
		}
		// Returns a map from each model to its IRelationData, covering every model passed in.
		Map result = new XMLQueryExecutor(options).getAllResultSets(models, metadata.getInstSource());

		ARelation orders = relation(result, schema, "orders_order");
		assertTrue(orders.next());
		assertEquals("A1", orders.getString("no"));
		assertEquals("7", orders.getString("id"));
		// The first order's generated primary key is kept for comparison with the items' foreign
		// keys, and its value itself is not checked.
		String firstKey = orders.getString("orders_order_PrimaryKey");
		assertTrue(orders.next());
		assertEquals("B2", orders.getString("no"));
		assertEquals("8", orders.getString("id"));
		assertFalse(orders.next());

		// each item row points at the order it stands in
		ARelation items = relation(result, schema, "orders_order_item");
		String[] expected = { "pen", "ink", "pad" };
		for (int i = 0; i < expected.length; i++) {
			assertTrue(items.next());
			assertEquals(expected[i], items.getString("item"));
			// The first two items, pen and ink, must carry A1's key and the third, pad, must not,
			// so the foreign key separates the two orders.
			assertEquals(i < 2, firstKey.equals(items.getString("order_ForeignKey")));
		}
		assertFalse(items.next());
	}

	@Test
	public void attributesOfADocumentWithoutSchemaAreStringFields() throws Exception {
		File xml = write(".xml", "<depts><dept code=\"S\"><name>Sales</name></dept><dept code=\"R\"><name>Research</name></dept></depts>");
		// With XML as the source kind, the instance file itself supplies the element tree.
		ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(new SchemaURIInfo(xml.getPath(), XMLModelSource.XML)));
		creator.process();
		MetadataContainerImpl metadata = (MetadataContainerImpl) creator.getMetadataContainer();
		XMLInstanceSource instance = new XMLInstanceSource(new InstanceURIInfo(xml.getPath()), "GMT");
		instance.setLocale(Locale.US);
		metadata.setInstanceSource(instance);
		JetUXMLConnection conn = new JetUXMLConnection("depts", "");
		conn.add(metadata);
		TransformRelationSchema schema = new XmlTransformationService(conn).automaticTransfrom(metadata.getTreeList()[0], "depts")
				.getTransformRelationSchema();
		TransformRelationModel model = (TransformRelationModel) schema.getRelationModel("depts_dept");
		HashMap options = new HashMap();
		RelationOption option = new RelationOption();
		option.setDiskStore(new DefaultResourceStore(new File(System.getProperty("java.io.tmpdir"))).getDiskStore());
		options.put(model, option);
		Map result = new XMLQueryExecutor(options).getAllResultSets(new TransformRelationModel[] { model }, metadata.getInstSource());

		ARelation depts = relation(result, schema, "depts_dept");
		assertTrue(depts.next());
		// The code attribute and the name child element both come back as strings in the same dept
		// row.
		assertEquals("S Sales", depts.getString("code") + " " + depts.getString("name"));
		assertTrue(depts.next());
		assertEquals("R Research", depts.getString("code") + " " + depts.getString("name"));
		assertFalse(depts.next());
	}

	/**
	 * Looks the model up by name and uses that object as the key into the result map. A name whose
	 * model was not fetched gives null, and createRelation then throws NullPointerException.
	 */
	private static ARelation relation(Map result, TransformRelationSchema schema, String model) throws Exception {
		return ((IRelationData) result.get(schema.getRelationModel(model))).createRelation();
	}
}
