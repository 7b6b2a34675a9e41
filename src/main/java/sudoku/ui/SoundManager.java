/*
 * Keeps up to 12 sound slots behind a lazily created singleton. Each slot is recorded in slotTypes
 * as either a Nokia Sound (type 1) or an MMAPI Player (type 2). releaseAll frees slots 0 through
 * lastSlot and then resets lastSlot to -1.
 */
package sudoku.ui;

import com.nokia.mid.sound.Sound;

import javax.microedition.media.Player;

public final class SoundManager
{
	
	//singleton
	private static SoundManager		instance;
	
	//player variables
	private static Player[]			players;
	private static Sound[] 			sounds;
	private static int[] 			slotTypes;	
	
	//sound variables
	private static int 				lastSlot;
	private SoundManager()
	{
		players = new Player[12];
		sounds = new Sound[12];
		slotTypes = new int[12];
		lastSlot = -1;	
	}
	
	public static SoundManager getInstance()
	{
		if(null == instance) instance = new SoundManager();
		return instance;
	}
	
	//sound platform methods
	private static void releaseSlot(int slot) 
	{
		// A slot type other than 1 or 2, such as the default 0, releases nothing.
		switch (slotTypes[slot]) 
		{
			case 1:
				if (sounds[slot] != null) 
				{
					sounds[slot].release();
				}
				break;
			case 2:
				if (players[slot] != null) 
				{
					players[slot].close();
				}
				break;
		}						
	}
	
	public final void releaseAll()
	{
		for (int i = 0; i <= lastSlot; i++) releaseSlot(i);
			 lastSlot = -1;
	}

}
