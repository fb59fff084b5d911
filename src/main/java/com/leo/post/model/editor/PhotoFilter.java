/*
 * Photo variant of Filter: stores the vertex shader text as given and collects the name declared
 * after each sampler2D in the fragment shader.
 */
package com.leo.post.model.editor;

public class PhotoFilter extends Filter {

    @Override
    protected void loadShader(String shader) {
        int startIndex = 0;
        do {
            startIndex = shader.indexOf(SAMPLER, startIndex);
            if (startIndex < 0) {
                break;
            }
            // Skips the keyword and the single character after it, so "uniform sampler2D
            // inputImageTexture;" yields "inputImageTexture".
            startIndex += SAMPLER.length() + 1;
            int endIndex = shader.indexOf(";", startIndex);
            String samplerName = shader.substring(startIndex, endIndex);
            mSamplerNames.add(samplerName);
            startIndex = endIndex;
        } while (true);
        // The first sampler is taken as the video sampler
        if (mSamplerNames.size() > 0) {
            mVideoSamplerName = mSamplerNames.remove(0);
        }
        this.mFragmentShader = shader;
    }

    @Override
    protected void loadVertexShader(String vertexShader) {
        this.mVertexShader = vertexShader;
    }
}
