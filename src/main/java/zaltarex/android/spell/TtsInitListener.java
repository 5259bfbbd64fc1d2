/*
 * Finishes text-to-speech setup for SoundManager. On success it selects US English and sets ready
 * only if that language or its country variant is available. A failed init leaves ready unchanged.
 */
package zaltarex.android.spell;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

final class TtsInitListener implements TextToSpeech.OnInitListener {
	final SoundManager owner;

	TtsInitListener(SoundManager manager) {
		super();
		owner = manager;
	}

	@Override
	public final void onInit(int status) {
		if (status == TextToSpeech.SUCCESS)	{
			int result = owner.tts.setLanguage(Locale.US); 

			owner.ready = result == TextToSpeech.LANG_AVAILABLE
					|| result == TextToSpeech.LANG_COUNTRY_AVAILABLE;
		}
	}
}
