/*
 * Shows a modal dialog that lists every entry of the current document with a check box, so the
 * user can choose the selected entries. showFor keeps a copy of the incoming selection, fills the
 * checked array from it and opens the dialog; the table model reads and writes that array for
 * column 0. Clicking the selectAllText, clearAllText or defaultText label rewrites checked and
 * pushes the result to ChangeTracker at once as a preview. OK copies the checked entries into the
 * caller's vector and commits; Cancel or closing the window sends the original selection back to
 * ChangeTracker.
 */
package com.brabeza.ribbon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.brabeza.Entry;
import com.brabeza.spv.AppActions;

public class SelectionDialog extends JDialog implements TableModelListener, MouseListener, WindowListener {
    /**
     * Instance initialisers run after static ones, so strings is already filled when these fields
     * read from it.
     */
    private String okText = Messages.getString(strings[1]);
    private String cancelText = Messages.getString(strings[4]);
    // decoded when the class is loaded
    private static final String[] strings = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };
    private static final String selectAllText = Messages.getString(decode(toChars("")));
    private static final String clearAllText = Messages.getString(decode(toChars("")));
    private static final String defaultText = Messages.getString(decode(toChars("")));

    private Vector<Entry> selectedItems = null;		// entries currently selected
    private Vector<Entry> originalItems = null;		// copy of the initial selection
    private LinkedList<Entry> allItems = null;		// entire list of entries
    /**
     * Indexed like allItems; it must be filled before the table model is attached, because column
     * 0 of the model reads it by row.
     */
    Boolean[] checked = null;						// checkbox states

    SelectionTableModel tableModel = null;
    JTable table = null;
    JScrollPane scrollPane = null;

	public SelectionDialog() {
		super(AppActions.instance);
		// Being modal, setVisible(true) in showFor blocks until applySelection or cancelSelection
		// hides the dialog.
		this.setModal(true);
		this.setResizable(false);
		this.setSize((int)FontProvider.scaleFont(600), (int)FontProvider.scaleFont(500));

		JPanel buttonPanel = new JPanel();
        JLabel headerLabel = new JLabel(Messages.getString(strings[3]));
        JLabel l1 = new JLabel(selectAllText);
        JLabel l2 = new JLabel(clearAllText);
        JLabel l3 = new JLabel(defaultText);
        Font f1 = new Font(FontProvider.getFont().getName(), Font.BOLD, FontProvider.getFont().getSize());
		l1.setFont(f1);
        l1.setForeground(Color.blue);
        // The three labels act as links; mouseClicked tells them apart by comparing their text
        // with the three label strings.
        l1.addMouseListener(this);
        l2.setFont(f1);
        l2.setForeground(Color.blue);
        l2.addMouseListener(this);
        l3.setFont(f1);
        l3.setForeground(Color.blue);
        l3.addMouseListener(this);
        
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPanel.add(Box.createHorizontalGlue());
		// Through windowClosing, the window's close button is routed to cancelSelection.
		this.addWindowListener(this);
		
		Action ok = new ConfirmAction(this, okText);
		Action cancel = new CancelAction(this, cancelText);
		
		JButton b1 = new JButton(ok);
		JButton b2 = new JButton(cancel);
		
		buttonPanel.add(headerLabel);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(l1);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(l2);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(l3);
		buttonPanel.add(Box.createRigidArea(new Dimension(100, 0)));
		buttonPanel.add(b1);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(b2);
		
		Container cont = this.getContentPane();
		
		// SelectionTable turns off row selection; its model is attached later, in showFor.
		table = new SelectionTable(this);
        scrollPane = new JScrollPane(table);
        Dimension preferredScrollSize = new Dimension(100, (int)(420 * FontProvider.getFontScale()));
        scrollPane.setPreferredSize(preferredScrollSize);

        cont.add(scrollPane, BorderLayout.CENTER);
        cont.add(buttonPanel, BorderLayout.SOUTH);
        // Enter triggers the OK button.
        this.getRootPane().setDefaultButton(b1);
        scrollPane.revalidate();
        scrollPane.repaint();
	}

    /**
     * Fills dialog with data and displays it
     * @param list list of entries that are currently selected
     */
    public void showFor(Vector<Entry> list) {
        // Created while allItems may still be null; getRowCount returns 0 in that case.
        tableModel = new SelectionTableModel(this);

        TableColumn tc1 = new TableColumn(0, 40);
        TableColumn tc2 = new TableColumn(0, 20);
        TableColumn tc3 = new TableColumn(0, 330);
        TableColumn tc4 = new TableColumn(0, 60);
        TableColumn tc5 = new TableColumn(0, 60);
        table.addColumn(tc1);
        table.addColumn(tc2);
        table.addColumn(tc3);
        table.addColumn(tc4);
        table.addColumn(tc5);
        
        // A shallow copy is kept so cancelSelection can restore it; selectedItems is the caller's
        // own vector, which assign refills in place.
        originalItems = (Vector<Entry>) list.clone();
        selectedItems = list;
        allItems = AppActions.getDocument().getEntries();

        // Built before setModel, because the model reads checked for column 0 and takes its row
        // count from allItems.
        checked = new Boolean[allItems.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = selectedItems.contains(allItems.get(i));
        }
		// autoCreateColumnsFromModel keeps its JTable default, so setModel replaces the column
		// model with one column per model column; the loop below styles those five.
		table.setModel(tableModel);
		// tableChanged mirrors check box edits into checked.
		table.getModel().addTableModelListener(this);
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        table.getTableHeader().setReorderingAllowed(false);

        final ColumnRenderer2 centerTcr2 = new ColumnRenderer2(this);

        // Column 0 keeps JTable's Boolean renderer, a check box, because getColumnClass reports
        // Boolean there; columns 1, 3 and 4 get the centred renderer.
        for (int i = 0; i < 5; i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
                 switch (i) {
                    case 0:
                        column.setPreferredWidth(40);
                        column.setHeaderValue(Messages.getString(strings[9]));
                        break;
                    case 1:
                        column.setPreferredWidth(50);
                        column.setHeaderValue(Messages.getString(strings[5]));
                        column.setCellRenderer(centerTcr2);
                        break;
                    case 2:
                        column.setPreferredWidth(300);
                        column.setHeaderValue(Messages.getString(strings[8]));
                        break;
                    case 3:
                        column.setHeaderValue(Messages.getString(strings[6]));
                        column.setPreferredWidth(60);
                        column.setCellRenderer(centerTcr2);
                        break;
                     case 4:
                    	column.setHeaderValue(Messages.getString(strings[7]));
                    	column.setPreferredWidth(60);
                    	column.setCellRenderer(centerTcr2);
                    	 break;
                }
        }

		this.setLocation(30, 30);
		// Centres the dialog over the main window, overriding the position set on the line before.
		this.setLocationRelativeTo(AppActions.instance);

        boolean ribbonMode = AppActions.isRibbonMode();
        if (ribbonMode) {
        	JFrameRibbonTest.applyFont(this);
        }

        // Blocks here until the dialog is hidden.
        this.setVisible(true);
	}
    
    private void applySelection() {
    	// The tracker is called with true for a final change; both vectors are cleared before
    	// hiding.
    	ChangeTracker.getInstance().selectionChanged(selectedItems, true);
    	originalItems = null;
    	selectedItems = null;
    	this.setVisible(false);
    }

    /**
     * Fills the given vector with the entries checked in the table
     */
    private void assign(Vector<Entry> vector) {
    	// A null vector is ignored; otherwise the vector is emptied and refilled in table row
    	// order.
    	if (vector == null) return;
    	vector.clear();
		for (int i = 0; i < allItems.size(); i++) {
            Boolean bool = (Boolean)tableModel.getValueAt(i, 0);
            // The entry is looked up in the document by the number shown in column 1, not taken
            // from allItems by position.
            int idx = Integer.valueOf(((String)tableModel.getValueAt(i, 1)).trim());	// entry number from column 1
            Entry entry = AppActions.getDocument().getEntry(idx);
            if (bool)
				vector.add(entry);
        };
    }
    
    private void cancelSelection() {
    	// Sends the copy made in showFor back with false, undoing any preview sent by the label
    	// clicks.
    	ChangeTracker.getInstance().selectionChanged(originalItems, false);
    	originalItems = null;
    	selectedItems = null;
    	this.setVisible(false);
    }

    public void tableChanged(TableModelEvent e) {
        // Structure events carry column -1 (TableModelEvent.ALL_COLUMNS) and are skipped by the
        // check below, so only check box edits reach checked.
        int row = e.getFirstRow();
        int col = e.getColumn();
        if (col != 0) return;
        TableModel model = (TableModel)e.getSource();
        Object data = model.getValueAt(row, col);
        checked[row] = (Boolean)data;	// set check status
    }

	public void mouseClicked(MouseEvent e) {
        Object src = e.getSource();
        if (src instanceof JLabel) {
            JLabel l = (JLabel)src;
            if (l.getText().equals(defaultText)) {
                for (int i = 0; i < checked.length; i++) {
                    Entry viewEntry = allItems.get(i);
                    // The default state comes from each entry's attribute 11, which must hold a
                    // Boolean.
                    checked[i] = (Boolean)viewEntry.getAttribute(11);
                }
            } else {
                // Any label other than defaultText and selectAllText, that is clearAllText, sets
                // every box to false.
                boolean state = true;
                if (l.getText().equals(selectAllText)) state = true;
                else state = false;
                for (int i = 0; i < checked.length; i++) {
                    checked[i] = state;
                }
            }
            e.consume();
            // checked was changed directly without model events, so the view is repainted by hand.
            scrollPane.revalidate();
            scrollPane.repaint();
            // Preview only: the caller's vector is refilled and the tracker told with false, so
            // Cancel can still revert.
            assign(selectedItems);	// update selected items
            ChangeTracker.getInstance().selectionChanged(selectedItems, false);
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        // Closing the window counts as Cancel.
        cancelSelection();
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * These static helpers are what the nested action and model classes call to reach the dialog's
     * private state.
     */
    static void doApply(SelectionDialog dialog) {
        dialog.applySelection();
    }

    static void doCancel(SelectionDialog dialog) {
        dialog.cancelSelection();
    }

    static LinkedList getAllItems(SelectionDialog dialog) {
        return dialog.allItems;
    }

    static Vector getSelectedItems(SelectionDialog dialog) {
        return dialog.selectedItems;
    }

    static void doAssign(SelectionDialog dialog, Vector vector) {
        dialog.assign(vector);
    }

    // first decoding stage: a single character gets an extra mask
    private static char[] toChars(String s) {
        // A one-character string gets an extra XOR with 0x4a here, so its single character is
        // XORed with 0x4a and then with 72 in decode; empty and longer strings pass through
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by position modulo 5, then interns the
     * result; an empty array yields an empty string.
     */
    private static String decode(char[] chars) {
        if (chars.length == 0) return "";
        int n = 0;
        do {
            int key;
            switch (n % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
            n++;
        } while (n < chars.length);
        return new String(chars).intern();
    }

    /**
     * table of the entries with their check boxes
     */
    static class SelectionTable extends JTable {
        SelectionTable(SelectionDialog owner) {
            // Row selection is turned off for this table.
            setRowSelectionAllowed(false);
        }
    }

    /**
     * one row per entry: check box, number, name and two dates
     */
    static class SelectionTableModel extends javax.swing.table.AbstractTableModel {
        private final SelectionDialog owner;

        SelectionTableModel(SelectionDialog owner) {
            this.owner = owner;
        }

        public int getRowCount() {
            LinkedList items = SelectionDialog.getAllItems(owner);
            // Returns 0 while allItems is null, which holds before showFor fills it and during the
            // first setModel calls.
            return items == null ? 0 : items.size();
        }

        public int getColumnCount() {
            return 5;
        }

        @Override
        public Class getColumnClass(int col) {
            // Reporting Boolean for column 0 makes JTable render and edit it as a check box.
            return col == 0 ? Boolean.class : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return col == 0;
        }

        public Object getValueAt(int row, int col) {
            if (col == 0) {
                // Column 0 is served from the dialog's checked array; the other columns come from
                // the entry at the same row of allItems.
                return owner.checked[row];
            }
            Entry entry = (Entry) SelectionDialog.getAllItems(owner).get(row);
            switch (col) {
                case 1:
                    // The id is returned as text; assign trims and parses it back into a number.
                    return Integer.toString(entry.getId());
                case 2:
                    return entry.getValue(1);
                case 3:
                    return formatDate(entry.getValue(2));
                default:
                    return formatDate(entry.getValue(3));
            }
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            // Writes to any column but 0 are dropped. The cell update fired below reaches
            // tableChanged, which stores the same value in checked again.
            if (col != 0) {
                return;
            }
            owner.checked[row] = (Boolean) value;
            fireTableCellUpdated(row, col);
        }

        private static Object formatDate(Object value) {
            // Dates become short date strings; any other value, null included, passes through
            // unchanged.
            return value instanceof java.util.Date ? DateFormats.formatShortDate((java.util.Date) value) : value;
        }
    }

    static class ConfirmAction extends javax.swing.AbstractAction {
        private final SelectionDialog owner;

        ConfirmAction(SelectionDialog owner, String name) {
            super(name);
            this.owner = owner;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // assign must run before doApply, because applySelection sets selectedItems to null.
            SelectionDialog.doAssign(owner, SelectionDialog.getSelectedItems(owner));
            SelectionDialog.doApply(owner);
        }
    }

    static class CancelAction extends javax.swing.AbstractAction {
        private final SelectionDialog owner;

        CancelAction(SelectionDialog owner, String name) {
            super(name);
            this.owner = owner;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Same path as closing the window: the original selection is restored.
            SelectionDialog.doCancel(owner);
        }
    }

    /**
     * centred cell renderer
     */
    static class ColumnRenderer2 extends javax.swing.table.DefaultTableCellRenderer {
        ColumnRenderer2(SelectionDialog owner) {
            // Centres the cell text in the columns that use this renderer.
            setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        }
    }
}
