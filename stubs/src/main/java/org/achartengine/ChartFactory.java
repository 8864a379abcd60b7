/*
 * Stand-in for AChartEngine, which no registry here serves: builds the Intent that opens a chart.
 */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    public static final String DATASET = "dataset";
    public static final String RENDERER = "renderer";
    public static final String TITLE = "title";

    /**
     * No check that dataset and renderer are non-null with equal series counts, unlike
     * AChartEngine, which throws IllegalArgumentException.
     */
    public static Intent getLineChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String activityTitle) {
        Intent intent = new Intent(context, GraphicalActivity.class);
        intent.putExtra(DATASET, dataset);
        intent.putExtra(RENDERER, renderer);
        intent.putExtra(TITLE, activityTitle);
        return intent;
    }
}
