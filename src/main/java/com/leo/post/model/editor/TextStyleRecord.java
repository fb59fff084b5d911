/*
 * Captures an edit view's text style and effects with save and puts them back with restore,
 * effects first. The constructor calls save, so restore has a view to act on.
 */
package com.leo.post.model.editor;

import com.leo.post.animation.TextEffect;
import com.leo.post.composite.YinYangEditText;

public class TextStyleRecord{
	private TextStyle mTextStyle;
	private TextEffect mTextEffects;
	private YinYangEditText mYinYangEditText=null;
	
	public TextStyleRecord(YinYangEditText ed){
		save(ed);
	}
	
	public void save(YinYangEditText ed){
		this.mYinYangEditText=ed;
		mTextStyle=mYinYangEditText.getTextStyle();
		mTextEffects=mYinYangEditText.getTextEffects();	
	}
	
	public void restore(){
		mYinYangEditText.setTextEffects(mTextEffects);
		mYinYangEditText.setTextStyle(mTextStyle);
	}
}
