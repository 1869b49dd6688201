import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

// The phone app in MicroEmulator, asking the information server in stubs/ for the shops around the user.
public class ShopMIDletTest {
	private DisplayAccess display;

	@Test
	public void movesThroughTheShopsAndShowsTheirMessages() throws Exception {
		Thread server = new Thread(() -> {
			try {
				InformationServer.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// A daemon thread, so the server's endless accept loop does not keep the JVM alive after
		// the tests.
		server.setDaemon(true);
		server.start();
		// Gives the server time to bind before the phone sends its request.
		Thread.sleep(1000);
		start("127.0.0.1");

		key(-2);
		command("顯示");
		assertEquals("今日拿鐵買一送一。", shown());
		command("確定");
		assertTrue(display.getCurrent() instanceof Canvas);

		for (int i = 0; i < 5; i++)
			key(-2);
		command("顯示");
		assertEquals("Roses 20% off this week.", shown());
		command("離開");
		assertTrue(display.getCurrent() instanceof Canvas);

		for (int i = 0; i < 4; i++)
			key(-1);
		command("顯示");
		assertEquals("這是目前使用者的資料。", shown());
	}

	// The map is shown before the server answers: the shops and roads are drawn once they arrive.
	@Test
	public void drawsTheShopsAndRoadsThatArriveLate() throws Exception {
		serve("127.0.0.2", 2500, InformationServer.document(100, 100));
		start("127.0.0.2");
		// The answer comes 2500 ms after the request, so this waits past it before reading the
		// screen. With the map starting 22 rows down, y = 72 is map row 50.
		Thread.sleep(3000);
		assertEquals(0x00007B, pixel(60, 72));
	}

	// An answer that can't be read leaves an empty map with a message, and the keys still work.
	@Test
	public void tellsTheUserWhenTheAnswerCantBeRead() throws Exception {
		// Turns every X value into text that is not a number, so the answer can't be read.
		serve("127.0.0.3", 0, InformationServer.document(100, 100).replace("<X>", "<X>x"));
		start("127.0.0.3");
		boolean message = false;
		// Rows 22 to 37 are the map's first 16 rows. Any pixel there other than 0xCCCCCC counts as
		// the message.
		for (int x = 0; x < 100; x++)
			for (int y = 22; y < 38; y++)
				message |= pixel(x, y) != 0xCCCCCC;
		assertTrue(message);
		key(-2);
		command("顯示");
		assertEquals("這是目前使用者的資料。", shown());
	}

	// Starts the phone with its information server at host.
	private void start(String host) throws Exception {
		File jad = File.createTempFile("shop", ".jad");
		// Writes a temporary copy of the JAD with the host swapped in, so ShopNavigator.jad itself
		// is never changed.
		Files.write(jad.toPath(), (new String(Files.readAllBytes(Paths.get("ShopNavigator.jad")), "UTF-8")
				.replace("127.0.0.1", host)).getBytes("UTF-8"));
		Headless.main(new String[] { "ShopMIDlet", "--propertiesjad", jad.getPath() });
		display = null;
		// Waits at most 50 × 200 ms = 10 s for the MIDlet to put up a screen.
		for (int i = 0; i < 50 && (display == null || display.getCurrent() == null); i++) {
			Thread.sleep(200);
			if (MIDletBridge.getCurrentMIDlet() != null)
				display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
		}
		Thread.sleep(1000);
	}

	// Answers one request on host:8080 after delay milliseconds.
	private static void serve(String host, long delay, String document) throws Exception {
		ServerSocket server = new ServerSocket(8080, 1, InetAddress.getByName(host));
		new Thread(() -> {
			try (Socket socket = server.accept()) {
				// Reads the request only to take it off the socket. Its content is not checked.
				socket.getInputStream().read(new byte[1000]);
				Thread.sleep(delay);
				socket.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + document).getBytes("UTF-8"));
				// Closes the listening socket after a single answer, which frees the address and
				// port.
				server.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	// The colour of the pixel (x, y) on the phone's screen, where the map starts 22 rows down.
	private static int pixel(int x, int y) {
		BufferedImage screen = (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay()
				.getDisplayImage()).getImage();
		return screen.getRGB(x, y) & 0xFFFFFF;
	}

	private void key(int keyCode) throws InterruptedException {
		display.keyPressed(keyCode);
		Thread.sleep(200);
	}

	private void command(String label) throws InterruptedException {
		for (Object ui : display.getCurrentUI().getCommandsUI()) {
			Command c = ((CommandUI) ui).getCommand();
			if (c.getLabel().equals(label)) {
				display.commandAction(c, display.getCurrent());
				// Gives the command's effect time to reach the screen before the next step reads
				// it.
				Thread.sleep(300);
				return;
			}
		}
		// Reached when no command on the current screen has this label.
		fail("no command " + label);
	}

	private String shown() {
		// The shown text is expected in the first item of the current Form.
		return ((StringItem) ((Form) display.getCurrent()).get(0)).getText();
	}
}
