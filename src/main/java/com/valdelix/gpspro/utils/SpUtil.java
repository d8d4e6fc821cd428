/*
 * Stores values in a named SharedPreferences file through a static SharedPreferences field shared
 * by every instance method and the static object helpers. getSpUtil creates the single SpUtil on
 * first use, and each later call rebinds that field to the requested file, so reads and writes go
 * to whichever file was chosen last. setObject and getObject store objects with Java serialization
 * as uppercase hex strings, using bytesToHexString and StringToBytes, while the list methods use
 * JSON. Static overloads that take a Context, file key and mode open their file directly and leave
 * the shared field alone.
 */
package com.valdelix.gpspro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valdelix.gpspro.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SharedPreference工具类
 */
public class SpUtil {

    public static final String SP_FILE_KEY = "VISON";

    /**
     * Null until getSpUtil first runs; setObject and getObject also read it, so getSpUtil must be
     * called before them.
     */
    private static SharedPreferences sp;
    private static SpUtil spUtil;

    private SpUtil(String SP_FILE_KEY, int mode) {
        sp = MyApplication.getInstance().getSharedPreferences(SP_FILE_KEY, mode);
    }

    /**
     * Always returns the same object, so anyone already holding it sees their reads and writes
     * move to the newly chosen file.
     */
    public static SpUtil getSpUtil(String SP_FILE_KEY, int mode) {
        if (spUtil == null) {
            spUtil = new SpUtil(SP_FILE_KEY, mode);
        } else {
            sp = MyApplication.getInstance().getSharedPreferences(SP_FILE_KEY, mode);
        }
        return spUtil;
    }

    public static SpUtil getSpUtil() {
        spUtil = getSpUtil(SP_FILE_KEY, Context.MODE_PRIVATE);
        return spUtil;
    }


