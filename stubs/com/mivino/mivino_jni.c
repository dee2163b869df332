/*
 * Stand-in for the native side of com.mivino (the device-side H.264 decoder, MP4 writer and ADPCM
 * codec libraries, which can't be had): the JNI functions that the Java wrappers call, built by
 * build/native-stand-in.sh as libAVCDecoder.so, libmp4v2.so and libadpcm.so so that their
 * System.loadLibrary calls succeed. Nothing is decoded or encoded: a frame passes through as it
 * came (the decoder hands back the bytes it was fed, the "MP4" file receives the raw H.264 frames
 * one after another, ADPCM bytes become 16-bit samples as they are).
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_HANDLES 64

/* one open decoder: the last frame it was fed */
typedef struct {
    int used;
    jbyte *frame;
    jint length;
} Decoder;

static Decoder decoders[MAX_HANDLES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* handles are 1-based slots; 0 means "not open" to the Java side */
static Decoder *decoder_at(jint handle) {
    if (handle < 1 || handle > MAX_HANDLES || !decoders[handle - 1].used) {
        return NULL;
    }
    return &decoders[handle - 1];
}

JNIEXPORT jint JNICALL Java_com_mivino_h264decoder_H264Decoder_Open(JNIEnv *env, jobject self) {
    jint handle = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (!decoders[i].used) {
            decoders[i].used = 1;
            decoders[i].frame = NULL;
            decoders[i].length = 0;
            handle = i + 1;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

JNIEXPORT jint JNICALL Java_com_mivino_h264decoder_H264Decoder_Close(JNIEnv *env, jobject self, jint handle) {
    pthread_mutex_lock(&lock);
    Decoder *d = decoder_at(handle);
    if (d != NULL) {
        free(d->frame);
        d->frame = NULL;
        d->used = 0;
    }
    pthread_mutex_unlock(&lock);
    return d != NULL ? 0 : -1;
}

/* keeps a copy of the frame; returns its length (a positive result counts as decoded) */
JNIEXPORT jint JNICALL Java_com_mivino_h264decoder_H264Decoder_DecodeFrame(JNIEnv *env, jobject self,
        jint handle, jbyteArray data, jint length) {
    if (data == NULL || length <= 0 || length > (*env)->GetArrayLength(env, data)) {
        return -1;
    }
    jbyte *copy = malloc(length);
    if (copy == NULL) {
        return -1;
    }
    (*env)->GetByteArrayRegion(env, data, 0, length, copy);
    pthread_mutex_lock(&lock);
    Decoder *d = decoder_at(handle);
    if (d == NULL) {
        pthread_mutex_unlock(&lock);
        free(copy);
        return -1;
    }
    free(d->frame);
    d->frame = copy;
    d->length = length;
    pthread_mutex_unlock(&lock);
    return length;
}

/* copies the last frame into the picture buffer (as far as it fits); returns the bytes copied */
JNIEXPORT jint JNICALL Java_com_mivino_h264decoder_H264Decoder_GetData(JNIEnv *env, jobject self,
        jint handle, jbyteArray picture, jbyteArray header) {
    jint copied = 0;
    pthread_mutex_lock(&lock);
    Decoder *d = decoder_at(handle);
    if (d != NULL && d->frame != NULL && picture != NULL) {
        jint room = (*env)->GetArrayLength(env, picture);
        copied = d->length < room ? d->length : room;
        (*env)->SetByteArrayRegion(env, picture, 0, copied, d->frame);
    }
    pthread_mutex_unlock(&lock);
    return copied;
}

/* the "MP4" file handle is the FILE pointer; track ids are 1 */
JNIEXPORT jlong JNICALL Java_com_mivino_mp4_Mp4Util_openMp4File(JNIEnv *env, jobject self, jstring name) {
    const char *path = (*env)->GetStringUTFChars(env, name, NULL);
    FILE *file = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, name, path);
    return file != NULL ? (jlong) (intptr_t) file : -1;
}

JNIEXPORT void JNICALL Java_com_mivino_mp4_Mp4Util_closeMp4File(JNIEnv *env, jobject self, jlong handle) {
    if (handle > 0) {
        fclose((FILE *) (intptr_t) handle);
    }
}

JNIEXPORT jlong JNICALL Java_com_mivino_mp4_Mp4Util_addVideoTrack(JNIEnv *env, jobject self, jlong handle,
        jint timescale, jint frameDuration, jint width, jint height, jshort profile, jshort level,
        jshort constraints) {
    return handle > 0 ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_mivino_mp4_Mp4Util_writeH264Data(JNIEnv *env, jobject self, jlong handle,
        jlong track, jbyteArray data, jint size) {
    if (handle <= 0 || data == NULL || size <= 0 || size > (*env)->GetArrayLength(env, data)) {
        return;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    fwrite(bytes, 1, size, (FILE *) (intptr_t) handle);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
}

/* one sample per input byte, filling as many samples as the output has room for */
JNIEXPORT jint JNICALL Java_com_mivino_soundadpcm_Adpcm_DecodeFrame(JNIEnv *env, jobject self,
        jbyteArray in, jint length, jshortArray out) {
    jint count = (*env)->GetArrayLength(env, out);
    if (length < count) {
        count = length;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, in, NULL);
    jshort *samples = (*env)->GetShortArrayElements(env, out, NULL);
    for (jint i = 0; i < count; i++) {
        samples[i] = (jshort) (bytes[i] << 8);
    }
    (*env)->ReleaseShortArrayElements(env, out, samples, 0);
    (*env)->ReleaseByteArrayElements(env, in, bytes, JNI_ABORT);
    return count;
}
