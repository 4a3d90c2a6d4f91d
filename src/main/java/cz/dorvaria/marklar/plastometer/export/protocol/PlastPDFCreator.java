package cz.dorvaria.marklar.plastometer.export.protocol;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.helpers.DecimalHelper;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.fxcommon.protocol.MyFont;
import cz.dorvaria.marklar.fxcommon.protocol.TblRow;
import cz.dorvaria.marklar.plastometer.calculator.PlastMeanCalculator;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.settings.PlastExpTypeSettingsService;

import java.awt.Color;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Export data to PDF file and image of loaded experiments
 */
public class PlastPDFCreator {

	/**
	 * One PDF holds a summary page followed by one graph page per instance, in list order.
	 */
	private List<ExperimentInstance> expInstances;

	private String fullFileName;
	private PlastExpTypeSettingsService expTypeSS;
	private Sample sample;
	private float pageWidth;
	private float pageHeight;
	/**
	 * Distance already used below the top margin. Helpers draw at y = pageHeight - topMargin -
	 * vertPos because the PDF origin is at the bottom-left. This field is shared mutable state, so
	 * one creator must not build two documents at once.
	 */
	private float vertPos;

	private final float leftMargin = 30;
	private final float topMargin = 30;
	private final float rightMargin = 30;
	private final float lineHeight = 20;
	private final float fontSize = 12;
	private final float tabIndent = 50;

	/**
	 * Settings and sample come from the first instance only, so every instance is expected to
	 * belong to that sample. With a null or empty list both stay null, and createPDF then fails on
	 * the first page. A non-empty list is required.
	 */
	public PlastPDFCreator(List<ExperimentInstance> expInstances, String fullFileName) {
		this.expInstances = expInstances;
		this.fullFileName = fullFileName;

		if (expInstances != null && expInstances.size() > 0) {
			expTypeSS = (PlastExpTypeSettingsService) expInstances.get(0).getExperimentType()
					.getExpDefaultSettingsService();
			sample = expInstances.get(0).getSample();

		}
	}

	/**
	 * Create PDF file and screenshots of loaded experiments
	 * @throws IOException
	 */
	public void createPDF() throws IOException {
		// fullFileName carries no extension. The PDF and the per-measurement PNGs
		// (fullFileName_N.png) are written next to each other, and the PNGs remain afterwards.
		String pdfFileName = fullFileName + ".pdf";

		PDDocument document = new PDDocument();
		createFirstPage(document);

		// Numbering starts at 1 and matches the row numbers on the first page and the image file
		// names.
		int counter = 0;
		for (ExperimentInstance expInstance : expInstances) {
			counter++;
			createGraphPage(document, expInstance, counter);
		}

		document.save(pdfFileName);
		document.close();
	}

	/**
	 * Create one page of PDF file with one screenshot of measurement
	 * @param document : PDF document for creation
	 * @param expInstance : experiment used for create PDF
	 * @param counter : pointer numbering measurements
	 * @throws IOException
	 */
	private void createGraphPage(PDDocument document, ExperimentInstance expInstance, int counter) throws IOException {
		PDPage page = new PDPage();
		// The page size is stored in fields because every print helper positions text from it.
		pageWidth = page.getMediaBox().getWidth();
		pageHeight = page.getMediaBox().getHeight();

		document.addPage(page);
		PDPageContentStream stream = new PDPageContentStream(document, page);

		PlastExpInstanceDataService dataService = (PlastExpInstanceDataService) expInstance.getDataService();

		// print basic data
		vertPos = topMargin;
		printTwoColls(stream, I18n.getGraphicsBundle().getString("measurementNumber"), Integer.toString(counter));
		vertPos += lineHeight;
		printTwoColls(stream, I18n.getGraphicsBundle().getString("t1"), DecimalHelper.toString(dataService.getT1(), 1));
		vertPos += lineHeight;
		printTwoColls(stream, I18n.getGraphicsBundle().getString("t2"), DecimalHelper.toString(dataService.getT2(), 1));
		vertPos += lineHeight;
		printTwoColls(stream, I18n.getGraphicsBundle().getString("t3"), DecimalHelper.toString(dataService.getT3(), 1));
		vertPos += lineHeight;
		printTwoColls(stream, I18n.getGraphicsBundle().getString("ddMax"), Integer.toString(dataService.getDdMax()));
		vertPos += lineHeight;
		printTwoColls(stream, I18n.getGraphicsBundle().getString("ddTotal"), Integer.toString(dataService.getDdCelk()));
		// Closed before the image is made. The second stream opens in APPEND mode, so the text
		// already drawn on this page is kept.
		stream.close();

		// insert image
		String imageName = fullFileName + "_" + counter + ".png";
		PlastGraphImageService imgService = new PlastGraphImageService(expInstance);
		imgService.create(imageName);

		PDImageXObject pdImage = PDImageXObject.createFromFile(imageName, document);
		PDPageContentStream contentStream = new PDPageContentStream(document, page,
				PDPageContentStream.AppendMode.APPEND, true);

		// Fits the image to the printable width. For example, on a 612-point-wide page the
		// 1000-pixel image scales by 552/1000 = 0.552 and is drawn 552 × 386.4 points.
		float scale = (pageWidth - leftMargin - rightMargin) / pdImage.getWidth();

		// The y value is the image's bottom edge, and (pageHeight - height)/2 centres the image
		// vertically.
		contentStream.drawImage(pdImage, leftMargin, (pageHeight - pdImage.getHeight() * scale) / 2,
				pdImage.getWidth() * scale, pdImage.getHeight() * scale);
		contentStream.close();
	}

