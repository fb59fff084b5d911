package com.leo.post.studio.effect;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.leo.post.composite.GlUtil;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * An effect that wraps another one: draw() renders the next effect first, then runs this
 * effect's fragment shader over next.getTextureId() into its own framebuffer texture. The shader
 * gets inputImageTexture (unit 0), strength (0..1), time (seconds since the cycle started),
 * resolution (pixels) and, from subclasses, textures on units 1.. and extra uniforms. GL objects
 * are made on the first draw, so an effect may be built off the GL thread; draw, setSize and
 * release belong on it. Releasing a decorator leaves its next effect alive.
 */
public abstract class EffectDecorator implements Effect {

    protected static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";

    /** The start of each effect's fragment shader: its input and the uniforms set here. */
    protected static final String FRAGMENT_HEADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float strength;\n"
            + "uniform float time;\n"
            + "uniform vec2 resolution;\n";

    protected Effect next;
    protected volatile float strength = 0.5f;
    protected int width = 0;
    protected int height = 0;
    protected long startTime = 0;

    private final FloatBuffer vertexBuffer = GlUtil.createDefaultVertexBuffer();
    private final int[] framebufferIds = new int[]{0};
    private final int[] textureIds = new int[]{0};
    private int program = 0;
    private int positionAttrib = -1;
    private int texCoordAttrib = -1;
    private boolean glReady = false;
    private boolean sizeChanged = false;
    private final List<Bitmap> pendingTextures = new ArrayList<>();
    private final List<String> pendingTextureNames = new ArrayList<>();
    private final List<Integer> textureUnits = new ArrayList<>();
    private final List<String> textureNames = new ArrayList<>();

    protected EffectDecorator(Effect next) {
        this.next = next;
        if (next != null) {
            int[] size = new int[2];
            next.getSize(size);
            width = size[0];
            height = size[1];
        }
    }

    public Effect getNext() {
        return next;
    }

    public void setNext(Effect next) {
        this.next = next;
    }

    /** The fragment shader of this pass. */
    protected abstract String getFragmentShader();

    /** Sets the subclass's own uniforms; the program is in use. */
    protected void onDrawUniforms(int program, float time) {
    }

    /** Which texture of a named sampler to bind this frame (for image sequences); -1 keeps all. */
    protected int selectTexture(String name, float time) {
        return -1;
    }

    /**
     * Queues bitmaps to upload as textures on the next draw; each named sampler gets its own unit.
     * The bitmaps are recycled once uploaded.
     */
    protected final synchronized void addTexture(String samplerName, Bitmap bitmap) {
        if (bitmap != null) {
            pendingTextures.add(bitmap);
            pendingTextureNames.add(samplerName);
        }
    }

    /** Seconds since the current cycle started; the cycle restarts after getDuration(). */
    protected float elapsedSeconds() {
        long now = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        long period = getOwnDuration();
        if (period > 0 && now - startTime >= period) {
            startTime = now;
        }
        return (now - startTime) / 1000f;
    }

    /** Length of this effect's own animation cycle in ms, 0 when static. */
    protected long getOwnDuration() {
        return 0;
    }

    private void ensureGL() {
        if (!glReady) {
            program = GlUtil.createProgram(VERTEX_SHADER, getFragmentShader());
            positionAttrib = GLES20.glGetAttribLocation(program, "position");
            texCoordAttrib = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
            GLES20.glGenFramebuffers(1, framebufferIds, 0);
            GLES20.glGenTextures(1, textureIds, 0);
            allocateTexture();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureIds[0], 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            glReady = true;
            sizeChanged = false;
        } else if (sizeChanged) {
            allocateTexture();
            sizeChanged = false;
        }
        synchronized (this) {
            for (int i = 0; i < pendingTextures.size(); i++) {
                Bitmap bitmap = pendingTextures.get(i);
                int[] id = new int[1];
                GLES20.glGenTextures(1, id, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                if (!bitmap.isRecycled()) {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    bitmap.recycle();
                }
                textureUnits.add(id[0]);
                textureNames.add(pendingTextureNames.get(i));
            }
            pendingTextures.clear();
            pendingTextureNames.clear();
        }
    }

    private void allocateTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, Math.max(width, 1), Math.max(height, 1),
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void draw(Object drawable) {
        if (next != null) {
            next.draw(drawable);
        }
        ensureGL();
        float time = elapsedSeconds();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, next != null ? next.getTextureId() : 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "strength"), strength);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "time"), time);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "resolution"), width, height);
        // Each named sampler gets one unit; of an image sequence only the selected frame is bound.
        int unit = 1;
        List<String> bound = new ArrayList<>();
        for (int i = 0; i < textureUnits.size(); i++) {
            String name = textureNames.get(i);
            if (bound.contains(name)) {
                continue;
            }
            int selected = selectTexture(name, time);
            int index = i;
            if (selected >= 0) {
                index = indexOfFrame(name, selected);
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureUnits.get(index));
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), unit);
            bound.add(name);
            unit++;
        }
        onDrawUniforms(program, time);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /** Position in the texture list of the frame-th texture queued under name. */
    private int indexOfFrame(String name, int frame) {
        int count = 0;
        int last = -1;
        for (int i = 0; i < textureNames.size(); i++) {
            if (textureNames.get(i).equals(name)) {
                if (count == frame) {
                    return i;
                }
                last = i;
                count++;
            }
        }
        return last;
    }

    /** Number of textures queued or uploaded under a sampler name. */
    protected final synchronized int getTextureCount(String name) {
        int count = 0;
        for (String n : textureNames) {
            if (n.equals(name)) {
                count++;
            }
        }
        for (String n : pendingTextureNames) {
            if (n.equals(name)) {
                count++;
            }
        }
        return count;
    }

    /** Resizes this pass and every effect below it. */
    @Override
    public void setSize(int w, int h) {
        width = w;
        height = h;
        sizeChanged = true;
        if (next != null) {
            next.setSize(w, h);
        }
    }

    @Override
    public void getSize(int[] sizeOut) {
        sizeOut[0] = width;
        sizeOut[1] = height;
    }

    @Override
    public int getTextureId() {
        return textureIds[0];
    }

    @Override
    public void setStrength(float strength) {
        if (strength < 0f) {
            this.strength = 0f;
        } else if (strength > 1f) {
            this.strength = 1f;
        } else {
            this.strength = strength;
        }
    }

    @Override
    public float getStrength() {
        return strength;
    }

    /** The longer of this cycle and the chain's below it. */
    @Override
    public long getDuration() {
        long below = next != null ? next.getDuration() : 0;
        return Math.max(getOwnDuration(), below);
    }

    @Override
    public void reset() {
        startTime = 0;
        if (next != null) {
            next.reset();
        }
    }

    /** Frees this pass's GL objects and textures; the next effect is left alone. */
    @Override
    public void release() {
        if (glReady) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
            GLES20.glDeleteTextures(1, textureIds, 0);
            GLES20.glDeleteProgram(program);
            glReady = false;
        }
        synchronized (this) {
            if (!textureUnits.isEmpty()) {
                int[] ids = new int[textureUnits.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = textureUnits.get(i);
                }
                GLES20.glDeleteTextures(ids.length, ids, 0);
            }
            textureUnits.clear();
            textureNames.clear();
            for (Bitmap bitmap : pendingTextures) {
                bitmap.recycle();
            }
            pendingTextures.clear();
            pendingTextureNames.clear();
        }
    }
}
