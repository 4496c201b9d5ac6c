/*
 * Builds JRotatorResult objects for a template. The overload without an environment only attaches
 * the template. The overload with an ExecuteEnv also stores the template and reads the runtime
 * changeBy of DisplayValue. It then registers a catalog NLS prefix item for the instance and hands
 * the environment's NLS manager and prefix to the result.
 */
package jet.udos;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.ExecuteEnv;
import jet.udo.JRObjectResultCreator;
import jet.util.Propertiable;

public class JRotatorCreator implements JRObjectResultCreator{

    /**
     * Set only by the three-argument overload and read by getDisplayValue. It stays null after
     * calls to the two-argument overload.
     */
    private JRObjectTemplate template;

    @Override
    public JRObjectResult createJRObjectResult(JRObjectTemplate template,
                                               Record record) {
        JRotatorResult result = new JRotatorResult();
        result.setTemplate(template);
        return result;
    }
    
    public JRObjectResult createJRObjectResult(JRObjectTemplate template,
            Record record, ExecuteEnv env)
    {
        // Must be assigned before getDisplayValue runs, because that method reads this field.
        this.template = template;
        JRotatorResult result = new JRotatorResult();
        result.setTemplate(template);
        String displayValue = getDisplayValue();
        // displayValue is null when DisplayValue is missing or has no runtime changeBy. The item
        // is still registered under the instance name.
        env.setCatalogNlsPrefixItem(template, template.getInstName(), displayValue);
        result.setCatalogNLSManager(env.getCatalogFieldNlsManager());
        result.setCatalogNLSPrefix(env.getCatalogNlsPrefix(template.getInstName()));
        return result;
    }

    /**
     * 获取DisplayValue属性的运行时changeBy值，未设置时返回null
     */
    private String getDisplayValue() {
        String str = null;
        Propertiable p = template.getPropertyByName( "DisplayValue" );
        if ( p != null && p.isSetRuntimeChgBy() ) {
            str = p.getRuntimeChangeBy().toString();
        }
        return str;
    }

}
