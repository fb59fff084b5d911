/*
 * Applies a filter shader to an input texture by drawing a full-frame quad into an offscreen
 * framebuffer; getTextureId hands out that framebuffer's color texture. The constructor builds the
 * framebuffer with a depth renderbuffer and an RGBA texture and compiles a pass-through program.
 * setFilter uploads the filter's bitmaps as extra textures and rebuilds the program and its
 * uniform locations, and draw binds all of these and renders. Every method issues GL calls, so
 * each needs the GL context current on the calling thread.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import com.leo.post.composite.GlUtil;
import com.leo.post.model.editor.Filter;
import com.leo.post.studio.effect.filter.FilterEffect;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FilterFboRenderer implements FilterEffect {
    private final FloatBuffer vertexBuffer;
    private final int[] framebufferIds;
    private final int[] renderbufferIds;
    private final int[] textureIds;
    private List<Integer> extraTextureIds;
    private int height;
    private final int inputTextureId;
    /**
     * Kept within 0..1 by setStrength and sent to the filter's percent uniform in draw.
     */
    private volatile float intensity;
    private Filter filter;
    private int programId;
    private int positionAttrib;
    private int texCoordAttrib;
    private int inputTextureUniform;
    /**
     * Locations of the filter's extra samplers, in getSamplerNames order; sampler i reads texture
     * unit i + 1, because unit 0 holds the input texture.
     */
    private List<Integer> samplerUniforms;
    private int percentUniform;
    private int screenSizeUniform;
    private int width;

    public FilterFboRenderer(final int w, final int h, final int textureId) {
        intensity = 1f;
        filter = null;
        programId = -1;
        positionAttrib = -1;
        texCoordAttrib = -1;
        inputTextureUniform = -1;
        samplerUniforms = new ArrayList();
        percentUniform = -1;
        screenSizeUniform = -1;
        extraTextureIds = new ArrayList();
        framebufferIds = new int[]{0};
        renderbufferIds = new int[]{0};
        textureIds = new int[]{0};
        vertexBuffer = GlUtil.createDefaultVertexBuffer();
        width = w;
        height = h;
        inputTextureId = textureId;
        // The pass-through program is compiled first, so draw copies the input unchanged until a
        // filter is set.
        initGL((Filter)null);
        GlUtil.checkGlError("initFBO_S");
        GLES20.glGenFramebuffers(1, framebufferIds, 0);
        GLES20.glGenRenderbuffers(1, renderbufferIds, 0);
        GLES20.glGenTextures(1, textureIds, 0);
        // The constants are the standard GL enums: a width×height GL_DEPTH_COMPONENT16
        // renderbuffer, attached as GL_DEPTH_ATTACHMENT of the framebuffer.
        GLES20.glBindRenderbuffer(36161, renderbufferIds[0]);
        GLES20.glRenderbufferStorage(36161, 33189, width, height);
        GLES20.glBindRenderbuffer(36161, 0);
        GLES20.glBindFramebuffer(36160, framebufferIds[0]);
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, renderbufferIds[0]);
        GLES20.glActiveTexture(33984);
        // The output texture gets linear filtering and clamp-to-edge wrapping; glTexImage2D with
        // null data only reserves RGBA unsigned-byte storage.
        GLES20.glBindTexture(3553, textureIds[0]);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
        // Attaching the texture as GL_COLOR_ATTACHMENT0 is what makes draw render into it.
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, textureIds[0], 0);
        // Any status other than GL_FRAMEBUFFER_COMPLETE aborts construction. On success the
        // default framebuffer is rebound, so later drawing is unaffected.
        if (36053 != GLES20.glCheckFramebufferStatus(36160)) {
            throw new RuntimeException("glCheckFramebufferStatus()");
        } else {
            GLES20.glBindFramebuffer(36160, 0);
            GlUtil.checkGlError("initFBO_E");
        }
    }

    private void initGL(final Filter filter) {
        GlUtil.checkGlError("initGL_S");
        // The previous program is deleted, so rebuilding on every setFilter does not leave old
        // programs behind.
        if (this.programId != -1) {
            GLES20.glDeleteProgram(this.programId);
        }
        // Reset first because a new filter may declare fewer samplers or no screenSize; stale
        // locations would otherwise be written on the new program.
        this.screenSizeUniform = -1;
        this.samplerUniforms.clear();
        if (filter == null) {
            programId = GlUtil.createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate.xy;\n}\n", "precision  mediump float;\nuniform    sampler2D inputImageTexture;\nvarying    vec2 textureCoordinate;\nvoid main() {\n  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n");
            this.inputTextureUniform = GLES20.glGetUniformLocation(this.programId, "inputImageTexture");
        } else {
            // A filter with no vertex shader of its own is paired with the default one, which
            // supplies the textureCoordinate varying.
            if (!TextUtils.isEmpty(filter.getVertexShader())) {
                this.programId = GlUtil.createProgram(filter.getVertexShader(), filter.getFragmentShader());
            } else {
                programId = GlUtil.createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate.xy;\n}\n", filter.getFragmentShader());
            }

            inputTextureUniform = GLES20.glGetUniformLocation(programId, filter.getVideoSamplerName());
            Iterator samplerNameIter = filter.getSamplerNames().iterator();

            String samplerName;
            while(samplerNameIter.hasNext()) {
                samplerName = (String)samplerNameIter.next();
                int location = GLES20.glGetUniformLocation(programId, samplerName);
                samplerUniforms.add(location);
            }

            Iterator attributeNameIter = filter.getAttributes().iterator();

            // Only an attribute named "screenSize" is looked up, and as a uniform; draw fills it
            // with the target width and height.
            while(attributeNameIter.hasNext()) {
                String attribute = (String)attributeNameIter.next();
                if ("screenSize".equals(attribute)) {
                    screenSizeUniform = GLES20.glGetUniformLocation(programId, attribute);
                }
            }
        }

        positionAttrib = GLES20.glGetAttribLocation(programId, "position");
        texCoordAttrib = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        // With no filter there is no percent uniform, so draw skips setting the strength.
        if (filter != null) {
            percentUniform = GLES20.glGetUniformLocation(programId, filter.getPercentName());
        } else {
            percentUniform = -1;
        }

        GlUtil.checkGlError("initGL_E");
    }

    @Override
    public final void setStrength(float strength) {
       // Clamps into 0..1; for example, 1.5 becomes 1 and -0.2 becomes 0.
       if (strength < 0.0F) {
          this.intensity = 0.0F;
       } else if (strength > 1.0F) {
          this.intensity = 1.0F;
       } else {
          this.intensity = strength;
       }
    }

    @Override
    public final float getStrength() {
       return this.intensity;
    }

    @Override
    public final long getDuration() {
       return 0L;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void draw(Object drawable) {
        GlUtil.checkGlError("draw_S");
        // Draws into the offscreen framebuffer after clearing color and depth (16640 is both bits)
        // to transparent black.
        GLES20.glBindFramebuffer(36160, framebufferIds[0]);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
        GLES20.glUseProgram(programId);
        // Each vertex holds five floats, three of position and then two of texture coordinate,
        // hence the 20-byte stride and the move to offset 3.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 3, 5126, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, 5126, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        if (percentUniform != -1) {
            GLES20.glUniform1f(percentUniform, intensity);
        }

        // The input sampler reads unit 0 and extra sampler i reads unit i + 1, matching the
        // binding loop below.
        GLES20.glUniform1i(inputTextureUniform, 0);
        int i = 0;
        if (!samplerUniforms.isEmpty()) {
            for (i = 0; i < samplerUniforms.size(); ++i) {
                GLES20.glUniform1i((Integer)samplerUniforms.get(i), i + 1);
            }
        }

        if (screenSizeUniform != -1) {
            GLES20.glUniform2f(screenSizeUniform, width, height);
        }

        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, inputTextureId);
        // Extra texture i is bound to GL_TEXTURE1 + i, so it pairs with sampler i by position.
        if (!extraTextureIds.isEmpty()) {
            for(i = 0; i < extraTextureIds.size(); ++i) {
                int extraTextureId = (Integer)extraTextureIds.get(i);
                GLES20.glActiveTexture(33985 + i);
                GLES20.glBindTexture(3553, extraTextureId);
            }
        }

        // Four vertices drawn as a triangle strip cover the quad; the default framebuffer is
        // rebound afterwards.
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glBindFramebuffer(36160, 0);
        GlUtil.checkGlError("draw_E");
    }


    @Override
    public final void setSize(int w, int h) {
        width = w;
        height = h;
        // Reallocates the depth storage and the color texture at the new size. The framebuffer
        // keeps the same attachment ids, so it is not rebuilt.
        GLES20.glBindRenderbuffer(36161, renderbufferIds[0]);
        GLES20.glRenderbufferStorage(36161, 33189, width, height);
        GLES20.glBindRenderbuffer(36161, 0);
        GLES20.glBindTexture(3553, textureIds[0]);
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
        GLES20.glBindTexture(3553, 0);
    }

    @Override
    public final void getSize(int[] sizeOut) {
       sizeOut[0] = this.width;
       sizeOut[1] = this.height;
    }

    @Override
    public final int getTextureId() {
       return this.textureIds[0];
    }

    /**
     * Frees what the constructor and setFilter made; the input texture belongs to the caller.
     */
    @Override
    public final void release() {
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
        GLES20.glDeleteRenderbuffers(1, renderbufferIds, 0);
        GLES20.glDeleteTextures(1, textureIds, 0);
        GLES20.glDeleteProgram(this.programId);
        for (int extraTextureId : this.extraTextureIds) {
            GLES20.glDeleteTextures(1, new int[]{extraTextureId}, 0);
        }
        this.extraTextureIds.clear();
    }

    @Override
    public final void setFilter(Filter f) {
       // The previous filter's textures are deleted before new ones are created; only ids held in
       // extraTextureIds are freed.
       if (!this.extraTextureIds.isEmpty()) {
          int[] extraTextureIdsArray = new int[this.extraTextureIds.size()];

          for(int i = 0; i < this.extraTextureIds.size(); ++i) {
             extraTextureIdsArray[i] = (Integer)this.extraTextureIds.get(i);
          }

          GLES20.glDeleteTextures(extraTextureIdsArray.length, extraTextureIdsArray, 0);
       }

       this.extraTextureIds.clear();
       Bitmap bitmap;
       // A null filter keeps the stored filter, but initGL(null) still switches back to the
       // pass-through program.
       if (f != null) {
          this.filter = f;
          if (f.getTextures().size() > 0) {
             int[] ids = new int[f.getTextures().size()];
             GLES20.glGenTextures(f.getTextures().size(), ids, 0);

             for(int i = 0; i < f.getTextures().size(); ++i) {
                bitmap = (Bitmap)f.getTextures().get(i);
                // Only non-null bitmaps are uploaded and recorded in extraTextureIds, in list
                // order.
                if (bitmap != null) {
                   GLES20.glBindTexture(3553, ids[i]);
                   GLES20.glTexParameteri(3553, 10240, 9729);
                   GLES20.glTexParameteri(3553, 10241, 9729);
                   GLES20.glTexParameteri(3553, 10242, 33071);
                   GLES20.glTexParameteri(3553, 10243, 33071);
                   GLUtils.texImage2D(3553, 0, bitmap, 0);
                   this.extraTextureIds.add(ids[i]);
                }
             }
          }
       }

       // The program is rebuilt last, so the sampler locations are read from the new program.
       this.initGL(f);
    }
}
