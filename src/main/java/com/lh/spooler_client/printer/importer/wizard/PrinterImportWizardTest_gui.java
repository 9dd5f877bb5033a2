/*
 * Runs the import wizard on its own, using an anonymous PrinterImportModel in place of a real
 * import. validateImport reports 20 printers, and startImport posts a scripted started, progress
 * and completed sequence that drives all four steps.
 */
package com.lh.spooler_client.printer.importer.wizard;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.StaticModel;

/**
 * Shows the printer import wizard with a dummy import model.
 * 
 * @see PrinterImportModel
 */
public class PrinterImportWizardTest_gui {

    public static void main(String[] args) {
        Wizard wiz = new Wizard(createModel());
        JFrame frame = new JFrame();

        wiz.setOverviewVisible(false);
        wiz.showInDialog("Juchu!", frame, false);
    }

    private static WizardModel createModel() {
        StaticModel res = new PrinterImportModel() {

            @Override
            public void startImport() {
                // Posted, as a server's answers arrive after Next has moved on to the import step.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setImportStarted();
                        // With 20 printers in total, 20 processed gives getCurrentPercent
                        // 20*100/20 = 100.
                        setImportProgress(20);
                        // This clears the canceled flag and jumps to the last step, so SummaryStep
                        // shows the completed text.
                        setImportCompleted();
                    }
                });
            }

            @Override
            public void validateImport() {
                // This count feeds the task text of VerifyAcknowledgeStep and the total shown on
                // ProcessImportStep.
                setNumberOfPrinters(20);
            }
        };
        res.setLastVisible(false);
        // The order of adding sets the order of the steps.
        res.add(new FileChooserStep(null));
        res.add(new VerifyAcknowledgeStep(null));
        res.add(new ProcessImportStep(null));
        res.add(new SummaryStep(null));

        return res;
    }

}
