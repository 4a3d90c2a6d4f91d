/*
 * Keeps a four-series line chart of temperatures over time. checkGraphSeries ensures the sample,
 * inner crucible, outer crucible and set-point series exist in that order. addDataRow and repaint
 * rely on that order by index 0 to 3. Both also move the time axis range through TimeAxisUtils
 * before adding points.
 */
package cz.dorvaria.marklar.pardWeight.tabs;

import cz.dorvaria.marklar.fxcommon.chart.timeAxis.TimeAxisUtils;
import cz.dorvaria.marklar.pardWeight.dataService.PardWeightDataRow;

import java.util.List;

import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;

public class PardWeightGraphUtils {
	
	/**
	 * One series per plotted temperature; the indices 0 to 3 used below depend on this count.
	 */
	private static final int NUM_GRAPH_SERIES = 4;

	public static void checkGraphSeries(LineChart<Number, Number> graphMain) {	
		// Only the count is checked, so a chart that already holds four series is left as it is,
		// with its existing points.
		if(graphMain.getData().size() == NUM_GRAPH_SERIES)
			return;
		
		// Any other count, including zero, drops all series and rebuilds the four in the fixed
		// index order.
		graphMain.getData().clear();
		
		XYChart.Series<Number, Number>  series = new XYChart.Series<Number, Number>();
		series.setName("Teplota vzorku");
		graphMain.getData().add(series);
		series = new XYChart.Series<Number, Number>();
		series.setName("Teplota uvnitr");
		graphMain.getData().add(series);
		series = new XYChart.Series<Number, Number>();
		series.setName("Teplota vne");
		graphMain.getData().add(series);
		series = new XYChart.Series<Number, Number>();
		series.setName("Teplota zadana");
		graphMain.getData().add(series);
	}
	
	public static void addDataRow(LineChart<Number, Number> graphMain, PardWeightDataRow data) {
		checkGraphSeries(graphMain);
		// The axis range follows the time of the incoming row, before its points are appended to
		// each series.
		TimeAxisUtils.setAxisRange((NumberAxis)graphMain.getXAxis(), data.getTime());
		graphMain.getData().get(0).getData().add(new XYChart.Data<Number, Number>(data.getTime(), data.getTempSample()));
		graphMain.getData().get(1).getData().add(new XYChart.Data<Number, Number>(data.getTime(), data.getTempCrucibleInner()));
		graphMain.getData().get(2).getData().add(new XYChart.Data<Number, Number>(data.getTime(), data.getTempCrucibleOuter()));
		graphMain.getData().get(3).getData().add(new XYChart.Data<Number, Number>(data.getTime(), data.getTempSetPoint()));
	}
	
	public static void repaint(LineChart<Number, Number> graphMain, List<PardWeightDataRow> dataRows) {
		// Clearing first makes checkGraphSeries always rebuild empty series, so the chart holds
		// only the given rows. The list must not be empty, since the axis range is taken from its
		// last element.
		graphMain.getData().clear();
		checkGraphSeries(graphMain);
		
		/**
		 * Set time axis
		 */
		TimeAxisUtils.setAxisRange((NumberAxis)graphMain.getXAxis(), dataRows.get(dataRows.size() - 1).getTime());

		/**
		 * Go through them
		 */
		for(PardWeightDataRow pwDataRow : dataRows){
			// Each row adds one point, at the same time value, to each of the four series.
			graphMain.getData().get(0).getData().add(new XYChart.Data<Number, Number>(pwDataRow.getTime(), pwDataRow.getTempSample()));
			graphMain.getData().get(1).getData().add(new XYChart.Data<Number, Number>(pwDataRow.getTime(), pwDataRow.getTempCrucibleInner()));
			graphMain.getData().get(2).getData().add(new XYChart.Data<Number, Number>(pwDataRow.getTime(), pwDataRow.getTempCrucibleOuter()));
			graphMain.getData().get(3).getData().add(new XYChart.Data<Number, Number>(pwDataRow.getTime(), pwDataRow.getTempSetPoint()));
		}
	}
	
}
