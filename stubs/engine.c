/*
 * Stand-in for the game's native engine (libbladezkg.so). The real engine draws the game with
 * OpenGL and calls back into GameRenderer; this one only prints each call, with its arguments,
 * on one line, so that a run shows what the Java side hands to the engine.
 */
#include <jni.h>
#include <stdio.h>

#define ENGINE_LOG(...) do { printf("engine: " __VA_ARGS__); printf("\n"); fflush(stdout); } while (0)

JNIEXPORT void JNICALL Java_com_df_bladezkg_GameRenderer_nativeGLInit(JNIEnv *env, jclass cls)
{
	ENGINE_LOG("nativeGLInit");
}

JNIEXPORT void JNICALL Java_com_df_bladezkg_GameRenderer_nativeInit(JNIEnv *env, jclass cls)
{
	ENGINE_LOG("nativeInit");
}

JNIEXPORT void JNICALL Java_com_df_bladezkg_GameRenderer_nativeResize(JNIEnv *env, jclass cls, jint w, jint h)
{
	ENGINE_LOG("nativeResize %d %d", w, h);
}

JNIEXPORT void JNICALL Java_com_df_bladezkg_GameRenderer_nativeRender(JNIEnv *env, jclass cls)
{
	ENGINE_LOG("nativeRender");
}

JNIEXPORT void JNICALL Java_com_df_bladezkg_GameRenderer_nativePause(JNIEnv *env, jclass cls, jint pause_attr, jint isPopUp)
{
	ENGINE_LOG("nativePause %d %d", pause_attr, isPopUp);
}

JNIEXPORT void JNICALL Java_com_df_bladezkg_GameRenderer_nativeItemResult(JNIEnv *env, jclass cls, jint success, jint item)
{
	ENGINE_LOG("nativeItemResult %d %d", success, item);
}

JNIEXPORT void JNICALL Java_com_df_bladezkg_DemoGLSurfaceView_nativeTouch(JNIEnv *env, jclass cls,
	jint state0, jfloat x0, jfloat y0, jint state1, jfloat x1, jfloat y1)
{
	ENGINE_LOG("nativeTouch %d %.1f %.1f %d %.1f %.1f", state0, x0, y0, state1, x1, y1);
}
