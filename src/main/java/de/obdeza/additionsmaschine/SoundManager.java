package de.obdeza.additionsmaschine;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays the key sounds from res/raw through one SoundPool: 1 key click, 2 tape row or view flip,
 * 3 clearing. eingabe sets it up in onCreate and releases it in onDestroy; Kassensturz plays on it.
 */
public class SoundManager {

	private static SoundManager instance;

	static SoundPool soundPool;

	private static Context context;

	private static final SparseIntArray sounds = new SparseIntArray();

	private SoundManager() {
	}

	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	public static void initSounds(Context theContext) {
		context = theContext;
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		sounds.clear();
	}

	public static void loadSounds() {
		sounds.put(1, soundPool.load(context, R.raw.taste, 1));
		sounds.put(2, soundPool.load(context, R.raw.zeile, 1));
		sounds.put(3, soundPool.load(context, R.raw.loeschen, 1));
	}

	/**
	 * Plays the sound with the given index at the given volume (0 to 1). Nothing plays once the
	 * sounds are released.
	 */
	public static void playSound(int index, float volume) {
		if (soundPool != null) {
			soundPool.play(sounds.get(index), volume, volume, 1, 0, 1f);
		}
	}

	public static void cleanup() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		sounds.clear();
		context = null;
		instance = null;
	}
}
