import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The game canvas: a full-screen Canvas whose thread runs one frame and one repaint per tick. It
 * turns key events into byte codes, keeps the saved records in RMS and holds the text table.
 * The subclass supplies the frame (runFrame), the drawing (render) and the life-cycle hook
 * onStateChange: 0 at start-up, 1 when hidden, 5 when shown again, 3 on exit.
 */
public abstract class Scene extends Canvas implements Runnable {
	/** Record buffers and cursors shared by the read/write codecs below. */
	public static byte[] readBuffer;
	public static byte[] writeBuffer;
	public static int readPos;
	public static int writePos;

	private static final String STORE_NAME = "save";
	/** Pack entry of the text table: a u16 count, then one UTF string per text id. */
	private static final int TEXT_ENTRY = 1091;
	private static String[] texts;

	private MIDlet midlet;
	private Thread loop;
	private volatile boolean running;
	private volatile boolean suspended;
	private volatile boolean ready;
	private int tickRate = 100;
	private long frameTime;
	private int frameStep;

	// Key state per byte code. held and the pending edges are written on the event thread;
	// updateKeys moves the edges into pressed/released for the frame.
	private final Object keyLock = new Object();
	private final boolean[] held = new boolean[32];
	private final boolean[] pendingDown = new boolean[32];
	private final boolean[] pendingUp = new boolean[32];
	private final boolean[] pressed = new boolean[32];
	private final boolean[] released = new boolean[32];

