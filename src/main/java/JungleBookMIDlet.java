import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class JungleBookMIDlet extends MIDlet {
  private Scene screen;

  /**
   * Called when the midlet starts, allocates and activates the
   * game canvas.
   */
  public void startApp () {
    // The canvas is created once; later resumes only re-notify it so game state survives a pause.
    if (screen == null) {
      screen = new GameScreen(this);
      Display.getDisplay(this).setCurrent(screen);
    } else {
      screen.showNotify();
    }
  }

  /**
   * Cleans up the midlet, must free any
   * allocated resources at this point.
   */
  public void destroyApp (boolean flag) {
    // Exits through onStateChange(3), which writes the high scores (unless still on the splash);
    // screen must already exist, so destroy before start would fail here.
    screen.notifyStateChange(3);
  }

  /**
   * Called when the MIDlet must temporarily stop, must
   * suspend all threads and release non-essential resources.
   */
  public void pauseApp () {
    screen.hideNotify();
  }
}
