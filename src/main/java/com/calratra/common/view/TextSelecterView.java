/*
 * A TextView that, on each touch-down, maps the touch point to a character offset, widens it to
 * the surrounding run of ASCII letters, hands that word to a listener and optionally speaks it
 * aloud. A TextToSpeech engine is created by the constructors, shut down and cleared on detach,
 * and rebuilt on the next attach, so speech works only while the view is attached.
 */
package com.calratra.common.view;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 选词的View
 * @ClassName TextSelecterView
 */
public class TextSelecterView extends TextView {
    
    /**
     * 判断是否字母
     */
    public final static Pattern ENGSTR_PATTERN = Pattern.compile("^[A-Za-z]+$");
    
    private WordSelectedListener wordSelectedListener;
    
    private boolean whetherSpeechWord = false;
    
    private TextToSpeech mSpeech = null;

    public TextSelecterView(Context context) {
        super(context);
        init();
    }

    public TextSelecterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * 设置选词监听
     * @param wordSelectedListener
     */
    public void setWordSelectedListener(WordSelectedListener wordSelectedListener) {
        this.wordSelectedListener = wordSelectedListener;
    }
    
    public void setWhetherSpeechWord(boolean whetherSpeechWord ){
    	this.whetherSpeechWord = whetherSpeechWord;
    	// Raising the music stream to its maximum changes the device volume for every app, and it
    	// happens only when speech is switched on.
    	if(whetherSpeechWord){
    		//设置音量为最大
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);  
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0x0004);  
    	}
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructors already built an engine, so this check skips the first attach and only
        // rebuilds after a detach has cleared the field.
        if (mSpeech == null) {
            init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mSpeech != null) {
            mSpeech.shutdown();
            mSpeech = null;
        }
        super.onDetachedFromWindow();
    }

    public void init() {
        mSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The engine initialises asynchronously, so the English locale can only be
                    // applied once this callback reports success.
                    int result = mSpeech.setLanguage(Locale.ENGLISH);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getContext(), "不能发音", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }
    
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        int action= event.getAction();  
        Layout layout = getLayout();  
        switch (action) {  
        // 只针对按下操作来分析
            case MotionEvent.ACTION_DOWN:  
                int x = (int) event.getX();  
                int y = (int) event.getY();  
                int linee = layout.getLineForVertical(y);  
                // Gives the character offset nearest to x on the touched line, which can equal the
                // text length when the touch lands past the last character.
                int index =layout.getOffsetForHorizontal(linee, x);
                
                textEngSelect(getText().toString(), index);
                Log.i("index", index+"");
                break;  
        }  
        // Returning true for every action consumes the whole gesture, so this view keeps receiving
        // the move and up events that follow the down.
        return true;  
    }
    
    private void textEngSelect(String text, int index){
    	Pattern pattern = ENGSTR_PATTERN;
    	char[] data = text.toCharArray();
    	// 没有文字时不选词
    	if(data.length == 0){
    		return;
    	}
    	if(index < 0){
    		index = 0;
    	}
    	// The offset is clamped so that a touch past the end of the text still selects the last
    	// character.
    	if(index >= data.length) {
    		index = data.length - 1;
    	}
    	int ltotal = index;
    	int rtotal = index;
    	// For example, in "Hi there" a tap at index 5 ('e') moves rtotal forward to 8 and ltotal
    	// back to 3, giving "there". A tap on the space at index 2 selects nothing.
    	if(pattern.matcher(String.valueOf(data[index])).matches()){
			//向后取父，rtotal 为单词结束位置（不含）
			for(int i = index; i < data.length; i++){
				if(pattern.matcher(String.valueOf(data[i])).matches()){
					rtotal = i + 1;
				}else{
					break;
				}
			}
			//向前取父，ltotal 为单词第一个字母的位置
			for(int i = index; i >= 0; i--){
				if(pattern.matcher(String.valueOf(data[i])).matches()){
					ltotal = i;
				}else{
					break;
				}
			}
			String word= text.substring(ltotal, rtotal);
			if(wordSelectedListener != null){
				wordSelectedListener.wordSelected(word);
			}
			if(whetherSpeechWord){
				// QUEUE_FLUSH drops any word still being spoken, so rapid taps speak only the
				// latest word.
				mSpeech.speak(word, TextToSpeech.QUEUE_FLUSH, null); 
			}
		}
    }
    
    /**
     * 选中单词时触发的事件
     * @ClassName WordSelectedListener
     */
    public interface WordSelectedListener {
    	/**
    	 * 选中的词
    	 * @param word
    	 */
        void wordSelected(String word);
    }

}
