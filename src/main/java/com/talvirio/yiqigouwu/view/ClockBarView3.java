/*
 * Shows a ring chart whose arc and caption come from setPercentage, which rebuilds a single
 * PieData slice and a step caption. chartRender then hands both to the CircleChart with fixed
 * colours and radii. Each constructor loads placeholder values of 10 percent, 0 steps and 10
 * coins.
 */
package com.talvirio.yiqigouwu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.talvirio.yiqigouwu.util.Pub;

import java.util.LinkedList;

import org.xclcharts.chart.CircleChart;
import org.xclcharts.chart.PieData;

public class ClockBarView3 extends DemoView {

	private String TAG = "ClockBarView3";
	private CircleChart chart = new CircleChart();

	// 图的数据源
	private LinkedList<PieData> mlPieData = new LinkedList<PieData>();

	public ClockBarView3(Context context) {
		super(context);
		// setPercentage already ends in chartRender, so the chart is configured twice here.
		setPercentage(10, 0,10);
		chartRender();
	}

	public ClockBarView3(Context context, AttributeSet attrs){
		super(context, attrs);
		setPercentage(10,0,10);
		chartRender();
	}

	public ClockBarView3(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setPercentage(10,0,10);
		chartRender();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 设置绘图区大小
		chart.setChartRange(w, h);
	}

	public void chartRender() {
		try {
			chart.setAttributeInfo(mDataInfo); 
			
			chart.setDataSource(mlPieData);
			chart.getBgCirclePaint().setColor(Color.rgb(255, 255, 255));
			chart.getFillCirclePaint().setColor(Color.rgb(47, 199, 140 ));
			
			
			chart.getDataInfoPaint().setColor( Color.rgb(243, 75, 125) );
			chart.setORadius(0.8f);
			chart.setIRadius(0.8f);
			
	        
			// Scales the text to screen density, e.g. 20 × 2.0 = 40 px.
			chart.getDataInfoPaint().setTextSize(20f * Pub.getScreenDensity(getContext()));
	        chart.ShowCap();

		} catch (Exception e) {
			
		}
	}
	private String mDataInfo = "";
	public void setPercentage(int per,int steps,int todayCoins) {

		mlPieData.clear();		
		int rgb = Color.rgb(243, 75, 125);
			
		mDataInfo = "今天" +String.valueOf(steps) + "步";
		// Integer division: 5000 steps × 30 coins = 150000, and 150000 / 10000 = 15; any product
		// under 10000 shows 0.
		mlPieData.add(new PieData("获得"+(steps * todayCoins)/10000+"金豆", per, rgb));
		
		chartRender();		

	}

	@Override
	public void render(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			// valueOf turns a null message into "null" instead of throwing.
			Log.d("sensor", String.valueOf(e.getMessage()));
		}
	}
}
