import static org.junit.Assert.*;

import org.junit.Test;

/** Quit asks first: the right soft key returns, OK ends the MIDlet. */
public class QuitTest {
	@Test
	public void quitAsksThenEnds() throws Exception {
		// Menu entry 4 leads to the quit screen, and is set again at 16 before the second attempt.
		Game.start();
		Game.set("GCanvas.index", new Integer(4));
		Game.press(Game.OK);
		Game.waitState(Game.ST_QUIT);
		Game.press(Game.RS);
		Game.waitState(Game.ST_MENU);
		Game.set("GCanvas.index", new Integer(4));
		Game.press(Game.OK);
		Game.waitState(Game.ST_QUIT);
		Game.press(Game.OK);
		// The MIDlet counts as ended once its thread has died.
		Game.waitFor("the MIDlet to end", () -> !((Thread) Game.of(Game.midlet, "thread")).isAlive());
		assertFalse(Game.b("GCanvas.quitFlag"));
	}
}
