/*
 * Stand-in for AChartEngine, which no registry here serves: how one series is drawn. The stand-in
 * draws nothing, so the colour and point style are accepted and not kept.
 */
package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer implements Serializable {

    public void setColor(int color) {
    }

    public void setPointStyle(PointStyle pointStyle) {
    }
}