	/**
	 * Create first page with loaded settings and results of experiments
	 * @param document : PDF document for creation
	 * @throws IOException
	 */
	private void createFirstPage(PDDocument document) throws IOException {
		PDPage page = new PDPage();
		pageWidth = page.getMediaBox().getWidth();
		pageHeight = page.getMediaBox().getHeight();

		document.addPage(page);
		PDPageContentStream stream = new PDPageContentStream(document, page);

		// print basic data
		vertPos = topMargin;
		printTitle(stream, expTypeSS.getProtocolTitle());
		vertPos += lineHeight;

		printSubTitle(stream, expTypeSS.getProtocolSubTitle());
		// topMargin doubles as a larger vertical gap between blocks.
		vertPos += topMargin;
		printTwoColls(stream, I18n.getGraphicsBundle().getString("measurementLog"), Long.toString(sample.getId()));
		vertPos += lineHeight;
		printTwoColls(stream, I18n.getGraphicsBundle().getString("sample"), sample.getName());
		vertPos += lineHeight;
		printTwoColls(stream, I18n.getGraphicsBundle().getString("results"), "");
		vertPos += topMargin;

		// Six columns: row number, three temperatures, ddMax and total dd. Every row added must
		// fill all six so the cells stay aligned.
		TblRow tblRow = new TblRow(6);
		tblRow.add("#", I18n.getGraphicsBundle().getString("t1"), I18n.getGraphicsBundle().getString("t2"),
				I18n.getGraphicsBundle().getString("t3"), I18n.getGraphicsBundle().getString("ddMax"),
				I18n.getGraphicsBundle().getString("ddTotal"));
		printTblRow(stream, tblRow, MyFont.FONT_BOLD);
		printTblUnderscore(stream);

		int counter = 0;
		for (ExperimentInstance expInstance : expInstances) {
			vertPos += lineHeight;
			counter++;
			tblRow.clear();
			tblRow.add(Integer.toString(counter));
			PlastExpInstanceDataService dataService = (PlastExpInstanceDataService) expInstance.getDataService();
			tblRow.add(DecimalHelper.toString(dataService.getT1(), 1) + " C");
			tblRow.add(DecimalHelper.toString(dataService.getT2(), 1) + " C");
			tblRow.add(DecimalHelper.toString(dataService.getT3(), 1) + " C");
			tblRow.add(Integer.toString(dataService.getDdMax()));
			tblRow.add(Integer.toString(dataService.getDdCelk()));
			printTblRow(stream, tblRow);
		}
		printTblUnderscore(stream);
		vertPos += lineHeight;
		PlastMeanCalculator plastCalculator = new PlastMeanCalculator(expInstances);
		tblRow.clear();
		// The empty first cell keeps the summary values under their headers.
		tblRow.add("");
		tblRow.add(plastCalculator.getT1Stat().asString(1, 1) + " C");
		tblRow.add(plastCalculator.getT2Stat().asString(1, 1) + " C");
		tblRow.add(plastCalculator.getT3Stat().asString(1, 1) + " C");
		tblRow.add(plastCalculator.getDdMaxStat().asString(0, 0));
		tblRow.add(plastCalculator.getDdCelkStat().asString(0, 0));
		printTblRow(stream, tblRow, MyFont.FONT_BOLD);

		vertPos += topMargin;
		printTwoColls(stream, I18n.getGraphicsBundle().getString("sampleInfo"), "");
		vertPos += lineHeight;
		// printText advances vertPos by one line per wrapped line.
		printText(stream, normalizeString(sample.getDescription()));

		stream.close();
	}

