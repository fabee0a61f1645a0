// Stand-in for the applet viewer / browser that hosts the applet; the JDK here ships neither.
// It does the host's part and no more: it creates the applet, gives it a stub and a context whose
// showStatus writes the status line, calls init(), start(), and on closing stop() and destroy().

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.net.URL;

public class AppletViewer implements AppletStub {

	Applet applet;
	Frame frame;
	Label status = new Label();

	// The context's only member that cordepincee calls is showStatus; the others answer null.
	AppletContext context = (AppletContext) Proxy.newProxyInstance(AppletContext.class.getClassLoader(),
			new Class<?>[] { AppletContext.class }, (proxy, method, args) -> {
				if (method.getName().equals("showStatus"))
					status.setText((String) args[0]);
				return null;
			});

	public AppletViewer(Applet applet) {
		this.applet = applet;
		frame = new Frame(applet.getClass().getName());
		frame.add(applet, BorderLayout.CENTER);
		frame.add(status, BorderLayout.SOUTH);
		applet.setStub(this);
		// Displayable before init(), which calls createImage; hidden, so that paint() waits for init().
		applet.setVisible(false);
		frame.pack();
		applet.init();
		applet.setVisible(true);
		frame.pack();
		frame.setVisible(true);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				close();
			}
		});
		applet.start();
	}

	// The frame goes before destroy(), so that no repaint still queued draws on the disposed image.
	public void close() {
		applet.stop();
		frame.dispose();
		applet.destroy();
	}

	public static void main(String[] args) throws Exception {
		// args[0] names the applet class, as the code attribute of an <applet> tag does.
		new AppletViewer((Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance());
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return context;
	}

	public void appletResize(int width, int height) {
		applet.setPreferredSize(new Dimension(width, height));
	}
}
