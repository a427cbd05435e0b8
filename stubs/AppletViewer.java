// Stands in for the applet host, which JDK 17 lacks: runs a page's first <applet> in a Frame.
import java.applet.*;
import java.awt.*;
import java.awt.event.*;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.*;
import java.util.*;

public class AppletViewer implements AppletStub, AppletContext {

  URL page, codeBase;

  AppletViewer(Path file) throws Exception {
    page = file.toUri().toURL();
    codeBase = file.getParent().toUri().toURL();
  }

  public static void main(String[] args) throws Exception {
    open(args[0]);
  }

  public static Applet open(String path) throws Exception {
    Path file = Paths.get(path).toAbsolutePath();
    String tag = Files.readString(file).replaceAll("(?is).*?(<applet[^>]*>).*", "$1");
    String code = attribute(tag, "code").replaceAll("\\.class$", "");
    Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
    applet.setStub(new AppletViewer(file));
    applet.setPreferredSize(new Dimension(Integer.parseInt(attribute(tag, "width")),
                                          Integer.parseInt(attribute(tag, "height"))));
    Frame frame = new Frame(code);
    frame.add(applet);
    frame.pack();
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        frame.dispose();
      }
    });
    applet.init();
    frame.setVisible(true);
    applet.start();
    return applet;
  }

  static String attribute(String tag, String name) {
    return tag.replaceAll("(?is).*\\b" + name + "=\"?([^\"\\s>]+).*", "$1");
  }

  /**
   * Always true here, but the applet API counts an applet as active only from just before start
   * until just before stop.
   */
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return page; }
  public URL getCodeBase() { return codeBase; }
  /**
   * Ignores the page's param tags and gives null for every name, where a real host returns their
   * values.
   */
  public String getParameter(String name) { return null; }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) {}

  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  public AudioClip getAudioClip(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return null; }
  public void showDocument(URL url) {}
  public void showDocument(URL url, String target) {}
  public void showStatus(String status) {}
  public void setStream(String key, InputStream stream) {}
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return null; }
}