	/**
	 * Print centered bold big title to page
	 * @param stream : PDPageContentStream for page
	 * @param title : String for printing
	 * @throws IOException
	 */
	private void printTitle(PDPageContentStream stream, String title) throws IOException {
		PDFont font = MyFont.FONT_BOLD;
		float fontSize = 16;
		// PDFBox reports font widths in thousandths of the font size. For example, 500 units at 16
		// pt is 8 points wide.
		float titleWidth = font.getStringWidth(normalizeString(title)) / 1000 * fontSize;

		stream.beginText();
		stream.setFont(font, fontSize);
		stream.moveTextPositionByAmount((pageWidth - titleWidth) / 2, pageHeight - topMargin - vertPos);
		stream.drawString(normalizeString(title));
		stream.endText();
	}

	/**
	 * Print centered bold medium sized title to page
	 * @param stream  : PDPageContentStream for page
	 * @param title : String for printing
	 * @throws IOException
	 */
	private void printSubTitle(PDPageContentStream stream, String title) throws IOException {
		PDFont font = MyFont.FONT_BOLD;
		float fontSize = 14;
		float titleWidth = font.getStringWidth(normalizeString(title)) / 1000 * fontSize;

		stream.beginText();
		stream.setFont(font, fontSize);
		stream.moveTextPositionByAmount((pageWidth - titleWidth) / 2, pageHeight - topMargin - vertPos);
		stream.drawString(normalizeString(title));
		stream.endText();
	}

	/**
	 * Print two strings: first is bold and aligned left, second is no-bold and starts at the middle of the page
	 * @param stream : PDPageContentStream for page
	 * @param leftText : left text (bold font, aligned left)
	 * @param rightText : right text (no-bold font, starts at the middle of the page)
	 * @throws IOException
	 */
	private void printTwoColls(PDPageContentStream stream, String leftText, String rightText) throws IOException {
		stream.beginText();
		stream.setFont(MyFont.FONT_BOLD, fontSize);
		stream.moveTextPositionByAmount(leftMargin, pageHeight - topMargin - vertPos);
		stream.drawString(normalizeString(leftText));
		stream.setFont(MyFont.FONT, fontSize);
		// Text moves are relative to the start of the current line. Shifting by pageWidth/2 -
		// leftMargin from leftMargin puts the second column at the page middle.
		stream.moveTextPositionByAmount(pageWidth / 2 - leftMargin, 0);
		stream.drawString(normalizeString(rightText));
		stream.endText();
	}

	// Wrapper method
	/**
	 * Print tabular row with non-bold font
	 * @param stream : PDPageContentStream for page
	 * @param tblRow : array of strings, which will be printed
	 * @throws IOException
	 */
	private void printTblRow(PDPageContentStream stream, TblRow tblRow) throws IOException {
		printTblRow(stream, tblRow, MyFont.FONT);
	}

	/**
	 * Print tabular row with set font
	 * @param stream : PDPageContentStream for page
	 * @param tblRow : array of strings, which will be printed
	 * @param myFont : font of texts (normal, bold ...)
	 * @throws IOException
	 */
	private void printTblRow(PDPageContentStream stream, TblRow tblRow, PDFont myFont) throws IOException {
		// The row spans the page width minus 40 points, split into one more column than there are
		// cells. With six cells on a 612-point page each column is 572/7 ≈ 81.7 points.
		float colWidth = (pageWidth - 20 - 20) / (tblRow.getSize() + 1);

		stream.beginText();
		stream.setFont(myFont, fontSize);
		stream.moveTextPositionByAmount(tabIndent, pageHeight - topMargin - vertPos + 5); // +5 moves first
																						// line of text up
		for (String s : tblRow.getList()) {
			stream.drawString(normalizeString(s));
			// Each move is relative to the previous cell's start, so text wider than colWidth runs
			// into the next column.
			stream.moveTextPositionByAmount(colWidth, 0);
		}
		stream.endText();
	}

