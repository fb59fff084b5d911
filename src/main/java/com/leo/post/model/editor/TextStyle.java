/*
 * Carries the text appearance used by the editor: alignment, size, typeface, opacity, color and
 * shadow. String setters parse textual values into the fields, such as percent opacity, #RRGGBB
 * color, a numeric size or auto. The style is passed as a Parcelable. The Typeface object itself
 * is not parceled, so getTypeface rebuilds it lazily from the stored name and id.
 */
package com.leo.post.model.editor;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.FontManager;

public class TextStyle implements Parcelable{
	private Paint.Align mAlignment = Paint.Align.CENTER;
	/**
	 * Integer mirror of mAlignment, used only for parceling. writeToParcel refreshes it before
	 * writing.
	 */
	private int mAlign = ALIGN_CENT;
	private static final int ALIGN_LEFT = 0x101;
	private static final int ALIGN_CENT = 0x102;
	private static final int ALIGN_RIGHT = 0x103;
	private float mTextSize;
	private final float mDefaultTextSize;
	private float mMaxTextSize;
	private String mTypefaceName;
	private String mTypefaceId;
	private Typeface mTypeface = null;
	private float mAlph = 1.0f;
	private int mColor = Color.WHITE;
	private boolean mUseShadow = false;
	public static final int SHADOW_OFFSET_X = 3;
	public static final int SHADOW_OFFSET_Y = 3;
	public static final int SHADOW_RADIUS = 6;
	public static final int SHADOW_COLOR = Color.parseColor("#80000000");

	public TextStyle() {
		mTextSize = PostApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.default_text_size);
		mDefaultTextSize = mTextSize;
		// The size limit is twenty times the resource default.
		mMaxTextSize = mTextSize * 20;

