/*
 * Builds a small schedule through MPXJ, writes it as MSPDI XML and reads it back into a DataSet,
 * then loads that document into the settings, options and report views and inspects the Swing
 * components they build. Each view is initialized before load is called.
 */
package com.brabeza.spv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.LocalDateTime;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.sf.mpxj.ProjectField;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.mspdi.MSPDIWriter;

import com.brabeza.DataSet;

public class DocumentViewsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** a schedule titled Plan with a phase holding the task Design */
    private DataSet open() throws Exception {
        ProjectFile file = new ProjectFile();
        file.addDefaultBaseCalendar();
        file.getProjectProperties().setProjectTitle("Plan");
        // 420 minutes per day, a seven-hour day, gives the options view a value to show.
        file.getProjectProperties().setMinutesPerDay(Integer.valueOf(420));
        Task phase = file.addTask();
        phase.setName("Phase");
        // Design is added under Phase, so the report shows it one outline level deeper.
        Task design = phase.addTask();
        design.setName("Design");
        design.setStart(LocalDateTime.of(2024, 3, 4, 8, 0));
        design.setFinish(LocalDateTime.of(2024, 3, 6, 17, 0));
        File out = new File(folder.getRoot(), "plan.xml");
        new MSPDIWriter().write(file, out.getPath());
        DataSet document = new DataSet();
        document.open(out.getPath(), false);
        return document;
    }

    private static boolean hasRow(JTable table, String name, String value) {
        for (int row = 0; row < table.getRowCount(); row++) {
            // Column 0 holds the property name and column 1 its value, compared with equals, so a
            // value held as a number rather than the string "420" would not match.
            if (name.equals(table.getValueAt(row, 0)) && value.equals(table.getValueAt(row, 1))) {
                return true;
            }
        }
        return false;
    }

    /** J16, J23: the settings view shows the properties of the document, the options view its options. */
    @Test
    public void settingsAndOptionsViewsSplitTheProperties() throws Exception {
        DataSet document = open();
        SettingsView settings = new SettingsView();
        settings.initialize();
        settings.load(document);
        OptionsView options = new OptionsView();
        options.initialize();
        options.load(document);
        // The settings view's component is a scroll pane around its table, while the options view
        // hands out the table itself as its focus component.
        JTable settingsTable = (JTable) ((JScrollPane) settings.getComponent()).getViewport().getView();
        JTable optionsTable = (JTable) options.getFocusComponent();
        String title = ProjectField.PROJECT_TITLE.getName();
        String minutes = ProjectField.MINUTES_PER_DAY.getName();
        assertTrue(hasRow(settingsTable, title, "Plan"));
        // Each property must appear in one view only: the title under settings, minutes per day
        // under options.
        assertFalse(hasRow(optionsTable, title, "Plan"));
        assertTrue(hasRow(optionsTable, minutes, "420"));
        assertFalse(hasRow(settingsTable, minutes, "420"));
    }

    /** J25: the report view gives one line per entry, indented by outline level. */
    @Test
    public void reportViewListsTheEntries() throws Exception {
        ReportView report = new ReportView();
        report.initialize();
        report.load(open());
        // String.split drops trailing empty strings, so a final newline does not add a line.
        String[] lines = ((JTextArea) ((JScrollPane) report.getComponent()).getViewport().getView()).getText().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("1\tPhase\t"));
        // Each line starts with a number, a tab and the name, and the child line is indented four
        // spaces.
        assertTrue(lines[1].startsWith("    2\tDesign\t"));
    }
}