	/**
	 * Print line under table
	 * @param stream : PDPageContentStream for page
	 * @throws IOException
	 */
	private void printTblUnderscore(PDPageContentStream stream) throws IOException {
		stream.setStrokingColor(Color.BLACK);
		float tblLeft = tabIndent;
		// The line ends 40 points in from the right page edge, matching the width used for
		// columns.
		float tblRight = pageWidth - 20 - 20;
		// Drawn 2 points below the current row's baseline.
		float lineVertical = pageHeight - topMargin - vertPos - 2;
		stream.drawLine(tblLeft, lineVertical, tblRight, lineVertical);
	}

	/**
	 * Print long string with linebreaks and non-bold font
	 * @param stream : PDPageContentStream for page
	 * @param text : string to print
	 * @throws IOException
	 */
	private void printText(PDPageContentStream stream, String text) throws IOException {
		// Each line of the text is wrapped on its own: the font has no glyph for a line break.
		List<String> lines = new ArrayList<>();
		for (String paragraph : text.split("\\R")) {
			lines.addAll(breakLongString(paragraph, MyFont.FONT, fontSize));
		}

		stream.beginText();
		stream.setFont(MyFont.FONT, fontSize);
		stream.moveTextPositionByAmount(leftMargin + tabIndent, pageHeight - topMargin - vertPos);
		for (String s : lines) {
			stream.drawString(normalizeString(s));
			// A negative y offset moves down one line. vertPos is kept in step so later content
			// starts below the text.
			stream.moveTextPositionByAmount(0, -lineHeight);
			vertPos += lineHeight;
		}
		stream.endText();
	}

	/**
	 * Method breaks long string on words to matches page size
	 * @param s : string to print
	 * @param pdfFont : PDFont
	 * @param fontSize : float
	 * @return List of strings split on words
	 * @throws IOException
	 */
	private List<String> breakLongString(String s, PDFont pdfFont, float fontSize) throws IOException {
		List<String> lines = new ArrayList<>();
		if (s == null)
			return lines;
		// Text starts at leftMargin + tabIndent, and tabIndent is reserved on both sides.
		float width = pageWidth - leftMargin - rightMargin - tabIndent - tabIndent;
		float size = 0;
		int lastSpace = -1;
		while (s.length() > 0) {
			// Extends the candidate one word at a time. When it gets too wide, it cuts at the last
			// space that fitted. A single word wider than the line becomes a line of its own.
			int spaceIndex = s.indexOf(' ', lastSpace + 1);
			if (spaceIndex < 0)
				spaceIndex = s.length();
			String subString = s.substring(0, spaceIndex);
			size = fontSize * pdfFont.getStringWidth(subString) / 1000;
			if (size > width) {
				if (lastSpace < 0)
					lastSpace = spaceIndex;
				subString = s.substring(0, lastSpace);
				lines.add(subString);
				// trim drops the space at the cut, plus any spaces next to it, before the next
				// line starts.
				s = s.substring(lastSpace).trim();
				lastSpace = -1;
			} else if (spaceIndex == s.length()) {
				lines.add(s);
				s = "";
			} else {
				lastSpace = spaceIndex;
			}
		}

		return lines;
	}

	/**
	 * Replace unwanted characters
	 * @param s : string to replace unwanted characters
	 * @return normalized string
	 */
	private String normalizeString(String s) {
		String resultString;
		if (s == null)
			return "";
		if (s.isEmpty())
			return "";

		// NFD splits an accented letter into its base letter and a combining mark. Removing the
		// marks then leaves the base letter, so "č" becomes "c".
		resultString = Normalizer.normalize(s, Normalizer.Form.NFD);
		resultString = resultString.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");

		return resultString;
	}

}
