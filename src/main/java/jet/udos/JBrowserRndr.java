/*
 * Shows a JBrowser result as a live component. setProperty copies the result's properties onto
 * this browser: enablement, URL or inline HTML, colours, scroll bar sizes, font and name.
 * actionPerformed runs action commands as URLs through JURL. Which record the properties are
 * evaluated against depends on the name of the calling thread.
 */
package jet.udos;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import html.JBrowser;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.thinviewer.JRContainerImpl;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.JURL;
import jet.util.PropertySetable;

/**
 * This jbrowser can lead you to some url and some html content.
 */

public class JBrowserRndr extends JBrowser implements JRObjectRender,
        ActionListener {

    public JBrowserRndr() {
    }

    public void actionPerformed(ActionEvent e) {
        // The action command is taken as the target URL. Failures other than
        // JRInterruptedException are only logged.
        String href = e.getActionCommand();
        try {
            new JURL(href).exec();
        } catch (JRInterruptedException ie) {
            throw ie;
        } catch (Exception ee) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
    }

    public void createChildren(DSContainer cp) {
        new JRContainerImpl(this).createChildren(cp);
    }

    public void setProperty(PropertySetable ps) {
        // ps must be a JBrowserRslt. This cast sits outside the try, so a wrong type throws
        // ClassCastException to the caller, while errors raised while applying properties are
        // dropped.
        JBrowserRslt jb = (JBrowserRslt) ps;
        try {
            // Threads whose name contains "paging" evaluate properties against getSynRecord(), and
            // all other threads against getRecord().
            if(Thread.currentThread().getName().indexOf("paging") != -1){
                setProperty(ps, jb.getSynRecord());
            }else{
                setProperty(ps, jb.getRecord());
            }
           
        } catch (JRInterruptedException ie) {
            throw ie;
        } catch (Exception ee) {
        }
    }

    public void setProperty(PropertySetable ps, Record rd) throws Exception {
        JBrowserRslt jb = (JBrowserRslt) ps;
        this.setEnabled(((Boolean) (ps.getPropertyByName("enabled").getObject()))
                .booleanValue());
        String content = (String) ps.getPropertyByName("Content").getObject();
        String url = (String) ps.getPropertyByName("url").getObject();
        // Non-empty Content is passed as UTF-8 bytes together with the url; otherwise the browser
        // loads the url by itself.
        if (content != null && content.length() != 0) {
            try {
                this.setUrl(url, new
                        ByteArrayInputStream(content.getBytes("UTF-8")));
            } catch (JRInterruptedException ie) {
                throw ie;
            } catch (Exception ee) {
            }
        } else {
            this.setUrl(url);
        }
        this.setForeground((Color) ps.getPropertyByName("foreground")
                .getObject());
        this.setHBarHeight(((Integer) ps.getPropertyByName("HBarHeight")
                .getObject()).intValue());
        this.setVBarWidth(((Integer) ps.getPropertyByName("VBarWidth")
                .getObject()).intValue());
        this.setVisible(((Boolean) (ps.getPropertyByName("visible").getObject()))
                .booleanValue());
        this.setBackground((Color) ps.getPropertyByName("background")
                .getObject());
        String fontFace = (String) ps.getPropertyByName("fontFace").getObject();
        // The style bits combine: bold and italic together give Font.BOLD | Font.ITALIC, that is 1
        // | 2 = 3.
        int fontdes = 0;
        if (((Boolean) ps.getPropertyByName("fontBold").getObject())
                .booleanValue()) {
            fontdes |= Font.BOLD;
        }
        if (((Boolean) ps.getPropertyByName("fontItalic").getObject())
                .booleanValue()) {
            fontdes |= Font.ITALIC;
        }
        // fontSize is converted from units to pixels at the result's resolution.
        this.setFont(FontSets.getFont(fontFace,
                fontdes,
                Unit.convertUnitToPixel(((Integer) ps.getPropertyByName("fontSize")
                        .getObject()).intValue(),jb.getResolution())));
        this.setName((String) ps.getPropertyByName("name").getObject());
    }
    
    
}
