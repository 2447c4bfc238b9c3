/**
 * The sound player (MainMenu implements it): registerSound(slot, entry, loopCount, 0) registers a
 * sound, playSlot(0, slot) plays it, stop(0) stops it, setActive readies or silences it.
 */
public interface Viewport {
  public void setActive(boolean enabled);
  public void registerSound(int slot, int entry, int loopCount, int unused);
  public void playSlot(int channel, int slot);
  public void stop(int channel);
}
