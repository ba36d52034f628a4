package com.ellaza.mapdal;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 用于在mapdal和widget之间共享GL Context，保证两者之间的纹理数据交换是安全的
 */
public class SharedGLContext implements GLSurfaceView.EGLContextFactory {
    /**
     * SHARE_CONTEXT标识是否共享GL Context，true为共享，false为不共享
     */
    final static boolean SHARE_CONTEXT = true;

    //log打印的前缀
    private static final String TAG = "[SharedGLContext]";
    //OpenGL ES 2.0
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    //互斥锁，用于保证glContext初始化时线程安全
    private static Object mSyncObject = new Object();
    //创建的GL Context
    private static EGLContext glContext = null;
    //创建glContext时使用的display
    private static EGLDisplay glDisplay = null;

    /**
     * 创建GL Context
     * @param egl    本地开发接口适配器
     * @param display    系统与本地窗口系统之间的联系
     * @param eglConfig    GL的格式信息
     */
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        // The lock ensures only one root context is created across GL threads. The root is never
        // handed out itself. Every returned context shares its objects, so textures made in one
        // are usable in the others.
        synchronized (mSyncObject) {
            //支持OpenGL ES 2.0
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            //第一次调用时创建被共享的GL Context
            if (glContext == null) {
                glContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, SHARE_CONTEXT ? attrib_list : null);
                glDisplay = display;
            }
            //共享GL Context
            return egl.eglCreateContext(display, eglConfig, SHARE_CONTEXT ? glContext : EGL10.EGL_NO_CONTEXT, attrib_list);
        }
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        // Only the context passed in is destroyed. The shared root stays.
        if (!egl.eglDestroyContext(display, context)) {
            Logger.e(TAG, "[destroyContext] shit happened!");
        }
    }

    /**
     * 销毁GL Context
     */
    public static void cleanUp() {
        // This destroys the root and drops the reference. The next createContext builds a new root,
        // and contexts made afterwards do not share with earlier ones.
        synchronized (mSyncObject) {
            if (glContext != null) {
                ((EGL10) EGLContext.getEGL()).eglDestroyContext(glDisplay, glContext);
            }
            glContext = null;
            glDisplay = null;
        }
    }
}
