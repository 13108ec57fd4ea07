// Stand-in for the shop sites, the Almevan sign-in, the licence server and the support site (HTTPS, 127.0.0.1:443).
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class Sites {

	static final String HOSTS = "www.yoox.com www.fentetra.com www.galvitor.com www.matchesfashion.com www.pelmevan.com"
			+ " www.asos.com www.raldeno.com img1.fpassets.com www.almevan.com almevan.com support.example";
	static final char[] PASS = "changeit".toCharArray();
	static byte[] image;

	public static void main(String[] args) throws Exception {
		if (!new File("stubs/sites.p12").exists() || !new File("stubs/trust.p12").exists()) {
			new File("stubs/sites.p12").delete();
			new File("stubs/trust.p12").delete();
			keytool("-genkeypair", "-keystore", "stubs/sites.p12", "-keyalg", "RSA", "-validity", "3650",
					"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,dns:" + HOSTS.replace(" ", ",dns:"));
			keytool("-exportcert", "-keystore", "stubs/sites.p12", "-file", "stubs/sites.cer");
			keytool("-importcert", "-keystore", "stubs/trust.p12", "-file", "stubs/sites.cer", "-noprompt");
			new File("stubs/sites.cer").delete();
		}
		// one blank image for every image path, large enough that removeSmallSizeImage keeps it
		BufferedImage img = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 1000, 1000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		image = out.toByteArray();

		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(KeyStore.getInstance(new File("stubs/sites.p12"), PASS), PASS);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			try {
				answer(ex);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " " + ex.getResponseCode());
			ex.close();
		});
		server.start();
		System.out.println("stand-in sites on https://127.0.0.1:443/");
	}

	static void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				args[0], "-alias", "sites", "-storetype", "PKCS12", "-storepass", "changeit"));
		cmd.addAll(List.of(args).subList(1, args.length));
		if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0)
			throw new IOException("keytool failed");
	}

	static void answer(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
		String path = ex.getRequestURI().getPath();
		if (host.equals("almevan.com")) {
			redirect(ex, 301, "https://www.almevan.com" + ex.getRequestURI().getRawPath());
			return;
		}
		if (host.equals("img1.fpassets.com") || path.toLowerCase().matches(".*\\.(jpe?g|png|gif)")) {
			ex.getResponseHeaders().set("Content-Type", "image/jpeg");
			send(ex, 200, image);
			return;
		}
		String folder = host.equals("www.asos.com") ? "www.pelmevan.com"
				: host.equals("www.matchesfashion.com") ? "www.galvitor.com" : host;
		String id = null;
		if (host.equals("www.almevan.com") && path.equals("/login/") && "1".equals(cookie(ex, "announceGlobal")))
			path = "/login/closed.html";
		if (host.equals("www.almevan.com") && path.equals("/my/")) {
			id = member(cookie(ex, "_GEWZxdbe2H2bte4N"));
			if (id == null) {
				redirect(ex, 302, "https://www.almevan.com/login/");
				return;
			}
		}
		if (path.endsWith("/"))
			path += "index.html";
		Path file = Path.of("stubs", folder, path);
		if (!Files.isRegularFile(file)) {
			send(ex, 404, "Not Found".getBytes());
			return;
		}
		byte[] body = Files.readAllBytes(file);
		if (id != null)
			body = new String(body, StandardCharsets.UTF_8).replace("{{ID}}", id).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", path.endsWith(".js") ? "application/javascript" : "text/html; charset=UTF-8");
		ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
				.format(Files.getLastModifiedTime(file).toInstant().atOffset(ZoneOffset.UTC)));
		send(ex, 200, body);
	}

	static String cookie(HttpExchange ex, String name) {
		for (String line : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : line.split(";"))
				if (c.trim().startsWith(name + "="))
					return c.trim().substring(name.length() + 1);
		return null;
	}

	// lines "VALUE MEMBERID" of stubs/accounts
	static String member(String value) throws IOException {
		for (String line : Files.readAllLines(Path.of("stubs/accounts"))) {
			String[] f = line.trim().split("\\s+");
			if (!line.startsWith("#") && f.length == 2 && f[0].equals(value))
				return f[1];
		}
		return null;
	}

	static void redirect(HttpExchange ex, int code, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		send(ex, code, null);
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		boolean empty = body == null || ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, empty ? -1 : body.length);
		if (!empty)
			ex.getResponseBody().write(body);
	}
}
