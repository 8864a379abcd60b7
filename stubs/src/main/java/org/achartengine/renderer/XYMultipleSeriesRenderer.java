/*
 * Stand-in for AChartEngine, which no registry here serves: the chart's titles, axis bounds and
 * look, with one XYSeriesRenderer per series.
 */
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer implements Serializable {
    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private String chartTitle = "";
    private String xTitle = "";
    private String yTitle = "";
    private double xAxisMin;
    private double xAxisMax;
    private double yAxisMin;
    private double yAxisMax;
    private int axesColor;
    private int labelsColor;
    private int xLabels;
    private int yLabels;
    private boolean showGrid;
    private boolean zoomButtonsVisible;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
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
        this.axesColor = axesColor;
    }

    public void setLabelsColor(int labelsColor) {
        this.labelsColor = labelsColor;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setZoomButtonsVisible(boolean zoomButtonsVisible) {
        this.zoomButtonsVisible = zoomButtonsVisible;
    }
}
