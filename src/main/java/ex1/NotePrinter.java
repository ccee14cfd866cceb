package ex1;

import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Prints the notes as pages of Courier lines read back from a temporary file, wrapping lines that
 * are too wide at spaces.
 */
public class NotePrinter implements Printable {

    private String runDir;
    private java.io.RandomAccessFile raf;
    private java.awt.Font fnt = new java.awt.Font("Courier", java.awt.Font.PLAIN, 10);
    private int rememberedPageIndex = -1; // keeps track of what page we're on
    private long rememberedFilePointer = -1; // keeps track of where we are in the file
    private boolean rememberedEOF = false; //true when End-Of-File reached during printing
    private String pending = null; // the rest of a wrapped line that did not fit on its page
    private String rememberedPending = null; // pending when the current page began
    private String c_typeOfNotes = "";
    private String c_fileName = "";
    private String c_notes = "";
    private static String c_tempFileName = "notes.tmp";

    /** Creates a new instance of NotePrinter */
    public NotePrinter(String c_typeOfNotes, String c_fileName) {
        this.c_typeOfNotes = c_typeOfNotes;
        this.c_fileName = c_fileName;
    }

    public void printNotes(String c_notes) {
        this.c_notes = c_notes;
        File c_tempFile = null;
        try {
            c_tempFile = File.createTempFile("notes", "temp");
            FileOutputStream fos = new FileOutputStream(c_tempFile);
            PrintStream ps = new PrintStream(fos, false, "UTF-8");
            ps.println(c_notes);
            ps.close();

            // Any failure while writing or reopening the file sets EOF, so the first print call
            // returns NO_SUCH_PAGE and nothing is printed.
            raf = new java.io.RandomAccessFile(c_tempFile, "r");
        } catch (Exception e) {
            rememberedEOF = true;
        }
        java.awt.print.PrinterJob job = java.awt.print.PrinterJob.getPrinterJob();
        job.setPrintable(this, job.defaultPage());
        job.setCopies(1);
        if (job.printDialog()) {
            try {
                job.print();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "The notes could not be printed: " + e.getMessage(),
                        "Print Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        try {
            if (raf != null) {
                raf.close();
            }
        } catch (java.io.IOException e) {
        }
        if (c_tempFile != null) {
            c_tempFile.delete();
        }
    }

    public int print(java.awt.Graphics g, java.awt.print.PageFormat pageFormat, int pageIndex) throws java.awt.print.PrinterException {
        try {
            int c_currentPage = pageIndex + 1;
            // The print system may call this more than once for the same page. The first call
            // records where the page starts in the file, and later calls seek back there so the
            // page renders the same. EOF is only checked when a new page begins, so repeat calls
            // for the last page still render it.
            if (pageIndex != rememberedPageIndex) { // strategy for bookmarking spot in file
                rememberedPageIndex = pageIndex;

                if (rememberedEOF) {
                    return java.awt.print.Printable.NO_SUCH_PAGE;
                }
                rememberedFilePointer = raf.getFilePointer();
                rememberedPending = pending;
            } else {
                raf.seek(rememberedFilePointer); // go back to where we were when beginning of current page was encountered
                pending = rememberedPending;
            }

            g.setColor(java.awt.Color.black);
            g.setFont(fnt);
            int lineHeight = 12;
            int xpos = (int) pageFormat.getImageableX() + 10;
            int ypos = (int) pageFormat.getImageableY() + lineHeight;
            double xmax = pageFormat.getImageableWidth() - 15;
            // The header uses fixed coordinates; the footer ends at the bottom of the imageable area,
            // below the body's last line on any paper (708 and 720 on Letter).
            g.drawString("WEPS DB Viewer", 250, 84);
            g.drawString(c_typeOfNotes + ": " + c_fileName, 82, 96);

            // With a line height of 12, the body starts 48 points below the top of the imageable
            // area.
            ypos += lineHeight * 3;

            String t;
            String trimmedLine;
            String excerpt;
            String remainder;
            String word;
            // Keeps two line heights clear at the bottom. With imageableY 72 and height 648, the
            // first line is at 120 and printing stops once ypos reaches 684, which gives 47 lines.
            double bodyEnd = pageFormat.getImageableY() + pageFormat.getImageableHeight() - lineHeight * 2;
            while (true) {
                if (ypos + lineHeight >= bodyEnd) {
                    break;
                }

                if (pending != null) {
                    t = pending;
                    pending = null;
                } else {
                    t = raf.readLine(); // just print one line at a time.
                    if (t != null) {
                        t = new String(t.getBytes("ISO-8859-1"), "UTF-8"); // readLine gives one char a byte
                    }
                }
                if (t == null) {
                    rememberedEOF = true;
                    break;
                }
                if (g.getFontMetrics().stringWidth(t) > xmax) { // break and wrap if needed
                    trimmedLine = "";
                    excerpt = "";
                    remainder = "";
                    word = "";
                    StringTokenizer st = new StringTokenizer(t, " ");
                    while (st.hasMoreTokens()) {
                        // the pending word is carried over to the next line when it doesn't fit
                        while ((st.hasMoreTokens()) && (trimmedLine.length() == 0 || g.getFontMetrics().stringWidth(trimmedLine + " " + word) <= xmax)) {
                            excerpt = st.nextToken();
                            if (trimmedLine.length() > 0) {
                                trimmedLine = trimmedLine + " " + word;
                            } else {
                                trimmedLine = word;
                            }
                            word = excerpt;
                        }
                        if (!st.hasMoreTokens()) {
                            trimmedLine += " " + word;
                        }
                        g.drawString(trimmedLine, xpos, ypos);
                        ypos += lineHeight;
                        // the words left over go to the next page when this one is full
                        if (st.hasMoreTokens() && ypos + lineHeight >= bodyEnd) {
                            pending = word;
                            while (st.hasMoreTokens()) {
                                pending += " " + st.nextToken();
                            }
                            break;
                        }
                        t = remainder;
                        trimmedLine = "";
                        remainder = "";
                    }
                } else {
                    g.drawString(t, xpos, ypos);
                    ypos += lineHeight;
                }
            }

            int bottom = (int) (pageFormat.getImageableY() + pageFormat.getImageableHeight());
            g.drawString("Page:" + c_currentPage, 82, bottom - lineHeight);
            g.drawString("Date Printed:" + (new Date()).toString(), 82, bottom);

            return java.awt.print.Printable.PAGE_EXISTS;
        } catch (Exception e) {
            return java.awt.print.Printable.NO_SUCH_PAGE;
        }
    }
}
