/*
 * Runs the map applet in a real window, with one proxy standing in for both its stub and its
 * applet context, and answers only the "map" parameter, with the placeholder image's file URL.
 * Clicks are simulated by calling the applet's mouse listeners directly, and colours are read back
 * from the label's icon image. The first click must paint red, and a later one must change
 * nothing, since MapClosure acts only while the count is 0.
 */
import static org.junit.Assert.assertEquals;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

// The map applet in a window (it needs a display), handed the placeholder map as its host would.
public class MapTest {

	@Test
	public void firstClickMarksTheShopAndLaterClicksDoNot() throws Exception {
		String mapUrl = new File("web/Pics/MAP.jpg").toURI().toURL().toString();
		InvocationHandler host = (proxy, method, args) -> {
			switch (method.getName()) {
			case "getParameter":
				return "map".equals(args[0]) ? mapUrl : null;
			case "getAppletContext":
				// The proxy also implements AppletContext, so the applet's getImage calls come
				// back to this same handler.
				return proxy;
			case "getImage":
				return Toolkit.getDefaultToolkit().getImage((URL) args[0]);
			default:
				return null;
			}
		};
		map applet = new map();
		applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AppletStub.class, AppletContext.class }, host));
		JFrame frame = new JFrame();
		frame.add(applet);
		frame.setSize(400, 460);
		frame.setVisible(true);
		applet.init();

		click(applet, 100, 200);
		assertEquals(0xFF0000, pixel(applet, 100, 200));
		// The colour is sampled before the second click, so the check holds whatever the map shows
		// there.
		int before = pixel(applet, 300, 50);
		click(applet, 300, 50);
		assertEquals(before, pixel(applet, 300, 50));
		frame.dispose();
	}

	private static void click(map applet, int x, int y) {
		MouseEvent click = new MouseEvent(applet, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false);
		for (MouseListener listener : applet.getMouseListeners())
			listener.mouseClicked(click);
	}

	// The colour at (x, y) of the image that the map's label shows.
	private static int pixel(map applet, int x, int y) {
		JLabel label = (JLabel) applet.getLayeredPane().getComponentsInLayer(Integer.MIN_VALUE)[0];
		BufferedImage shown = new BufferedImage(390, 430, BufferedImage.TYPE_INT_RGB);
		shown.getGraphics().drawImage(((ImageIcon) label.getIcon()).getImage(), 0, 0, null);
		// The mask drops the alpha byte, so red compares as 0xFF0000.
		return shown.getRGB(x, y) & 0xFFFFFF;
	}
}
