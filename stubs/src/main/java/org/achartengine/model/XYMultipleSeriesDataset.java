/*
 * Stand-in for AChartEngine, which no registry here serves: the series a chart shows.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {
    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries item) {
        series.add(item);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
