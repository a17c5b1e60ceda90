/*
 * Exposes the native "telrevio" library through static methods and keeps the EGL object, display
 * and context of the current surface in shared static fields. OpenGL.ConfigChooser and
 * OpenGL.ContextFactory write those fields, and OpenGL.ContextFactory.destroyContext clears them.
 * JbTechGLSurfaceCreate reads them to destroy a leftover context before it builds a new view. It
 * first runs a native emergency close, then destroys any leftover context, then resets the native
 * surface flag and creates the view. The remaining natives cover rendering, sound, model and
 * texture loading, animation, camera, lighting and user polygons.
 */
package com.telrevio;

import android.content.Context;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Static bridge to the native "telrevio" library. It also holds the EGL objects of the current
 * surface so a later create can tear them down.
 */
public class JbTechFunc
{
    /**
     * Set by OpenGL.ContextFactory.createContext and cleared by destroyContext or by
     * JbTechGLSurfaceCreate; these statics carry no synchronization although GLSurfaceView calls
     * its factory and chooser on its own GL thread.
     */
    public static EGLContext JBcontext = null;
    public static EGLDisplay JBdisplay  = null;
    public static EGL10 JBegl = null;
    /**
     * Holds the view built by the last JbTechGLSurfaceCreate; JbTechGLResume does nothing while it
     * is null, and destroyContext resets it to null.
     */
    public static OpenGL glView = null;

    public static void JbTechGLSurfaceCreate(Context context)
    {
        // The native emergency close runs first, on every call, before any leftover EGL context is
        // touched.
        JbTechEmergencyClose();

        // The leftover context is destroyed only when all three EGL fields are set; if any is
        // null, the fields stay as they are and glView is still replaced below.
        if(JBegl!=null && JBdisplay!=null && JBcontext!=null) {
            try {
                // Any exception from the destroy is swallowed, so the field reset and the new view
                // still happen.
                JBegl.eglDestroyContext(JBdisplay, JBcontext);
            } catch (Exception e) {}

            glView = null;
            JBegl  = null;
            JBdisplay = null;
            JBcontext = null;
        }

        // Resets the native surface flag before the view exists; OpenGL.Renderer.onSurfaceCreated
        // later sets it again through SurfaceFlagOk.
        SurfaceFlagInit();
        // The constructor installs the config chooser, context factory and renderer; the view is
        // not returned, so callers reach it only through glView.
        glView = new OpenGL(context);
    }

    public static void JbTechGLResume()
    {
        // Native resume is attempted only while a view exists, and any exception it throws is
        // dropped.
        if (glView != null)
        {
            try
            {
                JbTechResume();
            }
            catch (Exception e)
            {
            }
        }
    }

    public static void JbTechGLDestroy()
    {
        // Only logs; context teardown and the native close happen in
        // OpenGL.ContextFactory.destroyContext.
        Log.d("OPENGL-ES", "JbTechGLDestroy");
    }

    /**
     * OpenGL calls JbTechGLInit once from onSurfaceChanged, JbTechGLRender on each frame after the
     * surface is created, JbTechClose from destroyContext, and OpenGLOff when the window is hidden
     * or Back is pressed.
     */
    public static native void JbTechGLInit();
    public static native void JbTechGLRender();
    public static native void JbTechEmergencyClose();
    public static native void JbTechClose();
    public static native void JbTechResume();
    public static native void OpenGLOff();
    public static native void SurfaceFlagInit();
    public static native void SurfaceFlagOk();
    public static native int  SurfaceTest();
    public static native int  GetRenderStatus();

    public static native void SoundPlay(int sound_nt);
    public static native void SoundPause();
    public static native void SoundResume();
    public static native void SoundStop();
    public static native void SoundVolume(float volume);
    public static native void SoundFileLoad(String Path,String[] num);
    public static native void SoundInit();

    public static native void MaxDataLoad(String patch);
    public static native void MaxTextureAutoLoad(String patch);
    public static native void MaxTextureLoad(String patch,String[] texture_name);
    public static native int GetKeyPlayingStatus();
    public static native void KeyAniPlayLoop(int loop);
    public static native void KeyAniPause();
    public static native void KeyAniResume();
    public static native int  KeyAniLength();
    public static native int  KeyAniCurrentFrame();
    public static native void KeyFrameLengthInp(int value);
    public static native void KeyFrameStartPosition(int start);
    public static native void AdBackGround(int back_width,int back_height,int game_height,int color);
    public static native void ShaderMode(int mode);

    public static native void ControlPosRotateSize(float x,float y,float z,float rx,float ry,float rz,float size);
    public static native void ControlObjSelect(String name,int select);

    public static native void CameraPosInit(float x,float y,float z,float ex,float ey,float ez);
    public static native void CameraPosition(float x,float y,float z);
    public static native void CameraAttrib(float left,float right,float distance);
    public static native void CameraLogView();

    public static native void AniTextureLoad(int slot_num,String Tex_Path,String[] Tex_name,int load_num);
    public static native void AniTextureLoadExt(int slot_num,String Tex_Path,String Tex_name,int Tex_num,int type,int step);
    public static native void AniStreamingTextureLoad(int slot_num,String Tex_Path,String[] Tex_name,int load_num);
    public static native void AniStreamingTextureLoadExt(int slot_num,String Tex_Path,String Tex_name,int Tex_num,int type,int step);

    public static native void TextureAniPlay(int slot_num,int tex_num);
    public static native void TextureAniLoop(int slot_num, int roop_off);
    public static native void TextureAniRePlay(int slot_num);
    public static native void TextureAniLink(int obj_num,String obj_name);

    public static native String[] GetObjectTextureName(String Obj_Name);

    public static native void ObjectLightSwitch(String obj_name,int switch_mode);
    public static native void AllObjectLightSwitch(int switch_mode);
    public static native void LightRange(float Min,float Max);
    public static native void LightColor(float R,float G,float B);
    public static native void LightPosition(float x,float y,float z);
    public static native void LightAttrib(float lx,float ly);
    public static native void MaxCameraUseSetting(int camera_num);

    public static native void RenderWaitSelect(int mode);
    public static native void MaxSettingScreenSize(int width,int height);

    public static native void UserPolygonAllDelete();
    public static native void UserPolygonDelete(int polygon_num);
    public static native void UserPolygonLightSwitch(int light_switch);
    public static native void UserPolygonControl(int polygon_num,int control_mode);
    public static native void UserPolygonCreate(int polygon_num,int obj_index);
    public static native void UserPolygonTextureLink(int polygon_num,int texture_num,int[] texture_flag_num);
    public static native void UserPolygonColor(int polygon_num,int r,int g,int b, int alpha);
    public static native void UserPolygonPos(int polygon_num,float x,float y,float z);
    public static native void UserPolygonRotate(int polygon_num,float rz,float rx,float ry);
    public static native void UserPolygonScale(int polygon_num,float sx,float sy,float sz);

    static
    {
      // Runs when the class is first initialized, so the library is loaded before any native
      // method here can be called; if it cannot be found, System.loadLibrary throws
      // UnsatisfiedLinkError at that point.
      System.loadLibrary("telrevio");
    }
}
