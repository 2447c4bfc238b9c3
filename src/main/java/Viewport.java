/**
 * The sound player (MainMenu implements it): setBounds(slot, entry, loopCount, 0) registers a
 * sound, setPosition(0, slot) plays it, setLayer(0) stops it, setActive readies or silences it.
 */
public interface Viewport {
  public void setActive(boolean enabled);
  public void setBounds(int x, int y, int width, int height);
  public void setPosition(int x, int y);
  public void setLayer(int index);
}
