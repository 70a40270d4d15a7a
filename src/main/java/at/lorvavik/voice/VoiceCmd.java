/*
 * Classifies one recognized word by lookup in string arrays. A number comes from parsing digits or
 * from its index in voice_numbers. A command is found at the same index in voice_commands as the
 * word in voice_words.
 */
package at.lorvavik.voice;

import android.content.Context;

import at.lorvavik.remote.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * One spoken word: a command (R.array.voice_words gives the command name at the same index of
 * R.array.voice_commands), a number (digits or R.array.voice_numbers) or unknown.
 */
public class VoiceCmd {

	private String text;

	public VoiceCmd(String text) {
		// Trimmed and lowercased with locale-free rules, so array entries match only when they are
		// lowercase.
		this.text = text.trim().toLowerCase(Locale.ROOT);
	}

	public int getNumber(Context context) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return Arrays.asList(context.getResources().getStringArray(R.array.voice_numbers)).indexOf(text);
		}
	}

	public boolean isNumber(Context context) {
		// Zero counts as a number; "-5" parses, but it still gives false.
		return getNumber(context) >= 0;
	}

	/**
	 * The command name, or "" for a word that is no command.
	 */
	public String getCMD(Context context) {
		int i = Arrays.asList(context.getResources().getStringArray(R.array.voice_words)).indexOf(text);
		return i < 0 ? "" : context.getResources().getStringArray(R.array.voice_commands)[i];
	}

	public boolean isUnknown(Context context) {
		return !isNumber(context) && getCMD(context).length() == 0;
	}
}
