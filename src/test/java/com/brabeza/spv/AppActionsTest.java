/*
 * Checks the exit codes of AppActions.runCommandLine, which reads an input schedule and writes it
 * to an output file, first unregistered and then after the registration gate has been passed and
 * the program started. The written output is read back with DataSet to check the task survived.
 * Registration and window state are static, so tearDown borrows StartTest's reset.
 */
package com.brabeza.spv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brabeza.DataSet;
import com.brabeza.ribbon.JFrameRibbonTest;
import com.brabeza.ribbon.StartTest;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.mspdi.MSPDIWriter;

/**
 * The command-line export (J6). The option before the output file is the
 * entry of the (empty) string table, so it is given as "".
 */
public class AppActionsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // A plain StartTest instance serves only for its tearDown; its folder rule plays no part
        // here.
        new StartTest().tearDown();
    }

    /**
     * J6: unregistered, export is not allowed (2); past the registration gate the start lets it: 0 and the file written;
     * 1 for a failed export (not a schedule, missing file) or a missing output.
     */
    @Test
    public void commandLineExportExitCodes() throws Exception {
        ProjectFile project = new ProjectFile();
        project.addTask().setName("Design");
        File plan = folder.newFile("plan.xml");
        new MSPDIWriter().write(project, plan.getPath());
        File out = new File(folder.getRoot(), "out.xml");

        assertEquals(2, AppActions.runCommandLine(new String[] {plan.getPath(), "", out.getPath()}));
        assertFalse(out.exists());

        assertTrue(StartTest.register());
        // The program is started with no arguments after registration, before the export is tried
        // again.
        JFrameRibbonTest.main(new String[0]);
        assertEquals(0, AppActions.runCommandLine(new String[] {plan.getPath(), "", out.getPath()}));
        DataSet written = new DataSet();
        written.open(out.getPath(), false);
        // Only the last entry is checked, so entries ahead of the task in the written file do not
        // matter.
        assertEquals("Design", written.getEntries().getLast().getValue(1));

        File notSchedule = folder.newFile("notes.xml");
        // notes.xml is empty, so it fails as a schedule although its extension fits.
        assertEquals(1, AppActions.runCommandLine(new String[] {notSchedule.getPath(), "", out.getPath()}));
        assertEquals(1, AppActions.runCommandLine(new String[] {new File(folder.getRoot(), "missing.xml").getPath(), "", out.getPath()}));
        // With the input alone and no output, the run also ends in 1.
        assertEquals(1, AppActions.runCommandLine(new String[] {plan.getPath()}));
    }
}
