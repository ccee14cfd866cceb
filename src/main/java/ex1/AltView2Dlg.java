package ex1;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;

/**
 * A modal dialog for displaying the alternate views in a nice list format, one string
 * for each entry.
 */
public class AltView2Dlg extends JDialog {
    /**
     * Strings collected by addItem. They are shown only after setModel is called.
     */
    Vector items;
	
    public AltView2Dlg(Frame parent, boolean modal, String title) {
        super(parent, modal);
        initComponents();
        items = new Vector();
        setTitle(title);
        jList1.setBackground(Color.PINK);
    }

	/**
	 * Adds an item to the list
	 *  
	 * @param s		another item to go in the list
	 */
	public void addItem(String s){
		items.addElement(s);
	}
		
	/**
	 * Call this after the last addItem. setListData fires no change event for items added later.
	 */
	public void setModel(){
		jList1.setListData(items);
	}

    private void initComponents() {
        jList1 = new JList();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jList1.setMinimumSize(new Dimension(200, 200));
        jList1.setPreferredSize(new Dimension(200, 200));
        getContentPane().add(jList1, BorderLayout.CENTER);

        pack();
    }

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		new JDialog(new JFrame(), true).setVisible(true);
	}
    private javax.swing.JList jList1;

}