	public Scene(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	public abstract void runFrame();

	public abstract void render(Graphics g);

	/**
	 * Life-cycle hook; the subclass handles its states first and then calls this. 1 stops the
	 * ticks until 5 restarts them; 3 ends the loop and destroys the MIDlet.
	 */
	public void onStateChange(int state) {
		switch (state) {
			case 1:
				suspended = true;
				break;
			case 5:
				suspended = false;
				break;
			case 3:
				// Destroying calls the MIDlet's destroyApp, which comes back here: only the first
				// call notifies.
				if (running) {
					running = false;
					midlet.notifyDestroyed();
				}
				break;
		}
	}

	/** Passes a life-cycle state to onStateChange; 3 exits. */
	public void notifyStateChange(int state) {
		onStateChange(state);
	}

	/** The first show starts the loop, whose first act is onStateChange(0). */
	public void showNotify() {
		if (loop == null) {
			running = true;
			loop = new Thread(this);
			loop.start();
		} else {
			onStateChange(5);
		}
	}

	public void hideNotify() {
		onStateChange(1);
	}

	public void run() {
		onStateChange(0);
		ready = true;
		frameTime = System.currentTimeMillis();
		while (running) {
			long start = System.currentTimeMillis();
			if (!suspended) {
				frameStep = (int) (start - frameTime);
				frameTime = start;
				runFrame();
				// Every tick repaints: in state 17 runFrame does not, and the loading steps run
				// in paint.
				repaint();
				serviceRepaints();
			} else {
				frameTime = start;
			}
			long wait = tickRate - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		if (ready) {
			render(g);
		}
	}

	/** Milliseconds per tick. */
	public void setTickRate(int ms) {
		tickRate = ms;
	}

	/** Milliseconds between the start of the previous frame and this one. */
	public int getFrameStep() {
		return frameStep;
	}

	public void repaintScreen() {
		repaint();
	}

	/**
	 * Digits, '*' and '#' give keyCode - 32 ('0' 16 ... '9' 25, '*' 10, '#' 3), the soft keys 27
	 * (left) and 29 (right), and the game actions UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8; 0 for
	 * other keys.
	 */
	private int codeOf(int keyCode) {
		if (keyCode == KEY_POUND || keyCode == KEY_STAR || (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)) {
			return keyCode - 32;
		}
		if (keyCode == -6) {
			return 27;
		}
		if (keyCode == -7) {
			return 29;
		}
		int action = 0;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		if (action == UP || action == LEFT || action == RIGHT || action == DOWN || action == FIRE) {
			return action;
		}
		return 0;
	}

	protected void keyPressed(int keyCode) {
		int code = codeOf(keyCode);
		if (code != 0) {
			synchronized (keyLock) {
				held[code] = true;
				pendingDown[code] = true;
			}
		}
	}

	protected void keyReleased(int keyCode) {
		int code = codeOf(keyCode);
		if (code != 0) {
			synchronized (keyLock) {
				held[code] = false;
				pendingUp[code] = true;
			}
		}
	}

	/** Latches the presses and releases since the last call as this frame's. */
	public void updateKeys() {
		synchronized (keyLock) {
			for (int i = 0; i < 32; i++) {
				pressed[i] = pendingDown[i];
				released[i] = pendingUp[i];
				pendingDown[i] = false;
				pendingUp[i] = false;
			}
		}
	}

	/** Pressed this frame: true in one frame per press. */
	public boolean isKeyDown(byte code) {
		return pressed[code];
	}

	/** Held down now, or tapped since the last frame. */
	public boolean isHeld(byte code) {
		return held[code] || pressed[code];
	}

	/** Let go this frame. */
	public boolean wasReleased(byte code) {
		return released[code];
	}

	/** Stops code from counting as held; a press this frame still counts. */
	public void clearKey(byte code) {
		held[code] = false;
	}

	public void clearInput() {
		synchronized (keyLock) {
			for (int i = 0; i < 32; i++) {
				held[i] = false;
				pressed[i] = false;
			}
		}
	}

	/**
	 * Record index (0 progress, 1 high scores) as stored; null if it is missing, empty or cannot
	 * be read.
	 */
	public static byte[] readRecordStore(int index) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() > index) {
				return store.getRecord(index + 1);
			}
		} catch (Exception e) {
		} finally {
			close(store);
		}
		return null;
	}

	/** Stores data as record index; lower records still missing are added empty. */
	public static void writeRecordStore(int index, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			while (store.getNumRecords() <= index) {
				store.addRecord(null, 0, 0);
			}
			store.setRecord(index + 1, data, 0, data.length);
		} catch (Exception e) {
		} finally {
			close(store);
		}
	}

	private static void close(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	public static int readInt() {
		return (readShort() << 16) | (readShort() & 0xffff);
	}

	public static short readShort() {
		int v = (readBuffer[readPos] << 8) | (readBuffer[readPos + 1] & 0xff);
		readPos += 2;
		return (short) v;
	}

	public static boolean readBoolean() {
		return readBuffer[readPos++] != 0;
	}

	/** A count of chars, then the chars, as writeString stores them. */
	public static String readString() {
		char[] chars = new char[readShort()];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) readShort();
		}
		return new String(chars);
	}

	public static void writeInt(int v) {
		writeShort((short) (v >> 16));
		writeShort((short) v);
	}

	public static void writeShort(short v) {
		writeBuffer[writePos++] = (byte) (v >> 8);
		writeBuffer[writePos++] = (byte) v;
	}

	public static void writeBoolean(boolean v) {
		writeBuffer[writePos++] = (byte) (v ? 1 : 0);
	}

	public static void writeString(String s) {
		writeShort((short) s.length());
		for (int i = 0; i < s.length(); i++) {
			writeShort((short) s.charAt(i));
		}
	}

	/** Text id from the text table, read from the packs on the first call. */
	public static String getText(int id) {
		if (texts == null) {
			DataInputStream in = ImageLoader.openStream(TEXT_ENTRY);
			try {
				String[] table = new String[in.readUnsignedShort()];
				for (int i = 0; i < table.length; i++) {
					table[i] = in.readUTF();
				}
				texts = table;
			} catch (Exception e) {
				throw new RuntimeException(e.toString());
			}
		}
		return texts[id];
	}

	/** Appends v in decimal. */
	public static void appendInt(StringBuffer sb, int v) {
		sb.append(v);
	}
}
