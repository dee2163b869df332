/*
 * Measures and clears the app's internal and external cache directories. clearCache and
 * getCacheSize both check the external storage state first, and they touch the external cache only
 * when it is mounted. getFileSize sums the sizes recursively, and formatSize turns the total into
 * a readable string.
 */
package com.prinetra.kindergarten.common_work.util

import android.content.Context
import android.os.Environment
import com.blankj.utilcode.util.LogUtils
import java.io.File
import java.math.BigDecimal

object CacheManager {

    fun clearCache(context: Context): Boolean {
        val internalCache = deleteRecursive(context.cacheDir)
        // When external storage is mounted, the returned flag is the result of the external
        // deletion only. Otherwise internalCache is returned.
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteRecursive(context.externalCacheDir)
        } else internalCache
    }

    /**
     * Works depth-first: children are deleted before their directory, and the first failed delete
     * stops the walk and returns false. A null file counts as success.
     */
    private fun deleteRecursive(file: File?): Boolean {
        if (file != null) {
            if (file.isDirectory) {
                val children = file.list()
                for (i in children) {
                    val success = deleteRecursive(File(file, i))
                    if (!success) {
                        return false
                    }
                }
            }
            // This also removes the directory passed in, so the cache root itself is deleted once
            // it is empty.
            return file.delete()
        }
        return true
    }

    fun getCacheSize(context: Context): String {
        var size = 0L
        try {
            size += getFileSize(context.cacheDir)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                size += getFileSize(context.externalCacheDir)
            }
        } catch (e1: Exception) {
            // Whatever size was summed before the exception is still formatted and returned.
            LogUtils.d(CacheManager::class.java.toString(), e1.message)
        }
        return formatSize(size.toDouble())
    }

    @Throws(Exception::class)
    fun getFileSize(f: File?): Long {
        var size = 0L
        try {
            // A null file or a directory that cannot be listed throws here and is caught below,
            // giving 0 or the partial sum.
            val flist = f!!.listFiles()
            for (i in flist.indices) {
                size = if (flist[i].isDirectory) {
                    size + getFileSize(flist[i])
                } else {
                    size + flist[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 转换文件大小
     */
    fun formatSize(fileSize: Double): String {
        var num = 1024.00 //byte
        // Each unit step is 1024. For example, 500 gives "500.0B", 1536 gives 1536 / 1024 = 1.5 →
        // "1.50K", and 3,221,225,472 gives "3.00G".
        if (fileSize < num) return fileSize.toString() + "B"
        if (fileSize < num * num) return BigDecimal((fileSize / num).toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K" //kb
        if (fileSize < num * num * num) return BigDecimal((fileSize / (num * num)).toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M" //m
        if (fileSize < num * num * num * num) return BigDecimal((fileSize / (num * num * num))
                .toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G" //g
        return BigDecimal(fileSize / (num * num * num * num)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T"
        //t
    }
}
