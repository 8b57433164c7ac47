/*
 * Date helpers: parse a string with a pattern, format the current time, and turn a day count into
 * a Date. Each call builds its own SimpleDateFormat, so no formatter is shared.
 */
package br.com.alnerel.dataserver;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Oper_Data {
    // OPER DATAS

    public static Date converteData(String dateString, String formato) {
        if (formato == null) {
            formato = "dd/MM/yyyy HH:mm:ss";
        }
        SimpleDateFormat df = new SimpleDateFormat(formato);
        // Strict parsing rejects out-of-range fields such as day 32; any ParseException returns
        // null instead of throwing.
        df.setLenient(false);
        Date convertedDate;
        try {
            convertedDate = df.parse(dateString);
        } catch (ParseException e) {
            convertedDate = null;
        }
        return convertedDate;
    }

    public static String dataHoje(String formato) {
        if (formato == null) {
            formato = "dd/MM/yyyy";
        }
        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat(formato);
        return dateFormat.format(date);
    }

    public static Date dataFator(int numerodias) {
        // numerodias - entrar como DDDDD (dias ate a data...)
        TimeZone timezone = TimeZone.getDefault();
        // The raw offset, without daylight saving, is subtracted so the instant lands at local
        // midnight numerodias days after the epoch.
        long hoursmilliseconds = TimeUnit.MILLISECONDS.toMillis(timezone.getRawOffset());
        long timemilliseconds = 24 * 60 * 60 * 1000;
        // numerodias is promoted to long by timemilliseconds, so large day counts do not overflow.
        long diasmilliseconds = (numerodias * timemilliseconds) - hoursmilliseconds;
        // Pulls the result back one hour and one second; with offset -3h it lands at 22:59:59
        // local on the previous day.
        diasmilliseconds = diasmilliseconds - (1 * 60 * 60 * 1000 + 1000);
        Date ddata = new Date();
        ddata.setTime(diasmilliseconds);
        return ddata;
    }

    /**
     * Unlike dataHoje, formato has no default here and must be supplied.
     */
    public static String strHoje(String formato) {
        Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat(formato);
        return dateFormat.format(date);
    }
}
