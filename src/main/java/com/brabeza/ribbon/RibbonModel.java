/*
 * Builds a ribbon toolbar: a panel of six titled groups of buttons, combo boxes, radio buttons and
 * a check box, whose events are routed to application-wide actions in AppActions,
 * JFrameRibbonTest, TextView and the current view's filter bar. Texts, fonts and icon file names
 * come from a static table filled once at class load by XOR-decoding each entry. The constructor
 * runs in a fixed order: initComponents builds the widgets under AbsoluteLayout, icons and
 * localized texts are applied, group widths are adjusted for OS and locale, the combo arrow
 * buttons are pulled out of the form so each RibbonComboBox takes its own back, and finally
 * TabLayout is installed. The group panels are exposed by index through getTabComponent and
 * getTabCount. Ribbon filter combos copy their selected index onto the filter bar's combos, and
 * many handlers read BaseRibbon.compatMode to decide whether to stop after their first matching
 * branch.
 */
package com.brabeza.ribbon;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.brabeza.spv.AppActions;
import com.brabeza.spv.Model;

/**
 * The panel is itself the ribbon strip. It owns every widget as a field, builds them in
 * initComponents, and keeps the six group panels in a list so callers can walk them by index.
 * Public fields let outside code enable, relabel or query single controls directly, and the public
 * methods below forward menu work to popupMenu.
 */
public class RibbonModel extends JPanel {

    /**
     * Holds the six group panels in the order group1, group3, group6, group4, group5, group2. The
     * constructor fills it near its end, and getTabComponent and getTabCount index into it, so
     * this insertion order is the order callers see. The list stays empty until the constructor
     * reaches that step.
     */
    private ArrayList<Component> components = null;
    /**
     * Shown under saveButton by showMenuAtButton. The constructor gives it a fresh
     * RibbonMenuButton. refreshPopupMenu, reset and addPopupAction only forward to it, so it must
     * exist before any of them is called.
     */
    public RibbonPopupMenu popupMenu;
    /**
     * A second menu, shown under linkButton from handleButtonClick through its own
     * RibbonMenuButton. It is created once in the constructor and never rebuilt here.
     */
    public RibbonMenuPanel contextMenu;
    /**
     * Groups firstViewRadio and secondViewRadio so that selecting one clears the other.
     * handleViewToggle relies on this when it calls setSelected on only one of them.
     */
    private javax.swing.ButtonGroup buttonGroup;
    public javax.swing.JButton helpButton;
    private javax.swing.JButton scrollLeftButton;
    private javax.swing.JButton scrollRightButton;
    private javax.swing.JButton expandButton;
    private javax.swing.JButton moveUpButton;
    private javax.swing.JButton moveDownButton;
    private javax.swing.JButton removeButton;
    public javax.swing.JButton zoomInButton;
    /**
     * The field is static, so one button is shared by the whole class and each new RibbonModel
     * replaces it in initComponents. Instance code here still reaches it through this:
     * loadButtonTexts, the locale move in the constructor and the tooltip setting. Its click goes
     * to handleFilterAction.
     */
    public static javax.swing.JButton toolTipButton;
    public javax.swing.JButton insertButton;
    public javax.swing.JButton undoButton;
    public javax.swing.JButton deleteButton;
    public javax.swing.JButton printButton;
    public javax.swing.JButton saveButton;
    public javax.swing.JButton openButton;
    public javax.swing.JButton copyButton;
    public javax.swing.JButton pasteButton;
    public javax.swing.JButton cutButton;
    public javax.swing.JButton redoButton;
    public javax.swing.JButton findButton;
    public javax.swing.JButton refreshButton;
    public javax.swing.JButton zoomOutButton;
    public javax.swing.JButton linkButton;
    public javax.swing.JButton filterButton;
    public javax.swing.JButton sortButton;
    /**
     * applyShowTimes pushes its state into the current Model's filter bar. refreshScopeModel sets
     * it to match AppActions.isLoadActive() when files were given as arguments and clears it
     * otherwise.
     */
    public javax.swing.JCheckBox showTimesCheckBox;
    public javax.swing.JComboBox typeComboBox;
    /**
     * The only private combo. Its three entries map to predecessor modes by position in
     * handlePredecessorChange, so the order of the model set in loadButtonTexts matters.
     */
    private javax.swing.JComboBox viewComboBox;
    public javax.swing.JComboBox statusComboBox;
    public javax.swing.JComboBox subtypeComboBox;
    public javax.swing.JComboBox levelComboBox;
    public javax.swing.JComboBox scopeComboBox;
    private javax.swing.JLabel group4Title;
    public javax.swing.JLabel typeLabel;
    private javax.swing.JLabel filterLabel;
    private javax.swing.JLabel group2Title;
    private javax.swing.JLabel group1Title;
    public javax.swing.JLabel statusLabel;
    private javax.swing.JLabel group5Title;
    public javax.swing.JLabel scopeLabel;
    public javax.swing.JLabel levelLabel;
    public javax.swing.JLabel subtypeLabel;
    private javax.swing.JLabel group3Title;
    private javax.swing.JLabel group6Title;
    private javax.swing.JPanel group5Cell2;
    private javax.swing.JPanel group1Body;
    private javax.swing.JPanel group5Row1;
    private javax.swing.JPanel group3Body;
    private javax.swing.JPanel group1Grid;
    private javax.swing.JPanel group2Body;
    private javax.swing.JPanel group1Column2;
    private javax.swing.JPanel group1Column3;
    private javax.swing.JPanel group3Grid;
    private javax.swing.JPanel group3Column;
    private javax.swing.JPanel group4Body;
    private javax.swing.JPanel group5Body;
    private javax.swing.JPanel group6Body;
    private javax.swing.JPanel group6Grid;
    private javax.swing.JPanel group4Grid;
    private javax.swing.JPanel group5Column;
    private javax.swing.JPanel group2Grid;
    private javax.swing.JPanel group2Column;
    private javax.swing.JPanel group5Cell1;
    private javax.swing.JPanel group5Row2;
    private javax.swing.JPanel group1Column1;
    private javax.swing.JPanel group4;
    private javax.swing.JPanel group2;
    private javax.swing.JPanel group6;
    private javax.swing.JPanel group5;
    private javax.swing.JPanel group1;
    private javax.swing.JPanel group3;
    public javax.swing.JRadioButton firstViewRadio;
    public javax.swing.JRadioButton secondViewRadio;
    private javax.swing.JSeparator group1Separator;
    private javax.swing.JSeparator group2Separator;
    private javax.swing.JSeparator group3Separator;
    private javax.swing.JSeparator group4Separator;
    private javax.swing.JSeparator group5Separator;
    private javax.swing.JSeparator group6Separator;
    /**
     * Holds 127 decoded strings at indices 0 to 126. They are used as keys passed to
     * Messages.getString, as literal texts and separators, as icon file names appended to
     * FontProvider.getHelpDir(), and at index 102 as the font family. The field is final and
     * assigned only in the static block, so it is complete before any constructor runs.
     */
    private static final String[] stringTable;


