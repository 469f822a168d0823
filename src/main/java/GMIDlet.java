import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. It builds the canvas once and owns the game loop: GCanvas does all
 * of a frame's work in paint, so this thread repaints it about ten times a second.
 */
public class GMIDlet extends MIDlet implements Runnable {
	static GMIDlet instance;
	static Runtime r = Runtime.getRuntime();
	/** Frames run since start. */
	static int gameIndex;

	/** The game treats a frame as a tenth of a second. */
	static final int FRAME_TIME = 100;
	/** Upper bound of one frame's share of a hit-stop. */
	static final int MAX_SLEEP_SHARE = 1000;

	Thread thread;
	GCanvas canvas;
	volatile boolean running;
	int frameTime = FRAME_TIME;

	/** Hit-stop still to sleep, in milliseconds, and the frames it is spread over. */
	static int sleepLeft;
	static int sleepFrames;

	protected void startApp() {
		// startApp runs again after each pause, so the canvas and instance are built only on the
		// first call.
		if (canvas == null) {
			instance = this;
			frameTime = readFrameTime();
			canvas = new GCanvas();
		}
		Display.getDisplay(this).setCurrent(canvas);
		// Only one loop thread is ever started; a later startApp only shows the canvas again.
		if (thread == null) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	/** The application property "Frame-Time" (milliseconds, at least 1) replaces the default. */
	private int readFrameTime() {
		String s = getAppProperty("Frame-Time");
		if (s != null) {
			try {
				int t = Integer.parseInt(s.trim());
				// A value that does not parse, or is below 1, keeps FRAME_TIME.
				if (t >= 1) {
					return t;
				}
			} catch (NumberFormatException e) {
			}
		}
		return FRAME_TIME;
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
	}

	public void run() {
		while (running) {
			canvas.repaint();
			// serviceRepaints blocks until the paint ends, so gameIndex counts finished frames and
			// a frame lasts its paint time plus frameTime.
			canvas.serviceRepaints();
			gameIndex++;
			try {
				Thread.sleep(frameTime);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Starts a hit-stop: totalMs milliseconds spread evenly over the next frameCount frames. A new
	 * call replaces the one still running; totalMs or frameCount not above zero cancels it.
	 */
	static synchronized void setSleepTime(int totalMs, int frameCount) {
		if (totalMs <= 0 || frameCount <= 0) {
			sleepLeft = 0;
			sleepFrames = 0;
			return;
		}
		sleepLeft = totalMs;
		sleepFrames = frameCount;
	}

	/** Called once per paint: sleeps this frame's share of the hit-stop. */
	static void runSleepTime() {
		int share;
		// The shared counters are read under the lock, but the sleep happens outside it so
		// setSleepTime is never held up.
		synchronized (GMIDlet.class) {
			if (sleepFrames <= 0) {
				return;
			}
			// The remainder falls to later frames: 250 ms over 3 frames sleeps 83, 83, then 84.
			share = sleepLeft / sleepFrames;
			sleepLeft -= share;
			sleepFrames--;
		}
		// The cap applies after sleepLeft was reduced, so the capped excess is dropped rather than
		// carried over.
		if (share > MAX_SLEEP_SHARE) {
			share = MAX_SLEEP_SHARE;
		}
		if (share > 0) {
			try {
				Thread.sleep(share);
			} catch (InterruptedException e) {
			}
		}
	}

	static void quitApp() {
		if (instance == null) {
			return;
		}
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	/** Opens the more-games page named by the application property "Download-URL". */
	void download() {
		openUrl(getAppProperty("Download-URL"));
	}

	/** Opens "More-Games-URL-index", or "Download-URL" when that is absent. */
	void download(int index) {
		String url = getAppProperty("More-Games-URL-" + index);
		// A blank property counts as absent.
		if (url == null || url.trim().length() == 0) {
			url = getAppProperty("Download-URL");
		}
		openUrl(url);
	}

	private void openUrl(String url) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		try {
			// The platform may need the MIDlet to exit before it can show the page.
			if (platformRequest(url.trim())) {
				quitApp();
			}
		} catch (ConnectionNotFoundException e) {
		}
	}
}
