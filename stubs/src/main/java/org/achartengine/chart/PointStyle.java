/*
 * Stand-in for AChartEngine, which no registry here serves: the point styles the project names.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE, DIAMOND
}
