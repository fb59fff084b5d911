/*
 * Adapts a fragment shader for external video textures. It collects each sampler2D uniform name,
 * takes the first as the video sampler, switches that declaration to samplerExternalOES and
 * prepends the 47-character extension line.
 */
package com.leo.post.model.editor;

public class VideoFilter extends Filter {
    
	@Override
	protected void loadShader(String fragment){
		int index=0;
		int endIndex=0;
		while(index>=0){
			index=fragment.indexOf("sampler2D", endIndex);
			if(index<0) break;
			endIndex=fragment.indexOf(";", index+"sampler2D".length()+1);
			mSamplerNames.add(fragment.substring(index+"sampler2D".length()+1, endIndex));	
		}
		if(mSamplerNames.size()>0)
		   mVideoSamplerName=mSamplerNames.remove(0);
		fragment=fragment.replaceFirst("sampler2D", "samplerExternalOES");
		StringBuilder sb=new StringBuilder(fragment.length()+47);
		sb.append("#extension GL_OES_EGL_image_external : require\n")
		    .append(fragment);
		mFragmentShader=sb.toString();
	}
	
	@Override
	protected void loadVertexShader(String vertex){
		mVertexShader=vertex;
	}
	
}
