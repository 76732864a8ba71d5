/*
 * Tests the date calculator in two ways: Calculation objects applied directly to a Project built
 * from a one-task schedule, and the TimeValuePanel dialog opened from the options menu of a
 * running frame. Calculation's apply returns a list of error messages, empty on success, after
 * which getResultText gives the result written with the date pattern setting. tearDown resets that
 * setting and closes the windows the panel test leaves open.
 */
package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brabeza.Calculation;
import com.brabeza.DataSet;
import com.brabeza.PeriodAmount;
import com.brabeza.PeriodUnit;
import com.brabeza.Project;
import com.brabeza.spv.AppActions;

public class TimeValuePanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        ViewSettings.getDateFormat().reset();
        SettingsDialogTest.closeWindows();
    }

    /**
     * A local date-time in March 2024, turned into a Date in the system's time zone.
     */
    private static Date date(int day, int hour) {
        return Date.from(LocalDateTime.of(2024, 3, day, hour, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    /** J31: on the schedule's working calendar (Monday to Friday) the calculator finds dates and periods, or its first error. */
    @Test
    public void calculationFindsDatesAndPeriodsOnTheScheduleCalendar() throws Exception {
        DataSet document = new DataSet();
        document.open(StartTest.writeSchedule(folder.newFile("plan.xml"), "Design").getPath(), false);
        Project project = new Project(document);
        // The pattern is set so that results are written as year-month-day.
        ViewSettings.getDateFormat().setValue("yyyy-MM-dd");

        // From Friday 1 March at 08:00, five working days are Friday and Monday to Thursday,
        // skipping the 2nd and 3rd, so the result is the 7th.
        Calculation forward = new Calculation();
        forward.setStartDate(date(1, 8));
        forward.setAmount(new PeriodAmount(5, PeriodUnit.DAYS, null));
        assertTrue(forward.apply(project).isEmpty());
        assertEquals("2024-03-07", forward.getResultText());

        // Monday 4 March 08:00 to the start of Saturday the 9th covers Monday to Friday, five
        // working days.
        Calculation between = new Calculation();
        between.setStartDate(date(4, 8));
        between.setEndDate(date(9, 0));
        assertTrue(between.apply(project).isEmpty());
        assertEquals("5d", between.getResultText());

        // One week back from Friday the 8th at 17:00 lands on Monday the 4th, the start of that
        // working week.
        Calculation back = new Calculation();
        back.setReferenceDate(date(8, 17));
        back.setInterval(new PeriodAmount(1, PeriodUnit.WEEKS, null));
        assertTrue(back.apply(project).isEmpty());
        assertEquals("2024-03-04", back.getResultText());

        // An end before the start gives exactly one error and an empty result text; a calculation
        // given no project also gives one error.
        Calculation reversed = new Calculation();
        reversed.setStartDate(date(9, 0));
        reversed.setEndDate(date(4, 8));
        List<String> errors = reversed.apply(project);
        assertEquals(1, errors.size());
        assertEquals("", reversed.getResultText());
        assertEquals(1, new Calculation().apply(null).size());
    }

    /**
     * Polls every 50 ms, up to 5 s, until at least count option panes show; it returns quietly on
     * timeout and leaves the asserts to fail.
     */
    private static void waitForMessage(int count) throws InterruptedException {
        for (int i = 0; i < 100 && StartTest.shownMessages().size() < count; i++) {
            Thread.sleep(50);
        }
    }

    /** J31: the options menu's calculator shows its buttons; a mode is picked in the panel; Calculate without a date or an option, or with a date the (empty) pattern rejects, tells so and keeps the form. */
    @Test
    public void panelSwitchesModeAndShowsFirstErrorForBadInput() throws Exception {
        StartTest.openFrame(StartTest.writeSchedule(folder.newFile("plan.xml"), "Design").getPath());
        final TimeValuePanel[] panel = new TimeValuePanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AppActions.getMenus().calculatorItem.getAction().actionPerformed(null);
                for (Window window : Window.getWindows()) {
                    // The calculator dialog is the showing dialog whose content pane is a
                    // TimeValuePanel.
                    if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getContentPane() instanceof TimeValuePanel) {
                        panel[0] = (TimeValuePanel) ((JDialog) window).getContentPane();
                    }
                }
                JButton calculate = SettingsDialogTest.find(panel[0], JButton.class, new ArrayList<JButton>()).get(0);
                // The first button's bounds, moved into the panel's coordinates, must lie wholly
                // inside the panel, so it is not cut off.
                assertTrue(new Rectangle(panel[0].getSize()).contains(SwingUtilities.convertRectangle(calculate.getParent(), calculate.getBounds(), panel[0])));
                List<JRadioButton> modes = SettingsDialogTest.find(panel[0], JRadioButton.class, new ArrayList<JRadioButton>());
                assertEquals(3, modes.size());
                // The third mode is picked and the first button pressed; the form then holds two
                // input fields, and pressing its last button with them empty yields the second
                // message.
                modes.get(2).doClick();
                calculate(panel[0], 0);
                assertEquals(2, SettingsDialogTest.find(panel[0], TimeValuePanel.InputField.class,
                        new ArrayList<TimeValuePanel.InputField>()).size());
                calculate(panel[0], -1);
            }
        });
        // The messages are awaited from the test thread, outside invokeAndWait.
        waitForMessage(2);
        assertEquals(JOptionPane.INFORMATION_MESSAGE, StartTest.shownMessages().get(0).getMessageType());
        assertEquals(JOptionPane.WARNING_MESSAGE, StartTest.shownMessages().get(1).getMessageType());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Back in the first mode only the first field gets a date, and the form must still
                // hold both fields afterwards.
                SettingsDialogTest.find(panel[0], JRadioButton.class, new ArrayList<JRadioButton>()).get(0).doClick();
                SettingsDialogTest.find(panel[0], TimeValuePanel.InputField.class, new ArrayList<TimeValuePanel.InputField>())
                        .get(0).setText("2024-03-04");
                calculate(panel[0], -1);
                assertEquals(2, SettingsDialogTest.find(panel[0], TimeValuePanel.InputField.class,
                        new ArrayList<TimeValuePanel.InputField>()).size());
            }
        });
        waitForMessage(3);
        assertEquals(3, StartTest.shownMessages().size());
        assertEquals(JOptionPane.INFORMATION_MESSAGE, StartTest.shownMessages().get(2).getMessageType());
    }

    /** Calculate is the first button of the choice form (then help), the last of a mode's form (toggle, clear, help, calculate) */
    private static void calculate(TimeValuePanel panel, int index) {
        // For a mode form of toggle, clear, help and calculate, index -1 picks buttons.get(3).
        List<JButton> buttons = SettingsDialogTest.find(panel, JButton.class, new ArrayList<JButton>());
        buttons.get(index < 0 ? buttons.size() - 1 : index).doClick();
    }
}