		mTypefaceName = PostApplication.getAppContext().getString(R.string.default_effect_font);
		mTypeface = FontManager.getInstance().createTypeface(mTypefaceName, null);
	}

	/**
	 * Fields are read in the exact order writeToParcel writes them. Changing one side without the
	 * other shifts every later field. mTypeface stays null here until getTypeface builds it.
	 */
	protected TextStyle(Parcel in) {
		mAlign = in.readInt();
    	// Unknown codes fall back to center.
    	if (mAlign == ALIGN_LEFT){
    		mAlignment = Paint.Align.LEFT;
    	}else if (mAlign == ALIGN_RIGHT){
    		mAlignment = Paint.Align.RIGHT;
    	} else {
    		mAlignment = Paint.Align.CENTER;
    	}
		mDefaultTextSize = in.readFloat();
		mTextSize = in.readFloat();
		mTypefaceName = in.readString();
		mAlph = in.readFloat();
		mColor = in.readInt();
		mTypefaceId = in.readString();
		mUseShadow = in.readByte() != 0;
	}

	public TextStyle(TextStyle src) {
		// this() loads the default size and typeface first, and the copied fields then overwrite
		// them. The default size stays the resource value, not the source's.
		this();
		this.mAlignment = src.mAlignment;
		this.mTextSize = src.mTextSize;
		this.mTypeface = src.mTypeface;
		this.mTypefaceName = src.mTypefaceName;
		this.mTypefaceId = src.mTypefaceId;
		this.mAlph = src.mAlph;
		this.mColor = src.mColor;
		this.mUseShadow = src.mUseShadow;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	// The alignment code is derived from mAlignment at write time, so it always matches the
    	// current alignment.
    	if (mAlignment == Paint.Align.LEFT){
    		mAlign = ALIGN_LEFT;
    	} else if (mAlignment == Paint.Align.RIGHT) {
    		mAlign = ALIGN_RIGHT;
    	} else{
    		mAlign = ALIGN_CENT;
    	}
    	dest.writeInt(mAlign);
		dest.writeFloat(mDefaultTextSize);
		dest.writeFloat(mTextSize);
		dest.writeString(mTypefaceName);
		dest.writeFloat(mAlph);
		dest.writeInt(mColor);
		dest.writeString(mTypefaceId);
		dest.writeByte((byte) (mUseShadow ? 1 : 0));
	}

	public static final Creator<TextStyle> CREATOR = new Creator<TextStyle>() {
		@Override
		public TextStyle createFromParcel(Parcel in) {
			return new TextStyle(in);
		}

		@Override
		public TextStyle[] newArray(int size) {
			return new TextStyle[size];
		}
	};

	/**
	 * 透明度设置，不应该超过100
	 * 
	 * @param alph
	 */
	public void setAlph(String alph) {
		// 透明度归一化
		this.mAlph = Float.valueOf(alph) / 100.0f;
	}

	/**
	 * Converts a percent to a fraction, so 50 becomes 0.5. The String overload does the same after
	 * parsing and throws NumberFormatException on non-numeric text.
	 */
	public void setAlph(int alph) {
		// 透明度归一化
		this.mAlph = (float) alph / 100.0f;
	}

	public void setAlph(float alph) {
		this.mAlph = alph;
	}

	public float getAlph() {
		return mAlph;
	}

	/**
	 * 拉取的时候只保留前6位
	 * 
	 * @param color
	 */
	public void setColor(String color) {
		// Only #RRGGBB is kept, so an eight-digit value such as #FF000080 becomes #FF0000 and is
		// stored fully opaque.
		if (color.length() > 7)
			color = color.substring(0, 7);
		mColor = Color.parseColor(color);
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public String getColorString() {
		// Alpha is dropped and the hex digits are lowercase, so opaque red gives #ff0000.
		int red = Color.red(mColor);
		int green = Color.green(mColor);
		int blue = Color.blue(mColor);
		return String.format("#%02x%02x%02x", red, green, blue);
	}

	public void setUseShadow(String useShadow) {
		// 1 enables the shadow and any other integer disables it. Non-numeric text throws
		// NumberFormatException.
		setUseShadow(Integer.valueOf(useShadow) == 1);
	}

	public void setUseShadow(boolean useShadow) {
		this.mUseShadow = useShadow;
	}

	public boolean getUseShadow() {
		return mUseShadow;
	}

	public void setAlignment(String alignment) {
		// Unrecognized names, including differently cased ones, leave the alignment unchanged.
		switch (alignment) {
		case "left":
			setAlignment(Paint.Align.LEFT);
			break;
		case "center":
			setAlignment(Paint.Align.CENTER);
			break;
		case "right":
			setAlignment(Paint.Align.RIGHT);
			break;
		}
	}

	public void setAlignment(Paint.Align alignment) {
		this.mAlignment = alignment;
	}

	public Paint.Align getAlignment() {
		return mAlignment;
	}

	public void setTextSize(String textSize) {
		// auto, in any letter case, restores the default size. Other text is parsed as a number
		// and passed through DisplayUtil.dpToPx.
		if ("auto".equalsIgnoreCase(textSize)) {
			this.mTextSize = mDefaultTextSize;
		} else {
			float size = Float.valueOf(textSize);
			this.mTextSize = DisplayUtil.dpToPx(PostApplication.getAppContext(), size);
		}
	}

	public void setTextSize(float textSize) {
		this.mTextSize = textSize;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setTypeface(Typeface typeface, String name, String id) {
		mTypeface = typeface;
		mTypefaceName = name;
		mTypefaceId = id;
	}

	public Typeface getTypeface() {
		// The first attempt uses the stored name and id. If that yields nothing, the default font
		// name replaces the stored name and is tried with the same id, so getTypefaceName may
		// change after this call.
		if (mTypeface == null && (!TextUtils.isEmpty(mTypefaceName) || !TextUtils.isEmpty(mTypefaceId))) {
			mTypeface = FontManager.getInstance().createTypeface(mTypefaceName, mTypefaceId);
		}
		if (mTypeface == null) {
			mTypefaceName = PostApplication.getAppContext().getString(R.string.default_effect_font);
			mTypeface = FontManager.getInstance().createTypeface(mTypefaceName, mTypefaceId);
		}
		return mTypeface;
	}

	public String getTypefaceName() {
		return mTypefaceName;
	}

	public String getTypefaceId() {
		return mTypefaceId;
	}
}