    /**
     * The context parameter is unused; the file is the one sp points at now. A non-serializable
     * object raises NotSerializableException, which is caught, and nothing is stored. A null
     * object stores the empty string, which getObject turns back into null.
     */
    public static void setObject(Context context, String key, Object object) {
        try {
            if (object != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(object);
                String str_string = bytesToHexString(byteArrayOutputStream.toByteArray());
                sp.edit().putString(key, str_string).commit();
            } else {
                sp.edit().putString(key, "").commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String bytesToHexString(byte[] src) {
        if (src == null)
            return null;
        if (src.length == 0)
            return "";
        StringBuffer stringBuffer = new StringBuffer(src.length);
        String string;
        for (int i = 0; i < src.length; i++) {
            // & 0xFF maps a negative byte to 0..255, so -1 becomes 255 and prints as "ff" with no
            // sign extension.
            string = Integer.toHexString(src[i] & 0xFF);
            // Single-digit values get a leading zero: 10 gives "a", written as "0A", so bytes {10,
            // -1} become "0AFF".
            if (string.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(string.toUpperCase());
        }
        return stringBuffer.toString();
    }

    /**
     * Returns null when the key is absent, holds the empty string, or decoding or deserializing
     * fails with a caught exception. The context parameter is unused.
     */
    public static Object getObject(Context context, String key) {
        try {
            if (sp.contains(key)) {
                String str_string = sp.getString(key, "");
                if (TextUtils.isEmpty(str_string)) {
                    return null;
                }
                byte[] src = StringToBytes(str_string);
                ByteArrayInputStream bis = new ByteArrayInputStream(src);
                ObjectInputStream objectInputStream = new ObjectInputStream(bis);
                return objectInputStream.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses bytesToHexString and accepts either letter case and surrounding whitespace. An odd
     * length or any character outside 0-9 and A-F makes it return null.
     */
    public static byte[] StringToBytes(String src) {
        byte hig;
        byte lower;
        src = src.toUpperCase().trim();
        if (src.length() % 2 != 0) {
            return null;
        }
        byte[] retvalue = new byte[src.length() / 2];

        // i advances twice per byte, here and at ++i below, so i/2 after the second character is
        // the output slot.
        for (int i = 0; i < src.length(); i++) {
            int t = src.charAt(i);
            // Codes 48-57 are '0'-'9' and 65-70 are 'A'-'F', so t-55 maps 'A' to 10.
            if (t >= 48 && t <= 57) {
                hig = (byte) ((t - 48) * 16);
            } else if ((t >= 65) && (t <= 70)) {
                hig = (byte) ((t - 55) * 16);
            } else {
                return null;
            }

            t = src.charAt(++i);
            if (t >= 48 && t <= 57) {
                lower = (byte) (t - 48);
            } else if ((t >= 65) && (t <= 70)) {
                lower = (byte) (t - 55);
            } else {
                return null;
            }

            // Trace for "FF": hig = (byte)(15*16) = -16 and lower = 15, so the sum is -1, stored
            // as 0xFF; i is 1 here, so the slot is 1/2 = 0.
            retvalue[i / 2] = (byte) (hig + lower);
        }
        return retvalue;
    }


    /**
     * Instance setters and getters act on the file sp points at now, which may not be the one
     * chosen when this object was obtained.
     */
    public void putSPValue(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void putSPValue(String key, float value) {
        sp.edit().putFloat(key, value).commit();
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }

    public void putSPValue(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void putSPValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void putSPValue(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public int getSPValue(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public float getSPValue(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public String getSPValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getSPValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public long getSPValue(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void clear() {
        // Removes every key in the current file, including values written by setObject and
        // putSPList.
        sp.edit().clear().commit();
    }


    /*
     *   写入键值 0
     **/

    public static void putSPValue(Context context, String fileKey, int mode, String key, int value) {
        // Opens the named file on each call and does not change sp.
        context.getSharedPreferences(fileKey, mode).edit().putInt(key, value).commit();
    }


    /*
     *   写入键值 1
     **/
    public static void putSPValue(Context context, String fileKey, int mode, String key, String value) {
        context.getSharedPreferences(fileKey, mode).edit().putString(key, value).commit();
    }

    /*
     *   写入键值 2
     **/
    public static void putSPValue(Context context, String fileKey, int mode, String key, float value) {
        context.getSharedPreferences(fileKey, mode).edit().putFloat(key, value).commit();
    }

    /*
     *   写入键值 3
     **/
    public static void putSPValue(Context context, String fileKey, int mode, String key, boolean value) {
        context.getSharedPreferences(fileKey, mode).edit().putBoolean(key, value).commit();
    }


    /*
     *    获取键值 0
     **/
    public static int getSPValue(Context context, String fileKey, int mode, String key, int defValue) {
        return context.getSharedPreferences(fileKey, mode).getInt(key, defValue);
    }

    /*
     *    获取键值 1
     **/
    public static boolean getSPValue(Context context, String fileKey, int mode, String key, boolean defValue) {
        return context.getSharedPreferences(fileKey, mode).getBoolean(key, defValue);
    }

    /*
     *    获取键值 2
     **/
    public static String getSPValue(Context context, String fileKey, int mode, String key, String defValue) {
        return context.getSharedPreferences(fileKey, mode).getString(key, defValue);
    }

    /*
     *    获取键值 3
     **/
    public static float getSPValue(Context context, String fileKey, int mode, String key, float defValue) {
        return context.getSharedPreferences(fileKey, mode).getFloat(key, defValue);
    }

    /**
     * A null or empty list is stored as the empty string, which getSPList reads back as an empty
     * list.
     */
    public <T> void putSPList(String key, List<T> list) {
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(list);
            sp.edit().putString(key, jsonStr).commit();
        } else {
            sp.edit().putString(key, "").commit();
        }
    }

    /**
     * Gson converts each array element to cls one at a time, so elements get a concrete type even
     * though T is erased. A stored value that is not a JSON array makes getAsJsonArray throw
     * IllegalStateException, which is not caught here.
     */
    public <T> List<T> getSPList(String key, Class<T> cls) {
        List<T> mDatas = new ArrayList<T>();
        String json = sp.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return mDatas;
        }
        Gson gson = new Gson();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            mDatas.add(gson.fromJson(elem, cls));
        }
        return mDatas;
    }

    /**
     * Reads a JSON array of arrays into lists of strings; [["a","b"],["c"]] gives two lists. A
     * JSONException, such as an outer element that is not an array, stops parsing and returns the
     * rows read so far.
     */
    public ArrayList<ArrayList<String>> getSPList(String key) {
        ArrayList<ArrayList<String>> mDatas = new ArrayList<ArrayList<String>>();
        String json = sp.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return mDatas;
        }
        try {
            JSONArray jsons = new JSONArray(json);
            for (int i = 0; i < jsons.length(); i++) {
                // 每个内层数组对应一个独立的列表
                ArrayList<String> lstString = new ArrayList<String>();
                JSONArray jsons2 = jsons.getJSONArray(i);
                for (int j = 0; j < jsons2.length(); j++) {
                    lstString.add(jsons2.optString(j));
                }
                mDatas.add(lstString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mDatas;
    }


}
