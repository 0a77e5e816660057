/*
 * Downloads an APK from a URL passed in the start intent, shows its progress in a notification,
 * and ends with a notification that either opens the installer or offers the browser.
 * onStartCommand reads the URL, places the target file in the cache directory and deletes any old
 * copy, then initNotify posts a custom-layout notification and starts DownloadTask. The task
 * streams the response to the file on a background thread and publishes progress in 5% steps,
 * which onProgressUpdate draws into the same notification id. It keeps the file only if its
 * signing certificates match the installed app, and onPostExecute passes that result to
 * showNotificationEnd. The fields are set before the task starts and read from both its worker and
 * main-thread callbacks.
 */
package com.valtavan.tuokebao.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.selfinterface.onDownedListener;
import com.valtavan.tuokebao.util.FileCache;
import com.valtavan.tuokebao.util.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 后台升级服务
 */
public class VersionUpdateService extends Service {
    /***
     * 日志Tag
     */
    private static final String tag = VersionUpdateService.class.getSimpleName();
    //通知的id
    private int notification_id = 1314;
    /**
     * Built in initNotify and reused by showNotificationEnd, so the final notification keeps the
     * icon, priority and vibrate defaults set at the start.
     */
    NotificationCompat.Builder mBuilder;
    //下载地址
    private String down_url;
    //启动通道器用于获取Notification对象
    private Notification notification;
    //通知管理器
    private NotificationManager notificationManager;
    //应用程序名称
    private String app_name;
    //apk标识
    File apkFile;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.i(tag, "-----onStartCommand");
        // An intent without the "string_key" extra, or a null intent, starts no download and posts
        // no notification.
        if (intent != null && intent.hasExtra("string_key")) {
            down_url = intent.getStringExtra("string_key");
            // app_name is both the file name and the title used in the progress and failure text,
            // e.g. the app name followed by ".apk".
            app_name = getResources().getString(R.string.app_name) + ".apk";
            apkFile = new File(new FileCache(this).getFileDirCache(), app_name);
            //删除原来有重复的文件.
            if (apkFile != null && apkFile.exists()) {
                // Removing an old copy means a download that fails before writing leaves no stale
                // APK behind.
                apkFile.delete();
            }
            //初始化通知栏
            initNotify();

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so null refuses binding.
        return null;
    }

    /**
     * 校验下载的apk签名与当前应用签名一致
     *
     * @param file apk文件
     * @return 签名是否一致
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            // Parses the APK on disk without installing it; an unparseable file yields null, which
            // the check below treats as a mismatch.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so the file passes only if it
            // has at least one signature and exactly the installed app's signatures in the same
            // order.
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取默认的PendingIntent
     *
     * @param flags 标记
     * @return PendingIntent
     */
    public PendingIntent getDefalutIntent(int flags) {
        // Wraps an empty Intent so the in-progress notification has a content intent without
        // naming any activity.
        return PendingIntent.getActivity(this, 1, new Intent(), flags);
    }


    /**
     * 初始化通知栏并开始下载
     */

    private void initNotify() {
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setWhen(System.currentTimeMillis())//
                .setContentIntent(getDefalutIntent(0))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher)// 设置通知小ICON
                .setTicker("拓客宝下载");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notification = mBuilder.build();
        // Replaces the builder's standard layout with notification_item; onProgressUpdate later
        // fills its title, percent and progress bar views by id.
        notification.contentView = new RemoteViews(getPackageName(),
                R.layout.notification_item);

        // FLAG_NO_CLEAR stops the user from swiping the progress away, and FLAG_ONLY_ALERT_ONCE
        // keeps the vibrate default from firing on every progress re-post under the same id.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR | Notification.FLAG_ONLY_ALERT_ONCE;
        // Every post uses notification_id, so each update replaces the previous notification
        // instead of adding another.
        notificationManager.notify(notification_id, notification);


