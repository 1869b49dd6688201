import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// The applet's mouse listener: the first click marks the shop's position on the map.
class MapClosure extends MouseAdapter {
	private final map lmap;

	MapClosure(map lmap) {
		this.lmap = lmap;
	}

	public void mouseClicked(MouseEvent e) {
		// After the first mark the count is 1, so later clicks leave the point where it is.
		if (map.getCount(lmap) == 0) {
			map.setXPos(lmap, e.getX());
			map.setYPos(lmap, e.getY());
			lmap.PaintPoint(map.getXPos(lmap), map.getYPos(lmap));
			map.setCount(lmap, 1);
		}
	}
}
