/*
 * Shows the current time as dot-matrix digits drawn over a background image in an applet. init
 * prepares an off-screen buffer, and start launches a thread that calls repaint every 100 ms. Each
 * paint formats the time as seven characters, redraws the background and glyph pixels into the
 * buffer, then copies the buffer to the screen.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Date;

public class DigitalWatch extends Applet implements Runnable {

  Graphics offScreenGraphics;
  Image offScreenImage;
  Thread timer;
  Image watchImage;
  MediaTracker tracker;

  public void init() {
    tracker = new MediaTracker(this);

    resize(172,251);
    Dimension d = size();

    // Loading is tracked under ID 0, and paint uses that ID to decide when to show the buffer.
    watchImage = getImage(getCodeBase(), "images/TIMEX.gif");

    tracker.addImage(watchImage,0);

    // Preparing image off-screen
    offScreenImage = createImage(d.width,d.height);
    offScreenGraphics = offScreenImage.getGraphics();
    offScreenGraphics.setColor(Color.lightGray);
    // The shaded box covers the whole digit area: it ends at x=124 (the last small pixel, 81+5+36,
    // plus 2) and y=131 (111+18, plus 2).
    offScreenGraphics.fillRect(49,111,75,21);

  }


  public void paint(Graphics g) {
    String digitalTime = new String();
    Date now = new Date();
    // Dot-matrix glyphs for '0'..'9' and ':', one bit mask per row (bit k = column k)
    int[][] digits = {{14,17,25,21,19,17,14},
                      { 4, 6, 4, 4, 4, 4,14},
                      {14,17,16, 8, 4, 2,31},
                      {31, 8, 4, 8,16,17,14},
                      { 8,12,10, 9,31, 8, 8},
                      {31, 1,15,16,16,17,14},
                      {12, 2, 1,15,17,17,14},
                      {31,16, 8, 4, 2, 2, 2},
                      {14,17,17,14,17,17,14},
                      {14,17,17,30,16, 8, 6},
                      { 0, 6, 6, 0, 6, 6, 0}};

    int minutes,seconds;
    seconds = now.getSeconds();
    minutes = now.getMinutes();
    // The result is HHMMSS with a colon after the hours, for example "09:0507". The colon's glyph
    // index is ':' - '0' = 10.
    digitalTime = digitalTime.concat(padElement(now.getHours(),'0')).concat(String.valueOf(':')).concat(padElement(minutes,'0')).concat(padElement(seconds,'0'));

    offScreenGraphics.drawImage(watchImage,0,0,this);

    // Hours and minutes are drawn large, the seconds small
    for (int i=0;i<7;i++) {
      // Index 5 and 6 are the seconds, drawn at one pixel step from x=81+6*5=111.
      int scale = ((i>4)? 1:2);
      int digit = digitalTime.charAt(i) - '0';
      for (int j=0;j<7;j++) {
        int rowBits = digits[digit][j];
        for (int k=0;k<6;k++) {
          if (((rowBits>>k)&1)==1)
            offScreenGraphics.setColor(Color.black);
          else
            offScreenGraphics.setColor(Color.lightGray);
          if (scale == 2)
            offScreenGraphics.fillRect(49+k*2+12*i,111+j*3,2,2);
          else
            offScreenGraphics.fillRect(81+k+6*i,111+j*2,2,2);
        }
      }
    }

    // Passing true starts the load if it has not begun; the screen is left alone until the image
    // has fully arrived.
    if (tracker.statusID(0,true) == MediaTracker.COMPLETE)
      g.drawImage(offScreenImage,0,0,this);

  }


  public void update(Graphics g) {
    // Calling paint directly skips the default clear before painting.
    paint(g);
  }

  public void run() {
    // stop ends this loop by setting timer to null.
    while (timer != null) {
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException e) {}
      repaint();
    }
    timer = null;
  }

  public void start() {
    if (timer == null) {
      timer = new Thread(this);
      timer.start();
    }
  }

  public void stop() {
    if (timer != null) {
      timer.stop();
      timer = null;
    }
  }

  /**
   * Adds c in front of values below 10, so 7 becomes "07".
   */
  private String padElement(int value, char c) {
    String number = new String();
    if (value<10)
      number = number.concat(String.valueOf(c));
    number = number.concat(String.valueOf(value));
    return number;
  }

}
