/**
 * Positions a rectangular view and picks its layer.
 */
public interface Viewport {
  public void setActive(boolean enabled);
  public void setBounds(int x, int y, int width, int height);
  public void setPosition(int x, int y);
  public void setLayer(int index);
}
