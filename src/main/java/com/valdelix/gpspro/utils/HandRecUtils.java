/*
 * Extracts the asset folder "hand_file" into a "hand_res" directory in the app cache, decrypting
 * each file with AES in CBC mode with PKCS5 padding as it is written. It then passes the
 * directory's absolute path to JNIManage.initHandFilePath. initHandFile decides whether extraction
 * is needed, and copyAssets walks the asset tree and writes through a CipherOutputStream. For each
 * file, initAESCipher builds a new decrypting Cipher from the key and IV constants. The native
 * path is registered on every call, whether or not anything was copied.
 */
package com.valdelix.gpspro.utils;

import android.content.Context;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sdk.JNIManage;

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
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HandRecUtils {

    private static final String OUT_DIR = "hand_res";
    private static final String PASSWORD_STRING = "YOUR_AES_KEY_16B";
    private static final String VIPARA = "0102030405060708";//AES 固定格式为128/192/256 bits. 即：16/24/32bytes。


    public static void initHandFile(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        File file = new File(context.getCacheDir(), OUT_DIR);
        // A missing, unlistable or empty directory leads to a full extraction.
        if (file.exists()) {
            File[] files = file.listFiles();
            if (null != files) {
                if (files.length == 0) {
                    copyAssets(context, "hand_file", file.getPath());
                } else {
                    try {
                        // Only top-level names are compared; the first missing one triggers a full
                        // extraction that rewrites every file, so the loop stops there.
                        for (String fileName : context.getResources().getAssets().list("hand_file")) {
                            if (!new File(file, fileName).exists()) {
                                copyAssets(context, "hand_file", file.getPath());
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                copyAssets(context, "hand_file", file.getPath());
            }
        } else {
            copyAssets(context, "hand_file", file.getPath());
        }

        // Runs after the copy decision, so the native side gets the directory in its final state
        // for this call, filled or left as it was.
        JNIManage.initHandFilePath(file.getAbsolutePath());

        long enndTime = System.currentTimeMillis();
        LogUtils.i(enndTime - currentTimeMillis);
    }


    /**
     * Same walk as a plain asset copy, but every file is decrypted on the way to disk. For
     * example, asset hand_file/x.dat becomes the plaintext file <cache>/hand_res/x.dat.
     */
    private static void copyAssets(Context context, String fromAssetPath, String toPath) {
        String[] files = null;
        try {
            files = context.getResources().getAssets().list(fromAssetPath);
        } catch (IOException e1) {
            // A folder that cannot be listed is skipped silently.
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
                    if (outFile.exists())
                        outFile.delete();
                    if (fromAssetPath.length() != 0) {
                        inputStream = context.getAssets().open(fromAssetPath + "/" + fileName);
                    } else {
                        inputStream = context.getAssets().open(fileName);
                    }

                    // A Cipher freshly set up for each file makes decryption of every file start
                    // from the IV.
                    Cipher cipher = initAESCipher(PASSWORD_STRING, Cipher.DECRYPT_MODE);
                    OutputStream outputStream = null;
                    outputStream = new FileOutputStream(outFile);
                    // Bytes read from the asset are ciphertext; the CipherOutputStream decrypts
                    // them and writes plaintext to outFile.
                    CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) > 0) {
                        cipherOutputStream.write(buffer, 0, len);
                    }
                    cipherOutputStream.flush();
                    // close() finishes decryption and strips the padding, writing the last block;
                    // the file is incomplete until it runs.
                    cipherOutputStream.close();
                    inputStream.close();
                    outputStream.close();
                } else {    // 如果是文件夹
                    if (fromAssetPath.length() == 0) {
                        // Subfolder paths are joined through File, so toPath need not end in "/".
                        copyAssets(context, fileName, new File(dir, fileName).getPath());
                    } else {
                        copyAssets(context, fromAssetPath + "/" + fileName, new File(dir, fileName).getPath());
                    }
                }
            } catch (FileNotFoundException e) {
                // Errors are caught per entry, so the remaining entries are still processed.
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
            // For AES/CBC the IV must be exactly 16 bytes, or init throws
            // InvalidAlgorithmParameterException.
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
