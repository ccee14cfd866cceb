/*
 * Modal dialog that lists file names and reports which ones the user picked. A caller builds it
 * with the number of files, passes each file to addFile, then shows it. setVisible loads the
 * collected names into the list and blocks until OK or Cancel disposes the dialog, because
 * initComponents makes it modal. Afterwards isSelected and getSelected give the outcome, and the
 * returned indices follow the order in which files were added.
 */
package ex1;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class NameDlg extends JDialog implements ActionListener {
    
    /**
     * Sized by the constructor's total; addFile fills it from index 0, and adding more files than
     * total throws ArrayIndexOutOfBoundsException.
     */
    private String [] names;
    private int totalNames;
    private boolean applyChanges;
    /**
     * Selected list indices, set only when OK is pressed; it stays null after Cancel or after the
     * window is closed.
     */
    private int[] rows;

    /** Creates new form NameDlg */
    public NameDlg(Frame parent, boolean modal, int total) {
        super(parent, modal);
        initComponents();
        OKButton.addActionListener(this);
        CancelButton.addActionListener(this);
        applyChanges = false;
        totalNames = 0;
        names = new String[total];
    }
    
    public void addFile(WepsDBFile file){
        names[totalNames++] = file.getFileName();
    }
    
    /**
     * The names are loaded here rather than in addFile, so every addFile call must come before the
     * dialog is shown.
     */
    public void setVisible(boolean visible){
        fileList.setListData(names);
        super.setVisible(visible);
    }
    
    public boolean isSelected(){
        return applyChanges;
    }
    
    public int[] getSelected(){
        return rows;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new javax.swing.JScrollPane();
        fileList = new javax.swing.JList();
        jPanel1 = new javax.swing.JPanel();
        OKButton = new javax.swing.JButton();
        CancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Select Files to Promote");
        setLocationRelativeTo(null);
        setModal(true);
        jScrollPane1.setBackground(javax.swing.UIManager.getDefaults().getColor("List.background"));
        jScrollPane1.setPreferredSize(new java.awt.Dimension(460, 300));
        jScrollPane1.setViewportView(fileList);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        OKButton.setText("OK");
        jPanel1.add(OKButton);

        CancelButton.setText("Cancel");
        jPanel1.add(CancelButton);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents
            
    public static void main(String args[]) {
        new JDialog(new JFrame(),true).setVisible(true);
    }

    public void actionPerformed(ActionEvent ae) {
        // The action command defaults to the button text, so these strings must match the labels
        // set in initComponents.
        if ("OK".equals(ae.getActionCommand()) ){
            applyChanges = true;
            rows = fileList.getSelectedIndices();
            dispose();
        }else if ("Cancel".equals(ae.getActionCommand()) ){
            dispose();
        }
    }


    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton CancelButton;
    private javax.swing.JButton OKButton;
    private javax.swing.JList fileList;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
    
}
