/*
 * Shows a modal text dialog for viewing or editing notes and returns the edited text. The static
 * method builds a local dialog class whose constructor lays out the text area and buttons and then
 * calls setVisible. Because the dialog is modal, that call blocks, so getData runs only after the
 * dialog is disposed. OK stores the text, Cancel or closing the window leaves null, and Print
 * sends the current text to a NotePrinter without closing the dialog.
 */
package ex1;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class NotesJOptionPane extends JOptionPane {

    public static String showInputDialog(final String title,
            final String message,
            final String defaultPrompt,
            final boolean enableOK,
            final boolean c_viewingCrops,
            final String c_recName) {
        class GetData extends JDialog implements ActionListener {

            JTextArea ta = new JTextArea(20, 80);
            JScrollPane jsp =
                    new JScrollPane(ta);
            JButton btnOK = new JButton("   OK   "), btnCancel = new JButton("Cancel"), btnPrint = new JButton(" Print ");
            /**
             * Stays null unless OK is pressed, which is how the caller tells a cancel apart from
             * an empty note.
             */
            String data = null;

            public GetData(String s, boolean enableOK) {
                setTitle(title);
                // When editing is off, the text is read-only and OK is disabled below, so the
                // dialog can only return null.
                if (enableOK == false) {
                    ta.setEditable(false);
                }
                ta.append(s);
                // Puts the caret at the start so the dialog opens showing the top of the notes.
                ta.setCaretPosition(0);
                setModal(true);
                getContentPane().setLayout(new BorderLayout());
                setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                setLocation(400, 300);
                getContentPane().add(new JLabel(message), "North");
                getContentPane().add(
                        jsp, "Center");
                JPanel pOuter = new JPanel();

                btnOK.addActionListener(this);
                btnCancel.addActionListener(this);
                btnPrint.addActionListener(this);

                btnOK.setEnabled(enableOK);

                pOuter.add(btnOK);
                pOuter.add(btnCancel);
                pOuter.add(btnPrint);
                getContentPane().add(pOuter, "South");

                jsp.getHorizontalScrollBar().setValue(0);
                jsp.getVerticalScrollBar().setValue(0);
                pack();
                setVisible(true);
            }

            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == btnOK) {
                    data = ta.getText();
                    dispose();
                } else if (e.getSource() == btnCancel) {
                    dispose();
                } else if (e.getSource() == btnPrint) {
                    // The printed header says Crop or Operation depending on what is being viewed.
                    // The printed text is whatever the area holds now, including edits that have
                    // not been confirmed with OK.
                    String c_typeOfNotes = "";
                    if (c_viewingCrops == true) {
                        c_typeOfNotes = "Crop";
                    } else {
                        c_typeOfNotes = "Operation";
                    }
                    NotePrinter np = new NotePrinter(c_typeOfNotes, c_recName);
                    np.printNotes(ta.getText());
                }
            }

            public String getData() {
                return data;
            }
        }
        return new GetData(defaultPrompt, enableOK).getData();
    }
}
