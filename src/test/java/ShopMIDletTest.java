import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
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
		server.setDaemon(true);
		server.start();
		Thread.sleep(1000);
		Headless.main(new String[] { "ShopMIDlet", "--propertiesjad", "ShopNavigator.jad" });
		for (int i = 0; i < 50 && (display == null || display.getCurrent() == null); i++) {
			Thread.sleep(200);
			if (MIDletBridge.getCurrentMIDlet() != null)
				display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
		}
		Thread.sleep(1000);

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

	private void key(int keyCode) throws InterruptedException {
		display.keyPressed(keyCode);
		Thread.sleep(200);
	}

	private void command(String label) throws InterruptedException {
		for (Object ui : display.getCurrentUI().getCommandsUI()) {
			Command c = ((CommandUI) ui).getCommand();
			if (c.getLabel().equals(label)) {
				display.commandAction(c, display.getCurrent());
				Thread.sleep(300);
				return;
			}
		}
		fail("no command " + label);
	}

	private String shown() {
		return ((StringItem) ((Form) display.getCurrent()).get(0)).getText();
	}
}
