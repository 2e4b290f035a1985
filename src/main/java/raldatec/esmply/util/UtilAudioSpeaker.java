/*
 * Static helpers that read and change device audio state through the AudioManager system service:
 * speakerphone, silent ringer mode, microphone mute and transient audio focus. All but
 * muteAudioFocus fetch the service from the given Context and return false when it is null or a
 * call throws, printing the exception. Otherwise they return the queried state, or true after
 * applying the change. The toggle setters read the current state first and write only when it
 * differs.
 */
package raldatec.esmply.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

// 声音设置
@SuppressLint("InlinedApi")
public class UtilAudioSpeaker {
	// 判断外放是否打开
	public static boolean isOpenSpeaker(Context mContext) {
		try {
			AudioManager localAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (localAudioManager != null) {
				return localAudioManager.isSpeakerphoneOn();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 打开外放
	public static boolean OpenSpeaker(Context mContext) {
		try {
			AudioManager localAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (localAudioManager != null) {
				if (!localAudioManager.isSpeakerphoneOn()) {
					localAudioManager.setSpeakerphoneOn(true);
				}
				// MODE_NORMAL is set on every successful call, even when the speakerphone was
				// already on.
				localAudioManager.setMode(AudioManager.MODE_NORMAL);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 关闭外放
	public static boolean CloseSpeaker(Context mContext) {
		try {
			AudioManager localAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (localAudioManager != null) {
				if (localAudioManager.isSpeakerphoneOn()) {
					localAudioManager.setSpeakerphoneOn(false);
				}
				// Switches to in-communication mode and routes output to the earpiece.
				localAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				localAudioManager.setRouting(AudioManager.MODE_NORMAL,
						AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
				// Raises voice-call volume to its maximum; the trailing 0 passes no flags, so no
				// volume UI appears.
				localAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, localAudioManager.
                        getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 是否为静音模式
	public static boolean isSilent(Context mContext) {
		try {
			AudioManager localAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (localAudioManager != null) {
				// Only RINGER_MODE_SILENT counts, so vibrate mode returns false.
				if (localAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 设置静音模式
	public static boolean setRingerModeSilent(Context mContext) {
		try {
			AudioManager localAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (localAudioManager != null) {
				// Returns true whether or not the mode actually had to change.
				if (localAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
					localAudioManager
							.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 取消静音模式
	public static boolean setRingerModeNormal(Context mContext) {
		try {
			AudioManager localAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (localAudioManager != null) {
				// Only silent mode is reset; a vibrate ringer mode is left as it is.
				if (localAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
					localAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 判断麦克风是否静音
	public static boolean isMicrophoneMute(Context mContext) {
		try {
			AudioManager localAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (localAudioManager != null) {
				return localAudioManager.isMicrophoneMute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 设置麦克风静音
	public static boolean MuteMicrophone(Context mContext) {
		try {
			AudioManager localAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (localAudioManager != null) {
				if (!localAudioManager.isMicrophoneMute()) {
					localAudioManager.setMicrophoneMute(true);
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 取消麦克风静音
	public static boolean UnmuteMicrophone(Context mContext) {
		try {
			AudioManager localAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (localAudioManager != null) {
				if (localAudioManager.isMicrophoneMute()) {
					localAudioManager.setMicrophoneMute(false);
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 静音到音乐焦点
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") 
	public static boolean muteAudioFocus(Context context, boolean bMute) {
		// This helper has no try/catch, so exceptions from AudioManager reach the caller.
		if (context == null) {
			return false;
		}
		boolean bool = false;
		// Below SDK 7 nothing is done and false is returned.
		if (Build.VERSION.SDK_INT >= 7) {
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (bMute) {
				// Requests transient focus on STREAM_MUSIC with a null listener, asking other
				// audio to pause temporarily; true only if granted.
				int result = am.requestAudioFocus(null,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
			} else {
				// Abandons focus using the same null listener and reports whether that was
				// granted.
				int result = am.abandonAudioFocus(null);
				bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
			}
		}
		return bool;
	}
}
