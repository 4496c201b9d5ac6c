/*
 * Loads map service settings once from an XML file in the report bin directory and answers lookups
 * from the resulting object tree. getInstance creates the single instance, which either finds the
 * directory from system properties or takes it as an argument. It then unmarshals the file with
 * JAXB into the nested GeoMapServiceConfiguration, GeoMapService and Property classes. Lookups
 * scan the service list by map type; when loading fails, the configuration is empty with policy
 * OFF, so every per-type lookup returns null.
 */
package com.mirevo.util.gmap.impl;

import com.mirevo.util.JRLog;
import com.mirevo.util.gmap.api.ConfigurationGeoMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * 从报表bin目录下的mapConfiguration.xml中读取地图服务配置
 */
public class JRConfigurationGeoMap implements ConfigurationGeoMap {
	public static final String XML_FILE = "mapConfiguration.xml";
	/**
	 * System property tried first for the home directory; install.root is the fallback.
	 */
	public static final String homePathkey = "reporthome";
	public static final String installrootkey = "install.root";
	public static final String binPathStr = "bin";
	private String reportBinPath = null;

	/**
	 * Created on the first getInstance call of either form, and returned unchanged after that.
	 */
	private static JRConfigurationGeoMap uniqueInstance = null;
	private GeoMapServiceConfiguration cfg = new GeoMapServiceConfiguration();

	private JRConfigurationGeoMap() {
		// reportBinPath is still null here, so the path always comes from the system properties.
		if(reportBinPath == null){
			reportBinPath = this.getReportBinPath();
		}
		loadConfig();
	}

	private JRConfigurationGeoMap(String reportBinPath) {
		this.reportBinPath = reportBinPath;
		loadConfig();
	}

	public static synchronized JRConfigurationGeoMap getInstance() {
		if (uniqueInstance == null)
			uniqueInstance = new JRConfigurationGeoMap();

		return uniqueInstance;
	}
	
	/**
	 * The argument is used only if no instance exists yet. For example, getInstance() followed by
	 * getInstance("/x/bin") returns the instance built from the system properties and ignores the
	 * path.
	 */
	public static synchronized JRConfigurationGeoMap  getInstance(String reportBinPath) {
		if (uniqueInstance == null)
			uniqueInstance = new JRConfigurationGeoMap(reportBinPath);

		return uniqueInstance;
	}

    /**
     * Example: with -Dreporthome=/opt/report the result is /opt/report/bin/ after
     * canonicalization. Returns null when neither property is set or neither resolves.
     */
    private String getReportBinPath() {
        String homePath = null;
        String libPath = null;

        String originalHomePath = null;
        String strHome = System.getProperty(homePathkey);
        if (strHome != null) {
            try {
                originalHomePath = strHome;
                File homeFile = new File(originalHomePath);
                homePath = homeFile.getCanonicalPath();
            } catch (IOException e) {
            	if(JRLog.isError(3)) JRLog.error(3, (Throwable)e);
            }
        }
        if (homePath == null) {
            String strRoot = System.getProperty(installrootkey);
            if (strRoot != null) {
                try {
                    originalHomePath = strRoot;
                    File homeFile = new File(originalHomePath);
                    homePath = homeFile.getCanonicalPath();
                } catch (IOException e) {
                	if(JRLog.isError(3)) JRLog.error(3, (Throwable)e);
                }
            }
        }

        if (homePath == null) {
			if (JRLog.isError(2)) JRLog.error(2, "system properties have not been defined yet. \nTry\"java -Dreporthome=path ...\"");
			return null;
        }

        // Adds a separator only when it is missing, so a home of / gives /bin/ rather than //bin/.
        if (!homePath.endsWith(File.separator))
            homePath = homePath + File.separator;
        
        libPath = homePath + binPathStr + File.separator;
        return libPath;
    }

    private synchronized void loadConfig() {
        try {
            // A null reportBinPath makes new File(null, name) a plain relative path, resolved
            // against the working directory.
            cfg = (GeoMapServiceConfiguration)JAXBContext.newInstance(GeoMapServiceConfiguration.class).createUnmarshaller().unmarshal(new File(reportBinPath,XML_FILE));
        } catch (Throwable t) {
        	cfg = new GeoMapServiceConfiguration();
            JRLog.error(2, t);
        }
        JRLog.trace(5,"Load GeoMapConfiguration: " + cfg);
		// The configuration is also printed to standard output on every load.
		System.out.println(cfg);
    }
    /**
     * Returns the first service with this map type, so a later entry with a duplicate mapType is
     * never reached.
     */
    private GeoMapService getMapService(int mapType) {
        for (GeoMapService s : cfg.getGeoMapServices()) {
            if (s.getMapType() == mapType) {
                return s;
            }
        }
        return null;
    }
    public MapServicePolicy getMapServicePolicy() {
    	return cfg.getPolicy();
    }

