/*
 * Holds one process-wide LiteOrm instance on the database file vs_gps_pro.db and forwards save,
 * query and delete calls to it. init must run first, because every other method dereferences the
 * static field and throws NullPointerException until it is set.
 */
package com.valdelix.gpspro.model;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

import java.util.List;

public class LiteDao {
    private static LiteOrm liteOrm;


    public static void init(Context context, boolean isDebugged) {

        // Later init calls keep the first instance and only change its debug flag.
        if (liteOrm == null) {
            liteOrm = LiteOrm.newSingleInstance(context, "vs_gps_pro.db");
        }
        liteOrm.setDebugged(isDebugged);
    }

    public static <T> void save(T t) {
        liteOrm.save(t);
    }

    public static <T> List<T> getAll(Class<T> t) {
        return liteOrm.query(t);
    }

    public static <T> void deleteAll(Class<T> t) {
        liteOrm.deleteAll(t);
    }

    public static <T> void delete(Class<T> t) {
        liteOrm.delete(t);
    }
}
