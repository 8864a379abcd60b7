/*
 * Stand-in for AChartEngine, which no registry here serves: the chart's titles and axis bounds.
 * It draws nothing, so the look (series renderers, colours, labels, grid, zoom buttons) is accepted
 * and not kept.
 */
package org.achartengine.renderer;

import java.io.Serializable;

public class XYMultipleSeriesRenderer implements Serializable {
    private String chartTitle = "";
    private String xTitle = "";
    private String yTitle = "";
    /**
     * All four bounds default to 0 here, whereas AChartEngine starts them unset and fits the axes
     * to the data.
     */
    private double xAxisMin;
    private double xAxisMax;
    private double yAxisMin;
    private double yAxisMax;

    /**
     * The renderer is dropped here; AChartEngine keeps it in a list, one per series.
     */
    public void addSeriesRenderer(XYSeriesRenderer renderer) {
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public String getXTitle() {
        return xTitle;
    }

    public void setXTitle(String xTitle) {
        this.xTitle = xTitle;
    }

    public String getYTitle() {
        return yTitle;
    }

    public void setYTitle(String yTitle) {
        this.yTitle = yTitle;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double xAxisMin) {
        this.xAxisMin = xAxisMin;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double xAxisMax) {
        this.xAxisMax = xAxisMax;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public void setAxesColor(int axesColor) {
    }

    public void setLabelsColor(int labelsColor) {
    }

    public void setXLabels(int xLabels) {
    }

    public void setYLabels(int yLabels) {
    }

    public void setShowGrid(boolean showGrid) {
    }

    public void setZoomButtonsVisible(boolean zoomButtonsVisible) {
    }
}
