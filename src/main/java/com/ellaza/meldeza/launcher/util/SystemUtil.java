/*
 * Collects device, car connection and login details and sends them, with optional image files, as
 * a multipart problem report. Small helpers read system properties, turn image URIs into file
 * paths, shrink bitmaps and save them as PNG. Car fields come from WLMuManager only while
 * Configs.isConnectCar is set, and login fields come from PropertiesUtil only while
 * Configs.isLogin is set; otherwise they are empty strings. Those results can be passed straight
 * into postMethod's text parts. The class holds no state of its own.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.ellaza.meldeza.launcher.Configs;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SystemUtil {

    /**
     * The flag is read on every call, so the result follows the current connection state instead
     * of being cached.
     */
    public static String getCarSystemType(Context mContext) {
        if (Configs.isConnectCar) {
            return WLMuManager.getInstance(mContext).getPlatform();
        } else {
            return "";
        }
    }

    public static String getCarWeLinkBrand(Context mContext) {
        if (Configs.isConnectCar) {
            return WLMuManager.getInstance(mContext).getHuVersion();
        } else {
            return "";
        }
    }

    /**
     * The property key is chosen by an exact, case-sensitive compare of the manufacturer string.
     * Other manufacturers get "", while a failed read gives null.
     */
    public static String getUICode() {
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            return getSystemProperty("ro.miui.ui.version.name");
        } else if (Build.MANUFACTURER.equals("HUAWEI")) {
            return getSystemProperty("ro.build.version.emui");
        } else if (Build.MANUFACTURER.equals("MEIZU")) {
            return getSystemProperty("ro.build.display.id");
        } else {
            return "";
        }
    }

    /**
     * The name is read from stored properties only while logged in. getLoadId follows the same
     * rule for the user id.
     */
    public static String getLoadName(Context mContext) {
        if (Configs.isLogin) {
            return PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Nice_Name");
        } else {
            return "";
        }
    }

    public static String getLoadId(Context mContext) {
        if (Configs.isLogin) {
            return PropertiesUtil.getProperties(mContext, "MeldeZa_Login_User_ID");
        } else {
            return "";
        }
    }


    /**
     * Runs getprop in a child process and returns the first line of its output. An IOException
     * from starting the process or reading gives null, and readLine also gives null when there is
     * no output at all.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }


    /**
     * The whole file is decoded at full size first, then scaled to 30% on each side with
     * filtering, so a 1000x800 image becomes 300x240.
     */
    public static Bitmap adjustImage(String absolutePath) {
        Bitmap bm = BitmapFactory.decodeFile(absolutePath);
        Matrix matrix = new Matrix();
        matrix.setScale(0.3f, 0.3f);
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        return bitmap;

    }


    /**
     * A URI with no scheme or a file scheme yields its path directly. A content URI is queried for
     * the MediaStore DATA column of the first row. Other schemes, an empty cursor or a missing
     * column give null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }


    /**
     * Sends eleven UTF-8 text parts and one file part per image path in list order, with 10 second
     * connect and read timeouts. The call blocks, so it has to run off the Android main thread.
     * Any exception is printed, message 3 is sent to the handler and null is returned. On success
     * the response is returned with its body unread, so the caller must consume it.
     */
    public static HttpResponse postMethod(Handler handler, String userName, String contactInfo, String phoneBrands, String phoneModel,
                                          String mobileVersion, String uiVersion, String welinkVersion, String carSystemType,
                                          String carWelinkVersion, String problemType, String problemInfo, List<String> imageUrlList) {
        HttpResponse httpResponse = null;
        try {

            String[] filePath = new String[imageUrlList.size()];

            for (int i = 0, length = imageUrlList.size(); i < length; i++) {
                filePath[i] = imageUrlList.get(i);
            }

            final HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost("http://feedback-service.example/welink/problem/addProblem");
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("userName", new StringBody(userName, Charset.forName("UTF-8")));
            multipartEntity.addPart("contactInfo", new StringBody(contactInfo, Charset.forName("UTF-8")));
            multipartEntity.addPart("phoneBrand", new StringBody(phoneBrands, Charset.forName("UTF-8")));
            multipartEntity.addPart("phoneModel", new StringBody(phoneModel, Charset.forName("UTF-8")));
            multipartEntity.addPart("mobileVersion", new StringBody(mobileVersion, Charset.forName("UTF-8")));
            multipartEntity.addPart("uiVersion", new StringBody(uiVersion, Charset.forName("UTF-8")));
            multipartEntity.addPart("welinkVersion", new StringBody(welinkVersion, Charset.forName("UTF-8")));
            multipartEntity.addPart("carSystemType", new StringBody(carSystemType, Charset.forName("UTF-8")));
            multipartEntity.addPart("carWelinkVersion", new StringBody(carWelinkVersion, Charset.forName("UTF-8")));
            multipartEntity.addPart("problemType", new StringBody(problemType, Charset.forName("UTF-8")));
            multipartEntity.addPart("problemInfo", new StringBody(problemInfo, Charset.forName("UTF-8")));

            // Every file uses the same field name "Img", so the server receives them as repeated
            // parts. An empty list sends no file parts.
            for (String p : filePath) {
                multipartEntity.addPart("Img", new FileBody(new File(p), "image/*"));
            }

            httpPost.setEntity(multipartEntity);
            httpResponse = httpClient.execute(httpPost);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }
        return httpResponse;
    }


    /**
     * Any existing file is deleted first, then the bitmap is written as PNG, where Android ignores
     * the quality value of 90. The parent directory must already exist, or FileNotFoundException
     * is printed and nothing is written.
     */
    public static void WriteBitmapToSdCard(String fileName, Bitmap bitmap) {
        File myCaptureFile = new File(fileName);
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(myCaptureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }


}
