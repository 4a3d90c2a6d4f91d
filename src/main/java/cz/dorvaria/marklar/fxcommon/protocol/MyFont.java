/*
 * Names the two fonts of the PDF protocol, regular and bold Helvetica from PDFBox's standard Type
 * 1 set.
 */
package cz.dorvaria.marklar.fxcommon.protocol;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Pisma protokolu v PDF
 */
public class MyFont {

	public static final PDFont FONT = PDType1Font.HELVETICA;
	public static final PDFont FONT_BOLD = PDType1Font.HELVETICA_BOLD;
}
