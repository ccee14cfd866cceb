/*
 * A Swing editor for a tree of crop or operation record files. At start it asks which kind to
 * view, finds the directory that holds mcrew_cfg (from a working directory ending in jar, or
 * through a chooser), and loads every matching file under db/crops or db/operations into one table
 * model. That model drives a main table, and its first three columns are repeated in a row-header
 * table that does not scroll sideways. Crop mode adds tabs that hide or show parameter columns by
 * category. Operation mode adds one detail tab per process that has parameters. Menu and popup
 * handlers change the model and then refresh the row maps, the main model, the fixed model and the
 * detail models, in that order. Window close and Exit both go through saveFiles.
 */
package ex1;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Only one of the two models is live: after construction the crop model is non-null only in crop
 * mode and the operation model only in operation mode. Many handlers pick their branch by testing
 * which one is non-null.
 */
public class WEPSDBViewer extends JFrame {
    /**
     * Crop model, set only when crop records were chosen at startup and null otherwise. Handlers
     * that serve both modes test it against null.
     */
    CropTableModel ct;
    /**
     * Operation model, set only in operation mode. It also supplies row maps, process names and
     * the logical-row lookups that the detail tabs use.
     */
    OprnTableModel ops;
    /**
     * Chosen once, from the startup dialog, and never changed afterwards. Most helpers return
     * early or branch on it.
     */
    public boolean viewingCrops;
    boolean altUnitsFlag;
    private boolean allowEdits;
    /**
     * Parallel lists filled by setupOtherTabs: entry j in opModelLinks, opTableLinks and
     * opScrollLinks belongs to tab j+1, because tab 0 is the main table. Appending to one list
     * without the others would break the tab-index lookups in the altUnits handler.
     */
    ArrayList opModelLinks;
    ArrayList opTableLinks;
    ArrayList opFixedModelLinks;
    ArrayList opFixedLinks;
    ArrayList opScrollLinks;
    /**
     * Renderer shared by the main and fixed tables. It is bound to whichever model is live once
     * the models exist.
     */
    private CellRenderer myCellRenderer;
    /**
     * Directory that is scanned for record files, and the starting folder for every clone or
     * new-file chooser.
     */
    private String dbMainDir;
    /**
     * Row and column under the last popup click. showPopup and showPopupOperations set them just
     * before opening a popup, and every popup item handler reads them. In operation mode the row
     * is already translated to a main-model row when the click came from a detail tab.
     */
    int currentPopRow;
    int currentPopCol;
    /**
     * Width last measured by setOprnColumnWidths. setupOtherTabs reads it to size column 1 of each
     * detail table.
     */
    int nameColWidth;
    /**
     * Preferred width of each main crop column, indexed by column number and recorded by
     * setCropColumnWidths. unhideColumn restores a column to this width. It has room for 300
     * columns.
     */
    private int[] cropTableWidths;
    /**
     * Row-header table that shows the first three columns of the live model beside the main table.
     * Its row selection is mirrored with the main table's.
     */
    private JTable fixedTable;
    private FixedTableModel fixedModel;
    /**
     * Mirrors the Short Process Names check box. When it is set, setOprnColumnWidths narrows
     * process columns to 30 pixels.
     */
    private boolean shortNames;
    /**
     * Row-height multiplier from 1 to 10. The applied height is pixRowHeight times this value.
     */
    private int rowHeight;
    private int pixRowHeight;
    /**
     * Table and detail model behind the most recent operation popup. The model is null when the
     * click came from the main or fixed table. PromoteOp uses both to turn selected detail rows
     * into main-model rows.
     */
    private javax.swing.JTable curNameTable;
    private OpDetailTableModel curNameModel;

    private javax.swing.JMenuItem AltViewOperation;
    private javax.swing.JMenuItem BlankOperation;
    private javax.swing.JMenuItem ChangeAction;
    private javax.swing.JMenuItem CheckProcesses;
    private javax.swing.JMenuItem CloneCrop;
    private javax.swing.JMenuItem CloneOperation;
    private javax.swing.JMenuItem DeleteAction;
    private javax.swing.JMenuItem DeleteCrop;
    private javax.swing.JMenuItem DeleteOperation;
    private javax.swing.JMenuItem InsertAfter;
    private javax.swing.JMenuItem InsertBefore;
    private javax.swing.JMenuItem Left1;
    private javax.swing.JMenu Options;
    private javax.swing.JMenuItem Promote;
    private javax.swing.JMenuItem PromoteOp;
    private javax.swing.JMenuItem PromoteWin;
    private javax.swing.JMenuItem RenameCrop;
    private javax.swing.JMenuItem RenameOperation;
    private javax.swing.JMenuItem Right1;
    private javax.swing.JMenuItem SaveCrop;
    private javax.swing.JMenuItem SaveOperation;
    private javax.swing.JMenuItem SetOperation;
    private javax.swing.JCheckBoxMenuItem ShortProcessNames;
    private javax.swing.JMenuItem VerifyProcesses;
    private javax.swing.JMenuItem aboutMenuItem;
    private javax.swing.JCheckBoxMenuItem altUnits;
    private javax.swing.JMenuItem ascendingMenu;
    private javax.swing.JRadioButtonMenuItem botTabs;
    private javax.swing.JMenuItem checkNames;
    private javax.swing.JMenuItem contentsMenuItem;
    private javax.swing.JPopupMenu cropNamePopup;
    private javax.swing.JMenuItem descendingMenu;
    private javax.swing.JCheckBoxMenuItem enableEdit;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTable jTable1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JPopupMenu oprnNamePopup;
    private javax.swing.JPopupMenu oprnPopup;
    private javax.swing.JRadioButtonMenuItem rightTabs;
    private javax.swing.JMenuItem rowHeightMenuItem;
    private javax.swing.JMenuItem saveMenuItem;
    private javax.swing.JPopupMenu sorterPopup;