    // Decodes the string table used for labels, icons, fonts and layout constraints
    static {

        // The size of 127 makes room for the last write, at index 126. Adding an entry means
        // growing this array and adding another case before the one that publishes the table.
        String[] strings = new String[127];
        int index = 0;
        decodeLoop:
        for (int step = -1; ; ) {
            switch (step) {
                // Runs exactly once, on the first pass. Every later step value from 0 to 125 has
                // its own case, so control never comes back here.
                default:
                    strings[index] = decode("");
                    index = 1;
                    step = 0;
                    break;
                case 0:
                    strings[index] = decode("");
                    index = 2;
                    step = 1;
                    break;
                case 1:
                    strings[index] = decode("");
                    index = 3;
                    step = 2;
                    break;
                case 2:
                    strings[index] = decode("");
                    index = 4;
                    step = 3;
                    break;
                case 3:
                    strings[index] = decode("");
                    index = 5;
                    step = 4;
                    break;
                case 4:
                    strings[index] = decode("");
                    index = 6;
                    step = 5;
                    break;
                case 5:
                    strings[index] = decode("");
                    index = 7;
                    step = 6;
                    break;
                case 6:
                    strings[index] = decode("");
                    index = 8;
                    step = 7;
                    break;
                case 7:
                    strings[index] = decode("");
                    index = 9;
                    step = 8;
                    break;
                case 8:
                    strings[index] = decode("");
                    index = 10;
                    step = 9;
                    break;
                case 9:
                    strings[index] = decode("");
                    index = 11;
                    step = 10;
                    break;
                case 10:
                    strings[index] = decode("");
                    index = 12;
                    step = 11;
                    break;
                case 11:
                    strings[index] = decode("");
                    index = 13;
                    step = 12;
                    break;
                case 12:
                    strings[index] = decode("");
                    index = 14;
                    step = 13;
                    break;
                case 13:
                    strings[index] = decode("");
                    index = 15;
                    step = 14;
                    break;
                case 14:
                    strings[index] = decode("");
                    index = 16;
                    step = 15;
                    break;
                case 15:
                    strings[index] = decode("");
                    index = 17;
                    step = 16;
                    break;
                case 16:
                    strings[index] = decode("");
                    index = 18;
                    step = 17;
                    break;
                case 17:
                    strings[index] = decode("");
                    index = 19;
                    step = 18;
                    break;
                case 18:
                    strings[index] = decode("");
                    index = 20;
                    step = 19;
                    break;
                case 19:
                    strings[index] = decode("");
                    index = 21;
                    step = 20;
                    break;
                case 20:
                    strings[index] = decode("");
                    index = 22;
                    step = 21;
                    break;
                case 21:
                    strings[index] = decode("");
                    index = 23;
                    step = 22;
                    break;
                case 22:
                    strings[index] = decode("");
                    index = 24;
                    step = 23;
                    break;
                case 23:
                    strings[index] = decode("");
                    index = 25;
                    step = 24;
                    break;
                case 24:
                    strings[index] = decode("");
                    index = 26;
                    step = 25;
                    break;
                case 25:
                    strings[index] = decode("");
                    index = 27;
                    step = 26;
                    break;
                case 26:
                    strings[index] = decode("");
                    index = 28;
                    step = 27;
                    break;
                case 27:
                    strings[index] = decode("");
                    index = 29;
                    step = 28;
                    break;
                case 28:
                    strings[index] = decode("");
                    index = 30;
                    step = 29;
                    break;
                case 29:
                    strings[index] = decode("");
                    index = 31;
                    step = 30;
                    break;
                case 30:
                    strings[index] = decode("");
                    index = 32;
                    step = 31;
                    break;
                case 31:
                    strings[index] = decode("");
                    index = 33;
                    step = 32;
                    break;
                case 32:
                    strings[index] = decode("");
                    index = 34;
                    step = 33;
                    break;
                case 33:
                    strings[index] = decode("");
                    index = 35;
                    step = 34;
                    break;
                case 34:
                    strings[index] = decode("");
                    index = 36;
                    step = 35;
                    break;
                case 35:
                    strings[index] = decode("");
                    index = 37;
                    step = 36;
                    break;
                case 36:
                    strings[index] = decode("");
                    index = 38;
                    step = 37;
                    break;
                case 37:
                    strings[index] = decode("");
                    index = 39;
                    step = 38;
                    break;
                case 38:
                    strings[index] = decode("");
                    index = 40;
                    step = 39;
                    break;
                case 39:
                    strings[index] = decode("");
                    index = 41;
                    step = 40;
                    break;
                case 40:
                    strings[index] = decode("");
                    index = 42;
                    step = 41;
                    break;
                case 41:
                    strings[index] = decode("");
                    index = 43;
                    step = 42;
                    break;
                case 42:
                    strings[index] = decode("");
                    index = 44;
                    step = 43;
                    break;
                case 43:
                    strings[index] = decode("");
                    index = 45;
                    step = 44;
                    break;
                case 44:
                    strings[index] = decode("");
                    index = 46;
                    step = 45;
                    break;
                case 45:
                    strings[index] = decode("");
                    index = 47;
                    step = 46;
                    break;
                case 46:
                    strings[index] = decode("");
                    index = 48;
                    step = 47;
                    break;
                case 47:
                    strings[index] = decode("");
                    index = 49;
                    step = 48;
                    break;
                case 48:
                    strings[index] = decode("");
                    index = 50;
                    step = 49;
                    break;
                case 49:
                    strings[index] = decode("");
                    index = 51;
                    step = 50;
                    break;
                case 50:
                    strings[index] = decode("");
                    index = 52;
                    step = 51;
                    break;
                case 51:
                    strings[index] = decode("");
                    index = 53;
                    step = 52;
                    break;
                case 52:
                    strings[index] = decode("");
                    index = 54;
                    step = 53;
                    break;
                case 53:
                    strings[index] = decode("");
                    index = 55;
                    step = 54;
                    break;
                case 54:
                    strings[index] = decode("");
                    index = 56;
                    step = 55;
                    break;
                case 55:
                    strings[index] = decode("");
                    index = 57;
                    step = 56;
                    break;
                case 56:
                    strings[index] = decode("");
                    index = 58;
                    step = 57;
                    break;
                case 57:
                    strings[index] = decode("");
                    index = 59;
                    step = 58;
                    break;
                case 58:
                    strings[index] = decode("");
                    index = 60;
                    step = 59;
                    break;
                case 59:
                    strings[index] = decode("");
                    index = 61;
                    step = 60;
                    break;
                case 60:
                    strings[index] = decode("");
                    index = 62;
                    step = 61;
                    break;
                case 61:
                    strings[index] = decode("");
                    index = 63;
                    step = 62;
                    break;
                case 62:
                    strings[index] = decode("");
                    index = 64;
                    step = 63;
                    break;
                case 63:
                    strings[index] = decode("");
                    index = 65;
                    step = 64;
                    break;
                case 64:
                    strings[index] = decode("");
                    index = 66;
                    step = 65;
                    break;
                case 65:
                    strings[index] = decode("");
                    index = 67;
                    step = 66;
                    break;
                case 66:
                    strings[index] = decode("");
                    index = 68;
                    step = 67;
                    break;
                case 67:
                    strings[index] = decode("");
                    index = 69;
                    step = 68;
                    break;
                case 68:
                    strings[index] = decode("");
                    index = 70;
                    step = 69;
                    break;
                case 69:
                    strings[index] = decode("");
                    index = 71;
                    step = 70;
                    break;
                case 70:
                    strings[index] = decode("");
                    index = 72;
                    step = 71;
                    break;
                case 71:
                    strings[index] = decode("");
                    index = 73;
                    step = 72;
                    break;
                case 72:
                    strings[index] = decode("");
                    index = 74;
                    step = 73;
                    break;
                case 73:
                    strings[index] = decode("");
                    index = 75;
                    step = 74;
                    break;
                case 74:
                    strings[index] = decode("");
                    index = 76;
                    step = 75;
                    break;
                case 75:
                    strings[index] = decode("");
                    index = 77;
                    step = 76;
                    break;
                case 76:
                    strings[index] = decode("");
                    index = 78;
                    step = 77;
                    break;
                case 77:
                    strings[index] = decode("");
                    index = 79;
                    step = 78;
                    break;
                case 78:
                    strings[index] = decode("");
                    index = 80;
                    step = 79;
                    break;
                case 79:
                    strings[index] = decode("");
                    index = 81;
                    step = 80;
                    break;
                case 80:
                    strings[index] = decode("");
                    index = 82;
                    step = 81;
                    break;
                case 81:
                    strings[index] = decode("");
                    index = 83;
                    step = 82;
                    break;
                case 82:
                    strings[index] = decode("");
                    index = 84;
                    step = 83;
                    break;
                case 83:
                    strings[index] = decode("");
                    index = 85;
                    step = 84;
                    break;
                case 84:
                    strings[index] = decode("");
                    index = 86;
                    step = 85;
                    break;
                case 85:
                    strings[index] = decode("");
                    index = 87;
                    step = 86;
                    break;
                case 86:
                    strings[index] = decode("");
                    index = 88;
                    step = 87;
                    break;
                case 87:
                    strings[index] = decode("");
                    index = 89;
                    step = 88;
                    break;
                case 88:
                    strings[index] = decode("");
                    index = 90;
                    step = 89;
                    break;
                case 89:
                    strings[index] = decode("");
                    index = 91;
                    step = 90;
                    break;
                case 90:
                    strings[index] = decode("");
                    index = 92;
                    step = 91;
                    break;
                case 91:
                    strings[index] = decode("");
                    index = 93;
                    step = 92;
                    break;
                case 92:
                    strings[index] = decode("");
                    index = 94;
                    step = 93;
                    break;
                case 93:
                    strings[index] = decode("");
                    index = 95;
                    step = 94;
                    break;
                case 94:
                    strings[index] = decode("");
                    index = 96;
                    step = 95;
                    break;
                case 95:
                    strings[index] = decode("");
                    index = 97;
                    step = 96;
                    break;
                case 96:
                    strings[index] = decode("");
                    index = 98;
                    step = 97;
                    break;
                case 97:
                    strings[index] = decode("");
                    index = 99;
                    step = 98;
                    break;
                case 98:
                    strings[index] = decode("");
                    index = 100;
                    step = 99;
                    break;
                case 99:
                    strings[index] = decode("");
                    index = 101;
                    step = 100;
                    break;
                case 100:
                    strings[index] = decode("");
                    index = 102;
                    step = 101;
                    break;
                case 101:
                    strings[index] = decode("");
                    index = 103;
                    step = 102;
                    break;
                case 102:
                    strings[index] = decode("");
                    index = 104;
                    step = 103;
                    break;
                case 103:
                    strings[index] = decode("");
                    index = 105;
                    step = 104;
                    break;
                case 104:
                    strings[index] = decode("");
                    index = 106;
                    step = 105;
                    break;
                case 105:
                    strings[index] = decode("");
                    index = 107;
                    step = 106;
                    break;
                case 106:
                    strings[index] = decode("");
                    index = 108;
                    step = 107;
                    break;
                case 107:
                    strings[index] = decode("");
                    index = 109;
                    step = 108;
                    break;
                case 108:
                    strings[index] = decode("");
                    index = 110;
                    step = 109;
                    break;
                case 109:
                    strings[index] = decode("");
                    index = 111;
                    step = 110;
                    break;
                case 110:
                    strings[index] = decode("");
                    index = 112;
                    step = 111;
                    break;
                case 111:
                    strings[index] = decode("");
                    index = 113;
                    step = 112;
                    break;
                case 112:
                    strings[index] = decode("");
                    index = 114;
                    step = 113;
                    break;
                case 113:
                    strings[index] = decode("");
                    index = 115;
                    step = 114;
                    break;
                case 114:
                    strings[index] = decode("");
                    index = 116;
                    step = 115;
                    break;
                case 115:
                    strings[index] = decode("");
                    index = 117;
                    step = 116;
                    break;
                case 116:
                    strings[index] = decode("");
                    index = 118;
                    step = 117;
                    break;
                case 117:
                    strings[index] = decode("");
                    index = 119;
                    step = 118;
                    break;
                case 118:
                    strings[index] = decode("");
                    index = 120;
                    step = 119;
                    break;
                case 119:
                    strings[index] = decode("");
                    index = 121;
                    step = 120;
                    break;
                case 120:
                    strings[index] = decode("");
                    index = 122;
                    step = 121;
                    break;
                case 121:
                    strings[index] = decode("");
                    index = 123;
                    step = 122;
                    break;
                case 122:
                    strings[index] = decode("");
                    index = 124;
                    step = 123;
                    break;
                case 123:
                    strings[index] = decode("");
                    index = 125;
                    step = 124;
                    break;
                case 124:
                    strings[index] = decode("");
                    index = 126;
                    step = 125;
                    break;
                // Final state. It fills index 126, assigns the finished array to stringTable and
                // leaves through the labeled break. A plain break would only leave the switch:
                // step would still be 125, and the conditionless for loop would repeat this case
                // without end.
                case 125:
                    strings[index] = decode("");
                    stringTable = strings;
                    break decodeLoop;
            }
        }
    }