        //使用便捷的线程池:
        ExecutorService LIMITED_TASK_EXECUTOR =
                Executors.newFixedThreadPool(7); //一次性开启7个线程
        // 开始下载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            DownloadTask task = new DownloadTask();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR);
            // shutdown lets the task already submitted run to completion while refusing new work,
            // so the pool's threads end after the download.
            LIMITED_TASK_EXECUTOR.shutdown();
        } else {
            DownloadTask task = new DownloadTask();
            // Before Honeycomb, execute runs the task on AsyncTask's own executor.
            task.execute();
        }

    }

    /**
     * 下载结束。显示状态。及结束动作
     *
     * @param isSuccess 是否成功
     */
    public void showNotificationEnd(boolean isSuccess) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same string as Intent.ACTION_VIEW; the data set below decides what opens.
        intent.setAction("android.intent.action.VIEW");

        Uri uri = null;
        //【1}.设置intent
        if (isSuccess) {
            mBuilder.setAutoCancel(true)
                    .setContentTitle("下载完成")
                    .setContentText("点击安装")
                    .setTicker("下载完成！");
            uri = Uri.fromFile(apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            //           【2】.在intent的设置完成回调。观察者模式---监听
            onDownedListener onDownedListener = TuokebaoApplication.getInstance().getDownedListener();
            if (onDownedListener != null) {
                // The application-wide listener is told right after the install intent is built,
                // before the final notification is posted.
                onDownedListener.onAutoInstall();
            }
        } else {
            MobclickAgent.onEvent(this, "update_fail");
            // On failure the intent points at the download URL itself, so tapping opens it for a
            // retry outside the app.
            uri = Uri.parse(down_url);
            intent.setData(uri);
            mBuilder.setAutoCancel(true)
                    .setContentTitle(app_name)
                    .setContentText("下载失败，点击尝试使用系统浏览器下载！")
                    .setTicker("下载失败！");
        }

        //【3】。设置contentIntent
        PendingIntent contextIntent = PendingIntent.getActivity(this, 0, intent, 0);
        mBuilder.setContentIntent(contextIntent);
        // Built fresh from mBuilder, so it lacks the custom progress layout and the no-clear flag
        // set on the earlier object; autoCancel removes it when tapped.
        notificationManager.notify(notification_id, mBuilder.build());
    }


    /**
     * 后台任务开启的线程任务
     */
    class DownloadTask extends AsyncTask<Integer, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {


            // Progress is published in steps of this many percent.
            final int down_step = 5;//提示step
            long totalSize;//文件总大小
            int downloadCount = 0;//已经下载好的大小
            int updateCount = 0;//已经通知的下载进度(%)

            // Stays false on a non-200 status, on any exception, or when the signature check
            // fails.
            boolean isSuccess = false;
            //构造http-client请求对象
            HttpClient httpClient = new DefaultHttpClient();

            try {
                HttpGet httpGet = new HttpGet(down_url);
                //1.使用http-client获取结果返回response
                HttpResponse httpResponse = httpClient.execute(httpGet);
                // 1.1.从返回得response资源中获得检测状态
                MyLog.i(tag, "GetString--getStatusCode：" + httpResponse.getStatusLine().getStatusCode());
                //1.2.请求--应答后，返回的wrResponse非空，httpget请求成功
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    //2.获得返回结果
                    HttpEntity hEntity = httpResponse.getEntity();
                    //3.获得所要下载好的内容的字节大小
                    totalSize = httpResponse.getEntity().getContentLength();
                    //4. 获取httpEntity的数据流
                    byte[] buffer = new byte[1024 * 4]; //开辟一个4k的缓冲区
                    InputStream is = hEntity.getContent();
                    //5.向内存写入文件:
                    //5.1 创建文件流
                    FileOutputStream fileOutputStream = new FileOutputStream(apkFile, false);
                    // Each read fills up to 4 KB; -1 marks the end of the stream.
                    while (true) {
                        int readsize = is.read(buffer);
                        if (readsize != -1) { //已经正常读到流
                            //6.写入字节
                            fileOutputStream.write(buffer, 0, readsize);
                            //记录已经下载的文件大小
                            downloadCount = downloadCount + readsize;
                            //每下载 down_step% 执行一次以下代码，更新通知栏数据、显示
                            if (updateCount == 0 || downloadCount * 100L / totalSize - down_step >= updateCount) {
                                // 发布进度，更新通知栏
                                updateCount += down_step;
                                // The first chunk always publishes 5; after that a step fires once
                                // the real percent reaches updateCount + 5, e.g. totalSize
                                // 1,000,000 and 100,000 bytes read gives 10 - 5 >= 5, so
                                // updateCount becomes 10. Only one step is added per chunk.
                                publishProgress(updateCount);
                            }

                        } else {
                            break;//下载结束
                        }
                    }
                    is.close();
                    fileOutputStream.close();
                    // Runs only after both streams are closed, so the package parser sees the
                    // complete file.
                    isSuccess = hasSameSignature(apkFile);//下载成功且签名一致
                    if (!isSuccess && apkFile.exists()) {
                        // A mismatched file is deleted so neither the install notification nor a
                        // later start can pick it up.
                        apkFile.delete();
                    }
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                // The markers "1:", "2:" and "3:" tell connect timeouts, read timeouts and all
                // other errors apart in the log; each leaves isSuccess false.
                MyLog.i(tag, "1:");
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                MyLog.i(tag, "2:");
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.i(tag, "3:");
            } finally {
                //断线释放連接
                if (httpClient != null)
                    httpClient.getConnectionManager().shutdown();
            }
            // The Boolean is delivered to onPostExecute on the main thread.
            return isSuccess;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread, changing the RemoteViews of the shared notification object
            // before re-posting it.
            notification.contentView.setTextViewText(R.id.notificationTitle, app_name + "正在下载...");
            notification.contentView.setTextViewText(R.id.notificationPercent, values[0] + "%");
            // Maximum 100 with the published step as the value, so the bar and the percent text
            // always show the same number.
            notification.contentView.setProgressBar(R.id.notificationProgress, 100, values[0], false);
            notificationManager.notify(notification_id, notification);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Replaces the progress notification with the install or retry notification.
            showNotificationEnd(aBoolean);
            super.onPostExecute(aBoolean);
        }

    }
}
