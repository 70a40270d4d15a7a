/*
 * Binds the 3x3 widget to an AIMP player: each getMediaPlayer call builds a new AIMPMediaPlayer,
 * and getClazz returns this class.
 */
package at.lorvavik.widget;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.aimp.AIMPMediaPlayer;
import at.lorvavik.remote.widget.AbstractWidget_3x3;

public class Widget_3x3 extends AbstractWidget_3x3{


	@Override
	public AbstractMediaPlayer getMediaPlayer(Context context) {
		return new AIMPMediaPlayer(context);
	}

	@Override
	protected Class<?> getClazz() {
		return Widget_3x3.class;
	}

}
