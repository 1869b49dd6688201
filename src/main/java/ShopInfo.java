/**
 * Holds one shop's name, message and drawing position, fixed at construction; the map draws the
 * name at (x, y) and shows the message when that shop is chosen.
 */
public class ShopInfo {
	String shopName;
	int XPosition;
	int YPosition;
	String message;
	
	public ShopInfo() {
		shopName = "Unknown";
		XPosition = 0;
		YPosition = 0;
		message = " ";
	}
	
	public ShopInfo(String name, String msg, int x, int y) {
		shopName = name;
		XPosition = x;
		YPosition = y;
		message = msg;
	}
	
	public String getName() {
		return shopName;
	}
	
	public int getX() {
		return XPosition;
	}
	
	public int getY() {
		return YPosition;
	}
	
	public String getMessage() {
		return message;
	}
}
