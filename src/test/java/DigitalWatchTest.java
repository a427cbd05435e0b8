/*
 * Runs the DigitalWatch applet in the viewer stub and checks what it draws by reading pixels. Each
 * test first calls open, which sets the shared watch field, and the @After hook closes that frame.
 * read turns the painted face into text, and assertShowsClock compares that text with the system
 * clock.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.nio.file.*;
import java.util.*;
import org.junit.*;

public class DigitalWatchTest {

  static final String PAGE = "target/classes/DigitalWatch.html";
  /**
   * Each entry holds seven row masks, and bit k stands for column k of a cell. The entry at index
   * n reads as the character '0'+n, so the eleventh entry gives ':'.
   */
  static final int[][] GLYPHS = {{14,17,25,21,19,17,14},{4,6,4,4,4,4,14},{14,17,16,8,4,2,31},{31,8,4,8,16,17,14},
      {8,12,10,9,31,8,8},{31,1,15,16,16,17,14},{12,2,1,15,17,17,14},{31,16,8,4,2,2,2},{14,17,17,14,17,17,14},
      {14,17,17,30,16,8,6},{0,6,6,0,6,6,0}};

  DigitalWatch watch;

  void open(String page) throws Exception {
    watch = (DigitalWatch) AppletViewer.open(page);
    // Blocks until the art registered under ID 0 has loaded or failed, so a later paint draws the
    // final face.
    watch.tracker.waitForID(0);
  }

  @After
  public void close() {
    // The viewer's listener on this frame stops and destroys the applet and disposes the frame.
    Frame frame = (Frame) watch.getParent();
    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
  }

  BufferedImage painted() {
    BufferedImage image = new BufferedImage(172, 251, BufferedImage.TYPE_INT_RGB);
    watch.paint(image.getGraphics());
    return image;
  }

  static String read(BufferedImage image) {
    String text = "";
    for (int i = 0; i < 7; i++) {
      int[] rows = new int[7];
      for (int j = 0; j < 7; j++)
        for (int k = 0; k < 6; k++)
          if ((image.getRGB(i < 5 ? 49 + 2 * k + 12 * i : 81 + k + 6 * i, 111 + (i < 5 ? 3 : 2) * j) & 0xffffff) == 0)
            rows[j] |= 1 << k;
      int glyph = 0;
      while (glyph < 11 && !Arrays.equals(GLYPHS[glyph], rows))
        glyph++;
      // A cell that matches no glyph ends at 11 and gives ';', so it never matches the clock.
      text += (char) ('0' + glyph);
    }
    return text;
  }

  static String clock() {
    return String.format("%tH:%<tM%<tS", new Date());
  }

  // Reads paint() or the timer's buffer, again where a read caught a repaint halfway
  String assertShowsClock(boolean paint) throws Exception {
    for (int attempt = 0; attempt < 20; attempt++, Thread.sleep(50)) {
      String before = clock(), text = read(paint ? painted() : (BufferedImage) watch.offScreenImage);
      // Checking the clock both before and after the read covers a second that ticks over
      // mid-read.
      if (text.equals(before) || text.equals(clock()))
        return text;
    }
    throw new AssertionError("face never showed the clock");
  }

  @Test
  public void showsTheTimeAndTicks() throws Exception {
    open(PAGE);
    String first = assertShowsClock(true);
    Thread.sleep(1100);
    assertNotEquals(first, assertShowsClock(false));
  }

  @Test
  public void stopsAndRestartsWithTheHost() throws Exception {
    open(PAGE);
    Thread running = watch.timer;
    watch.start();
    // Starting again while already running must keep the same thread.
    assertSame(running, watch.timer);
    watch.stop();
    assertNull(watch.timer);
    running.join(1000);
    assertFalse(running.isAlive());
    watch.start();
    assertTrue(watch.timer.isAlive());
  }

  @Test
  public void missingArtLeavesTheScreenAlone() throws Exception {
    // Copying only the page moves the code base away from the art, so loading fails.
    open(Files.copy(Paths.get(PAGE), Files.createTempDirectory("watch").resolve("DigitalWatch.html")).toString());
    assertTrue(watch.tracker.isErrorID(0));
    // getRGB adds full alpha, so 0xff000000 is black: paint drew nothing onto the new buffer.
    assertTrue(Arrays.stream(painted().getRGB(0, 0, 172, 251, null, 0, 172)).allMatch(rgb -> rgb == 0xff000000));
  }

  @Test
  public void padsBelowTen() throws Exception {
    open(PAGE);
    var pad = DigitalWatch.class.getDeclaredMethod("padElement", int.class, char.class);
    pad.setAccessible(true);
    assertEquals("07", pad.invoke(watch, 7, '0'));
    assertEquals("12", pad.invoke(watch, 12, '0'));
  }
}
