/*
 * Application object that registers the crash handler at startup and holds state that the
 * activities share. This shared state includes the camera and device lists, the currently
 * connected camera and its device record, and Wi-Fi and mode fields. Activities reach this state
 * by casting getApplication() to this class.
 */
package com.galdarix.baby;

import android.os.Build;

import com.baidu.frontia.FrontiaApplication;
import com.galdarix.baby.bean.DeviceInfo;
import com.galdarix.baby.mycamera.CameraInfo;
import com.galdarix.baby.mycamera.MyCamera;

import java.util.ArrayList;
import java.util.List;

public class BabyMonitorApp extends FrontiaApplication {

    public final static String ADD_DEVICE_BROADCAST = "add_device_broadcast";
    public  static long time = 0;
    public String userName;
    public boolean isFirst=true;

    public void onCreate() {

        super.onCreate();
        // Runs in Application.onCreate, which Android calls before any activity of the process is
        // created.
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
    }



    public List<MyCamera> cameraList = new ArrayList<MyCamera>();
    public List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
    public List<CameraInfo> camerainfo = new ArrayList<CameraInfo>();
    public boolean isClickHome;
    /**
     * 当前连接摄像机
     */

    public MyCamera myCamera ;

    /**
     * Device record paired with myCamera. ChangePasswordActivity reads its stored password and DB
     * id from it and writes the accepted new password back into it.
     */
    public DeviceInfo device = null;

    public String mCurrentWifiSSID;
    public int mCurrentWifiID;
    public String mCurrentWifiPwd;

    public byte mode;
    public byte status;
    public byte signal;
    public byte enctype;

    public final int BUILD_VERSION_CODES_ICE_CREAM_SANDWICH = Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public final int MAX_CAMERA_NUMBERS = 1;// 最后可以添加的摄像机的总个数




}
