/*
 * Stand-in for the verification server and the upload server, which can't be had here. One small
 * server on 127.0.0.1 port 13579 (the port the app uses) that works out every answer from the
 * request. Registered people come from stubs/people.txt (ID number,name,birthday,attempts left);
 * the newest app version code it announces is the first argument or the system property
 * ss.newestVersion, default 1. Run it from the project's root: java stubs/VerifyServer.java [version]
 *
 * A connection that begins with 'L' carries requests "L<length in bytes><xml>" one after another;
 * each gets one reply in GB2312. Any other connection is one upload: a 20-byte header (the ID,
 * zero-padded, '@' at byte 18, the pose digit at byte 19), then the JPEG until the client shuts its
 * output. The file is kept as <ID>_<pose>.jpg in ss-uploads under the system temp folder and the
 * reply, ended by the byte 0xCC, begins "suc" when it is kept, else it is the reason.
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class VerifyServer {
	public static final int PORT = 13579;
	private static final Charset GB2312 = Charset.forName("GB2312");

	private final ServerSocket server;
	private final Thread accepter;
	private final Map<String, String[]> people = new HashMap<>();
	private final Map<String, Socket> holders = new HashMap<>();

	public VerifyServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/people.txt"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				String[] person = line.trim().split(",");
				people.put(person[0], person);
			}
		}
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		accepter = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					Thread connection = new Thread(() -> serve(socket));
					connection.setDaemon(true);
					connection.start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		accepter.setDaemon(true);
		accepter.start();
	}

	/** Returns once the port is free: a socket closed while accept waits is let go when accept ends. */
	public void close() throws IOException, InterruptedException {
		server.close();
		accepter.join();
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			System.setProperty("ss.newestVersion", args[0]);
		}
		new VerifyServer(PORT);
		System.out.println("verification and upload server stand-in on 127.0.0.1:" + PORT);
		Thread.currentThread().join();
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			in.mark(1);
			int first = in.read();
			in.reset();
			if (first == 'L') {
				requests(s, in);
			} else if (first != -1) {
				upload(s, in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---- verification: RESET checks the ID, QUERY measures a photo ----

	private void requests(Socket socket, InputStream in) throws Exception {
		String held = null;
		int photos = 0;
		boolean failedRound = false;
		try {
			while (in.read() == 'L') {
				int length = 0;
				int b;
				while ((b = in.read()) >= '0' && b <= '9') {
					length = length * 10 + (b - '0');
				}
				// The prefix counts the bytes of the XML, whose first byte ended the digits.
				ByteArrayOutputStream xml = new ByteArrayOutputStream();
				xml.write(b);
				xml.write(in.readNBytes(Math.max(0, length - 1)));
				Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(xml.toByteArray())).getDocumentElement();
				String action = text(request, "CurAction");
				String id = text(request, "IDCard");
				String[] person = people.get(id);
				byte[] reply;
				if ("RESET".equals(text(request, "CurOperate"))) {
					photos = 0;
					failedRound = false;
					synchronized (holders) {
						if (held != null) {
							holders.remove(held);
							held = null;
						}
						if (person == null) {
							reply = reply(action, "", null, "", "0", "NO");
						} else if (holders.containsKey(id)) {
							reply = reply(action, person[3], person, "", "0", "LG");
						} else {
							holders.put(id, socket);
							held = id;
							reply = reply(action, person[3], person, "", "0", "OK");
						}
					}
				} else {
					String reason = "";
					String simV;
					try {
						BufferedImage photo = ImageIO.read(new ByteArrayInputStream(
								Base64.getMimeDecoder().decode(text(request, "Face"))));
						simV = String.format(Locale.ROOT, "%.4f", detail(photo));
					} catch (Exception e) {
						reason = "照片无法解码";
						// no measure was taken, so SimV doesn't claim that no face was found
						simV = "1";
					}
					boolean verified = reason.isEmpty() && Double.parseDouble(simV) >= 0.01;
					failedRound |= !verified;
					if (++photos == 3) {
						if (failedRound && person != null) {
							synchronized (people) {
								person[3] = String.valueOf(Math.max(0, Integer.parseInt(person[3]) - 1));
							}
						}
						photos = 0;
						failedRound = false;
					}
					reply = reply(action, person == null ? "" : person[3], person, reason, simV,
							verified ? "VS" : "VF");
				}
				OutputStream out = socket.getOutputStream();
				out.write(reply);
				out.flush();
			}
		} finally {
			if (held != null) {
				synchronized (holders) {
					holders.remove(held);
				}
			}
		}
	}

	/** The spread of the photo's brightness, 0 to 1: a plain one-colour picture has none. */
	static double detail(BufferedImage photo) {
		double sum = 0;
		double squares = 0;
		int n = photo.getWidth() * photo.getHeight();
		for (int y = 0; y < photo.getHeight(); y++) {
			for (int x = 0; x < photo.getWidth(); x++) {
				int rgb = photo.getRGB(x, y);
				double luma = (0.299 * ((rgb >> 16) & 0xFF) + 0.587 * ((rgb >> 8) & 0xFF)
						+ 0.114 * (rgb & 0xFF)) / 255;
				sum += luma;
				squares += luma * luma;
			}
		}
		double mean = sum / n;
		return Math.sqrt(Math.max(0, squares / n - mean * mean));
	}

	private static String text(Element root, String tag) {
		return root.getElementsByTagName(tag).getLength() == 0 ? ""
				: root.getElementsByTagName(tag).item(0).getTextContent();
	}

	private static byte[] reply(String action, String counter, String[] person, String reason,
			String simV, String desc) {
		String xml = "<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<FaceInfo><CurAction>" + escape(action)
				+ "</CurAction><CurCounter>" + counter + "</CurCounter><Info><Name>"
				+ (person == null ? "" : escape(person[1])) + "</Name><Birthday>"
				+ (person == null ? "" : escape(person[2])) + "</Birthday><Data2>" + reason
				+ "</Data2><Data3>" + System.getProperty("ss.newestVersion", "1")
				+ "</Data3></Info><Img><SimV>" + simV + "</SimV><Desc>" + desc + "</Desc></Img></FaceInfo>";
		return xml.getBytes(GB2312);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- upload: one JPEG file per connection ----

	private void upload(Socket socket, InputStream in) throws IOException {
		byte[] header = in.readNBytes(20);
		byte[] picture = in.readAllBytes();
		String reply;
		int idLength = 0;
		while (idLength < 18 && header.length == 20 && header[idLength] != 0) {
			idLength++;
		}
		String id = new String(header, 0, idLength, GB2312);
		if (header.length < 20 || header[18] != '@' || header[19] < '0' || header[19] > '9') {
			reply = "文件头错误";
		} else if (!people.containsKey(id)) {
			reply = "社保号未登记";
		} else if (picture.length < 2 || (picture[0] & 0xFF) != 0xFF || (picture[1] & 0xFF) != 0xD8
				|| ImageIO.read(new ByteArrayInputStream(picture)) == null) {
			reply = "不是JPEG图片";
		} else {
			File folder = new File(System.getProperty("java.io.tmpdir"), "ss-uploads");
			folder.mkdirs();
			String name = id + "_" + (char) header[19] + ".jpg";
			Files.write(new File(folder, name).toPath(), picture);
			reply = "suc " + name;
		}
		// one write, since the app reads the reply with a single read
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(reply.getBytes(GB2312));
		out.write(0xCC);
		socket.getOutputStream().write(out.toByteArray());
	}
}
