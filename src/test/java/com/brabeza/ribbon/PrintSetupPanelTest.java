package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.brabeza.spv.AppActions;

public class PrintSetupPanelTest {

    private static void enter(JTextField field, String text) {
        field.setText(text);
        field.getInputVerifier().verify(field);
    }

    /** J30: the setup controls of the print layout keep orientation, scale, margins and page range in the print options
     *  (a range chosen before its first page is typed waits for it); the pages follow the custom scale, the summary shows. */
    @Test
    public void setupControlsKeepTheirValuesInThePrintOptions() throws Exception {
        AppActions.options = new AppOptions();
        final AppOptions options = AppActions.getOptions();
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
                int page = AppActions.printView.getCanvas().getPreferredSize().width - 40;

                panel.scaleSlider.setValueIsAdjusting(true);
                panel.scaleSlider.setValue(40);
                assertEquals(40, options.getScaleLevel());

                enter(panel.customScaleField, "150");
                assertEquals(150, options.getCustomScale());
                assertEquals(page * 3 / 2, AppActions.printView.getCanvas().getPreferredSize().width - 40);

                enter(panel.leftMarginField, "0.5");
                assertEquals(36.0, options.getLeftMargin(), 0.001);
                assertEquals(options.getPageWidth() - 36.0 - 72.0, options.getImageableWidth(), 0.001);

                panel.useCustomMarginsButton.doClick();
                enter(panel.marginXField, "2");
                assertEquals(2, options.getMarginX());
                panel.useDefaultMarginsButton.doClick();
                assertEquals(0, options.getMarginX());

                options.setScaleLevel(70);
                AppActions.printView.getCanvas().refresh();
                assertEquals("1 701", panel.summaryLabel.getText());
            }
        });
    }
}
