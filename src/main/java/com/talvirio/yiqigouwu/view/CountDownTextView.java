package com.talvirio.yiqigouwu.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvirio.yiqigouwu.util.DateCalendar;

import java.util.Date;

public class CountDownTextView extends TextView {
    
	private long m_millSeconds;
	private int m_inteval;
	private Date m_futureDate;
	public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 m_millSeconds = 0;
	}

	public CountDownTextView(Context context, AttributeSet attrs ) {
		super(context, attrs);
		 m_millSeconds=0;
	}

	public CountDownTextView(Context context) {
		super(context);
		 m_millSeconds = 0;
	}
	
	
	/**
	 * The handler belongs to the thread that builds the view, so the runnable's setText calls run
	 * on that looper.
	 */
	Handler handler=new Handler();      
	 // 按间隔刷新剩余时间的显示
	 Runnable runnable=new Runnable() {          
       @Override      
       public void run() {        
       	 long remainMillSeconds = DateCalendar.getBetweenMilTimes(m_futureDate,null);
		 String[] dateArr = DateCalendar.getMillsecondString(remainMillSeconds,"HH-mm-ss-SS").split("-");
		 setText(DateCalendar.getMillsecondString(remainMillSeconds,dateArr[0]+"时"+dateArr[1]+"分"+dateArr[2]+"秒"));
		 
		 // The runnable reposts itself, so the text refreshes every m_inteval ms while the view is
		 // attached. Each startTimer call adds one more such loop.
		 handler.postDelayed(this, m_inteval);      
       }      
  };
  
   
  public void startTimer(String futureDateString,int inteval){
	  m_inteval = inteval;
	 	 
		try {
			m_futureDate = DateCalendar.parseDate(futureDateString,null);
			// The first refresh comes one interval after the start. If parsing fails, no loop is
			// started.
			handler.postDelayed(runnable, inteval);// 启动runnable
		} catch (Exception e) {
			e.printStackTrace();
		}
	 
  }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A started timer that detach stopped goes on once the view is shown again.
		if (m_futureDate != null) {
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, m_inteval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}
}
