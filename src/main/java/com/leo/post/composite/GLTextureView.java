/*
 * Runs OpenGL ES 2.0 drawing for a TextureView on its own HandlerThread. When the view's
 * SurfaceTexture becomes available, a render thread is started and a RenderHandler bound to its
 * looper is sent messages in order: EGL setup, then, if a Renderer is already set, surface
 * creation, size and a first draw. Size changes, draw requests and teardown are posted to the same
 * handler, so they are handled on that looper in posting order. initGL and destoryGL keep the EGL
 * display, context and surface in fields shared with that handler.
 */
package com.leo.post.composite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.leo.post.util.AppLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

	/**
	 * Any value other than RENDERMODE_CONTINUOUSLY passed to setRenderMode is stored as
	 * RENDERMODE_WHEN_DIRTY.
	 */
	public static final int RENDERMODE_WHEN_DIRTY = 0;
	public static final int RENDERMODE_CONTINUOUSLY = 1;
	
	/**
	 * initGL uses these as the renderable-type bit for eglChooseConfig and as the attribute key
	 * that asks eglCreateContext for a version 2 client.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 0x0004;
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	
	/**
	 * The handles start as the EGL "none" values, and destoryGL resets the context and surface to
	 * them.
	 */
	EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLContext mEglContext =  EGL14.EGL_NO_CONTEXT;
	EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
	/**
	 * Set in onSurfaceTextureAvailable before the init message is posted, because initGL wraps it
	 * in a Surface; destoryGL releases it.
	 */
	private SurfaceTexture mSurfaceTexture;
	
	/**
	 * The view itself only posts the messages that lead to these calls; a renderer must be set
	 * before the surface is available, or the create, size and first-draw messages are not posted.
	 */
	public interface Renderer{
		
		public void onSurfaceCreated();
		
		public void onSurfaceChanged(int width, int height);
		
		public void onSurfaceDestroyed();
		
		public void onDrawFrame();
	}
	
	Renderer mRenderer = null;
	/**
	 * All three stay null until the first onSurfaceTextureAvailable, which is why setRenderMode
	 * and requestRender check the handler first.
	 */
	Handler mRenderHandler = null;
	private HandlerThread mHandlerThread = null;
	Looper mLooper = null;
	
	private List<OnLoopAvailableListener> mOnLoopAvalibleListeners = new ArrayList<GLTextureView.OnLoopAvailableListener>();
	
	public interface OnLoopAvailableListener{
		/**
		 * onAvalible gets the render looper right after the setup messages are queued, possibly
		 * before EGL setup has run; onUnavalible comes before the destroy message is posted.
		 */
		public void onAvalible(Looper looper);
		public void onUnavalible(Looper looper);
	}
	
	OnFrameCacheListener mOnFrameCacheListener = null;
	/**
	 * Cleared on the next frame update, which also calls onRemoveCache once.
	 */
	boolean mHadFrameCache = false;
	
	public interface OnFrameCacheListener{
		/** The last frame, read before the surface goes away; called on the main thread. */
		void onFrameCache(Bitmap frame);
		/** A new surface shows frames again, so the cached one can go. */
		void onRemoveCache();
	}
	
	
	/**
	 * What-codes sent to RenderHandler; on availability they go out as init, create, size, draw.
	 */
	private static final int NOTIFY_INIT_EGL = 0x20;
	private static final int NOTIFY_RENDER_CREATE = 0x10;
	private static final int NOTIFY_RENDER_SIZE_CHANGE = 0x11;
	private static final int NOTIFY_RENDER_DRAW = 0x12;
	private static final int NOTIFY_DESTROY = 0x21;

	private static final String TAG = GLTextureView.class.getSimpleName();
	
	int mRenderMode = RENDERMODE_CONTINUOUSLY;

	public GLTextureView(Context context) {
		super(context);
		init();
	}

	public GLTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GLTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// The view is its own listener, so the render thread and EGL state follow the texture's
		// lifecycle.
		setSurfaceTextureListener(this);
	}
	
	/**
	 * eglMakeCurrent binds the context to the calling thread, so this must run on the thread that
	 * will draw; every failed step throws a RuntimeException with the EGL error text.
	 */
	final void initGL(){
		mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if(mEglDisplay == EGL14.EGL_NO_DISPLAY){
            throw new RuntimeException("eglGetdisplay failed : "+ GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
        
        int versions[] = new int[2]; //EGL版本，主版本存在versions[0]中，次版本存在versions[1]中
        //获取EGL版本
        if(!EGL14.eglInitialize(mEglDisplay, versions, 0, versions, 1)){
            throw new RuntimeException("eglInitialize failed : "+ GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
        
        
        // Asks for 8 bits per RGBA channel in a 32-bit buffer, ES 2 renderable and usable for
        // window surfaces; with config.length of 1 only the first match is kept.
        int configAttribs[] = {
                EGL14.EGL_BUFFER_SIZE, 32,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
                EGL14.EGL_NONE
        };
        //EGL选择配置，用于后续EGLSurface的配置
        int[] numConfigs = new int[1];
        EGLConfig[] config = new EGLConfig[1];
        if(!EGL14.eglChooseConfig(mEglDisplay, configAttribs, 0, config, 0, config.length, numConfigs, 0)) {
            throw new RuntimeException("eglChooseConfig failed : " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        }
        
        //EGL创建上下文，配置属性
        int[] contextAttribs = {
	        EGL_CONTEXT_CLIENT_VERSION, 2,  //对于opengl es 中的client version 默认为1，要想使用opengl es 请指定版本，这里指定为2.0
	        EGL14.EGL_NONE
        };
        
        //创建EGL上下文
        mEglContext = EGL14.eglCreateContext(mEglDisplay, config[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        // An empty attribute list, holding only the terminator, requests default window-surface
        // settings.
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        
        //EGLSurface的获得。由于EGL需要和Android的窗口相结合。我们面临的第一个问题是如何获得EGLNativeWindowType
        //实际上surface变量就是EGLNatvieWindowType类型，只不过该类型是在eglCreateWindowSurface内部进行类型转换的
        Surface surface = new Surface(mSurfaceTexture);
        
        mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, config[0], surface, surfaceAttribs, 0);
        // The EGL surface keeps its own reference to the native window.
        surface.release();
        // Context and surface are checked together after both are created; a bad native window
        // gets its own message.
        if(mEglSurface == EGL14.EGL_NO_SURFACE || mEglContext == EGL14.EGL_NO_CONTEXT){
            int error = EGL14.eglGetError();
            if(error == EGL14.EGL_BAD_NATIVE_WINDOW)
                throw  new RuntimeException("eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW. ");
            else
                throw new RuntimeException("eglCreateWindowSurface failed : " + GLUtils.getEGLErrorString(error));
        }
         
        // From here on, GL calls made on this thread draw into mEglSurface.
        if(!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            throw new RuntimeException("eglMakeCurrent failed : " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
        } 
	}
	
	/**
	 * Releasing mSurfaceTexture here means the next onSurfaceTextureAvailable must supply a new
	 * texture before initGL runs again.
	 */
	final void destoryGL(){
		EGL14.eglDestroyContext(mEglDisplay, mEglContext);
		EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
		mEglContext = EGL14.EGL_NO_CONTEXT;
		mEglSurface = EGL14.EGL_NO_SURFACE;
		mSurfaceTexture.release();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		mSurfaceTexture = surface;
		// A new render thread and handler are made on each availability.
		mHandlerThread = new HandlerThread("for_gl_render");
		mHandlerThread.start();
		mLooper = mHandlerThread.getLooper();
    	mRenderHandler = new RenderHandler(this, mLooper);
    	// The handler queue is first-in first-out, so EGL setup is handled before the create, size
    	// and draw messages posted after it.
    	mRenderHandler.sendEmptyMessage(NOTIFY_INIT_EGL);
    	if(mRenderer != null){
    		mRenderHandler.sendEmptyMessage(NOTIFY_RENDER_CREATE);
    		Message msg = mRenderHandler.obtainMessage();
    		msg.what = NOTIFY_RENDER_SIZE_CHANGE;
    		msg.arg1 = width;
    		msg.arg2 = height;
    		mRenderHandler.sendMessage(msg);
    		mRenderHandler.sendEmptyMessage(NOTIFY_RENDER_DRAW);
    	}
    	if(!mOnLoopAvalibleListeners.isEmpty()){
    		for(OnLoopAvailableListener listener : mOnLoopAvalibleListeners){
    			listener.onAvalible(mLooper);
    		}
    	}
    	AppLogger.debug(TAG, "onSurfaceTextureAvailable");
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		// Without a renderer no size message is sent.
		if(mRenderer != null){
    		Message msg = mRenderHandler.obtainMessage();
    		msg.what = NOTIFY_RENDER_SIZE_CHANGE;
    		msg.arg1 = width;
    		msg.arg2 = height;
    		mRenderHandler.sendMessage(msg);
    	}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if(!mOnLoopAvalibleListeners.isEmpty()){
    		for(OnLoopAvailableListener listener : mOnLoopAvalibleListeners){
    			listener.onUnavalible(mLooper);
    		}
    	}
		// Posted after the listeners are told, so they learn of the teardown before the render
		// thread handles it.
		mRenderHandler.sendEmptyMessage(NOTIFY_DESTROY);
		AppLogger.debug(TAG, "onSurfaceTextureDestroyed");
		// Returning false leaves releasing the SurfaceTexture to this class: the destroy message,
		// handled later on the render thread, releases it after the EGL surface.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		// A new frame on screen means any cached frame reported earlier is no longer needed.
		if(mOnFrameCacheListener != null){
			if(mHadFrameCache){
				mHadFrameCache = false;
				mOnFrameCacheListener.onRemoveCache();
			}
		}
	}
	
	public void setRenderer(Renderer renderer){
		this.mRenderer = renderer;
	}
	
	public void setRenderMode(int renderMode){
		if(renderMode != RENDERMODE_CONTINUOUSLY){
			mRenderMode = RENDERMODE_WHEN_DIRTY;
		}else{
			mRenderMode = RENDERMODE_CONTINUOUSLY;
		}
		// Posts a draw once a renderer and handler exist, so the new mode is acted on by the
		// render thread.
		if(mRenderer != null && mRenderHandler != null){
			mRenderHandler.sendEmptyMessage(NOTIFY_RENDER_DRAW);
		}
	}
	
	public void addOnLoopAvalibleListener(OnLoopAvailableListener l){
		mOnLoopAvalibleListeners.add(l);
	}
	
	public boolean removeOnLoopAvalibleListener(OnLoopAvailableListener l){
		return mOnLoopAvalibleListeners.remove(l);
	}
	
	public OnLoopAvailableListener removeOnLoopAvalibleListener(int index){
		// List.remove(int) throws IndexOutOfBoundsException for an index outside the list.
		return mOnLoopAvalibleListeners.remove(index);
	}
	
	public void requestRender(){
		// Continuous mode ignores requests; otherwise pending draws are removed before one is
		// posted, so three calls before the thread runs give one draw.
		if(mRenderMode == RENDERMODE_WHEN_DIRTY){
			if(mRenderHandler != null) {
				mRenderHandler.removeMessages(NOTIFY_RENDER_DRAW);
				mRenderHandler.sendEmptyMessage(NOTIFY_RENDER_DRAW);
			}
		}
	}
	
	public void setOnFrameCacheListener(OnFrameCacheListener l){
		mOnFrameCacheListener = l;
	}
	
	public void onResume(){}
	
	public void onPause(){}
	
	public void onStop(){}
	
	public void onDestory(){
		
	}
	
	public Looper getLooper(){
		return mLooper;
	}
	
	/**
	 * Reads the framebuffer through GLES20, so it must run where the EGL context is current;
	 * glFinish first waits for queued drawing to complete.
	 */
	public Bitmap getFrame(){
		 int cam_w = getWidth();
		 int cam_h = getHeight();
	     // Four bytes per pixel in RGBA order: a 1080 by 1920 view needs 8,294,400 bytes.
	     ByteBuffer buf = ByteBuffer.allocateDirect(cam_w * cam_h * 4);
	    buf.order(ByteOrder.LITTLE_ENDIAN);
	    GLES20.glFinish();
	    GLES20.glReadPixels(0, 0, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
	    GLES20.glReadPixels(0, 0, cam_w, cam_h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
	    // copyPixelsFromBuffer reads from the buffer's current position, so it is set back to zero
	    // first.
	    buf.rewind();
	    Bitmap bmp = Bitmap.createBitmap(cam_w, cam_h, Bitmap.Config.ARGB_8888);
	    bmp.copyPixelsFromBuffer(buf);
	    return bmp;
	}
}
