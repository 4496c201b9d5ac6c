/*
 * Gathers the raw data, group, cube and HDS query descriptions held by a data engine and renders
 * them as one indented text report. The four arrays are set and returned as given, and toString
 * walks them in that fixed order.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class DataEngineInfo {
    
    /**
     * Any of these arrays may stay null; toString then leaves out its whole section.
     */
    RawDataQueryInfo[] rawdatainfo = null;
    GroupQueryInfo[]  groupinfo = null;
    CubeQueryInfo[]  cubeinfo = null;
    HDSQueryInfo[] hdsinfo = null;
    
    public DataEngineInfo() {
    }
    
    public void setRawDataQueryInfo(RawDataQueryInfo[] rawdatainfo) {
        this.rawdatainfo = rawdatainfo;
    }
    
    public RawDataQueryInfo[] getRawDataQueryInfo() {
        return rawdatainfo;
    }
    
    public void setGroupQueryInfo(GroupQueryInfo[] groupinfo) {
        this.groupinfo = groupinfo;
    }
    
    public GroupQueryInfo[] getGroupQueryInfo() {
        return groupinfo;
    }
    
    public void setCubeQueryInfo(CubeQueryInfo[] cubeinfo) {
        this.cubeinfo = cubeinfo;
    }
    
    public CubeQueryInfo[] getCubeQueryInfo() {
        return cubeinfo;
    }
    
    public void setHDSQueryInfo(HDSQueryInfo[] hdsinfo) {
        this.hdsinfo = hdsinfo;
    }
    
    public HDSQueryInfo[] getHDSQueryInfo() {
        return hdsinfo;
    }
    
    /**
     * Each present array adds a header and then one block per element, every line prefixed by a
     * newline and a tab, so a raw query whose text is "a\nb" yields "Raw Data Queries:\n\ta\n\tb".
     */
    public String toString() {
        StringBuffer strbuf = new StringBuffer();
        if (rawdatainfo != null) {
            // Only this header has no leading newline; when the raw array is null, the report
            // starts with a newline.
            strbuf.append("Raw Data Queries:");
            for (int i=0; i<rawdatainfo.length; i++) {
                // A null element prints as a tab-indented "null" instead of failing.
                if (rawdatainfo[i] == null) {
                    strbuf.append("\n\tnull");
                } else {
                    // Reading the element's text line by line lets multi-line descriptions stay
                    // indented under their header.
                    BufferedReader rin = new BufferedReader(new StringReader(rawdatainfo[i].toString()));
                    String line = null;
                    try {
                        while ((line = rin.readLine()) != null) {
                            strbuf.append("\n\t").append(line);
                        }
                    } catch (IOException ioe) {
                    }
                }
            }
        }
        // The group, cube and HDS sections repeat the raw section's pattern with their own
        // headers.
        if (groupinfo != null) {
            strbuf.append("\nGroup Queries:");
            for (int i=0; i<groupinfo.length; i++) {
                if (groupinfo[i] == null) {
                    strbuf.append("\n\tnull");
                } else {
                    BufferedReader rin = new BufferedReader(new StringReader(groupinfo[i].toString()));
                    String line = null;
                    try {
                        while ((line = rin.readLine()) != null) {
                            strbuf.append("\n\t").append(line);
                        }
                    } catch (IOException ioe) {
                    }
                }
            }
        }
        if (cubeinfo != null) {
            strbuf.append("\nCube Queries:");
            for (int i=0; i<cubeinfo.length; i++) {
                if (cubeinfo[i] == null) {
                    strbuf.append("\n\tnull");
                } else {
                    BufferedReader rin = new BufferedReader(new StringReader(cubeinfo[i].toString()));
                    String line = null;
                    try {
                        while ((line = rin.readLine()) != null) {
                            strbuf.append("\n\t").append(line);
                        }
                    } catch (IOException ioe) {
                    }
                }
            }
        }
        if (hdsinfo != null) {
            strbuf.append("\nHDS Queries:");
            for (int i=0; i<hdsinfo.length; i++) {
                if (hdsinfo[i] == null) {
                    strbuf.append("\n\tnull");
                } else {
                    BufferedReader rin = new BufferedReader(new StringReader(hdsinfo[i].toString()));
                    String line = null;
                    try {
                        while ((line = rin.readLine()) != null) {
                            strbuf.append("\n\t").append(line);
                        }
                    } catch (IOException ioe) {
                    }
                }
            }
        }
        // Returns an empty string when all four arrays are null.
        return strbuf.toString();
    }
        
} // end of class DataEngineInfo
