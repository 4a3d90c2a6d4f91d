package cz.dorvaria.marklar.plastometer.export;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.export.ExperimentExportService;
import cz.dorvaria.marklar.plastometer.dataService.PlastDataRow;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.export.protocol.PlastPDFCreator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Writes the measured rows of every instance, one table per instance; the PDF is the protocol made
 * by PlastPDFCreator.
 */
public class PlastExportService extends ExperimentExportService {

	public PlastExportService(List<ExperimentInstance> expInstances) {
		super(expInstances);
	}

	@Override
	public void exportAsTXT(String fullFileName) throws IOException {
		writeRows(fullFileName + ".txt");
	}

	@Override
	public void exportAsCSV(String fullFileName) throws IOException {
		writeRows(fullFileName + ".csv");
	}

	@Override
	public void exportAsPDF(String fullFileName) throws IOException {
		new PlastPDFCreator(expInstances, fullFileName).createPDF();
	}

	/**
	 * Same layout as the PardWeight export: a header per instance, values separated by commas,
	 * each line ending with ";" and an empty line after each instance.
	 */
	private void writeRows(String fileName) throws IOException {
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(fileName))) {
			for (ExperimentInstance expInstance : expInstances) {
				bw.write("Cas,Teplota,ddpm,ddtotal;");
				bw.newLine();

				for (PlastDataRow dataRow : new PlastExpInstanceDataService(expInstance).getDataRows()) {
					bw.write(dataRow.getTimeString() + "," + dataRow.getTempString() + ","
							+ dataRow.getDdpmString() + "," + dataRow.getDdtotalString() + ";");
					bw.newLine();
				}

				bw.newLine();
			}
		}
	}
}
