/*
 * Plays a word's pronunciation on its own thread. It looks for the audio file first in an external
 * cache directory, then in the app's private files directory, and downloads it with HttpConnector
 * only when neither has it. VoiceRequestCallback saves the downloaded bytes and calls back into
 * playFile. Failures go to the given handler: 2 and 3 from the download, 4 from playback.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.net.HttpConnector;

import java.io.File;
import java.io.FileInputStream;

public final class WordVoicePlayer extends Thread {
    Handler handler;
    private String url;
    private MediaPlayer mediaPlayer;

    Context context;

    String fileName;//(cacheDir), tempDir

    String cacheDir;
    private String tempDir;

    public WordVoicePlayer(Context context, String url, MediaPlayer mediaPlayer, Handler handler) {
        this.context = context;
        this.url = url;
        this.mediaPlayer = mediaPlayer;
        this.handler = handler;

        // The file name is the text after the last slash, so "voices/apple.mp3" gives "apple.mp3".
        // A null url, or one with no slash or with its last slash at index 0, gives null, and run
        // then does nothing.
        this.fileName = (url == null || url.lastIndexOf("/") <= 0) ? null : url.substring(url.lastIndexOf("/") + 1);

        this.cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + WordBookKeys.voicesDirPath;
        this.tempDir = this.context.getFilesDir().getAbsolutePath();
    }

    final void playFile(String path) {
        try {
            // reset lets the same MediaPlayer be reused for each new file, and prepare runs
            // synchronously on the calling thread before start.
            mediaPlayer.reset();
            FileInputStream fis = new FileInputStream(new File(path));
            mediaPlayer.setDataSource(fis.getFD());
            fis.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void run() {
        // All three inputs are needed: the player to play, the url to download from, and fileName
        // to look up both caches.
        if (url == null || mediaPlayer == null || fileName == null) {
            Log.d("WordVoicePlayer", "invalid params");
            return;
        }


        String path = cacheDir;
        //1.检查cacheDir是否存在，不存在就创建一个
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            AppLog.debug("WordVoicePlayer", "sdcard is ready.");

            File dir = new File(path);
            if (!dir.exists()) {
                if (dir.mkdirs()) {// 创建文件夹
                    AppLog.debug("WordVoicePlayer", "mkdirs:" + path);
                }
            } else {
                AppLog.debug("WordVoicePlayer", path + " exists!");
            }
        }


        //2.1如果有sdcard，检查cacheDir中是否存在fileName，如果存在直接播放；如果不存在执行2.2
        String sdState = Environment.getExternalStorageState();
        // A read-only mount still allows reading a cached file, so it counts for this lookup even
        // though the callback writes new files there only when storage is fully mounted.
        boolean isCached = (Environment.MEDIA_MOUNTED.equals(sdState)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdState))
                && (new File(cacheDir, fileName).exists());

        if (isCached) {
            AppLog.debug("WordVoicePlayer", "found in cache");
            playFile(cacheDir + "/" + fileName);
        }


        //2.2查找tempDir中是否存在fileName，如果存在直接播放；如果不存在执行2.3
        else if ((new File(tempDir, fileName)).exists()) {
            AppLog.debug("WordVoicePlayer", "found in temp");
            playFile(tempDir + "/" + fileName);
        }


        //2.3从网络获取录音，先保存到cacheDir，如果没有sdcard，单独保存
        else {
            //去网络获取录音文件
            HttpConnector connector = new HttpConnector(context, "GetVoice", new VoiceRequestCallback(this));
            connector.setUrl(url);
            connector.doConnect();
        }
    }
}
