/*
 * Shows a map image as a bottom layer and draws red markers onto it. init loads the image from the
 * map parameter or a default URL and registers a MapClosure mouse listener. The static accessors
 * read and set the stored marker position and count.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class map extends JApplet {
	private int xPos;
	private int yPos;
	private ImageIcon earth;
	private Image earth_img;
	private int count;

	public void init() {
		this.setSize(390, 430);
		((JPanel) this.getContentPane()).setOpaque(false);
		try {
			earth_img = this.getImage(new URL(getParameter("map") != null ? getParameter("map") :
					"http://images.example/Pics/MAP.jpg"));
		} catch (MalformedURLException ex) {
		}
		earth = new ImageIcon(earth_img);
		JLabel backlabel = new JLabel(earth);
		// Integer.MIN_VALUE puts the label below every other layer, so the content pane, made
		// transparent above, draws over it.
		this.getLayeredPane().add(backlabel, new Integer(Integer.MIN_VALUE));
		backlabel.setBounds(0, 0, earth.getIconWidth(), earth.getIconHeight());
		addMouseListener(new MapClosure(this));
	}

	public void update(Graphics g) {
		print(g);
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	// Draws a marker at the stored position (xPos, yPos) onto the map image.
	public void PaintPoint(int x, int y) {
		// The marker goes onto a copy of the current icon image, which then replaces the old one,
		// so markers accumulate.
		Image new_img = createImage(390, 430);
		Graphics g = new_img.getGraphics();
		Image old_img = earth.getImage();
		g.drawImage(old_img, 0, 0, null);
		g.setColor(Color.red);
		g.fillRect(xPos - 5, yPos - 5, 10, 10);
		earth.setImage(new_img);
		old_img = null;
		repaint();
	}

	static int getCount(map lmap) {
		return lmap.count;
	}

	static void setXPos(map lmap, int xPos) {
		lmap.xPos = xPos;
	}

	static void setYPos(map lmap, int yPos) {
		lmap.yPos = yPos;
	}

	static int getXPos(map lmap) {
		return lmap.xPos;
	}

	static int getYPos(map lmap) {
		return lmap.yPos;
	}

	static void setCount(map lmap, int count) {
		lmap.count = count;
	}
}
