/*
 * Tests that host a cordepincee in the AppletViewer, drive it through slider adjustment events and
 * mouse events, and check its public fields, labels and status line. Tests that compare exact
 * values first call freeze() so the animation thread no longer moves t, then run their slides and
 * reads together inside onEdt().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Each test hosts a real cordepincee in AppletViewer, as the program does, and drives it through its listeners.
public class cordepinceeTest {

	cordepincee applet;
	AppletViewer viewer;

	@Before
	public void host() {
		applet = new cordepincee();
		// The viewer's constructor calls init() and start(), so each test begins with the
		// animation already running.
		viewer = new AppletViewer(applet);
	}

	@After
	public void close() {
		// Stops and destroys the applet so that no animation thread outlives its test.
		viewer.close();
	}

	static void onEdt(Runnable r) throws Exception {
		// invokeAndWait blocks until r has run on the event thread, and an AssertionError thrown
		// there comes back wrapped, so the test still fails.
		EventQueue.invokeAndWait(r);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// Polls every 10 ms and gives up after a 5000 ms deadline.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	// Called on the event thread, with the reads that follow it: the applet's own repaint advances t after it.
	static void slide(Scrollbar sb, int v) {
		sb.setValue(v);
		// Scrollbar.setValue fires no AdjustmentEvent, so the event is dispatched by hand to reach
		// the applet's listener.
		sb.dispatchEvent(new AdjustmentEvent(sb, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, v));
	}

	void mouse(int id) {
		// The press lands at (300, 200) with a click count of 1 and no popup trigger.
		applet.dispatchEvent(new MouseEvent(applet, id, System.currentTimeMillis(), 0, 300, 200, 1, false));
	}

	// Waits until the animation thread is gone and the repaints that it asked for are done; returns t then.
	double stillT(Thread runner) throws Exception {
		waitFor(() -> !runner.isAlive());
		Thread.sleep(100);
		double t = applet.t;
		// Over a further 200 ms, t must not move at all.
		Thread.sleep(200);
		assertEquals(t, applet.t, 0);
		return t;
	}

	// Stops the motion, so that values at t = 0 stay there.
	void freeze() throws Exception {
		// The thread is read before stop(), so stillT can still wait on it.
		Thread runner = applet.runner;
		applet.stop();
		stillT(runner);
	}

	@Test
	public void startShowsThePluckedStringAndAnimates() throws Exception {
		assertEquals(7.8067, applet.Ap[1], 1e-4);
		assertEquals(0, applet.Ap[10], 1e-9);
		waitFor(() -> applet.t > 0);
		// The status text comes through the context's showStatus.
		waitFor(() -> "P. Martin 01-2014".equals(viewer.status.getText()));
		freeze();
		onEdt(() -> {
			// Resetting t to 0 makes calculyf give the string's starting shape.
			applet.initvaleurs();
			assertEquals(0, applet.t, 0);
			assertEquals(9.70, applet.calculyf(30), 0.01);
			assertEquals(4.97, applet.calculyf(65), 0.01);
		});
	}

	@Test
	public void alphaSliderSetsPluckPointAndRestarts() throws Exception {
		waitFor(() -> applet.t > 0);
		onEdt(() -> {
			slide(applet.scE, 50);
			assertEquals(0, applet.t, 0);
			assertEquals(0.5, applet.e, 0);
			assertEquals("\u03b1 = " + applet.f20.format(0.5), applet.lbE.getText());
			assertEquals(8.106, applet.Ap[1], 1e-3);
			assertEquals(0, applet.Ap[2], 1e-9);
		});
		waitFor(() -> applet.t > 0);
	}

	@Test
	public void termsSliderSumsOnlyThoseTerms() throws Exception {
		freeze();
		onEdt(() -> {
			slide(applet.scnT, 1);
			assertEquals("Nbre termes : 1", applet.lbnT.getText());
			// With a single term, the height at 30 is Ap[1]·sin(π·30/100).
			assertEquals(applet.Ap[1] * Math.sin(Math.PI * 0.3), applet.calculyf(30), 1e-9);
		});
	}

	@Test
	public void harmonicSliderMagnifiesTheChosenHarmonic() throws Exception {
		freeze();
		onEdt(() -> {
			slide(applet.scE, 50);
			slide(applet.scnH, 3);
			assertEquals("Amplitude x par : " + applet.f20.format(9.0), applet.lbAH.getText());
			applet.calculyf(50);
			assertEquals(applet.Ap[1], applet.yfh, 1e-9);
			assertEquals(8.106, applet.yfh, 1e-3);
		});
		// Harmonics 2 and 0 both clear the label and set the factor to 0.
		for (int numH : new int[] { 2, 0 }) {
			onEdt(() -> {
				slide(applet.scnH, numH);
				assertEquals("", applet.lbAH.getText());
				assertEquals(0, applet.mult, 0);
			});
		}
		// The label follows the factor that the curve uses when α moves too.
		onEdt(() -> {
			slide(applet.scnH, 3);
			slide(applet.scE, 30);
			// With α = 0.3 and harmonic 3, the factor comes out near 23.56.
			assertEquals(23.56, applet.mult, 0.01);
			assertEquals("Amplitude x par : " + applet.f20.format(applet.mult), applet.lbAH.getText());
		});
	}

	@Test
	public void mousePressFreezesAndReleaseResumes() throws Exception {
		Thread runner = applet.runner;
		mouse(MouseEvent.MOUSE_PRESSED);
		double t = stillT(runner);
		mouse(MouseEvent.MOUSE_RELEASED);
		waitFor(() -> applet.t > t);
	}

	@Test
	public void closingTheWindowStopsTheAppletAndDisposesTheFrame() throws Exception {
		Thread runner = applet.runner;
		viewer.frame.dispatchEvent(new WindowEvent(viewer.frame, WindowEvent.WINDOW_CLOSING));
		// close() clears runner before it returns to this thread.
		assertNull(applet.runner);
		stillT(runner);
		assertFalse(viewer.frame.isDisplayable());
	}
}
