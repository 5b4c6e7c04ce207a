// Stand-in for the push SDK's application class (a push service; not rebuilt): a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
