/*
 * Writes the measured rows of each given experiment to a text file as comma-separated lines, which
 * it gets from PardWeightDataService. Each experiment becomes a block made of a header line, one
 * line per data row and a blank line. The TXT and CSV exports write the same content and differ
 * only in the file extension.
 */
package cz.dorvaria.marklar.pardWeight.export;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.export.ExperimentExportService;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataRow;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class PardWeightExportService extends ExperimentExportService {

	public PardWeightExportService(List<ExperimentInstance> expInstances) {
		super(expInstances);

	}

	@Override
	public void exportAsTXT(String fullFileName) throws IOException {
		// The extension is appended here, so a name of "run" writes run.txt.
		File file = new File(fullFileName + ".txt");

		if (!file.exists()) {
			file.createNewFile();
		}

		// FileWriter opens in overwrite mode, so an existing file's contents are replaced, not
		// appended to.
		FileWriter fw = new FileWriter(file.getAbsoluteFile());
		BufferedWriter bw = new BufferedWriter(fw);

		for (ExperimentInstance expInstance : expInstances) {
			PardWeightDataService dataService = new PardWeightDataService(expInstance);
			List<PardWeightDataRow> list = dataService.getDataRows();
			String line = "";

			// The header lists the columns in the order the row fields are appended below: time,
			// sample, inner, outer, set point. Every line ends with a semicolon after its last
			// field.
			line = "Cas,Vzorek,Pec_vnitrni,Pec_vnejsi,Zadana;";

			bw.write(line);
			bw.newLine();

			for (PardWeightDataRow dataRow : list) {
				line = "";

				line += dataRow.getTimeString();
				line += ",";

				line += dataRow.getTempSampleString();
				line += ",";

				line += dataRow.getTempCrucibleInnerString();
				line += ",";

				line += dataRow.getTempCrucibleOuterString();
				line += ",";

				line += dataRow.getTempSetPointString();
				line += ";";

				bw.write(line);
				bw.newLine();
			}

			// The blank line separates one experiment's block from the next in the same file.
			bw.newLine();
		}

		// Closing the BufferedWriter flushes its buffer and also closes the underlying FileWriter.
		bw.close();
	}

	@Override
	public void exportAsCSV(String fullFileName) throws IOException {
		// Same output as exportAsTXT except for the .csv extension.
		File file = new File(fullFileName + ".csv");

		if (!file.exists()) {
			file.createNewFile();
		}

		FileWriter fw = new FileWriter(file.getAbsoluteFile());
		BufferedWriter bw = new BufferedWriter(fw);

		for (ExperimentInstance expInstance : expInstances) {
			PardWeightDataService dataService = new PardWeightDataService(expInstance);
			List<PardWeightDataRow> list = dataService.getDataRows();
			String line = "";

			line += "Cas,Vzorek,Pec_vnitrni,Pec_vnejsi,Zadana;";

			bw.write(line);
			bw.newLine();

			for (PardWeightDataRow dataRow : list) {
				line = "";

				line += dataRow.getTimeString();
				line += ",";

				line += dataRow.getTempSampleString();
				line += ",";

				line += dataRow.getTempCrucibleInnerString();
				line += ",";

				line += dataRow.getTempCrucibleOuterString();
				line += ",";

				line += dataRow.getTempSetPointString();
				line += ";";

				bw.write(line);
				bw.newLine();
			}

			bw.newLine();
		}

		bw.close();
	}

	@Override
	public void exportAsPDF(String fullFileName) throws IOException {

	}

}
