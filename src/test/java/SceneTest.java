/*
 * Runs a minimal Scene subclass under MicroEmulator's Headless mode, with an in-memory record
 * store. It checks key press, hold and release detection, record round trips, text and sound
 * lookup, and exit. The methods run in name order, so the z-prefixed exit test destroys the MIDlet
 * only after the others have used the shared scene.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Scene's key codes, records and exit, run in MicroEmulator's Headless mode. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SceneTest {
    /** A minimal Scene in place of GameScreen: counts frames and start-ups. */
    static class TestScene extends Scene {
        /**
         * These fields are volatile because the test thread polls them while the emulator drives
         * runFrame and onStateChange. startups starts at -1, so if state 0 never arrives the
         * start-up assert fails.
         */
        volatile int frames, startups = -1;
        TestScene(MIDlet m) { super(m); }
        public void runFrame() { frames++; }
        public void render(Graphics g) {}
        public void onStateChange(int state) {
            if (state == 0) startups = frames;
            // Calling super keeps Scene's own handling of each state change.
            super.onStateChange(state);
        }
    }

    /** Stands in for JungleBookMIDlet. */
    public static class TestMIDlet extends MIDlet {
        static volatile TestScene scene;
        public void startApp() {
            scene = new TestScene(this);
            Display.getDisplay(this).setCurrent(scene);
        }
        public void pauseApp() {}
        public void destroyApp(boolean unconditional) {}
    }

    static TestScene scene;

    @BeforeClass
    public static void start() throws Exception {
        // The --rms memory option keeps records in memory, so each run starts with none stored.
        // This is why record 0 reads back as null.
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory",
                "--appclassloader", "system", "SceneTest$TestMIDlet"});
        // Waits up to 100 × 50 ms = 5 s for startApp to publish the scene and for two frames to
        // run.
        for (int i = 0; i < 100 && (TestMIDlet.scene == null || TestMIDlet.scene.frames < 2); i++) Thread.sleep(50);
        scene = TestMIDlet.scene;
        assertEquals("onStateChange(0) comes before the first frame", 0, scene.startups);
    }

    @Test
    public void aKeyIsPressedOnceAndHeldUntilReleased() {
        scene.keyPressed('5');
        // updateKeys latches the press: after the first update '5' (code 21) counts as newly down,
        // and after the second it counts only as held.
        scene.updateKeys();
        assertTrue(scene.isKeyDown((byte) 21));
        scene.updateKeys();
        assertFalse(scene.isKeyDown((byte) 21));
        assertTrue(scene.isHeld((byte) 21));
        scene.keyReleased('5');
        scene.updateKeys();
        assertFalse(scene.isHeld((byte) 21));
        assertTrue(scene.wasReleased((byte) 21));
        // Two raw negative key codes pressed before a single update both register, as codes 27 and
        // 6.
        scene.keyPressed(-6);
        scene.keyPressed(-2);
        scene.updateKeys();
        assertTrue(scene.isKeyDown((byte) 27));
        assertTrue(scene.isKeyDown((byte) 6));
    }

    @Test
    public void aRecordWrittenIsReadBack() {
        Scene.writeBuffer = new byte[512];
        Scene.writePos = 0;
        Scene.writeString("Anon");
        Scene.writeBoolean(true);
        // The value -70000 is outside the short range, so reading it back checks that all four
        // bytes and the sign survive.
        Scene.writeInt(-70000);
        Scene.writeShort((short) -5);
        Scene.writeRecordStore(1, Scene.writeBuffer);
        assertNull("record 0 was never written", Scene.readRecordStore(0));
        // Reads must follow the write order and types, because reading only advances readPos
        // through the bytes.
        Scene.readBuffer = Scene.readRecordStore(1);
        Scene.readPos = 0;
        assertEquals("Anon", Scene.readString());
        assertTrue(Scene.readBoolean());
        assertEquals(-70000, Scene.readInt());
        assertEquals(-5, Scene.readShort());
    }

    @Test
    public void textsAndSoundsComeFromThePacks() {
        assertEquals("T16", Scene.getText(16));
        Viewport sound = new MainMenu(scene, 12);
        // Sound 13338 is one of the silent WAVs that MakePacks writes.
        sound.registerSound(8, 13338, -1, 0);
        sound.setActive(true);
        sound.playSlot(0, 8); // a host without audio stays silent instead of failing
        sound.stop(0);
    }

    @Test
    public void zExitDestroysTheMIDlet() {
        MIDlet midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
        // State 3 makes the scene exit. The assert sees the exit through MIDletBridge, where the
        // launcher has replaced the destroyed MIDlet.
        scene.notifyStateChange(3);
        assertNotSame("the emulator's launcher replaces a destroyed MIDlet", midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
