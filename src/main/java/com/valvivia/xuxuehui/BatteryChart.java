/*
 * Builds an Android intent that shows battery voltage readings from a charge log and a discharge
 * log on external storage as a two-line chart. execute reads both logs through getVoltageArray and
 * uses each reading's position as its x value. It then styles the two series and passes the
 * dataset and renderer to ChartFactory.
 */
package com.valvivia.xuxuehui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class  BatteryChart extends AbstractDemoChart{

    @Override
    public Intent execute(Context context) {
        String[] titles = new String[] { "Charge", "DisCharge" };

        List<double[]> x = new ArrayList<double[]>();
        List<double[]> values = new ArrayList<double[]>();

        double[] chargeVoltage = getVoltageArray(new File("/mnt/sdcard/charge.log"));

        double[] disChargeVoltageTemp = getVoltageArray(new File("/mnt/sdcard/discharge.log"));
        // This reversed copy turns [a,b,c] into [c,b,a]; it feeds only the axis bounds and the x
        // count, while the discharge series added to values keeps file order.
        double[] disChargeVoltage = new double[disChargeVoltageTemp.length];

        for (int i = 0; i < disChargeVoltage.length; i++)
            disChargeVoltage[i] = disChargeVoltageTemp[disChargeVoltage.length-1 - i];

        values.add(chargeVoltage);
        values.add(disChargeVoltageTemp);

        double[] chargeX = new double[chargeVoltage.length];
        for (int i = 0; i < chargeVoltage.length; i++)
            chargeX[i] = i;
        x.add(chargeX);

        double[] disChargeX = new double[disChargeVoltage.length];
        for (int i = 0; i < disChargeVoltage.length; i++)
            disChargeX[i] = i;
        x.add(disChargeX);

        // Colors and styles pair with titles by index, so charge is drawn as blue circles and
        // discharge as green diamonds.
        int[] colors = new int[] { Color.BLUE,  Color.GREEN };
        PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND };
        XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
        // Both logs must hold at least one line, or indexing [0] throws. Y bounds use only
        // endpoint readings, e.g. charge first 3600 and discharge last 3500 give minimum 3500.
        setChartSettings(renderer, "Battery data", "Time","voltage",1,
                Math.max(x.get(0).length, x.get(1).length),
                Math.min(chargeVoltage[0], disChargeVoltage[0]),
                Math.max(chargeVoltage[chargeVoltage.length-1], disChargeVoltage[disChargeVoltage.length-1]), Color.LTGRAY,
                Color.LTGRAY);
        renderer.setXLabels(12);
        renderer.setYLabels(10);
        renderer.setShowGrid(true);
        renderer.setZoomButtonsVisible(true);
        XYMultipleSeriesDataset dataset = buildDataset(titles, x, values);
        // The caller must start the returned intent to open the chart screen.
        Intent intent = ChartFactory.getLineChartIntent(context, dataset, renderer, "Battery Data");
        return intent;
    }

    /**
     * Returns one value per log line, in file order, converted to double for the chart dataset.
     */
    private double[] getVoltageArray(File file)
    {
        List<Integer> voltByteList = new ArrayList<Integer>();

        LineNumberReader reader = null;
        try
        {
            FileReader fileReader = new FileReader(file);
            reader = new LineNumberReader(fileReader);

            String nextLine = reader.readLine();

            while (nextLine != null)
            {
                String tempStrs[] = nextLine.split(",");
                // Takes the second comma field and parses the text after its first '=', so
                // "t,v=3712" yields 3712; a line without that shape throws and ends the read.
                int voltbyte = Integer.valueOf(tempStrs[1].split("=")[1]);

                voltByteList.add(voltbyte);
                nextLine = reader.readLine();
            }
        }catch (Exception e)
        {
            // On any failure the readings parsed so far are still returned; a missing file yields
            // an empty array.
            e.printStackTrace();
        }finally
        {
            try
            {
                // reader stays null if the file could not be opened, and the resulting exception
                // is swallowed here.
                reader.close();
            }catch (Exception e)
            {
            }
        }

        double[] doubleData = new double[voltByteList.size()];
        for (int i = 0;i < voltByteList.size(); i++)
        {
            doubleData[i] = voltByteList.get(i);
        }
        return doubleData;
    }
}
