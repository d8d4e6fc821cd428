/*
 * Copies the asset folder "firmware" into a "firmware_res" directory under the app cache and
 * stores that directory's path in PATH. initFile decides whether a copy is needed. When one is, it
 * hands the whole folder to copyAssets, which walks the asset tree recursively and writes each
 * file byte for byte over any existing copy. Within this class only initFile assigns PATH, so it
 * must run before PATH is read.
 */
package com.valdelix.gpspro.utils;

import android.content.Context;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FirmwareUtils {

    public static String PATH = "";


    private static final String OUT_DIR = "firmware_res";
    private static final String PASSWORD_STRING = "YOUR_AES_KEY_16B";
    private static final String VIPARA = "0102030405060708";//AES 固定格式为128/192/256 bits. 即：16/24/32bytes。


    public static void initFile(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        File file = new File(context.getCacheDir(), OUT_DIR);
        // PATH is set before any copy, so it names the directory even if the copy below fails
        // partly or entirely.
        PATH = file.getPath();
        // A missing directory, an unlistable one (listFiles returns null) or an empty one each
        // lead to a full copy.
        if (file.exists()) {
            File[] files = file.listFiles();
            if (null != files) {
                if (files.length == 0) {
                    copyAssets(context, "firmware", file.getPath());
                } else {
                    try {
                        // Only top-level names under "firmware" are compared, so a file missing
                        // inside a subfolder starts no copy. The first missing name triggers a
                        // full copy that rewrites every file, which is why the loop stops there.
                        for (String fileName : context.getResources().getAssets().list("firmware")) {
                            if(!new File(file, fileName).exists()){
                                copyAssets(context, "firmware", file.getPath());
                                break;
                            }
                        }
                    } catch (IOException e) {
                        // If the asset folder cannot be listed, nothing is copied and the files on
                        // disk stay as they are.
                        e.printStackTrace();
                    }
                }
            } else {
                copyAssets(context, "firmware", file.getPath());
            }
        } else {
            copyAssets(context, "firmware", file.getPath());
        }
        long enndTime = System.currentTimeMillis();
        LogUtils.i(enndTime - currentTimeMillis);
    }


    /**
     * Mirrors fromAssetPath into toPath. For example, with "firmware" and <cache>/firmware_res,
     * asset firmware/a.bin becomes <cache>/firmware_res/a.bin, and folder firmware/sub is copied
     * by a nested call into <cache>/firmware_res/sub.
     */
    private static void copyAssets(Context context, String fromAssetPath, String toPath) {
        String[] files = null;
        try {
            files = context.getResources().getAssets().list(fromAssetPath);
        } catch (IOException e1) {
            // A folder that cannot be listed is skipped silently and no directory is created.
            return;
        }
        File dir = new File(toPath);
        if (!dir.exists())
            dir.mkdirs();

        for (String fileName : files) {
            try {
                if (fileName.contains(".")) { //判断文件的标准为文件名带“.”
                    InputStream inputStream = null;
                    File outFile = new File(dir, fileName);
                    // Deleting first means each copy fully replaces the earlier contents.
                    if (outFile.exists())
                        outFile.delete();
                    // An empty fromAssetPath means the asset root, where names are opened without
                    // a folder prefix.
                    if (fromAssetPath.length() != 0) {
                        inputStream = context.getAssets().open(fromAssetPath + "/" + fileName);
                    } else {
                        inputStream = context.getAssets().open(fileName);
                    }

                    OutputStream outputStream;
                    outputStream = new FileOutputStream(outFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();

                } else {    // 如果是文件夹
                    if (fromAssetPath.length() == 0) {
                        // The subfolder path is built from dir, so toPath needs no trailing "/"
                        // for subfolders to land inside it.
                        copyAssets(context, fileName, new File(dir, fileName).getPath());
                    } else {
                        copyAssets(context, fromAssetPath + "/" + fileName, new File(dir, fileName).getPath());
                    }
                }
            } catch (FileNotFoundException e) {
                // Errors are caught per entry, so one failing file does not stop the remaining
                // entries.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //初始化 CIPHER
    private static Cipher initAESCipher(String password, int mode) {
        Cipher cipher = null;
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(VIPARA.getBytes());
            SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key, zeroIv);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return cipher;
    }

}
