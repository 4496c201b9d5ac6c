/*
 * Chooses the model creator for a schema source by its type code: 0 XSD, 1 XML, 2 DTD and 3 SOAP,
 * while 4 and 5 both map to the JSON creator. Any other code returns null.
 */
package jet.dataengine.xml;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.XMLModelSource;

public class ModelCreatorConcreteFactory extends ModelCreatorFactory {

	public ModelCreator build(XMLModelSource modelSource) throws DSException{
		ModelCreatorImpl creator = null;
		switch (modelSource.getType()){
			case 0:
				creator = new XSDCreator(modelSource);
				break;
			case 1:
				creator = new XMLCreator(modelSource);
				break;
			case 2:
				creator = new DTDCreator(modelSource);
				break;
			case 3:
				creator = new SOAPCreator(modelSource);
				break;
			case 4:
				creator = new JsonCreator(modelSource);
				break;
			case 5:
				creator = new JsonCreator(modelSource);
				break;
		}
		return creator;
	}

}
