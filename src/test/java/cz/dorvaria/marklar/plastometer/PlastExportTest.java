/*
 * Drives the export tab of a suspended measurement end to end and reads back what it wrote. Three
 * rows are stored and the norm results computed first. On the JavaFX thread the test then sets the
 * folder, ticks CSV and PDF, fires the export button and takes the proposed file name. The TXT and
 * CSV files must equal one exact text. The PDF is parsed with PDFBox and searched for the title,
 * subtitle, sample description, result values and run number, all expected without diacritics.
 */
package cz.dorvaria.marklar.plastometer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.dorvaria.marklar.CoreTestSupport;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpTypeSettingsService;
import cz.dorvaria.marklar.plastometer.calculator.PlastInstanceCalculatorFactory;
import cz.dorvaria.marklar.plastometer.calculator.PlastInstanceCalculatorFactory.CalculatorEnum;
import cz.dorvaria.marklar.plastometer.dataService.PlastDataRow;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.instrument.PlastInstrument;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The export tab of a scrapped measurement: TXT, CSV and the PDF protocol with a Czech title.
 */
public class PlastExportTest {

    /**
     * Taken as the first instrument the core lists once it has started; the test reads its default
     * experiment type.
     */
    private static PlastInstrument plastometer;

    @BeforeAll
    static void start() throws Exception {
        // Starts the core once for the class with the plastometer initializer and its key=value
        // entries, including the calculator choice NORM.
        CoreTestSupport.startCore(new PlastTestInitializer(), "Eurotherm_IP=127.0.2.4", "LabJack_TYPE=T7",
                "LabJack_CONNECTION=ANY", "LabJack_ADDR=ANY", "Calclator=NORM");
        plastometer = (PlastInstrument) ServiceLocator.getInstance().getInstrumentService().getInstrumentList().get(0);
    }

    @Test
    void exportTabWritesTxtCsvAndThePdfProtocol() throws Exception {
        ExpTypeSettingsService typeSettings = plastometer.getDefaultExpType().getExpDefaultSettingsService();
        // Title and subtitle are set with diacritics, but the PDF check below looks for them with
        // the accents stripped, for example 'měření' is sought as 'mereni'.
        typeSettings.setProtocolTitle("Protokol měření plastičnosti");
        typeSettings.setProtocolSubTitle("Zkušebna uhlí");

        Sample sample = CoreTestSupport.newSample("Uhlí");
        // The newline in the description has to reach the PDF text as a line break, since the
        // expected string keeps the '\n' between the two parts.
        sample.setDescription("Černé uhlí z dolu\nHlubina 3");
        sample.save();
        ExperimentInstance instance = CoreTestSupport.newInstance(sample, ExperimentStatus.SUSPENDED);
        PlastExpInstanceDataService data = (PlastExpInstanceDataService) instance.getDataService();
        for (int i = 0; i < 3; i++) {
            // Row i gets time 1000·(i+1) ms, temperature 400+10i, ddpm i and ddtotal 2i. So i=2
            // gives 3000 ms, 420.0, 2 and 4, which is the last data line of the expected text.
            PlastDataRow row = new PlastDataRow(1000L * (i + 1));
            row.setTemp(400 + 10 * i);
            row.setDdpm(i);
            row.setDdtotal(2 * i);
            data.saveDataRow(row);
        }
        // Computes the results that the PDF protocol later prints.
        PlastInstanceCalculatorFactory.calculate(instance, CalculatorEnum.BY_NORM_CALCULATOR);

        Path folder = Files.createTempDirectory("plast-export");
        // All lookups and the button press run on the JavaFX thread, and only the proposed file
        // name is returned from it for the asserts.
        String name = CoreTestSupport.onFx(() -> {
            Node tabs = plastometer.getDefaultExpType().getGraphicFactory().getExperimentTabs(instance).getGraphic();
            TabPane tabPane = (TabPane) tabs.lookup("#tabPane");
            // The export tab is the fourth of four, hence index 3.
            assertEquals(4, tabPane.getTabs().size());
            Node export = tabPane.getTabs().get(3).getContent();
            ((TextField) export.lookup("#edtPath")).setText(folder.toString());
            ((CheckBox) export.lookup("#cbCSV")).setSelected(true);
            ((CheckBox) export.lookup("#cbPDF")).setSelected(true);
            // The export button has no id lookup here and is found by its visible label.
            export.lookupAll(".button").stream().map(b -> (Button) b).filter(b -> b.getText().equals("Exportovat"))
                    .findFirst().get().fire();
            return ((TextField) export.lookup("#edtFileName")).getText();
        });
        // The proposed file name is the sample name, an underscore and the instance id.
        assertEquals("Uhlí_" + instance.getId(), name);

        // Times are written as h:mm:ss from the row millis (1000 ms becomes 0:00:01), temperatures
        // as doubles and counts as integers. Every line ends with ';' and the file ends with an
        // empty line.
        String rows = "Cas,Teplota,ddpm,ddtotal;\n0:00:01,400.0,0,0;\n0:00:02,410.0,1,2;\n0:00:03,420.0,2,4;\n\n";
        assertEquals(rows, Files.readString(folder.resolve(name + ".txt")));
        assertEquals(rows, Files.readString(folder.resolve(name + ".csv")));

        try (PDDocument pdf = PDDocument.load(new File(folder.toFile(), name + ".pdf"))) {
            // The protocol spans two pages.
            assertEquals(2, pdf.getNumberOfPages());
            String text = new PDFTextStripper().getText(pdf);
            // The results line follows from the rows by norm: 410.0 is where ddpm first leaves 0,
            // 420.0 holds the peak ddpm 2 and is also the last row, and 2 and 4 are the highest
            // ddpm and the final ddtotal.
            for (String expected : Arrays.asList("Protokol mereni plasticnosti", "Zkusebna uhli", "Cerne uhli z dolu\nHlubina 3",
                    "410.0 C 420.0 C 420.0 C 2 4", "Mereni c. 1")) {
                // The failure message carries the whole extracted text, so a mismatch shows what
                // the PDF held instead.
                assertTrue(text.contains(expected), expected + " in\n" + text);
            }
        }
    }
}
