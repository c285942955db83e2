/*
 * Checks the link and address helpers of Utils on plain strings.
 */
package Comman;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void fileNamesComeFromTheLink() {
        // The query after the file name does not change the extension.
        assertEquals(".webm", Utils.getFileExtension("http://host/clip.webm?token=1"));
        assertEquals(".mp4", Utils.getFileExtension("http://host/watch"));
        // ':' and '?' become '_' while the leading '/' stays, since the helper leaves slashes to
        // its caller.
        assertEquals("/a_b_c.mp4", Utils.normalizzaStringaPerDownload("/a:b?c.mp4"));
    }

    @Test
    public void addressesAndPatterns() {
        assertEquals("http://host/x", Utils.stdUrl("host/x"));
        assertEquals("https://host/x", Utils.stdUrl("https://host/x"));
        assertEquals("", Utils.getRegexBack("no match here", "\"qualities\":(.+)"));
    }
}
