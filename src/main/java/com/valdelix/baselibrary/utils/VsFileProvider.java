package com.valdelix.baselibrary.utils;

import androidx.core.content.FileProvider;

/**
 * FileProvider仅仅是FileProvider的封装类，未增加特殊内容
 */
public class VsFileProvider extends FileProvider {
}
