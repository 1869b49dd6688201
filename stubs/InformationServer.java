// Stands in for the information server's information.jsp, which is not in this project: it answers the
// phone app's request for the shops and roads around (x, y) with the XML document that ShopMIDlet parses.
// Data: stubs/information.txt, one shop (shop|name|message|x|y) or road (road|name|startx|starty|endx|endy) a line.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformationServer {

	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(8080, 50, InetAddress.getLoopbackAddress());
		System.out.println("Information server on 127.0.0.1:8080");
		while (true) {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String request = in.readLine();
				for (String line = request; line != null && !line.isEmpty(); line = in.readLine()) {
				}
				Matcher m = Pattern.compile("x=(-?\\d+)&y=(-?\\d+)").matcher(request);
				m.find();
				OutputStream out = socket.getOutputStream();
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\n\r\n"
						+ document(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)))).getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// The shops within 100 of (x, y) in both directions, and all the roads.
	static String document(int x, int y) throws Exception {
		StringBuilder content = new StringBuilder("<Content>");
		StringBuilder road = new StringBuilder("<Road>");
		for (String line : Files.readAllLines(Paths.get("stubs/information.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (f[0].equals("shop") && Math.abs(Integer.parseInt(f[3]) - x) <= 100 && Math.abs(Integer.parseInt(f[4]) - y) <= 100) {
				content.append("<Shop><Name>" + f[1] + "</Name><Message>" + f[2] + "</Message><X>" + f[3] + "</X><Y>" + f[4] + "</Y></Shop>");
			} else if (f[0].equals("road")) {
				road.append("<Road><Name>" + f[1] + "</Name><StartX>" + f[2] + "</StartX><StartY>" + f[3]
						+ "</StartY><EndX>" + f[4] + "</EndX><EndY>" + f[5] + "</EndY></Road>");
			}
		}
		return "<Information>\n" + content + "</Content>" + road + "</Road></Information>";
	}
}
