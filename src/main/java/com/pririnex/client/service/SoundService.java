/*
 * Plays short audio either by streaming a URL through MediaPlayer or by speaking text with the
 * platform text-to-speech engine. The constructor creates the player and the engine and fills the
 * parameter map that speak2 uses, and onInit later decides whether speak may run by setting
 * TTSEnable. play checks the network gate, posts a toast through the handler when it refuses, and
 * otherwise prepares and starts a new player on a background thread.
 */
package com.pririnex.client.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

public class SoundService implements MediaPlayer.OnCompletionListener, TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener {
	public MediaPlayer mMediaPlayer = null;
	private int index = 0;
	private TextToSpeech mTts;
	/**
	 * Stays false until onInit reports a successful engine start with the US locale available;
	 * speak checks it, speak2 does not.
	 */
	boolean TTSEnable = false;

	private static final int REQ_TTS_STATUS_CHECK = 0;

	/**
	 * Parameters for speak2: speech goes to the music stream and is tagged with an utterance id,
	 * which the engine needs before it calls onUtteranceCompleted.
	 */
	HashMap myHashAlarm = new HashMap();

	/**
	 * Created on the constructing thread, so posted runnables, such as the refusal toast in play,
	 * run on that thread's looper.
	 */
	Handler handler = new Handler();

	public SoundService(Context context) {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);

		Intent checkIntent = new Intent();
		try {

			mTts = new TextToSpeech(context, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mTts.setOnUtteranceCompletedListener(this);

		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

		this.context = context;

		myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
				String.valueOf(AudioManager.STREAM_MUSIC));

		myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
				"end of wakeup message ID");
	}

	// Implements TextToSpeech.OnInitListener.
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = mTts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.v("TingWordActivity", "Language is not available");

			} else {
				// Pitch 1.5 is above the normal 1.0, giving a higher voice.
				mTts.setPitch(1.5f);
				TTSEnable = true;
			}
		}
	}

	Context context;

	public void onUtteranceCompleted(String utteranceId) {
		handler.post(new Runnable() {

			public void run() {
			}
		});
	}

	public void speak2(String text) {
		// QUEUE_ADD appends after any speech already queued instead of interrupting it.
		mTts.speak(text, TextToSpeech.QUEUE_ADD, myHashAlarm);
	}

	public void speak(String text) {

		if (TTSEnable) {
			mTts.speak(text, TextToSpeech.QUEUE_ADD, null);
		}

	}

	/**
	 * 播放url，或者使用文本朗读模块
	 * 
	 * @param url
	 * @param sen
	 * @throws Exception
	 * @throws SecurityException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private void doURL(final String url, String sen) throws Exception,
			SecurityException, IllegalStateException, IOException {

		// Falls back to speaking the sentence whenever the network check rejects streaming.
		if (checkIsNetworkTypeAllowed()) {
			play(url);
		} else {
			speak2(sen);
		}

	}

	private boolean checkIsNetworkTypeAllowed() {
		return false;
	}

	public void play(final String url) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {

		if (!checkIsNetworkTypeAllowed()) {
			handler.post(new Runnable() {

				public void run() {
					Toast.makeText(context, "不能播放，因为没有网络连接",
							Toast.LENGTH_LONG).show();
				}
			});

			return;
		}

		new Thread(new Runnable() {

			public void run() {
				try {
					// A fresh player is built for each call, and prepare blocks until the source
					// is ready, which is why this runs off the calling thread.
					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.setOnCompletionListener(SoundService.this);
					mMediaPlayer.setDataSource(url);
					mMediaPlayer.prepare();
					mMediaPlayer.start();

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public void playId(String id) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		play("http://res.app.example/english/dict/" + id);
	}

	public void doWord() throws JSONException, IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {

	}

	public void onCompletion(MediaPlayer mp) {
	}

}
