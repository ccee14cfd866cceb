package ex1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

// Letter pages: the body's lines end at y 672, the footer starts near y 700.
public class NotesPrintTest {

    private static boolean inkIn(NotePrinter np, int page, int fromY, int toY) throws Exception {
        BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 612, 792);
        assertEquals(Printable.PAGE_EXISTS, np.print(g, new PageFormat(), page));
        for (int y = fromY; y <= toY; y++) {
            for (int x = 0; x < 612; x++) {
                if (img.getRGB(x, y) != Color.white.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void longLineWrapsOntoTheNextPage() throws Exception {
        String notes = "";
        for (int i = 0; i < 700; i++) {
            notes += "word" + i + " ";
        }
        NotePrinter np = new NotePrinter("Crop", "corn.crop");
        try {
            np.printNotes(notes);
        } catch (HeadlessException e) {
            // no print dialog without a screen; the pages are drawn below as a printer asks for them
        }
        assertFalse(inkIn(np, 0, 676, 697));
        assertTrue(inkIn(np, 1, 110, 125));
    }
}