    /**
     * Steps run in a fixed order: build widgets, wire menus, ask for the mode, locate and load the
     * files, then attach sorters, the fixed table and any tabs. A cancelled dialog at any of these
     * steps exits the program.
     */
    public WEPSDBViewer() {
        initComponents();
        ButtonGroup bg = new ButtonGroup();
        bg.add(rightTabs);
        bg.add(botTabs);
        ops = null;
        ct = null;
        allowEdits = false;
        dbMainDir = null;
        currentPopRow = 0;
        shortNames = false;
        rowHeight = 1;
        // The table's font is rebuilt as a plain font with the same name and size. That plain font
        // goes to the main table, the shared renderer and, later, every detail renderer.
        Font jFont = jTable1.getFont();
        String name = jFont.getName();
        int size = jFont.getSize();
        Font font = new Font(name, Font.PLAIN, size);
        jTable1.setFont(font);
        myCellRenderer = new CellRenderer(font, "Main", -1);
        altUnitsFlag = false;
        setMenuItems();
        setPopupMenuItems();
        // Fixed size of 300 slots. setCropColumnWidths writes one slot per crop column.
        cropTableWidths = new int[300];
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                int result = JOptionPane.showConfirmDialog(null,
                        "Do you want to exit the WEPS Editor?",
                        "Close Editor", JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.NO_OPTION) {
                    return;
                }
                // Closing the prompt with the window button returns CLOSED_OPTION, not NO, so it
                // goes on to save and exit. Only NO, or cancelling the save, keeps the editor open.
                if (saveFiles(true)) {
                    System.exit(0);
                }
            }
        });
        // The frame fills the screen less 50 pixels of width and 100 of height. For example, a
        // 1280x1024 screen gives a 1230x924 window.
        Dimension frameSize = Toolkit.getDefaultToolkit().getScreenSize();
        frameSize.height -= 100;
        frameSize.width -= 50;
        setSize(frameSize);

        viewingCrops = false;
        String[] options = {"View Crop Records", "View Operation Records"};
        // Returns the chosen option string, or null if the dialog is closed. Null ends the program
        // at once.
        Object selectedValue = JOptionPane.showInputDialog(null, "Select the type of data to view", "WEPS Data Viewer",
                JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        if (selectedValue == null) {
            System.exit(0);
        }

        if (options[0].equals(selectedValue)) {
            viewingCrops = true;
        } else {
            viewingCrops = false;
        }

        // Both press and release are forwarded, because Swing platforms differ on which of the two
        // counts as the popup trigger. showPopup checks the trigger itself.
        jTable1.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });

        // Started from an install's jar folder, the absolute path ends in "/jar/." or "\jar\." and
        // those six characters are cut off. For example, "/opt/weps/jar/." becomes "/opt/weps",
        // which is then checked for an mcrew_cfg subfolder.
        String path = (new File(".")).getAbsolutePath();
        String mcrewPath = "";
        boolean haveWepsDir = false;
        if (path.endsWith("/jar/.")) {
            mcrewPath = path.substring(0, path.length() - 6);
            haveWepsDir = true;
        } else if (path.endsWith("\\jar\\.")) {
            mcrewPath = path.substring(0, path.length() - 6);
            haveWepsDir = true;
        }

        File mcrewCfgDir = null;
        if (haveWepsDir) {
            mcrewCfgDir = new File(mcrewPath);
            // The parent of jar counts as the install only if it really contains mcrew_cfg.
            // Otherwise the user is asked to pick it.
            File f = new File(mcrewCfgDir.getAbsolutePath() + File.separator + "mcrew_cfg");
            haveWepsDir = f.exists();
        }
        if (!haveWepsDir) {
            // Anything other than Cancel goes on. A directory chosen here is checked again for
            // mcrew_cfg just below, and the program exits if it is missing.
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fc.setCurrentDirectory(new File("c:/program files/USDA"));
            int returnVal = fc.showOpenDialog(this);
            if (returnVal != JFileChooser.CANCEL_OPTION) {
                mcrewCfgDir = fc.getSelectedFile();
                if (mcrewCfgDir == null) {
                    System.exit(0);
                }
            } else {
                System.exit(0);
            }
        }

        if (mcrewCfgDir != null) {
            File cfgDir = new File(mcrewCfgDir.getAbsolutePath() + File.separator + "mcrew_cfg");
            if (!cfgDir.exists()) {
                JOptionPane.showMessageDialog(null, "The subdirectory containing mcrew configuration files was not found at "
                        + cfgDir.getAbsolutePath()
                        + "\n\nSelect the main install directory for WEPS that has mcrew_cfg as a subdirectory\n\n"
                        + "For example: c:/Program Files/USDA/WEPS/WEPS 1.0 (pre-release 13)",
                        "Error: Mcrew configuration files not found", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }

            // The upper-case suffix is compared with upper-cased file paths in walkDirectory, so
            // the match ignores case.
            String type = "";
            if (viewingCrops) {
                dbMainDir = mcrewCfgDir.getAbsolutePath() + File.separator + "db" + File.separator + "crops";
                type = ".CROP";
            } else {
                dbMainDir = mcrewCfgDir.getAbsolutePath() + File.separator + "db" + File.separator + "operations";
                type = ".OPRN";
            }

            if (viewingCrops) {
                // The crop model has to exist before addCropTables, which reads its category list
                // to build one tab per category.
                ct = new CropTableModel(mcrewCfgDir.getAbsolutePath() + File.separator + "mcrew_cfg", dbMainDir);
                jTabbedPane1.setTitleAt(0, "Crops (All Parms)");
                addCropTables();
            } else {
                jTabbedPane1.setTitleAt(0, "Operation Files");
                // The tab title is set before the model is built. The model reads its
                // configuration from mcrew_cfg and uses dbMainDir as its data root.
                ops = new OprnTableModel(mcrewCfgDir.getAbsolutePath() + File.separator + "mcrew_cfg", dbMainDir);
            }

            // Help is looked for in the install's jar folder. If it cannot be loaded, the Contents
            // item simply has no action.
            setHelpSystem(mcrewCfgDir.getAbsolutePath() + File.separator + "jar");
            // Every matching file is added to the model before any table is sized, because the
            // width passes measure values in all rows.
            walkDirectory(new File(dbMainDir), type);
            if (!viewingCrops) {
                // Row maps are built only once all operation files are loaded. They tie each
                // detail tab's rows to main-model rows.
                computeRowMaps();
            }
        }

        // Crop wiring: the main table sorts through a sorter over the crop model. The fixed table
        // is created before its widths are set, and is sized before showFixedTable copies its
        // preferred size into the row-header viewport.
        TableSorter2 sorter;
        if (viewingCrops) {
            sorter = new TableSorter2(ct);
            jTable1.setModel(sorter);
            sorter.setTableHeader(jTable1.getTableHeader());
            myCellRenderer.setModel(ct);
            setCropColumnWidths(jTable1, false);
            // Crop mode turns off the short process names, the two tab placements and the
            // operation check.
            ShortProcessNames.setEnabled(false);
            rightTabs.setEnabled(false);
            botTabs.setEnabled(false);
            CheckProcesses.setEnabled(false);
            createFixedTable(ct);
            // This second sorter is never installed as a table model. It is bound only to the
            // fixed table's header, with the crop model as its main model and the fixed model as
            // its auxiliary model.
            TableSorter2 sorterFixed = new TableSorter2(ct);
            sorterFixed.setTableHeader(fixedTable.getTableHeader());
            setCropColumnWidths(fixedTable, true);
            showFixedTable();
            sorter.setAuxModel(fixedModel);
            sorterFixed.setAuxModel(fixedModel);
            sorterFixed.setMainModel(ct);
        } else {
            // The link lists must exist before setupOtherTabs appends to them.
            opModelLinks = new ArrayList();
            opTableLinks = new ArrayList();
            opFixedModelLinks = new ArrayList();
            opScrollLinks = new ArrayList();
            sorter = new TableSorter2(ops);
            jTable1.setModel(sorter);
            sorter.setTableHeader(jTable1.getTableHeader());
            createFixedTable(ops);
            // The main table is sized against the operation model itself, and the fixed table
            // against the fixed model. Sizing comes before showFixedTable so the viewport takes
            // the final width.
            setOprnColumnWidths(jTable1, true, false);
            setOprnColumnWidths(fixedTable, true, true);
            showFixedTable();
            TableSorter2 sorterFixed = new TableSorter2(ops);
            sorterFixed.setTableHeader(fixedTable.getTableHeader());
            sorter.setAuxModel(fixedModel);
            sorterFixed.setAuxModel(fixedModel);
            sorterFixed.setMainModel(ops);
            myCellRenderer.setModel(ops);
            // setupOtherTabs reads nameColWidth, which at this point holds the value left by the
            // fixed-table sizing just before.
            setupOtherTabs(font);
            // Base pixel height, kept for the row-height multiplier.
            pixRowHeight = jTable1.getRowHeight();
            // Operation mode turns off Set Row Height.
            rowHeightMenuItem.setEnabled(false);
        }

        // Popups from the fixed table reach the same dispatcher as those from the main table. The
        // dispatcher tells them apart by the event source.
        fixedTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });

        // With reordering off, view column i is always model column i. The header-rewriting loops
        // and the column lookups by index depend on that.
        jTable1.getTableHeader().setReorderingAllowed(false);
        // On resize, the tab pane and scroll pane get the frame size less the scroll-bar
        // thickness, the menu bar height and 25 pixels. For example, a 1200x900 frame with
        // 17-pixel bars and a 22-pixel menu gives 1183x836.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Dimension compSize = getSize();
                int hbarHeight = jScrollPane1.getHorizontalScrollBar().getMaximumSize().height;
                int vbarWidth = jScrollPane1.getVerticalScrollBar().getMaximumSize().width;
                int menuHeight = menuBar.getHeight();
                jTabbedPane1.setSize(compSize.width - vbarWidth, compSize.height - hbarHeight - menuHeight - 25);
                jScrollPane1.setSize(compSize.width - vbarWidth, compSize.height - hbarHeight - menuHeight - 25);
                jTable1.setSize(compSize);
                jTable1.invalidate();
                jTable1.repaint();
            }
        });

        ErrorSink.display();
    }

    /**
     * Adds one tab per category after tab 0, with no component of its own. A tab change only hides
     * or shows columns of the one main table: tab k shows category k-1.
     */
    private void addCropTables() {
        DispFileParser dfp = ct.getDispFileParser();
        for (int i = 0; i < dfp.getCategoryCount(); i++) {
            String catName = dfp.getCategoryName(i);
            jTabbedPane1.addTab(catName, null);
        }

        // Base pixel height, read here in crop mode for Set Row Height.
        pixRowHeight = jTable1.getRowHeight();
        ChangeListener tabListener = new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent) {
                JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
                int nIndex = sourceTabbedPane.getSelectedIndex();
                if (nIndex == 0) {
                    // Starts at column 3 because columns 0-2 are shown in the fixed table and stay
                    // hidden in the main table.
                    for (int col = 3; col < ct.getColumnCount(); col++) {
                        unhideColumn(jTable1, col);
                    }

                } else {
                    ArrayList visCols = new ArrayList();
                    ArrayList hidCols = new ArrayList();
                    // Fills the two lists with the category's parameter indices. Each index is
                    // shifted by 3 to reach the table column: for instance, parameter 5 maps to
                    // column 8.
                    ct.getVisibleList(visCols, hidCols, nIndex - 1);
                    for (int i = 0; i < hidCols.size(); i++) {
                        int col = ((Integer) hidCols.get(i)).intValue();
                        hideColumn(jTable1, 3 + col);
                    }

                    for (int i = 0; i < visCols.size(); i++) {
                        int col = ((Integer) visCols.get(i)).intValue();
                        unhideColumn(jTable1, 3 + col);
                    }

                    System.out.println("Visible count: " + visCols.size());
                }

                // Hiding and showing only changes column widths, so the header and table are
                // invalidated and repainted to lay out again.
                JTableHeader header = jTable1.getTableHeader();
                if (header != null) {
                    header.invalidate();
                }
                jTable1.invalidate();
                jTable1.repaint();
            }
        };
        jTabbedPane1.addChangeListener(tabListener);

    }

    /**
     * A maximum width of 0 is the hidden marker, and a column that already has it is left alone.
     * The minimum drops to 0 first, because TableColumn will not set a maximum below the current
     * minimum.
     */
    private void hideColumn(JTable table, int nCol) {
        TableColumn tc = table.getColumnModel().getColumn(nCol);
        if (tc.getMaxWidth() <= 0) {
            return;
        }
        tc.setMinWidth(0);
        tc.setMaxWidth(0);
        tc.setResizable(false);
    }

    /**
     * Acts only on columns marked hidden. It restores the width recorded in cropTableWidths and
     * allows growth of 500 pixels beyond it. For example, a stored 80 gives a preferred width of
     * 80 and a maximum of 580.
     */
    private void unhideColumn(JTable table, int nCol) {
        TableColumn tc = table.getColumnModel().getColumn(nCol);
        if (tc.getMaxWidth() != 0) {
            return;
        }
        tc.setMaxWidth(500 + cropTableWidths[nCol]);
        tc.setPreferredWidth(cropTableWidths[nCol]);
        tc.setResizable(true);
    }

    private void setHelpSystem(String jarDir) {
        URL hsURL;
        try {
            // The help set is read straight out of wepsdbviewerhelp.jar in the given directory
            // through a jar: URL; toURI makes it right for Windows and Unix paths alike.
            hsURL = new URL("jar:" + new File(jarDir, "wepsdbviewerhelp.jar").toURI() + "!/WEPSDBViewer.hs");
        } catch (MalformedURLException mue) {
            System.out.println("bad url: ");
            return;
        }
        String helpSet = "WEPSDBViewer.hs";
        // Building an empty HelpSet is a probe: if the JavaHelp classes are absent at run time,
        // the error is caught here and Contents stays without an action.
        try {
            HelpSet helpset = new HelpSet();
        } catch (NoClassDefFoundError exc) {
            System.out.println("Can't find help classes");
            return;
        }

        HelpSet hs = null;
        try {
            // Any failure to read the help set from the jar URL leaves Contents without an action.
            // The messages go only to standard output.
            hs = new HelpSet(null, hsURL);
        } catch (Exception ee) {
            System.out.println("HelpSet " + ee.getMessage());
            System.out.println("HelpSet " + helpSet + " not found");
            return;
        }

        HelpBroker hb = hs.createHelpBroker();

        // Contents opens this broker's help viewer. No other menu item gets help.
        contentsMenuItem.addActionListener(new CSH.DisplayHelpFromSource(hb));
    }

    /**
     * Listeners are attached in the constructor before any model exists. Each reads the model
     * fields only when it runs, by which time one of them has been set.
     */
    private void setMenuItems() {
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(null,
                        "WEPSDBViewer\n\nVersion: 0.5\nBuild: February 22, 2005\nEmail: feedback@support.example\n\n"
                        + "Using Java Runtime: " + System.getProperty("java.version") + " from " + System.getProperty("java.vendor"),
                        "About", JOptionPane.INFORMATION_MESSAGE);
            }
        });

        // A null input (the dialog was cancelled) keeps the current value. Text that is not a
        // number becomes -1, so the range check below rejects it.
        rowHeightMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String s = JOptionPane.showInputDialog("Enter height(1-10) of each row:", new Integer(rowHeight));
                try {
                    if (s != null) {
                        rowHeight = Integer.parseInt(s);
                    }
                } catch (NumberFormatException e2) {
                    rowHeight = -1;
                }
                // Anything outside 1-10 shows an error and resets the multiplier to 1 without
                // touching the tables.
                if ((rowHeight <= 0) || (rowHeight > 10)) {
                    JOptionPane.showMessageDialog(null, "Invalid row height, must be between 1 and 10.", "Set Row Height", JOptionPane.ERROR_MESSAGE);
                    rowHeight = 1;
                } else {
                    // Both tables get the same pixel height so their rows stay level. For example,
                    // a base of 16 pixels with a multiplier of 3 gives 48.
                    jTable1.setRowHeight(pixRowHeight * rowHeight);
                    fixedTable.setRowHeight(pixRowHeight * rowHeight);
                    computeRowMaps();
                    if (ct != null) {
                        ct.fireTableDataChanged();
                    } else {
                        ops.fireTableDataChanged();
                    }

                    // A forced update rebuilds the row-header viewport so its preferred size
                    // follows the taller rows.
                    updateFixed(true);
                    forceTableUpdates();
                }
            }
        });

        saveMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveFiles(false);
            }
        });

        // Each radio item acts only on its own command text. Right placement uses a scrolling tab
        // strip, and bottom placement wraps the tabs into rows.
        rightTabs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if ("Process Tabs on Right".equals(e.getActionCommand())) {
                    jTabbedPane1.setTabPlacement(JTabbedPane.RIGHT);
                    jTabbedPane1.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
                    jTabbedPane1.revalidate();
                }
            }
        });

        botTabs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if ("Process Tabs on Bottom".equals(e.getActionCommand())) {
                    jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
                    jTabbedPane1.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
                    jTabbedPane1.revalidate();
                }
            }
        });

        // Edit permission lives in the live model. This flag only mirrors it, and the notes
        // dialogs read the flag to decide between editing and read-only.
        enableEdit.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e == null) {
                    return;
                }

                if (e.getStateChange() == ItemEvent.SELECTED) {
                    allowEdits = true;
                    JOptionPane.showMessageDialog(null, "Parameters can now be changed.", "Changes Allowed", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    allowEdits = false;
                }
                if (ct != null) {
                    ct.setEdit(allowEdits);
                } else {
                    ops.setEdit(allowEdits);
                }
            }
        });

        // Active only in operation mode: the item is disabled in crop mode and the handler also
        // checks for the operation model.
        CheckProcesses.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ops != null) {
                    JOptionPane.showMessageDialog(null,
                            "Operation names that have invalid process orders will be highlighted in red.\n", "Check Process Order", JOptionPane.INFORMATION_MESSAGE);
                    // After the check, the main model, the fixed model and the detail models are
                    // refreshed in that order, so all three views show the new highlighting.
                    ops.checkProcesses(false);
                    ops.fireTableDataChanged();
                    updateFixed(false);
                    forceTableUpdates();
                }
            }
        });

        // Works in both modes. Each branch shows the same notice and then refreshes the live model
        // and the dependent tables.
        checkNames.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ops != null) {
                    JOptionPane.showMessageDialog(null,
                            "Operation names that do not match their file names will be highlighted in pink.\n", "Check Operation Names", JOptionPane.INFORMATION_MESSAGE);
                    ops.checkNames();
                    ops.fireTableDataChanged();
                    updateFixed(false);
                    forceTableUpdates();
                } else if (ct != null) {
                    JOptionPane.showMessageDialog(null,
                            "Operation names that do not match their file names will be highlighted in pink.\n", "Check Operation Names", JOptionPane.INFORMATION_MESSAGE);
                    ct.checkNames();
                    ct.fireTableDataChanged();
                    updateFixed(false);
                    forceTableUpdates();
                }
            }
        });

        // Only the operation model has short names; the item is disabled in crop mode.
        ShortProcessNames.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e == null) {
                    return;
                }

                if (e.getStateChange() == ItemEvent.SELECTED) {
                    shortNames = true;
                } else {
                    shortNames = false;
                }
                if (ops != null) {
                    ops.setShortNames(shortNames);
                    setOprnColumnWidths(jTable1, true, false);
                    // JTable keeps its header text in the column model, so after the model changes
                    // its names each header value is copied across.
                    for (int i = 0; i < jTable1.getColumnCount(); i++) {
                        jTable1.getColumnModel().getColumn(i).setHeaderValue(ops.getColumnName(i));
                    }

                    // The second width pass measures the new header texts. The first one ran while
                    // the columns still carried the old names.
                    setOprnColumnWidths(jTable1, true, false);
                    JTableHeader header = jTable1.getTableHeader();
                    if (header != null) {
                        header.invalidate();
                    }
                    jTable1.invalidate();
                    jTable1.repaint();
                }
            }
        });

        // Rows are handed to the dialog in model order 0..n-1, so the indices it returns are model
        // rows and can go straight to promote. Row maps are rebuilt afterwards because promotion
        // reorders rows.
        PromoteWin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NameDlg nd = new NameDlg(null, true, jTable1.getRowCount());
                int nCount = jTable1.getRowCount();
                for (int i = 0; i < nCount; i++) {
                    WepsDBFile xf = null;
                    if (ops != null) {
                        xf = ops.getXmlFile(i);
                    } else {
                        xf = ct.getXmlFile(i);
                    }
                    nd.addFile(xf);
                }
                nd.setVisible(true);
                if (nd.isSelected()) {
                    int[] selBuf = nd.getSelected();
                    if (ops != null) {
                        ops.promote(selBuf);
                        computeRowMaps();
                        ops.fireTableDataChanged();
                    } else {
                        ct.promote(selBuf);
                        computeRowMaps();
                        ct.fireTableDataChanged();
                    }
                    updateFixed(false);
                    forceTableUpdates();
                }
            }
        });

        // Unit choice goes into the live model. In operation mode it also goes into every detail
        // model, whose header texts are then rewritten because the column model keeps its own
        // copy.
        altUnits.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    altUnitsFlag = true;
                } else {
                    altUnitsFlag = false;
                }
                if (viewingCrops) {
                    ct.setAltUnits(altUnitsFlag);
                } else {
                    ops.setAltUnits(altUnitsFlag);
                    for (int i = 0; i < opModelLinks.size(); i++) {
                        OpDetailTableModel opModel = (OpDetailTableModel) (opModelLinks.get(i));
                        JTable oTable = (JTable) (opTableLinks.get(i));
                        opModel.setAltUnits(altUnitsFlag);
                        int nCcol = opModel.getColumnCount();
                        for (int col = 0; col < nCcol; col++) {
                            oTable.getColumnModel().getColumn(col).setHeaderValue(opModel.getColumnName(col));
                        }
                    }
                }

                if (viewingCrops) {
                    int ncols = ct.getColumnCount();
                    for (int i = 0; i < ncols; i++) {
                        jTable1.getColumnModel().getColumn(i).setHeaderValue(ct.getColumnName(i));
                    }
                    JTableHeader header = jTable1.getTableHeader();
                    if (header != null) {
                        header.invalidate();
                    }
                    jTable1.invalidate();
                    jTable1.repaint();
                } else {
                    // Tab k above 0 is detail table k-1, in the order setupOtherTabs appended
                    // them. Only that visible tab is repainted now; the other tabs pick up their
                    // new headers when they are next shown.
                    int nIndex = jTabbedPane1.getSelectedIndex();

                    if (nIndex > 0) {
                        JTable oTable = (JTable) (opTableLinks.get(nIndex - 1));
                        JTableHeader header = oTable.getTableHeader();
                        if (header != null) {
                            header.invalidate();
                        }
                        oTable.invalidate();
                        oTable.repaint();
                    }
                }
            }
        });
    }

    /**
     * @return false when the save prompt was cancelled
     */
    public boolean saveFiles(boolean alsoConfirm) {
        // The result starts as YES, so when nothing is modified the method returns true. With
        // alsoConfirm set, the "nothing modified" notice is also skipped, so exit is not held up.
        int r = JOptionPane.YES_OPTION;
        if (viewingCrops) {
            if (!ct.isModified()) {
                if (!alsoConfirm) {
                    JOptionPane.showMessageDialog(null, "No crop records were modified", "Close", JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                // The changed file names are shown in a read-only text area fixed at 500x100
                // pixels inside the confirm dialog.
                String s = ct.getChangedFiles();
                JTextArea ta = new JTextArea(s);
                ta.setEditable(false);
                JScrollPane sp = new JScrollPane(ta,
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                sp.setPreferredSize(new Dimension(500, 100));

                r = JOptionPane.showConfirmDialog(null, sp, "Save Changed Files?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Only YES writes the files. NO returns true without saving, so a closing window
                // exits and the changes are dropped.
                if (r == JOptionPane.YES_OPTION) {
                    ct.saveAll();
                }
            }
        } else {
            if (!ops.isModified()) {
                if (!alsoConfirm) {
                    JOptionPane.showMessageDialog(null, "No operation records were modified", "Close", JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                String s = ops.getChangedFiles();
                JTextArea ta = new JTextArea(s);
                ta.setEditable(false);
                JScrollPane sp = new JScrollPane(ta,
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                sp.setPreferredSize(new Dimension(500, 100));
                r = JOptionPane.showConfirmDialog(null, sp, "Save Changed Files?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (r == JOptionPane.YES_OPTION) {
                    ops.saveAll();
                }
            }
        }
        // Cancel or closing the prompt returns false, and the caller keeps the editor open. For
        // example, a NO answer returns true and the program exits unsaved.
        return r != JOptionPane.CANCEL_OPTION && r != JOptionPane.CLOSED_OPTION;
    }

    /**
     * Every handler here works on currentPopRow and currentPopCol, which the popup dispatchers set
     * just before the menu opens. Process columns start at table column 3, so column minus 3 is
     * the zero-based process index.
     */
    private void setPopupMenuItems() {
        DeleteAction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                int row = currentPopRow;
                String filename = ops.getFileName(row);
                String oldName = (String) ops.getValueAt(row, currentPopCol);
                // The number shown is one-based: a click on column 5 shows process 3, while
                // deleteProcess receives index 2.
                Integer colNum = new Integer(currentPopCol - 2);
                int r = JOptionPane.showConfirmDialog(null,
                        "Do you want to delete the following process from the operation?\n\n"
                        + "Operation: " + filename + "\n"
                        + "Process: (" + colNum.toString() + ") " + oldName,
                        "Delete Process", JOptionPane.YES_NO_OPTION);
                if (r != JOptionPane.YES_OPTION) {
                    return;
                }
                // Row maps are rebuilt after the delete, because removing a process can change
                // which detail tabs list this operation.
                ops.deleteProcess(row, currentPopCol - 3);
                computeRowMaps();
                ops.fireTableDataChanged();
                forceTableUpdates();
            }
        });

        ChangeAction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // All process names are offered, and the first name is the default selection.
                int ncount = ops.getActionNameCount();
                String[] actionNames = new String[ncount];
                for (int i = 0; i < ncount; i++) {
                    actionNames[i] = ops.getFullActionName(i);
                }
                Object selectedValue = JOptionPane.showInputDialog(null, "Select a New Process:", "WEPS Processes",
                        JOptionPane.WARNING_MESSAGE, null,
                        actionNames, actionNames[0]);
                if (selectedValue == null) {
                    return;
                }

                int row = currentPopRow;
                String filename = ops.getFileName(row);
                String oldName = (String) ops.getValueAt(row, currentPopCol);
                // Choosing the name the cell already holds ends without any change.
                if (oldName.equals(selectedValue)) {
                    JOptionPane.showMessageDialog(null, "Processes are the same", "Nothing to do", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                int r = JOptionPane.showConfirmDialog(null,
                        "Do you want to change the following process in the operation?\n\n"
                        + "Operation: " + filename + "\n"
                        + "Old Process: " + oldName + "\n"
                        + "New Process: " + selectedValue,
                        "Change Process", JOptionPane.YES_NO_OPTION);
                if (r != JOptionPane.YES_OPTION) {
                    return;
                }

                // The index is found by comparing labels, and the last match wins. The default of
                // 0 applies only if the chosen label is not in the list.
                int nNewProcessIndex = 0;
                for (int i = 0; i < ncount; i++) {
                    if (actionNames[i].equals(selectedValue)) {
                        nNewProcessIndex = i;
                    }
                }

                ops.changeProcess(row, currentPopCol - 3, nNewProcessIndex);
                computeRowMaps();
                ops.fireTableDataChanged();
                forceTableUpdates();
            }
        });

        // Both insert items use insertAction and differ only in the before flag. The refresh
        // sequence then follows.
        InsertBefore.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                insertAction(true);
                computeRowMaps();
                ops.fireTableDataChanged();
                forceTableUpdates();
            }
        });

        InsertAfter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                insertAction(false);
                computeRowMaps();
                ops.fireTableDataChanged();
                forceTableUpdates();
            }
        });

        // The flag gives the direction: false moves the process one slot left and true moves it
        // right.
        Left1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ops.moveProcess(currentPopRow, currentPopCol - 3, false);
                computeRowMaps();
                ops.fireTableDataChanged();
                forceTableUpdates();
            }
        });

        Right1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ops.moveProcess(currentPopRow, currentPopCol - 3, true);
                computeRowMaps();
                ops.fireTableDataChanged();
                forceTableUpdates();
            }
        });

        // Any chooser result but Cancel goes on. The chosen path gets the .oprn suffix if it lacks
        // one, and the forced fixed update resizes the row header for the new row.
        BlankOperation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JFileChooser fc = new JFileChooser();
                fc.setCurrentDirectory(new File(dbMainDir));
                if (fc.showOpenDialog(null) != JFileChooser.CANCEL_OPTION) {
                    String name = fc.getSelectedFile().getAbsolutePath();
                    name = checkName(name, ".oprn");
                    ops.addBlankOperation(name);
                    computeRowMaps();
                    ops.fireTableRowsInserted(ops.getRowCount(), ops.getRowCount());
                    updateFixed(true);
                    forceTableUpdates();
                }
            }
        });

        // Lists the file's process names in their stored order, in a separate dialog. Nothing
        // happens if the row has no file.
        AltViewOperation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                int row = currentPopRow;
                String filename = ops.getFileName(row);
                WepsDBFile xf = ops.getFile(row);
                if (xf != null) {
                    AltView2Dlg nd = new AltView2Dlg(null, false, filename);
                    int nCount = xf.getActionCount();
                    for (int i = 0; i < nCount; i++) {
                        nd.addItem(xf.getActionName(i));
                    }
                    nd.setModel();
                    nd.setVisible(true);
                }
            }
        });

        // The copy is taken from the clicked row and saved under the chosen path with the .oprn
        // suffix. The fixed table is refreshed and its row header rebuilt for the new row.
        CloneOperation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JFileChooser fc = new JFileChooser();
                fc.setCurrentDirectory(new File(dbMainDir));

                if (fc.showOpenDialog(null) != JFileChooser.CANCEL_OPTION) {
                    String name = fc.getSelectedFile().getAbsolutePath();
                    name = checkName(name, ".oprn");
                    ops.copyOperation(name, currentPopRow);
                    computeRowMaps();
                    ops.fireTableDataChanged();
                    updateFixed(true);
                    forceTableUpdates();
                }
            }
        });

        // Saves only the clicked row's file. The dialog title is that file's name, and the tables
        // are refreshed either way.
        SaveOperation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                boolean res = ops.saveFile(currentPopRow);
                if (res) {
                    JOptionPane.showMessageDialog(null, "Operation Saved", ops.getFileName(currentPopRow), JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(null, "Operation File Could Not be Saved", ops.getFileName(currentPopRow), JOptionPane.ERROR_MESSAGE);
                }
                computeRowMaps();
                ops.fireTableDataChanged();
                updateFixed(false);
                forceTableUpdates();
            }
        });

        // The prompt starts with the current operation name. A cancelled prompt does nothing, and
        // a failed rename reports the name it tried, suffix included.
        RenameOperation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String name = JOptionPane.showInputDialog("Enter a new name for this operation:                    ", ops.getOperationName(currentPopRow));

                if (name != null) {
                    name = checkName(name, ".oprn");
                    if (!ops.renameOperation(name, currentPopRow)) {
                        JOptionPane.showMessageDialog(null, "Operation File Could Not be Renamed to " + name, ops.getFileName(currentPopRow), JOptionPane.ERROR_MESSAGE);
                    }
                    computeRowMaps();
                    ops.fireTableDataChanged();
                    updateFixed(false);
                    forceTableUpdates();
                }
            }
        });

        // Confirmation shows the full file path. The tables refresh even when deletion fails, and
        // the forced update resizes the row header.
        DeleteOperation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String fileName = ops.getFilePath(currentPopRow);
                int r = JOptionPane.showConfirmDialog(null,
                        "Do you want to delete the following file?\n\n" + fileName,
                        "Delete File?", JOptionPane.YES_NO_OPTION);
                if (r != JOptionPane.YES_OPTION) {
                    return;
                }

                boolean res = ops.deleteOperation(currentPopRow);
                if (res) {
                    JOptionPane.showMessageDialog(null, "File Deleted", "File Deleted", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(null, "Could not delete file", "File not deleted", JOptionPane.ERROR_MESSAGE);
                }

                computeRowMaps();
                ops.fireTableDataChanged();
                updateFixed(true);
                forceTableUpdates();
            }
        });

        // Inserts a chosen operation-type process at the front of the clicked operation.
        SetOperation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                insertFirstAction();
                computeRowMaps();
                ops.fireTableDataChanged();
                forceTableUpdates();
            }
        });

        // Checks one operation's process order. Only success gets a message here; the highlighting
        // shows up through the refresh that follows.
        VerifyProcesses.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (ops == null) {
                    return;
                }
                boolean res = ops.checkOneOperation(currentPopRow, true);
                if (res) {
                    JOptionPane.showMessageDialog(null, "Process Order is Correct", "Verify Process Order", JOptionPane.INFORMATION_MESSAGE);
                }
                ops.fireTableDataChanged();
                updateFixed(false);
                forceTableUpdates();
            }
        });

        // Uses the fixed table's selection by default. If the popup came from a detail tab, that
        // tab's selected rows are translated to main-model rows through its model tab before
        // promotion.
        PromoteOp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                int[] selBuf = fixedTable.getSelectedRows();
                if (curNameTable != fixedTable) {
                    selBuf = curNameTable.getSelectedRows();
                    if (curNameModel != null) {
                        for (int i = 0; i < selBuf.length; i++) {
                            selBuf[i] = ops.getLogicalRow(curNameModel.getModelTab(), selBuf[i]);
                        }
                    }
                }
                ops.promote(selBuf);
                computeRowMaps();
                ops.fireTableDataChanged();
                updateFixed(false);
                forceTableUpdates();
            }
        });

        // The crop handlers follow the operation ones, with the .crop suffix. Their computeRowMaps
        // calls return at once in crop mode.
        CloneCrop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JFileChooser fc = new JFileChooser();
                fc.setCurrentDirectory(new File(dbMainDir));

                if (fc.showOpenDialog(null) != JFileChooser.CANCEL_OPTION) {
                    String name = fc.getSelectedFile().getAbsolutePath();
                    name = checkName(name, ".crop");
                    ct.copyCrop(name, currentPopRow);
                    computeRowMaps();
                    ct.fireTableDataChanged();
                    updateFixed(true);
                    forceTableUpdates();
                }
            }
        });

        SaveCrop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                boolean res = ct.saveFile(currentPopRow);
                if (res) {
                    JOptionPane.showMessageDialog(null, "Crop Saved", ct.getFileName(currentPopRow), JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(null, "Crop File Could Not be Saved", ct.getFileName(currentPopRow), JOptionPane.ERROR_MESSAGE);
                }
                computeRowMaps();
                ct.fireTableDataChanged();
                updateFixed(false);
                forceTableUpdates();
            }
        });

        // Promotes the rows selected in the fixed table, which mirrors the main table's row
        // selection.
        Promote.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                int[] selBuf = fixedTable.getSelectedRows();
                ct.promote(selBuf);
                computeRowMaps();
                ct.fireTableDataChanged();
                updateFixed(false);
                forceTableUpdates();
            }
        });

        // The prompt starts with the crop's current name. A cancelled prompt does nothing, and a
        // failed rename reports the attempted name.
        RenameCrop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String name = JOptionPane.showInputDialog("Enter a new name for this crop:", ct.getCropName(currentPopRow));
                if (name != null) {
                    name = checkName(name, ".crop");
                    if (!ct.renameCrop(name, currentPopRow)) {
                        JOptionPane.showMessageDialog(null, "Crop File Could Not be Renamed to " + name, ct.getFileName(currentPopRow), JOptionPane.ERROR_MESSAGE);
                    }
                    computeRowMaps();
                    ct.fireTableDataChanged();
                    updateFixed(false);
                    forceTableUpdates();
                }
            }
        });

        // Confirmation shows the full file path. The tables refresh whatever the result, with the
        // row header rebuilt for the smaller row count.
        DeleteCrop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String fileName = ct.getFilePath(currentPopRow);
                int r = JOptionPane.showConfirmDialog(null,
                        "Do you want to delete the following file?\n\n" + fileName,
                        "Delete File?", JOptionPane.YES_NO_OPTION);
                if (r != JOptionPane.YES_OPTION) {
                    return;
                }

                boolean res = ct.deleteCrop(currentPopRow);
                if (res) {
                    JOptionPane.showMessageDialog(null, "File Deleted", "File Deleted", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(null, "Could not delete file", "File not deleted", JOptionPane.ERROR_MESSAGE);
                }

                computeRowMaps();
                ct.fireTableDataChanged();
                updateFixed(true);
                forceTableUpdates();
            }
        });
    }

    /**
     * Compares the last five characters, ignoring case, because both suffixes are five characters
     * long. "corn.CROP" is kept as it is, "corn" becomes "corn.crop", and any name of five
     * characters or fewer always gets the suffix, ".crop" itself included.
     */
    private String checkName(String name, String suffix) {
        if (name.length() > 5) {
            String s = name.substring(name.length() - 5, name.length());
            if (!s.equalsIgnoreCase(suffix)) {
                name += suffix;
            }
        } else {
            name += suffix;
        }
        return name;
    }

    /**
     * Only operation mode has detail tabs. Each detail model fires a full data change and a row
     * update so its table repaints colours and values from the shared operation model.
     */
    private void forceTableUpdates() {
        if (viewingCrops) {
            return;
        }

        for (int i = 0; i < opModelLinks.size(); i++) {
            OpDetailTableModel opModel = (OpDetailTableModel) (opModelLinks.get(i));
            opModel.fireTableDataChanged();
            opModel.fireTableRowsUpdated(0, opModel.getRowCount());
        }
    }

    /**
     * Shows every process name and inserts the chosen one before or after the clicked process. The
     * clicked table column minus 3 gives the position.
     */
    private void insertAction(boolean before) {
        int ncount = ops.getActionNameCount();
        String[] actionNames = new String[ncount];
        for (int i = 0; i < ncount; i++) {
            actionNames[i] = ops.getFullActionName(i);
        }
        Object selectedValue = JOptionPane.showInputDialog(null, "Select a New Process:", "WEPS Processes",
                JOptionPane.WARNING_MESSAGE, null,
                actionNames, actionNames[0]);
        if (selectedValue == null) {
            return;
        }
        int nNewProcessIndex = 0;
        for (int i = 0; i < ncount; i++) {
            if (actionNames[i].equals(selectedValue)) {
                nNewProcessIndex = i;
            }
        }
        // The index found is the last position whose label equals the selection.
        ops.insertProcess(currentPopRow, currentPopCol - 3, nNewProcessIndex, before);
    }

    private void insertFirstAction() {
        int ncount = ops.getActionNameCount();
        int opCount = 0;
        String[] actionNames = new String[ncount];
        for (int i = 0; i < ncount; i++) {
            String name = ops.getFullActionName(i);
            // Only names starting with "O" are offered. Slots for other names stay null in the
            // array, so the offered names are gathered into opNames.
            if (name.startsWith("O")) {
                actionNames[i] = name;
                opCount++;
            }
        }
        String[] opNames = new String[opCount];
        for (int i = 0, j = 0; i < ncount; i++) {
            if (actionNames[i] != null) {
                opNames[j++] = actionNames[i];
            }
        }
        Object selectedValue = JOptionPane.showInputDialog(null, "Select a New Operation Type:", "WEPS Operation Types",
                JOptionPane.WARNING_MESSAGE, null,
                opNames, opNames[0]);

        if (selectedValue == null) {
            return;
        }

        // actionNames still holds nulls for the skipped names, so the search calls equals on the
        // selection rather than on the array entry.
        int nNewProcessIndex = 0;
        for (int i = 0; i < ncount; i++) {
            if (selectedValue.equals(actionNames[i])) {
                nNewProcessIndex = i;
                break;
            }
        }
        // Position 0 with before set puts the operation type ahead of every existing process.
        ops.insertProcess(currentPopRow, 0, nNewProcessIndex, true);
    }

    /**
     * Row maps exist only for operations, so crop handlers can call this without checking the
     * mode.
     */
    private void computeRowMaps() {
        if (viewingCrops) {
            return;
        }

        ops.computeRowMaps();
    }

    /**
     * In crop mode the fixed table gives the name popup and the main table gives the notes dialog.
     * Operation mode is handed on as a whole.
     */
    private void showPopup(MouseEvent e) {
        if (viewingCrops) {
            if (e.getSource() == fixedTable) {
                // A crop click always resets the promote context to the fixed table.
                curNameTable = fixedTable;
                curNameModel = null;
                if (cropNamePopup.isPopupTrigger(e)) {
                    Point pt = e.getPoint();
                    int row = fixedTable.rowAtPoint(pt);
                    int col = fixedTable.columnAtPoint(pt);
                    currentPopRow = row;
                    currentPopCol = col;

                    // Only the name column, column 1, opens the crop menu. Read-only rows disable
                    // rename, delete and save.
                    if (row != -1 && col == 1) {
                        boolean readOnly = ct.isReadOnly(row);
                        boolean enabled = !readOnly;
                        int[] selBuf = fixedTable.getSelectedRows();
                        RenameCrop.setEnabled(enabled);
                        DeleteCrop.setEnabled(enabled);
                        SaveCrop.setEnabled(enabled);
                        // With several rows selected, only Promote stays usable, so a group can be
                        // moved to the top.
                        if (selBuf.length > 1) {
                            CloneCrop.setEnabled(false);
                            RenameCrop.setEnabled(false);
                            DeleteCrop.setEnabled(false);
                            SaveCrop.setEnabled(false);
                        } else {
                            CloneCrop.setEnabled(true);
                            // A single right-click also selects that row, so the menu acts on the
                            // row the user sees highlighted.
                            fixedTable.setRowSelectionInterval(row, row);
                        }
                        cropNamePopup.show((JTable) e.getSource(), pt.x, pt.y);
                    }
                }
            } else {
                if (e.isPopupTrigger()) {
                    Point pt = e.getPoint();
                    int row = jTable1.rowAtPoint(pt);
                    int col = jTable1.columnAtPoint(pt);
                    // column type 2 holds notes text
                    if (row != -1 && ct.getColumnType(col) == 2) {
                        String s = (String) ct.getValueAt(row, col);
                        jTable1.setRowSelectionInterval(row, row);
                        // Both tables get the row selected, so the fixed name column shows which
                        // record the notes belong to.
                        fixedTable.setRowSelectionInterval(row, row);

                        String message = "";
                        String title = "";
                        String suffix = ct.getFileName(row);
                        // Without edit permission the dialog title is marked read-only and its
                        // message stays empty.
                        if (allowEdits) {
                            message = "Enter new text";
                            title = "Notes Editor - [" + suffix + "]";
                        } else {
                            title = "Notes Read Only - [" + suffix + "]";
                        }
                        String s2 = NotesJOptionPane.showInputDialog(title, message, s,
                                allowEdits, viewingCrops, suffix);
                        // The text is stored only when edits are allowed and the dialog was not
                        // cancelled.
                        if (allowEdits && s2 != null) {
                            ct.setValueAt(s2, row, col);
                            ct.fireTableDataChanged();
                        }
                    }
                }
            }
        } else {
            showPopupOperations(e);
        }
    }

    private void showPopupOperations(MouseEvent e) {
        // A non-trigger event returns at once, so the branches below can assume a popup was asked
        // for.
        if (!oprnPopup.isPopupTrigger(e)) {
            return;
        }

        // Clicks in the main or fixed table reset the promote context to the fixed table.
        if (e.getSource() == fixedTable || e.getSource() == jTable1) {
            curNameTable = fixedTable;
            curNameModel = null;
            if (oprnPopup.isPopupTrigger(e)) {
                int row = -1;
                int col = -1;
                Point pt = e.getPoint();
                if (e.getSource() == fixedTable) {
                    row = fixedTable.rowAtPoint(pt);
                    col = fixedTable.columnAtPoint(pt);
                } else {
                    row = jTable1.rowAtPoint(pt);
                    col = jTable1.columnAtPoint(pt);
                }
                // The clicked cell is stored before any check, so the popup handlers read the same
                // row and column that were tested here.
                currentPopRow = row;
                currentPopCol = col;
                String name = (String) ops.getValueAt(row, col);
                boolean readOnly = ops.isReadOnly(row);
                boolean enabled = !readOnly;

                // Process cells at column 3 or beyond get the process menu unless the row is
                // read-only. Cells whose text starts with "--" get nothing.
                if (row != -1 && col >= 3) {
                    if (!enabled) {
                        return;
                    }
                    if (name.startsWith("--")) {
                        return;
                    }
                    oprnPopup.show(jTable1, pt.x, pt.y);
                } else if (row != -1 && col == 1) {
                    MenuElement[] menuElements = oprnNamePopup.getSubElements();
                    int[] selBuf = fixedTable.getSelectedRows();
                    // With several rows selected, every item but the last two, verify and
                    // promote, is off.
                    if (selBuf.length > 1) {
                        // Which items go off depends on the add order in initComponents. Adding or
                        // moving an item there changes which seven are disabled.
                        for (int i = 0; i < 7; i++) {
                            ((JMenuItem) (menuElements[i])).setEnabled(false);
                        }
                    } else {
                        RenameOperation.setEnabled(enabled);
                        DeleteOperation.setEnabled(enabled);
                        SetOperation.setEnabled(enabled);
                        SaveOperation.setEnabled(enabled);
                        BlankOperation.setEnabled(true);
                        CloneOperation.setEnabled(true);
                        AltViewOperation.setEnabled(enabled);
                        fixedTable.setRowSelectionInterval(row, row);
                    }
                    VerifyProcesses.setEnabled(true);
                    PromoteOp.setEnabled(true);
                    oprnNamePopup.show(fixedTable, pt.x, pt.y);
                }
            }
        } else {
            // Any other source is taken to be a detail table, whose model is a sorter wrapped
            // around an OpDetailTableModel.
            JTable source = (JTable) (e.getSource());
            Point pt = e.getPoint();
            int row = source.rowAtPoint(pt);
            int col = source.columnAtPoint(pt);
            OpDetailTableModel model = (OpDetailTableModel) ((TableSorter2) source.getModel()).getTableModel();
            // The detail row is turned into a main-model row through the tab's model tab. The menu
            // handlers get that row, so they work on the right operation.
            int row2 = ops.getLogicalRow(model.getModelTab(), row);
            curNameTable = source;
            curNameModel = model;
            if (row != -1 && col == 1) {
                currentPopRow = row2;
                currentPopCol = col;
                boolean readOnly = ops.isReadOnly(row2);
                boolean enabled = !readOnly;

                int[] selBuf = source.getSelectedRows();
                MenuElement[] menuElements = oprnNamePopup.getSubElements();
                if (selBuf.length > 1) {
                    for (int i = 0; i < 7; i++) {
                        ((JMenuItem) (menuElements[i])).setEnabled(false);
                    }
                } else {
                    RenameOperation.setEnabled(enabled);
                    DeleteOperation.setEnabled(enabled);
                    SetOperation.setEnabled(enabled);
                    SaveOperation.setEnabled(enabled);
                    BlankOperation.setEnabled(true);
                    CloneOperation.setEnabled(true);
                    AltViewOperation.setEnabled(enabled);
                    source.setRowSelectionInterval(row, row);
                }
                VerifyProcesses.setEnabled(true);
                PromoteOp.setEnabled(true);
                oprnNamePopup.show(source, pt.x, pt.y);
            }
            // column type 2 holds notes text
            if (model != null && model.getColumnType(col) == 2 && col > 1) {
                source.setRowSelectionInterval(row, row);
                String s = (String) model.getValueAt(row, col);

                String message = "";
                String title = "";
                String suffix = ops.getFileName(row2);
                if (allowEdits) {
                    message = "Enter new text";
                    title = "Notes Editor - [" + suffix + "]";
                } else {
                    title = "Notes Read Only - [" + suffix + "]";
                }
                String s2 = NotesJOptionPane.showInputDialog(title, message, s,
                        allowEdits, viewingCrops, suffix);
                if (allowEdits && s2 != null) {
                    model.setValueAt(s2, row, col);
                    model.fireTableDataChanged();
                }
            }
        }
    }

    /**
     * The fixed model wraps the main model. One selection listener on each table copies a
     * single-row selection across, and both tables allow several ranges to be selected.
     */
    private void createFixedTable(AbstractTableModel mainModel) {
        fixedModel = new FixedTableModel(mainModel);
        fixedTable = new JTable(fixedModel);
        ListSelectionModel rowSM = fixedTable.getSelectionModel();
        fixedTable.getTableHeader().setResizingAllowed(true);
        SelectionListener selListener = new SelectionListener(true);
        rowSM.addListSelectionListener(selListener);
        rowSM = jTable1.getSelectionModel();
        selListener = new SelectionListener(false);
        rowSM.addListSelectionListener(selListener);
        fixedTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jTable1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * A new viewport is built on each call so its preferred size matches the fixed table at that
     * moment. The fixed header goes in the upper-left corner, in line with the main header.
     */
    private void showFixedTable() {
        JViewport jv = new JViewport();
        jv.setView(fixedTable);
        jv.setPreferredSize(fixedTable.getPreferredSize());
        jScrollPane1.setRowHeaderView(jv);
        jScrollPane1.setCorner(javax.swing.ScrollPaneConstants.UPPER_LEFT_CORNER, fixedTable.getTableHeader());
    }

    /**
     * A forced update rebuilds the row header after the row count or row height changes. Otherwise
     * only the fixed model's data event is fired.
     */
    private void updateFixed(boolean force) {
        if (force) {
            showFixedTable();
        }
        fixedModel.fireTableDataChanged();
    }

    /**
     * Builds one tab per process that has parameters, each holding a table whose sorter wraps an
     * OpDetailTableModel for that process. The tabs, tables, models and scroll panes are appended
     * to the link lists in the same order.
     */
    private void setupOtherTabs(Font font) {
        OpDetailTableModel opModel = null;
        JTable oTable = null;

        for (int i = 0; i < ops.getActionNameCount(); i++) {
            DefnFileParser pi = ops.getParmInfo();
            int opParmCount = pi.getOpParmCount(i);
            // Processes with no parameters get no tab, so a tab's position can differ from its
            // process index. Lookups by position therefore go through the link lists.
            if (opParmCount <= 0) {
                continue;
            }
            JScrollPane sp = new javax.swing.JScrollPane();
            oTable = new javax.swing.JTable();
            sp.setBackground(new java.awt.Color(204, 204, 0));
            sp.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            sp.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            opModel = new OpDetailTableModel(i, ops, pi);
            oTable.setModel(opModel);
            oTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
            oTable.setCellSelectionEnabled(true);

            TableSorter2 oprnSorter = new TableSorter2(opModel);
            oTable.setModel(oprnSorter);
            oprnSorter.setTableHeader(oTable.getTableHeader());

            // Column 1 gets the width stored in nameColWidth by the last setOprnColumnWidths call.
            oTable.getColumnModel().getColumn(1).setPreferredWidth(nameColWidth);
            sp.setViewportView(oTable);

            String tabName = ops.getFullActionName(i);
            jTabbedPane1.addTab(tabName, sp);
            opTableLinks.add(oTable);
            opModelLinks.add(opModel);
            opScrollLinks.add(sp);

            TableCellRenderer hr = oTable.getTableHeader().getDefaultRenderer();
            // Each detail renderer is given the process index and bound to the shared operation
            // model.
            CellRenderer myRenderer = new CellRenderer(font, "Detail", i);
            myRenderer.setModel(ops);
            oTable.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    showPopup(e);
                }

                public void mouseReleased(MouseEvent e) {
                    showPopup(e);
                }
            });

            for (int col = 0; col < opModel.getColumnCount(); col++) {
                TableColumn tc = oTable.getColumnModel().getColumn(col);
                tc.setCellRenderer(myRenderer);
                // Columns 0-2 get only the renderer. Editors start at column 3: a combo box of the
                // column's choices for type 3, and the notes editor for type 2.
                if (col <= 2) {
                    continue;
                }
                // column type 3 offers a list of choices, type 2 holds notes text
                if (opModel.getColumnType(col) == 3) {
                    JComboBox comboBox = new JComboBox();
                    for (int j = 0; j < opModel.getChoiceCount(col); j++) {
                        comboBox.addItem(opModel.getChoice(col, j));
                    }
                    tc.setCellEditor(new DefaultCellEditor(comboBox));
                } else if (opModel.getColumnType(col) == 2) {
                    tc.setCellEditor(new CellEditor());
                }

                // Width is the larger of the header label and the column name with three spaces of
                // padding. For example, a header of 60 and a padded name of 75 give 75.
                Component comp = hr.getTableCellRendererComponent(oTable, tc.getHeaderValue(), false, false, 0, 0);
                int headerWidth = comp.getPreferredSize().width;
                Component comp2 = oTable.getDefaultRenderer(opModel.getColumnClass(col)).
                        getTableCellRendererComponent(oTable, opModel.getColumnName(col) + "   ", false, false, 0, col);
                int cellWidth = comp2.getPreferredSize().width;
                tc.setPreferredWidth(Math.max(headerWidth, cellWidth));
            }
            // The final pass sets the minimum widths and sizes columns 1 and 2 to their widest
            // values, replacing some of the preferred widths set above.
            setOprnColumnWidths(oTable, false, false);

        }

        // Placement matches the Process Tabs on Right item, which starts out selected.
        jTabbedPane1.setTabPlacement(JTabbedPane.RIGHT);
        jTabbedPane1.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

    }

    /**
     * Walks down through every subfolder. list() returns null on an I/O failure, and that folder
     * is then skipped quietly.
     */
    private void walkDirectory(File root, String type) {
        if (!root.isDirectory()) {
            return;
        }
        String[] x = root.list();
        if (x == null) {
            return;
        }
        for (int i = 0; i < x.length; i++) {
            String s1 = root.getAbsolutePath() + File.separator + x[i];
            File f1 = new File(s1);
            if (f1.isDirectory()) {
                walkDirectory(f1, type);
            } else {
                // The whole path is upper-cased before the suffix test, so "Corn.crop" becomes
                // "CORN.CROP" and matches ".CROP".
                String s = s1.toUpperCase();
                if (s.endsWith(type)) {
                    // Only regular files are added. A path that ends in the suffix but is not a
                    // plain file is skipped.
                    if (!f1.isFile()) {
                        continue;
                    }
                    if (viewingCrops) {
                        ct.addXmlFile(s1);
                    } else {
                        ops.addXmlFile(s1);
                    }
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * The main table sizes every crop column and sets its editors. The fixed table sizes only its
     * three columns, with no editors. Widths come from the header and the padded column name.
     */
    private void setCropColumnWidths(JTable table, boolean fixed) {
        int ncols;
        if (!fixed) {
            ncols = ct.getColumnCount();
        } else {
            ncols = 3;
        }
        TableCellRenderer hr = table.getTableHeader().getDefaultRenderer();
        for (int col = 0; col < ncols; col++) {
            TableColumn tc = table.getColumnModel().getColumn(col);
            tc.setHeaderRenderer(hr);
            if (!fixed) {
                // column type 3 offers a list of choices, type 2 holds notes text
                if (ct.getColumnType(col) == 3) {
                    JComboBox comboBox = new JComboBox();
                    for (int i = 0; i < ct.getChoiceCount(col); i++) {
                        comboBox.addItem(ct.getChoice(col, i));
                    }
                    tc.setCellEditor(new DefaultCellEditor(comboBox));
                } else if (ct.getColumnType(col) == 2) {
                    tc.setCellEditor(new CellEditor());
                }
            }

            Component comp = hr.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, 0, 0);
            int headerWidth = comp.getPreferredSize().width;
            Component comp2 = table.getDefaultRenderer(ct.getColumnClass(col))
                    .getTableCellRendererComponent(table, ct.getColumnName(col) + "   ", false, false, 0, col);
            int cellWidth = comp2.getPreferredSize().width;

            tc.setPreferredWidth(Math.max(headerWidth, cellWidth));
            // Columns are at least 35 pixels wide. Parameter columns from 3 on may grow 500 pixels
            // past their measured width, and unhideColumn uses the same rule.
            tc.setMinWidth(35);
            if (col >= 3) {
                tc.setMaxWidth(500 + Math.max(headerWidth, cellWidth));
            }
            tc.setCellRenderer(myCellRenderer);

            if (!fixed) {
                // Recorded only for the main table, because unhideColumn works only there.
                cropTableWidths[col] = Math.max(headerWidth, cellWidth);
            }
        }

        // Column 1 is sized to the widest name over all rows. Only the fixed table applies that
        // width; the main table hides its first three columns instead.
        int nameWidth = 0;
        for (int i = 0; i < ct.getRowCount(); i++) {
            Component comp2 = table.getDefaultRenderer(ct.getColumnClass(1))
                    .getTableCellRendererComponent(table, ct.getValueAt(i, 1), false, false, i, 1);
            int cellWidth = comp2.getPreferredSize().width;
            if (cellWidth > nameWidth) {
                nameWidth = cellWidth;
            }
        }
        int col = 1;
        if (!fixed) {
            for (int i = 0; i < 3; i++) {
                hideColumn(table, i);
            }
        } else {
            TableColumn tc = table.getColumnModel().getColumn(col);
            tc.setPreferredWidth(nameWidth);
            tc.setMaxWidth(500 + nameWidth);
        }
    }

    /**
     * Measures whichever model the table shows. For the main table the operation model is measured
     * directly instead of the sorter. fixType marks the main or fixed table; fixed marks the
     * row-header table.
     */
    private void setOprnColumnWidths(JTable table, boolean fixType, boolean fixed) {
        // This local is the model being measured and hides the crop field of the same name inside
        // this method.
        AbstractTableModel ct = (AbstractTableModel) table.getModel();
        if (fixType && !fixed) {
            ct = ops;
        }

        int choiceWidth = 0;
        TableCellRenderer hr = table.getTableHeader().getDefaultRenderer();
        for (int col = 0; col < ct.getColumnCount(); col++) {
            TableColumn tc = table.getColumnModel().getColumn(col);
            if (tc == null) {
                System.out.println("column is null");
            }
            Component comp = hr.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, 0, 0);
            int headerWidth = comp.getPreferredSize().width;
            Component comp2 = jTable1.getDefaultRenderer(ct.getColumnClass(col))
                    .getTableCellRendererComponent(table, ct.getColumnName(col) + "   ", false, false, 0, col);
            int cellWidth = comp2.getPreferredSize().width;
            tc.setPreferredWidth(Math.max(headerWidth, cellWidth));
            // The minimum is set to the same width as the preferred one, so a column cannot be
            // squeezed below its label.
            tc.setMinWidth(Math.max(headerWidth, cellWidth));
            if (fixType) {
                tc.setCellRenderer(myCellRenderer);
            }
        }

        int nameWidth = 0;
        for (int i = 0; i < ct.getRowCount(); i++) {
            Component comp2 = jTable1.getDefaultRenderer(ct.getColumnClass(1))
                    .getTableCellRendererComponent(table, ct.getValueAt(i, 1), false, false, i, 1);
            int cellWidth = comp2.getPreferredSize().width;
            if (cellWidth > nameWidth) {
                nameWidth = cellWidth;
            }
        }
        // Set first from column 1 and then overwritten from column 2, so callers see column 2's
        // width.
        nameColWidth = nameWidth;
        table.getColumnModel().getColumn(1).setPreferredWidth(nameWidth);

        nameWidth = 0;
        for (int i = 0; i < ct.getRowCount(); i++) {
            Component comp2 = table.getDefaultRenderer(ct.getColumnClass(2))
                    .getTableCellRendererComponent(table, ct.getValueAt(i, 2), false, false, i, 2);
            int cellWidth = comp2.getPreferredSize().width;
            if (cellWidth > nameWidth) {
                nameWidth = cellWidth;
            }
        }
        nameColWidth = nameWidth;
        table.getColumnModel().getColumn(2).setPreferredWidth(nameWidth);
        // In the main table every process column gets the width of the widest choice label. For
        // example, labels of 80 and 120 pixels give 120 for all of them, and short names force 30.
        if (fixType && !fixed) {
            choiceWidth = 0;
            OprnTableModel otm = (OprnTableModel) ct;
            for (int i = 0; i < otm.getChoiceCount(); i++) {
                Component comp2 = table.getDefaultRenderer(ct.getColumnClass(3))
                        .getTableCellRendererComponent(table, otm.getChoice(i), false, false, 0, 1);
                int cellWidth = comp2.getPreferredSize().width;
                if (cellWidth > choiceWidth) {
                    choiceWidth = cellWidth;
                }
            }
            if (shortNames) {
                choiceWidth = 30;
            }
            for (int i = 3; i < ct.getColumnCount(); i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(choiceWidth);
            }

        }
        // Only the main table hides columns 0-2, since the fixed table shows them.
        if (fixed || !fixType) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            hideColumn(table, i);
        }
    }

    /**
     * One listener per table, told which table it watches. It copies the selected row to the other
     * table and, in operation mode, to every detail tab.
     */
    class SelectionListener
            implements ListSelectionListener {

        boolean isFixedTable = true;

        public SelectionListener(boolean isFixedTable) {
            this.isFixedTable = isFixedTable;
        }

        /**
         * getSelectedRow gives the lowest selected index, which is -1 when nothing is selected.
         * Nothing is mirrored then.
         */
        public void valueChanged(ListSelectionEvent e) {
            int i = -1;
            // A table that already has the row selected is left alone, so a multi-row selection
            // in the other table is not reset by the mirroring.
            if (isFixedTable) {
                i = fixedTable.getSelectedRow();
                if (i >= 0 && !jTable1.isRowSelected(i)) {
                    jTable1.setRowSelectionInterval(i, i);
                }
            } else {
                i = jTable1.getSelectedRow();
                if (i >= 0 && !fixedTable.isRowSelected(i)) {
                    fixedTable.setRowSelectionInterval(i, i);
                }
            }
            // For each detail tab, the first of its rows whose logical row is i gets selected.
            // Tabs without such a row keep their old selection.
            if (ops != null && i >= 0) {
                for (int j = 0; j < opModelLinks.size(); j++) {
                    JTable oTable = (JTable) (opTableLinks.get(j));
                    OpDetailTableModel opModel = (OpDetailTableModel) (opModelLinks.get(j));
                    // a detail tab selects the first of its rows that belong to operation i
                    for (int r = 0; oTable != null && r < opModel.getRowCount(); r++) {
                        if (ops.getLogicalRow(opModel.getModelTab(), r) == i) {
                            oTable.setRowSelectionInterval(r, r);
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // Builds every widget and menu. The item order in oprnNamePopup matters, because
        // showPopupOperations disables the first seven items by index.
        oprnPopup = new javax.swing.JPopupMenu();
        DeleteAction = new javax.swing.JMenuItem();
        ChangeAction = new javax.swing.JMenuItem();
        InsertBefore = new javax.swing.JMenuItem();
        InsertAfter = new javax.swing.JMenuItem();
        Left1 = new javax.swing.JMenuItem();
        Right1 = new javax.swing.JMenuItem();
        oprnNamePopup = new javax.swing.JPopupMenu();
        BlankOperation = new javax.swing.JMenuItem();
        CloneOperation = new javax.swing.JMenuItem();
        RenameOperation = new javax.swing.JMenuItem();
        DeleteOperation = new javax.swing.JMenuItem();
        AltViewOperation = new javax.swing.JMenuItem();
        SetOperation = new javax.swing.JMenuItem();
        SaveOperation = new javax.swing.JMenuItem();
        VerifyProcesses = new javax.swing.JMenuItem();
        PromoteOp = new javax.swing.JMenuItem();
        sorterPopup = new javax.swing.JPopupMenu();
        ascendingMenu = new javax.swing.JMenuItem();
        descendingMenu = new javax.swing.JMenuItem();
        cropNamePopup = new javax.swing.JPopupMenu();
        CloneCrop = new javax.swing.JMenuItem();
        RenameCrop = new javax.swing.JMenuItem();
        DeleteCrop = new javax.swing.JMenuItem();
        SaveCrop = new javax.swing.JMenuItem();
        Promote = new javax.swing.JMenuItem();
        jToolBar1 = new javax.swing.JToolBar();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        saveMenuItem = new javax.swing.JMenuItem();
        exitMenuItem = new javax.swing.JMenuItem();
        Options = new javax.swing.JMenu();
        altUnits = new javax.swing.JCheckBoxMenuItem();
        enableEdit = new javax.swing.JCheckBoxMenuItem();
        CheckProcesses = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        ShortProcessNames = new javax.swing.JCheckBoxMenuItem();
        rightTabs = new javax.swing.JRadioButtonMenuItem();
        botTabs = new javax.swing.JRadioButtonMenuItem();
        PromoteWin = new javax.swing.JMenuItem();
        rowHeightMenuItem = new javax.swing.JMenuItem();
        checkNames = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        contentsMenuItem = new javax.swing.JMenuItem();
        aboutMenuItem = new javax.swing.JMenuItem();

        DeleteAction.setText("Delete Process");
        oprnPopup.add(DeleteAction);

        ChangeAction.setText("Select a different process");
        oprnPopup.add(ChangeAction);

        InsertBefore.setText("Insert new process before");
        oprnPopup.add(InsertBefore);

        InsertAfter.setText("Insert new process after");
        oprnPopup.add(InsertAfter);

        Left1.setText("<< Move Process Left <<");
        oprnPopup.add(Left1);

        Right1.setText(">> Move Process Right >>");
        oprnPopup.add(Right1);

        BlankOperation.setText("Create new empty operation");
        oprnNamePopup.add(BlankOperation);

        CloneOperation.setText("Create a copy of this operation");
        oprnNamePopup.add(CloneOperation);

        RenameOperation.setText("Rename Operation");
        oprnNamePopup.add(RenameOperation);

        DeleteOperation.setText("Delete Operation");
        oprnNamePopup.add(DeleteOperation);

        AltViewOperation.setText("View List of Processes");
        oprnNamePopup.add(AltViewOperation);

        SetOperation.setText("Set New Operation Type");
        oprnNamePopup.add(SetOperation);

        SaveOperation.setText("Save This Operation");
        oprnNamePopup.add(SaveOperation);

        VerifyProcesses.setText("Check Process Order");
        oprnNamePopup.add(VerifyProcesses);

        PromoteOp.setText("Promote to top");
        oprnNamePopup.add(PromoteOp);

        ascendingMenu.setText("Sort Ascending");
        sorterPopup.add(ascendingMenu);

        descendingMenu.setText("Sort Descending");
        sorterPopup.add(descendingMenu);

        CloneCrop.setText("Create a copy of this crop");
        cropNamePopup.add(CloneCrop);

        RenameCrop.setText("Rename Crop");
        cropNamePopup.add(RenameCrop);

        DeleteCrop.setText("Delete Crop");
        cropNamePopup.add(DeleteCrop);

        SaveCrop.setText("Save Crop");
        cropNamePopup.add(SaveCrop);

        Promote.setText("Promote to top");
        cropNamePopup.add(Promote);

        // The window does not close by itself, so the window listener set in the constructor
        // decides whether to save and exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("WEPS DB Viewer");
        getContentPane().add(jToolBar1, java.awt.BorderLayout.NORTH);

        jScrollPane1.setBackground(new java.awt.Color(204, 204, 0));
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The constructor replaces this model with a sorter over the live model before the frame
        // is shown.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        jTable1.setCellSelectionEnabled(true);
        jScrollPane1.setViewportView(jTable1);

        // The constructor renames this first tab to suit the mode.
        jTabbedPane1.addTab("tab2", jScrollPane1);

        getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);

        fileMenu.setText("File");
        saveMenuItem.setText("Save All");
        saveMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(saveMenuItem);

        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        Options.setText("Options");
        altUnits.setText("Alternate (English) Units");
        Options.add(altUnits);

        enableEdit.setText("Allow Changes");
        Options.add(enableEdit);

        CheckProcesses.setText("Check Operations");
        CheckProcesses.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CheckProcessesActionPerformed(evt);
            }
        });

        Options.add(CheckProcesses);

        Options.add(jSeparator1);

        ShortProcessNames.setText("Short Process Names");
        Options.add(ShortProcessNames);

        // Starts selected to match the right-side placement set by setupOtherTabs.
        rightTabs.setSelected(true);
        rightTabs.setText("Process Tabs on Right");
        Options.add(rightTabs);

        botTabs.setText("Process Tabs on Bottom");
        Options.add(botTabs);

        PromoteWin.setText("Promote Group to Top");
        Options.add(PromoteWin);

        rowHeightMenuItem.setText("Set Row Height");
        Options.add(rowHeightMenuItem);

        checkNames.setText("Check Names");
        Options.add(checkNames);

        menuBar.add(Options);

        helpMenu.setText("Help");
        contentsMenuItem.setText("Contents");
        helpMenu.add(contentsMenuItem);

        aboutMenuItem.setText("About");
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // The constructor later resizes the window to fit the screen, replacing this packed size.
        pack();
    }

    private void CheckProcessesActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void saveMenuItemActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Same flow as closing the window: NO keeps the editor open, and otherwise saveFiles decides.
     * A cancelled save prompt also keeps it open.
     */
    private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        int r = JOptionPane.showConfirmDialog(null,
                "Do you want to exit the WEPS Editor?",
                "Close Editor", JOptionPane.YES_NO_OPTION);
        if (r == JOptionPane.NO_OPTION) {
            return;
        }
        if (saveFiles(true)) {
            System.exit(0);
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // All startup dialogs, the directory scan and the table setup run inside the constructor,
        // before the frame is made visible.
        new WEPSDBViewer().setVisible(true);
    }

}
