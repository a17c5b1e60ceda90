/*
 * Provides a GLSurfaceView that chooses an EGL config and creates its context through its own
 * classes and hands each frame to native code in JbTechFunc. The chooser and factory publish the
 * EGL object, display and context into JbTechFunc's statics, and destroyContext closes the native
 * side and clears them. The renderer is gated by the SurfaceOk flag. onSurfaceCreated sets that
 * flag and its native counterpart, onSurfaceChanged runs native init only once, and onDrawFrame
 * renders only after the flag is set. Hiding the window or pressing Back calls OpenGLOff at most
 * once per view, which the Clean flag ensures.
 */
package com.telrevio;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class OpenGL extends GLSurfaceView
{
    private Renderer Render = null;
    /**
     * Goes to 1 after the first native init attempt, even a failed one, so native init is never
     * retried for this view.
     */
    private int GLStart = 0;

    /**
     * Set to 1 only in onSurfaceCreated; nothing in this class resets it to 0 after construction.
     */
    private int SurfaceOk = 0;
    /**
     * Guard shared by onWindowVisibilityChanged and onKeyDown so that OpenGLOff runs at most once
     * per view.
     */
    private int Clean = 0;

    public OpenGL(Context context)
    {
        super(context);
        // The constructor always passes translucent true, a depth of 24 and a stencil of 0, so the
        // chooser asks for 8-bit red, green, blue and alpha.
        init(true, 24, 0);
        SurfaceOk = 0;
        GLStart = 0;
        Clean = 0;
    }

    private void init(boolean translucent, int depth, int stencil)
    {
      if (translucent)
      this.getHolder().setFormat(-3);

      setEGLContextFactory(new ContextFactory());

      setEGLConfigChooser(translucent ?
      new ConfigChooser(8, 8, 8, 8, depth, stencil)
      : new ConfigChooser(5, 6, 5, 0, depth, stencil));

      Render = new Renderer();
      setFocusable(true);
      setFocusableInTouchMode(true);
      setFocusable(true);
      // setRenderer must come last, because it starts the GL thread and GLSurfaceView rejects
      // chooser or factory setters called after that.
      setRenderer(Render);
    }

    private static void checkEglError(String prompt, EGL10 egl)
    {
        int error;
        // Each eglGetError call returns the pending error and resets it, so the loop logs until
        // EGL reports success.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS)
        {
          Log.e("OpenGL-ES", String.format("%s: EGL error: 0x%x", new Object[] { prompt, error }));
        }
    }

    /**
     * Counts matching configs, fetches them, then returns the first whose depth and stencil are at
     * least the requested sizes and whose color sizes match exactly; with 8,8,8,8,24,0 a config
     * with depth 16 is skipped, and depth 24 with stencil 8 is accepted.
     */
    private static class ConfigChooser implements EGLConfigChooser
    {
        protected int mRedSize;
        protected int mGreenSize;
        protected int mBlueSize;
        protected int mAlphaSize;
        protected int mDepthSize;
        protected int mStencilSize;
        private static int EGL_OPENGL_ES2_BIT = 4;
        /**
         * The fixed attribute list is used for both the count query and the fetch; the sizes given
         * to the constructor are applied only afterwards, in the filtering overload.
         */
        private static int[] s_configAttribs2 = { 12324, 4, 12323, 4, 12322, 4, 12352, 4, 12344 };
        /**
         * One-element output buffer reused by every findConfigAttrib call.
         */
        private int[] mValue;

        public ConfigChooser(int r, int g, int b, int a, int depth, int stencil)
        {
          this.mValue = new int[1];

          this.mRedSize = r;
          this.mGreenSize = g;
          this.mBlueSize = b;
          this.mAlphaSize = a;
          this.mDepthSize = depth;
          this.mStencilSize = stencil;
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
          int[] num_config = new int[1];
          // With a null array and size 0, this call only writes the number of matches into
          // num_config.
          egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);

          int numConfigs = num_config[0];

          if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
          }

          EGLConfig[] configs = new EGLConfig[numConfigs];
          // The second call fills the array sized from the count.
          egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);

          return chooseConfig(egl, display, configs);
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
          for (EGLConfig config : configs) {
            // A failed query yields 0, so a config whose depth cannot be read is rejected whenever
            // mDepthSize is above 0.
            int d = findConfigAttrib(egl, display, config, 12325, 0);
            int s = findConfigAttrib(egl, display, config, 12326, 0);
            if ((d < this.mDepthSize) || (s < this.mStencilSize))
              continue;
            int r = findConfigAttrib(egl, display, config, 12324, 0);
            int g = findConfigAttrib(egl, display, config, 12323, 0);
            int b = findConfigAttrib(egl, display, config, 12322, 0);
            int a = findConfigAttrib(egl, display, config, 12321, 0);
            if ((r == this.mRedSize) && (g == this.mGreenSize) && (b == this.mBlueSize) && (a == this.mAlphaSize)) {
              // The EGL object and display are published only for the accepted config; if no
              // config matches, null is returned and neither field is set.
              JbTechFunc.JBegl = egl;
              JbTechFunc.JBdisplay = display;
              return config;
            }
          }

          return null;
        }

        private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
        {
            // Falls back to defaultValue when eglGetConfigAttrib returns false.
            if (egl.eglGetConfigAttrib(display, config, attribute, this.mValue))
            {
              return this.mValue[0];
            }
            return defaultValue;
        }
    }

    @Override protected void onWindowVisibilityChanged(int visibility)
    {
        // Any value other than View.VISIBLE, which is 0, counts as hidden; the first time, native
        // GL is switched off and the caller's thread sleeps 10 ms.
        if(visibility!=0)
        {
            if(Clean==0)
            {
                JbTechFunc.OpenGLOff();
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException ex)
                {
                }
                Clean = 1;
            }
        }

      // Always forwarded, so GLSurfaceView still handles the visibility change.
      super.onWindowVisibilityChanged(visibility);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first Back press triggers the switch-off, because held-key repeats have a
        // non-zero repeat count; the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if(Clean==0)
            {
                JbTechFunc.OpenGLOff();
                Clean = 1;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class ContextFactory implements EGLContextFactory {
      private int EGL_CONTEXT_CLIENT_VERSION = 12440;

      public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
      {
        Log.w("OpenGL-ES", "creating OpenGL ES 2.0 context");
        // Pending errors are logged and cleared first, so the check after the create reports only
        // errors raised by the create.
        checkEglError("Before eglCreateContext", egl);

        int[] attrib_list = { this.EGL_CONTEXT_CLIENT_VERSION, 2, 12344 };
        EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
        checkEglError("After eglCreateContext", egl);
        // Whatever eglCreateContext returned is stored, so JbTechGLSurfaceCreate can destroy it
        // later.
        JbTechFunc.JBcontext = context;
        return context;
      }

      public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
      {
        // The native close runs while the context still exists, before eglDestroyContext; the
        // shared fields are then cleared so that JbTechGLSurfaceCreate skips the destroy and
        // JbTechGLResume skips the resume.
        JbTechFunc.JbTechClose();
        egl.eglDestroyContext(display, context);
        Render = null;
        JbTechFunc.glView = null;
        JbTechFunc.JBegl = null;
        JbTechFunc.JBdisplay = null;
        JbTechFunc.JBcontext = null;
        Log.d("OPENGL-ES", "->OpenGLES Context - Destroy");
      }
    }

    private class Renderer implements GLSurfaceView.Renderer
    {
        public void onDrawFrame(GL10 gl)
        {
          try
            {
                // Until onSurfaceCreated sets the flag, every frame only logs a failure;
                // exceptions thrown by the render are dropped.
                if(SurfaceOk==1)
                    JbTechFunc.JbTechGLRender();
                else
                    Log.d("OPENGL-ES", "->GLSurfaceCreate Fail.");
            }
            catch (Exception e){}
        }

        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            // Native init runs on the first size change after the surface is created; the width
            // and height are not passed on.
            if(SurfaceOk==1)
            {
                if(GLStart==0)
                {
                    try
                    {
                        JbTechFunc.JbTechGLInit();
                        Log.d("OPENGL-ES", "->OPENGL-ES2.0 init OK");
                    }
                    catch (Exception e)
                    {
                        Log.d("OPENGL-ES", "->OPENGL-ES2.0 init Fail");
                    }
                    GLStart = 1;
                }
            }
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            // Sets the Java flag and the native flag together; the native flag was last reset by
            // SurfaceFlagInit in JbTechGLSurfaceCreate.
            SurfaceOk = 1;
            JbTechFunc.SurfaceFlagOk();
            Log.d("OPENGL-ES", "->GLSurfaceCreate OK.");
        }
    }
}
