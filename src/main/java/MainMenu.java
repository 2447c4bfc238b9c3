import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The sound player behind GameScreen's playSound/stopSound: registerSound registers a sound slot,
 * playSlot(0, slot) plays it on channel 0 and stop(0) stops that channel. Sounds are
 * WAV entries of the resource packs, played through MMAPI. A sound that cannot be played (no
 * audio on the host) stays silent.
 */
public class MainMenu implements Viewport {
	private int[] entries;
	private int[] loops;
	private byte[][] sounds;
	private boolean active;
	private Player player;

	public MainMenu(Scene owner, int capacity) {
		entries = new int[capacity];
		loops = new int[capacity];
		sounds = new byte[capacity][];
	}

	/** Ready to play; the first call reads every registered sound from the packs. */
	public void setActive(boolean enabled) {
		active = enabled;
		if (!enabled) {
			stop(0);
			return;
		}
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] != 0 && sounds[i] == null) {
				sounds[i] = ImageLoader.loadBytes(entries[i]);
			}
		}
	}

	/** Slot plays pack entry; loopCount 1 plays once, -1 repeats until stopped. */
	public void registerSound(int slot, int entry, int loopCount, int unused) {
		entries[slot] = entry;
		loops[slot] = loopCount;
	}

	/** Stops the channel and starts the slot's sound on it. */
	public void playSlot(int channel, int slot) {
		stop(channel);
		if (!active || sounds[slot] == null) {
			return;
		}
		try {
			player = Manager.createPlayer(new ByteArrayInputStream(sounds[slot]), "audio/x-wav");
			player.setLoopCount(loops[slot]);
			player.start();
		} catch (Exception e) {
			player = null;
		}
	}

	/** Stops the channel's sound. */
	public void stop(int channel) {
		if (player != null) {
			try {
				player.close();
			} catch (Exception e) {
			}
			player = null;
		}
	}
}
