/*
 * Stand-in for the native "telrevio" library (libtelrevio.so), the 3D renderer behind
 * com.telrevio.JbTechFunc, which can't be had. It renders nothing: it keeps the state the Java side
 * asks about (surface flag, key-frame animation) and accepts every other call.
 * Frames advance only when a frame is rendered (JbTechGLRender, called on the GL thread), so
 * without a GL surface (as under Robolectric) the animation stays at its start frame and
 * SurfaceTest reports that no surface was created.
 * Built by the build (pom.xml, exec "telrevio") with gcc and the JDK's JNI headers into
 * target/native/libtelrevio.so.
 */
#include <jni.h>

static int surface_ok = 0;      /* SurfaceFlagOk was called since SurfaceFlagInit */
static int render_status = 0;   /* 1 between JbTechGLInit and a close */
static int playing = 0;         /* the key-frame animation runs */
static int frame = 0;           /* current key frame */
static int length = 0;          /* key frames in the animation */
static int loop = 0;            /* the animation starts over at its end */

JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_SurfaceFlagInit(JNIEnv *env, jclass cls) { surface_ok = 0; }
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_SurfaceFlagOk(JNIEnv *env, jclass cls) { surface_ok = 1; }
/* 1 when no surface was created since SurfaceFlagInit */
JNIEXPORT jint JNICALL Java_com_telrevio_JbTechFunc_SurfaceTest(JNIEnv *env, jclass cls) { return surface_ok ? 0 : 1; }

JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_JbTechGLInit(JNIEnv *env, jclass cls) { render_status = 1; }

JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_JbTechGLRender(JNIEnv *env, jclass cls)
{
	if (!playing || !render_status) return;
	if (frame + 1 < length) frame++;
	else if (loop) frame = 0;
	else playing = 0;
}

static void close_all(void) { render_status = 0; playing = 0; frame = 0; }
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_JbTechClose(JNIEnv *env, jclass cls) { close_all(); }
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_JbTechEmergencyClose(JNIEnv *env, jclass cls) { close_all(); }
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_OpenGLOff(JNIEnv *env, jclass cls) { close_all(); }

JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_KeyFrameLengthInp(JNIEnv *env, jclass cls, jint value) { length = value; }
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_KeyFrameStartPosition(JNIEnv *env, jclass cls, jint start) { frame = start; }
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_KeyAniPlayLoop(JNIEnv *env, jclass cls, jint value) { loop = value; playing = 1; }
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_KeyAniPause(JNIEnv *env, jclass cls) { playing = 0; }
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_KeyAniResume(JNIEnv *env, jclass cls) { playing = 1; }
JNIEXPORT jint JNICALL Java_com_telrevio_JbTechFunc_KeyAniCurrentFrame(JNIEnv *env, jclass cls) { return frame; }

/* No model is read, so a model has no texture names. */
JNIEXPORT jobjectArray JNICALL Java_com_telrevio_JbTechFunc_GetObjectTextureName(JNIEnv *env, jclass cls, jstring name)
{
	return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

/* Loading, sound, camera, light, texture and polygon calls: nothing to draw, nothing kept. */
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_JbTechResume(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_SoundPlay(JNIEnv *env, jclass cls, jint sound_nt) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_SoundPause(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_SoundResume(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_SoundVolume(JNIEnv *env, jclass cls, jfloat volume) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_SoundFileLoad(JNIEnv *env, jclass cls, jstring Path, jobjectArray num) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_SoundInit(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_MaxDataLoad(JNIEnv *env, jclass cls, jstring patch) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_MaxTextureAutoLoad(JNIEnv *env, jclass cls, jstring patch) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_MaxTextureLoad(JNIEnv *env, jclass cls, jstring patch, jobjectArray texture_name) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_AdBackGround(JNIEnv *env, jclass cls, jint back_width, jint back_height, jint game_height, jint color) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_ControlPosRotateSize(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z, jfloat rx, jfloat ry, jfloat rz, jfloat size) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_ControlObjSelect(JNIEnv *env, jclass cls, jstring name, jint select) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_CameraPosInit(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z, jfloat ex, jfloat ey, jfloat ez) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_CameraAttrib(JNIEnv *env, jclass cls, jfloat left, jfloat right, jfloat distance) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_AniStreamingTextureLoadExt(JNIEnv *env, jclass cls, jint slot_num, jstring Tex_Path, jstring Tex_name, jint Tex_num, jint type, jint step) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_TextureAniPlay(JNIEnv *env, jclass cls, jint slot_num, jint tex_num) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_TextureAniLoop(JNIEnv *env, jclass cls, jint slot_num, jint roop_off) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_TextureAniRePlay(JNIEnv *env, jclass cls, jint slot_num) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_TextureAniLink(JNIEnv *env, jclass cls, jint obj_num, jstring obj_name) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_LightRange(JNIEnv *env, jclass cls, jfloat Min, jfloat Max) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_LightColor(JNIEnv *env, jclass cls, jfloat R, jfloat G, jfloat B) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_LightPosition(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_LightAttrib(JNIEnv *env, jclass cls, jfloat lx, jfloat ly) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_MaxCameraUseSetting(JNIEnv *env, jclass cls, jint camera_num) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_RenderWaitSelect(JNIEnv *env, jclass cls, jint mode) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_MaxSettingScreenSize(JNIEnv *env, jclass cls, jint width, jint height) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_UserPolygonControl(JNIEnv *env, jclass cls, jint polygon_num, jint control_mode) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_UserPolygonCreate(JNIEnv *env, jclass cls, jint polygon_num, jint obj_index) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_UserPolygonTextureLink(JNIEnv *env, jclass cls, jint polygon_num, jint texture_num, jintArray texture_flag_num) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_UserPolygonPos(JNIEnv *env, jclass cls, jint polygon_num, jfloat x, jfloat y, jfloat z) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_UserPolygonRotate(JNIEnv *env, jclass cls, jint polygon_num, jfloat rz, jfloat rx, jfloat ry) {}
JNIEXPORT void JNICALL Java_com_telrevio_JbTechFunc_UserPolygonScale(JNIEnv *env, jclass cls, jint polygon_num, jfloat sx, jfloat sy, jfloat sz) {}