    /**
     * Reverses the encoding of one table entry. Each character is XORed with a key that repeats
     * every five positions: positions 0, 5, 10 and so on use the first key, positions 1, 6, 11 the
     * second, and so on. XOR is its own inverse, so the same key stream both encodes and decodes.
     * The output always has the same length as the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The slot is i % 5. For example, the character at index 7 gives 7 % 5 = 2 and uses
            // the third key, the same one as index 2.
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 67;
                    break;
            }
            // Every key is below 128, so only the lowest seven bits of a character can change. The
            // upper bits pass through untouched, and the cast keeps the result a char.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern() returns the pooled canonical instance, so equal entries decoded at different
        // indices share one String object.
        return new String(chars).intern();
    }


    /**
     * Gives each toolbar button an icon read from a file. The path is FontProvider.getHelpDir()
     * with a table entry appended directly, so the directory string must already end in whatever
     * separator the names need. initComponents must have created the buttons first, or these calls
     * throw NullPointerException. An ImageIcon built from a missing file raises no exception; the
     * button just gets an icon with no image.
     */
    private void loadButtonIcons() {
        this.printButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[110]));
        this.zoomOutButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[107]));
        this.openButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[108]));
        this.pasteButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[109]));
        this.cutButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[118]));
        this.copyButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[115]));
        this.refreshButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[119]));
        this.zoomInButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[117]));
        this.saveButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[110]));
        this.undoButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[113]));
        this.redoButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[106]));
        this.filterButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[112]));
        this.sortButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[116]));
        this.linkButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[111]));
        this.deleteButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[105]));
        this.insertButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[104]));
        this.helpButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[114]));
        this.findButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + stringTable[103]));
    }

    /**
     * Overwrites the texts given in initComponents with localized ones from Messages, and installs
     * the final combo models. It must run after initComponents, because every field it touches is
     * created there. Entries that go through Messages.getString are looked up by key, while raw
     * table entries such as index 16, 26 and 36 are used as they are.
     */
    private void loadButtonTexts() {
        final String ANY_STARTS = Messages.getString(stringTable[12]);
        // Each view entry is two localized words joined by the raw separator at index 26. The key
        // at index 15 starts both DISPLAY_AS and DISPLAY_PERT. The key at index 25 appears in
        // DISPLAY_AS and also starts LINK_AS.
        final String DISPLAY_AS = Messages.getString(stringTable[15]) + stringTable[26] + Messages.getString(stringTable[25]);
        final String DISPLAY_PERT = Messages.getString(stringTable[15]) + stringTable[26] + Messages.getString(stringTable[4]);
        final String LINK_AS = Messages.getString(stringTable[25]) + stringTable[26] + Messages.getString(stringTable[10]);
        String[] viewTemp = { DISPLAY_AS, DISPLAY_PERT, LINK_AS };
        // The three entries line up with indexes 0, 1 and 2 in handlePredecessorChange. Reordering
        // them changes which PredecessorMode each choice sets.
        this.viewComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(viewTemp));

        // Types
        String[] levelTemp = { ANY_STARTS, FilterToolBar.label15, FilterToolBar.label21,
                FilterToolBar.label5, FilterToolBar.label6, FilterToolBar.label7,
                FilterToolBar.label8, FilterToolBar.label22, FilterToolBar.label24,
                FilterToolBar.label25, FilterToolBar.label26, FilterToolBar.label27,
                FilterToolBar.label28 };
        // The type combo gets thirteen entries: a leading any-entry and twelve FilterToolBar
        // labels. applyComboSelection copies its selected index onto the filter bar's date combo,
        // so the two lists must match position for position.
        this.typeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(levelTemp));

        // Subtypes
        String[] subtypeTemp = { ANY_STARTS };
        // Starts with only the leading any-entry. populateLevelCombo later rebuilds it from
        // another combo's items.
        this.subtypeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(subtypeTemp));

        // Statuses
        String[] statusTemp = { ANY_STARTS, FilterToolBar.label43, "", "" };
        // A choice here is passed by index to the filter bar's level combo in applyComboSelection.
        this.statusComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(statusTemp));

        // Levels
        String[] levelComboTemp = { ANY_STARTS, FilterToolBar.label31,
                FilterToolBar.label32, FilterToolBar.label30, FilterToolBar.label29,
                FilterToolBar.label35, FilterToolBar.label34,
                FilterToolBar.label33 };
        // Eight entries: the any-entry plus seven labels. A choice here is passed by index to the
        // filter bar's status combo.
        this.levelComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(levelComboTemp));

        // Scope
        String[] scopeTemp;
        // The scope list has five entries by default. A sixth, the raw table entry 16, is added
        // only when AppActions.hasFileArgs() is true and compatMode is off. refreshScopeModel
        // builds the same list again later, so the two copies must change together.
        if (AppActions.hasFileArgs()) {
            scopeTemp = new String[] { ANY_STARTS, FilterToolBar.label37, FilterToolBar.label38, FilterToolBar.label36,
                    FilterToolBar.label39, stringTable[16] };
            if (BaseRibbon.compatMode)
                scopeTemp = new String[] { ANY_STARTS, FilterToolBar.label37, FilterToolBar.label38, FilterToolBar.label36,
                        FilterToolBar.label39 };
        } else scopeTemp = new String[] { ANY_STARTS, FilterToolBar.label37, FilterToolBar.label38, FilterToolBar.label36,
                FilterToolBar.label39 };
        this.scopeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(scopeTemp));

        // From here on, each Messages.getString lookup replaces the text initComponents gave a
        // control. saveButton and linkButton get the raw entry 36 appended after their localized
        // text.
        String str = Messages.getString(stringTable[37]);

        this.saveButton.setText(str + stringTable[36]);
        str = Messages.getString(stringTable[17]);
        this.group4Title.setText(str);
        str = Messages.getString(stringTable[1]);
        this.helpButton.setText(str);
        str = Messages.getString(stringTable[13]);
        this.findButton.setText(" " + str);
        str = Messages.getString(stringTable[23]);
        this.group5Title.setText(str);
        str = Messages.getString(stringTable[5]);
        this.group6Title.setText(str);
        str = Messages.getString(stringTable[29]);
        this.printButton.setText(str);
        str = Messages.getString(stringTable[9]);
        this.zoomOutButton.setText(str);
        str = Messages.getString(stringTable[30]);
        this.openButton.setText(str);
        str = Messages.getString(stringTable[35]);
        this.pasteButton.setText(str);
        str = Messages.getString(stringTable[28]);
        this.cutButton.setText(str);
        str = Messages.getString(stringTable[3]);
        this.copyButton.setText(str);
        str = Messages.getString(stringTable[18]);
        this.refreshButton.setText(str);
        str = Messages.getString(stringTable[11]);
        this.zoomInButton.setText(str);
        str = Messages.getString(stringTable[24]);
        this.group1Title.setText(str);
        str = Messages.getString(stringTable[0]);
        this.undoButton.setText(str);
        str = Messages.getString(stringTable[32]);
        this.redoButton.setText(str);
        str = Messages.getString(stringTable[22]);
        this.group2Title.setText(str);
        str = Messages.getString(stringTable[19]);
        this.filterButton.setText(str);
        str = Messages.getString(stringTable[34]);
        this.sortButton.setText(str);
        str = Messages.getString(stringTable[14]);
        // linkButton and group3Title use the same key at index 14. The constructor uses it again
        // for group3's title button, so changing it relabels all three.
        this.linkButton.setText(str + stringTable[36]);
        str = Messages.getString(stringTable[14]);
        this.group3Title.setText(str);
        str = Messages.getString(stringTable[20]);
        this.deleteButton.setText(str);
        str = Messages.getString(stringTable[8]);
        this.insertButton.setText(str);
        str = Messages.getString(stringTable[2]);
        this.toolTipButton.setText(str);
        str = Messages.getString(stringTable[31]);
        this.filterLabel.setText(str + "");
        str = Messages.getString(stringTable[27]);
        this.typeLabel.setText(str + "");
        str = Messages.getString(stringTable[33]);
        this.scopeLabel.setText(str + "");
        str = Messages.getString(stringTable[6]);
        this.statusLabel.setText(str + "");
        str = Messages.getString(stringTable[7]);
        this.levelLabel.setText(str + "");
        str = Messages.getString(stringTable[21]);
        this.subtypeLabel.setText(str + "");
    }


    /**
     * Builds the ribbon in a fixed order: widgets, icons and texts, size adjustments, removal of
     * arrow buttons, radio grouping, title buttons, the tab list, the two menus, fonts, and
     * finally TabLayout. Every later step reads fields that initComponents creates, so that call
     * must stay first.
     */
    public RibbonModel() {
        // compatMode is read once here. A later change to BaseRibbon.compatMode does not alter the
        // layout choices made below.
        boolean compatMode = BaseRibbon.compatMode;
        components = new ArrayList<>();

        initComponents();
        loadButtonIcons();
        loadButtonTexts();

        // widen the groups on the target OS and for non-default locales
        layoutFix:
        {
            // When FontProvider.isTargetOs() is true, each group gets extra preferred width:
            // group3 gains 15 pixels and the rest gain 10. For example, group1 goes from the 353
            // set in initComponents to 363, and group2 from 90 to 100. Heights are kept.
            if (FontProvider.isTargetOs()) {
                java.awt.Dimension fix = this.group1.getPreferredSize();
                this.group1.setPreferredSize(new java.awt.Dimension((int) fix.getWidth() + 10, (int) fix.getHeight()));
                fix = this.group3.getPreferredSize();
                this.group3.setPreferredSize(new java.awt.Dimension((int) fix.getWidth() + 15, (int) fix.getHeight()));
                fix = this.group6.getPreferredSize();
                this.group6.setPreferredSize(new java.awt.Dimension((int) fix.getWidth() + 10, (int) fix.getHeight()));
                fix = this.group4.getPreferredSize();
                this.group4.setPreferredSize(new java.awt.Dimension((int) fix.getWidth() + 10, (int) fix.getHeight()));
                fix = this.group5.getPreferredSize();
                this.group5.setPreferredSize(new java.awt.Dimension((int) fix.getWidth() + 10, (int) fix.getHeight()));
                fix = this.group2.getPreferredSize();
                this.group2.setPreferredSize(new java.awt.Dimension((int) fix.getWidth() + 10, (int) fix.getHeight()));
                // On the target OS with compatMode off, the labeled break leaves the block here,
                // so the locale widening below is not added on top of the OS widening.
                if (!compatMode) break layoutFix;
                AppActions.verbose = !AppActions.verbose;
            }
            // For a non-default locale, columns are moved apart and groups widened to make room
            // for other texts. Off the target OS, group1 goes from 353 to 373, group2 from 90 to
            // 110, group5 from 140 to 170 and group4 from 285 to 300.
            if (!Messages.isDefaultLocale()) {
                this.group1Grid.remove(this.group1Column2); // shift cols 2 and 3 of group one over
                this.group1Grid.remove(this.group1Column3);
                this.group4Grid.remove(this.toolTipButton);
                // Columns 2 and 3 move from x 124 and 248 to x 150 and 275, keeping width 124 and
                // height 68. Each was removed and is now added again, so the new
                // AbsoluteConstraints are the ones registered with the grid's layout.
                this.group1Grid.add(this.group1Column2, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 0, 124, 68));
                this.group1Grid.add(this.group1Column3, new org.netbeans.lib.awtextra.AbsoluteConstraints(275, 0, 124, 68));
                // toolTipButton keeps x 216 but widens from 65 to 80. A height of -1 tells
                // AbsoluteLayout to use the preferred height.
                this.group4Grid.add(this.toolTipButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(216, 0, 80, -1));
                java.awt.Dimension g = this.group1.getPreferredSize();
                this.group1.setPreferredSize(new java.awt.Dimension((int) g.getWidth() + 20, (int) g.getHeight()));
                g = this.group2.getPreferredSize();
                this.group2.setPreferredSize(new java.awt.Dimension((int) g.getWidth() + 20, (int) g.getHeight()));
                g = this.group5.getPreferredSize();
                this.group5.setPreferredSize(new java.awt.Dimension((int) g.getWidth() + 30, (int) g.getHeight()));
                g = this.group4.getPreferredSize();
                this.group4.setPreferredSize(new java.awt.Dimension((int) g.getWidth() + 15, (int) g.getHeight()));
            }
        }

        // initComponents added the six arrow buttons to group grids, which took them out of the
        // combos they were installed in. Removing them here leaves each parent null, and
        // RibbonComboBox.doLayout then adds each one back into its own combo. getParent() must not
        // be null at this point, so this step has to run while the buttons are still in the grids.
        this.scrollLeftButton.getParent().remove(this.scrollLeftButton);
        this.scrollRightButton.getParent().remove(this.scrollRightButton);
        this.expandButton.getParent().remove(this.expandButton);
        this.moveUpButton.getParent().remove(this.moveUpButton);
        this.moveDownButton.getParent().remove(this.moveDownButton);
        this.removeButton.getParent().remove(this.removeButton);
        // The radios join the group before one is selected, so the group records firstViewRadio as
        // its selection and secondViewRadio starts cleared.
        buttonGroup.add(firstViewRadio);
        buttonGroup.add(secondViewRadio);
        firstViewRadio.setSelected(true);

        ((BaseRibbon) this.group1).setTitleButton(new RibbonMenuButton(new ImageIcon(FontProvider.getHelpDir() + stringTable[121]), Messages.getString(stringTable[24])));
        ((BaseRibbon) this.group3).setTitleButton(new RibbonMenuButton(new ImageIcon(FontProvider.getHelpDir() + stringTable[120]), Messages.getString(stringTable[14])));
        ((BaseRibbon) this.group6).setTitleButton(new RibbonMenuButton(new ImageIcon(FontProvider.getHelpDir() + stringTable[126]), Messages.getString(stringTable[5])));
        ((BaseRibbon) this.group4).setTitleButton(new RibbonMenuButton(new ImageIcon(FontProvider.getHelpDir() + stringTable[124]), Messages.getString(stringTable[17])));
        ((BaseRibbon) this.group5).setTitleButton(new RibbonMenuButton(new ImageIcon(FontProvider.getHelpDir() + stringTable[125]), Messages.getString(stringTable[23])));
        ((BaseRibbon) this.group2).setTitleButton(new RibbonMenuButton(new ImageIcon(FontProvider.getHelpDir() + stringTable[122]), Messages.getString(stringTable[22])));
        // This order is the tab order: index 0 is group1, 1 is group3, 2 is group6, 3 is group4, 4
        // is group5 and 5 is group2. It differs from the left-to-right x positions given in
        // initComponents, which run group1, group3, group4, group2, group5, group6.
        components.add(this.group1);
        components.add(this.group3);
        components.add(this.group6);
        components.add(this.group4);
        components.add(this.group5);
        components.add(this.group2);

        // Each menu gets its own new RibbonMenuButton. showMenuAtButton and handleButtonClick cast
        // the menuButton field back to RibbonMenuButton, so it must keep that type.
        popupMenu = new RibbonPopupMenu();
        popupMenu.setMenuButton(new RibbonMenuButton());
        contextMenu = new RibbonMenuPanel();
        contextMenu.setMenuButton(new RibbonMenuButton());
        JFrameRibbonTest.applyFont(this);

        // Replaces the AbsoluteLayout installed in initComponents. From here TabLayout places the
        // groups, and the AbsoluteConstraints positions given earlier only applied while
        // AbsoluteLayout was in use.
        this.setLayout(new TabLayout());
        // The tooltip is looked up through Messages from entry 123, separately from the button
        // text set in loadButtonTexts.
        this.toolTipButton.setToolTipText(Messages.getString(stringTable[123]));
    }

    /**
     * Rebuilds the scope combo from current application state and resets its selection and the
     * check box. It repeats the list logic of loadButtonTexts, so both must stay in step. Call it
     * after AppActions.hasFileArgs() or AppActions.isLoadActive() may have changed.
     */
    public void refreshScopeModel() {
        boolean compatMode = BaseRibbon.compatMode;
        final String ANY_STARTS = Messages.getString(stringTable[12]);
        String[] scopeTemp;
        // As in loadButtonTexts, the sixth raw entry is present only with file arguments and
        // compatMode off.
        if (AppActions.hasFileArgs()) {
            scopeTemp = new String[] { ANY_STARTS, FilterToolBar.label37, FilterToolBar.label38, FilterToolBar.label36,
                    FilterToolBar.label39, stringTable[16] };
            if (compatMode)
                scopeTemp = new String[] { ANY_STARTS, FilterToolBar.label37, FilterToolBar.label38, FilterToolBar.label36,
                        FilterToolBar.label39 };
        } else scopeTemp = new String[] { ANY_STARTS, FilterToolBar.label37, FilterToolBar.label38, FilterToolBar.label36,
                FilterToolBar.label39 };
        this.scopeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(scopeTemp));

        if (AppActions.hasFileArgs()) {
            // With file arguments and compatMode off, the list has six entries, so index 5 selects
            // the extra last entry. Selecting through setSelectedIndex fires the combo's
            // ActionListener, so applyComboSelection passes index 5 on to the filter bar's type
            // combo. setSelected on the check box fires no action event, so applyShowTimes is not
            // called.
            scopeComboBox.setSelectedIndex(5);
            showTimesCheckBox.setSelected(AppActions.isLoadActive());
            if (!compatMode) return;
        }
        // In all other cases, the leading any-entry at index 0 is selected and the check box is
        // cleared.
        scopeComboBox.setSelectedIndex(0);
        showTimesCheckBox.setSelected(false);
    }

    /**
     * Forwards to popupMenu. The ribbon keeps no menu state of its own.
     */
    public void refreshPopupMenu() {
        popupMenu.rebuild();
    }

    /**
     * Forwards to popupMenu, which the constructor created.
     */
    public void reset() {
        popupMenu.reset();
    }

    /**
     * Registers an action with popupMenu under the given path. RibbonPopupMenu decides how the
     * path is read.
     */
    public void addPopupAction(String path, javax.swing.AbstractAction action) {
        popupMenu.addAction(path, action);
    }

    /**
     * Returns group panels in the order set in the constructor. An index outside 0 to 5 throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public Component getTabComponent(int index) {
        return components.get(index);
    }

    /**
     * Equals 6 once the constructor has finished, since only the constructor adds to the private
     * list.
     */
    public int getTabCount() {
        return components.size();
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
    }

    /**
     * Paints the ribbon background without calling super.paintComponent, because the fill below
     * covers the whole panel. The group panels are set non-opaque in initComponents, so this
     * gradient shows through behind every group.
     */
    @Override
    public void paintComponent(Graphics g) {
        g.getClipBounds();
        // getBounds is in the parent's coordinates, but only width and height are used. The fill
        // starts at 0,0, which is this component's own origin.
        Rectangle bounds = getBounds();
        int w = bounds.width;
        int h = bounds.height;

        java.awt.Color c1 = java.awt.Color.WHITE;
        java.awt.Color c2 = new java.awt.Color(234, 237, 241);

        // A vertical gradient from white at y 0 to the light grey at y h - 1. At the preferred
        // height of 87, the last pixel row, y 86, gets the end color exactly.
        GradientPaint p = new GradientPaint(0, 0, c1, 0, h - 1, c2);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setPaint(p);
        g2d.fillRect(0, 0, w, h);
    }

    /**
     * Creates every widget and assembles the six groups under NetBeans AbsoluteLayout. Each group
     * is a BaseRibbon with BorderLayout: a body in the center, holding a grid of controls above a
     * bold title label in the south, and a vertical separator on the east. All controls start
     * disabled. loadButtonTexts later overwrites the texts set here.
     */
    private void initComponents() {
        buttonGroup = new javax.swing.ButtonGroup();
        group1 = new BaseRibbon();
        group1Body = new javax.swing.JPanel();
        group1Grid = new javax.swing.JPanel();
        group1Column1 = new javax.swing.JPanel();
        printButton = new RibbonButton();
        zoomOutButton = new RibbonButton();
        openButton = new RibbonButton();
        group1Column2 = new javax.swing.JPanel();
        pasteButton = new RibbonButton();
        cutButton = new RibbonButton();
        copyButton = new RibbonButton();
        group1Column3 = new javax.swing.JPanel();
        refreshButton = new RibbonButton();
        zoomInButton = new RibbonButton();
        saveButton = new RibbonButton();
        group1Title = new javax.swing.JLabel();
        group1Separator = new javax.swing.JSeparator();
        group2 = new BaseRibbon();
        group2Body = new javax.swing.JPanel();
        group2Grid = new javax.swing.JPanel();
        group2Column = new javax.swing.JPanel();
        undoButton = new RibbonButton();
        redoButton = new RibbonButton();
        group2Title = new javax.swing.JLabel();
        group2Separator = new javax.swing.JSeparator();
        group3 = new BaseRibbon();
        group3Body = new javax.swing.JPanel();
        group3Grid = new javax.swing.JPanel();
        group3Column = new javax.swing.JPanel();
        filterButton = new RibbonButton();
        sortButton = new RibbonButton();
        linkButton = new RibbonButton();
        group3Title = new javax.swing.JLabel();
        group3Separator = new javax.swing.JSeparator();
        group4 = new BaseRibbon();
        group4Body = new javax.swing.JPanel();
        group4Grid = new javax.swing.JPanel();
        // removeButton is created before viewComboBox because the combo's constructor takes it as
        // its arrow. Each RibbonComboBox below is likewise created after the plain JButton it
        // receives.
        removeButton = new javax.swing.JButton();
        deleteButton = new RibbonButton();
        insertButton = new RibbonButton();
        // viewComboBox uses removeButton as its arrow, and clicking that button runs
        // toggleViewPopup. The other pairs are typeComboBox with expandButton, subtypeComboBox
        // with moveDownButton, statusComboBox with moveUpButton, levelComboBox with
        // scrollLeftButton, and scopeComboBox with scrollRightButton.
        viewComboBox = new RibbonComboBox(this, removeButton);
        toolTipButton = new RibbonButton();
        filterLabel = new javax.swing.JLabel();
        group4Title = new javax.swing.JLabel();
        group4Separator = new javax.swing.JSeparator();
        group5 = new BaseRibbon();
        group5Body = new javax.swing.JPanel();
        group5Column = new javax.swing.JPanel();
        group5Row1 = new javax.swing.JPanel();
        group5Cell1 = new javax.swing.JPanel();
        firstViewRadio = new javax.swing.JRadioButton();
        helpButton = new RibbonButton();
        group5Row2 = new javax.swing.JPanel();
        group5Cell2 = new javax.swing.JPanel();
        secondViewRadio = new javax.swing.JRadioButton();
        findButton = new RibbonButton();
        group5Title = new javax.swing.JLabel();
        group5Separator = new javax.swing.JSeparator();
        group6 = new BaseRibbon();
        group6Body = new javax.swing.JPanel();
        group6Title = new javax.swing.JLabel();
        group6Grid = new javax.swing.JPanel();
        scrollLeftButton = new javax.swing.JButton();
        scrollRightButton = new javax.swing.JButton();
        expandButton = new javax.swing.JButton();
        moveUpButton = new javax.swing.JButton();
        moveDownButton = new javax.swing.JButton();
        typeComboBox = new RibbonComboBox(this, expandButton);
        typeLabel = new javax.swing.JLabel();
        scopeLabel = new javax.swing.JLabel();
        subtypeComboBox = new RibbonComboBox(this, moveDownButton);
        statusLabel = new javax.swing.JLabel();
        statusComboBox = new RibbonComboBox(this, moveUpButton);
        levelComboBox = new RibbonComboBox(this, scrollLeftButton);
        levelLabel = new javax.swing.JLabel();
        scopeComboBox = new RibbonComboBox(this, scrollRightButton);
        subtypeLabel = new javax.swing.JLabel();
        showTimesCheckBox = new javax.swing.JCheckBox();
        group6Separator = new javax.swing.JSeparator();

        setPreferredSize(new java.awt.Dimension(889, 87));
        // AbsoluteLayout is used only while building. The constructor installs TabLayout at the
        // end.
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        group1.setMinimumSize(new java.awt.Dimension(350, 95));
        group1.setOpaque(false);
        group1.setPreferredSize(new java.awt.Dimension(353, 84));
        group1.setLayout(new java.awt.BorderLayout());

        group1Body.setOpaque(false);
        group1Body.setPreferredSize(new java.awt.Dimension(300, 84));
        group1Body.setLayout(new java.awt.BorderLayout());

        group1Grid.setOpaque(false);
        group1Grid.setPreferredSize(new java.awt.Dimension(200, 100));
        group1Grid.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        group1Column1.setOpaque(false);
        // GridLayout with 3 rows and 0 columns stacks the three buttons vertically, one per row.
        // Each row gets a third of the 68-pixel column height given in the constraints.
        group1Column1.setLayout(new java.awt.GridLayout(3, 0));

        // Every control takes its font family from table entry 102 at size 12. The group titles
        // use the bold style of the same family.
        printButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        printButton.setText(stringTable[39]);
        // Border, border painting and content fill are all off, so only the icon and text appear
        // over the gradient. The button stays disabled until outside code enables it through the
        // public field.
        printButton.setBorder(null);
        printButton.setBorderPainted(false);
        printButton.setContentAreaFilled(false);
        printButton.setEnabled(false);
        printButton.setFocusPainted(false);
        printButton.setHorizontalAlignment(SwingConstants.LEFT);
        printButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Most group1 and group3 buttons share handleButtonClick, which tells them apart by event
        // source. That is why these listeners are all identical.
        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleButtonClick(evt);
            }
        });
        group1Column1.add(printButton);

        zoomOutButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        zoomOutButton.setText(stringTable[80]);
        zoomOutButton.setBorder(null);
        zoomOutButton.setBorderPainted(false);
        zoomOutButton.setContentAreaFilled(false);
        zoomOutButton.setEnabled(false);
        zoomOutButton.setFocusPainted(false);
        zoomOutButton.setHorizontalAlignment(SwingConstants.LEFT);
        zoomOutButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        zoomOutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleButtonClick(evt);
            }
        });
        group1Column1.add(zoomOutButton);

        openButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        openButton.setText(stringTable[72]);
        openButton.setBorder(null);
        openButton.setBorderPainted(false);
        openButton.setContentAreaFilled(false);
        openButton.setEnabled(false);
        openButton.setFocusPainted(false);
        openButton.setHorizontalAlignment(SwingConstants.LEFT);
        openButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        openButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleButtonClick(evt);
            }
        });
        group1Column1.add(openButton);

        // A width of -1 asks AbsoluteLayout for the column's preferred width. The fixed height of
        // 68 leaves room below for the title label.
        group1Grid.add(group1Column1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, -1, 68));

        group1Column2.setOpaque(false);
        group1Column2.setLayout(new java.awt.GridLayout(3, 0));

        pasteButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        pasteButton.setText(stringTable[74]);
        pasteButton.setActionCommand("");
        pasteButton.setBorder(null);
        pasteButton.setBorderPainted(false);
        pasteButton.setContentAreaFilled(false);
        pasteButton.setEnabled(false);
        pasteButton.setFocusPainted(false);
        pasteButton.setHorizontalAlignment(SwingConstants.LEFT);
        pasteButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        pasteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleButtonClick(evt);
            }
        });
        group1Column2.add(pasteButton);

        cutButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        cutButton.setText(stringTable[78]);
        cutButton.setActionCommand("");
        cutButton.setBorder(null);
        cutButton.setBorderPainted(false);
        cutButton.setContentAreaFilled(false);
        cutButton.setEnabled(false);
        cutButton.setFocusPainted(false);
        cutButton.setHorizontalAlignment(SwingConstants.LEFT);
        cutButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleButtonClick(evt);
            }
        });
        group1Column2.add(cutButton);

        copyButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        copyButton.setText(stringTable[53]);
        copyButton.setActionCommand("");
        copyButton.setBorder(null);
        copyButton.setBorderPainted(false);
        copyButton.setContentAreaFilled(false);
        copyButton.setEnabled(false);
        copyButton.setFocusPainted(false);
        copyButton.setHorizontalAlignment(SwingConstants.LEFT);
        copyButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleButtonClick(evt);
            }
        });
        group1Column2.add(copyButton);

        // The three columns sit at x 0, 124 and 248, each 124 wide. The constructor moves the last
        // two to the right for non-default locales.
        group1Grid.add(group1Column2, new org.netbeans.lib.awtextra.AbsoluteConstraints(124, 0, 124, 68));

        group1Column3.setOpaque(false);
        group1Column3.setPreferredSize(new java.awt.Dimension(100, 78));
        group1Column3.setLayout(new java.awt.GridLayout(3, 0));

        refreshButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        refreshButton.setText(stringTable[93]);
        refreshButton.setActionCommand("");
        refreshButton.setBorder(null);
        refreshButton.setBorderPainted(false);
        refreshButton.setContentAreaFilled(false);
        refreshButton.setEnabled(false);
        refreshButton.setFocusPainted(false);
        refreshButton.setHorizontalAlignment(SwingConstants.LEFT);
        refreshButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        refreshButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleButtonClick(evt);
            }
        });
        group1Column3.add(refreshButton);

        zoomInButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        zoomInButton.setText(stringTable[97]);
        zoomInButton.setActionCommand("");
        zoomInButton.setBorder(null);
        zoomInButton.setBorderPainted(false);
        zoomInButton.setContentAreaFilled(false);
        zoomInButton.setEnabled(false);
        zoomInButton.setFocusPainted(false);
        zoomInButton.setHorizontalAlignment(SwingConstants.LEFT);
        zoomInButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        zoomInButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleButtonClick(evt);
            }
        });
        group1Column3.add(zoomInButton);

        saveButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        saveButton.setText(stringTable[52]);
        saveButton.setBorder(null);
        saveButton.setBorderPainted(false);
        saveButton.setContentAreaFilled(false);
        saveButton.setEnabled(false);
        saveButton.setFocusPainted(false);
        saveButton.setHorizontalAlignment(SwingConstants.LEFT);
        saveButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // saveButton alone opens popupMenu through showMenuAtButton instead of going to
        // handleButtonClick.
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                showMenuAtButton(evt);
            }
        });
        group1Column3.add(saveButton);

        group1Grid.add(group1Column3, new org.netbeans.lib.awtextra.AbsoluteConstraints(248, 0, 124, 68));

        group1Body.add(group1Grid, java.awt.BorderLayout.CENTER);

        group1Title.setFont(new java.awt.Font(stringTable[102], java.awt.Font.BOLD, 12));
        group1Title.setForeground(new java.awt.Color(102, 109, 124));
        group1Title.setHorizontalAlignment(SwingConstants.CENTER);
        group1Title.setText(stringTable[41]);
        group1Title.setFocusable(false);
        group1Title.setHorizontalTextPosition(SwingConstants.CENTER);
        group1Body.add(group1Title, java.awt.BorderLayout.SOUTH);

        group1.add(group1Body, java.awt.BorderLayout.CENTER);

        group1Separator.setOrientation(SwingConstants.VERTICAL);
        group1.add(group1Separator, java.awt.BorderLayout.EAST);

        // group1 starts at x 0 with width 353. A height of -1 means its preferred height.
        add(group1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 353, -1));

        group2.setOpaque(false);
        group2.setPreferredSize(new java.awt.Dimension(90, 84));
        group2.setLayout(new java.awt.BorderLayout());

        group2Body.setOpaque(false);
        group2Body.setPreferredSize(new java.awt.Dimension(300, 84));
        group2Body.setLayout(new java.awt.BorderLayout());

        group2Grid.setOpaque(false);
        group2Grid.setPreferredSize(new java.awt.Dimension(200, 100));
        group2Grid.setLayout(new java.awt.GridLayout(1, 0));

        group2Column.setOpaque(false);
        group2Column.setLayout(new java.awt.GridLayout(3, 0));

        undoButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        undoButton.setText(stringTable[49]);
        undoButton.setBorder(null);
        undoButton.setBorderPainted(false);
        undoButton.setContentAreaFilled(false);
        undoButton.setEnabled(false);
        undoButton.setFocusPainted(false);
        undoButton.setHorizontalAlignment(SwingConstants.LEFT);
        undoButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // undoButton and redoButton go to handleActionButtons, which runs the matching menu item's
        // Action.
        undoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleActionButtons(evt);
            }
        });
        group2Column.add(undoButton);

        redoButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        redoButton.setText(stringTable[70]);
        redoButton.setBorder(null);
        redoButton.setBorderPainted(false);
        redoButton.setContentAreaFilled(false);
        redoButton.setEnabled(false);
        redoButton.setFocusPainted(false);
        redoButton.setHorizontalAlignment(SwingConstants.LEFT);
        redoButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        redoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleActionButtons(evt);
            }
        });
        group2Column.add(redoButton);

        group2Grid.add(group2Column);

        group2Body.add(group2Grid, java.awt.BorderLayout.CENTER);

        group2Title.setFont(new java.awt.Font(stringTable[102], java.awt.Font.BOLD, 12));
        group2Title.setForeground(new java.awt.Color(102, 109, 124));
        group2Title.setHorizontalAlignment(SwingConstants.CENTER);
        group2Title.setText(stringTable[45]);
        group2Title.setFocusable(false);
        group2Title.setHorizontalTextPosition(SwingConstants.CENTER);
        group2Body.add(group2Title, java.awt.BorderLayout.SOUTH);

        group2.add(group2Body, java.awt.BorderLayout.CENTER);

        group2Separator.setOrientation(SwingConstants.VERTICAL);
        group2.add(group2Separator, java.awt.BorderLayout.EAST);

        // Initial x positions are group1 at 0, group3 at 390, group4 at 490, group2 at 720, group5
        // at 840 and group6 at 990. They hold only until TabLayout takes over.
        add(group2, new org.netbeans.lib.awtextra.AbsoluteConstraints(720, 0, 90, -1));

        group3.setOpaque(false);
        group3.setPreferredSize(new java.awt.Dimension(85, 84));
        group3.setLayout(new java.awt.BorderLayout());

        group3Body.setOpaque(false);
        group3Body.setPreferredSize(new java.awt.Dimension(300, 84));
        group3Body.setLayout(new java.awt.BorderLayout());

        group3Grid.setOpaque(false);
        group3Grid.setPreferredSize(new java.awt.Dimension(200, 100));
        group3Grid.setLayout(new java.awt.GridLayout(1, 0));

        group3Column.setOpaque(false);
        group3Column.setLayout(new java.awt.GridLayout(3, 0));

        filterButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        filterButton.setText(stringTable[73]);
        filterButton.setBorder(null);
        filterButton.setBorderPainted(false);
        filterButton.setContentAreaFilled(false);
        filterButton.setEnabled(false);
        filterButton.setFocusPainted(false);
        filterButton.setHorizontalAlignment(SwingConstants.LEFT);
        filterButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        filterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleButtonClick(evt);
            }
        });
        group3Column.add(filterButton);

        sortButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        sortButton.setText(stringTable[87]);
        sortButton.setBorder(null);
        sortButton.setBorderPainted(false);
        sortButton.setContentAreaFilled(false);
        sortButton.setEnabled(false);
        sortButton.setFocusPainted(false);
        sortButton.setHorizontalAlignment(SwingConstants.LEFT);
        sortButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        sortButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleButtonClick(evt);
            }
        });
        group3Column.add(sortButton);

        linkButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        linkButton.setText(stringTable[38]);
        linkButton.setBorder(null);
        linkButton.setBorderPainted(false);
        linkButton.setContentAreaFilled(false);
        linkButton.setEnabled(false);
        linkButton.setFocusPainted(false);
        linkButton.setHorizontalAlignment(SwingConstants.LEFT);
        linkButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        linkButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleButtonClick(evt);
            }
        });
        group3Column.add(linkButton);

        group3Grid.add(group3Column);

        group3Body.add(group3Grid, java.awt.BorderLayout.CENTER);

        group3Title.setFont(new java.awt.Font(stringTable[102], java.awt.Font.BOLD, 12));
        group3Title.setForeground(new java.awt.Color(102, 109, 124));
        group3Title.setHorizontalAlignment(SwingConstants.CENTER);
        group3Title.setText(stringTable[90]);
        group3Title.setFocusable(false);
        group3Title.setHorizontalTextPosition(SwingConstants.CENTER);
        group3Body.add(group3Title, java.awt.BorderLayout.SOUTH);

        group3.add(group3Body, java.awt.BorderLayout.CENTER);

        group3Separator.setOrientation(SwingConstants.VERTICAL);
        group3.add(group3Separator, java.awt.BorderLayout.EAST);

        add(group3, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 0, 85, -1));

        group4.setOpaque(false);
        group4.setPreferredSize(new java.awt.Dimension(285, 84));
        group4.setLayout(new java.awt.BorderLayout());

        group4Body.setOpaque(false);
        group4Body.setPreferredSize(new java.awt.Dimension(300, 84));
        group4Body.setLayout(new java.awt.BorderLayout());

        group4Grid.setMinimumSize(new java.awt.Dimension(200, 100));
        group4Grid.setOpaque(false);
        group4Grid.setPreferredSize(new java.awt.Dimension(200, 100));
        group4Grid.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        removeButton.setBorder(null);
        removeButton.setBorderPainted(false);
        removeButton.setContentAreaFilled(false);
        removeButton.setFocusable(false);
        removeButton.setRequestFocusEnabled(false);
        // A plain button with no border, no fill and no focus. As viewComboBox's arrow, it toggles
        // that combo's popup. Because it cannot take focus, clicking it does not pull focus away
        // from the combo.
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                toggleViewPopup(evt);
            }
        });
        // The button sits in this grid only until the constructor removes it. viewComboBox then
        // takes it back.
        group4Grid.add(removeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(193, 2, 15, 16));

        deleteButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        deleteButton.setText(stringTable[77]);
        deleteButton.setBorder(null);
        deleteButton.setBorderPainted(false);
        deleteButton.setContentAreaFilled(false);
        deleteButton.setEnabled(false);
        deleteButton.setFocusPainted(false);
        deleteButton.setHorizontalAlignment(SwingConstants.LEFT);
        deleteButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        deleteButton.setPreferredSize(new java.awt.Dimension(110, 20));
        // deleteButton's handler, handleEditAction, calls onLevelDownAction. insertButton's
        // handler, handleZoomAction, calls onLevelUpAction.
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleEditAction(evt);
            }
        });
        group4Grid.add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 25, 200, -1));

        insertButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        insertButton.setText(stringTable[48]);
        insertButton.setBorder(null);
        insertButton.setBorderPainted(false);
        insertButton.setContentAreaFilled(false);
        insertButton.setEnabled(false);
        insertButton.setFocusPainted(false);
        insertButton.setHorizontalAlignment(SwingConstants.LEFT);
        insertButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        insertButton.setPreferredSize(new java.awt.Dimension(110, 20));
        insertButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleZoomAction(evt);
            }
        });
        group4Grid.add(insertButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 46, 200, -1));

        viewComboBox.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        // loadButtonTexts replaces this three-entry model with the localized view list. Its order
        // must still match the indexes in handlePredecessorChange.
        viewComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { stringTable[76], stringTable[62], stringTable[98] }));
        viewComboBox.setFocusable(false);
        viewComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handlePredecessorChange(evt);
            }
        });
        group4Grid.add(viewComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 0, 170, 22));

        toolTipButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        toolTipButton.setText(stringTable[75]);
        toolTipButton.setEnabled(false);
        toolTipButton.setFocusPainted(false);
        toolTipButton.setPreferredSize(new java.awt.Dimension(73, 22));
        // toolTipButton's click goes to handleFilterAction, which calls onCloseDetailAction.
        toolTipButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleFilterAction(evt);
            }
        });
        group4Grid.add(toolTipButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(216, 0, 65, -1));

        filterLabel.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        filterLabel.setText(stringTable[100]);
        filterLabel.setMaximumSize(new java.awt.Dimension(36, 15));
        filterLabel.setPreferredSize(new java.awt.Dimension(40, 15));
        group4Grid.add(filterLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 2, 40, 20));

        group4Body.add(group4Grid, java.awt.BorderLayout.CENTER);

        group4Title.setFont(new java.awt.Font(stringTable[102], java.awt.Font.BOLD, 12));
        group4Title.setForeground(new java.awt.Color(102, 109, 124));
        group4Title.setHorizontalAlignment(SwingConstants.CENTER);
        group4Title.setText(stringTable[58]);
        group4Title.setFocusable(false);
        group4Title.setHorizontalTextPosition(SwingConstants.CENTER);
        group4Body.add(group4Title, java.awt.BorderLayout.SOUTH);

        group4.add(group4Body, java.awt.BorderLayout.CENTER);

        group4Separator.setOrientation(SwingConstants.VERTICAL);
        group4.add(group4Separator, java.awt.BorderLayout.EAST);

        // group4's y of 210 and group6's y of 170 matter only under AbsoluteLayout, which
        // TabLayout replaces at the end of the constructor.
        add(group4, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 210, 285, -1));

        group5.setOpaque(false);
        group5.setPreferredSize(new java.awt.Dimension(140, 84));
        group5.setLayout(new java.awt.BorderLayout());

        group5Body.setOpaque(false);
        group5Body.setPreferredSize(new java.awt.Dimension(300, 84));
        group5Body.setLayout(new java.awt.BorderLayout());

        group5Column.setOpaque(false);
        // The grid has three rows but only two are added. The two radio rows take the top two
        // thirds and the last third stays empty.
        group5Column.setLayout(new java.awt.GridLayout(3, 0));

        group5Row1.setOpaque(false);
        group5Row1.setLayout(new java.awt.GridLayout(1, 0));

        group5Cell1.setMinimumSize(new java.awt.Dimension(107, 71));
        group5Cell1.setOpaque(false);
        group5Cell1.setPreferredSize(new java.awt.Dimension(100, 27));
        // Left-aligned FlowLayout with zero gaps packs each radio button directly against its text
        // button.
        group5Cell1.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 0, 0));

        firstViewRadio.setEnabled(false);
        firstViewRadio.setOpaque(false);
        // Both radios and both text buttons call handleViewToggle. It treats firstViewRadio with
        // helpButton as one choice and secondViewRadio with findButton as the other.
        firstViewRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleViewToggle(evt);
            }
        });
        group5Cell1.add(firstViewRadio);

        helpButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        helpButton.setText(stringTable[68]);
        helpButton.setBorder(null);
        helpButton.setBorderPainted(false);
        helpButton.setContentAreaFilled(false);
        helpButton.setEnabled(false);
        helpButton.setFocusPainted(false);
        helpButton.setHorizontalAlignment(SwingConstants.LEFT);
        helpButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleViewToggle(evt);
            }
        });
        group5Cell1.add(helpButton);

        group5Row1.add(group5Cell1);

        group5Column.add(group5Row1);

        group5Row2.setOpaque(false);
        group5Row2.setLayout(new java.awt.GridLayout(1, 0));

        group5Cell2.setMinimumSize(new java.awt.Dimension(107, 71));
        group5Cell2.setOpaque(false);
        group5Cell2.setPreferredSize(new java.awt.Dimension(100, 27));
        group5Cell2.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 0, 0));

        secondViewRadio.setEnabled(false);
        secondViewRadio.setOpaque(false);
        secondViewRadio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleViewToggle(evt);
            }
        });
        group5Cell2.add(secondViewRadio);

        findButton.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        findButton.setText(stringTable[79]);
        findButton.setBorder(null);
        findButton.setBorderPainted(false);
        findButton.setContentAreaFilled(false);
        findButton.setEnabled(false);
        findButton.setFocusPainted(false);
        findButton.setHorizontalAlignment(SwingConstants.LEFT);
        findButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        findButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                handleViewToggle(evt);
            }
        });
        group5Cell2.add(findButton);

        group5Row2.add(group5Cell2);

        group5Column.add(group5Row2);

        group5Body.add(group5Column, java.awt.BorderLayout.CENTER);

        group5Title.setFont(new java.awt.Font(stringTable[102], java.awt.Font.BOLD, 12));
        group5Title.setForeground(new java.awt.Color(102, 109, 124));
        group5Title.setHorizontalAlignment(SwingConstants.CENTER);
        group5Title.setText(stringTable[65]);
        group5Title.setFocusable(false);
        group5Title.setHorizontalTextPosition(SwingConstants.CENTER);
        group5Body.add(group5Title, java.awt.BorderLayout.SOUTH);

        group5.add(group5Body, java.awt.BorderLayout.CENTER);

        group5Separator.setOrientation(SwingConstants.VERTICAL);
        group5.add(group5Separator, java.awt.BorderLayout.EAST);

        add(group5, new org.netbeans.lib.awtextra.AbsoluteConstraints(840, 0, 140, -1));

        group6.setMinimumSize(new java.awt.Dimension(350, 95));
        group6.setOpaque(false);
        group6.setPreferredSize(new java.awt.Dimension(400, 84));
        group6.setLayout(new java.awt.BorderLayout());

        group6Body.setOpaque(false);
        group6Body.setPreferredSize(new java.awt.Dimension(300, 84));
        group6Body.setLayout(new java.awt.BorderLayout());

        group6Title.setFont(new java.awt.Font(stringTable[102], java.awt.Font.BOLD, 12));
        group6Title.setForeground(new java.awt.Color(102, 109, 124));
        group6Title.setHorizontalAlignment(SwingConstants.CENTER);
        group6Title.setText(stringTable[56]);
        group6Title.setFocusable(false);
        group6Title.setHorizontalTextPosition(SwingConstants.CENTER);
        group6Body.add(group6Title, java.awt.BorderLayout.SOUTH);

        group6Grid.setOpaque(false);
        group6Grid.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        scrollLeftButton.setBorder(null);
        scrollLeftButton.setBorderPainted(false);
        scrollLeftButton.setContentAreaFilled(false);
        scrollLeftButton.setFocusable(false);
        scrollLeftButton.setRequestFocusEnabled(false);
        // Each of these five arrow buttons toggles one combo's popup. Their places in group6Grid
        // are temporary, as with removeButton.
        scrollLeftButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                toggleLevelPopup(evt);
            }
        });
        group6Grid.add(scrollLeftButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(168, 2, 15, 16));

        scrollRightButton.setBorder(null);
        scrollRightButton.setBorderPainted(false);
        scrollRightButton.setContentAreaFilled(false);
        scrollRightButton.setFocusable(false);
        scrollRightButton.setRequestFocusEnabled(false);
        scrollRightButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                toggleScopePopup(evt);
            }
        });

        group6Grid.add(scrollRightButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(168, 26, 15, 16));

        expandButton.setBorder(null);
        expandButton.setBorderPainted(false);
        expandButton.setContentAreaFilled(false);
        expandButton.setFocusable(false);
        expandButton.setRequestFocusEnabled(false);
        expandButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                toggleTypePopup(evt);
            }
        });
        group6Grid.add(expandButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(227, 50, 15, 16));

        moveUpButton.setBorder(null);
        moveUpButton.setBorderPainted(false);
        moveUpButton.setContentAreaFilled(false);
        moveUpButton.setFocusable(false);
        moveUpButton.setRequestFocusEnabled(false);
        moveUpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                toggleStatusPopup(evt);
            }
        });
        group6Grid.add(moveUpButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(375, 2, 15, 16));

        moveDownButton.setBorder(null);
        moveDownButton.setBorderPainted(false);
        moveDownButton.setContentAreaFilled(false);
        moveDownButton.setFocusable(false);
        moveDownButton.setRequestFocusEnabled(false);
        moveDownButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                toggleSubtypePopup(evt);
            }
        });
        group6Grid.add(moveDownButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(375, 26, 15, 16));

        typeComboBox.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        // loadButtonTexts replaces these entries. Changes to typeComboBox call
        // applyComboSelection, as do changes to the other four filter combos in this group.
        typeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { stringTable[71], stringTable[63], stringTable[96], stringTable[55], stringTable[88], stringTable[46], stringTable[43], stringTable[89], stringTable[54], stringTable[94], stringTable[101], stringTable[92], stringTable[99], "", "" }));
        typeComboBox.setEnabled(false);
        typeComboBox.setFocusable(false);
        typeComboBox.setMinimumSize(new java.awt.Dimension(126, 20));
        // Clearing the preferred size lets the UI compute it again. Here the explicit width of 200
        // in the AbsoluteConstraints decides the size anyway.
        typeComboBox.setPreferredSize(null);
        typeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                applyComboSelection(evt);
            }
        });
        group6Grid.add(typeComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(45, 48, 200, 22));

        typeLabel.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        typeLabel.setText(stringTable[83]);
        typeLabel.setEnabled(false);
        typeLabel.setPreferredSize(new java.awt.Dimension(40, 15));
        group6Grid.add(typeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 48, -1, 20));

        scopeLabel.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        scopeLabel.setText(stringTable[57]);
        scopeLabel.setEnabled(false);
        scopeLabel.setMaximumSize(new java.awt.Dimension(36, 15));
        scopeLabel.setPreferredSize(new java.awt.Dimension(60, 15));
        group6Grid.add(scopeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(195, 24, 53, 20));

        subtypeComboBox.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        subtypeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { stringTable[71] }));
        subtypeComboBox.setEnabled(false);
        subtypeComboBox.setFocusable(false);
        subtypeComboBox.setMinimumSize(new java.awt.Dimension(126, 20));
        subtypeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                applyComboSelection(evt);
            }
        });
        group6Grid.add(subtypeComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(252, 24, 140, 22));

        statusLabel.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        statusLabel.setText(stringTable[95]);
        statusLabel.setEnabled(false);
        statusLabel.setMaximumSize(new java.awt.Dimension(36, 15));
        statusLabel.setPreferredSize(new java.awt.Dimension(40, 15));

        group6Grid.add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(195, 0, -1, 20));

        statusComboBox.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        statusComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { stringTable[71], stringTable[67], "", "" }));
        statusComboBox.setEnabled(false);
        statusComboBox.setFocusable(false);
        statusComboBox.setMinimumSize(new java.awt.Dimension(126, 20));
        statusComboBox.setPreferredSize(null);
        statusComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                applyComboSelection(evt);
            }
        });
        group6Grid.add(statusComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(252, 0, 140, 22));

        levelComboBox.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        levelComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { stringTable[71], stringTable[51], stringTable[64], stringTable[61], stringTable[50], stringTable[82], stringTable[60], stringTable[85] }));
        levelComboBox.setEnabled(false);
        levelComboBox.setFocusable(false);
        levelComboBox.setMinimumSize(new java.awt.Dimension(126, 20));
        levelComboBox.setPreferredSize(null);
        levelComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                applyComboSelection(evt);
            }
        });
        group6Grid.add(levelComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(45, 0, 140, 22));

        levelLabel.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        levelLabel.setText(stringTable[66]);
        levelLabel.setEnabled(false);
        levelLabel.setMaximumSize(new java.awt.Dimension(36, 15));
        levelLabel.setPreferredSize(new java.awt.Dimension(40, 15));

        group6Grid.add(levelLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 0, -1, 20));

        scopeComboBox.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        scopeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { stringTable[71], stringTable[59], stringTable[84], stringTable[44], stringTable[40] }));
        scopeComboBox.setEnabled(false);
        scopeComboBox.setFocusable(false);
        scopeComboBox.setMinimumSize(new java.awt.Dimension(126, 20));
        scopeComboBox.setPreferredSize(null);
        scopeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                applyComboSelection(evt);
            }
        });
        group6Grid.add(scopeComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(45, 24, 140, 22));

        subtypeLabel.setFont(new java.awt.Font(stringTable[102], java.awt.Font.PLAIN, 12));
        subtypeLabel.setText(stringTable[81]);
        subtypeLabel.setEnabled(false);
        subtypeLabel.setPreferredSize(new java.awt.Dimension(40, 15));
        group6Grid.add(subtypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 24, -1, 20));

        showTimesCheckBox.setText(stringTable[69]);
        showTimesCheckBox.setEnabled(false);
        showTimesCheckBox.setFocusPainted(false);
        showTimesCheckBox.setOpaque(false);
        showTimesCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The check box goes to applyShowTimes, which updates highlighting and then
                // re-applies a combo selection.
                applyShowTimes(evt);
            }
        });
        group6Grid.add(showTimesCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 50, 90, -1));

        group6Body.add(group6Grid, java.awt.BorderLayout.CENTER);

        group6.add(group6Body, java.awt.BorderLayout.CENTER);

        group6Separator.setOrientation(SwingConstants.VERTICAL);
        group6.add(group6Separator, java.awt.BorderLayout.EAST);

        // group6 gets a fixed 400 by 90 rectangle under AbsoluteLayout.
        add(group6, new org.netbeans.lib.awtextra.AbsoluteConstraints(990, 170, 400, 90));
    }

    /**
     * Forwards insertButton clicks, with the same event, to AppActions.getMenus().onLevelUpAction.
     */
    private void handleZoomAction(ActionEvent event) {
        AppActions.getMenus().onLevelUpAction(event);
    }

    /**
     * Dispatches by comparing event.getSource() against each button in turn. With compatMode off,
     * each matched branch returns. With it on, the later comparisons still run, but each compares
     * against a different button and cannot match the same source, so one action runs either way.
     */
    private void handleButtonClick(ActionEvent event) {
        boolean compatMode = BaseRibbon.compatMode;
        // Buttons map to AppActions.openView indices: printButton 0, pasteButton 1, cutButton 2,
        // refreshButton 3, zoomInButton 4, copyButton 9 and zoomOutButton 11. The second argument
        // is always null here.
        if (event.getSource().equals(printButton)) {
            AppActions.openView(0, null);
            if (!compatMode) return;
        }
        if (event.getSource().equals(zoomOutButton)) {
            AppActions.openView(11, null);
            if (!compatMode) return;
        }
        // openButton's event is passed to JFrameRibbonTest.instance2, which must already be set
        // before the first click.
        if (event.getSource().equals(openButton)) {
            JFrameRibbonTest.instance2.onAction(event);
            if (!compatMode) return;
        }
        if (event.getSource().equals(pasteButton)) {
            AppActions.openView(1, null);
            if (!compatMode) return;
        }
        if (event.getSource().equals(cutButton)) {
            AppActions.openView(2, null);
            if (!compatMode) return;
        }
        if (event.getSource().equals(refreshButton)) {
            AppActions.openView(3, null);
            if (!compatMode) return;
        }
        if (event.getSource().equals(zoomInButton)) {
            AppActions.openView(4, null);
            if (!compatMode) return;
        }
        if (event.getSource().equals(copyButton)) {
            AppActions.openView(9, null);
            if (!compatMode) return;
        }
        // linkButton opens contextMenu directly below itself, in the same way showMenuAtButton
        // does for popupMenu.
        if (event.getSource().equals(linkButton)) {

            Point p = ((javax.swing.JButton) event.getSource()).getLocationOnScreen();
            // The offset puts the popup on the button's bottom pixel row. For a button at screen y
            // 100 with height 22, the popup goes to y 121. getLocationOnScreen requires the button
            // to be showing, which a click implies.
            p.y += ((javax.swing.JButton) event.getSource()).getHeight() - 1;
            ((RibbonMenuButton) contextMenu.menuButton).showPopup(p);
            if (!compatMode) return;
        }
        // filterButton turns the frame's waiting state on, and sortButton turns it off.
        if (event.getSource().equals(filterButton)) {
            JFrameRibbonTest.instance2.setWaiting(true);
            if (!compatMode) return;
        }
        if (event.getSource().equals(sortButton)) {
            JFrameRibbonTest.instance2.setWaiting(false);
        }
    }

    /**
     * Forwards deleteButton clicks, with the same event, to onLevelDownAction.
     */
    private void handleEditAction(ActionEvent event) {
        AppActions.getMenus().onLevelDownAction(event);
    }

    /**
     * Keeps the radio buttons and the two menu items in step. The first pair, firstViewRadio or
     * helpButton, selects plainClickItem. Any other source selects altClickItem. The chosen item's
     * Action then runs with this event.
     */
    private void handleViewToggle(ActionEvent event) {

        if (event.getSource().equals(firstViewRadio) || event.getSource().equals(helpButton)) {
            // Needed for helpButton clicks, which do not change the radio by themselves. For a
            // radio click, the ButtonGroup has already made the selection.
            if (!firstViewRadio.isSelected())
                firstViewRadio.setSelected(true);
            // One item is cleared before the other is set, so the menu shows one mode before the
            // action runs.
            AppActions.getMenus().altClickItem.setSelected(false);
            AppActions.getMenus().plainClickItem.setSelected(true);
            AppActions.getMenus().plainClickItem.getAction().actionPerformed(event);
            if (!BaseRibbon.compatMode) return;
        }
        // Reached for secondViewRadio and findButton. It mirrors the branch above for
        // altClickItem.
        if (!secondViewRadio.isSelected())
            secondViewRadio.setSelected(true);
        AppActions.getMenus().plainClickItem.setSelected(false);
        AppActions.getMenus().altClickItem.setSelected(true);
        AppActions.getMenus().altClickItem.getAction().actionPerformed(event);
    }

    /**
     * Maps the view combo's index to a predecessor mode on TextView: 0 is resource, 1 is critical
     * and 2 is successor. An index of -1, meaning no selection, matches none and leaves the mode
     * unchanged.
     */
    private void handlePredecessorChange(ActionEvent event) {
        boolean compatMode = BaseRibbon.compatMode;
        int index = ((javax.swing.JComboBox) event.getSource()).getSelectedIndex();
        if (index == 0) {
            TextView.setPredecessorMode(PredecessorMode.RESOURCE_PREDECESSOR);
            if (!compatMode) return;
        }
        if (index == 1) {
            TextView.setPredecessorMode(PredecessorMode.CRITICAL_PREDECESSOR);
            if (!compatMode) return;
        }
        if (index == 2)
            TextView.setPredecessorMode(PredecessorMode.SUCCESSOR_PREDECESSOR);
    }

    /**
     * Forwards toolTipButton clicks, with the same event, to onCloseDetailAction.
     */
    private void handleFilterAction(ActionEvent event) {
        AppActions.getMenus().onCloseDetailAction(event);
    }


    /**
     * Rebuilds subtypeComboBox from source: a fixed first entry from table index 71, followed by
     * every entry of source except its first. With compatMode off and a source of 5 entries, the
     * result has 5: the fixed entry plus source items 1 to 4.
     */
    public void populateLevelCombo(javax.swing.JComboBox source) {
        boolean compatMode = BaseRibbon.compatMode;
        // Clearing the list also clears its selection. When addItem puts the first element into
        // the emptied model, that element becomes selected.
        subtypeComboBox.removeAllItems();
        subtypeComboBox.addItem(stringTable[71]);
        int sc = source.getItemCount();
        // Starting at 1 skips source's own leading entry, so only one leading entry ends up in the
        // list.
        for (int i = 1; i < sc; i++) {
            subtypeComboBox.addItem(source.getItemAt(i));
            if (compatMode) return;
            if (compatMode) break;
        }
        // Index 0 reselects the fixed leading entry. Through the combo's listener,
        // applyComboSelection then passes index 0 on to the filter bar's resource combo.
        subtypeComboBox.setSelectedIndex(0);
    }

    /**
     * Copies a ribbon filter combo's selected index onto the matching combo of the current Model's
     * filter bar. The pairs are level to status, scope to type, type to date, subtype to resource
     * and status to level. The copy is by index only, so each pair must list the same choices in
     * the same order. An index past the end of the target makes JComboBox.setSelectedIndex throw
     * IllegalArgumentException.
     */
    private void applyComboSelection(ActionEvent event) {
        View currentElement = AppActions.currentState.getView();
        // Does nothing unless the current view is a Model. The cast below depends on this check.
        if (currentElement == null || !(currentElement instanceof Model))
            return;
        Model barModel = (Model) currentElement;

        javax.swing.JComboBox comboBox = null;
        int selectedIndex = 0;

        // A source that is not a combo, such as the check box passed in through applyShowTimes,
        // leaves comboBox null and selectedIndex at 0.
        if (event.getSource() instanceof javax.swing.JComboBox) {
            comboBox = (javax.swing.JComboBox) event.getSource();
            selectedIndex = comboBox.getSelectedIndex();
        }

        javax.swing.JComboBox targetCombo = null;
        // With no source combo, the filter bar's type combo is given its own current index again.
        // This re-applies it after a highlighting change.
        if (comboBox == null) {
            targetCombo = barModel.getFilterBar().getTypeCombo(true);
            selectedIndex = targetCombo.getSelectedIndex();
        } else if (comboBox.equals(levelComboBox)) {
            targetCombo = barModel.getFilterBar().getStatusCombo(true);
        } else if (comboBox.equals(scopeComboBox)) {
            targetCombo = barModel.getFilterBar().getTypeCombo(true);
        } else if (comboBox.equals(typeComboBox)) {
            targetCombo = barModel.getFilterBar().getDateCombo(true);
        } else if (comboBox.equals(subtypeComboBox)) {
            targetCombo = barModel.getFilterBar().getResourceCombo(true);
        } else if (!comboBox.equals(statusComboBox))
            return;
        else targetCombo = barModel.getFilterBar().getLevelCombo(true);

        // Reached only with targetCombo set. A combo that is not one of the five returns before
        // this point.
        targetCombo.setSelectedIndex(selectedIndex);

    }

    /**
     * Runs the undo or redo menu item's Action with the ribbon's event, so the ribbon and the menu
     * share one implementation. With compatMode off, the method returns after undo.
     */
    private void handleActionButtons(ActionEvent event) {
        if (event.getSource().equals(undoButton)) {
            AppActions.getMenus().undoItem.getAction().actionPerformed(event);
            if (!BaseRibbon.compatMode) return;
        }
        if (event.getSource().equals(redoButton))
            AppActions.getMenus().redoItem.getAction().actionPerformed(event);
    }

    /**
     * Opens popupMenu under saveButton. prepare runs before the position is taken and the popup is
     * shown, so the menu is ready when it appears.
     */
    private void showMenuAtButton(ActionEvent event) {
        popupMenu.prepare();
        Point p = ((javax.swing.JButton) event.getSource()).getLocationOnScreen();
        // Same placement as for contextMenu: the popup's top edge is the button's bottom pixel
        // row.
        p.y += ((javax.swing.JButton) event.getSource()).getHeight() - 1;
        ((RibbonMenuButton) popupMenu.menuButton).showPopup(p);
    }

    /**
     * Reached through scrollLeftButton. With compatMode off, it closes levelComboBox's popup if
     * the popup is open and opens it otherwise.
     */
    private void toggleLevelPopup(ActionEvent event) {
        if (levelComboBox.isPopupVisible()) {
            levelComboBox.setPopupVisible(false);
            if (!BaseRibbon.compatMode) return;
        }
        levelComboBox.setPopupVisible(true);
    }

    /**
     * Reached through scrollRightButton, and toggles scopeComboBox's popup the same way.
     */
    private void toggleScopePopup(ActionEvent event) {
        if (scopeComboBox.isPopupVisible()) {
            scopeComboBox.setPopupVisible(false);
            if (!BaseRibbon.compatMode) return;
        }
        scopeComboBox.setPopupVisible(true);
    }

    /**
     * Reached through expandButton, and toggles typeComboBox's popup the same way.
     */
    private void toggleTypePopup(ActionEvent event) {
        if (typeComboBox.isPopupVisible()) {
            typeComboBox.setPopupVisible(false);
            if (!BaseRibbon.compatMode) return;
        }
        typeComboBox.setPopupVisible(true);
    }

    /**
     * Reached through moveUpButton, and toggles statusComboBox's popup the same way.
     */
    private void toggleStatusPopup(ActionEvent event) {
        if (statusComboBox.isPopupVisible()) {
            statusComboBox.setPopupVisible(false);
            if (!BaseRibbon.compatMode) return;
        }
        statusComboBox.setPopupVisible(true);
    }

    /**
     * Reached through moveDownButton, and toggles subtypeComboBox's popup the same way.
     */
    private void toggleSubtypePopup(ActionEvent event) {
        if (subtypeComboBox.isPopupVisible()) {
            subtypeComboBox.setPopupVisible(false);
            if (!BaseRibbon.compatMode) return;
        }
        subtypeComboBox.setPopupVisible(true);
    }

    /**
     * Reached through removeButton, and toggles viewComboBox's popup the same way.
     */
    private void toggleViewPopup(ActionEvent event) {
        if (viewComboBox.isPopupVisible()) {
            viewComboBox.setPopupVisible(false);
            if (!BaseRibbon.compatMode) return;
        }
        viewComboBox.setPopupVisible(true);
    }



    /**
     * Sets the current Model's filter bar highlighting from the check box state, then calls
     * applyComboSelection with the same event. The source is the check box, not a combo, so that
     * call re-applies the filter bar type combo's current index.
     */
    private void applyShowTimes(ActionEvent event) {

        // The same Model guard as in applyComboSelection. With any other view, the click changes
        // only the check box.
        View currentElement = AppActions.currentState.getView();
        if (currentElement == null || !(currentElement instanceof Model))
            return;
        Model barModel = (Model) currentElement;
        barModel.getFilterBar().setHighlighting(showTimesCheckBox.isSelected());
        applyComboSelection(event);
    }

    /**
     * A ribbon combo box whose arrow is the given button: the button's own listener opens
     * and closes the list.
     */
    static class RibbonComboBox extends javax.swing.JComboBox {
        /**
         * Kept so that doLayout can put the button back as a child of this combo whenever the
         * button has no parent.
         */
        private final javax.swing.JButton arrow;

        /**
         * The arrow is assigned before setUI, because setUI installs ArrowComboBoxUI, whose
         * createArrowButton hands this same button to the combo.
         */
        RibbonComboBox(RibbonModel owner, javax.swing.JButton arrow) {
            this.arrow = arrow;
            // MetalComboBoxIcon draws the usual downward triangle, so the plain button looks like
            // a combo arrow.
            arrow.setIcon(new javax.swing.plaf.metal.MetalComboBoxIcon());
            // Replaces the default UI that the JComboBox constructor installed. BasicComboBoxUI
            // adds the button returned by createArrowButton as a child of the combo.
            setUI(new ArrowComboBoxUI(arrow));
        }

        @Override
        public void doLayout() {
            // the ribbon takes the arrow out of its form; the combo keeps it
            if (arrow.getParent() == null) {
                add(arrow);
            }
            // Once the arrow is back in place, the normal layout positions it through the UI's
            // layout manager.
            super.doLayout();
        }
    }

    /**
     * A combo UI that uses a supplied button as its arrow instead of creating a new one.
     */
    static class ArrowComboBoxUI extends javax.swing.plaf.basic.BasicComboBoxUI {
        private final javax.swing.JButton arrow;

        ArrowComboBoxUI(javax.swing.JButton arrow) {
            this.arrow = arrow;
        }

        @Override
        protected javax.swing.JButton createArrowButton() {
            return arrow;
        }

        /**
         * The base version also sets focus properties and attaches the popup's mouse listeners.
         * This one only copies the combo's enabled state. As a result, the popup opens and closes
         * only through the button's own ActionListener, and a combo that is disabled when the UI
         * is installed gets a disabled arrow.
         */
        @Override
        public void configureArrowButton() {
            arrow.setEnabled(comboBox.isEnabled());
        }
    }
}
