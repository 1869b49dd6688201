/*
 * Shows a phone map of the shops and roads near the user and lets the user step through the shops
 * to read each one's message. Building the Map canvas starts the Agent thread. Agent opens a
 * socket, sends the user's position through a Sender thread, parses the XML reply into the shop
 * and road arrays, and repaints the map. The canvas reads those arrays in paint and changes the
 * selection on key presses. Commands switch between the map and a form that shows the chosen
 * message.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.kxml.kdom.Document;
import org.kxml.kdom.Element;
import org.kxml.parser.XmlParser;

public class ShopMIDlet extends MIDlet implements CommandListener {

	/**
	 * Draws the user, the shop names, the roads and the selection straight from the MIDlet's
	 * fields, keeping no data of its own.
	 */
	private static class Map extends Canvas implements Runnable {
		private final ShopMIDlet midlet;

		public Map(ShopMIDlet midlet) {
			this.midlet = midlet;
			// Creating the Agent starts the network fetch at once, before this canvas is stored in
			// the MIDlet's map field.
			midlet.agent = midlet.new Agent();
			Thread thread = new Thread(this);
			try {
				// The sleep runs on the constructing thread, so building the MIDlet is held up one
				// second before the repaint thread starts.
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			thread.start();
		}

		public void run() {
			repaint();
		}

		// Draw the graphic elements on the screen.
		public void paint(Graphics g) {
			g.setColor(0xCCCCCC);
			g.fillRect(0, 0, 200, 200);
			// The user figure is drawn around (x, y): arms, body, a 7-pixel head circle above, and
			// two legs.
			int x = midlet.userXPosition;
			int y = midlet.userYPosition;
			g.setColor(0x1155CC);
			g.drawLine(x - 3, y, x + 3, y);
			g.drawLine(x, y - 2, x, y + 4);
			g.drawArc(x - 3, y - 9, 7, 7, 0, 359);
			g.drawLine(x, y + 4, x + 4, y + 6);
			g.drawLine(x, y + 4, x - 4, y + 6);
			g.setColor(0);
			// Selection -1 boxes the user; otherwise the chosen shop's name is underlined 15
			// pixels below its top at 12 pixels per character, so a four-letter name gets a
			// 48-pixel line.
			if (midlet.selected == -1) {
				g.drawRect(x - 10, y - 11, 20, 20);
			} else {
				g
						.drawLine(
								midlet.shopinfo[midlet.selected].getX(),
								midlet.shopinfo[midlet.selected].getY() + 15,
								midlet.shopinfo[midlet.selected].getX()
										+ midlet.shopinfo[midlet.selected]
												.getName().length() * 12,
								midlet.shopinfo[midlet.selected].getY() + 15);
			}
			g.setColor(0x0086D6);
			for (int i = 0; i < midlet.numberOfInfo; i++) {
				g.drawString(i + ". " + midlet.shopinfo[i].getName(),
						midlet.shopinfo[i].getX(), midlet.shopinfo[i].getY(),
						Graphics.TOP | Graphics.LEFT);
			}
			g.setColor(0x00007B);
			for (int i = 0; i < midlet.numberOfRoad; i++) {
				g.drawLine(midlet.road[i].getStartX(), midlet.road[i]
						.getStartY(), midlet.road[i].getEndX(),
						midlet.road[i].getEndY());
			}
			if (midlet.errorString != null)
				g.drawString(midlet.errorString, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		// Key codes -1 and -2 move the selection through the shops;
		// -1 means the user's own position.
		public void keyPressed(int keyCode) {
			// selected stays within -1 to numberOfInfo - 1: with three shops it moves from -1 up
			// to 2 and back, and with no shops it never leaves -1.
			if (keyCode == -1 && midlet.selected >= 0) {
				midlet.selected = midlet.selected - 1;
			} else if (keyCode == -2
					&& midlet.selected < midlet.numberOfInfo - 1) {
				midlet.selected = midlet.selected + 1;
			}

			repaint();
		}

	}

	/**
	 * Sends one line at a time: send stores the text and wakes the loop, which writes it followed
	 * by CRLF and then clears it.
	 */
	private static class Sender extends Thread {
		private OutputStream os;
		private String message;
		private final ShopMIDlet midlet;

		public Sender(ShopMIDlet midlet, OutputStream os) {
			this.midlet = midlet;
			this.os = os;
			this.start();
		}

		public synchronized void send(String message) {
			this.message = message;
			notify();
		}

		/**
		 * The loop holds the monitor throughout; wait releases it so send or stopSending can get
		 * in. If send runs before the loop first checks, the text is already set and is written
		 * without waiting.
		 */
		public synchronized void run() {
			while (true) {
				if (message == null) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}

				// A wake-up with no text pending, as after stopSending, ends the thread.
				if (message == null)
					return;

				try {
					os.write(message.getBytes());
					os.write("\r\n".getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Clearing after the write, even one that failed, makes the loop wait for the next
				// send.
				message = null;
			}
		}

		public synchronized void stopSending() {
			message = null;
			notify();
		}
	}

	private class Agent implements Runnable {
		InputStreamReader is;
		OutputStream os;
		SocketConnection sc;
		Sender sender;

		public Agent() {
			new Thread(this).start();
		}

		public void start() {
			new Thread(this).start();
		}

		public void run() {
			try {
				// The host comes from the Shop-Server application property, falling back to a
				// fixed address; the port is always 8080.
				String host = getAppProperty("Shop-Server");
				if (host == null)
					host = "203.0.113.10";
				final int port = 8080;
				sc = (SocketConnection) Connector.open("socket://" + host + ":"
						+ port);
				is = new InputStreamReader(sc.openInputStream(), "UTF8");
				os = sc.openOutputStream();

				// Send request
				sender = new Sender(ShopMIDlet.this, os);
				// The request ends in a newline and Sender adds CRLF after it, so an empty line
				// follows the request line.
				sender.send("GET /oop/information.jsp?x=" + userXPosition
						+ "&y=" + userYPosition + " HTTP/1.0\n");
				XmlParser parser = new XmlParser(is);
				Document doc = new Document();
				doc.parse(parser);
				Element root = doc.getRootElement();
				// Only root children 1 and 2 are examined, each matched by name, so Content and
				// Road may come in either order.
				for (int i = 1; i <= 2; i++) {
					Element elem = root.getElement(i);
					if (elem.getName().equals("Content")) {
						numberOfInfo = elem.getChildCount();
						shopinfo = new ShopInfo[numberOfInfo];
						// Each shop entry must have name, message, x and y as its first four child
						// elements; a non-numeric x or y throws into the catch below.
						for (int j = 0; j < elem.getChildCount(); j++) {
							Element second = elem.getElement(j);
							Element name = second.getElement(0);
							Element msg = second.getElement(1);
							Element x = second.getElement(2);
							Element y = second.getElement(3);
							shopinfo[j] = new ShopInfo(name.getText(), msg
									.getText(), Integer.parseInt(x.getText()),
									Integer.parseInt(y.getText()));
						}
					} else if (elem.getName().equals("Road")) {
						numberOfRoad = elem.getChildCount();
						road = new Road[numberOfRoad];
						for (int j = 0; j < elem.getChildCount(); j++) {
							// Road entries follow the same pattern with five children: name, start
							// x, start y, end x, end y.
							Element second = elem.getElement(j);
							Element name = second.getElement(0);
							Element startx = second.getElement(1);
							Element starty = second.getElement(2);
							Element endx = second.getElement(3);
							Element endy = second.getElement(4);
							road[j] = new Road(name.getText(), Integer
									.parseInt(startx.getText()), Integer
									.parseInt(starty.getText()), Integer
									.parseInt(endx.getText()), Integer
									.parseInt(endy.getText()));
						}
					}
				}
				is.close();
			} catch (Exception e) {
				// Show no half-read shops or roads, and tell the user.
				numberOfInfo = 0;
				numberOfRoad = 0;
				errorString = "無法取得商店資料。";
			}
			// The map may already be shown: draw what has arrived.
			if (map != null)
				map.repaint();
		}
	}

	private static Display display;
	private boolean isPaused;
	/**
	 * Assigned only after the Map constructor returns, so the Agent started inside it may still
	 * see null here.
	 */
	private Map map;
	private Agent agent;

	private Command exitMap = new Command("離開", Command.EXIT, 1);
	private Command okMap = new Command("顯示", Command.OK, 1);
	private Command exitInfo = new Command("離開", Command.EXIT, 1);
	private Command okInfo = new Command("確定", Command.OK, 1);
	private Form shopInfoForm;
	private StringItem shopInfoSI;
	private String shopInfoString = "";
	private String errorString = null;

	/**
	 * Written by the Agent thread; the counts, not the array lengths, bound every loop that reads
	 * these arrays.
	 */
	private ShopInfo[] shopinfo;
	private int numberOfInfo = 0;
	private Road[] road;
	private int numberOfRoad = 0;
	/**
	 * The user's position stays at (100, 100); it goes into the request and places the drawn
	 * figure.
	 */
	private int userXPosition = 100;
	private int userYPosition = 100;
	/**
	 * -1 selects the user; 0 and above index shopinfo.
	 */
	private int selected = -1;

	public ShopMIDlet() {
		shopInfoForm = new Form("Shop Navigator");
		shopInfoSI = new StringItem("", shopInfoString);
		shopInfoForm.append(shopInfoSI);
		shopInfoForm.addCommand(exitInfo);
		shopInfoForm.addCommand(okInfo);
		shopInfoForm.setCommandListener(this);

		map = new Map(this);
		map.addCommand(exitMap);
		map.addCommand(okMap);
		map.setCommandListener(this);

		display = Display.getDisplay(this);
		display.setCurrent(map);
	}

	public void startApp() {
		isPaused = false;
		map.repaint();
	}

	public void pauseApp() {
		isPaused = true;
	}

	public void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable s) {
		if (c == exitInfo && s == shopInfoForm) {
			display.setCurrent(map);
			map.repaint();
		} else if (c == exitMap && s == map) {
			destroyApp(true);
			notifyDestroyed();
		}
		if (c == okInfo && s == shopInfoForm) {
			display.setCurrent(map);
		} else if (c == okMap && s == map) {
			// On the map, OK puts the selected shop's message, or fixed text when the user is
			// selected, into the form.
			if (selected >= 0)
				shopInfoString = shopinfo[selected].getMessage();
			else
				shopInfoString = "這是目前使用者的資料。";
			shopInfoSI.setText(shopInfoString);
			display.setCurrent(shopInfoForm);
		}
	}

}
