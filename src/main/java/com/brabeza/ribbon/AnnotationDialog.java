/*
 * A single modal dialog lets the user create, edit or delete an annotation, and it blocks until
 * closed. showFor reuses one instance. It loads the given annotation's type and notes into a
 * static combo box and text area, then shows the dialog. The button pressed sets the static
 * result, after which callers read getSelectedType, getNotes and getAnnotationId. Type icons are
 * loaded once from the library directory into an array parallel to iconNames, and getIcon serves
 * them to the combo's renderer. The label keys and icon names come from tables built in the static
 * initializer.
 */
package com.brabeza.ribbon;

import com.brabeza.Entry;
import com.brabeza.spv.AppActions;
import com.brabeza.spv.data.shadowData.Annotation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AnnotationDialog extends JDialog implements ActionListener {

    /**
     * Created by the first showFor call and reused afterwards, so its widgets and button fields
     * persist between showings.
     */
    private static AnnotationDialog instance;

    private static JPanel panel;
    /**
     * Static so getIcon and getTypeBox can build and use it before any dialog exists; initTypeBox
     * creates it only once.
     */
    private static JComboBox typeBox;

    private static JTextArea notesArea;

    // 1 after save, 2 after cancel or close, 3 after delete
    public static int result;

    /**
     * Icon file names that double as the combo items, so entry i here matches icons[i].
     */
    private static final String[] iconNames;

    /**
     * Keys passed to Messages.getString for the label, button and title texts; this class reads
     * indices 0, 1, 4, 5, 6, 8 and 9.
     */
    private static final String[] strings;


    static {
        // The table is filled into a local array first because the final static field may be
        // assigned only once.
        String[] values = new String[10];
        values[0] = decode( xorChars( "" ) );
        values[1] = decode( xorChars( "" ) );
        values[2] = decode( xorChars( "" ) );
        values[3] = decode( xorChars( "" ) );
        values[4] = decode( xorChars( "" ) );
        values[5] = decode( xorChars( "" ) );
        values[6] = decode( xorChars( "" ) );
        values[7] = decode( xorChars( "" ) );
        values[8] = decode( xorChars( "" ) );
        values[9] = decode( xorChars( "" ) );
        strings = values;
        instance = null;
        panel = null;
        typeBox = null;
        notesArea = null;
        // Starts at the cancel value, so a dialog closed by any means other than save or delete
        // reports 2.
        result = 2;

        String[] names = new String[24];
        names[0] = decode( xorChars( "" ) );
        names[1] = decode( xorChars( "" ) );
        names[2] = decode( xorChars( "" ) );
        names[3] = decode( xorChars( "" ) );
        names[4] = decode( xorChars( "" ) );
        names[5] = decode( xorChars( "" ) );
        names[6] = decode( xorChars( "" ) );
        names[7] = decode( xorChars( "" ) );
        names[8] = decode( xorChars( "" ) );
        names[9] = decode( xorChars( "" ) );
        names[10] = decode( xorChars( "" ) );
        names[11] = decode( xorChars( "" ) );
        names[12] = decode( xorChars( "" ) );
        names[13] = decode( xorChars( "" ) );
        names[14] = decode( xorChars( "" ) );
        names[15] = decode( xorChars( "" ) );
        names[16] = decode( xorChars( "" ) );
        names[17] = decode( xorChars( "" ) );
        names[18] = decode( xorChars( "" ) );
        names[19] = decode( xorChars( "" ) );
        names[20] = decode( xorChars( "" ) );
        names[21] = decode( xorChars( "" ) );
        names[22] = decode( xorChars( "" ) );
        names[23] = decode( xorChars( "" ) );
        iconNames = names;
    }

    private Entry source;
    private Annotation annotation;

    private static ImageIcon[] icons;

    private JButton deleteButton;
    private JButton cancelButton;
    private JButton saveButton;

    public AnnotationDialog() throws HeadlessException {
        // Modal with AppActions.instance as owner, so setVisible(true) in showFor does not return
        // until a button or the close box hides the dialog.
        super( AppActions.instance );
        setModal( true );
        setResizable( false );
        buildUi();
        getContentPane().add( panel, BorderLayout.CENTER );
        pack();
        // Widens the packed size by 25 pixels and keeps the height, so a packed 400x300 becomes
        // 425x300.
        setSize( (int)getSize().getWidth() + 25, (int)getSize().getHeight() );
        // Hiding rather than disposing keeps the instance and its filled widgets for the next
        // showFor.
        setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE );
    }

    private void buildUi() {

        panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
        panel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

        JLabel label = new JLabel( Messages.getString( strings[6] ) + "" );
        label.setAlignmentX( Component.LEFT_ALIGNMENT );
        
        // getIcon may already have built the shared combo box, so it is only created here if it is
        // still missing.
        if (typeBox == null) {
            initTypeBox();
        }

        typeBox.setAlignmentX( Component.LEFT_ALIGNMENT );

        JPanel pane = new JPanel();
        pane.setLayout( new BoxLayout( pane, BoxLayout.X_AXIS ) );
        pane.setAlignmentX( Component.LEFT_ALIGNMENT );

        pane.add( label );
        pane.add( Box.createHorizontalStrut( 10 ) );
        pane.add( AnnotationDialog.typeBox );
        pane.add( Box.createHorizontalGlue() );

        panel.add( Box.createVerticalStrut( 10 ) );
        panel.add( pane );
        panel.add( Box.createVerticalStrut( 10 ) );
        if (notesArea == null) {
            // Five rows by forty columns sets the preferred size that pack() uses for the notes
            // area.
            notesArea = new JTextArea( 5, 40 );
        }
        JLabel notesLabel = new JLabel(Messages.getString( strings[5] ));
        notesLabel.setAlignmentX( Component.LEFT_ALIGNMENT );
        JScrollPane scroll = new JScrollPane(notesArea);
        scroll.setAlignmentX( Component.LEFT_ALIGNMENT );
        pane = new JPanel();
        pane.setLayout( new BoxLayout( pane, BoxLayout.Y_AXIS ) );
        pane.setAlignmentX( Component.LEFT_ALIGNMENT );

        pane.add( notesLabel );
        pane.add( Box.createVerticalStrut( 5 ) );
        pane.add( scroll );


        panel.add( pane );
        panel.add( Box.createVerticalStrut( 10 ) );
        // All three buttons report to this dialog, and actionPerformed tells them apart by event
        // source.
        cancelButton = FontProvider.createButton( Messages.getString( strings[1] ), this );
        saveButton = FontProvider.createButton( Messages.getString( strings[4] ), this );
        deleteButton = FontProvider.createButton( Messages.getString( strings[0] ), this );

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );

        buttonPanel.setBorder( BorderFactory.createEmptyBorder( 0, 10, 10, 10 ) );
        buttonPanel.add( Box.createHorizontalGlue() );
        buttonPanel.add( saveButton );
        buttonPanel.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
        buttonPanel.add( deleteButton );
        buttonPanel.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
        buttonPanel.add( cancelButton );
        buttonPanel.add( Box.createHorizontalGlue() );

        Container container = getContentPane();
        container.add( panel, BorderLayout.CENTER );
        container.add( buttonPanel, BorderLayout.SOUTH );

        // Pressing Enter in the dialog triggers save.
        getRootPane().setDefaultButton( saveButton );

    }

    //we load the icons and setup the comboBox
    private static void initTypeBox() {

        typeBox = new JComboBox();
        // Setting the same 50x20 size as size, preferred and maximum stops BoxLayout from
        // stretching the combo box across the row.
        Dimension d = new Dimension( 50, 20 );
        typeBox.setSize( d );
        typeBox.setPreferredSize( d );
        typeBox.setMaximumSize( d );

        ItemRenderer r = new ItemRenderer();

        r.setMaximumSize( d );
        r.setSize( d );
        r.setPreferredSize( d );

        typeBox.setRenderer( r );

        // loadIcons also adds the combo items, so the icons and the items are filled in one pass
        // in the same order.
        loadIcons();
    }

    private static void loadIcons() {
        String lib = FontProvider.getLibDir();
        // The array is sized to iconNames, so indices stay aligned; any slots the loop does not
        // reach stay null.
        icons = new ImageIcon[iconNames.length];
        for (int i = 0, n = iconNames.length; i < n; i++) {
            String name = iconNames[i];
            // The path is the library directory string followed directly by the name, with no
            // separator added here.
            icons[i] = new ImageIcon( lib + name );
            typeBox.addItem( name );
            // When Flags.halt is set, the loop stops after the first icon and item.
            if (Flags.halt)
                break;
        }
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        // Cancel gives 2, save gives 1 and delete gives 3, and hiding the dialog returns control
        // to the caller of showFor. When Flags.halt is set, cancel and save fall through to the
        // later checks, but the dialog still ends hidden.
        if (e.getSource() == cancelButton) {
            result = 2;
            if (!Flags.halt) {
                setVisible( false );
                return;
            }
        }
        if (e.getSource() == saveButton) {
            result = 1;
            if (!Flags.halt) {
                setVisible( false );
                return;
            }
        }
        if (e.getSource() == deleteButton) {
            result = 3;
        }
        setVisible( false );
        return;
    }

   
    /**
     * The result is reset to 2 before the blocking setVisible(true), so the value read after this
     * returns reflects only this showing.
     */
    public static void showFor(Entry source, Annotation annotation) {
        if (instance == null) {
            instance = new AnnotationDialog();
        }
        instance.setSource( source );
        instance.setAnnotation( annotation );

        // Centres the dialog over the frame that contains AppActions.instance.
        Frame frame = JOptionPane.getFrameForComponent( AppActions.instance );
        instance.setLocationRelativeTo( frame );
        result = 2;
        instance.setVisible( true );
    }


    private void setSource( Entry source ) {
        this.source = source;
    }

    /**
     * With null, the dialog gets the new-annotation title, the first type, empty notes and a
     * disabled delete button. Otherwise it selects the matching type, loads the notes and enables
     * delete. When Flags.halt is set, the non-null branch falls through and resets to those
     * defaults.
     */
    private void setAnnotation( Annotation ann ) {
        annotation = ann;
        setTitle( ann == null ? Messages.getString( strings[8] ) : Messages.getString( strings[9] ) );
        if (ann != null) {
            for (int i = 0; i < typeBox.getItemCount(); i++) {
                // The match is exact and case-sensitive; if no item matches, the selection left
                // from the previous showing stays.
                if (typeBox.getItemAt( i ).equals( ann.getType() )) {
                    typeBox.setSelectedIndex( i );
                }
                if (Flags.halt)
                    break;
            }
            notesArea.setText( ann.getNotes() );
            deleteButton.setEnabled( true );
            if (!Flags.halt)
                return;
        }
        // Requires the combo box to hold at least one item.
        typeBox.setSelectedIndex( 0 );
        notesArea.setText( "" );
        deleteButton.setEnabled( false );
    }

    public static long getAnnotationId() {
        // Returns 0 when the dialog was shown for a new annotation.
        return instance.annotation == null ? 0 : instance.annotation.getId();
    }

    public static String getSelectedType() {
        // Requires a selected item, since toString is called on it directly.
        return typeBox.getSelectedItem().toString();
    }

    public static String getNotes() {
        return notesArea.getText();
    }

    /**
     * Builds the icons on first use, then does a linear, case-insensitive search, unlike the exact
     * match in setAnnotation. Returns null when no name matches.
     */
    public static ImageIcon getIcon( String type ) {
        if (icons == null) {
            initTypeBox();
        }
        for (int i = 0, n = iconNames.length; i < n; i++) {
            if (iconNames[i].equalsIgnoreCase( type )) {
                return icons[i];
            }
            if (Flags.halt)
                break;
        }
        return null;

    }

    static ImageIcon[] getIcons() {
        return icons;
    }

    static JComboBox getTypeBox() {
        return typeBox;
    }

    // flips the first character when the string is one character long
    private static char[] xorChars( final String code ) {
        char[] chars = code.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)( chars[0] ^ 0x3c );
        }
        return chars;
    }

    // xors every character with a key chosen by its position
    private static String decode( char[] code ) {
        // The key repeats every five positions; for j=7, 7%5 is 2, so key 0x56 is used. Since XOR
        // undoes itself, the same routine turns decoded text back.
        for (int j = 0, n = code.length; j < n; j++) {
            int key;
            switch (j % 5) {
                case 0: key = 0x1c; break;
                case 1: key = 0x68; break;
                case 2: key = 0x56; break;
                case 3: key = 0x28; break;
                default: key = 0x3c; break;
            }
            code[j] = (char)( code[j] ^ key );
        }
        // The input array is changed in place; interning makes equal results share one String
        // instance.
        return new String( code ).intern();
    }

    /**
     * shows the icon of an annotation type in the type combo box
     */
    static class ItemRenderer extends JLabel implements javax.swing.ListCellRenderer {
        ItemRenderer() {
            setOpaque( true );
        }

        /**
         * Shows only the type's icon, with no text, and follows the list's selection colours
         * because the label is opaque.
         */
        public Component getListCellRendererComponent( javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
            setIcon( value == null ? null : AnnotationDialog.getIcon( (String)value ) );
            setBackground( isSelected ? list.getSelectionBackground() : list.getBackground() );
            return this;
        }
    }
}
