/*
 * Collects static helpers used across the app: opening system settings, converting between
 * Unix-second timestamps and formatted dates, arithmetic and formatting on price strings,
 * dp-to-pixel conversion, network type detection, version lookup and MD5 hex hashing. Several
 * number helpers parse strings with Double.parseDouble, so unparseable input throws
 * NumberFormatException. The up and down colour helpers read the "is_ups_green" preference, and
 * scrollToPosition toggles a static flag shared by every caller.
 */
package com.evvitec.bbs.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommenUtil {
    public static void startWirelessSetting(Context context) {
        // A null context does nothing; from Honeycomb on the general settings screen opens, and on
        // earlier versions the wireless settings screen opens.
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
            context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        } else {
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }

    }

    public static String intDataToString(int time) {
        // Input is in seconds; multiplying by 1000L widens to long first, so large values do not
        // overflow int. The date uses the device's default time zone; 86400 gives 1970-01-02 in
        // UTC.
        long millis = time * 1000L;
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }
    public static String StringDataToString(String string) {
        // Same as intDataToString but reads the seconds from a string; a non-integer string throws
        // NumberFormatException.
        int time = Integer.parseInt(string);
        long millis = time * 1000L;
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String getTimetoHMS(int time){
        return getTimetoHMS(time,"yyyy-MM-dd HH:mm:ss");
    }

    public static String getTimetoHMS8H(int time){
        // Adds 28800 seconds, which is eight hours, before formatting, so the displayed time moves
        // forward by that much.
        return getTimetoHMS(time+28800,"yyyy-MM-dd HH:mm:ss");
    }

    /**
     * This int overload takes seconds, while the long overload below takes milliseconds; passing a
     * long selects the millisecond version.
     */
    public static String getTimetoHMS(int time, String pattern){
        long millis = time * 1000L;
        Date date = new Date(millis);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    public static String getTimetoHMS(long time, String pattern){
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }



    /***
     * 将时间转换为秒级时间戳
     * @throws ParseException
     */
    public static String dateToStampHMS(String s) throws ParseException {
        // Parses in the default time zone and divides the milliseconds by 1000, dropping any
        // remainder; a string that does not match the pattern throws ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        int newts = (int) (ts / 1000);
        return String.valueOf(newts);
    }

    public static String dateToStampYMD(String s) throws ParseException {
        // Like dateToStampHMS but reads only the date, so the result is midnight of that day in
        // the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        int newts = (int) (ts / 1000);
        return String.valueOf(newts);
    }


    public static String totalMoney(String buy, Double cny) {
        double price = Double.parseDouble(buy);
        // cny is unboxed here, so it must not be null; the product is rounded to two decimals
        // using DecimalFormat's default half-even rounding.
        double total = price * cny;
        DecimalFormat mformat = new DecimalFormat("0.00");
        return mformat.format(total);
    }

    public static String differencePrice(String start, String end) {
        double d_start = Double.parseDouble(start);
        double d_end = Double.parseDouble(end);
        // The result is start minus end, so an end above the start gives a negative string.
        double difference = d_start - d_end;
        DecimalFormat mformat = new DecimalFormat("0.00");
        return mformat.format(difference);
    }

    public static boolean compare(String start, String end) {
        double d_start = Double.parseDouble(start);
        double d_end = Double.parseDouble(end);
        double result = d_start - d_end;
        // True only when start is strictly greater than end; equal values give false.
        return result > 0 ? true : false;
    }

    public static String percentC(String last, String price_24) {
        // With last "110" and price_24 "100": 10 / 100 = 0.1, formatted as "0.1000", times 100
        // gives 10.0, then "10.0000", and finally "10.00". Rounding the ratio to four decimals
        // before scaling limits the percentage to two meaningful decimals.
        double result = Double.parseDouble(last) - Double.parseDouble(price_24);
        double ratio = result / Double.parseDouble(price_24);
        DecimalFormat mformat = new DecimalFormat("0.0000");
        String format1 = mformat.format(ratio);
        double percent = Double.parseDouble(format1) * 100;
        String format = mformat.format(percent);
        return subString(format);
    }

    //格式化小数位
    public static String subString(String initString) {
        double value = Double.parseDouble(initString);
        DecimalFormat mformat = new DecimalFormat("0.00");
        return mformat.format(value);
    }
    //格式化小数位
    public static String subString3(String initString) {
        double value = Double.parseDouble(initString);
        DecimalFormat mformat = new DecimalFormat("0.000");
        return mformat.format(value);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds non-negative results to the nearest pixel; 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 科学计数法转化，解析失败时返回 "1"
     */
    public static String notation2String(String notation) {
        String string;
        try {
            // Returns BigDecimal's toString of the parsed value; any failure, including a null
            // argument, yields "1".
            BigDecimal bd = new BigDecimal(notation);
            string = bd.toString();
        } catch (Exception e) {
            string = "1";
        }
        return string;
    }
    /**
     * 美元转化为人民币
     */
    public static String usd2cny(String money,Double rate){
        String plainMoney = notation2String(money);
        // Because notation2String returns "1" on bad input, an unparseable amount is converted as
        // 1 times rate.
        double cny = Double.parseDouble(plainMoney) * rate;
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        return df.format(cny);
    }


    /**
     * Shared by every call to scrollToPosition whichever ScrollView is passed, so the alternation
     * is global; true means the next call scrolls down.
     */
    private static boolean clickTime = true;

    /**
     * 对外提供的方法，传入当前布局的scrollview，交替滑动到底部和顶部
     */
    public static void scrollToPosition(Context mContext, ScrollView scrollView) {
        //注意，此处是用来计算，你当前有多重view 它才能滑动到这个点的；
        final int windowHeight = MyTools.getWindowHeight(mContext);
        if (clickTime) {
            // ScrollView limits the offset to its scroll range, so this target past the content
            // lands at the bottom.
            scrollView.scrollTo(0, scrollView.getMeasuredHeight() + windowHeight);//滑动到该点
            clickTime = false;
        } else {
            scrollView.scrollTo(0, 0);//滑动到该点
            clickTime = true;
        }
    }


    public static int getUpsColor(){
        // Defaults to true when the preference is unset; getDownsColor reads the same key and
        // returns the opposite drawable, so ups and downs never share a colour.
        boolean isUpsGreen = SharedPreferenceUtil.getBoolean(MyApplication.getContext(),"is_ups_green",true);
        return isUpsGreen ? R.drawable.shape_main_bg_green : R.drawable.shape_main_bg_red;
    }

    public static int getDownsColor(){
        boolean isUpsGreen = SharedPreferenceUtil.getBoolean(MyApplication.getContext(),"is_ups_green",true);
        return isUpsGreen ? R.drawable.shape_main_bg_red : R.drawable.shape_main_bg_green;
    }


    /**
     * Returns 0 when there is no active network or the network is neither Wi-Fi nor mobile. It
     * returns 1 for Wi-Fi and 4 for LTE when not roaming. It returns 3 for UMTS, HSDPA, or EVDO_0
     * when not roaming, and 2 for any other mobile subtype.
     */
    public static int getAPNType(Context context){
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !mTelephony.isNetworkRoaming()) {
                netType = 4;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !mTelephony.isNetworkRoaming()) {
                netType = 3;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !mTelephony.isNetworkRoaming()) {
                netType = 2;
            } else {
                netType = 2;
            }
        }
        return netType;
    }

    public static int getAppVersion(){
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        PackageManager packageManager = MyApplication.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(MyApplication.getContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static String MD5(String string) {
        String MD5String = "";
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(string)) {
            return MD5String;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes each byte unsigned, and a single hex digit gets a
                // leading zero, so each byte gives two lowercase hex characters and the whole
                // result has 32.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            MD5String = result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return MD5String;
    }
}
