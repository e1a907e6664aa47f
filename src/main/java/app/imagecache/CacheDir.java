/*
 * Picks a cache directory at construction: a folder on mounted external storage, otherwise the
 * app's internal cache directory. It then creates the directory, with any missing parents, if it
 * is absent.
 */
package app.imagecache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 决定你的缓存的文件路径，如果存在SD卡上则使用sd卡，否则使用系统默认缓存目录
 */
public class CacheDir {

    private File cacheDir;

    public CacheDir(Context context) {
        //如果有sd卡，那么将缓存文件存在默认的外部存储路径TTImages_cache里
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            cacheDir = new File(Environment.getExternalStorageDirectory(), "TTImages_cache");
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }
}
