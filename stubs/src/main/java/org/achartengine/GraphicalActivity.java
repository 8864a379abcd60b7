/*
 * Stand-in for AChartEngine's chart screen, which no registry here serves. It draws no chart: it
 * shows the chart's titles, the axis titles and bounds, and each series' points as text.
 */
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null title is set as is here, while AChartEngine's activity then requests a window
        // without a title.
        setTitle(getIntent().getStringExtra(ChartFactory.TITLE));
        XYMultipleSeriesDataset dataset =
                (XYMultipleSeriesDataset) getIntent().getSerializableExtra(ChartFactory.DATASET);
        XYMultipleSeriesRenderer renderer =
                (XYMultipleSeriesRenderer) getIntent().getSerializableExtra(ChartFactory.RENDERER);
        StringBuilder text = new StringBuilder(renderer.getChartTitle()).append('\n');
        text.append(renderer.getXTitle()).append(": ").append(renderer.getXAxisMin())
                .append(" .. ").append(renderer.getXAxisMax()).append('\n');
        text.append(renderer.getYTitle()).append(": ").append(renderer.getYAxisMin())
                .append(" .. ").append(renderer.getYAxisMax()).append('\n');
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries series = dataset.getSeriesAt(i);
            text.append(series.getTitle()).append(':');
            for (int j = 0; j < series.getItemCount(); j++)
                text.append(" (").append(series.getX(j)).append(", ").append(series.getY(j)).append(')');
            text.append('\n');
        }
        TextView view = new TextView(this);
        view.setText(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }
}
