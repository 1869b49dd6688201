/**
 * Holds one named straight road as start and end pixel coordinates, fixed at construction and read
 * through getters; the no-argument form gives an empty name at 0,0 to 0,0.
 */
public class Road {
	private String roadName;
	private int startx;
	private int starty;
	private int endx;
	private int endy;

	public Road() {
		roadName = new String("");
		startx = 0;
		starty = 0;
		endx = 0;
		endy = 0;
	}

	public Road(String name, int startx, int starty, int endx, int endy) {
		roadName = name;
		this.startx = startx;
		this.starty = starty;
		this.endx = endx;
		this.endy = endy;
	}

	public String getName() {
		return roadName;
	}

	public int getStartX() {
		return startx;
	}

	public int getStartY() {
		return starty;
	}

	public int getEndX() {
		return endx;
	}

	public int getEndY() {
		return endy;
	}
}
