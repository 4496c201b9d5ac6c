/*
 * Extends RuntimeEnv with the settings that an engine run reads and adjusts: listeners, encoding,
 * time zone, temporary path, parameter buffer, resource store, record limit, locale and NLS
 * parameters.
 */
package jet.rptservice.api;

import com.mirevo.api.crd.ApplyCubeListener;
import com.mirevo.resstore.ResourceStore;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jet.rptengine.EngineListener;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.util.nls.NLSApplyParam;

public interface EngineEnv extends RuntimeEnv {
    public ApplyCubeListener getApplyCubeListener();

    public String getEncoding();

    public IShareInfoProvider getShareInfoProvider();

    public EngineListener[] getListeners();

    public String getStyleGroup(String linkName);

    public String getTemporaryPath();

    /**
     * Style group and runtime info are read and set per link name, so each link name can carry its
     * own values.
     */
    public RuntimeInfoAgent getRuntimeInfo(String linkName);

    public Map getParamBuf();

    public TimeZone getTimeZone();

    /**
     * Returns whether the engine runs in single thread mode.
     */
    public boolean isSingleThread();

    public void setStyleGroup(String linkName, String style);

    public void setLimitedRecordNumber(int limitedRecordNumber);

    public void setRuntimeInfo(String linkName, RuntimeInfoAgent info);

    public ResourceStore getResourceStore();

    public void setNLSParam(NLSApplyParam nlsParam);
    
    public void setLocale(Locale locale);
}
