/*
 * Drives the print layout's setup panel on the Swing event thread and checks three things: its
 * controls write orientation, scale, margins and page range into the shared PrintOptions; the page
 * canvas resizes with the custom scale; and a printer that is not the default still fills the
 * printer list. A print-service provider registered once at class load answers every printer
 * lookup, and printerInstalled decides whether it reports a printer. Each test puts a fresh
 * PrintOptions into AppActions and builds a new PageModel, so no test sees another's layout.
 */
package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Locale;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.brabeza.spv.AppActions;

public class PrintSetupPanelTest {

    /**
     * Sets the text and calls the field's input verifier directly, as a focus change would, so the
     * value is committed without moving focus; the field must have a verifier, since
     * getInputVerifier returns null otherwise.
     */
    private static void enter(JTextField field, String text) {
        field.setText(text);
        field.getInputVerifier().verify(field);
    }

    /** while set, one printer is installed: it is not the default and reports no paper sizes */
    private static boolean printerInstalled;

    static {
        // A dynamic proxy answers every PrintService call: equals is identity, hashCode is 1,
        // getName gives the printer's name, any boolean query is false and every other call
        // returns null, so the printer reports no supported attributes such as paper sizes.
        final PrintService printer = (PrintService) Proxy.newProxyInstance(PrintService.class.getClassLoader(),
                new Class<?>[] { PrintService.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("equals")) {
                            return proxy == args[0];
                        }
                        if (method.getReturnType() == boolean.class) {
                            return false;
                        }
                        return method.getName().equals("hashCode") ? (Object) 1 : method.getName().equals("getName") ? "Office" : null;
                    }
                });
        // The registration lasts for the rest of the run, so the list stays empty while
        // printerInstalled is false; no default service is ever reported, and a filtered lookup
        // ignores its filter.
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService getDefaultPrintService() {
                return null;
            }

            public PrintService[] getPrintServices() {
                return printerInstalled ? new PrintService[] { printer } : new PrintService[0];
            }

            public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
                return getPrintServices();
            }

            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
                return new MultiDocPrintService[0];
            }
        });
    }

    /** the setup panel of a new print layout */
    private static PrintSetupPanel openSetup() {
        // Replaces the shared print view and initializes it before searching, then returns the
        // first PrintSetupPanel in depth-first order; callers run it on the event thread.
        AppActions.printView = new PageModel();
        AppActions.printView.initialize();
        return SettingsDialogTest.find(AppActions.printView.getComponent(), PrintSetupPanel.class,
                new ArrayList<PrintSetupPanel>()).get(0);
    }

    /** J30: the setup controls of the print layout keep orientation, scale, margins and page range in the print options
     *  (a range chosen before its first page is typed waits for it); the pages follow the custom scale, the summary shows. */
    @Test
    public void setupControlsKeepTheirValuesInThePrintOptions() throws Exception {
        AppActions.options = new PrintOptions();
        final PrintOptions options = AppActions.getOptions();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AppActions.printView = new PageModel();
                AppActions.printView.initialize();
                PrintSetupPanel panel = SettingsDialogTest.find(AppActions.printView.getComponent(), PrintSetupPanel.class,
                        new ArrayList<PrintSetupPanel>()).get(0);

                panel.landscapeButton.doClick();
                assertEquals(1, options.getOrientation());
                panel.portraitButton.doClick();
                assertEquals(0, options.getOrientation());
                // The canvas width less 40 at the current scale is kept as the reference for the
                // custom-scale check.
                int page = AppActions.printView.getCanvas().getPreferredSize().width - 40;

                // The value is set while the adjusting flag is raised and checked only after it
                // drops, as at the end of a slider drag.
                panel.scaleSlider.setValueIsAdjusting(true);
                panel.scaleSlider.setValue(40);
                panel.scaleSlider.setValueIsAdjusting(false);
                assertEquals(40, options.getScaleLevel());

                // A custom scale of 150 grows the reference by 3/2 in integer arithmetic: 600
                // would become 900, and 601 becomes 901.
                enter(panel.customScaleField, "150");
                assertEquals(150, options.getCustomScale());
                assertEquals(page * 3 / 2, AppActions.printView.getCanvas().getPreferredSize().width - 40);

                // Entering 0.5 stores 36.0, a factor of 72; with the right margin still at 72 the
                // imageable width is the page width less 108.
                enter(panel.leftMarginField, "0.5");
                assertEquals(36.0, options.getLeftMargin(), 0.001);
                assertEquals(options.getPageWidth() - 36.0 - 72.0, options.getImageableWidth(), 0.001);

                // The range is chosen before the first page is typed; 2 is kept, and switching
                // back to all pages stores 0.
                panel.pageRangeButton.doClick();
                enter(panel.firstPageField, "2");
                assertEquals(2, options.getFirstPage());
                panel.allPagesButton.doClick();
                assertEquals(0, options.getFirstPage());

                options.setScaleLevel(70);
                AppActions.printView.getCanvas().refresh();
                assertEquals("1 701", panel.summaryLabel.getText());
            }
        });
    }

    /** J30: a printer installed but not set as default is listed by name, and one that reports no paper sizes still opens the setup */
    @Test
    public void setupListsAPrinterThatIsNoDefault() throws Exception {
        AppActions.options = new PrintOptions();
        // The flag is raised before the view is built so the printer list sees the printer, and
        // finally lowers it even when an assertion fails.
        printerInstalled = true;
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    PrintSetupPanel panel = openSetup();
                    assertEquals("Office", SettingsDialogTest.find(panel, PrintSetupPanel.PrinterComboBox.class,
                            new ArrayList<PrintSetupPanel.PrinterComboBox>()).get(0).getItemAt(0));
                }
            });
        } finally {
            printerInstalled = false;
        }
    }

    /** J30: where the decimal separator is a comma, a margin entered is kept beside the margins shown */
    @Test
    public void marginsWorkWithACommaLocale() throws Exception {
        AppActions.options = new PrintOptions();
        final PrintOptions options = AppActions.getOptions();
        options.setLeftMargin(36);
        Locale locale = Locale.getDefault();
        // Locale.setDefault changes the default for the whole JVM, so the earlier locale is saved
        // and restored in finally; the panel opens only after the switch.
        Locale.setDefault(Locale.GERMANY);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    PrintSetupPanel panel = openSetup();
                    // The margin is typed with a dot although the locale uses a comma; 0.75 must
                    // give 54 and leave the left margin at 36, so the imageable width is the page
                    // width less 90.
                    enter(panel.rightMarginField, "0.75");
                    assertEquals(36.0, options.getLeftMargin(), 0.001);
                    assertEquals(options.getPageWidth() - 36.0 - 54.0, options.getImageableWidth(), 0.001);
                }
            });
        } finally {
            Locale.setDefault(locale);
        }
    }
}
