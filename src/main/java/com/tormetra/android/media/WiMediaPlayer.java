/*
 * Plays a sound resource once and frees the player afterwards: play creates a MediaPlayer, the
 * wrapper registers itself as completion listener and starts playback, and the player is released
 * when playback ends.
 */
package com.tormetra.android.media;

import android.content.Context;
import android.media.MediaPlayer;

public class WiMediaPlayer implements MediaPlayer.OnCompletionListener {

	private MediaPlayer mp;

	public WiMediaPlayer(MediaPlayer mp)
	{
		this.mp=mp;
		if(this.mp!=null)
		{
			this.mp.setOnCompletionListener(this);
		}
	}

	protected void start()
	{
		if (mp!=null)
		{
			try
			{
				mp.start();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (mp!=null)
		{
			try
			{
				mp.release();
				mp=null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}


	public static synchronized void play(Context context, int id)
	{
		// If MediaPlayer.create returns null, the wrapper skips listener setup and start does
		// nothing.
		WiMediaPlayer wmp=new WiMediaPlayer(MediaPlayer.create(context, id));
		wmp.start();
	}
}
