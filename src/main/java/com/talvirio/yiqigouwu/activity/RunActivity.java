/*
 * Step-counting screen that loads the user's recent daily step history from the server, charts the
 * seven days before today, and shows today's progress toward 10,000 steps along with the coins on
 * offer. initData fetches the list, and fillData fills the views, sets today's count, then
 * registers for the hardware step counter. Each sensor reading turns the counter's running total
 * into a count for today by keeping a baseline. Every rise of more than ten steps since the last
 * upload is encrypted and posted back. The step fields are shared between the network callbacks
 * and the sensor callback, so today's server count must be set before the sensor is registered.
 */
package com.talvirio.yiqigouwu.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvirio.yiqigouwu.R;
import com.talvirio.yiqigouwu.util.DES3Utils;
import com.talvirio.yiqigouwu.util.DateCalendar;
import com.talvirio.yiqigouwu.util.HttpUtil;
import com.talvirio.yiqigouwu.view.ClockBarView3;
import com.talvirio.yiqigouwu.view.ClockBarView4;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunActivity extends AppCompatActivity implements SensorEventListener {

    private ClockBarView3 m_clockView3;

    private ClockBarView4 m_clockView4;

    private TextView m_todayCoinsView;

    /**
     * Counter reading that stands for zero steps today; -1 until it is derived from a sensor
     * event.
     */
    private int m_beginSteps=-1;

    /**
     * Today's count, seeded from the server in fillData and then recomputed from each sensor
     * reading.
     */
    private int m_todaySteps=0;

    /**
     * Count at the last upload; -1 forces an upload on the first sensor event.
     */
    private int m_saveSteps=-1;

    /**
     * Coins offered for 10,000 steps, replaced by the server value.
     */
    private int m_todayCoins=10;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.d("sensor", sensor.getName() + " accuracy changed: " + accuracy);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The step counter reports a running total as a float, truncated to int here.
        int steps = (int) event.values[0];

        // With no count yet, the first reading becomes the baseline and today shows 1. Otherwise a
        // server-seeded count with no baseline sets one so the total continues from it: server 500
        // and reading 12000 give baseline 11500, and a later 12010 gives 510.
        if(m_todaySteps==0){
            m_todaySteps = 1;
            m_beginSteps = steps;
        }else{
            if(m_beginSteps<0){
                m_beginSteps=steps - m_todaySteps;
            }
            m_todaySteps = steps-m_beginSteps;
        }
        // Uploads on the first reading and then whenever the count has grown by more than ten
        // since the last upload, e.g. saved at 500, next at 511; a failed save only shows a toast.
        if(m_saveSteps<0||(m_todaySteps-m_saveSteps)>10) {
            m_saveSteps = m_todaySteps;
            try {
                saveSteps();
            } catch (Exception e) {
                handleError(e.getMessage());
                e.printStackTrace();
            }
        }

       // Fraction of the 10,000 goal: 2500 steps gives 0.25, passed to the view as 25 percent.
       float p = (float)m_todaySteps/10000;

        m_clockView3.setPercentage((int)(p*100), m_todaySteps, m_todayCoins);
        m_clockView3.invalidate();
    }

    //重新注册计步器
    private void reRegisterSensor() {
        // An answer that arrives after onDestroy registers nothing.
        if (isDestroyed()) return;
        // Unregistering first keeps this listener from being registered twice when data reloads;
        // the last two arguments are the sampling period and the maximum report latency.
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        try {
            sm.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_NORMAL);
    }










    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run);

        /**
         * 返回点击返回上一页事件
         */
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Views are bound before the request starts because its callbacks write to them.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("stop", "i'm onDestroy");

        // Stops sensor callbacks once the activity is gone.
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        try {
            sm.unregisterListener(this);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        Log.d("stop", "i'm stoped");
        super.onStop();
    }


    public void handleError(String error){
        Toast.makeText(this,error,Toast.LENGTH_SHORT).show();
    }

    //在list中查找对应的当天步数
    private String findDaySteps(JSONArray itemArray, String date) throws JSONException{

        String s="0";

        JSONObject oneNode;

        for (int i = 0; i < itemArray.length(); i++) {
            oneNode = (JSONObject) itemArray.get(i);

            String runDate=oneNode.get("createdate").toString();

            if(runDate.equals(date)){
                s=oneNode.get("steps").toString();
                return s;
            }
        }
        return s;
    }

    private void fillData(JSONObject response) throws JSONException{
        // An error reply only shows a toast; the views stay unchanged and the sensor is not
        // registered.
        if (response.has("error")) {
            handleError(response.getString("error"));
        } else {
            JSONObject object = (JSONObject)response.get("pageInfo");

            String todayCoins = response.get("todayCoins").toString();

            m_todayCoinsView.setText("今日一万步可获得"+todayCoins+"金豆！");
            // A non-integer coin value throws here, and the caller's handler shows the parse-error
            // toast.
            m_todayCoins=Integer.parseInt(todayCoins);

            JSONArray itemArray=(JSONArray)response.get("rows");

            String s=response.toString();
            Log.d("date",s);

            Calendar c = Calendar.getInstance();

           //获取最近7日的步数
            List<Double> dataSeriesA  =  new LinkedList<Double>();
            ArrayList<String> chartLabels = new ArrayList<String>();

            // Offsets come from i-7, so i=0 is seven days ago and i=6 is yesterday, and today is
            // left out of the chart; the calendar is reset to now on each pass so the offsets do
            // not add up.
            for(int i=0;i<7;i++){
                c.setTime(new Date(System.currentTimeMillis()));
                c.add(Calendar.DAY_OF_YEAR, i-7);
                Date today=c.getTime();

                String zhouLabel=DateCalendar.getWeekOfDate(today);

                String findDate= DateCalendar.date2String(today,"yyyy-MM-dd 00:00:00");
                Log.d("date",findDate);

                String steps=findDaySteps(itemArray,findDate);
                // Days missing from the rows plot as 0.
                dataSeriesA.add(Double.parseDouble(steps));
                chartLabels.add(zhouLabel);
            }

            //获取今日的步数
            String today= DateCalendar.date2String(new Date(System.currentTimeMillis()),"yyyy-MM-dd 00:00:00");
                String steps=findDaySteps(itemArray,today);
                // Seeds today's count from the server before the sensor is registered;
                // onSensorChanged builds its baseline from this value.
                m_todaySteps=Integer.parseInt(steps);

            m_clockView4.setChartData(dataSeriesA, chartLabels);

            //尝试重新注册计步器
            reRegisterSensor();
        }
    }

    /**
     * Synchronized on the activity, which covers building and queuing the request; the reply
     * arrives later on the handler.
     */
    private synchronized void saveSteps() throws  Exception {
        RequestParams params = HttpUtil.getPubRequestParams();

        //加密步数
        String steps=String.valueOf(m_todaySteps);
        // Both the count and today's date are encrypted with DES3Utils and sent as hex strings.
        DES3Utils crypt= new DES3Utils();
        String encryptedStep = DES3Utils.bytesToHex(crypt.encrypt(steps));
        params.put("steps", encryptedStep);
        Log.d("encrypt", encryptedStep);

        //加密当前时间
        String day=DateCalendar.date2String(new Date(System.currentTimeMillis()),"yyyy-MM-dd 00:00:00");

        String encryptedDay = DES3Utils.bytesToHex(crypt.encrypt(day));
        params.put("day", encryptedDay);
        Log.d("encrypt", encryptedDay);

        HttpUtil.post(HttpUtil.getAccessUrl("index.php?method=UserWalking.phone_save_steps"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.has("error")) {
                        // Error code 101 closes the screen, and the error text is still shown; an
                        // error reply without errorcode throws and shows the parse message
                        // instead.
                        if(response.getString("errorcode").equals("101")){
                            finish();
                        }

                        handleError(response.getString("error"));
                    }
                } catch (Exception e) {
                   handleError("保存步数出现json解析错误，请稍后再试!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handleError("保存步数出现服务器错误，请稍后再试!");
            }
        });
    }

    private void initData(){

        RequestParams params = HttpUtil.getPubRequestParams();

        // First page of up to ten rows; findDaySteps only finds days within it.
        params.add("page", "1");
        params.add("pagesize", "10");

        HttpUtil.get(HttpUtil.getAccessUrl("index.php?method=UserWalking.phone_get_steps_list"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    fillData(response);

                    //显示步数
                    float p = (float)m_todaySteps/10000;
                    // Shows today's server count on the dial before any sensor reading arrives.
                    m_clockView3.setPercentage((int)(p*100), m_todaySteps,m_todayCoins);
                } catch (Exception e) {
                        handleError("解析服务器json数据出现错误，请稍后再试!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handleError("获取服务器数据出现错误，请稍后再试!");
            }
        });
    }


    private void initView(){

         m_clockView3 = (ClockBarView3) findViewById(R.id.circle_view);

         m_clockView4 = (ClockBarView4) findViewById(R.id.circle_view4);

        m_todayCoinsView=(TextView) findViewById(R.id.todayCoins);
    }
}