    /**
     * Provides addresses by MapServicePolicy
     * 
     * @param mapType
     * @param policy
     * @return
     */
    public List<List<String>> getMapServiceAddresses(int mapType, MapServicePolicy policy) {
    	// A null policy or an unknown map type yields null; OFF falls to the default branch and
    	// yields an empty list.
    	if(policy == null) return null;
    	
        GeoMapService m = getMapService(mapType);
        if (m == null) {
            return null;
        }
        // The outer list is in priority order; e.g. INTRANET_SERVICE_FIRST puts intranet addresses
        // at index 0 and internet at index 1. The inner lists are the configuration's own lists,
        // so a caller that changes them alters the loaded configuration.
        List<List<String>> ret = new ArrayList<List<String>>();
		switch (policy) {
			case INTRANET_SERVICE_ONLY: {
				ret.add(m.getIntranetAddresses());
				break;
			}
			case INTERNET_SERVICE_ONLY: {
				ret.add(m.getInternetAddresses());
				break;
			}
			case INTRANET_SERVICE_FIRST:{
				ret.add(m.getIntranetAddresses());
				ret.add(m.getInternetAddresses());
				break;
			}
			case INTERNET_SERVICE_FIRST:{
				//先外网作为主服务，后内网
				ret.add(m.getInternetAddresses());
				ret.add(m.getIntranetAddresses());
				break;
			}
			default:
				break;
		}
        return ret;
    }

    public String getMapServiceProperty(int mapType, String propName) {
        GeoMapService m = getMapService(mapType);
        if (m == null || propName == null) {
            return null;
        }
        // Returns the first property whose name matches exactly, including case.
        for (Property p : m.getProperties()) {
            if (propName.equals(p.getName())) {
                return p.getValue();
            }
        }
        return null;
    }

    public Map<String, String> getMapServiceProperties(int mapType) {
        GeoMapService m = getMapService(mapType);
        if (m == null) {
            return null;
        }
        // A fresh map is built on each call; if a name repeats, the later property's value wins.
        Map<String, String> ret = new HashMap<String, String>();
        for (Property p : m.getProperties()) {
            ret.put(p.getName(), p.getValue());
        }
        return ret;
    }

 
    /**
     * Root element geoMapServiceConfiguration: the policy attribute holds an enum constant name,
     * and each geoMapService child element becomes a GeoMapService.
     */
    @XmlRootElement(name="geoMapServiceConfiguration")
    protected static class GeoMapServiceConfiguration {
		/**
		 * Starts as OFF, and keeps that value when the file omits the attribute.
		 */
		@XmlAttribute(name="policy")
        protected MapServicePolicy policy = MapServicePolicy.OFF;
        /**
         * The reference resolves through the geoMapService root element of GeoMapService, so those
         * elements sit directly under the root.
         */
        @XmlElementRef(name="geoMapServices")
        protected List<GeoMapService> geoMapServices = new ArrayList<GeoMapService>();

        public MapServicePolicy getPolicy() {
            return policy;
        }

        public List<GeoMapService> getGeoMapServices() {
            return geoMapServices;
        }
        
        @Override
        public String toString() {
        	return new StringBuilder().append(this.getClass().getSimpleName())
        			.append(":").append("policy=").append(getPolicy())
        			.append(", geoMapServices=").append(getGeoMapServices()).toString();
        }
    }

    /**
     * mapType is an attribute; intranet and internet addresses are url elements inside their
     * wrapper elements, and properties holds property elements.
     */
    @XmlRootElement(name="geoMapService")
    protected static class GeoMapService {
    	/**
    	 * Stays 0 when the attribute is omitted, which then matches a lookup for map type 0.
    	 */
    	@XmlAttribute(name="mapType")
        protected int mapType = 0;
        @XmlElement(name="description")
        protected String description = "";
        @XmlElementWrapper(name="intranetAddresses")
        @XmlElement(name="url")
        protected List<String> intranetAddresses = new ArrayList<String>();
        @XmlElementWrapper(name="internetAddresses")
        @XmlElement(name="url")
        protected List<String> internetAddresses = new ArrayList<String>();
        @XmlElementWrapper(name="properties")
        @XmlElementRef
        protected List<Property> properties = new ArrayList<Property>();
        public int getMapType() {
            return mapType;
        }

        public String getDescription() {
            return description;
        }

        public List<String> getIntranetAddresses() {
            return intranetAddresses;
        }

        public List<String> getInternetAddresses() {
            return internetAddresses;
        }

        public List<Property> getProperties() {
            return properties;
        }
        
        @Override
        public String toString() {
            return new StringBuilder().append("{").append("mapType=").append(getMapType())
            		.append(", description=").append(getDescription())
            		.append(", intranet=").append(getIntranetAddresses())
            		.append(", internet=").append(getInternetAddresses())
            		.append(", properties=").append(getProperties())
            		.append("}").toString();
        }
    }

    /**
     * The name attribute gives the key and the element's text gives the value.
     */
    @XmlRootElement(name="property")
    protected static class Property {
        @XmlAttribute(name="name")
        protected String name;
        @XmlValue
        protected String value;
        
        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
        
        @Override
        public String toString() {
            return name + "=" + value;
        }
    }
}
