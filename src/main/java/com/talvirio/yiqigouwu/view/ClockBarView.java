/*
 * Draws a dial gauge on a DialChart held by the view. Each constructor builds the chart once,
 * onSizeChanged gives it the view's size, and render draws it onto the canvas. A build sets the
 * background, border and pointer, then adds three round axes: an outer tick ring, a three-colour
 * band and an inner labelled ring. setCurrentStatus moves the pointer by clearing the chart and
 * adding the axes again.
 */
package com.talvirio.yiqigouwu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.DialChart;
import org.xclcharts.renderer.axis.RoundAxis;
import org.xclcharts.view.GraphicalView;

public class ClockBarView extends GraphicalView{
	private String TAG = "DialChart05View";
	/**
	 * One chart instance serves every method, so each rebuild edits this same object.
	 */
	private DialChart chart = new DialChart();

	public ClockBarView(Context context) {
		super(context);
		initView();
	}

	public ClockBarView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
	}

	public ClockBarView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initView();
	}

	private void initView()
	{
		
		chartRender();			
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {	  
		 super.onSizeChanged(w, h, oldw, oldh);  
		 //设置对应当前屏的图所占实际屏幕位置尺寸
		 chart.setChartRange(w,h);		
	}
	
	 
	//指针展示的当前的百分比
	private float mPercentage = 0.1f;
	float mP1 = 0.0f;
	float mP2 = 0.0f;
	
	//说明:该例子主要是演示1) 背景色 2)按百分比设置指针 3) 展示多层环，内环与外环都有文字。
    public void chartRender()	
	{
		try
		{					
	        chart.setApplyBackgroundColor(true);
	        chart.setBackgroundColor(Color.rgb(28, 129, 243));
	        chart.showRoundBorder();
	        
	        // Takes mPercentage, so the first build shows the pointer at the default 0.1.
	        chart.getPointer().setPercentage(mPercentage);	        
	        chart.getPointer().setLength(0.6f);
								    
		    //刻度环
		    addAxis();
		    
		    //仪表盘指针
		    addPointer();
		    
		    //外部信息
	        addAttrInfo();
		}
		catch (Exception e) 
		{
			Log.e(TAG, e.toString());
		}
	}
	
	public void addAxis()
	{	
		//外环，每隔五个刻度显示一个标签
		List<String> rlabels =new ArrayList<String>();
        int j = 0;
        // i runs from 0 to 150 in steps of 5, giving 31 ticks; j counts the unlabelled ticks since
        // the last label, so labels fall on 0, 25, 50 and so on up to 150, and every other tick
        // gets "".
        for(int i=0;i<=150;i=i+5){        	        	
        	if( 0 == i || 4 == j){
        		rlabels.add(Integer.toString(i));
        		j = 0;
        	}else{
        		rlabels.add("");
        		j++;
        	}       	       	
        }
        
       
		chart.addOuterTicksAxis(0.7f,rlabels);


        
        //内环
        List<Float> ringPercentage = new ArrayList<Float>();   
        // The three shares add up to 1 so the band covers the whole ring; each share takes the
        // colour at the same position in rcolor.
        ringPercentage.add(0.33f);
        ringPercentage.add(0.33f);
        ringPercentage.add(0.33999997f);	
        
        List<Integer> rcolor = new ArrayList<Integer>();        
        rcolor.add(Color.rgb(133, 206, 130));
        rcolor.add(Color.rgb(252, 210, 9));
        rcolor.add(Color.rgb(229, 63, 56));        
        chart.addStrokeRingAxis(0.7f,0.6f, ringPercentage, rcolor);
        
        
        List<String> rlabels2 =new ArrayList<String>(); 
	       // Gives nine labels, 0MM to 8MM, for the inner ring.
	       for(int i=0;i<=8;i++){        	        	
	       		rlabels2.add(Integer.toString(i) +"MM");
	       }
        // The get(0), get(1) and get(2) lookups below rely on the outer ticks, the band and the
        // inner ticks sitting in the order they are added here.
        chart.addInnerTicksAxis(0.6f,rlabels2);
        ((RoundAxis)chart.getPlotAxis().get(1)).getFillAxisPaint().setColor(Color.rgb( 28, 129, 243 ));
        ((RoundAxis)chart.getPlotAxis().get(0)).hideAxisLine();
        ((RoundAxis)chart.getPlotAxis().get(2)).hideAxisLine();
        ((RoundAxis)chart.getPlotAxis().get(0)).getTickMarksPaint().setColor(Color.YELLOW) ;
        ((RoundAxis)chart.getPlotAxis().get(2)).getTickMarksPaint().setColor(Color.WHITE) ;
        ((RoundAxis)chart.getPlotAxis().get(2)).getTickLabelPaint().setColor(Color.WHITE);
        

	}
	
	
    private void addAttrInfo()
    {    	   	
    	

    }
    
    public void addPointer()
    {
		

    }

    public void setCurrentStatus(float percentage)
    {
    	// Clearing first matters because addAxis adds new axes on every call; without it the old
    	// axes would stay and the index lookups would hit them.
    	chart.clearAll();
    	
    	mPercentage = percentage;
		chart.getPointer().setPercentage(mPercentage);
		
		addAxis();
		
		addPointer();
	
		addAttrInfo();	
    }
	@Override
	public void render(Canvas canvas) {
		try
		{
			// Drawing errors are logged, not thrown, so a failure only skips the chart for this
			// draw.
			chart.render(canvas);	
		}
		catch (Exception e) 
		{
			Log.e(TAG, e.toString());
		}	
	}
    
}
