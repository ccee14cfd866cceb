package ex1;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Collects the errors found while the records load, and shows them all in one dialog once loading
 * is done.
 */
public class ErrorSink {
    static ArrayList messages = new ArrayList();

    public static void add(String message) {
        messages.add(message);
    }

    /** Shows nothing when there were no errors. */
    public static void display() {
        if (messages.isEmpty()) {
            return;
        }
        String s = new String();
        for (int i = 0; i < messages.size(); i++) {
            s = s.concat((String) messages.get(i)).concat("\n");
        }
        JTextArea ta = new JTextArea(s);
        ta.setEditable(false);
        JScrollPane sp = new JScrollPane(ta);
        sp.setPreferredSize(new Dimension(600, 200));
        JOptionPane.showMessageDialog(null, sp, "Errors Loading Records", JOptionPane.WARNING_MESSAGE);
    }
}
