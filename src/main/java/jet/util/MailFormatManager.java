/*
 * Groups the enabled mail formats, indices 0 to 11 of the MailInformation, by the runtime settings
 * each one needs. The constructor runs init once. For each enabled format, init builds a runtime
 * info from the precision, the export style group and the layout, wraps it in an agent, and
 * records it in three collections: a list of distinct agents, a map from agent to format indices,
 * and a map from format index to agent. An agent in the list that equals the report's own runtime
 * info is then replaced by a clone at the front.
 */
package jet.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.bean.MailInformation;
import jet.rptservice.agent.RuntimeInfoAgent;

public class MailFormatManager {
    private MailInformation mailInformation;
    private Hashtable<String, String> formats;
    private RuntimeInfoAgent runtimeInfo;
    private Hashtable<RuntimeInfoAgent, Vector<Integer>> agentToMailFormats;
    private Hashtable<Integer, RuntimeInfoAgent> mailFormatToAgent = new Hashtable<Integer, RuntimeInfoAgent>();
    private java.util.Vector<RuntimeInfoAgent> allAgents = new java.util.Vector<RuntimeInfoAgent>();
    private boolean usePerFormatPrecision;

    /**
     * All mappings are built here, so later changes to info or _formats do not reach this manager.
     */
    public MailFormatManager(MailInformation info, Hashtable<String, String> _formats, RuntimeInfoAgent _runtimeInfo, boolean _usePerFormatPrecision){
        mailInformation = info;
        formats = _formats;
        runtimeInfo = _runtimeInfo;
        usePerFormatPrecision = _usePerFormatPrecision;
        init();
    }
    private void init(){
        RuntimeInfoAgent agent = null;
        Vector<Integer> v = null;
        EngineRuntimeInfo eInfo = null;
        agentToMailFormats = new Hashtable<RuntimeInfoAgent, Vector<Integer>>();
        final int formatCount = 12;
        // A format that getMailFormat reports as disabled gets no agent and no map entry.
        for(int i = 0; i < formatCount; i++){
            if(mailInformation.getMailFormat(i)){
                eInfo = new EngineRuntimeInfo();
                if(usePerFormatPrecision){
					boolean precise = true;
                    // 0 keeps the report's precision, 2 selects high precision
                    if(mailInformation.getPrecise(i) == 0){
						precise = runtimeInfo.isHighPrecision();
                    }else{
						// Any other nonzero setting, such as 1, gives normal precision.
						precise = mailInformation.getPrecise(i) == 2;
                    }
                    eInfo.setHighPrecision(precise);
                }else{
                    eInfo.setHighPrecision(runtimeInfo.isHighPrecision());
                }
                String style = getStyleGroup(i); 
                // The export style group is set only when formats has an entry for this group.
                if(formats.get(style) != null){
                    eInfo.setExportStyleGroup(formats.get(style));
                }
                eInfo.setLayoutType(runtimeInfo.getLayoutType());
                agent = new RuntimeInfoAgent(eInfo, ! mailInformation.isDisableLinkReport(i));
                // Formats whose agents compare equal share one list entry, and the vector for that
                // agent collects their indices. For example, formats 0 and 2 with equal settings
                // give one agent mapped to [0, 2].
                if(! allAgents.contains(agent)){
                    allAgents.add(agent);
                }
                v = agentToMailFormats.get(agent);
                if(v == null){
                    v = new Vector<Integer>();
                    agentToMailFormats.put(agent, v);
                }
                v.add(new Integer(i));
                mailFormatToAgent.put(i, agent);
            }
        }
        moveRuntimeInfoToFront();
    }
    private void moveRuntimeInfoToFront(){
        // The match uses equals. Only the list gets the clone; both maps keep the agents built in
        // init.
        if(allAgents.contains(runtimeInfo)){
            allAgents.remove(runtimeInfo);
            allAgents.insertElementAt((RuntimeInfoAgent)runtimeInfo.clone(), 0);
        }
    }
    /**
     * The getters return the live collections, not copies.
     */
    public java.util.Vector<RuntimeInfoAgent> getAllRuntimeInfoAgents() {
        return allAgents;
    }
    public Hashtable<RuntimeInfoAgent, Vector<Integer>> getMailFormatByAgent() {
        return agentToMailFormats;
    }
    public Hashtable<Integer, RuntimeInfoAgent> getMailFormat2Agent() {
        return mailFormatToAgent;
    }

    /**
     * Every index from 0 to 11 has a case, so init never looks up a null style; any other index
     * returns null.
     */
    private String getStyleGroup(int i) {
        String result = null;
        switch(i){
            case 1:
            case 5:
            case 11:
                result = "StyleGroupOfText";
                break;
            case 0:
            case 2:
            case 10:
                result = "StyleGroupOfHTML";
                break;
            case 3:
                result = "StyleGroupOfPDF";
                break;
            case 4:
                result = "StyleGroupOfApplet";
                break;
            case 6:
                result = "StyleGroupOfPS";
                break;
            case 7:
                result = "StyleGroupOfExcel";
                break;
            case 8:
                result = "StyleGroupOfRTF";
                break;
            case 9:
                result = "StyleGroupOfXML";
                break;
        }
        return result;
    }
}
