package com.talvirio.yiqigouwu.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 日期相关工具类
 */
public class DateCalendar {
	public static String formatString(String date,String booth,String formatStyle) throws Exception{
		Calendar calendar=parseCalendar(date, booth);
		return date2String(calendar, formatStyle);
	}
	/**
	 * 将date日期值转换成星期数值
	 * @param dt
	 * @return
	 */
	public static String getWeekOfDate(Date dt) {
	        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(dt);

	        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
	        if (w < 0)
	            w = 0;

	        return weekDays[w];
	    }
	/**
	 * 日期转换为String字符串
	 * 字符串样式
	 * yyyy-MM-dd HH:mm:ss
	 * 传进来的为空时默认系统时间
	 * @param Date
	 * @return
	 */
	public static String date2String(Date objDate, String style) {
		if (style == null || "".equals(style)) {
			style = "yyyy-MM-dd HH:mm:ss";
		}
		Calendar objCalendar = new GregorianCalendar();
		objCalendar.setTime(objDate == null ? new Date() : objDate);
		SimpleDateFormat objNew = new SimpleDateFormat(style);
		String strDate = objNew.format(objCalendar.getTime());
		return strDate;
	}
	
	/**
	 * 日期转换为String字符串
	 * 字符串样式
	 * yyyy-MM-dd HH:mm:ss
	 * @param Date
	 * @return
	 */
	public static String date2String(Calendar objCalendar,String style) {
		if (style == null || "".equals(style)) {
			style = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat objNew = new SimpleDateFormat(style);
		String strDate = objNew.format(objCalendar.getTime());
		return strDate;
	}
	
	/**
	 * 长整形毫秒传换成date日期
	 * @param times
	 * @param style 日期样式如：yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String date2String(long times,String style){
		Date date = new Date(times);
		return date2String(date, style);
	}
	/**
	 * 本地时间加上给定的毫秒数
	 * @param times
	 * @param style 日期样式如：yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String date2StringBetweenTimes(long times,String style){
		Date date = new Date();
		long t = times+date.getTime();
		return date2String(t, style);
	}
	/**
	 * 将时间字符串转换为时间 传递进来的类型要跟strStyle一致
	 * 字符串样式
	 * yyyy-MM-dd HH:mm:ss
	 * 样式为空时默认yyyy-MM-dd HH:mm:ss
	 * @param strDate 时间
	 * @param strStyle 要转换的日期字符串样式
	 * @throws Exception
	 */
	public static Date parseDate(String strDate, String strStyle)throws Exception {
		if (strStyle == null || "".equals(strStyle)) {
			strStyle = "yyyy-MM-dd HH:mm:ss";
		}
		java.text.SimpleDateFormat objFormat = new java.text.SimpleDateFormat(strStyle);
		return objFormat.parse(strDate);
	}
	/**
	 * 将时间字符串转换为时间 传递进来的类型要跟strStyle一致
	 * 字符串样式
	 * yyyy-MM-dd HH:mm:ss
	 * @param strDate 时间
	 * @param strStyle 要转换的日期字符串样式
	 * @throws Exception
	 */
	public static Calendar parseCalendar(String strDate, String strStyle)throws Exception {
		if (strStyle == null || "".equals(strStyle)) {
			strStyle = "yyyy-MM-dd HH:mm:ss";
		}
		Date objDate = parseDate(strDate, strStyle);
		Calendar objCalendar = Calendar.getInstance();
		objCalendar.setTime(objDate);
		return objCalendar;
	}
	/**
	 * 获得当前系统时间
	 * @param style yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getCurrent(String style){
		return DateCalendar.date2String(new GregorianCalendar(),style);
	}
	/**
	 * 计算两个日期相差的天数
	 * @param date1 大日期时间
	 * @param date2 小日期时间
	 * @param style 日期样式如：yyyy-MM-dd HH:mm:ss
	 * @return 
	 * @throws Exception
	 */
	public static int getBetweenDays(String date1,String date2,String style) throws Exception{
		Date d1 = parseDate(date1, style);
		Date d2 = parseDate(date2, style);
		return getBetweenDays(d1, d2);
	}
	/**
	 * 计算两个日期相差的分钟数
	 * @param date1 大日期时间
	 * @param date2 小日期时间
	 * @param style 日期样式如：yyyy-MM-dd HH:mm:ss
	 * @return 
	 * @throws Exception
	 */
	public static int getBetweenMinutes(String date1,String date2,String style) throws Exception{
		Date d1 = parseDate(date1, style);
		Date d2 = parseDate(date2, style);
		return (int) (getBetweenMilTimes(d1, d2)/1000/60);
	}
	/**
	 * 计算两个日期相差的秒数
	 * @param date1 大日期时间
	 * @param date2 小日期时间
	 * @param style 日期样式如：yyyy-MM-dd HH:mm:ss
	 * @return 
	 * @throws Exception
	 */
	public static long getBetweenSecond(String date1,String date2,String style) throws Exception{
		Date d1 = parseDate(date1, style);
		Date d2 = parseDate(date2, style);
		long second = (getBetweenMilTimes(d1, d2)/1000);
		return second;
	}
	/**
	 * 获取两个日期相差的天数
	 * @param date1 大日期时间
	 * @param date2 小日期时间
	 * @return
	 */
	public static int getBetweenDays(Date date1,Date date2){
		if (date2 == null) {
			date2 = new Date();
		}
		long ldate1 = date1.getTime();
		long ldate2 = date2.getTime();
		return (int) ((ldate1 - ldate2) / (1000 * 60 * 60 * 24));
	}
	/**
	 * 获取两个日期相差的毫秒数
	 * @param date1 大日期时间
	 * @param date2 小日期时间
	 * @return
	 */
	public static long getBetweenMilTimes(Date date1,Date date2){
		if (date2 == null) {
			date2 = new Date();
		}
		long ldate1 = date1.getTime();
		long ldate2 = date2.getTime();
		return ldate1 - ldate2;
	}
	/**
	 * 根据长整形毫秒获得日期时间字符串
	 * @param sd
	 * @return
	 */
	public static String getMillsecondDateString(long sd) {
		Date dat=new Date(sd);
		GregorianCalendar gc=new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sb = format.format(gc.getTime());
		return sb;
	}
	/**
	 * 得到时间的具体值
	 * @param sd
	 * @return
	 */
	public static String getMillsecondTimeString(long sd) {
		Date dat=new Date(sd);
		GregorianCalendar gc=new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String sb = format.format(gc.getTime());
		return sb;
	}
	/**
	 * 根据长整形获得date字符串
	 * @param sd
	 * @param style yyyyMMdd
	 * @return
	 */
	public static String getMillsecondString(long sd,String style) {
		Date dat=new Date(sd);
		GregorianCalendar gc=new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat(style);
		String sb = format.format(gc.getTime());
		return sb;
	}
	/**
	 * 获得下i天（i>0)或者前i天（i<0)的日期
	 * @param iDay
	 * @return
	 */
	public static Calendar getNextDay(Calendar objCalendar, int iDay) {
		if (objCalendar == null) {
			objCalendar = new GregorianCalendar();
		}
		objCalendar.set(Calendar.DATE, objCalendar.get(Calendar.DATE) + iDay);
		return objCalendar;
	}
	/**
	 * date类型转换为calender类型
	 */
	public static Calendar date2Calendar(Date objDate){
		Calendar cal = new GregorianCalendar();
		cal.setTime(objDate);
		return cal;
	}
	/**
	 * 获得下i秒（iSecond>0)或者前i秒（iSecond<0)的时间
	 * @param iSecond
	 * @return
	 */
	public static Calendar getNextSecond(Calendar objCalendar, int iSecond) {
		if (objCalendar == null) {
			objCalendar = new GregorianCalendar();
		}
		objCalendar.set(Calendar.SECOND, objCalendar.get(Calendar.SECOND) + iSecond);
		return objCalendar;
	}
	/**
	 * 获得下i月（i>0)或者前i月（i<0)的日期
	 * @param iMonth
	 * @return
	 * 
	 */
	public static Calendar getNextMonth(Calendar objCalendar, int iMonth) {
		if (objCalendar == null) {
			objCalendar = new GregorianCalendar();
		}
		objCalendar.set(Calendar.MONTH, objCalendar.get(Calendar.MONTH) + iMonth);
		return objCalendar;
	}
	/**
	 * 根据年、月求得这个月有多少天
	 * @param month 月份（1-12），日期设为0即取该月最后一天
	 * @return
	 */
	public static int getMaxDaysOfMonth(int year, int month) {
		Calendar objCalendar = new GregorianCalendar();
		objCalendar.set(Calendar.YEAR, year);
		objCalendar.set(Calendar.MONTH, month); 
		objCalendar.set(Calendar.DATE, 0);
		return objCalendar.get(Calendar.DATE);
	}
	/**
	 * 日期设为0，求得上个月有多少天
	 * @return
	 */
	public static int getMaxDaysOfMonth() {
		Calendar objCalendar = new GregorianCalendar();
		objCalendar.set(Calendar.DATE, 0);
		return objCalendar.get(Calendar.DATE);
	}
	/**
	 * 获得给定日期所在周的周日和周六的日期
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public static String[] getDayWeekStartEnd(String date,String style) throws Exception {
		int dayWeek = parseCalendar(date, style).get(Calendar.DAY_OF_WEEK);// 1为周日，7为周六
		String startTime = date2String(getNextDay(parseCalendar(date, style), 1 - dayWeek),"yyyy-MM-dd");
		String endTime = date2String(getNextDay(parseCalendar(date, style), (7 - dayWeek)),"yyyy-MM-dd");
		return new String[]{startTime ,endTime};
	}
	/**
	 * 获得给定日期所在周的周日
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public static String getDayWeekStart(String date,String style) throws Exception {
		int dayWeek = parseCalendar(date, style).get(Calendar.DAY_OF_WEEK);// 1为周日，7为周六
		return date2String(getNextDay(parseCalendar(date, style), (1 - dayWeek)),"yyyy-MM-dd");
	}
	
	public static List<String> getDateListForJrtj(int num) {
		List<String> list = new ArrayList();
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		c.setTime(date);
		if (num < 1) {
			num = 7;
		}
		int i = 1;
		SimpleDateFormat objNew = new SimpleDateFormat("yyyy-MM-dd");
		list.add(objNew.format(c.getTime()));
		while (i < num) {
			c.add(Calendar.DATE, 1);
			list.add(objNew.format(c.getTime()));
			i++;
		}
		return list;
	}
	/**
	 * 
	 * 返回date存储的字符串日期的正确格式如:2013-12-02
	 * @param rq
	 * ：传输过来的字符串时间
	 * @return
	 */
	public static String getRightDateFromStr(String rq) {
		String rqString;
		SimpleDateFormat objNew = new SimpleDateFormat("yyyy-MM-dd");
		if (rq == null || "".equals(rq.trim()) || "null".equals(rq.trim())) {
			rqString = objNew.format(new Date());
		} else {
			try {
				java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date da = df.parse(rq);
				rqString = DateCalendar.date2String(da,"yyyy-MM-dd");
			} catch (Exception e) {
				e.printStackTrace();
				rqString = objNew.format(new Date());
			}
		}
		return rqString;
	}
	/**
	 * 返回当前日期的月份的最后一天
	 * @return
	 */
	public static Calendar getLastDayOfMonth(){
		Calendar objCalendar = new GregorianCalendar();
		int month = objCalendar.get(Calendar.MONTH);
		objCalendar.set(Calendar.MONTH, month+1);
		objCalendar.set(Calendar.DATE, 0);
		return objCalendar;
	}



}
