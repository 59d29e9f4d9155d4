/*
 * Network callback for a WordVoicePlayer download. When bytes arrive they are saved and played
 * through the owner's playFile. Failures post to the owner's handler: 2 for an error without an
 * exception, and 3 for one with an exception or a failed save. Bytes go to the external cacheDir
 * when storage is mounted, and otherwise to the app's private files directory.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.net.ConnectListener;

import java.io.File;
import java.io.FileOutputStream;

final class VoiceRequestCallback implements ConnectListener {
    final WordVoicePlayer owner;

    VoiceRequestCallback(WordVoicePlayer wordVoicePlayer) {
        owner = wordVoicePlayer;
    }

    @Override
    public final void onConnectListener(String s, int httpStatusCode, Exception e) {
        Log.e("WordVoicePlayer", s + " | " + httpStatusCode);
        int what = 2;
        if (e != null) {
            e.printStackTrace();
            what = 3;
        }
        Message msg = Message.obtain();
        msg.what = what;
        owner.handler.sendMessage(msg);
    }

    @Override
    public final void onConnectListener(String s, int httpStatusCode, byte[] buf) {
        AppLog.debug("WordVoicePlayer", s + " | " + httpStatusCode);

        Message msg = Message.obtain();
        // With no bytes the callback returns without playing anything or notifying the handler.
        if (null == buf) {
            return;
        }

        try {
            String path = null;

            boolean isCached = false;
            String sdstate = Environment.getExternalStorageState();
            // Only a mounted, writable external store is used here; read-only or absent storage
            // falls through to the private files directory.
            if (Environment.MEDIA_MOUNTED.equals(sdstate)) {
                File file = new File(owner.cacheDir, owner.fileName);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(buf);
                } finally {
                    fos.close();
                }
                isCached = true;
            } else {
                AppLog.debug("WordVoicePlayer", "SDCARD status:" + sdstate);
            }


            if (isCached) {
                AppLog.debug("WordVoicePlayer", "save2Cache successfully");
                // The path is built the same way run checks the cache, so the next request for
                // this file is found there without a download.
                path = owner.cacheDir + "/" + owner.fileName;
            }


            else {
                //检查一下缓存目录下的文件个数
                File userTempDir = owner.context.getFilesDir();
                AppLog.debug("WordVoicePlayer", "temp dir:" + userTempDir.getAbsolutePath());

                if (userTempDir.isDirectory()) {
                    File[] files = userTempDir.listFiles();
                    // The private directory is kept small by wiping it: once it lists 10 or more
                    // entries, each one is deleted before the new file is written, so with 10
                    // entries present all of them go and the new file is written into the emptied
                    // directory.
                    if (files != null && files.length >= 10) {
                        for (File file : files) {
                            Log.d("WordVoicePlayer", "delete file:" + file.getName());
                            file.delete();
                        }
                    }

                    FileOutputStream fos = owner.context.openFileOutput(owner.fileName, Context.MODE_PRIVATE);
                    try {
                        fos.write(buf);
                    } finally {
                        fos.close();
                    }
                }

                AppLog.debug("WordVoicePlayer", "save2Temp successfully");
                path = owner.context.getFileStreamPath(owner.fileName).getAbsolutePath();
            }

            //4.成功之后再去调用1对读音进行播放
            AppLog.debug("WordVoicePlayer", "play:" + path);
            owner.playFile(path);


        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while saving posts what=3, while a failed playback is reported by
            // playFile itself with what=4.
            msg.what = 3;
            owner.handler.sendMessage(msg);
        }
    }
}
