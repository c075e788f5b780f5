/*
 * Static helpers that read, write and delete values in named SharedPreferences files. Each call
 * opens the file named by the prefName it is given, so the class keeps no state of its own.
 * Writers open an editor, put one value and commit. Readers fall back to fixed defaults when a key
 * is absent. Objects pass through Gson as JSON strings, and the bulk readers walk every entry of
 * one file, so such a file is expected to hold a single kind of value.
 */
package com.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.vo.AlarmVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreferenceManager {

    //String 타입의 기본값
    private static final String DEFAULT_VALUE_STRING = "";

    //boolean 타입의 기본값
    private static final boolean DEFAULT_VALUE_BOOLEAN = false;

    //int 타입의 기본값
    private static final int DEFAULT_VALUE_INT = -1;

    //long 타입의 기본값
    private static final long DEFAULT_VALUE_LONG = -1L;

    //float 타입의 기본값
    private static final float DEFAULT_VALUE_FLOAT = -1f;

    //getSharedPreferences
    private static SharedPreferences getPreferences(Context context, String key){

        // The key argument here is the preferences file name, not an entry key; MODE_PRIVATE
        // limits the file to this app.
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    //SharedPreferences 에 String 값 저장
    public static void setString(Context context, String key, String value, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit blocks until the write reaches storage and returns a success flag, which is
        // discarded here, so callers get no signal if the write fails.
        editor.commit();
    }

    //SharedPreferences 에 boolean 값 저장
    public static void setBoolean(Context context, String key, boolean value, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    //SharedPreferences 에 int 값 저장
    public static void setInt(Context context, String key, int value, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    //SharedPreferences 에 long 값 저장
    public static void setLong(Context context, String key, long value, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    //SharedPreferences 에 float 값 저장
    public static void setFloat(Context context, String key, float value, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    //SharedPreferences 에 object 값 저장
    public static void setObject(Context context, String key, Object object, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // Gson writes the object's fields as JSON, e.g. an object with a=1 and b="x" is stored as
        // {"a":1,"b":"x"}; a null object is stored as the text null.
        String jsonToSring = gson.toJson(object);
        editor.putString(key, jsonToSring);
        editor.commit();
    }

    //SharedPreferences 에 있는 String 값 읽는다
    public static String getString(Context context, String key, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        // A missing key returns an empty string, so a stored empty string and an absent key look
        // the same to the caller.
        return prefs.getString(key, DEFAULT_VALUE_STRING);
    }

    //SharedPreferences 에 있는 Boolean 값 읽는다
    public static boolean getBoolean(Context context, String key, String prefName, boolean defaultValue) {

        SharedPreferences prefs = getPreferences(context, prefName);
        // Unlike the other readers, this one takes the default for a missing key from the caller.
        return prefs.getBoolean(key, defaultValue);
    }

    //SharedPreferences 에 있는 int 값 읽는다
    public static int getInt(Context context, String key, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        // A missing key yields -1, which cannot be told apart from a stored -1; the long and float
        // readers below follow the same rule.
        return prefs.getInt(key, DEFAULT_VALUE_INT);
    }

    //SharedPreferences 에 있는 long 값 읽는다
    public static long getLong(Context context, String key, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        return prefs.getLong(key, DEFAULT_VALUE_LONG);
    }

    //SharedPreferences 에 있는 float 값 읽는다
    public static float getFloat(Context context, String key, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        return prefs.getFloat(key, DEFAULT_VALUE_FLOAT);
    }

    /**
     * Collects every value in the file as an Integer and drops the keys; each stored value must be
     * an Integer, or the cast throws ClassCastException.
     */
    public static List<Integer> getIntegerAll(Context context, String prefName) {

        List<Integer> mapList = new ArrayList<>();
        SharedPreferences prefs = getPreferences(context, prefName);
        Map<String, ?> map = prefs.getAll();
        for (String key : map.keySet()) {
            mapList.add((int)map.get(key));
        }
        return mapList;
    }

    /**
     * Flattens each entry to "key,value" using the value's text form, e.g. key age holding 3 gives
     * "age,3"; the order is whatever getAll's map iterates in, and a comma inside a key makes the
     * pair ambiguous when split.
     */
    public static List<String> getStringAll(Context context, String prefName) {

        List<String> mapList = new ArrayList<>();
        SharedPreferences prefs = getPreferences(context, prefName);
        Map<String, ?> map = prefs.getAll();
        for (String key : map.keySet()) {
            mapList.add(key + "," + map.get(key));
        }
        return mapList;
    }

    //SharedPreferences 에 있는 object 값 읽는다
    public static Object getObject(Context context, String key, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        // A missing key gives an empty string, which Gson turns into null.
        String objectToSring = prefs.getString(key, DEFAULT_VALUE_STRING);
        Gson gson = new Gson();
        // Parsing into Object.class gives Gson's generic types (a map for JSON objects, Double for
        // numbers) rather than the class that was saved, so callers must convert the result
        // themselves.
        return gson.fromJson(objectToSring, Object.class);
    }

    /**
     * Rebuilds AlarmVo objects from every entry in the file, as written by setObject, so the file
     * should hold only AlarmVo JSON.
     */
    public static List<AlarmVo> getAlarmVoAll(Context context, String prefName) {

        List<AlarmVo> alarmVoList = new ArrayList<>();
        SharedPreferences prefs = getPreferences(context, prefName);
        Map<String, ?> map = prefs.getAll();
        Gson gson = new Gson();
        for (String key : map.keySet()) {
            // An entry that is not a string, or that fails to parse, throws here and is skipped,
            // so the list can be shorter than the file's entry count.
            try {
                alarmVoList.add(gson.fromJson(prefs.getString(key, DEFAULT_VALUE_STRING), AlarmVo.class));
            }
            catch (Exception e) { }
        }
        return alarmVoList;
    }

    /**
     * True when the file has no entries; an unknown prefName opens a new empty file and so also
     * returns true.
     */
    public static boolean isEmpty(Context context, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        Map<String, ?> map = prefs.getAll();
        return !map.keySet().iterator().hasNext();
    }

    //SharedPreferences 에서 key 값을 가진 데이터 지움
    public static void removeKey(Context context, String key, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(key);
        edit.commit();
    }

    //SharedPreferences 에 있는 모든 데이터 지움
    public static void clear(Context context, String prefName) {

        SharedPreferences prefs = getPreferences(context, prefName);
        SharedPreferences.Editor edit = prefs.edit();
        // Empties only the named file; files opened under other prefName values are untouched.
        edit.clear();
        edit.commit();
    }

}
