package host;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the crash-report server, on 127.0.0.1: each form POST with the fields filename and
 * stacktrace is stored as a file of that name in one folder.
 * By hand: java -cp target/test-classes host.CrashReportServer PORT FOLDER
 */
public class CrashReportServer {

  public static HttpServer start(int port, File folder) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      Map<String, String> form = new HashMap<>();
      for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
        String[] pair = field.split("=", 2);
        if (pair.length == 2) {
          form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
      }
      int status = 400;
      if ("POST".equals(exchange.getRequestMethod()) && form.containsKey("filename") && form.containsKey("stacktrace")) {
        File report = new File(folder, new File(form.get("filename")).getName());
        Files.write(report.toPath(), form.get("stacktrace").getBytes(StandardCharsets.UTF_8));
        status = 200;
      }
      exchange.sendResponseHeaders(status, -1);
      exchange.close();
    });
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    File folder = new File(args[1]);
    folder.mkdirs();
    HttpServer server = start(Integer.parseInt(args[0]), folder);
    System.out.println("Crash reports to http://127.0.0.1:" + server.getAddress().getPort() + "/ are stored in " + folder);
  }
}
