/*
 * Reads a text asset as UTF-8 and returns its lines joined into one string.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class LoadAssetsUtils {


    /**
     * 读取assets里文件的内容
     */
    public static String getString(Context context, String fileName){
        StringBuilder stringBuilder = new StringBuilder();

        AssetManager assetManager = context.getAssets();


        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), StandardCharsets.UTF_8));
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine strips line terminators and nothing is added back, so "a\nb" returns
                // "ab".
                stringBuilder.append(line);
            }
        }catch (IOException e){
            // On an IOException, such as a missing asset, whatever was read so far is returned,
            // which is empty if open failed.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

}
