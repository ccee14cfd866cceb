/*
 * Loads the help set from the built help jar under target/weps/jar. It checks that the set has a
 * TOC view and that its home page opens and holds the viewer's heading.
 */
package ex1;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.help.HelpSet;

import org.junit.Test;

public class HelpSetTest {

    @Test
    public void contentsPageLoadsFromTheInstallsHelpJar() throws Exception {
        // the jar and the URL as WEPSDBViewer.setHelpSystem finds them
        File jarDir = new File("target/weps/jar").getAbsoluteFile();
        URL hsURL = new URL("jar:" + new File(jarDir, "wepsdbviewerhelp.jar").toURI() + "!/WEPSDBViewer.hs");
        HelpSet hs = new HelpSet(null, hsURL);
        assertNotNull(hs.getNavigatorView("TOC"));
        URL home = hs.getCombinedMap().getURLFromID(hs.getHomeID());
        try (InputStream in = home.openStream()) {
            // ISO-8859-1 decodes any byte, so reading the page cannot fail on its encoding.
            assertTrue(new String(in.readAllBytes(), "ISO-8859-1").contains("<h2>WEPS DB Viewer</h2>"));
        }
    }
}
