import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// The applet's mouse listener: the first click marks the shop's position on the map.
class MapClosure extends MouseAdapter {
	private final map lmap;

	MapClosure(map lmap) {
		this.lmap = lmap;
	}

	public void mouseClicked(MouseEvent e) {
		if (map.access$0(lmap) == 0) {
			map.access$1(lmap, e.getX());
			map.access$2(lmap, e.getY());
			lmap.PaintPoint(map.access$3(lmap), map.access$4(lmap));
			map.access$5(lmap, 1);
		}
	}
}
