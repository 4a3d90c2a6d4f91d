/*
 * Draws a plastometer run as a JavaFX line chart of ddpm against temperature, with up to three
 * peak markers. createGraph builds the chart once with a fixed linear x axis and a y axis whose
 * type is read from PlastGraphSettings at that moment. repaint takes the x range, the data rows
 * and the peaks from the settings and data services, then feeds each row through addDataRow, which
 * adds the point and resizes the y axis. Tiny charts plot fewer rows and use wider tick spacing.
 */
package cz.dorvaria.marklar.plastometer.graphic.graphUtils;

import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.fxcommon.graph.LogarithmicAxis;
import cz.dorvaria.marklar.plastometer.dataService.PlastDataRow;
import cz.dorvaria.marklar.plastometer.dataService.PlastExpInstanceDataService;
import cz.dorvaria.marklar.plastometer.settings.PlastExpInstanceSettingsService;

import java.util.List;

import javafx.scene.chart.Axis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.AnchorPane;

public class PlastGraph {
	
	/**
	 * Series 0 holds the measured rows and series 1 holds the peak markers.
	 */
	private static final int NUM_GRAPH_SERIES = 2;
	
	/**
	 * setYAxisRange reads these three tables at the same index: the upper bound of the scaled
	 * range, its tick unit and its minor tick count.
	 */
	private static final double[] CUTTOFFS = { 10, 12, 14, 16, 18, 20, 25, 30, 35, 40, 45, 50, 60, 70, 80, 90, 100 };
	private static final double[] TICK_UNITS = { 1, 2, 2, 2, 2, 2, 5, 5, 5, 5, 5, 5, 10, 10, 10, 10, 10 };
	private static final int[] MINOR_TICK_COUNT = { 5, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
	private static final double YMAX_INIT = 10;
	
	private static final int HOW_MANY_TO_SKIP_WHEN_DRAWING_TINY = 5;
	
	private AnchorPane pane;
	private LineChart<Number, Number> chart;
	private boolean isTiny;
	
	/**
	 * The largest y value the axis is sized for. In default y mode it only grows as rows arrive,
	 * and repaint resets it.
	 */
	private double yMax = YMAX_INIT;
	
	public PlastGraph(AnchorPane pane, boolean isTiny) {
		this.pane = pane;
		this.isTiny = isTiny;
		this.createGraph();
		AnchorPaneHelper.insertNodeToContent(chart, pane);
	}
	
	public PlastGraph(boolean isTiny) {
		this.pane = null;
		this.isTiny = isTiny;
		this.createGraph();
	}
	
	private void clearGraphSeries() {
		this.chart.getData().clear();;
	}
	/**
	 * Any count other than two, including the empty list left by clearGraphSeries, is replaced by
	 * two empty series, so get(0) and get(1) find a series afterwards.
	 */
	private void checkGraphSeries() {
		if (this.chart.getData().size() == NUM_GRAPH_SERIES) {
			return;
		} else {
			clearGraphSeries();
			// add new series
			XYChart.Series<Number, Number> series1 = new XYChart.Series<Number, Number>();
			XYChart.Series<Number, Number> series2 = new XYChart.Series<Number, Number>();
			this.chart.getData().add(series1);
			this.chart.getData().add(series2);
		}
	}
	
	public void addDataRow(PlastDataRow data) {
		this.checkGraphSeries();
		this.chart.getData().get(0).getData().add(new XYChart.Data<Number, Number>(data.getTemp(), data.getDdpm()));
		
		// In default mode the bound follows the largest ddpm seen so far, starting from 10;
		// otherwise every row uses the fixed maximum from the settings.
		if (PlastGraphSettings.isYDefault()) {
			if (data.getDdpm() > yMax) {
				yMax = data.getDdpm();
			}
		} else {
			yMax = PlastGraphSettings.getYMax();
		}
		
		setYAxisRange(chart.getYAxis(), yMax);
	}
	
	public void repaint(PlastExpInstanceSettingsService instanceSS, PlastExpInstanceDataService dataService) {
		// get values
		double xMin = PlastGraphSettings.getXMin(instanceSS);
		double xMax = PlastGraphSettings.getXMax(instanceSS);
		// In default mode this resets the bound to 10, so it grows again only to the new data's
		// peak.
		yMax = PlastGraphSettings.getYMax();
		
		List<PlastDataRow> dataRows = dataService.getDataRows();
		double t1 = dataService.getT1();
		double t2 = dataService.getT2();
		double t3 = dataService.getT3();
		double ddMax = dataService.getDdMax();
		
		clearGraphSeries();
		this.checkGraphSeries();
		
		setXAxisRange(this.chart.getXAxis(), xMin, xMax);
		
		// With no rows, only the x range changes and the y axis keeps its previous bounds.
		if (dataRows == null || dataRows.isEmpty()) {
			return;
		}
		
		// Plots rows 0, 5, 10 and so on.
		if (isTiny) {
			int counter = 0;
			for (PlastDataRow dr : dataRows) {
				if (counter%HOW_MANY_TO_SKIP_WHEN_DRAWING_TINY == 0) {
					this.addDataRow(dr);
				}
				counter++;
			}
		} else {
			for (PlastDataRow dr : dataRows) {
				this.addDataRow(dr);
			}
		}
		
		// draw the peaks
		if (t1 > 0.0)
			this.chart.getData().get(1).getData().add(new XYChart.Data<Number, Number>(t1, 1.0));
		// A peak time of zero or less counts as absent; t2 is drawn at ddMax, while t1 and t3 sit
		// at 1.0.
		if (t2 > 0.0)
			this.chart.getData().get(1).getData().add(new XYChart.Data<Number, Number>(t2, ddMax));
		if (t3 > 0.0)
			this.chart.getData().get(1).getData().add(new XYChart.Data<Number, Number>(t3, 1.0));
		
	}
	
	private void setYAxisRange(Axis<Number> axis, double max) {
		
		double lowerBound = 0.0;
		if (axis instanceof LogarithmicAxis) {
			lowerBound = 1.0;
		}
		
		// find the right tick unit to balance between big volumes and small
		int divisor = 1;
		int pos = 0;
		// For example, 350 is divided down to 35 with divisor 10, and bracket 40 gives upper bound
		// 400 and tick 50; 10.5 gives bound 12 and tick 2; a max of 10 or less keeps bracket 0 and
		// bound 10.
		if (max > 10.0) {
			// shorten the value
			while (max > 100) {
				max = max / 10;
				divisor = divisor * 10;
			}
			// find the bracket
			pos = CUTTOFFS.length - 1;
			// The last entry is the fallback for scaled values from 90 to 100.
			for (int i = 0; i < CUTTOFFS.length - 1; i++) {
				if (CUTTOFFS[i] > max) {
					pos = i;
					break;
				}
			}
		}
		
		double upperBound = CUTTOFFS[pos] * divisor;
		double tickUnit = TICK_UNITS[pos] * divisor;
		if (isTiny)
			tickUnit = tickUnit * 2;
		
		int minorTickCount = MINOR_TICK_COUNT[pos];
		
		// The cast follows the axis the chart was created with, whatever isYLog says now.
		if (axis instanceof LogarithmicAxis) {
			// A logarithmic axis gets no tick unit, so the tiny doubling only affects the linear
			// branch.
			LogarithmicAxis logAxis = ((LogarithmicAxis) axis);
			logAxis.setLowerBound(lowerBound);
			logAxis.setUpperBound(upperBound);
			logAxis.setMinorTickCount(minorTickCount);
		} else {
			NumberAxis numAxis = ((NumberAxis) axis);
			numAxis.setLowerBound(lowerBound);
			numAxis.setUpperBound(upperBound);
			numAxis.setTickUnit(tickUnit);
			numAxis.setMinorTickCount(minorTickCount);
		}
	}
	
	private void setXAxisRange(Axis<Number> axis, double min, double max) {
		NumberAxis numAxis = ((NumberAxis) axis);
		numAxis.setLowerBound(min);
		numAxis.setUpperBound(max);
		
		if (isTiny)
			numAxis.setTickUnit(50.0);
		else
			numAxis.setTickUnit(10.0);
		
		numAxis.setMinorTickCount(5);
	}
	
	private void createGraph() {
		// creating the x axis
		NumberAxis xAxis = new NumberAxis();
		xAxis.setAnimated(false);
		xAxis.setAutoRanging(false);
		
		// creating the y axis
		if (PlastGraphSettings.isYLog()) {
			LogarithmicAxis yAxis = new LogarithmicAxis();
			yAxis.setAnimated(false);
			yAxis.setAutoRanging(false);
			yAxis.setLowerBound(1.0);
			yAxis.setUpperBound(YMAX_INIT);
			yMax = YMAX_INIT;
			
			chart = new LineChart<Number, Number>(xAxis, yAxis);
		} else {
			NumberAxis yAxis = new NumberAxis();
			yAxis.setAnimated(false);
			yAxis.setAutoRanging(false);
			yAxis.setLowerBound(0.0);
			yAxis.setUpperBound(YMAX_INIT);
			yMax = YMAX_INIT;
			
			chart = new LineChart<Number, Number>(xAxis, yAxis);
		}
		
		chart.setAnimated(false);
		chart.setLegendVisible(false);
		chart.setCreateSymbols(true);
		checkGraphSeries();
		
		// add css
		chart.getStylesheets().add(this.getClass().getResource("chart-style.css").toExternalForm());
		
		if (pane != null) {
			AnchorPaneHelper.insertNodeToContent(chart, pane);
		}
	}
	
	public LineChart<Number, Number> getChart() {
		return this.chart;
	}
	
}
