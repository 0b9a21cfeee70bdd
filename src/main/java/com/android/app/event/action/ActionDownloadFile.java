/*
 * Downloads a file described by a JSON object into a per-user folder and reports progress and the
 * outcome to the web page through the hosting MyBaseActivity. render checks storage permissions
 * first. It then works on a worker thread: it decodes the file name from the URL, stops if that
 * name resolves outside the folder, and either starts the download or, on the UI thread, asks
 * whether to overwrite a file of the same name. Declining picks a free "(n)" name from the numbers
 * already on disk. startDownload posts to a main-looper Handler that runs the OkHttp request, and
 * the shared fileProgress map collects the path, progress and result sent with each callback.
 */
package com.android.app.event.action;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.custom.util.AssetsConfigHelper;
import com.android.custom.util.FileUtil;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionDownloadFile extends BaseAction {
  private static final String TAG = "ActionDownloadFile";
  private String url;
  /**
   * Holds the parsed action object from the constructor; only its "url" entry is read.
   */
  private Map<String, String> fileDetail = ObjectFactory.newHashMap();
  private Context mContext;
  /**
   * Shared by all callbacks of a download: startDownload adds "url", inProgress overwrites
   * "progress", and the error or result fields are merged in at the end, so each message to JS
   * carries everything gathered so far.
   */
  Map<String, Object> fileProgress;
  //文档存放位置
  private String folderPath;

  /**
   * render 方法的追踪切点
   */
  private static final JoinPoint.StaticPart RENDER_JOIN_POINT;

  static {
    // Static description of render's execution, which render hands to TraceAspect on every call.
    Factory factory = new Factory("ActionDownloadFile.java", ActionDownloadFile.class);
    RENDER_JOIN_POINT = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionDownloadFile", "", "", "",
            "void"), 80);
  }

  /**
   * 接收权限集合
   */
  private static final String[] REQUESTED_PERMISSIONS = {
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * 接收权限请求ID
   */
  private static final int PERMISSION_REQ_ID = 22;

  /**
   * 接收权限回调
   */
  private MyBaseActivity.PermissionsListener permissionsListener = new MyBaseActivity.PermissionsListener() {
    // Called after the request made in checkSelfPermission; on consent render is entered again, so
    // both permissions are checked again, and on refusal nothing is downloaded.
    @Override
    public void permission(boolean isAgreen) {
      if (isAgreen) {
        render();
      }
    }
  };

  /**
   * obj is turned into text with toString and parsed as JSON, so it must yield a JSON object; its
   * "url" entry is the download source.
   */
  public ActionDownloadFile(String actionString, Context mContext, Object obj) {
    super(actionString, mContext);
    this.mContext = mContext;
    this.fileDetail = JSON.parseObject(obj.toString(), Map.class);
    this.url = MapUtil.getString(fileDetail, "url");
    fileProgress = ObjectFactory.newHashMap();

    //获取当前用户信息，找到文件存放位置，即 CURRENT_PATH/Umsapp/appId/userId/memberId
    String appId = AssetsConfigHelper.getInstance(mContext).getAppId();
    String userId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "userId");
    String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
    // For app id A, user U and member M this gives CURRENT_PATH/Umsapp/A/U/M/, ending in a slash
    // so a file name can be appended directly; the path is fixed here and does not follow later
    // user changes.
    folderPath = FileUtil.CURRENT_PATH + "/" + "Umsapp" + "/"
        + appId + "/" + userId + "/" + memberId + "/";
  }

  /**
   * Set by render's worker thread and possibly renamed by the dialog; the handler reads it when it
   * runs, so every change must happen before startDownload.
   */
  private String fileName;

  /**
   * 下载文件，并将进度和结果回传给 JS
   */
  private Handler downloadFileHandler = new Handler(Looper.getMainLooper()) {
    // Any message starts one download of the current url into folderPath under the current
    // fileName; the message content is ignored and handleMessage runs on the main thread.
    @Override
    public void handleMessage(Message msg) {
      OkHttpUtils.get()
          .url(url)
          .build()
          .execute(new FileCallBack(folderPath, fileName) {//FileCallBack 为自定义下载文件路径，这个参数是默认的文件名
            @Override
            public void onError(Call call, Exception e, int id) {
              // errMsgFail gets the localized failure text and is merged into fileProgress, which
              // then goes on the file-down channel along with the path and the last progress.
              errMsgFail.put("errmsg", mContext.getResources().getString(R.string.file_download_fail));
              fileProgress.putAll(errMsgFail);
              ((MyBaseActivity) mContext).requestTOJs("umsapp://data/file-down", fileProgress);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
              //0-1 之间的相对进度，只有在总长度已被okhttp所知的情况下返回
              DecimalFormat df = new DecimalFormat("0.00");
              // progress is a fraction from 0 to 1 written with two decimals, e.g. 0.456 becomes
              // "0.46"; the whole map, "url" included, goes on the file-progress channel.
              String str = df.format(progress);
              fileProgress.put("progress", str);
              ((MyBaseActivity) mContext).requestTOJs("umsapp://data/file-progress", fileProgress);
            }

            @Override
            public void onResponse(File response, int id) {
              // Success merges errMsg's fields and uses the same file-down channel as failure, so
              // JS tells the two apart only by those fields.
              fileProgress.putAll(errMsg);
              ((MyBaseActivity) mContext).requestTOJs("umsapp://data/file-down", fileProgress);
            }
          });
    }
  };

  /**
   * 渲染下载
   */
  @Override
  public void render() {
    // The call is reported to TraceAspect before anything else, even when it stops for missing
    // permissions.
    JoinPoint point = Factory.makeJP(RENDER_JOIN_POINT, this, this);
    TraceAspect.aspectOf().handleAction(point);
    // 检查写sdk卡的权限
    if (!checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID)) {
      // Stops while a request is pending; permissionsListener runs render again once the user
      // agrees.
      return;
    }
    if (!checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)) {
      return;
    }
    // Name decoding, the path check and the directory scan run off the UI thread; only the dialog
    // is posted back to it.
    new Thread(new Runnable() {
      @Override
      public void run() {
        String originFileName = FileUtil.getFileNameFromURL(url);
        try {
          // The name from the URL is percent-decoded as UTF-8, e.g. "a%20b.pdf" becomes "a b.pdf";
          // a malformed escape throws and is only printed, so no download starts.
          fileName = URLDecoder.decode(originFileName, "utf-8");
          // A non-empty name that resolves outside folderPath, such as "../x.pdf", ends the run
          // silently; an empty name skips this check, and checkFileExist then reports false.
          if (!TextUtils.isEmpty(fileName) && !isInsideFolder(fileName)) {
            return;
          }

          Boolean fileExist = checkFileExist(fileName);

          if (fileExist) {
            ((MyBaseActivity) mContext).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                showDialog();
              }
            });
          } else {
            // No file of that name exists, so the download starts from this worker thread;
            // startDownload itself only posts to the handler.
            startDownload();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * Both paths are made canonical, so "..", "." and symbolic links are resolved before comparing.
   * The separator added to the base keeps a sibling like ".../M2/x" from passing as inside
   * ".../M". A name that resolves to the folder itself fails. An IOException here is caught by
   * render.
   */
  private boolean isInsideFolder(String name) throws IOException {
    File base = new File(folderPath).getCanonicalFile();
    File target = new File(base, name).getCanonicalFile();
    return target.getPath().startsWith(base.getPath() + File.separator);
  }

  /**
   * Returns true only if the permission is already granted. Otherwise it installs
   * permissionsListener on the activity, requests both storage permissions whichever one was
   * checked, and returns false. mContext must be a MyBaseActivity or the cast throws.
   */
  private boolean checkSelfPermission(String permission, int requestCode) {
    if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
      //设置权限监听
      ((MyBaseActivity) mContext).setPermissionsListener(permissionsListener);
      ActivityCompat.requestPermissions((MyBaseActivity) mContext, REQUESTED_PERMISSIONS, requestCode);
      return false;
    }
    return true;
  }

  /**
   * 判断文件是否存在
   *
   * @param fileName
   * @return
   */
  private boolean checkFileExist(String fileName) {
    if (TextUtils.isEmpty(fileName)) {
      return false;
    }
    // Compares only exact, case-sensitive names directly in the folder; listFiles gives null when
    // the folder does not exist yet, which counts as no file.
    File folder = new File(folderPath);
    File[] files = folder.listFiles();
    if (files == null || files.length <= 0) {
      return false;
    }
    for (int i = 0; i < files.length; i++) {
      if (fileName.equals(files[i].getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * 展示下载对话框
   */
  private void showDialog() {
    // Must run on the UI thread, which render ensures through runOnUiThread; "是" downloads again
    // under the same name, overwriting the file, and "否" renames first.
    new AlertDialog.Builder(mContext)
        .setTitle("提示")
        .setMessage("已存在相同名称的文件,是否覆盖?")
        .setPositiveButton("是", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            startDownload();
          }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Inserts one more than the highest number found before the suffix: with PDF.pdf,
        // PDF(1).pdf and PDF(3).pdf present, getMaxNumber gives 3 and the name becomes PDF(4).pdf;
        // with only PDF.pdf present it returns 1, giving PDF(2).pdf.
        int number = getMaxNumber(fileName);
        int index = suffixStart(fileName);
        fileName = fileName.substring(0, index) + "(" + (number + 1) + ")" + fileName.substring(index);
        startDownload();
      }
    }).create().show();
  }

  /**
   * Where the name's suffix (from its last ".") starts; a name without one has an empty suffix.
   */
  private static int suffixStart(String fileName) {
    // E.g. "PDF.pdf" gives 3, "a.b.c" gives 3 and "README" gives 6, so substring(0, index) and
    // substring(index) always split the name into base and suffix.
    int index = fileName.lastIndexOf(".");
    return index < 0 ? fileName.length() : index;
  }

  /**
   * 返回重名文件最大序号，也适用于版本控制
   *
   * @param fileName
   * @return
   */
  private int getMaxNumber(String fileName) {
    // Lists the files that start with the base name and end with the suffix, takes the text
    // between the two, and keeps it as a number when it has the form "(digits)". For PDF.pdf, the
    // files PDF(5).pdf and PDF-old.pdf give "(5)" and "-old", and only 5 is kept. Returns 1 when
    // the folder is missing or nothing matches.
    List<Integer> maxList = new ArrayList<>();

    //PDF[1-9].pdf, 记录可能的序号如 PDF(1).pdf, PDF(2).pdf, PDF(3).pdf, PDF(4).pdf, PDF(5).pdf
    int index = suffixStart(fileName);
    String suffix = fileName.substring(index);

    String name = fileName.substring(0, index);

    File folder = new File(folderPath);
    File[] files = folder.listFiles(new DownloadFileFilter(name, suffix));
    if (files == null || files.length <= 0) {
      return 1;
    }

    for (int i = 0; i < files.length; i++) {
      String str = files[i].getName();
      // The filter guarantees the base-name prefix, so the bracket part starts at the same index
      // in every candidate, and the suffix length is cut from its end.
      String substring = str.substring(index);
      String bracketPart = substring.substring(0, substring.length() - suffix.length());

      // 用正则判断是否为(1)、(100)等格式
      Pattern pattern = Pattern.compile("[(]\\d*[)]");
      Matcher matcher = pattern.matcher(bracketPart);

      if (matcher.matches()) {
        // Takes the text between the parentheses, e.g. "12" from "(12)", and parses it.
        pattern = Pattern.compile("(?<=\\()(.+?)(?=\\))");
        matcher = pattern.matcher(bracketPart);
        matcher.find();
        String group = matcher.group();
        maxList.add(Integer.parseInt(group));
      }
    }
    // Puts larger numbers first, so element 0 is the maximum; e.g. [1, 5, 3] becomes [5, 3, 1].
    Collections.sort(maxList, new Comparator<Integer>() {
      @Override
      public int compare(Integer o1, Integer o2) {
        return ((o1 - o2) > 0 ? -1 : 1);
      }
    });
    if (maxList.size() > 0) {
      return maxList.get(0);
    }
    return 1;
  }

  /**
   * 开始下载
   */
  private void startDownload() {
    // Records the full target path, e.g. .../M/PDF(4).pdf, so every message to JS carries it;
    // fileName must be final here because the handler reads it when it runs.
    downloadFileHandler.sendEmptyMessage(0);
    fileProgress.put("url", folderPath + fileName);
  }

  /**
   * A plain prefix and suffix test, so it also accepts the original file and names like
   * PDF-old.pdf; getMaxNumber sorts those out with its pattern.
   */
  static class DownloadFileFilter implements FilenameFilter {
//    cn-说明书-1, PDF(1).pdf, PDF(2).pdf, PDF(3).pdf, PDF(4).pdf, PDF(5).pdf
    private String name;
    private String suffix;
    public DownloadFileFilter(String name, String suffix){
      this.name = name;
      this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String filename) {
      return filename.startsWith(name) && filename.endsWith(suffix);
    }
  }
}
