package com.lorrarix.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;

import com.lorrarix.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one bitmap as an OpenGL ES 2 texture, fitted into the surface with its shape kept,
 * through the fragment shader picked by shader_selection (the order of
 * CameraInstagramFilter.titles).
 */
public class GLLayer implements GLSurfaceView.Renderer {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);

        void onPictureSaved(Bitmap bitmap);
    }

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";

    // Shared head of every fragment shader: luma, saturation, contrast and vignette helpers.
    private static final String FRAGMENT_HEAD =
            "precision mediump float;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "float lum(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                    + "vec3 sat(vec3 c, float s) { return mix(vec3(lum(c)), c, s); }\n"
                    + "vec3 con(vec3 c, float k) { return (c - 0.5) * k + 0.5; }\n"
                    + "float vig(float k) { vec2 d = vTexCoord - 0.5; return 1.0 - dot(d, d) * k; }\n"
                    + "void main() {\n"
                    + "  vec4 color = texture2D(uTexture, vTexCoord);\n"
                    + "  vec3 rgb = color.rgb;\n";

    private static final String FRAGMENT_TAIL =
            "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
                    + "}\n";

    // One colour transform per title, in the same order.
    private static final String[] FILTERS = {
            // Normal
            "",
            // Amaro: lighter, a touch more contrast, cool highlights
            "  rgb = con(rgb * 1.08 + 0.04, 1.1);\n"
                    + "  rgb.b += 0.04;\n",
            // Valencia: faded warmth
            "  rgb = sat(rgb, 0.9) * vec3(1.08, 1.0, 0.9) + vec3(0.04, 0.02, 0.0);\n",
            // Earlybird: part sepia with a soft vignette
            "  float l = lum(rgb);\n"
                    + "  rgb = mix(rgb, vec3(l * 1.07, l * 0.9, l * 0.7), 0.35) * vig(1.2);\n",
            // Hefe: strong contrast and colour, dark corners
            "  rgb = sat(con(rgb, 1.25), 1.2) * vig(0.9);\n",
            // Lo-fi: harder contrast, richer colour
            "  rgb = sat(con(rgb, 1.4), 1.35);\n",
            // Rise: soft golden glow
            "  rgb = con(mix(rgb, vec3(1.0, 0.9, 0.75), 0.12), 0.95) + 0.03;\n",
            // Mayfair: pinkish warmth, light vignette
            "  rgb = sat(rgb * vec3(1.05, 0.98, 1.0), 1.1) * vig(0.5);\n",
            // Toaster: burnt orange, heavy vignette
            "  rgb = (rgb * vec3(1.15, 0.95, 0.8) + vec3(0.06, 0.0, -0.02)) * vig(1.6);\n",
            // Willow: soft monochrome with a faint violet cast
            "  rgb = (vec3(lum(rgb)) * 0.9 + 0.06) * vec3(1.0, 0.98, 1.02);\n",
            // X-Pro: cross-processed curves, raised blues
            "  rgb = vec3(smoothstep(0.0, 1.0, rgb.r), smoothstep(-0.1, 1.05, rgb.g), rgb.b * 0.75 + 0.12) * vig(1.0);\n",
            // Handson: cool and faded
            "  rgb = con(sat(rgb, 0.8) * vec3(0.95, 1.0, 1.08) + vec3(0.0, 0.02, 0.05), 0.9);\n"
    };

    // Triangle strip over the whole viewport: x, y, then s, t (t = 0 is the bitmap's top row).
    private static final float[] QUAD = {
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f
    };

    public int shader_selection = 0;

    private final Bitmap bitmap;
    private final Handler mainHandler;
    private final FloatBuffer quad;
    private final int[] programs = new int[FILTERS.length];
    private int texture;
    private int surfaceWidth;
    private int surfaceHeight;

    private OnPictureSavedListener pendingListener;
    private int pendingWidth;
    private int pendingHeight;

    /**
     * width and height are the surface size in pixels that is assumed until the surface reports
     * its own.
     */
    public GLLayer(Context context, Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.mainHandler = new Handler(context.getMainLooper());
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    /**
     * Reads the next drawn frame (the picture's part of a height x width surface) and hands it to
     * the listener on the main thread. The caller asks for that frame with requestRender.
     */
    public synchronized void getBitmap(int height, int width, OnPictureSavedListener listener) {
        pendingHeight = height;
        pendingWidth = width;
        pendingListener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        for (int i = 0; i < FILTERS.length; i++) {
            programs[i] = buildProgram(FRAGMENT_HEAD + FILTERS[i] + FRAGMENT_TAIL);
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int[] rect = fit(surfaceWidth, surfaceHeight);
        GLES20.glViewport(rect[0], rect[1], rect[2], rect[3]);

        int program = programs[shader_selection];
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);

        final OnPictureSavedListener listener;
        int[] readRect;
        synchronized (this) {
            listener = pendingListener;
            pendingListener = null;
            readRect = fit(pendingWidth, pendingHeight);
        }
        if (listener != null) {
            final Bitmap saved = readPixels(readRect[0], readRect[1], readRect[2], readRect[3]);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPictureSaved(saved);
                }
            });
        }
    }

    /**
     * The part of a width x height surface that the picture fills with its shape kept:
     * x, y (from the bottom), width, height.
     */
    private int[] fit(int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return new int[]{(width - w) / 2, (height - h) / 2, w, h};
    }

    /**
     * glReadPixels gives the bottom row first; rows are turned so the bitmap's first row is the
     * top one.
     */
    private Bitmap readPixels(int x, int y, int width, int height) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        int row = width * 4;
        byte[] data = new byte[row * height];
        pixels.get(data);
        byte[] flipped = new byte[data.length];
        for (int i = 0; i < height; i++) {
            System.arraycopy(data, i * row, flipped, (height - 1 - i) * row, row);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.copyPixelsFromBuffer(ByteBuffer.wrap(flipped));
        return result;
    }

    private int buildProgram(String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0)
            Logger.e("GLLayer link: " + GLES20.glGetProgramInfoLog(program));
        return program;
    }

    private int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0)
            Logger.e("GLLayer compile: " + GLES20.glGetShaderInfoLog(shader));
        return shader;
    }
}
